package com.veldaria.android.view;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Shared body of the five pull-down refresh / load-more lists. Each list owns one header row
 * (the pull-down part, followed by the subclass's own head content) and one footer row (the
 * load-more text). Load more fires when an upward scroll stops on the last row, so it still
 * works after a caller removed the footer.
 */
public class PullLoadListView extends ListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/** Header row, footer row and list of the most recently built instance. */
	public static View pub_mHeadRootView;
	public static View mEndRootView_public;
	public static ListView instance_public;

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	protected LinearLayout mHeadRootView;
	private LinearLayout mPullView;
	private TextView tvTips, tvLastUpdated, tvEnd;
	private int mHeadHeight, mState = DONE;
	private float mDownY, mStartY = -1;
	private boolean mCanRefresh, mCanLoadMore, mAutoLoadMore, mMoveToFirst, mLoading, mUpward;
	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadListener;

	protected PullLoadListView(Context context, AttributeSet attrs, int headLayout) {
		super(context, attrs);
		mHeadHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeadRootView = new LinearLayout(context);
		mHeadRootView.setOrientation(LinearLayout.VERTICAL);
		mPullView = new LinearLayout(context);
		mPullView.setOrientation(LinearLayout.VERTICAL);
		mPullView.setGravity(Gravity.CENTER);
		tvTips = new TextView(context);
		tvLastUpdated = new TextView(context);
		mPullView.addView(tvTips);
		mPullView.addView(tvLastUpdated);
		mHeadRootView.addView(mPullView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		if (headLayout != 0) {
			LayoutInflater.from(context).inflate(headLayout, mHeadRootView);
		}
		addHeaderView(mHeadRootView, null, false);

		tvEnd = new TextView(context);
		tvEnd.setGravity(Gravity.CENTER);
		tvEnd.setPadding(0, mHeadHeight / 4, 0, mHeadHeight / 4);
		tvEnd.setText("加载更多");
		tvEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(tvEnd, null, false);

		pub_mHeadRootView = mHeadRootView;
		mEndRootView_public = tvEnd;
		instance_public = this;
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && mAutoLoadMore && mUpward
						&& getLastVisiblePosition() == getCount() - 1) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		mRefreshListener = l;
	}

	public void setOnLoadListener(OnLoadMoreListener l) {
		mLoadListener = l;
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
	}

	public void setMoveToFirstItemAfterRefresh(boolean moveToFirst) {
		mMoveToFirst = moveToFirst;
	}

	/** Ends a refresh: hides the pull-down part and notes the time. Harmless when none runs. */
	public void onRefreshComplete() {
		if (mState == REFRESHING) {
			tvLastUpdated.setText("最近更新:"
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()));
			if (mMoveToFirst) {
				setSelection(0);
			}
		}
		setState(DONE, 0);
	}

	public void onLoadMoreComplete() {
		mLoading = false;
		tvEnd.setText("加载更多");
	}

	private void loadMore() {
		if (mCanLoadMore && !mLoading && mLoadListener != null) {
			mLoading = true;
			tvEnd.setText("正在加载...");
			mLoadListener.onLoadMore();
		}
	}

	private void setState(int state, int height) {
		mState = state;
		mPullView.getLayoutParams().height = height;
		mPullView.requestLayout();
		tvTips.setText(state == RELEASE ? "松开刷新" : state == REFRESHING ? "正在刷新..." : "下拉刷新");
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	/** Pull-down is tracked here so that it sees every event, also those a row consumes. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mStartY = atTop() ? mDownY : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mCanRefresh || mState == REFRESHING) {
				break;
			}
			if (mStartY < 0 && atTop()) {
				mStartY = ev.getY();
			}
			if (mStartY >= 0) {
				int h = Math.max(0, (int) (ev.getY() - mStartY) / 2);
				if (h > 0 || mState != DONE) {
					setState(h >= mHeadHeight ? RELEASE : h > 0 ? PULL : DONE, h);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mUpward = ev.getY() < mDownY;
			mStartY = -1;
			if (mState == RELEASE) {
				setState(REFRESHING, mHeadHeight);
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh();
				}
			} else if (mState == PULL) {
				setState(DONE, 0);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
