/*
 * Singleton that queries the "region" table opened through CountryHelper. It looks up counties by
 * name or id and groups county names under their "sort" value for an indexed city list.
 * getCityCursor fills the shared sorts list and keeps a copy in aLLsorts. getCountrys later reuses
 * sorts for search results, so getCityCursor must run first, and the full index stays in aLLsorts.
 * Most methods open and close their own database; getCursor leaves its cursor open for the caller.
 */
package com.veldaria.android.tool;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.veldaria.android.db.CountryHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityDbTool {
  /**
   * Sort keys in first-seen order for the latest full load or search; null until getCityCursor
   * runs.
   */
  public List<String> sorts;
  /**
   * Copy of the full sort list from getCityCursor, left untouched by getCountrys searches.
   */
  public List<String> aLLsorts = new ArrayList<String>();
  /**
   * Overwritten by getCityCursor, getCursor and getCountyName; other methods use a local database.
   */
  private SQLiteDatabase db;
  private static final CityDbTool instance = new CityDbTool();

  public static CityDbTool getInstance() {
    return instance;
  }

  private CityDbTool() {

  }

  /**
   * Returns "province city county"; when no row matches, the first two parts are empty, e.g.
   * unknown "X" gives "  X".
   */
  public String findCity(Context mContent,String county) {
    System.out.println("-----city----"+county);
    CountryHelper help = new CountryHelper(mContent);
    SQLiteDatabase db = help.getReadableDatabase();
    String selection = "county_name=?";
    String[] selectionArgs = {county};
    Cursor c = db.query("region", null, selection,
        selectionArgs, null, null, null);
    String provine = "";
    String city = "";
    if (c.moveToNext()) {
      provine = c.getString(c.getColumnIndex("province_name"));
      city = c.getString(c.getColumnIndex("city_name"));
    }
    db.close();
    c.close();
    return provine + " " + city + " " + county;
  }

  /**
   * Rows come ordered by sort, so each key's list is filled in one run; the map is key to county
   * names.
   */
  public HashMap<String, List<String>> getCityCursor(Context context) {
    CountryHelper opCityHelper = new CountryHelper(context);
    HashMap<String, List<String>> map = new HashMap<String, List<String>>();
    sorts = new ArrayList<String>();
    db = opCityHelper.getReadableDatabase();
    Cursor c = db.query("region", null, null, null, null, null,
        "sort");
    while (c.moveToNext()) {
      String cityName = c.getString(c.getColumnIndex("county_name"));
      String citySort = c.getString(c.getColumnIndex("sort"));
      // The first row of a new key creates its list and records the key in sorts.
      if (!sorts.contains(citySort)) {
        sorts.add(citySort);
        List<String> citys = new ArrayList<String>();
        map.put(citySort, citys);
      }
      map.get(citySort).add(cityName);
      System.out.println("------------outMiao-------------citySort=" + citySort
          + " city=" + cityName);

    }
    // Replaces the contents in place, so holders of the aLLsorts reference see the new list.
    aLLsorts.clear();
    aLLsorts.addAll(sorts);
    System.out.println("------------outMiao-------------B size="
        + map.get("B").size());
    
    db.close();
    c.close();
    return map;
  }

  /**
   * The cursor stays open; the caller must close it, and the db field keeps the database it came
   * from.
   */
  public Cursor getCursor(Context context) {
    CountryHelper opCityHelper = new CountryHelper(context);
    db = opCityHelper.getReadableDatabase();
    Cursor c = db.query("region", null, null, null, null, null,
        "sort");
    return c;
  }

  /**
   * Empty or null input returns "" without a query; no match also gives "".
   */
  public String getCountyID(String county, Context context) {
    String countryId = "";
    if(TextUtils.isEmpty(county)){
      countryId = "";
    }
    else{
      CountryHelper opCityHelper = new CountryHelper(context);
      SQLiteDatabase db = opCityHelper.getReadableDatabase();
      String selection = "county_name=?";
      String[] selectionArgs = {county};
      Cursor c = db.query("region", null, selection,
          selectionArgs, null, null, null);
      if (c.moveToNext()) {
        countryId = c.getString(c.getColumnIndex("county_id"));
      }
      c.close();
      db.close();
    }
    return countryId;
  }
  
  /**
   * Reverse of getCountyID: returns "" when no row has this county_id.
   */
  public String getCountyName(String code,Context context){
    String country = "";
    CountryHelper opCityHelper = new CountryHelper(context);
    db = opCityHelper.getReadableDatabase();
    String selection = "county_id=?";
    String[] selectionArgs = {code};
    Cursor query = db.query("region", null, selection, selectionArgs, null, null, null);
    if(query.moveToNext()){
       country = query.getString(query.getColumnIndex("county_name"));
    }
    db.close();
    query.close();
    return country;
  }

  /**
   * Clears and refills both the given map and the shared sorts list, so the caller's map is
   * mutated and returned.
   */
  public HashMap<String, List<String>> getCountrys(CharSequence str,
      Context mContext, HashMap<String, List<String>> strs) {
    strs.clear();
    sorts.clear();
    CountryHelper opCityHelper = new CountryHelper(mContext);
    SQLiteDatabase db = opCityHelper.getReadableDatabase();
    String selection = "county_name like ? ";
    // Substring match, e.g. "山" matches every county name that contains it.
    String[] selectionArgs = {"%"+str+"%"};
    Cursor c = db.query("region", null, selection,
        selectionArgs, null, null, "sort");
    while (c.moveToNext()) {
      String county = c.getString(c.getColumnIndex("county_name"));
      String sort = c.getString(c.getColumnIndex("sort"));
      if (!strs.containsKey(sort)) {
        List<String> countys = new ArrayList<String>();
        strs.put(sort, countys);
        sorts.add(sort);
      }
      strs.get(sort).add(county);
    }
    System.out.println("------------outMiao-------------size="
        + strs.size());
    return strs;
  }
}
