/*
 * Holds the next planned schedule entry: date, weekday, countdown and delay value, plus optional
 * id and baby_id. There is no empty constructor, so each instance comes from one of three
 * constructors that differ only in how many leading identifiers they take. Any identifier not
 * passed stays null until its setter runs. All values, including the countdown, are kept as
 * Strings without parsing.
 */
package com.veldaria.android.bean;

public class LastDate {

	private String id;//ID
	private String baby_id;//宝宝Id
	private String next_planned_yimiao_date;//接种时间
	private String next_planned_yimiao_weekday;//星期
	private String count_down;//剩余天数
	private String is_delay;//有多少计划延迟

	/**
	 * Leaves both id and baby_id null.
	 */
	public LastDate(String next_planned_yimiao_date,
			String next_planned_yimiao_weekday, String count_down,
			String is_delay) {
		super();
		this.next_planned_yimiao_date = next_planned_yimiao_date;
		this.next_planned_yimiao_weekday = next_planned_yimiao_weekday;
		this.count_down = count_down;
		this.is_delay = is_delay;
	}

	/**
	 * Leaves id null; the first argument goes to baby_id, not id.
	 */
	public LastDate(String baby_id, String next_planned_yimiao_date,
			String next_planned_yimiao_weekday, String count_down,
			String is_delay) {
		super();
		this.baby_id = baby_id;
		this.next_planned_yimiao_date = next_planned_yimiao_date;
		this.next_planned_yimiao_weekday = next_planned_yimiao_weekday;
		this.count_down = count_down;
		this.is_delay = is_delay;
	}

	/**
	 * All three forms take only Strings, so the argument count alone picks the constructor. Six
	 * values bind from id onward and five from baby_id onward, so dropping one argument shifts
	 * every value by one field.
	 */
	public LastDate(String id, String baby_id,
			String next_planned_yimiao_date,
			String next_planned_yimiao_weekday, String count_down,
			String is_delay) {
		super();
		this.id = id;
		this.baby_id = baby_id;
		this.next_planned_yimiao_date = next_planned_yimiao_date;
		this.next_planned_yimiao_weekday = next_planned_yimiao_weekday;
		this.count_down = count_down;
		this.is_delay = is_delay;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBaby_id() {
		return baby_id;
	}

	public void setBaby_id(String baby_id) {
		this.baby_id = baby_id;
	}

	public String getNext_planned_yimiao_date() {
		return next_planned_yimiao_date;
	}

	public void setNext_planned_yimiao_date(String next_planned_yimiao_date) {
		this.next_planned_yimiao_date = next_planned_yimiao_date;
	}

	public String getNext_planned_yimiao_weekday() {
		return next_planned_yimiao_weekday;
	}

	public void setNext_planned_yimiao_weekday(
			String next_planned_yimiao_weekday) {
		this.next_planned_yimiao_weekday = next_planned_yimiao_weekday;
	}

	public String getCount_down() {
		return count_down;
	}

	public void setCount_down(String count_down) {
		this.count_down = count_down;
	}

	public String getIs_delay() {
		return is_delay;
	}

	public void setIs_delay(String is_delay) {
		this.is_delay = is_delay;
	}

}
