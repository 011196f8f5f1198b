/*
 * Stores and loads rows of one user table through UserDbHelper, keyed by uid. setUserDate looks up
 * the uid and then inserts a new row or updates the existing one. findUserDate reads one row back
 * into a User. Each call opens its own helper and database, so the singleton holds no state.
 */
package com.veldaria.android.tool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.veldaria.android.bean.User;
import com.veldaria.android.db.UserDbHelper;

public class UserDbTool {
	private static UserDbTool istance = new UserDbTool();

	private UserDbTool() {

	}

	public static UserDbTool getIstance() {
		return istance;
	}

	/**
	 * 把用户信息添加到数据库
	 *
	 * @param user    用户对象
	 * @param mContext 上下文对象
	 */
	public void setUserDate(User user, Context mContext) {
		// 通过SQLiteOpenHelper对象创建数据库
		UserDbHelper helper = new UserDbHelper(mContext);

		// 通过helper对象得到可以对数据库进行读写操作的SQLiteDatabase对象。有可能执行耗时操作，不建议在主线程中进行
		SQLiteDatabase db = helper.getWritableDatabase();

		// 查询,判断数据库中是否有数据。
		Cursor c = db.query("user", null, "uid=?",
				new String[]{user.getId()}, null, null, null);
		// No row has this uid yet, so a new one is inserted. Only non-empty fields go into it, and
		// the rest are left out of the insert.
		if (!c.moveToNext()) {
			ContentValues values = new ContentValues();
			values.put("uid", user.getId());
			// TextUtils.isEmpty treats both null and "" as empty, so either value skips the
			// column.
			if (!TextUtils.isEmpty(user.getUsername())) {
				values.put("username", user.getUsername());
			}
			if (!TextUtils.isEmpty(user.getNickname())) {
				values.put("nickname", user.getNickname());
			}

			if (!TextUtils.isEmpty(user.getMobile())) {
				values.put("mobile", user.getMobile());
			}
			if (!TextUtils.isEmpty(user.getCurrent_baby_id())) {
				values.put("current_baby_id", user.getCurrent_baby_id());
			}
			if (!TextUtils.isEmpty(user.getAccess_token())) {
				values.put("access_token", user.getAccess_token());
			}
			if (!TextUtils.isEmpty(user.getSex())) {
				values.put("sex", user.getSex());
			}

			if (!TextUtils.isEmpty(user.getAvatar_thumb())) {
				values.put("avatar_thumb", user.getAvatar_thumb());
			}
			if (!TextUtils.isEmpty(user.getCity_code())) {
				values.put("city_code", user.getCity_code());
			}
			db.insert("user", null, values);
		} else {
			// Updates write only non-empty fields, so an empty value never clears a stored one.
			// uid is rewritten with its own value.
			ContentValues values = new ContentValues();
			values.put("uid", user.getId());
			if (!TextUtils.isEmpty(user.getUsername())) {
				values.put("username", user.getUsername());
			}
			if (!TextUtils.isEmpty(user.getNickname())) {
				values.put("nickname", user.getNickname());
			}

			if (!TextUtils.isEmpty(user.getMobile())) {
				values.put("mobile", user.getMobile());
			}
			if (!TextUtils.isEmpty(user.getCurrent_baby_id())) {
				values.put("current_baby_id", user.getCurrent_baby_id());
			}
			if (!TextUtils.isEmpty(user.getAccess_token())) {
				values.put("access_token", user.getAccess_token());
			}
			if (!TextUtils.isEmpty(user.getSex())) {
				values.put("sex", user.getSex());
			}

			if (!TextUtils.isEmpty(user.getAvatar_thumb())) {
				values.put("avatar_thumb", user.getAvatar_thumb());
			}
			if (!TextUtils.isEmpty(user.getCity_code())) {
				values.put("city_code", user.getCity_code());
			}

			db.update("user", values, "uid=?", new String[]{user.getId()});
		}
		db.close();
	}

	/**
	 * 从数据库获取用户信息
	 *
	 * @param userId   用户id
	 * @param mContext 上下文对象
	 * @return 查询结果对象
	 */
	public User findUserDate(String userId, Context mContext) {
		// 通过SQLiteOpenHelper对象创建数据库
		UserDbHelper helper = new UserDbHelper(mContext);

		// 通过helper对象得到可以对数据库进行读写操作的SQLiteDatabase对象。有可能执行耗时操作，不建议在主线程中进行
		SQLiteDatabase db = helper.getReadableDatabase();

		// 查询,判断数据库中是否有数据。
		Cursor c;
		// With no id the query has no filter, so the first row the table returns is used.
		if (TextUtils.isEmpty(userId)) {
			c = db.query("user", null, null, null, null, null, null);
		} else {
			// uid=? binds userId as a selection argument rather than splicing it into the SQL
			// text.
			c = db.query("user", null, "uid=?", new String[]{userId}, null, null, null);
		}
		User localUser = null;
		// When no row matches, localUser stays null and null is returned.
		if (c.moveToNext()) {
			// Columns are looked up by name, so the reads do not depend on column order in the
			// table.
			String username = c.getString(c.getColumnIndex("username"));
			String mobile = c.getString(c.getColumnIndex("mobile"));
			String nickname = c.getString(c.getColumnIndex("nickname"));
			String current_baby_id = c.getString(c.getColumnIndex("current_baby_id"));
			String access_token = c.getString(c.getColumnIndex("access_token"));
			String sex = c.getString(c.getColumnIndex("sex"));
			String avatar_thumb = c.getString(c.getColumnIndex("avatar_thumb"));
			String city_code = c.getString(c.getColumnIndex("city_code"));
			String uid = c.getString(c.getColumnIndex("uid"));
			// This uses the nine-argument User constructor, so the argument order must match its
			// parameters.
			localUser = new User(uid, mobile, nickname, current_baby_id, sex, null, avatar_thumb, city_code, null);
			c.close();
			db.close();

		}

		return localUser;
	}

}
