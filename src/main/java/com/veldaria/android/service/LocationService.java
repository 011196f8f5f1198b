/*
 * Bound Android service that asks the AMap SDK for a single location fix when it is created. It
 * registers itself with the application object, and a client binds through MyBinder to set a
 * CityLocationListener. The first fix is passed to that listener, its longitude and latitude are
 * saved through AppShareDate, and its street and district are derived and reported. When the
 * district differs from the saved city, a change-city broadcast goes out. Updates stop after the
 * first fix, or after 12 seconds if no fix has come, so every path ends in stopLocation.
 */
package com.veldaria.android.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.veldaria.android.app.VeldaRiaApplication;
import com.veldaria.android.inter.CityLocationListener;
import com.veldaria.android.tool.AMapUtil;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.CityDbTool;

public class LocationService extends Service implements AMapLocationListener,
		Runnable {

	/**
	 * Null after stopLocation; onLocationChanged uses this to ignore callbacks that arrive after
	 * updates were stopped.
	 */
	private LocationManagerProxy locationManager;
	private CityDbTool cityDB;
	private VeldaRiaApplication app;
	private MyBinder myBinder = new MyBinder();
	/**
	 * Only used to post this service's Runnable as the timeout, so it handles no messages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	/**
	 * Optional; every use is null-checked, so a fix that comes with no listener is still saved and
	 * broadcast.
	 */
	private CityLocationListener mCityLocationListener;

	/**
	 * The service delivers a single fix, so a listener set after that fix or after the timeout
	 * receives nothing.
	 */
	public void setCityLocation(CityLocationListener mCityLocationListener) {
		this.mCityLocationListener = mCityLocationListener;
	}
	/**
	 * Binder returned from onBind; a bound client calls getLocaService to reach this instance and
	 * register its listener.
	 */
	public class MyBinder extends Binder {
		public LocationService getLocaService() {
			return LocationService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return myBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = (VeldaRiaApplication) getApplicationContext();
		// Makes the running service reachable through the application object under the key
		// "LocationService".
		app.setService("LocationService", this);
		initLocation();
	}

	public void initLocation() {
		locationManager = LocationManagerProxy.getInstance(this);
		cityDB = CityDbTool.getInstance();
		// Arguments go to the SDK as provider, minimum interval in milliseconds and minimum
		// distance, with this service as the listener.
		locationManager.requestLocationData("lbs", 2000,
				10, this);
		// After 12000 ms run() executes on this handler's thread and stops the request if still no
		// fix was stored.
		mHandler.postDelayed(this, 12000);
	}
	/**
	 * Last fix received; null means none has arrived yet, which is what the timeout checks.
	 */
	private AMapLocation aMapLocation;

	/**
	 * Platform listener callbacks are left empty; all work happens in the AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void run() {
		// A fix that already arrived has stopped updates itself, so only the no-fix case needs
		// handling here.
		if (aMapLocation == null) {
			stopLocation();// 销毁掉定位
		}
	}

	@Override
	public void onLocationChanged(AMapLocation mapLocation) {
		// Guards against a callback that arrives after stopLocation has destroyed the proxy.
		if (locationManager == null) {
			return;
		}
		if (mCityLocationListener != null) {
			mCityLocationListener.location(mapLocation);
		}
		aMapLocation = mapLocation;
		Double geoLat = mapLocation.getLatitude();
		Double geoLng = mapLocation.getLongitude();
		// Longitude goes first, matching the (lng, lat) parameter order of setLocation.
		AppShareDate.setLocation(this,String.valueOf(geoLng),String.valueOf(geoLat));
		String cityCode = "";
		String desc = "";
		Bundle locBundle = mapLocation.getExtras();
		String province = mapLocation.getProvince(), address = mapLocation
				.getAddress(), city = mapLocation.getCity(), county = mapLocation
				.getDistrict();
		if (mCityLocationListener != null) {
			System.out.println(new StringBuilder(String.valueOf(province)).append(" ").append(city).toString());
			
			// A partial or failed fix may lack any of the three; a missing one counts as empty.
			String street = (address == null ? "" : address)
					.replaceAll(province == null ? "" : province, "")
					.replaceAll(city == null ? "" : city, "");
			// The street is the address with the province and city text removed, e.g. "A省B市C路"
			// with province "A省" and city "B市" gives "C路"; replaceAll reads both names as regular
			// expressions.
			mCityLocationListener.street(street);
		}
		// The city code, the description, the district callback and the broadcast all depend on
		// the fix carrying extras.
		if (locBundle != null) {
			cityCode = locBundle.getString("citycode");
			desc = locBundle.getString("desc");
			if (mCityLocationListener != null) {
				mCityLocationListener.change(county);
			}
			// Runs the preference read and the broadcast off the callback thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// getCity returns "" when nothing is saved, so the first non-empty district
					// always counts as a change.
					if (!AppShareDate.getCity(LocationService.this).equals(county)) {//当和保存的城市名称不一样时

						if (!TextUtils.isEmpty(county)) {//当前城市为空时不动作
							// While the city-choice screen is open, no automatic switch is
							// broadcast, so the choice there stands.
							if (!app.isContainAty("CityActivity")) {//当没有在选择城市列表时，更换城市
								Intent intent = new Intent("com.veldaria.android.changcity");
								intent.putExtra("coutry", county);
								sendBroadcast(intent);
							}
						}
					}
				}
			}).start();
		}
		// Makes the request single-shot: updates stop as soon as one fix is handled.
		stopLocation();
		// Built only for console output; no other code reads it.
		String str = ("定位成功:(" + geoLng + "," + geoLat + ")" 
				+ "\n精    度    :"
				+ mapLocation.getAccuracy() + "米" + "\n定位方式:"
				+ mapLocation.getProvider() + "\n定位时间:"
				+ AMapUtil.convertToTime(mapLocation.getTime())
				+ "\n城市编码:" + cityCode + "\n位置描述:" + desc + "\n省:"
				+ mapLocation.getProvince() + "\n市:" + mapLocation.getCity()
				+ "\n区(县):" + mapLocation.getDistrict() + "\n区域编码:"
				+ mapLocation.getAdCode());
		System.out.println(str);
	}



	/**
	 * 销毁定位
	 * */
	private void stopLocation() {
		// Can be reached from both the fix path and the timeout, so it checks for null and then
		// clears the field so a second call does nothing.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
		locationManager = null;
	}

}
