package com.veldaria.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar, one letter per group. Touching or dragging over letter i reports index i.
 */
public class LetterView extends View {
	public interface OnLetterChangeListener {
		void onLetterChange(int selectedIndex);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mLetters = "";
	private int mSelected = -1;
	private int mTouched = -1;
	private OnLetterChangeListener mListener;

	public LetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setLetterChangeListener(OnLetterChangeListener l) {
		mListener = l;
	}

	public void setLetter(String letters) {
		mLetters = letters == null ? "" : letters;
		mSelected = -1;
		invalidate();
	}

	/** Highlights letter index; values outside the letters are ignored. */
	public void setSelectedIndex(int index) {
		if (index >= 0 && index < mLetters.length() && index != mSelected) {
			mSelected = index;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = mLetters.length();
		float h = (float) getHeight() / Math.max(n, 1);
		for (int i = 0; i < n; i++) {
			mPaint.setColor(i == mSelected ? 0xFF3CB371 : 0xFF666666);
			canvas.drawText(mLetters.substring(i, i + 1), getWidth() / 2f, h * i + (h + mPaint.getTextSize()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mTouched = -1;
		}
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			int i = (int) (event.getY() * mLetters.length() / getHeight());
			if (i >= 0 && i < mLetters.length() && i != mTouched) {
				mTouched = i;
				mSelected = i;
				invalidate();
				if (mListener != null) {
					mListener.onLetterChange(i);
				}
			}
		}
		return true;
	}
}
