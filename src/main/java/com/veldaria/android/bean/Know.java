/*
 * Holder for one knowledge category. The icon is a relative path that KnowAdapter prefixes with
 * the pic host before loading.
 */
package com.veldaria.android.bean;

/**
 * A knowledge category (Knowledge/category_list). icon is a path under the pic host.
 */
public class Know {
	private String id;
	private String title;
	private String icon;

	public Know(String id, String title, String icon) {
		super();
		this.id = id;
		this.title = title;
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

}
