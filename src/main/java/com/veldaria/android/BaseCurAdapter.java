/*
 * Holds what every list adapter needs, set up in the constructor from the given context. It adds a
 * loader and fade-in listener that share the process-wide image cache and shown-URI record with
 * the activities.
 */
package com.veldaria.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Base of the list adapters: context, inflater, the shared image loader and its display options.
 */
public abstract class BaseCurAdapter extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater inflater;
	protected ImageLoader mil = ImageLoader.getInstance();
	/**
	 * Each adapter gets its own listener, but all of them share the static URI list, so an image
	 * already faded in on one screen is not faded again on another.
	 */
	protected ImageLoadingListener animateFirstListener = new BaseActivity.AnimateFirstDisplayListener();

	public BaseCurAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	protected DisplayImageOptions getDisplayImageOptions(int drawableRes) {
		return BaseActivity.displayImageOptions(drawableRes);
	}
}
