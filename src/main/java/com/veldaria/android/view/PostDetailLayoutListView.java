package com.veldaria.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.veldaria.android.R;

/**
 * Pull-down refresh / load-more list of a post's replies. Its header row also holds the post itself.
 */
public class PostDetailLayoutListView extends PullLoadListView {
	public interface OnRefreshListener extends PullLoadListView.OnRefreshListener {
	}

	public interface OnLoadMoreListener extends PullLoadListView.OnLoadMoreListener {
	}

	public PostDetailLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.head_view_for_post);
	}
}
