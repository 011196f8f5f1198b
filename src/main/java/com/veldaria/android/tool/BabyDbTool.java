/*
 * Static helpers over the "baby" table of BabyDbHelper, with rows keyed by the _id column. Each
 * call opens its own helper and database and looks up the row by the baby's id as a string.
 */
package com.veldaria.android.tool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veldaria.android.bean.HomeBaby;
import com.veldaria.android.db.BabyDbHelper;

public class BabyDbTool {

  /**
   * 插入宝宝条目
   * 
   * @param baby
   */
  public static void insert(HomeBaby baby,Context mContext) {
    BabyDbHelper helper = new BabyDbHelper(mContext);
    SQLiteDatabase db = helper.getWritableDatabase();
    String selection = "_id=?";
    String[] selectionArgs = {String.valueOf(baby.getId())};
    Cursor c = db.query("baby", null, selection, selectionArgs,
        null, null, null);
    // An insert happens only when no row with this _id exists, so calling this again for the same
    // baby leaves the table unchanged.
    if (!c.moveToNext()) {// 不存在该宝宝数据、则进行插入
      ContentValues values = new ContentValues();
      db.insert("baby", null, values);
    }
    c.close();
    db.close();
  }
  
  public static HomeBaby getBaby(Context mContext,String babyID){
    BabyDbHelper helper = new BabyDbHelper(mContext);
    SQLiteDatabase db = helper.getReadableDatabase();
    String selection = "_id=?";
    // babyID is passed as given, so it must match the stored _id text form.
    String[] selectionArgs = {babyID};
    Cursor c = db.query("baby", null, selection, selectionArgs,
            null, null, null);
    HomeBaby baby = null;
    // Only the first matching row is read.
    if (c.moveToNext()) {
      String name = c.getString(c.getColumnIndex("name"));
      String born = c.getString(c.getColumnIndex("born"));
      String img = c.getString(c.getColumnIndex("img"));
      String last_vacc = c.getString(c.getColumnIndex("lastVacc"));
    }
    
    return baby;
  }
}
