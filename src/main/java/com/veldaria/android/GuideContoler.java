/*
 * Drives a guide pager. The constructor looks up the pager and the indicator row in the activity's
 * layout, so setContentView must run first. setView then builds one dot per page, installs the
 * adapter, and keeps the dots in step with the selected page.
 */
package com.veldaria.android;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veldaria.android.adapters.MainViewPagerAdapter;
import com.veldaria.android.app.VeldaRiaApplication;

import java.util.List;

/**
 * Pages the guide views through vp_guide and keeps one dot per page in vp_indicate, the current
 * page's dot selected.
 */
public class GuideContoler {

	private Activity activity;
	private ViewPager vPager;
	private LinearLayout llIndicate;

	public GuideContoler(Activity activity, VeldaRiaApplication app) {
		this.activity = activity;
		vPager = (ViewPager) activity.findViewById(R.id.vp_guide);
		llIndicate = (LinearLayout) activity.findViewById(R.id.vp_indicate);
	}

	public void setView(final List<View> views) {
		// Clearing first keeps the dot count equal to the page count when setView is called again.
		llIndicate.removeAllViews();
		for (int i = 0; i < views.size(); i++) {
			ImageView iv = new ImageView(activity);
			iv.setPadding(5, 0, 5, 0);
			llIndicate.addView(iv);
		}
		vPager.setAdapter(new MainViewPagerAdapter(views, activity));
		vPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		// The page-change listener does not fire for the starting page, so the first dot is
		// selected here.
		selectDot(0);
	}

	private void selectDot(int position) {
		// Every dot is reset on each call, so exactly one shows the selected image.
		for (int i = 0; i < llIndicate.getChildCount(); i++) {
			((ImageView) llIndicate.getChildAt(i)).setImageResource(i == position
					? R.drawable.guide_page_pagecontrol_sel : R.drawable.guide_page_pagecontrol_nor);
		}
	}
}
