/*
 * Shows a paged list of official messages with pull-to-refresh and load-more. Each fetch requests
 * page p on a background thread, and the result reaches jsonResolve, which appends rows to the
 * shared dates list. The isRefresh and isLoad flags decide whether the adapter is rebuilt,
 * notified, or left to jsonResolveSucces. On failure the flags are reset, both list progress
 * states are ended, and a failed load-more moves p back one page.
 */
package com.veldaria.android.activies;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.adapters.RemindMiaoAdapter;
import com.veldaria.android.bean.RemindMiaoBean;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.view.CurLayoutListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 苗苗提醒
 */
public class RemindMiaoActivity extends BaseActivity {
	private View btnBack, btnSearch, proView, emptyView;
	private TextView tvTitle;
	private CurLayoutListView lv;
	private RemindMiaoAdapter adapter;
	private List<RemindMiaoBean> dates;
	/**
	 * p is the page number and starts at 1. isRefresh marks a pull-to-refresh that is still in
	 * progress.
	 */
	private int p = 1;
	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_veldaria_remind);
		initActionBar();
		getNetDate();
	}

	// 请求数据
	private void getNetDate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The page is read from p when the thread runs, so changes made to p before then
				// decide which page is fetched.
				String str = "Message/message_official_list?p=" + p;
				HttpUtilConsult.get(str, mHandler, RemindMiaoActivity.this);
			}
		}).start();
	}

	private void initListView() {
		// Builds a new adapter over the same dates list each time it is called.
		adapter = new RemindMiaoAdapter(this, dates);
		lv.setAdapter(adapter);
	}

	private void initActionBar() {
		dates = new ArrayList<RemindMiaoBean>();
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		btnSearch = (View) findViewById(R.id.action_bar_search);
		btnBack = (View) findViewById(R.id.action_bar_back);
		lv = (CurLayoutListView) findViewById(R.id.lv_exam_remind);
		proView = (View) findViewById(R.id.progress);
		emptyView = (View) findViewById(R.id.empty_view);
		tvTitle.setText("苗苗提醒");
		btnSearch.setVisibility(View.GONE);
		btnBack.setOnClickListener(onClickListener);
		proView.setVisibility(View.VISIBLE);
		lv.setVisibility(View.VISIBLE);
		lv.setEmptyView(emptyView);
		lv.setOnItemClickListener(onItemClickListener);

		lv.setOnRefreshListener(new CurLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 下拉刷新：从第一页重新取，结果替换已有的行
				isRefresh = true;
				p = 1;
				getNetDate();
			}
		});

		lv.setOnLoadListener(new CurLayoutListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// p is advanced before the request. jsonResolveFail moves it back if the page does
				// not arrive.
				isLoad = true;
				p++;
				new Thread(new Runnable() {
					@Override
					public void run() {
						getNetDate();
					}
				}).start();
			}
		});
		lv.setCanLoadMore(true);
		lv.setCanRefresh(true);
		lv.setAutoLoadMore(true);
		lv.setMoveToFirstItemAfterRefresh(true);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RemindMiaoActivity.this.finish();
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

	// 回调接口
	@Override
	public void addActivity() {
	}

	@Override
	public void removeActivity() {
	}

	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println("------------outMiao-------------" + jsonStr);
		try {
			JSONObject json = new JSONObject(jsonStr);
			int result = json.getInt("flag");
			if (result == 1) {
				// 第一页（首次加载或刷新）替换已有的行
				if (p == 1)
					dates.clear();
				// "data" holds the array as a string, and it is parsed again.
				JSONArray coJson = new JSONArray(json.getString("data"));
				for (int i = 0; i < coJson.length(); i++) {
					JSONObject object = coJson.getJSONObject(i);
					String id = object.getString("id");
					String title = object.getString("title");
					String content = object.getString("content");
					String type = object.getString("type");
					String jump_id = object.getString("jump_id");
					String create_date = object.getString("create_date");
					// is_read arrives as a string and is stored as an int.
					int isRead = Integer.valueOf(object.getString("is_read"));
					RemindMiaoBean bean = new RemindMiaoBean(id, title, content, type, jump_id, create_date, isRead);
					dates.add(bean);
				}
				// Refresh path: rebuilds the adapter, ends the refresh and returns before the
				// empty-view update below.
				if (isRefresh) {
					initListView();
					isRefresh = false;
					lv.onRefreshComplete();
					proView.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
					return;
				}
				// Load-more path: the new rows are already in dates, so notifying the existing
				// adapter is enough.
				if (isLoad) {
					adapter.notifyDataSetChanged();
					lv.onLoadMoreComplete();
					isLoad = false;
					return;
				}
				// First-load path: sets the empty view from the row count, then sends what 33 to
				// mHandler.
				if (dates.size() > 0) {
					emptyView.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
				mHandler.sendEmptyMessage(33);
			} else {
				// A flag other than 1 hides the empty view and sends 35 instead.
				emptyView.setVisibility(View.GONE);
				mHandler.sendEmptyMessage(35);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void jsonResolveSucces(String jsonStr) {
		initListView();
		emptyView.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
		proView.setVisibility(View.GONE);
	}

	@Override
	public void jsonResolveFail(String jsonStr) {
		// 刷新或加载更多没有取到数据（被拒或失败）时也结束其进度，加载更多的页码退回
		if (isLoad) {
			// For example, if page 3 fails to load, p goes back to 2, so the next load-more asks
			// for page 3 again.
			p--;
		}
		isRefresh = false;
		isLoad = false;
		lv.onRefreshComplete();
		lv.onLoadMoreComplete();
	}

	@Override
	public void httpConnentFail(String jsonStr) {
		jsonResolveFail(jsonStr);
	}

	@Override
	public void netWorkStart() {
		// Fetches the current page p again.
		getNetDate();
	}

}
