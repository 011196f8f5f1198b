/*
 * Turns birth dates and timestamps into display strings: an age in months, a count of days since
 * birth, and relative "ago" labels in minutes, hours, days, months or years. Each method splits
 * its input at fixed positions and separators, then compares it with the current Calendar time. It
 * expects year-month-day joined by "-", then one character at index 10, then hour:minute:second
 * joined by ":".
 */
package com.veldaria.android.tool;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MathAge {
	public static String getAge(String born) {
		String age = "";
		if (TextUtils.isEmpty(born)) {
			return age;
		}
		// Only the year and month count. A birth in month 3 of one year checked in month 1 of the
		// next gives 12 + 1 - 3 = 10, shown as "10月龄".
		String[] split = born.split("-");
		String yearStr = split[0];
		String monStr = split[1];
		String dateStr = split[2];
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMon = c.get(Calendar.MONTH) + 1;
		int curDate = c.get(Calendar.DATE);
		int year = Integer.valueOf(yearStr);
		int mon = Integer.valueOf(monStr);
		int date = Integer.valueOf(dateStr);
		// Counting months as year*12+month lets the difference cross year boundaries. A birth in
		// the current month or later yields "0月龄".
		int babyMoth = curYear * 12 + curMon - (year * 12 + mon);
		age = (babyMoth > 0 ? babyMoth + "月龄" : "0月龄");
		return age;
	}

	public static String getDays(String born) {
		String[] split = born.split("-");
		String yearStr = split[0];
		String monStr = split[1];
		String dateStr = split[2];

		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMon = c.get(Calendar.MONTH) + 1;
		int curDate = c.get(Calendar.DATE);
		int years = Integer.valueOf(yearStr);
		int mon = Integer.valueOf(monStr);
		int day = Integer.valueOf(dateStr);
		// The clone is set only to the birth date and keeps the current time of day. The gap is
		// therefore whole days apart from clock shifts, which Math.round absorbs.
		Calendar b = (Calendar) c.clone();
		b.set(years, mon - 1, day);

		// The +1 counts the birth day itself, so a birth yesterday gives round(86400000 /
		// 86400000) + 1 = 2, shown as "出生2天".
		return "出生" + (Math.round((c.getTimeInMillis() - b.getTimeInMillis()) / 86400000d) + 1) + "天";
	}

	/**
	 * 把时间截为 y-m-d
	 */
	public static String getDay(String dataTime) {

		return dataTime.substring(0, 10);
	}

	/**
	 * 把时间截为 h:m:s
	 */
	public static String getTime(String dateTime) {
		return dateTime.substring(11, dateTime.length());
	}

	@SuppressLint("SimpleDateFormat")
	public static String getCountTimeForStr(String dataTime) {
		Calendar c = Calendar.getInstance();
		long curMillis = c.getTimeInMillis();

		String oneStr = dataTime.substring(0, 10);
		String twoStr = dataTime.substring(11, dataTime.length());

		// 求出以毫秒为单位的时间差

		String[] split = oneStr.split("-");
		String yearStr = split[0];
		String monStr = split[1];
		String dayStr = split[2];
		String[] split1 = twoStr.split(":");
		String hourStr = split1[0];
		String minStr = split1[1];
		String secStr = split1[2];
		// Removing the separators lets one compact yyyyMMddHHmmss pattern parse the value.
		String milliStr = yearStr + monStr + dayStr + hourStr + minStr + secStr;
		System.out.println(milliStr);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// If parsing fails the value stays 0, so the gap is measured from the epoch, exceeds seven
		// days, and the input comes back unchanged.
		long millionSeconds = 0;
		try {
			millionSeconds = sdf.parse(milliStr).getTime();// 毫秒
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 判断时间关系
		long l = curMillis - millionSeconds;
		long hour = (curMillis - millionSeconds) / (60 * 60 * 1000);
		long min = ((curMillis - millionSeconds) / (60 * 1000));

		// 90 minutes ago gives min 90 and hour 1, so "1小时前". 72 hours gives days 3, so "3天前".
		// Seven days or more returns the original string.
		if (min < 60) {
			dataTime = min + "分钟前";
			return dataTime;
		} else if (hour < 24) {
			dataTime = hour + "小时前";
			return dataTime;
		} else {
			long days = hour / 24;
			if (days < 7) {
				dataTime = days + "天前";
				return dataTime;
			} else {
				long mouth = days / 30;
				return dataTime;
			}

		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String getCountTimeForStr(long time, String dataTime) {
		Calendar c = Calendar.getInstance();
		long curMillis = c.getTimeInMillis();

		// 求出以毫秒为单位的时间差

		long millionSeconds = time;// 毫秒

		// 判断时间关系
		long hour = (curMillis - millionSeconds) / (60 * 60 * 1000);
		long min = ((curMillis - millionSeconds) / (60 * 1000));

		// These are the same buckets, measured from epoch millis passed in directly. After seven
		// days or more, the caller's dataTime is returned as the label.
		if (min < 60) {
			dataTime = min + "分钟前";
		} else if (hour < 24) {
			dataTime = hour + "小时前";
		} else {
			long days = hour / 24;
			if (days < 7) {
				dataTime = days + "天前";
			}

		}
		return dataTime;
	}

	public static String getCountTime(String dataTime) {
		String countTime = "";
		Calendar c = Calendar.getInstance();
		// 当前系统时间
		int curYear = c.get(Calendar.YEAR);
		int curMon = c.get(Calendar.MONTH) + 1;
		int curDate = c.get(Calendar.DATE);
		int curHour = c.get(Calendar.HOUR_OF_DAY);
		int curMin = c.get(Calendar.MINUTE);
		int curSec = c.get(Calendar.SECOND);
		String oneStr = dataTime.substring(0, 10);
		String twoStr = dataTime.substring(11, dataTime.length());
		String[] split = oneStr.split("-");
		String yearStr = split[0];
		String monStr = split[1];
		String dayStr = split[2];
		int year = Integer.valueOf(yearStr).intValue();
		int mon = Integer.valueOf(monStr).intValue();
		int day = Integer.valueOf(dayStr).intValue();
		String[] split1 = twoStr.split(":");
		String hourStr = split1[0];
		String minStr = split1[1];
		String secStr = split1[2];
		int hour = Integer.valueOf(hourStr).intValue();
		int min = Integer.valueOf(minStr).intValue();
		int sec = Integer.valueOf(secStr).intValue();

		// This compares calendar fields, not elapsed time. 9:50 today seen at 10:05 differs in
		// hour and gives "1小时前". The last day of one month seen on the next gives "1个月前".
		if (year == curYear && mon == curMon && day == curDate) {
			if (hour == curHour) {
				countTime = curMin - min + "分钟前";
				return countTime;
			} else {
				countTime = curHour - hour + "小时前";
				return countTime;

			}

		} else if ((year == curYear) && (mon == curMon)) {
			countTime = curDate - day + "天前";
			return countTime;
		} else if (year == curYear) {
			countTime = curMon - mon + "个月前";
			return countTime;
		} else {
			countTime = curYear - year + "年前";
			return countTime;
		}

	}
}
