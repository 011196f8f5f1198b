/*
 * Stand-in for the AMap location SDK's LocationManagerProxy. There is no AMap positioning offline: a request
 * gets one fix, posted to the main looper, for the place in the system property "veldaria.location"
 * ("province,city,district,latitude,longitude,adcode,citycode"; by default Shishi, the app's default
 * county), unless removeUpdates or destroy comes first.
 */
package com.amap.api.location;

import java.util.HashMap;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final HashMap<AMapLocationListener, Runnable> mRequests = new HashMap<AMapLocationListener, Runnable>();

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/**
	 * minTime and minDistance are ignored, and exactly one fix is posted; the AMap SDK keeps
	 * sending fixes when minTime is positive.
	 */
	public void requestLocationData(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable fix = new Runnable() {
			@Override
			public void run() {
				mRequests.remove(listener);
				listener.onLocationChanged(locate(provider));
			}
		};
		mRequests.put(listener, fix);
		mHandler.post(fix);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable fix = mRequests.remove(listener);
		if (fix != null) {
			mHandler.removeCallbacks(fix);
		}
	}

	public void destroy() {
		for (Runnable fix : mRequests.values()) {
			mHandler.removeCallbacks(fix);
		}
		mRequests.clear();
	}

	private static AMapLocation locate(String provider) {
		String[] place = System.getProperty("veldaria.location",
				"福建省,泉州市,石狮市,24.7316,118.6547,350581,0595").split(",");
		AMapLocation location = new AMapLocation(provider);
		location.mProvince = place[0];
		location.mCity = place[1];
		location.mDistrict = place[2];
		location.mAddress = place[0] + place[1] + place[2];
		location.setLatitude(Double.parseDouble(place[3]));
		location.setLongitude(Double.parseDouble(place[4]));
		location.mAdCode = place[5];
		location.setTime(System.currentTimeMillis());
		Bundle extras = new Bundle();
		extras.putString("citycode", place[6]);
		extras.putString("desc", place[0] + " " + place[1] + " " + place[2]);
		location.setExtras(extras);
		return location;
	}
}
