/*
 * Holder for a sub-category. state is the only field that can change, through setState, while id,
 * title, icon and sort stay as constructed.
 */
package com.veldaria.android.bean;

/**
 * A sub-category of a knowledge category (Knowledge/category_list?pid=). state is kept on the client:
 * 1 normal, 2 selected.
 */
public class Menu {
	private String id;
	private String title;
	private String icon;
	private String sort;
	private int state;

	public Menu(String id, String title, String icon, String sort, int state) {
		super();
		this.id = id;
		this.title = title;
		this.icon = icon;
		this.sort = sort;
		this.state = state;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
