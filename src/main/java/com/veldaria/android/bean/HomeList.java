/*
 * Carries one schedule row as eleven text fields, filled either by the positional constructor or
 * by the empty constructor followed by setters. Every value, including the is_ fields and the
 * counts, stays a String. The class never converts, compares or validates, so any parsing or flag
 * test is up to the caller, and a null or unexpected text passes straight through.
 */
package com.veldaria.android.bean;

public class HomeList {
	private String id;//第几针
	private String required_months;//月龄
	private String name;//疫苗名称
	private String index;//第几针的
	/**
	 * Stored next to index but never compared with it here; nothing in this class keeps index
	 * within total.
	 */
	private String total;
	private String type;//是否为疫苗包
	private String is_necessary;
	private String is_free;
	private String is_replaceable;
	private String is_ignore;
	private String earliest_yimiao_time;

	/**
	 * Eleven Strings matched by position: id, required_months, name, index, total, type, then the
	 * four is_ values and the earliest time. Every caller must keep this order, since the compiler
	 * cannot catch a swap.
	 */
	public HomeList(String id, String required_months, String name,
			String index, String total, String type, String is_necessary,
			String is_free, String is_replaceable, String is_ignore,
			String earliest_yimiao_time) {
		super();
		this.id = id;
		this.required_months = required_months;
		this.name = name;
		this.index = index;
		this.total = total;
		this.type = type;
		this.is_necessary = is_necessary;
		this.is_free = is_free;
		this.is_replaceable = is_replaceable;
		this.is_ignore = is_ignore;
		this.earliest_yimiao_time = earliest_yimiao_time;
	}

	/**
	 * All fields stay null until their setters run.
	 */
	public HomeList() {

	}



	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRequired_months() {
		return required_months;
	}

	public void setRequired_months(String required_months) {
		this.required_months = required_months;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIs_necessary() {
		return is_necessary;
	}

	public void setIs_necessary(String is_necessary) {
		this.is_necessary = is_necessary;
	}

	public String getIs_free() {
		return is_free;
	}

	public void setIs_free(String is_free) {
		this.is_free = is_free;
	}

	public String getIs_replaceable() {
		return is_replaceable;
	}

	public void setIs_replaceable(String is_replaceable) {
		this.is_replaceable = is_replaceable;
	}

	public String getIs_ignore() {
		return is_ignore;
	}

	public void setIs_ignore(String is_ignore) {
		this.is_ignore = is_ignore;
	}

	public String getEarliest_yimiao_time() {
		return earliest_yimiao_time;
	}

	public void setEarliest_yimiao_time(String earliest_yimiao_time) {
		this.earliest_yimiao_time = earliest_yimiao_time;
	}
}
