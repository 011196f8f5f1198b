/*
 * Opens the SQLite file "coutry.db" at version 1 and exposes column names for a "region" table:
 * province, city and county ids and names, plus a sort key. onCreate issues no SQL, so "region"
 * exists only if the file already holds it.
 */
package com.veldaria.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CountryHelper extends SQLiteOpenHelper {

	public static final String DB_NAME="coutry.db";
	public static final String TABLE_NAME="region";
	public static final String PROVINCE_ID="province_id";
	public static final String PROVINCE_NAME="province_name";
	public static final String CITY_ID="city_id";
	public static final String CITY_NAME="city_name";
	public static final String COUNTY_ID="county_id";
	public static final String COUNTY_Name="county_name";
	public static final String SORT="sort";
	public CountryHelper(Context context) {
		// The version is given as the literal 1. Passing a higher number would make
		// SQLiteOpenHelper call onUpgrade when the file is opened.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	
}
