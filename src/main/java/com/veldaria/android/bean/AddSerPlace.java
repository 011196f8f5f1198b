/*
 * Carries one service place's fields, all as strings, and lets them travel between Android
 * components as a Parcelable. writeToParcel writes the fifteen strings in a fixed order, and
 * CREATOR.createFromParcel reads them back through the setters in the same order, so the two lists
 * must change together. Both sides handle lng before lat, which matches, though it differs from
 * the field and constructor order.
 */
package com.veldaria.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AddSerPlace implements Parcelable{

	private String id;
	private String vacc_service_center_id;
	private String name;
	private String place;
	private String city_code;
	private String thumb;
	private String pics;
	private String vacc_time;
	private String work_time;
	/**
	 * Coordinates are kept as text; nothing in this class checks or parses their format.
	 */
	private String lat;
	private String lng;
	private String intro;
	private String telephone;
	private String status;
	private String distance;
	
	/**
	 * Parameter order differs from field order: intro and telephone come before lat and lng, so
	 * positional callers must follow this signature, not the fields.
	 */
	public AddSerPlace(String id, String vacc_service_center_id, String name,
			String place, String city_code, String thumb, String pics,
			String vacc_time, String work_time, String intro,
			String telephone, String lat, String lng, String status,
			String distance) {
		super();
		this.id = id;
		this.vacc_service_center_id = vacc_service_center_id;
		this.name = name;
		this.place = place;
		this.city_code = city_code;
		this.thumb = thumb;
		this.pics = pics;
		this.vacc_time = vacc_time;
		this.work_time = work_time;
		this.intro = intro;
		this.telephone = telephone;
		this.lat = lat;
		this.lng = lng;
		this.status = status;
		this.distance = distance;
	}
	/**
	 * Needed by createFromParcel, which starts from an empty bean and fills it through the
	 * setters.
	 */
	public AddSerPlace() {}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getVacc_service_center_id() {
		return vacc_service_center_id;
	}
	public void setVacc_service_center_id(String vacc_service_center_id) {
		this.vacc_service_center_id = vacc_service_center_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public String getCity_code() {
		return city_code;
	}
	public void setCity_code(String city_code) {
		this.city_code = city_code;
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
	public String getVacc_time() {
		return vacc_time;
	}
	public void setVacc_time(String vacc_time) {
		this.vacc_time = vacc_time;
	}
	public String getWork_time() {
		return work_time;
	}
	public void setWork_time(String work_time) {
		this.work_time = work_time;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	/**
	 * Android looks up a static field named CREATOR to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<AddSerPlace> CREATOR = new Creator<AddSerPlace>() {

		@Override
		public AddSerPlace[] newArray(int size) {
			return new AddSerPlace[size];
		}

		@Override
		public AddSerPlace createFromParcel(Parcel source) {
			// Reads must mirror writeToParcel exactly; since every field is a string, a swapped
			// pair such as lng and lat would exchange values without any error.
			AddSerPlace bean = new AddSerPlace();
			bean.setId(source.readString());
			bean.setVacc_service_center_id(source.readString());
			bean.setName(source.readString());
			bean.setPlace(source.readString());
			bean.setCity_code(source.readString());
			bean.setThumb(source.readString());
			bean.setPics(source.readString());
			bean.setVacc_time(source.readString());
			bean.setWork_time(source.readString());
			bean.setLng(source.readString());
			bean.setLat(source.readString());
			bean.setIntro(source.readString());
			bean.setTelephone(source.readString());
			bean.setStatus(source.readString());
			bean.setDistance(source.readString());
			return bean;
		}
	};
	
	@Override
	public int describeContents() {
		// 0 means the parcelled content holds no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the layout CREATOR reads back; a null field is written as null and read
		// back as null.
		dest.writeString(id);
		dest.writeString(vacc_service_center_id);
		dest.writeString(name);
		dest.writeString(place);
		dest.writeString(city_code);
		dest.writeString(thumb);
		dest.writeString(pics);
		dest.writeString(vacc_time);
		dest.writeString(work_time);
		dest.writeString(lng);
		dest.writeString(lat);
		dest.writeString(intro);
		dest.writeString(telephone);
		dest.writeString(status);
		dest.writeString(distance);
	}


}
