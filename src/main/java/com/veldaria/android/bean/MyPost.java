/*
 * Holds one forum post as twenty text fields, built through a single positional constructor and
 * then read or changed through getters and setters. The class has no empty constructor, no parsing
 * and no checks. Flags such as is_top and status, the three counts and the timestamps all stay
 * Strings exactly as passed, null included. Several fields share names with MyCollect, but the two
 * classes share no type, so moving data between them is a field-by-field copy.
 */
package com.veldaria.android.bean;

public class MyPost {
	private String id;
	private String forum_id;//父板块ID
	private String uid;//用户ID
	private String title;//标题
	private String content;//内容
	private String pics;// 图片
	private String thumb;// 没图片是标题班，有图片是封面
	private String comment_nums;// 评论数
	/**
	 * Like comment_nums and view_nums this is text, so sorting or adding counts needs the caller
	 * to parse it.
	 */
	private String collect_nums;
	private String view_nums;
	private String is_top;// 是否置顶，0不是1置顶
	private String is_excellent;
	/**
	 * Only a String; nothing here limits it to the values listed beside it, so any text, including
	 * null, is stored.
	 */
	private String status;// 状态，0热议,1冷贴,-1删除
	/**
	 * create_time, update_time, create_time_string and create_date are independent fields. None is
	 * derived from another, so updating one leaves the rest unchanged.
	 */
	private String create_time;//创建时间-时间戳
	private String update_time;//修改时间
	private String poster; // 头像，没有，返回0
	private String current_baby_info;// 当前宝贝信息
	private String create_time_string; // 创建时间-几个小时/分钟前
	private String create_date;//创建时间-时间
	private String forum_name;// 父板块名称
	/**
	 * Twenty Strings bound purely by position. The long run from comment_nums through update_time
	 * is all the same type, so passing view_nums where collect_nums belongs, for example, compiles
	 * and silently swaps the counts.
	 */
	public MyPost(String id, String forum_id, String uid, String title,
			String content, String pics, String thumb, String comment_nums,
			String collect_nums, String view_nums, String is_top,
			String is_excellent, String status, String create_time,
			String update_time, String poster, String current_baby_info,
			String create_time_string, String create_date, String forum_name) {
		super();
		this.id = id;
		this.forum_id = forum_id;
		this.uid = uid;
		this.title = title;
		this.content = content;
		this.pics = pics;
		this.thumb = thumb;
		this.comment_nums = comment_nums;
		this.collect_nums = collect_nums;
		this.view_nums = view_nums;
		this.is_top = is_top;
		this.is_excellent = is_excellent;
		this.status = status;
		this.create_time = create_time;
		this.update_time = update_time;
		this.poster = poster;
		this.current_baby_info = current_baby_info;
		this.create_time_string = create_time_string;
		this.create_date = create_date;
		this.forum_name = forum_name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getForum_id() {
		return forum_id;
	}
	public void setForum_id(String forum_id) {
		this.forum_id = forum_id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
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

	/**
	 * pics and thumb are stored separately; setting one does not touch the other.
	 */
	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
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
	public String getView_nums() {
		return view_nums;
	}
	public void setView_nums(String view_nums) {
		this.view_nums = view_nums;
	}
	public String getIs_top() {
		return is_top;
	}
	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}
	public String getIs_excellent() {
		return is_excellent;
	}
	public void setIs_excellent(String is_excellent) {
		this.is_excellent = is_excellent;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getPoster() {
		return poster;
	}
	public void setPoster(String poster) {
		this.poster = poster;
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
	public String getForum_name() {
		return forum_name;
	}
	public void setForum_name(String forum_name) {
		this.forum_name = forum_name;
	}




}
