/*
 * Stand-in for the AMap location SDK's AMapLocation: a Location with the place names of the fix.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	String mProvince, mCity, mDistrict, mAddress, mAdCode;

	AMapLocation(String provider) {
		super(provider);
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}

	public String getAddress() {
		return mAddress;
	}

	public String getAdCode() {
		return mAdCode;
	}
}
