/*
 * Plain holder for one question record. The constructor takes every field in declaration order,
 * and only some fields have getters.
 */
package com.veldaria.android.bean;

/**
 * A question to a vaccination point, from Question/lists. id, uid, isReply and status are ints,
 * the rest Strings; createTime is the epoch-seconds string the list turns into a date.
 */
public class Consult {
	private int id;
	private int uid;
	private int isReply;
	private int status;
	private String title;
	private String content;
	private String pics;
	private String thumb;
	private String createTime;
	private String createTimeString;

	/**
	 * The arguments run id, uid, isReply and status, then the six strings. Swapping two ints or
	 * two strings still compiles, so every call site must follow this order.
	 */
	public Consult(int id, int uid, int isReply, int status, String title, String content, String pics, String thumb, String createTime, String createTimeString) {
		super();
		this.id = id;
		this.uid = uid;
		this.isReply = isReply;
		this.status = status;
		this.title = title;
		this.content = content;
		this.pics = pics;
		this.thumb = thumb;
		this.createTime = createTime;
		this.createTimeString = createTimeString;
	}

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public int getIsReply() {
		return isReply;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCreateTimeString() {
		return createTimeString;
	}

}
