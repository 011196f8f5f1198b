package com.veldaria.android.tool;

import java.util.Calendar;

public class CalendarTool {

	private static CalendarTool instance;

	public static CalendarTool getIstance() {
		if (instance == null) {
			instance = new CalendarTool();
		}
		return instance;
	}

	/**
	 * 某天是当年的第几周，month从1开始
	 */
	public int getWeekNumOfYear(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, day);
		return c.get(Calendar.WEEK_OF_YEAR);
	}
}
