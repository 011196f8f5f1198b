/*
 * Pager adapter that shows a fixed list of ImageViews as pages and opens VaccSerDetailActivity
 * when a page is tapped. instantiateItem attaches the view for a position to the pager container
 * and returns that same view as the page key. isViewFromObject compares that key by identity, and
 * destroyItem detaches the view again.
 */
package com.veldaria.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veldaria.android.activies.VaccSerDetailActivity;

import java.util.List;

/**
 * Banner of recommended service notices. Page i shows ivs[i]; a tap opens that notice, whose id is
 * ids[i], the way the notice list below the banner does.
 */
public class ImageViewPagerAdapter extends PagerAdapter {
	/**
	 * Same order as ids. ids needs at least as many entries as ivs, or a tap on a later page
	 * throws IndexOutOfBoundsException.
	 */
	private List<ImageView> ivs;
	private Context mContext;
	private List<String> ids;

	public ImageViewPagerAdapter(List<ImageView> ivs, Context mContext, List<String> ids) {
		this.ivs = ivs;
		this.mContext = mContext;
		this.ids = ids;
	}

	@Override
	public int getCount() {
		return ivs.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The listener is set again each time the page is created, and the captured position means
		// page 2 always sends ids.get(2).
		ImageView iv = ivs.get(position);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VaccSerDetailActivity.class);
				intent.putExtra("bean", ids.get(position));
				mContext.startActivity(intent);
			}
		});
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
