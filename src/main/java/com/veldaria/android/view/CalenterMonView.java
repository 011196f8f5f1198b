package com.veldaria.android.view;

import java.util.Calendar;
import java.util.GregorianCalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.veldaria.android.tool.CalenderConstant;

/**
 * One month page of the calendar: a weekday row, then the days in 7 columns starting at the
 * 1st's weekday, with the given day marked. Sizes come from CalenderConstant.
 */
public class CalenterMonView extends View {
	private static final String WEEK = "日一二三四五六";
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mYear;
	private int mMonth;
	private int mDay;

	public CalenterMonView(Context context) {
		super(context);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** month is 1-based. */
	public void setDayNums(int year, int month, int day) {
		mYear = year;
		mMonth = month;
		mDay = day;
		invalidate();
	}

	public int getYear() {
		return mYear;
	}

	public int getMonth() {
		return mMonth;
	}

	public int getDay() {
		return mDay;
	}

	/** Weekday of the day, 0 = Sunday. */
	public int getWeekDay() {
		return new GregorianCalendar(mYear, mMonth - 1, mDay).get(Calendar.DAY_OF_WEEK) - 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() / 7f;
		int hh = CalenderConstant.weekItemHigiht;
		int ch = CalenderConstant.monthViewItemHight;
		float dy = mPaint.getTextSize() / 3;
		mPaint.setColor(0xFF666666);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK.substring(i, i + 1), w * i + w / 2, hh / 2f + dy, mPaint);
		}
		Calendar c = new GregorianCalendar(mYear, mMonth - 1, 1);
		int first = c.get(Calendar.DAY_OF_WEEK) - 1;
		for (int d = 1; d <= c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
			int cell = first + d - 1;
			float x = w * (cell % 7) + w / 2;
			float y = hh + ch * (cell / 7) + ch / 2f;
			if (d == mDay) {
				mPaint.setColor(0xFF3CB371);
				canvas.drawCircle(x, y, Math.min(w, ch) / 2 - 2, mPaint);
				mPaint.setColor(0xFFFFFFFF);
			} else {
				mPaint.setColor(0xFF333333);
			}
			canvas.drawText(String.valueOf(d), x, y + dy, mPaint);
		}
	}
}
