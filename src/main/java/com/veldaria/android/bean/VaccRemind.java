/*
 * Holds one reminder record as ten String fields and lets Android pass it between components as a
 * Parcelable. writeToParcel writes the fields in a fixed order. CREATOR rebuilds an object by
 * reading them back in exactly that order, using the no-argument constructor and the setters.
 * Plain getters and setters sit between these two ends, and a ten-argument constructor fills all
 * fields at once.
 */
package com.veldaria.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VaccRemind implements Parcelable{
	private String id;
	private String baby_id;
	private String message;
	private String planned_yimiao_date;
	private String create_time;
	private String planned_yimiao_weekday;
	private String baby_name;
	private String baby_avatar;
	private String is_delay;
	private String create_date;
	
	/**
	 * Android finds this field by the name CREATOR when unpacking the class, so it must stay
	 * public, static and final under that name.
	 */
	public static final Parcelable.Creator<VaccRemind> CREATOR = new Parcelable.Creator<VaccRemind>() {
		@Override
		public VaccRemind[] newArray(int size) {
			return new VaccRemind[size];
		}

		@Override
		public VaccRemind createFromParcel(Parcel source) {
			// The reads must mirror writeToParcel one for one. Moving a single read shifts later
			// values into the wrong fields; for example, swapping the first two reads would put
			// the stored baby_id into id and the stored id into baby_id.
			VaccRemind bean = new VaccRemind();
			bean.setId(source.readString());
			bean.setBaby_id(source.readString());
			bean.setMessage(source.readString());
			bean.setPlanned_yimiao_date(source.readString());
			bean.setCreate_time(source.readString());
			bean.setPlanned_yimiao_weekday(source.readString());
			bean.setBaby_name(source.readString());
			bean.setBaby_avatar(source.readString());
			bean.setIs_delay(source.readString());
			bean.setCreate_date(source.readString());
			
			
			return bean;
		}
	};

	public VaccRemind(String id, String baby_id, String message,
			String planned_yimiao_date, String create_time,
			String planned_yimiao_weekday, String baby_name,
			String baby_avatar, String is_delay, String create_date) {
		super();
		this.id = id;
		this.baby_id = baby_id;
		this.message = message;
		this.planned_yimiao_date = planned_yimiao_date;
		this.create_time = create_time;
		this.planned_yimiao_weekday = planned_yimiao_weekday;
		this.baby_name = baby_name;
		this.baby_avatar = baby_avatar;
		this.is_delay = is_delay;
		this.create_date = create_date;
	}

	/**
	 * Kept empty for createFromParcel, which fills each field afterwards through the setters.
	 */
	public VaccRemind() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBaby_id() {
		return baby_id;
	}

	public void setBaby_id(String baby_id) {
		this.baby_id = baby_id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPlanned_yimiao_date() {
		return planned_yimiao_date;
	}

	public void setPlanned_yimiao_date(String planned_yimiao_date) {
		this.planned_yimiao_date = planned_yimiao_date;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getPlanned_yimiao_weekday() {
		return planned_yimiao_weekday;
	}

	public void setPlanned_yimiao_weekday(String planned_yimiao_weekday) {
		this.planned_yimiao_weekday = planned_yimiao_weekday;
	}

	public String getBaby_name() {
		return baby_name;
	}

	public void setBaby_name(String baby_name) {
		this.baby_name = baby_name;
	}

	public String getBaby_avatar() {
		return baby_avatar;
	}

	public void setBaby_avatar(String baby_avatar) {
		this.baby_avatar = baby_avatar;
	}

	public String getIs_delay() {
		return is_delay;
	}

	public void setIs_delay(String is_delay) {
		this.is_delay = is_delay;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	/**
	 * Returns the one shared static CREATOR instance on every call.
	 */
	public static Parcelable.Creator<VaccRemind> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		// Zero signals that the parcelled data contains no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel.writeString accepts null and readString returns null for it, so unset fields
		// survive the round trip. The write order here is the contract that createFromParcel must
		// follow.
		dest.writeString(id);
		dest.writeString(baby_id);
		dest.writeString(message);
		dest.writeString(planned_yimiao_date);
		dest.writeString(create_time);
		dest.writeString(planned_yimiao_weekday);
		dest.writeString(baby_name);
		dest.writeString(baby_avatar);
		dest.writeString(is_delay);
		dest.writeString(create_date);
		
	}
	
	
}
