/*
 * Plain holder for a single question shown in detail. Values are set once by the constructor and
 * read through getters.
 */
package com.veldaria.android.bean;

/**
 * The question shown on top of ConsultDetailActivity (Question/detail). isReply and mine are
 * 1 when the question has a reply and when it is the user's own.
 */
public class ConsultDetail {
	private int id;
	private int uid;
	private int isReply;
	private int mine;
	private String title;
	private String content;
	private String pics;
	private String thumb;
	private String createTime;
	private String createTimeString;

	/**
	 * Same order as Consult's constructor, except that mine takes the fourth int slot where
	 * Consult has status. Both are ints, so a mix-up compiles without error.
	 */
	public ConsultDetail(int id, int uid, int isReply, int mine, String title, String content, String pics, String thumb, String createTime, String createTimeString) {
		super();
		this.id = id;
		this.uid = uid;
		this.isReply = isReply;
		this.mine = mine;
		this.title = title;
		this.content = content;
		this.pics = pics;
		this.thumb = thumb;
		this.createTime = createTime;
		this.createTimeString = createTimeString;
	}

	public int getMine() {
		return mine;
	}

	public int getIsReply() {
		return isReply;
	}

	public String getPics() {
		return pics;
	}

	public String getThumb() {
		return thumb;
	}

	public String getCreateTimeString() {
		return createTimeString;
	}

	public String getContent() {
		return content;
	}

}
