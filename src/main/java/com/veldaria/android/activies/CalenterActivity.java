/*
 * Shows a month calendar in a ViewPager, with the action-bar title tracking the displayed year and
 * month. onCreate initializes CalenderConstant, inflates the layout and calls initView. initView
 * finds the views and records today's date. It then titles the bar and opens the pager on the
 * current month's page. Each later page selection retitles the bar from that page's month view.
 */
package com.veldaria.android.activies;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import com.veldaria.android.R;
import com.veldaria.android.adapters.CalenterViewPagerAdapter;
import com.veldaria.android.tool.CalendarTool;
import com.veldaria.android.tool.CalenderConstant;
import com.veldaria.android.view.CalenterMonView;

public class CalenterActivity extends Activity {
	private View btnBack,btnSearch;
	private TextView tvTitle;
	private ViewPager pager;
	private int curDay;
	private CalenterViewPagerAdapter adapter;
	private int curYear;
	private int curMonth;
	private int curWeekday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CalenderConstant.init(this);
		setContentView(R.layout.activity_calenter);
		initView();
	}

	private void initView() {
		initid();
		// Must run before initActionBar and initViewPager, which read curDay, curYear and curMonth.
		initCurrTime();
		initActionBar();
		initViewPager();
	}

	private void initViewPager() {
		pager = (ViewPager) findViewById(R.id.vPager_calenter);
		// The adapter receives today's day of month; getDayPosition turns the current year and
		// month into the page index to open on.
		adapter = new CalenterViewPagerAdapter(this, curDay);
		pager.setAdapter(adapter);
		pager.setCurrentItem(adapter.getDayPosition(curYear, curMonth));
		pager.setOnPageChangeListener(pagerChangeListener);

	}

	private ViewPager.OnPageChangeListener pagerChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Year and month are read from the month view that now owns the selected page.
			CalenterMonView monView = adapter.getViewForPosition(position);
			int year = monView.getYear();
			int month = monView.getMonth();
			int day = monView.getDay();
			monView.getWeekDay();
			CalendarTool.getIstance().getWeekNumOfYear(year, month,
					day);
			tvTitle.setText(year+"年"+month+"月");
		}
	};

	private void initActionBar() {
		// The month the pager opens on; onPageSelected follows each change.
		tvTitle.setText(curYear+"年"+curMonth+"月");
		btnSearch.setVisibility(View.GONE);
	}

	private void initid() {
		btnBack = findViewById(R.id.action_bar_back);
		btnSearch = findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		btnBack.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == btnBack) {
				finish();
			}
		}
	};

	private void initCurrTime() {
		// setToNow fills the fields in the device's current time zone.
		Time time = new Time();
		time.setToNow();
		curYear = time.year;
		// Time.month counts from 0, so the +1 gives 1 to 12: month 0 becomes 1.
		curMonth = time.month + 1;
		curDay = time.monthDay;
		curWeekday = time.weekDay;
	}
	
	

}
