/*
 * Pager adapter for a list of ImageViews that opens PostDetailActivity through the given fragment
 * when a page is tapped. Pages are keyed by the view itself. Because getItemPosition returns
 * POSITION_NONE, the pager destroys and re-creates every page on each notifyDataSetChanged, so
 * listeners always read the current lists.
 */
package com.veldaria.android.adapters;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veldaria.android.activies.PostDetailActivity;
import com.veldaria.android.fragments.CircleFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Advert banner of the circle tab. Page i shows imageViews[i]; a tap opens its post. The fragment
 * refills imageViews and notifies, so every page is rebuilt then. It only appends to postid, so
 * the ids of the current adverts are the last imageViews.size() entries.
 */
public class ImageViewPagerAdapter2 extends PagerAdapter {
	private ArrayList<ImageView> imageViews;
	private CircleFragment fragment;
	private List<String> postid;

	public ImageViewPagerAdapter2(ArrayList<ImageView> imageViews, CircleFragment fragment, List<String> postid) {
		this.imageViews = imageViews;
		this.fragment = fragment;
		this.postid = postid;
	}

	@Override
	public int getCount() {
		return imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		// The ImageViews are new after a refill, so no old page is kept.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView iv = imageViews.get(position);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(fragment.getActivity(), PostDetailActivity.class);
				// The index is worked out at tap time from the current sizes. With 5 post ids and
				// 3 images, page 0 uses index 5 - 3 + 0 = 2 and page 2 uses 4. postid must hold at
				// least imageViews.size() entries.
				intent.putExtra("postId", postid.get(postid.size() - imageViews.size() + position));
				fragment.startActivity(intent);
			}
		});
		// A view can have only one parent, so destroyItem must remove it before the same position
		// is instantiated again.
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
