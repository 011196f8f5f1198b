/*
 * Stacks three children in a FrameLayout to form a loading indicator: a ProgressBar spinning an
 * indeterminate rotate drawable, an ImageView playing a frame animation over it, and a caption
 * pinned to the bottom. Each measure pass resizes the image before the normal FrameLayout
 * measuring runs.
 */
package com.veldaria.android.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldaria.android.R;

public class CircularProgressView extends FrameLayout {

	private ProgressBar bg;

	private ImageView pg;

	public CircularProgressView(Context context) {
		this(context, null);
	}

	public CircularProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularProgressView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		bg = new ProgressBar(context);
		bg.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.rotate_progress_white));
		bg.setMax(10000);
		addView(bg);

		AnimationDrawable ad = (AnimationDrawable) getResources().getDrawable(
				R.drawable.snailanim);
		pg = new ImageView(context);
		pg.setImageDrawable(ad);
		ad.start();
		addView(pg);
		
		
		TextView tView = new TextView(context);
		tView.setText("等等我..");
		tView.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		tView.setTextSize(13);
		tView.setTextColor(getResources().getColor(R.color.lvse));
		// Gravity pins the caption to the bottom edge, so this bottom padding lifts it clear of
		// that edge.
		tView.setPadding(0, 0, 0, 30);
		addView(tView);
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size comes from the previous pass because super.onMeasure runs afterwards: a 300 by
		// 300 view gives a 200 by 200 image, and the first pass gives 0 by 0.
		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
				getMeasuredWidth() / 3 * 2, getMeasuredHeight() / 3 * 2);
		lp2.gravity = Gravity.CENTER;
		lp2.setMargins(0, -15, 0, 0);
		pg.setLayoutParams(lp2);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	
}
