/*
 * Holds one baby's summary as six strings, all set by the constructor and changed one at a time
 * through setters; with no empty constructor, every instance starts from values the caller
 * supplies.
 */
package com.veldaria.android.bean;

public class Baby {
	private String baby_id;
	private String avatar;
	/**
	 * Kept apart from avatar; neither value is derived from the other here.
	 */
	private String avatar_thumb;
	private String name;
	/**
	 * The month count and exam countdown are text as received; nothing here parses them into
	 * numbers.
	 */
	private String baby_current_months;
	private String next_exam_count_down;

	public Baby(String baby_id, String avatar, String avatar_thumb,
			String name, String baby_current_months, String next_exam_count_down) {
		super();
		this.baby_id = baby_id;
		this.avatar = avatar;
		this.avatar_thumb = avatar_thumb;
		this.name = name;
		this.baby_current_months = baby_current_months;
		this.next_exam_count_down = next_exam_count_down;
	}

	public String getBaby_id() {
		return baby_id;
	}

	public void setBaby_id(String baby_id) {
		this.baby_id = baby_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar_thumb() {
		return avatar_thumb;
	}

	public void setAvatar_thumb(String avatar_thumb) {
		this.avatar_thumb = avatar_thumb;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBaby_current_months() {
		return baby_current_months;
	}

	public void setBaby_current_months(String baby_current_months) {
		this.baby_current_months = baby_current_months;
	}

	public String getNext_exam_count_down() {
		return next_exam_count_down;
	}

	public void setNext_exam_count_down(String next_exam_count_down) {
		this.next_exam_count_down = next_exam_count_down;
	}
}
