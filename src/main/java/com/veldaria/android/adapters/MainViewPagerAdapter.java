/*
 * Pager adapter over a fixed list of container views. instantiateItem adds the view at a position
 * to the pager and returns it as its key, and destroyItem removes it again. A view can have only
 * one parent, so it must be removed before the pager asks for that position again.
 */
package com.veldaria.android.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over the four tab containers of MainActivity. The fragments are put into the containers by
 * MainActivity, so this adapter only adds and removes the given views.
 */
public class MainViewPagerAdapter extends PagerAdapter {
	private List<View> views;

	public MainViewPagerAdapter(List<View> views, Context context) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
