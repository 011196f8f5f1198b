/*
 * Holds one database, "USER". Its "user" table keeps user fields as columns next to an
 * autoincrement _id: uid, username, mobile, nickname, current baby id, access token, sex, avatar
 * thumbnail and city code. The public constants give other code the same column names.
 */
package com.veldaria.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDbHelper extends SQLiteOpenHelper {

	public static final String NAME = "USER";
	public static final String TABLE_NAME = "user";
	public static final String USER_ID = "uid";
	public static final String USERNAME = "username";
	public static final String MOBILE = "mobile";
	public static final String NICKNAME = "nickname";
	public static final String CURRENT_BABY_ID = "current_baby_id";
	public static final String ACCESS_TOKEN = "access_token";
	public static final String SEX = "sex";
	public static final String AVATAR_THUMB = "avatar_thumb";
	public static final String CITY_CODE = "city_code";

	public UserDbHelper(Context context) {
		super(context, NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The statement is built from the same constants that callers use to read the columns. A
		// renamed constant changes the column only in a newly created database, because onCreate
		// runs only when the file is first made.
		String sql = "create table " + TABLE_NAME + " (_id integer primary key autoincrement," + USER_ID+ " vachar,"+USERNAME+" vacher,"+
				MOBILE + " vacher," + NICKNAME + " vacher," + CURRENT_BABY_ID
				+ " vacher," + ACCESS_TOKEN + " vacher," + SEX + " vacher,"
				+ AVATAR_THUMB + " vacher," + CITY_CODE + " vacher)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
