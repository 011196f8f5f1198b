/*
 * Holds one reminder record as eight text fields plus an int read marker, and lets Android pass it
 * between components through a Parcel. writeToParcel flattens the fields in a fixed order. CREATOR
 * rebuilds an instance by starting from the empty constructor and applying each setter in that
 * same order, so both sides must change together.
 */
package com.veldaria.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExamRemind implements Parcelable {
	private String id;
	private String babyName;
	private String babyImage;
	private String babyBorn;
	private String examNub;
	private String examTime;
	private String examIntro;
	private String sendTime;
	/**
	 * Starts at 0, and neither constructor changes it; only setIsRead or unparcelling sets it. The
	 * class puts no range on it, so any int survives a round trip.
	 */
	private int isRead = 0;
	/**
	 * Leaves every String null; CREATOR depends on this constructor and fills each field
	 * afterwards through the setters.
	 */
	public ExamRemind() {

	}

	/**
	 * All eight parameters are Strings matched by position only, so swapping two arguments
	 * compiles and silently stores values in the wrong fields. isRead is not a parameter and keeps
	 * its default of 0.
	 */
	public ExamRemind(String id, String babyName, String babyImage,
			String babyBorn, String examNub, String examTime, String examIntro,
			String sendTime) {
		super();
		this.id = id;
		this.babyName = babyName;
		this.babyImage = babyImage;
		this.babyBorn = babyBorn;
		this.examNub = examNub;
		this.examTime = examTime;
		this.examIntro = examIntro;
		this.sendTime = sendTime;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getBabyName() {
		return babyName;
	}

	public void setBabyName(String babyName) {
		this.babyName = babyName;
	}

	public String getBabyImage() {
		return babyImage;
	}

	public void setBabyImage(String babyImage) {
		this.babyImage = babyImage;
	}

	public String getBabyBorn() {
		return babyBorn;
	}

	public void setBabyBorn(String babyBorn) {
		this.babyBorn = babyBorn;
	}

	public String getExamNub() {
		return examNub;
	}

	public void setExamNub(String examNub) {
		this.examNub = examNub;
	}

	public String getExamTime() {
		return examTime;
	}

	public void setExamTime(String examTime) {
		this.examTime = examTime;
	}

	public String getExamIntro() {
		return examIntro;
	}

	public void setExamIntro(String examIntro) {
		this.examIntro = examIntro;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor, which is the only special content
		// the Parcelable flag reports.
		return 0;
	}

	public static final Parcelable.Creator<ExamRemind> CREATOR = new Parcelable.Creator<ExamRemind>() {
		@Override
		public ExamRemind createFromParcel(Parcel source) {
			// Reads mirror writeToParcel one for one. For example, the third readString lands in
			// babyImage because babyImage is the third value written. Parcel strings keep null, so
			// a field written as null comes back null.
			ExamRemind bean = new ExamRemind();
			bean.setId(source.readString());
			bean.setBabyName(source.readString());
			bean.setBabyImage(source.readString());
			bean.setBabyBorn(source.readString());
			bean.setExamNub(source.readString());
			bean.setExamTime(source.readString());
			bean.setExamIntro(source.readString());
			bean.setSendTime(source.readString());
			bean.setIsRead(source.readInt());
			return bean;
		}

		@Override
		public ExamRemind[] newArray(int size) {
			// Only allocates the array; every slot starts null.
			return new ExamRemind[size];
		}

	};

	/**
	 * Write order is the format: eight strings, then one int. createFromParcel must read in
	 * exactly this order; adding, dropping or reordering a field on one side shifts every later
	 * value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(babyName);
		dest.writeString(babyImage);
		dest.writeString(babyBorn);
		dest.writeString(examNub);
		dest.writeString(examTime);
		dest.writeString(examIntro);
		dest.writeString(sendTime);
		dest.writeInt(isRead);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
