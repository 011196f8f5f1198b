/*
 * Shows a paged list of vaccination reminders fetched from the server, with pull-to-refresh and
 * load-more. getNetDate requests the page held in p on a background thread, handing mHandler and
 * this activity to HttpUtilConsult. The parsed rows go into the shared dates list in jsonResolve,
 * where the isRefresh and isLoad flags decide whether the adapter is rebuilt, only notified, or
 * the first-load path runs. Refresh resets p to 1 and load-more raises it, while jsonResolveFail
 * restores the page and ends both progress indicators.
 */
package com.veldaria.android.activies;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.adapters.VaccRemindListViewAdapter;
import com.veldaria.android.bean.VaccRemind;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.view.CurLayoutListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class VaccRemindActivity extends BaseActivity {

	private CurLayoutListView lv;
	private VaccRemindListViewAdapter mAdapter;
	private View btnBack, btnSearch,emptyView,proView;
	private TextView tvTitle;
	private List<VaccRemind> dates;
	/**
	 * Page number sent as the p query parameter, starting at 1; a page-1 response clears dates
	 * before its rows are added.
	 */
	private int p = 1;
	 private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vacc_remind);
		initView();
		getNetDate();
	}

	/**
	 * The URL is built inside run, so it uses p as it stands when the thread runs, not when
	 * getNetDate was called.
	 */
	private void getNetDate() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = "Message/message_yimiao_list?p=" + p;
				HttpUtilConsult.get(url, mHandler, VaccRemindActivity.this);
			}
		}).start();
	}

	private void initView() {
		initid();
		initActionBar();
	}

	private void initListView() {
		// Each call builds a new adapter over the shared dates list rather than reusing the old
		// one.
		mAdapter = new VaccRemindListViewAdapter(VaccRemindActivity.this, dates);
		lv.setAdapter(mAdapter);
	}

	private void initActionBar() {
		// dates is created here, after initid and before getNetDate is first called, so the list
		// exists when the first response is parsed.
		dates = new ArrayList<VaccRemind>();
		tvTitle.setText("疫苗提醒");
		btnSearch.setVisibility(View.GONE);
	}

	private void initid() {
		emptyView = findViewById(R.id.empty_view);
		btnBack = findViewById(R.id.action_bar_back);
		btnSearch = findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		btnBack.setOnClickListener(onClickListener);
		lv = (CurLayoutListView) findViewById(R.id.lv_vacc_remind);
		proView = findViewById(R.id.progress);
        lv.setEmptyView(emptyView);
		lv.setOnItemClickListener(onItemClickListener);
		// Pull-to-refresh fetches page 1 again; its rows replace the ones held.
		lv.setOnRefreshListener(new CurLayoutListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				isRefresh = true;
				p = 1;
				getNetDate();
				}
		});
		lv.setOnLoadListener(new CurLayoutListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				isLoad = true;
				// p is raised before the fetch starts, so the URL built in getNetDate asks for the
				// next page.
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

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(VaccRemindActivity.this,VaccBookBabyActivity.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The key must match the one used in addActivity for the registry entry to be removed.
		app.removeActivity("VaccvateRemindActivity", this);
	}

	@Override
	public void addActivity() {
		app.addActivity("VaccvateRemindActivity", this);
	}

	@Override
	public void removeActivity() {
		app.removeActivity("VaccvateRemindActivity", this);
	}

	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println("------------outMiao-------------"+jsonStr);
		try {
			JSONObject json = new JSONObject(jsonStr);
			// flag 1 means rows came back; any other value takes the no-data branch below.
			int flag = json.getInt("flag");
			if (flag==1) {
				// Page 1 (the first load or a refresh) replaces the rows held instead of being
				// appended.
				if(p == 1){
				dates.clear();
				}
				JSONArray coJson = new JSONArray(json.getString("data"));
				for (int i=0; i < coJson.length(); i++) {
					JSONObject content = coJson.getJSONObject(i);
					String id = content.getString("id");
					String baby_id = content.getString("baby_id");
					String message = content.getString("message");
					String planned_yimiao_date = content.getString("planned_yimiao_date");
					String create_time = content.getString("create_time");
					String planned_yimiao_weekday = content.getString("planned_yimiao_weekday");
					String baby_name = content.getString("baby_name");
					String baby_avatar = content.getString("baby_avatar");
					// The bean's is_delay slot is filled from the is_read key; the detail screen
					// reads it back through getIs_delay and compares it with "1".
					String is_delay = content.getString("is_read");
					String create_date = content.getString("create_date");
					VaccRemind bean = new VaccRemind(id,baby_id,message,planned_yimiao_date,create_time,planned_yimiao_weekday,baby_name,baby_avatar,is_delay,create_date);
								dates.add(bean);
				}
				// Refresh rebuilds the adapter and ends the refresh animation; load-more only
				// notifies the existing adapter, since the new rows were appended to the same
				// list; with neither flag set this is the first load, which sets the empty view
				// and posts message 33.
				if(isRefresh ){
					initListView();
					isRefresh = false;
					lv.onRefreshComplete();
					proView.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
				}else if(isLoad){
					mAdapter.notifyDataSetChanged();
					lv.onLoadMoreComplete();
					isLoad = false;
				}else {
					if(dates.size()>0){
						emptyView.setVisibility(View.GONE);
					}else {
						emptyView.setVisibility(View.VISIBLE);
					}
					mHandler.sendEmptyMessage(33);
				}
				
			}else {
				mHandler.sendEmptyMessage(35);
				// 已有的行仍显示（如加载更多已无下一页）
				emptyView.setVisibility(dates.isEmpty() ? View.VISIBLE : View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void jsonResolveSucces(String jsonStr) {
		initListView();
		emptyView.setVisibility(View.GONE);
		 proView.setVisibility(View.GONE);
		 lv.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void jsonResolveFail(String jsonStr) {
		// 刷新或加载更多没有取到数据（被拒或失败）时也结束其进度，加载更多的页码退回
		if (isLoad) {
			// Undoes onLoadMore's p++: a failed request for page 3 leaves p at 2, so the next
			// load-more asks for page 3 again.
			p--;
		}
		isRefresh = false;
		isLoad = false;
		lv.onRefreshComplete();
		lv.onLoadMoreComplete();
	}

	@Override
	public void httpConnentFail(String jsonStr) {
		// A connection failure gets the same cleanup as a rejected response.
		jsonResolveFail(jsonStr);
	}

	@Override
	public void netWorkStart() {
		// Repeats the request for the page currently held in p.
		getNetDate();
	}
}
