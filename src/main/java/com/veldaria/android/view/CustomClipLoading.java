/*
 * Loops a clip animation. A background thread raises a counter by 200 every 20 ms and posts a
 * message each time, and a main-thread Handler applies the counter as the level of the
 * ClipDrawable from the inflated layout. The thread starts as soon as the view is constructed and
 * runs until stop() clears the flag.
 */
package com.veldaria.android.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaria.android.R;

public class CustomClipLoading extends FrameLayout {
	private int mProgress = 0;
	private static final int MAX_PROGRESS = 10000;
	private ClipDrawable mClipDrawable;
	private boolean running;
	
	public CustomClipLoading(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CustomClipLoading(Context context) {
		this(context, null, 0);
	}

	public CustomClipLoading(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.custom_loading, null);
		addView(view);

		ImageView imageView = (ImageView) this.findViewById(R.id.iv_progress);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mClipDrawable = (ClipDrawable) imageView.getDrawable();
		TextView tv = new TextView(context);
		tv.setText("加载中....");
		tv.setTextColor(context.getResources().getColor(R.color.lvse));
		tv.setTextSize(context.getResources().getDimension(R.dimen.size14sp));
		tv.setGravity(Gravity.CENTER);

		new Thread(r).start();
	}
	

	/**
	 * The no-argument Handler binds to the looper of the thread constructing the view. As a field
	 * initializer it already exists when init starts the worker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0x123) {
				mClipDrawable.setLevel(mProgress);
			}
		}
	};

	Runnable r = new Runnable() {
		
		@Override
		public void run() {
			running = true;
			while (running) {
				handler.sendEmptyMessage(0x123);
				// The reset comes after the send, so 10200 is posted once before the counter wraps
				// to 200. A cycle is about 52 steps, roughly one second.
				if (mProgress > MAX_PROGRESS) {
					mProgress = 0;
				}
				mProgress += 200;
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * The worker leaves its loop at its next check of the flag, within about 20 ms.
	 */
	public void stop(){
		mProgress = 0;
		running = false;
	}
}
