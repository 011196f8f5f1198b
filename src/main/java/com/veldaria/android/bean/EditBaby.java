/*
 * Groups the seven text values of a baby profile: name, sex, birth, family, picture URL,
 * vaccination place and vaccination city. All are set together by the constructor and can be read
 * or replaced one at a time.
 */
package com.veldaria.android.bean;

public class EditBaby {
	private String name;
	private String sex;
	/**
	 * Kept as given; no date format is enforced here.
	 */
	private String born;
	private String family;
	private String imgURL;
	private String vacc_place;
	private String vacc_city;

	/**
	 * The only constructor, so every field must be supplied, though null is accepted.
	 */
	public EditBaby(String name, String sex, String born, String family,
			String imgURL, String vacc_place, String vacc_city) {
		super();
		this.name = name;
		this.sex = sex;
		this.born = born;
		this.family = family;
		this.imgURL = imgURL;
		this.vacc_place = vacc_place;
		this.vacc_city = vacc_city;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBorn() {
		return born;
	}

	public void setBorn(String born) {
		this.born = born;
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public String getVacc_place() {
		return vacc_place;
	}

	public void setVacc_place(String vacc_place) {
		this.vacc_place = vacc_place;
	}

	public String getVacc_city() {
		return vacc_city;
	}

	public void setVacc_city(String vacc_city) {
		this.vacc_city = vacc_city;
	}
}
