/*
 * Holder for one baby record of the user. Seventeen String values are set once by the constructor,
 * and a subset of them can be read through getters.
 */
package com.veldaria.android.bean;

/**
 * A baby of the user (User/get_baby_list, get_baby_info, get_current_baby_info). Every value is a
 * String; sex is "1" for a boy and city_code "0" when no city is set.
 */
public class HomeBaby {
	private String id;
	private String name;
	private String avatar;
	private String avatar_thumb;
	private String sex;
	private String born_date;
	private String city_code;
	private String vacc_service_id;
	private String vacc_service_center_id;
	private String create_uid;
	private String status;
	private String device_token;
	private String create_time;
	private String update_time;
	private String is_current_baby;
	private String adult_title;
	private String vacc_service_name;

	/**
	 * All seventeen parameters are Strings in the exact order of the fields, from id to
	 * vacc_service_name. Because every slot has the same type, adding or dropping one argument
	 * shifts every later value without a compile error. A new field therefore needs the same slot
	 * at every call site.
	 */
	public HomeBaby(String id, String name, String avatar, String avatar_thumb, String sex, String born_date, String city_code, String vacc_service_id, String vacc_service_center_id, String create_uid, String status, String device_token, String create_time, String update_time, String is_current_baby, String adult_title, String vacc_service_name) {
		super();
		this.id = id;
		this.name = name;
		this.avatar = avatar;
		this.avatar_thumb = avatar_thumb;
		this.sex = sex;
		this.born_date = born_date;
		this.city_code = city_code;
		this.vacc_service_id = vacc_service_id;
		this.vacc_service_center_id = vacc_service_center_id;
		this.create_uid = create_uid;
		this.status = status;
		this.device_token = device_token;
		this.create_time = create_time;
		this.update_time = update_time;
		this.is_current_baby = is_current_baby;
		this.adult_title = adult_title;
		this.vacc_service_name = vacc_service_name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAvatar_thumb() {
		return avatar_thumb;
	}

	public String getBorn_date() {
		return born_date;
	}

	/**
	 * sex and city_code are Strings, so checks against values such as "1" or "0" need equals
	 * rather than ==.
	 */
	public String getSex() {
		return sex;
	}

	public String getCity_code() {
		return city_code;
	}

	public String getAdult_title() {
		return adult_title;
	}

	public String getVacc_service_name() {
		return vacc_service_name;
	}

}
