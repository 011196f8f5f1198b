/*
 * Holder for the user, built in one of two forms that fill different fields. Any field a form does
 * not set stays null, so a getter returns a value only if the form that built the object set that
 * field.
 */
package com.veldaria.android.bean;

/**
 * The logged-in user. Login fills the first form, User/getprofile the second; id is the uid.
 */
public class User {
	private String id;
	private String username;
	private String mobile;
	private String nickname;
	private String current_baby_id;
	private String access_token;
	private String sex;
	private String avatar;
	private String avatar_thumb;
	private String city_code;
	private String status;

	/**
	 * Login form: sets username and access_token, while sex, avatar, avatar_thumb, city_code and
	 * status stay null.
	 */
	public User(String id, String username, String mobile, String nickname, String current_baby_id, String access_token) {
		super();
		this.id = id;
		this.username = username;
		this.mobile = mobile;
		this.nickname = nickname;
		this.current_baby_id = current_baby_id;
		this.access_token = access_token;
	}

	/**
	 * Profile form: sets no username or access_token, so getUsername and getAccess_token return
	 * null on these objects.
	 */
	public User(String id, String mobile, String nickname, String current_baby_id, String sex, String avatar, String avatar_thumb, String city_code, String status) {
		super();
		this.id = id;
		this.mobile = mobile;
		this.nickname = nickname;
		this.current_baby_id = current_baby_id;
		this.sex = sex;
		this.avatar = avatar;
		this.avatar_thumb = avatar_thumb;
		this.city_code = city_code;
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public String getCurrent_baby_id() {
		return current_baby_id;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getSex() {
		return sex;
	}

	public String getAvatar_thumb() {
		return avatar_thumb;
	}

	public String getCity_code() {
		return city_code;
	}

}
