/*
 * Holder for one check-up record. Every value arrives as a String, including the day, month, year
 * and num fields, so any arithmetic needs parsing first.
 */
package com.veldaria.android.bean;

/**
 * A common check-up (Exam/get_common_exam_detail). Every value is a String.
 */
public class ExamDetail {
	private String id;
	private String num;
	private String day_day;
	private String day_month;
	private String day_year;
	private String day_strings;
	private String intro;
	private String type;
	private String create_time;
	private String update_time;

	/**
	 * Ten Strings in field order. Because all slots share one type, the compiler cannot catch a
	 * swapped argument.
	 */
	public ExamDetail(String id, String num, String day_day, String day_month, String day_year, String day_strings, String intro, String type, String create_time, String update_time) {
		super();
		this.id = id;
		this.num = num;
		this.day_day = day_day;
		this.day_month = day_month;
		this.day_year = day_year;
		this.day_strings = day_strings;
		this.intro = intro;
		this.type = type;
		this.create_time = create_time;
		this.update_time = update_time;
	}

	public String getNum() {
		return num;
	}

	public String getDay_strings() {
		return day_strings;
	}

	public String getIntro() {
		return intro;
	}

}
