/*
 * Callback contract through which a location source hands a listener the street, the district and
 * the full fix.
 */
package com.veldaria.android.inter;

import com.amap.api.location.AMapLocation;

/**
 * 定位成功后回调定位到的位置信息
 * 
 */
public interface CityLocationListener {
	
	void street(String street);//街道
	
	void change(String city);//区(县)
	
	void location(AMapLocation location);//完整的信息
}
