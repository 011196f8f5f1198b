/*
 * Data holder for a vaccination point or centre that can be passed between components as a
 * Parcelable. writeToParcel writes the sixteen fields in a fixed order: nine Strings, two doubles,
 * then five Strings. CREATOR.createFromParcel reads them back in the same order into the full
 * constructor, so the object round-trips field for field. Any new field has to be added to both
 * the write list and the read list in the same slot.
 */
package com.veldaria.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Vaccination point or centre passed as a Parcel (VaccService/lists_new, VaccServiceCenter/detail_new).
 * Unlike AddSerPlace, lng and lat are doubles and there is no distance.
 */
public class VaccSerPlace implements Parcelable {

	private String id;
	private String vacc_service_center_id;
	private String name;
	private String place;
	private String city_code;
	private String thumb;
	private String pics;
	private String vacc_time;
	private String work_time;
	private double lng;
	private double lat;
	private String intro;
	private String telephone;
	private String status;
	private String create_time;
	private String update_time;

	/**
	 * Takes lng before lat, as the list reply is read.
	 */
	public VaccSerPlace(String id, String vacc_service_center_id, String name,
			String place, String city_code, String thumb, String pics,
			String vacc_time, String work_time, double lng, double lat,
			String intro, String telephone, String status, String create_time,
			String update_time) {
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
		this.lng = lng;
		this.lat = lat;
		this.intro = intro;
		this.telephone = telephone;
		this.status = status;
		this.create_time = create_time;
		this.update_time = update_time;
	}

	/**
	 * Centre form: vacc_service_center_id and thumb stay null.
	 */
	public VaccSerPlace(String id, String name, String place, String city_code,
			String pics, String vacc_time, String work_time, double lng,
			double lat, String intro, String telephone, String status,
			String create_time, String update_time) {
		// Passes null for vacc_service_center_id and thumb. writeString accepts null and
		// readString returns it, so these nulls survive parceling.
		this(id, null, name, place, city_code, null, pics, vacc_time,
				work_time, lng, lat, intro, telephone, status, create_time,
				update_time);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPlace() {
		return place;
	}

	public String getThumb() {
		return thumb;
	}

	public String getPics() {
		return pics;
	}

	public String getVacc_time() {
		return vacc_time;
	}

	public String getWork_time() {
		return work_time;
	}

	public double getLng() {
		return lng;
	}

	public double getLat() {
		return lat;
	}

	public String getIntro() {
		return intro;
	}

	public String getTelephone() {
		return telephone;
	}

	/**
	 * Android looks for a static field named CREATOR to rebuild the object.
	 */
	public static final Parcelable.Creator<VaccSerPlace> CREATOR = new Creator<VaccSerPlace>() {

		@Override
		public VaccSerPlace[] newArray(int size) {
			// Lets the framework create typed arrays when an array of these objects is unparceled.
			return new VaccSerPlace[size];
		}

		// Java evaluates arguments left to right, so the readString and readDouble calls consume
		// the parcel in the order the fields were written. Reading a double where a String was
		// written would misalign every later field.
		@Override
		public VaccSerPlace createFromParcel(Parcel source) {
			// Reads follow writeToParcel exactly.
			return new VaccSerPlace(source.readString(), source.readString(),
					source.readString(), source.readString(),
					source.readString(), source.readString(),
					source.readString(), source.readString(),
					source.readString(), source.readDouble(),
					source.readDouble(), source.readString(),
					source.readString(), source.readString(),
					source.readString(), source.readString());
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because the object holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(vacc_service_center_id);
		dest.writeString(name);
		dest.writeString(place);
		dest.writeString(city_code);
		dest.writeString(thumb);
		dest.writeString(pics);
		dest.writeString(vacc_time);
		dest.writeString(work_time);
		// The two doubles sit between work_time and intro, matching the tenth and eleventh
		// constructor arguments, with lng before lat.
		dest.writeDouble(lng);
		dest.writeDouble(lat);
		dest.writeString(intro);
		dest.writeString(telephone);
		dest.writeString(status);
		dest.writeString(create_time);
		dest.writeString(update_time);
	}

}
