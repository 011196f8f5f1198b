/*
 * Plain holder for one examination entry: eight text fields set either all at once through the
 * positional constructor or one by one through setters, with no parsing, checking or derived
 * values. Unlike ExamRemind it does not implement Parcelable.
 */
package com.veldaria.android.bean;

public class Examination {
	private String id;
	private String num;
	private String day_day;//收种日
	private String day_month;//年/-(月)
	private String day_year;//周
	private String day_strings;//星期四
	private String exam_date;
	private String exam_status;
	/**
	 * Every field stays null until a setter runs.
	 */
	public Examination() {

	}

	/**
	 * Parameters map to fields strictly by position, and all are Strings. An argument swap, for
	 * example day_month with day_year, compiles and goes unnoticed.
	 */
	public Examination(String id, String num,String day_day, String day_month,String day_year,
			String day_strings, String exam_date, String exam_status) {
		super();
		this.id = id;
		this.num = num;
		this.day_day = day_day;
		this.day_month = day_month;
		this.day_year = day_year;
		this.day_strings = day_strings;
		this.exam_date = exam_date;
		this.exam_status = exam_status;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getDay_day() {
		return day_day;
	}

	public void setDay_day(String day_day) {
		this.day_day = day_day;
	}

	public String getDay_month() {
		return day_month;
	}

	public void setDay_month(String day_month) {
		this.day_month = day_month;
	}

	public String getDay_year() {
		return day_year;
	}

	public void setDay_year(String day_year) {
		this.day_year = day_year;
	}

	public String getDay_strings() {
		return day_strings;
	}

	public void setDay_strings(String day_strings) {
		this.day_strings = day_strings;
	}

	public String getExam_date() {
		return exam_date;
	}

	public void setExam_date(String exam_date) {
		this.exam_date = exam_date;
	}

	public String getExam_status() {
		return exam_status;
	}

	public void setExam_status(String exam_status) {
		this.exam_status = exam_status;
	}


}
