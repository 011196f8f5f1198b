/*
 * Holder for one service notice. Twelve String values are set by the constructor, and six of them
 * can be read through getters.
 */
package com.veldaria.android.bean;

/**
 * A notice of the vaccination service (VaccServiceNotice/lists and detail). Every value is a String.
 * The detail page passes share_url in the last slot, so create_date then holds the share link.
 */
public class ServiceNotice {
	private String id;
	private String vacc_service_center_id;
	private String title;
	private String content;
	private String thumb;
	private String pics;
	private String type;
	private String is_recommend;
	private String status;
	private String create_time;
	private String update_time;
	private String create_date;

	/**
	 * Twelve Strings in field order. The last slot takes whatever the caller passes, so
	 * create_date can hold different kinds of value depending on where the notice was built.
	 */
	public ServiceNotice(String id, String vacc_service_center_id, String title, String content, String thumb, String pics, String type, String is_recommend, String status, String create_time, String update_time, String create_date) {
		super();
		this.id = id;
		this.vacc_service_center_id = vacc_service_center_id;
		this.title = title;
		this.content = content;
		this.thumb = thumb;
		this.pics = pics;
		this.type = type;
		this.is_recommend = is_recommend;
		this.status = status;
		this.create_time = create_time;
		this.update_time = update_time;
		this.create_date = create_date;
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

	public String getThumb() {
		return thumb;
	}

	/**
	 * Returns whatever was passed in the last constructor slot.
	 */
	public String getCreate_date() {
		return create_date;
	}

	public String getType() {
		return type;
	}

}
