/*
 * A PullLoadListView subtype that only re-exports the parent's listener interfaces under its own
 * name and lets callers put extra views into the header row it inherits.
 */
package com.veldaria.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-down refresh / load-more list of the vaccination service notices.
 */
public class SerLayoutListView extends PullLoadListView {
	public interface OnRefreshListener extends PullLoadListView.OnRefreshListener {
	}

	public interface OnLoadMoreListener extends PullLoadListView.OnLoadMoreListener {
	}

	public SerLayoutListView(Context context, AttributeSet attrs) {
		// Always passes 0 as the default style attribute to the parent.
		super(context, attrs, 0);
	}

	/** Puts v into the list's own header row, so the list keeps a single header row. */
	public void addHeadView(View v) {
		mHeadRootView.addView(v);
	}
}
