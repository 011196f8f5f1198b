/*
 * Describes one forum as nine string fields and makes it a Parcelable. writeToParcel writes the
 * fields in declaration order, and CREATOR.createFromParcel reads them back in that same order
 * through the setters on a bean made by the empty constructor. Counts and times stay as text, so
 * any arithmetic or date handling falls to the caller.
 */
package com.veldaria.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CirleList implements Parcelable {

	private String id;
	private String forum_name;
	private String forum_intro;
	private String forum_icon;
	private String posts_count;
	private String posts_ppl_count;
	private String status;
	private String create_time;
	private String update_time;

	/**
	 * Required by createFromParcel, which fills the fields afterwards through the setters.
	 */
	public CirleList() {
	}

	public CirleList(String id, String forum_name, String forum_intro,
			String forum_icon, String posts_count, String posts_ppl_count,
			String status, String create_time, String update_time) {
		super();
		this.id = id;
		this.forum_name = forum_name;
		this.forum_intro = forum_intro;
		this.forum_icon = forum_icon;
		this.posts_count = posts_count;
		this.posts_ppl_count = posts_ppl_count;
		this.status = status;
		this.create_time = create_time;
		this.update_time = update_time;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getForum_name() {
		return forum_name;
	}

	public void setForum_name(String forum_name) {
		this.forum_name = forum_name;
	}

	public String getForum_icon() {
		return forum_icon;
	}

	public void setForum_icon(String forum_icon) {
		this.forum_icon = forum_icon;
	}

	public String getPosts_count() {
		return posts_count;
	}

	public void setPosts_count(String posts_count) {
		this.posts_count = posts_count;
	}

	public String getPosts_ppl_count() {
		return posts_ppl_count;
	}

	public void setPosts_ppl_count(String posts_ppl_count) {
		this.posts_ppl_count = posts_ppl_count;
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

	/**
	 * Returns the same CREATOR instance declared below.
	 */
	public static Parcelable.Creator<CirleList> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<CirleList> CREATOR = new Creator<CirleList>() {

		@Override
		public CirleList[] newArray(int size) {
			return new CirleList[size];
		}

		@Override
		public CirleList createFromParcel(Parcel source) {

			// Read order must match writeToParcel; forum_intro is third in both.
			CirleList bean = new CirleList();
			bean.setId(source.readString());
			bean.setForum_name(source.readString());
			bean.setForum_intro(source.readString());
			bean.setForum_icon(source.readString());
			bean.setPosts_count(source.readString());
			bean.setPosts_ppl_count(source.readString());
			bean.setStatus(source.readString());
			bean.setCreate_time(source.readString());
			bean.setUpdate_time(source.readString());
			return bean;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Declaration order; this must stay in step with createFromParcel, and null strings come
		// back as null.
		dest.writeString(id);
		dest.writeString(forum_name);
		dest.writeString(forum_intro);
		dest.writeString(forum_icon);
		dest.writeString(posts_count);
		dest.writeString(posts_ppl_count);
		dest.writeString(status);
		dest.writeString(create_time);
		dest.writeString(update_time);
	}

	/**
	 * These forum_intro accessors sit after the parcel code but work like the other getters and
	 * setters; the field is parcelled third.
	 */
	public String getForum_intro() {
		return forum_intro;
	}

	public void setForum_intro(String forum_intro) {
		this.forum_intro = forum_intro;
	}
}
