/*
 * Gives fragments the same image loader, fade-in listener and display options as the activities.
 */
package com.veldaria.android;

import android.app.Activity;
import android.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.veldaria.android.app.VeldaRiaApplication;

/**
 * Base of the fragments: the application, the shared image loader and its display options.
 */
public class BaseFragment extends Fragment {

	protected VeldaRiaApplication app;
	protected ImageLoader mil = ImageLoader.getInstance();
	protected ImageLoadingListener animateFirstListener = new BaseActivity.AnimateFirstDisplayListener();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// app stays null until this runs, so field initializers and constructors must not use it.
		// The cast assumes VeldaRiaApplication is the application class.
		app = (VeldaRiaApplication) activity.getApplication();
	}

	protected DisplayImageOptions getDisplayImageOptions(int drawableRes) {
		return BaseActivity.displayImageOptions(drawableRes);
	}
}
