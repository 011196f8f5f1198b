/*
 * Gives every screen shared setup and one reply path. onCreate fills the screen size, image
 * loader, city database and push fields, calls the subclass's addActivity, and registers a
 * connectivity receiver; onDestroy undoes both. Worker threads post their results to mHandler,
 * which runs on the main thread and hands each message to one of the abstract callbacks, so
 * subclasses may touch views there. A progress overlay is added straight to the window manager,
 * and a flag keeps it from being added or removed twice. The image display options and the fade-in
 * listener are shared with the adapters and fragments.
 */
package com.veldaria.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.veldaria.android.app.VeldaRiaApplication;
import com.veldaria.android.tool.CityDbTool;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.tool.NetWorkUitl;
import com.veldaria.android.view.CircularProgressView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Base of the screens. mHandler routes the replies: 6589 carries the HTTP body (or the failure
 * text) to jsonResolve / httpConnentFail, 33 goes to jsonResolveSucces and 35 to jsonResolveFail.
 * addActivity runs at the end of onCreate and removeActivity in onDestroy; netWorkStart runs when
 * the network comes back after being lost.
 */
public abstract class BaseActivity extends Activity {

	protected VeldaRiaApplication app;
	protected Toast mToast;
	protected WindowManager mWindowManager;
	// 屏幕宽高(px)
	protected int with;
	protected int height;
	protected CityDbTool cdt;
	// 加载更多进行中
	protected boolean isLoad = false;
	protected ImageLoader mil;
	protected ImageLoadingListener animateFirstListener;
	protected String device_token;
	protected PushAgent mPushAgent;

	/**
	 * Created on the first addProView and reused after that. isProViewShown records whether it is
	 * attached, so removeProView only removes what addProView added.
	 */
	private View proView;
	private boolean isProViewShown = false;
	/**
	 * Last connectivity state seen. The receiver compares each broadcast against it.
	 */
	private boolean isNetOpen;

	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every case casts obj to String. sendEmptyMessage leaves obj null, so a 33 or 35 sent
			// that way passes null to its callback.
			String jsonStr = (String) msg.obj;
			switch (msg.what) {
			case HttpUtilConsult.INTENT_DATE_FINISH:
				// A null body and the fixed failure text both count as a failed connection. Any
				// other text, even an error page, goes to jsonResolve.
				if (jsonStr == null || jsonStr.equals("网络访问连接失败")) {
					httpConnentFail(jsonStr);
				} else {
					jsonResolve(jsonStr);
				}
				break;
			case 33:
				jsonResolveSucces(jsonStr);
				break;
			case 35:
				jsonResolveFail(jsonStr);
				break;
			}
		}
	};

	// The sticky broadcast on registration sees no change, so only a reconnect calls netWorkStart.
	private BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean open = NetWorkUitl.isOPen(context);
			if (open && !isNetOpen) {
				netWorkStart();
			}
			// Stored on every broadcast, so each drop followed by a return calls netWorkStart
			// exactly once.
			isNetOpen = open;
		}
	};

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast holds only while the manifest names VeldaRiaApplication as the application
		// class.
		app = (VeldaRiaApplication) getApplication();
		// One toast with empty text, made once, so callers can change its text and show it again
		// instead of building a new toast each time.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		mWindowManager = getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		// Pixel width in the orientation at creation time. addProView sizes the overlay from it.
		with = dm.widthPixels;
		height = dm.heightPixels;
		mil = ImageLoader.getInstance();
		animateFirstListener = new AnimateFirstDisplayListener();
		cdt = CityDbTool.getInstance();
		mPushAgent = PushAgent.getInstance(this);
		device_token = UmengRegistrar.getRegistrationId(this);
		// Runs after every field above is set, so a subclass's addActivity can already use app.
		addActivity();
		isNetOpen = NetWorkUitl.isOPen(this);
		// The receiver refers to this activity, so it must be unregistered in onDestroy.
		registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onDestroy() {
		// Deregisters the subclass first, then drops the receiver and any overlay still attached.
		// A view left in the window manager would outlive the activity.
		removeActivity();
		unregisterReceiver(netReceiver);
		removeProView();
		super.onDestroy();
	}

	protected DisplayImageOptions getDisplayImageOptions(int drawableRes) {
		return displayImageOptions(drawableRes);
	}

	/**
	 * Package-private and static, so BaseCurAdapter and BaseFragment build the same options
	 * without an activity. One drawable covers loading, an empty URI and failure, and images are
	 * cached both in memory and on disk.
	 */
	static DisplayImageOptions displayImageOptions(int drawableRes) {
		return new DisplayImageOptions.Builder().showImageOnLoading(drawableRes)
				.showImageForEmptyUri(drawableRes).showImageOnFail(drawableRes)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * 显示加载进度窗口，已显示时不重复添加
	 */
	protected void addProView() {
		if (isProViewShown) {
			return;
		}
		if (proView == null) {
			proView = new CircularProgressView(this);
		}
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// A square a third of the screen width on each side. For example, a screen 1080 px wide
		// gives a 360 x 360 overlay.
		params.width = with / 3;
		params.height = with / 3;
		params.format = PixelFormat.TRANSLUCENT;
		params.gravity = Gravity.CENTER;
		// Not focusable and not touch-modal, so keys and touches outside the overlay still reach
		// the activity underneath.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		mWindowManager.addView(proView, params);
		isProViewShown = true;
	}

	/**
	 * 移除加载进度窗口，未显示时什么也不做
	 */
	protected void removeProView() {
		if (isProViewShown) {
			mWindowManager.removeView(proView);
			isProViewShown = false;
		}
	}

	/**
	 * 设置窗口背景透明度
	 */
	protected void backgroundAlpha(float alpha) {
		// Sets the alpha of the whole activity window, from 0 (transparent) to 1 (opaque). The
		// value stays until it is set again.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * "yyyy-MM-dd" 开头的日期对应的星期，如 "星期一"
	 */
	protected String getWeekNumOfYear(String date) {
		// Indexed by Calendar.DAY_OF_WEEK minus one, because that field runs from 1 for Sunday to
		// 7 for Saturday.
		String[] weeks = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar c = Calendar.getInstance();
		try {
			// parse reads only the leading yyyy-MM-dd part, so trailing text such as a time is
			// ignored. The formatter is lenient by default, so out-of-range fields roll over
			// instead of failing. A new formatter per call keeps one SimpleDateFormat from being
			// shared across threads.
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (ParseException e) {
			// An unparseable start gives an empty string instead of an exception.
			return "";
		}
		return weeks[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * Fades an image in the first time its URI is shown.
	 */
	static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so every listener instance in activities, adapters and fragments shares this
		 * record, and it lasts for the life of the process. The list is synchronized so concurrent
		 * contains and add calls stay consistent. It only ever grows.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap means nothing loaded, so neither the scale type nor the record
			// changes.
			if (loadedImage != null) {
				// The target view must be an ImageView. Any other view throws ClassCastException
				// here.
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 0);
					// The URI is recorded after animating, so each URI is animated only on its
					// first display in the process.
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Called at the end of onCreate.
	 */
	public abstract void addActivity();

	/**
	 * Called first in onDestroy, before the receiver and overlay are released.
	 */
	public abstract void removeActivity();

	/**
	 * Receives a successful HTTP body on the main thread.
	 */
	public abstract void jsonResolve(String jsonStr);

	/**
	 * Receives the obj of message 33, which is null when the message was sent with
	 * sendEmptyMessage.
	 */
	public abstract void jsonResolveSucces(String jsonStr);

	public abstract void jsonResolveFail(String jsonStr);

	/**
	 * Receives either null or the fixed failure text.
	 */
	public abstract void httpConnentFail(String jsonStr);

	/**
	 * Called only when connectivity changes from closed to open. It is never called for the state
	 * seen at creation.
	 */
	public abstract void netWorkStart();
}
