/*
 * Pages through every month from 1901 to 2099, one month per page, while only ever creating five
 * month views that are reused in turn. A page position maps to a year and a month by dividing by
 * 12 and taking the remainder; getDayPosition does the reverse. Callers can set resetPending so
 * that the next page created clears the container, and the next three destroyItem calls are then
 * skipped because those views are already gone.
 */
package com.veldaria.android.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.veldaria.android.view.CalenterMonView;

import java.util.ArrayList;
import java.util.List;

public class CalenterViewPagerAdapter extends PagerAdapter {
	private Context context;
	private List<CalenterMonView> views;
	private boolean removalSuppressed=false;
	/**
	 * This field is set from outside the class; instantiateItem reads it and clears it.
	 */
	public boolean resetPending=false;
	public static final int minYear=1901;
	public static final int maxYear=2099;
	public static final int minMon=1;
	public static final int maxMon=12;
	/**
	 * Counts down the destroyItem calls still to be skipped after a reset, starting at 3.
	 */
	private int count=3;
	private int day;
	public CalenterViewPagerAdapter(Context context,int day) {
		super();
		this.context=context;
		this.day=day;
		views=new ArrayList<CalenterMonView>();
		// Five views are shared across all pages: page p uses slot p % 5. Pages that are less than
		// five apart therefore never share a view.
		for (int i=0; i<5; i++) {
			CalenterMonView view=new CalenterMonView(context);
			views.add(view);
		}
	}

	@Override
	public int getCount() {
		// Gives (2099 - 1901) * 12 + 12 = 2388 pages, which is one page for each month from
		// January 1901 to December 2099.
		return (maxYear-minYear)*maxMon+maxMon;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0==arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// After a reset, skip the next three removals since all views were already removed
		if (removalSuppressed) {
			count--;
			if (count==0) {
				count=3;
				removalSuppressed=false;
			}
		}
		else {
			// Removes the view in the slot for this position; that view may already have been
			// reassigned to a page five positions away.
			CalenterMonView monthView=views.get(position%views.size());
			container.removeView(monthView);
		}
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		CalenterMonView monthView=views.get(position%views.size());
		Log.e("datass", position+"");
		// Rebinds the reused view to this page's month. For example, position 1370 gives year 1370
		// / 12 + 1901 = 2015 and month 1370 % 12 + 1 = 3.
		monthView.setDayNums(position/maxMon+minYear, position%maxMon+1, day);
		// When resetPending is set, the next instantiate clears the container and makes destroyItem
		// skip its next three removals.
		if (resetPending) {
			container.removeAllViews();
			resetPending=false;
			removalSuppressed=true;
		}
		// Adds the view after any reset, so it is never removed by that removeAllViews call.
		container.addView(monthView);
		return monthView;
	}
	
	public int getDayPosition(int year,int month){
		// Inverse of the mapping in instantiateItem: year 2015, month 3 gives 114 * 12 + 2 = 1370.
		return (year-minYear)*maxMon+month-1;
	}
	
	public CalenterMonView getViewForPosition(int position) {
		return views.get(position%views.size());
	}
}
