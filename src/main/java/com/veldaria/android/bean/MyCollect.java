/*
 * Holds one saved-post entry as fourteen text fields, set through a single positional constructor
 * and later through setters. There is no empty constructor, so every instance needs all fourteen
 * values up front, though any of them may be null. Three time-related fields are stored side by
 * side and none is computed from another. A setter that changes one leaves the others as they
 * were.
 */
package com.veldaria.android.bean;

public class MyCollect {
	private String id;
	private String uid;
	private String forum_post_id;//帖子Id
	private String create_time;//创建时间-时间戳
	private String title;//标题
	private String content;//内容
	/**
	 * Counts are kept as text, so any arithmetic needs parsing by the caller. Nothing in this
	 * class increments them; only the setter changes them.
	 */
	private String comment_nums;// 评论人数统计
	private String collect_nums;// 收藏人数统计
	private String poster_avatar;// 头像
	private String current_baby_info;// 当前宝贝信息
	private String create_time_string;// 创建时间-几个小时/分钟前
	private String create_date;// 创建时间-时间
	private String forum_id;// 父贴ID
	private String forum_name;//父贴名字
	/**
	 * Fourteen Strings bound by position. For instance, the eleventh argument becomes
	 * create_time_string and the twelfth create_date, so mixing up the order of the time values
	 * compiles and goes unseen.
	 */
	public MyCollect(String id, String uid, String forum_post_id,
			String create_time, String title, String content,
			String comment_nums, String collect_nums, String poster_avatar,
			String current_baby_info, String create_time_string,
			String create_date, String forum_id, String forum_name) {
		super();
		this.id = id;
		this.uid = uid;
		this.forum_post_id = forum_post_id;
		this.create_time = create_time;
		this.title = title;
		this.content = content;
		this.comment_nums = comment_nums;
		this.collect_nums = collect_nums;
		this.poster_avatar = poster_avatar;
		this.current_baby_info = current_baby_info;
		this.create_time_string = create_time_string;
		this.create_date = create_date;
		this.forum_id = forum_id;
		this.forum_name = forum_name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getForum_post_id() {
		return forum_post_id;
	}
	public void setForum_post_id(String forum_post_id) {
		this.forum_post_id = forum_post_id;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getComment_nums() {
		return comment_nums;
	}
	public void setComment_nums(String comment_nums) {
		this.comment_nums = comment_nums;
	}
	public String getCollect_nums() {
		return collect_nums;
	}
	public void setCollect_nums(String collect_nums) {
		this.collect_nums = collect_nums;
	}
	public String getPoster_avatar() {
		return poster_avatar;
	}
	public void setPoster_avatar(String poster_avatar) {
		this.poster_avatar = poster_avatar;
	}
	public String getCurrent_baby_info() {
		return current_baby_info;
	}
	public void setCurrent_baby_info(String current_baby_info) {
		this.current_baby_info = current_baby_info;
	}
	public String getCreate_time_string() {
		return create_time_string;
	}
	public void setCreate_time_string(String create_time_string) {
		this.create_time_string = create_time_string;
	}
	public String getCreate_date() {
		return create_date;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	public String getForum_id() {
		return forum_id;
	}
	public void setForum_id(String forum_id) {
		this.forum_id = forum_id;
	}
	public String getForum_name() {
		return forum_name;
	}
	public void setForum_name(String forum_name) {
		this.forum_name = forum_name;
	}
	
	
	
	

}
