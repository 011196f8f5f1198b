package com.veldaria.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.veldaria.android.R;

/**
 * Pull-down refresh / load-more list of the circle tab. Its header row also holds the advert pager
 * (iv_vpager) and its dots (indate).
 */
public class CricleLayoutListView extends PullLoadListView {
	public interface OnRefreshListener extends PullLoadListView.OnRefreshListener {
	}

	public interface OnLoadMoreListener extends PullLoadListView.OnLoadMoreListener {
	}

	public CricleLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.head_view_for_cricle_list_view);
	}
}
