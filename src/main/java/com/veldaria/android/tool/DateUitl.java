package com.veldaria.android.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUitl {

	private static final String PATTERN = "yyyy-MM-dd";

	/**
	 * "yyyy-MM-dd" 开头的日期转为当天零点的毫秒数，无法解析时返回0
	 */
	public static long getStringToDate(String date) {
		try {
			return new SimpleDateFormat(PATTERN).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 今天的日期 "yyyy-MM-dd"
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat(PATTERN).format(new Date());
	}
}
