/*
 * Holder for one reply under a question, with getters only for the time, pictures and text.
 */
package com.veldaria.android.bean;

/**
 * One reply under a question (Question/replylist). type 1 is a text-only reply.
 */
public class ConsultReply {
	private int id;
	private int questionId;
	private int type;
	private String content;
	private String pics;
	private String thumb;
	private String createTime;
	private String createTimeString;

	/**
	 * The ints come first, then content, pics, thumb and the two time strings. Five adjacent
	 * String slots mean a slip in their order still compiles.
	 */
	public ConsultReply(int id, int questionId, int type, String content, String pics, String thumb, String createTime, String createTimeString) {
		super();
		this.id = id;
		this.questionId = questionId;
		this.type = type;
		this.content = content;
		this.pics = pics;
		this.thumb = thumb;
		this.createTime = createTime;
		this.createTimeString = createTimeString;
	}

	public String getCreateTimeString() {
		return createTimeString;
	}

	public String getPics() {
		return pics;
	}

	public String getContent() {
		return content;
	}

	public String getThumb() {
		return thumb;
	}

}
