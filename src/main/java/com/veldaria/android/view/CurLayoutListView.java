package com.veldaria.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-down refresh / load-more list of the knowledge and remind screens. Callers may swap its
 * header row (pub_mHeadRootView) for their own.
 */
public class CurLayoutListView extends PullLoadListView {
	public interface OnRefreshListener extends PullLoadListView.OnRefreshListener {
	}

	public interface OnLoadMoreListener extends PullLoadListView.OnLoadMoreListener {
	}

	public CurLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}
}
