/*
 * Stand-in for the kankan wheel library's WheelView: a vertical picker drawing the items of its
 * StrericWheelAdapter around the current one, which sits in the middle band. A drag moves the current item by
 * whole rows, a tap picks the row under the finger, and the rows settle with the interpolator set. A cyclic
 * wheel wraps at both ends.
 */
package kankan.whee.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mItemHeight;
	private StrericWheelAdapter mAdapter;
	private int mCurrentItem;
	private boolean mCyclic;
	private Interpolator mInterpolator;
	private float mDownY, mOffset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
		mPaint.setTextAlign(Paint.Align.CENTER);
		mItemHeight = (int) (mPaint.getTextSize() * 2);
	}

	public void setAdapter(StrericWheelAdapter adapter) {
		mAdapter = adapter;
		mCurrentItem = 0;
		invalidate();
	}

	public void setCurrentItem(int index) {
		int count = mAdapter.getItemsCount();
		// A non-cyclic index out of range is clamped here to the first or last item, whereas the
		// kankan wheel leaves the current item unchanged.
		mCurrentItem = mCyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	public String getCurrentItemValue() {
		return mAdapter.getItem(mCurrentItem);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getHeight() / 2f;
		mPaint.setColor(0x22000000);
		canvas.drawRect(0, center - mItemHeight / 2f, getWidth(), center + mItemHeight / 2f, mPaint);
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getItemsCount();
		float baseline = center + mOffset - (mPaint.ascent() + mPaint.descent()) / 2;
		// One row more on each side, drawn while a drag shifts the rows.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = mCurrentItem + i;
			if (mCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(mAdapter.getItem(index), getWidth() / 2f, baseline + i * mItemHeight, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null) {
			return false;
		}
		float moved = event.getY() - mDownY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mOffset = moved;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// A drag of half a row or more moves by the rows dragged; less is a tap on a row.
			int rows = Math.abs(moved) < mItemHeight / 2f
					? Math.round((event.getY() - getHeight() / 2f) / mItemHeight)
					: Math.round(-moved / mItemHeight);
			if (!mCyclic) {
				rows = Math.max(-mCurrentItem, Math.min(rows, mAdapter.getItemsCount() - 1 - mCurrentItem));
			}
			setCurrentItem(mCurrentItem + rows);
			settle(moved + rows * mItemHeight);
			break;
		case MotionEvent.ACTION_CANCEL:
			settle(mOffset);
			break;
		}
		return true;
	}

	private void settle(float from) {
		ValueAnimator animator = ValueAnimator.ofFloat(from, 0);
		animator.setInterpolator(mInterpolator);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOffset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}
}
