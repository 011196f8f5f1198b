/*
 * Holder for one question of the user; all values come from the constructor.
 */
package com.veldaria.android.bean;

/**
 * One of my questions (Question/mylists). reply is the String is_reply, "1" when answered.
 */
public class MyConsult {
	private int id;
	private String title;
	private String content;
	private String pics;
	private String thumb;
	private String reply;
	private int status;
	private String createTime;
	private String createTimeString;

	/**
	 * The order is id, title, content, pics, thumb, reply, status and then the two time strings.
	 * reply is a String and status is an int, so those two cannot be swapped without a compile
	 * error.
	 */
	public MyConsult(int id, String title, String content, String pics, String thumb, String reply, int status, String createTime, String createTimeString) {
		super();
		this.id = id;
		this.title = title;
		this.content = content;
		this.pics = pics;
		this.thumb = thumb;
		this.reply = reply;
		this.status = status;
		this.createTime = createTime;
		this.createTimeString = createTimeString;
	}

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCreateTimeString() {
		return createTimeString;
	}

	public String getReply() {
		return reply;
	}

}
