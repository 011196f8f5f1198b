/*
 * Opens the SQLite database "API" at version 1. The first time the file is created, it builds one
 * table "api" with an autoincrement _id and two text columns, one for an image and one for a URL.
 */
package com.veldaria.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ApiDbHelper extends SQLiteOpenHelper {

/**
 * SQLiteOpenHelper calls onCreate only when the database file does not yet exist. Raising this
 * number makes it call onUpgrade on the next open instead.
 */
private static int version = 1;
private static final String NAME="API";

private static final String TABLE_NAME="api";
 private static final String IMG_API="img_api";
 
 private static final String URL_API="url_api";
 
public ApiDbHelper(Context context) {
	super(context, NAME, null, version);
}

@Override
public void onCreate(SQLiteDatabase db) {
	String sql="Create table "+TABLE_NAME+"(_id integer primary key autoincrement,"+IMG_API+" vachar,"+URL_API+" vachar )";
	db.execSQL(sql);
	
}

@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
}


}
