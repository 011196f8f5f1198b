/*
 * Holds one article record as eight text fields and makes it Parcelable so it can travel between
 * Android components. writeToParcel flattens the fields in declaration order. CREATOR rebuilds an
 * instance from the empty constructor plus setters in that same order. Nothing else ties the two
 * sides together, so a round trip restores each field only while their orders stay in step.
 */
package com.veldaria.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class KnowLeage implements Parcelable{
	private String id;  //ID主键
	private String pics_full;  //完整的原图
	private String thumb;  //截图
	private String pics;
	private String title;  //标题
	private String content;  //文章内容
	private String share_url;  //分享地址
	private String cate_id;  //分类ID主键
	
	/**
	 * Needed by CREATOR, which starts from an all-null instance and then sets each field.
	 */
	public KnowLeage() {
    	
    }

	/**
	 * Eight Strings matched by position. thumb and pics sit side by side with the same type, so
	 * swapping them compiles without complaint.
	 */
	public KnowLeage(String id, String pics_full, String thumb, String pics,
			String title, String content, String share_url, String cate_id) {
		super();
		this.id = id;
		this.pics_full = pics_full;
		this.thumb = thumb;
		this.pics = pics;
		this.title = title;
		this.content = content;
		this.share_url = share_url;
		this.cate_id = cate_id;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPics_full() {
		return pics_full;
	}

	public void setPics_full(String pics_full) {
		this.pics_full = pics_full;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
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

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	/**
	 * Returns the same static CREATOR object. The public CREATOR field itself must stay, because
	 * Android's Parcelable mechanism looks that field up by name.
	 */
	public static Parcelable.Creator<KnowLeage> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<KnowLeage> CREATOR = new Parcelable.Creator<KnowLeage>() {

		@Override
		public KnowLeage createFromParcel(Parcel source) {
			// Eight readString calls in write order. For example, the sixth read fills content
			// because content is the sixth value written. A field written as null reads back as
			// null.
			KnowLeage bean = new KnowLeage();
			
			bean.setId(source.readString());
			bean.setPics_full(source.readString());
			bean.setThumb(source.readString());
			bean.setPics(source.readString());
			bean.setTitle(source.readString());
			bean.setContent(source.readString());
			bean.setShare_url(source.readString());
			bean.setCate_id(source.readString());
			
			 return bean;
		}

		@Override
		public KnowLeage[] newArray(int size) {
			return new KnowLeage[size];
		}

	};

	/**
	 * Write order is the format and must match createFromParcel one for one. There is no trailing
	 * int here, unlike ExamRemind, so any field added here needs a matching read at the same
	 * position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(pics_full);
		dest.writeString(thumb);
		dest.writeString(pics);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(share_url);
		dest.writeString(cate_id);
	}
}
