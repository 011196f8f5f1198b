/*
 * Static, synchronized accessors over several SharedPreferences files, each named by one of the
 * constants: "PHPSESSID", "user", "city", "code", "api" and "LOCATION". Every setter writes with
 * commit, so the value is on disk when the call returns. Every getter falls back to "" (or 569 for
 * the city code) when a key is absent. Because the methods share one class lock, reads and writes
 * from different threads, such as LocationService's background thread, happen one at a time. The
 * "user" file holds the login, the profile, the current baby id and the app token together, so
 * clearing it removes all of them at once.
 */
package com.veldaria.android.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.veldaria.android.bean.User;

/**
 * 该类用于存储应用程序设置
 * 
 */
public class AppShareDate {

  /**
   * These constants serve both as preference file names and, in some places, as keys inside those
   * files.
   */
  public static final String USER = "user";// 用户的相关信息
  public static final String LOCATION = "LOCATION";// 经纬度
  public static final String CITY = "city";// 当前城市的信息
  public static final String COUNTYCODE = "code";// 当前城市的编码
  public static final String BABY = "baby";
  public static final String PW = "pw";
  public static final String TEL = "tel";
  public static final String USERID = "userID";
  public static final String API = "api";
  public static final String API_HOST = "api_host";
  public static final String PIC_HOST = "pic_host";
  public static final String PHPSESSID = "PHPSESSID";
  
  
  /*
   * 设置PHPSESSID
   */
  public static synchronized void setPHPSESSID(Context mContext,String PHPSESSIDStr){
    // The file and the key have the same name.
    SharedPreferences sp = mContext.getSharedPreferences(PHPSESSID, Context.MODE_PRIVATE);
    Editor edit = sp.edit();
    edit.putString(PHPSESSID, PHPSESSIDStr);
    edit.commit();
  }
  
  public static synchronized void clearPHPSESSID(Context mContext){
    SharedPreferences sp = mContext.getSharedPreferences(PHPSESSID, Context.MODE_PRIVATE);
    Editor edit = sp.edit();
    // Empties the whole PHPSESSID file, which holds only this one key.
    edit.clear();
    edit.commit();
  }
  
  /*
   * 获得PHPSESSID
   */
  public static synchronized String getPHPSESSID(Context mContext){
    // Returns "" when no session id was stored.
    return mContext.getSharedPreferences(PHPSESSID, Context.MODE_PRIVATE).getString(PHPSESSID, "");
  }
  
  public static synchronized void setTelAndPw(String tel,String pw,Context mContext){
    SharedPreferences sp = mContext.getSharedPreferences(USER, Context.MODE_PRIVATE);
    Editor edit = sp.edit();
    edit.putString(TEL, tel);
    edit.putString(PW, pw);
    edit.commit();
  }
  
  public static synchronized String getTel(Context mContext){
    String tel = mContext.getSharedPreferences(USER, Context.MODE_PRIVATE).getString(TEL, "");
    return tel;
  }
  public static synchronized String getPw(Context mContext){
    String pw = mContext.getSharedPreferences(USER, Context.MODE_PRIVATE).getString(PW, "");
    return pw;
  }
  
  /**
   * Reads the same key that setUserDate and setBabyID write.
   */
  public static synchronized String getBabys(Context mContext){
    String babys = mContext.getSharedPreferences(USER, Context.MODE_PRIVATE).getString("current_baby_id", "");
    return babys;
  }
  
  /**
   * The profile keys are literals except the id, which uses the USERID constant ("userID").
   */
  public static synchronized void setUserDate(User bean,Context mContext){
    SharedPreferences sp = mContext.getSharedPreferences(USER, Context.MODE_PRIVATE);
    Editor edit = sp.edit();
    edit.putString(USERID,bean.getId());
    edit.putString("username",bean.getUsername());
    edit.putString("nickname", bean.getNickname());
    edit.putString("mobile", bean.getMobile());
    edit.putString("current_baby_id", bean.getCurrent_baby_id());
    edit.putString("access_token", bean.getAccess_token());
    edit.commit();
  }
  
  public static synchronized void setAppToken(Context mContext,String uid){
    SharedPreferences sp = mContext.getSharedPreferences(USER, Context.MODE_PRIVATE);
    Editor edit = sp.edit();
    // The key is the literal "USER", not the USER constant ("user"), so the token does not clash
    // with the file name.
    edit.putString("USER", uid);
    edit.commit();
  }
  
  public static synchronized User getUserDate(Context mContext){
    SharedPreferences sp = mContext.getSharedPreferences(USER, Context.MODE_PRIVATE);
    String uid = sp.getString(USERID, "");
    String username = sp.getString("username", "");
    String nickname = sp.getString("nickname", "");
    String mobile = sp.getString("mobile", "");
    String current_baby_id =  sp.getString("current_baby_id", "");
    String access_token = sp.getString("access_token", "");
    // Constructor argument order is uid, username, mobile, nickname, current_baby_id,
    // access_token; a missing field comes back as "".
    User user = new User(uid, username, mobile, nickname, current_baby_id, access_token);
    return user;
  }
  
  public static synchronized String getAppToKen(Context mContext) {
    String apptoken = mContext.getSharedPreferences(USER, Context.MODE_PRIVATE).getString("USER", "");
    return apptoken;
  }
  
  public static synchronized void clearAppToKen(Context mContext){
    SharedPreferences sp = mContext.getSharedPreferences(USER, Context.MODE_PRIVATE);
    Editor edit = sp.edit();
    // Clears the entire "user" file: token, tel, pw, profile and current baby id, not only the
    // token.
    edit.clear();
    edit.commit();
  }
  public static synchronized String getCity(Context mContext) {
    // LocationService compares this value with the district it locates; "" means no city is saved.
    String city = mContext.getSharedPreferences(CITY, Context.MODE_PRIVATE).getString("city", "");
    return city;
  }
  public static synchronized void setCity(Context mContext,String city) {
    SharedPreferences sp = mContext.getSharedPreferences(CITY, Context.MODE_PRIVATE);
    Editor edit = sp.edit();
    edit.putString("city", city);
    edit.commit();
  }
  
  public static synchronized void setCityCode(Context mContext,int countyCode) {
    SharedPreferences sp = mContext.getSharedPreferences(COUNTYCODE, Context.MODE_PRIVATE);
    Editor edit = sp.edit();
    edit.putInt("code", countyCode);
    edit.commit();
  }
  
  public static synchronized int getCityCode(Context mContext) {
    // Falls back to 569 when no code has been stored.
    int cityCode = mContext.getSharedPreferences(COUNTYCODE, Context.MODE_PRIVATE).getInt("code", 569);
    return cityCode;
  }
  public static synchronized void setBabyID(String id,Context mContext) {
    SharedPreferences sp = mContext.getSharedPreferences(USER, Context.MODE_PRIVATE);
    Editor edit = sp.edit();
    edit.putString("current_baby_id", id);
    edit.commit();
  }
  
  /**
   * index is not used; a null context returns "" instead of throwing.
   */
  public static synchronized String getShareBabyID(int index, Context mContext) {
    return mContext != null ? mContext.getSharedPreferences(USER,
        Context.MODE_PRIVATE).getString("current_baby_id", "") : "";
  }

  public static synchronized String getApiHost(Context mContext) {
    // Null-safe, unlike getPicHost, which needs a non-null context.
    return mContext == null ? "" : mContext.getSharedPreferences(API,
        Context.MODE_PRIVATE).getString(API_HOST, "");
  }
  
  public static synchronized void setPicHost(String pic_host,Context mContext) {
    SharedPreferences sp = mContext.getSharedPreferences(API, Context.MODE_PRIVATE);
    Editor edit = sp.edit();
    edit.putString(PIC_HOST, pic_host);
    edit.commit();
  }
  
  public static synchronized String getPicHost(Context mContext) {
    return mContext.getSharedPreferences(API, Context.MODE_PRIVATE).getString(PIC_HOST, "");
  }

  public static synchronized void setAPI(Context mContext,String api_host,String pic_host) {
    SharedPreferences sp = mContext.getSharedPreferences(API, Context.MODE_PRIVATE);
    Editor edit = sp.edit();
    edit.putString(PIC_HOST, pic_host);
    edit.putString(API_HOST, api_host);
    edit.commit();
  }

  public static synchronized String getLat(Context mContext) {
    String lat = mContext.getSharedPreferences(LOCATION, Context.MODE_PRIVATE).getString("lat", "");
    return lat;
  }
  public static synchronized String getLng(Context mContext) {
    String lng = mContext.getSharedPreferences(LOCATION, Context.MODE_PRIVATE).getString("lng", "");
    return lng;
  }
  /**
   * Both values are kept as strings, in longitude-then-latitude parameter order.
   */
  public static synchronized void setLocation(Context mContext,String lng,String lat) {
    SharedPreferences sp = mContext.getSharedPreferences(LOCATION, Context.MODE_PRIVATE);
    Editor edit = sp.edit();
    edit.putString("lng", lng);
    edit.putString("lat", lat);
    edit.commit();
  }
}
