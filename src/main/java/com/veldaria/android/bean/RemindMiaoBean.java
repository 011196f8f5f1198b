/*
 * Holder for one message. Values are set by the constructor, and isRead, the only int, has no
 * getter.
 */
package com.veldaria.android.bean;

/**
 * An official or institution message. type "1", "2" or "3" tells what jump_id points to.
 */
public class RemindMiaoBean {
	private String id;
	private String title;
	private String content;
	private String type;
	private String jump_id;
	private String create_date;
	private int isRead;

	/**
	 * type and jump_id are adjacent Strings, so every call site must keep them in this order.
	 */
	public RemindMiaoBean(String id, String title, String content, String type, String jump_id, String create_date, int isRead) {
		super();
		this.id = id;
		this.title = title;
		this.content = content;
		this.type = type;
		this.jump_id = jump_id;
		this.create_date = create_date;
		this.isRead = isRead;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_date() {
		return create_date;
	}

	public String getType() {
		return type;
	}

	public String getJump_id() {
		return jump_id;
	}

}
