/*
 * Lists the posts the user has written, page by page, and opens a tapped post in
 * PostDetailActivity. onCreate builds the views and the dates list first and then starts the
 * request for page p on a new thread. jsonResolve parses each post into dates and either refreshes
 * the adapter when isLoad is set or posts message 33 to mHandler, with 35 on a parse error.
 * jsonResolveSucces and jsonResolveFail show the list over a new adapter. The scroll listener
 * raises p and asks again at the bottom, while isPageAsked and isLastPage limit it to one request
 * at a time and none after an empty page.
 */
package com.veldaria.android.activies;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.adapters.MyPostListViewAdapter;
import com.veldaria.android.bean.MyPost;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.view.ScrollListviewDelete;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**@description 我发的帖子列表页  
 */
public class MyPostActivity extends BaseActivity {

	private View btnBack;
	private TextView tvTitle;
	private ScrollListviewDelete mListView;
	private MyPostListViewAdapter mAdapter;
	private List<MyPost> dates;
	private View proView;
	/**
	 * Page number sent as the p query parameter; it starts at 1 and grows by one per
	 * scroll-triggered request.
	 */
	private int p=1;
	/** A page is on its way, or the last one came back empty: no next page is asked for then. */
	private boolean isPageAsked, isLastPage;
	private View emptyView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_post);
		// initView runs first, so dates and the views exist before any response can be parsed into
		// them.
		initView();
		getNetDate();
	}
	
	/**发送网络请求
	 */
	private void getNetDate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// p is read when the thread runs, after the scroll listener has raised it.
				String path = "Forum/my_post_lists?p=" + p;
				HttpUtilConsult.get(path, mHandler, MyPostActivity.this);
			}
		}).start();
	}

	private void initView() {
		dates = new ArrayList<MyPost>();
		initid();
		initActionBar();
		
	}
	private void initListView(){
		mAdapter = new MyPostListViewAdapter(this, dates);
		mListView.setAdapter(mAdapter);
	}
	private void initActionBar() {
		tvTitle.setText("我的发贴");
	}
	
	private void initid() {
		emptyView = findViewById(R.id.empty_view);
		btnBack = findViewById(R.id.action_bar_back);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		mListView = (ScrollListviewDelete) findViewById(R.id.lv_post);
		// The empty view shows in place of the list while the adapter has no rows.
		mListView.setEmptyView(emptyView);
		proView = findViewById(R.id.progress_view);
		btnBack.setOnClickListener(onClickListener);
		mListView.setOnItemClickListener(OnItemClickListener);
		mListView.setOnScrollListener(onScrollListener);
	}
	@Override
	public void addActivity() {
		app.addActivity("MyPostActivity", this);
	}
	@Override
	public void removeActivity() {
		app.removeActivity("MyPostActivity", this);
	}
	
	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		// Cleared before parsing, so even a response that fails to parse lets the next bottom
		// scroll request again.
		isPageAsked = false;
		try {
			JSONObject object=new JSONObject(jsonStr);
			JSONArray data=new JSONArray(object.getString("data"));
			// An empty page sets isLastPage, after which the scroll listener stops asking; nothing
			// here resets it.
			isLastPage = data.length() == 0;
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = data.getJSONObject(i);
				
				String id = obj.getString("id");
				String forum_id = obj.getString("forum_id");
				String uid = obj.getString("uid");
				String title = obj.getString("title");
				String content = obj.getString("content");
				String pics = obj.getString("pics");
				String thumb = obj.getString("thumb");
				String comment_nums = obj.getString("comment_nums");
				String collect_nums = obj.getString("collect_nums");
				String view_nums = obj.getString("view_nums");
				String is_top = obj.getString("is_top");
				String is_excellent = obj.getString("is_excellent");
				String status = obj.getString("status");
				String create_time = obj.getString("create_time");
				String update_time = obj.getString("update_time");
				String poster = obj.getString("poster");
				String current_baby_info = obj.getString("current_baby_info");
				String create_time_string = obj.getString("create_time_string");
				String create_date = obj.getString("create_date");
				String forum_name = obj.getString("forum_name");
				// Every field is read with getString, so numeric values arrive as text; a missing
				// key throws and sends the whole response to the 35 branch, while items already
				// added stay in dates.
				MyPost myPost = new MyPost(id, forum_id, uid, title, content, pics, thumb, comment_nums, collect_nums, view_nums, is_top, is_excellent, status, create_time, update_time, poster, current_baby_info, create_time_string, create_date, forum_name);
				dates.add(myPost);
			}
			// isLoad comes from onScroll once the rows overflow the screen: then the adapter is
			// refreshed in place and the flag cleared, otherwise mHandler gets message 33.
			if (isLoad) {
				isLoad = false;
				mAdapter.notifyDataSetChanged();
			} else {
				mHandler.sendEmptyMessage(33);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(35);
		}
	}
	@Override
	public void jsonResolveSucces(String jsonStr) {
		proView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		initListView();
	}
	@Override
	public void jsonResolveFail(String jsonStr) {
		proView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		// initListView replaces the adapter with a new one over the same dates list.
		initListView();
		mListView.setOnScrollListener(onScrollListener);
	}
	@Override
	public void httpConnentFail(String jsonStr) {
		// Frees the guard after a failed connection so that a later idle scroll at the bottom can
		// request again.
		isPageAsked = false;
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			}
		}
	};
	
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MyPost myPost = mAdapter.getItem(position);
			Intent intent = new Intent(MyPostActivity.this,PostDetailActivity.class);
			// The post's own id is passed under postId, the same key that MyCollectActivity fills
			// with forum_post_id.
			intent.putExtra("postId", myPost.getId());
			startActivity(intent);
		}
	};
	
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		private int mFirstItemIndex, mLastItemIndex, mCount;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Requests the next page when scrolling stops with the last row in view, unless a page
			// is on its way or the last one was empty.
			if (isLoad && !isPageAsked && !isLastPage && mLastItemIndex == mCount  && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// Set before p changes and the thread starts, so repeated idle events at the
				// bottom are dropped until jsonResolve or httpConnentFail clears it.
				isPageAsked = true;
				p++;
				getNetDate();
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			mFirstItemIndex = firstVisibleItem;
			// With both sides reduced by 2, the test in onScrollStateChanged holds exactly when
			// the last row is visible: first 12 + visible 10 - 2 = 20 equals total 22 - 2.
			mLastItemIndex = firstVisibleItem + visibleItemCount - 2;
			mCount = totalItemCount - 2;
			// A list that fits on screen never sets isLoad, so a short first page asks for no
			// more.
			if (totalItemCount > visibleItemCount) {
				isLoad = true;
			}
		}
	};
	@Override
	public void netWorkStart() {
		// Repeats the request for the current p without changing it.
		getNetDate();
	}
}
