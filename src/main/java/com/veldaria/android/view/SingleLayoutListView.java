/*
 * A PullLoadListView subtype that adds no behaviour: its listener interfaces only extend the
 * parent's, so callers can name them through this class.
 */
package com.veldaria.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-down refresh / load-more list of the message, remind, consult and place screens.
 */
public class SingleLayoutListView extends PullLoadListView {
	public interface OnRefreshListener extends PullLoadListView.OnRefreshListener {
	}

	public interface OnLoadMoreListener extends PullLoadListView.OnLoadMoreListener {
	}

	public SingleLayoutListView(Context context, AttributeSet attrs) {
		// Passes 0 as the default style attribute.
		super(context, attrs, 0);
	}
}
