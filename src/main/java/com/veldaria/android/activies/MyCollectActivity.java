/*
 * Shows the user's collected forum posts as a paged list and opens a post's detail screen on tap.
 * onCreate starts a background request for page p and wires up the views. jsonResolve appends each
 * parsed item to the shared dates list and then either refreshes the adapter or posts message 33
 * to mHandler, while a parse error posts 35. jsonResolveSucces and jsonResolveFail hide the
 * progress view and attach a new adapter over dates. The scroll listener raises p and asks again
 * once the last row is in view, and isPageAsked and isLastPage keep it to one request at a time
 * and none after an empty page.
 */
package com.veldaria.android.activies;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.adapters.MyCollectListViewAdapter;
import com.veldaria.android.bean.MyCollect;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.view.ScrollListviewDelete;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**@description  我的收藏帖子列表
 */
public class MyCollectActivity extends BaseActivity {

	private View btnBack;
	private TextView tvTitle;
	private ScrollListviewDelete mListView;
	private MyCollectListViewAdapter mAdapter;
	private List<MyCollect> dates;
	private View proView;
	private View emptyView;
	/**
	 * Page number sent as the p query parameter; it starts at 1 and grows by one per
	 * scroll-triggered request.
	 */
	private int p=1;
	/** A page is on its way, or the last one came back empty: no next page is asked for then. */
	private boolean isPageAsked, isLastPage;
	
	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		
		//发送请求
		getNetDate();
		//加载页面
		initView();
	}
	
	/**发送请求
	 */
	private void getNetDate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// p is read when the thread runs, so it carries the value the scroll listener set
				// just before calling getNetDate.
				String path = "Forum/my_collect_post_lists?p=" + p; 
				HttpUtilConsult.get(path, mHandler, MyCollectActivity.this);
			}
		}).start();
	}
	
	private void initView() {
		dates = new ArrayList<MyCollect>();
		initid();
		initActionBar();
	}
	private void initListView(){
		mAdapter = new MyCollectListViewAdapter(this, dates);
		mListView.setAdapter(mAdapter);
	}
	private void initActionBar() {
		tvTitle.setText("我的收藏");
	}
	private void initid() {
		btnBack = findViewById(R.id.action_bar_back);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		mListView = (ScrollListviewDelete) findViewById(R.id.lv_collect);
		proView = findViewById(R.id.progress_view);
		emptyView = findViewById(R.id.ly_empty_view);
		//设置点击事件
		btnBack.setOnClickListener(onClickListener);
		//设置 空视图
		mListView.setEmptyView(emptyView);
		//设置滚动事件
		mListView.setOnScrollListener(onScrollListener);
		mListView.setOnItemClickListener(OnItemClickListener);
	}
	@Override
	public void addActivity() {
		app.addActivity("MyCollectActivity", this);
	}
	@Override
	public void removeActivity() {
		app.removeActivity("MyCollectActivity", this);
	}
	//解析json字符串
	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		// Cleared before parsing, so even a malformed page lets the next scroll ask again.
		isPageAsked = false;
		try {
			JSONObject json = new JSONObject(jsonStr);
			JSONArray arr = new JSONArray(json.getString("data"));
			// An empty data array marks the end: once this is set, the scroll listener asks for no
			// further page.
			isLastPage = arr.length() == 0;
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				String id = obj.getString("id");
				String uid = obj.getString("uid");
				String forum_post_id = obj.getString("forum_post_id");
				String create_time = obj.getString("create_time");
				String title = obj.getString("title");
				String create_date = obj.getString("create_date");
				String forum_name = obj.getString("forum_name");
				// Only seven response fields are kept; the remaining constructor slots are filled
				// with empty strings.
				MyCollect bean = new MyCollect(id, uid, forum_post_id, create_time, title, "", "", "", "", "", "", create_date, "", forum_name);
				dates.add(bean);
			}
			// isLoad is set by onScroll once the list holds more rows than fit on screen; then the
			// adapter is refreshed in place and the flag cleared, otherwise mHandler gets message
			// 33.
			if (isLoad) {
				//刷新数据
				mAdapter.notifyDataSetChanged();
				isLoad = false;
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
		initListView();
	}
	@Override
	public void httpConnentFail(String jsonStr) {
		// Frees the guard after a failed connection so that the next idle scroll at the bottom can
		// request again.
		isPageAsked = false;
	}
	/**点击事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			}
		}
	};
	/**item的点击事件
	 */
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MyCollect bean = mAdapter.getItem(position);
			Intent intent = new Intent(MyCollectActivity.this,PostDetailActivity.class);
			// The collected post's forum_post_id is passed under the key postId; the collection
			// record's own id is not used here.
			intent.putExtra("postId", bean.getForum_post_id());
			startActivity(intent);

		}
	};
	/**监听滚动事件
	 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		private int mFirstItemIndex, mLastItemIndex, mCount;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Asks for the next page once scrolling stops with the last row in view, unless a page
			// is on its way or the last one was empty.
			if (isLoad && !isPageAsked && !isLastPage && mLastItemIndex == mCount  && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// Set before the request starts, so further idle events at the bottom are ignored
				// until jsonResolve or httpConnentFail clears it.
				isPageAsked = true;
				p++;
				getNetDate();
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			mFirstItemIndex = firstVisibleItem;
			// Both values subtract 2, so they are equal exactly when firstVisibleItem +
			// visibleItemCount == totalItemCount, that is, when the last row is shown; e.g. 12 +
			// 10 - 2 = 20 = 22 - 2.
			mLastItemIndex = firstVisibleItem + visibleItemCount - 2;
			mCount = totalItemCount - 2;
			// isLoad only turns true when the rows overflow the screen, so a short first page
			// never triggers paging; later scrolls set it again after jsonResolve clears it.
			if (totalItemCount > visibleItemCount) {
				isLoad = true;
			}
		}
	};
	@Override
	public void netWorkStart() {
		// Reissues the request for the current p without changing it.
		getNetDate();
	}
}
