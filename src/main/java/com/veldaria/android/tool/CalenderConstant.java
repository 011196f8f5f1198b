/*
 * Holds calendar layout sizes as static fields that init fills from the display metrics and
 * dimension resources. Until init runs with an Activity, every field is 0.
 */
package com.veldaria.android.tool;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.veldaria.android.R;

public final class CalenderConstant {

  /**
   * 屏幕的高度
   */
  public static int sreenHight;
  /**
   * 屏幕的宽度
   */
  public static int sreenWith;

  /**
   * 日历上一周周日期的宽度
   */
  public static int weekItemWith;
  /**
   * 日历上一周周日期的高度
   */
  public static int weekItemHigiht;
  /**
   * 日历上一天的高度
   */
  public static int monthViewItemHight;
  /**
   * 整个view的高度
   */
  public static int monthViewHight;

  /**
   * 初始化一些组件大小
   * 
   * @param activity
   */
  public static final void init(Activity activity) {
    DisplayMetrics dm = new DisplayMetrics();
    // 获得屏幕宽高
    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    sreenWith = dm.widthPixels;
    sreenHight = dm.heightPixels;
    // Integer division truncates: a 1080 px wide screen gives 154 px per weekday column, leaving 2
    // px unused.
    weekItemWith = sreenWith / 7;
    weekItemHigiht = activity.getResources().getDimensionPixelSize(R.dimen.kaka_25_dip);
    monthViewItemHight = activity.getResources().getDimensionPixelSize(R.dimen.kaka_40_dip);
    // Room for six week rows of the day-cell height, which is the most rows any month's grid can
    // need.
    monthViewHight = monthViewItemHight * 6;
  }

}
