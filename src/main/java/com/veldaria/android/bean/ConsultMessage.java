/*
 * Holder for one reply notice. All values come in through the constructor and are only read
 * afterwards.
 */
package com.veldaria.android.bean;

/**
 * A reply notice for one of my questions (Message/message_question_list). id is the question id;
 * isRead is the String "1" once read.
 */
public class ConsultMessage {
	private int id;
	private int uid;
	private String sendName;
	private String content;
	private String isRead;
	private String creaTime;

	public ConsultMessage(int id, int uid, String sendName, String content, String isRead, String creaTime) {
		super();
		this.id = id;
		this.uid = uid;
		this.sendName = sendName;
		this.content = content;
		this.isRead = isRead;
		this.creaTime = creaTime;
	}

	public int getId() {
		return id;
	}

	public String getSendName() {
		return sendName;
	}

	public String getContent() {
		return content;
	}

	/**
	 * isRead is a String, so compare it with equals; == would test identity.
	 */
	public String getIsRead() {
		return isRead;
	}

	public String getCreaTime() {
		return creaTime;
	}

}
