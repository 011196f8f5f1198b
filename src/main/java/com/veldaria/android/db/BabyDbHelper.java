/*
 * Defines the SQLite database "baby_db" at version 1 and its one table, "baby". The public
 * column-name constants let other code query the same names. onCreate creates the table the first
 * time the file is opened.
 */
package com.veldaria.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BabyDbHelper extends SQLiteOpenHelper {
	public static final String DB_NAME="baby_db";
	public static final int version=1;
	
	public static final String TABLE_NAME="baby";
	/**
	 * The key column is named "_id" because Android's cursor adapters need that column name to
	 * identify rows.
	 */
	public static final String BABY_ID="_id";
	public static final String BABY_NAME="name";
	public static final String BABY_IMG="img";
	public static final String BABY_BORN="born";
 	public static final String BABY_LASTVACC="lastVacc";


	public BabyDbHelper(Context context) {
		super(context, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table "+TABLE_NAME+"("+BABY_ID+" Integer primary key autoincrement,"+BABY_NAME+" vachar,"+BABY_IMG+" vachar,"+BABY_BORN+" vachar,"+BABY_LASTVACC+" vachar)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
