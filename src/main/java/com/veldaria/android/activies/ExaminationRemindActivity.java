/*
 * Lists checkup reminder messages in a pull-to-refresh list. onCreate binds the action bar and
 * views, then getNetDate requests page p of the message list on a new thread. jsonResolve fills a
 * new dates list and sends 33, or sends 35 and shows the empty view when the flag is not 1.
 * jsonResolveSucces builds the adapter and listeners in initListView and hides the empty view. A
 * tapped row opens the detail screen with that reminder's id.
 */
package com.veldaria.android.activies;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.adapters.ExamRemindListViewAdapter;
import com.veldaria.android.bean.ExamRemind;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.view.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送体检消息
 */
public class ExaminationRemindActivity extends BaseActivity {


	private View proView, btnBack, btnSearch, emptyView;
	private TextView tvTitle;
	private SingleLayoutListView lv;
	private ExamRemindListViewAdapter mAdapter;
	private List<ExamRemind> dates;
	/**
	 * Page number sent with each request; it starts at 1, and nothing in this class changes it, so
	 * every request asks for page 1.
	 */
	private int p = 1;

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(ExaminationRemindActivity.this,
					ExaminationNobabyDetail.class);
			// Position 0 is not treated as a data row, so position 1 opens item 0 and position 5
			// opens item 4.
			intent.putExtra("examId", mAdapter.getItem(position-1).getId());
			startActivity(intent);
		}
	};
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				ExaminationRemindActivity.this.finish();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examination_remind);
		initView();
		getNetDate();
	}

	/**
	 * @name 获取网路数据
	 */
	private void getNetDate() {
		// 开启线程进行网络数据获取
		new Thread(new Runnable() {

			@Override
			public void run() {
				String urlName = "Message/message_exam_list?p=" + p;
				HttpUtilConsult.get(urlName, mHandler,
						ExaminationRemindActivity.this);
			}
		}).start();
	}

	private void initView() {
		initid();
		initActionBar();
	}

	/**
	 * 设置listView
	 */
	private void initListView() {
		// Swaps the progress view for the list once data has been parsed.
		proView.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
		lv.setEmptyView(emptyView);
		// Built on the list that the latest jsonResolve created.
		mAdapter = new ExamRemindListViewAdapter(
				ExaminationRemindActivity.this, dates);
		lv.setOnItemClickListener(onItemClickListener);
		lv.setAdapter(mAdapter);
		// Neither the refresh listener nor the load-more listener sends a new request; each only
		// notifies the adapter and then calls the matching completion method.
		lv.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 下拉才客户操作
				mAdapter.notifyDataSetChanged();
				lv.onRefreshComplete();

			}
		});
		lv.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// 上接加载用户操作
				mAdapter.notifyDataSetChanged();
				lv.onLoadMoreComplete();

			}
		});
		lv.setCanLoadMore(true);
		lv.setCanRefresh(true);
		lv.setAutoLoadMore(true);
		lv.setMoveToFirstItemAfterRefresh(true);

		// 数据不足一页时隐藏底部加载条目
		if (dates.size() >= 0 && dates.size() < 10) {
			SingleLayoutListView.mEndRootView_public.setVisibility(View.GONE);
			SingleLayoutListView.instance_public
					.removeFooterView(SingleLayoutListView.mEndRootView_public);

		}
	}

	private void initActionBar() {
		tvTitle.setText("体检提醒");
		btnSearch.setVisibility(View.GONE);
	}

	private void initid() {
		emptyView = findViewById(R.id.empty_view);
		proView = findViewById(R.id.progress);
		btnBack = findViewById(R.id.action_bar_back);
		btnSearch = findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		lv = (SingleLayoutListView) findViewById(R.id.lv_exam_remind);
		btnBack.setOnClickListener(onClickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void addActivity() {
		// Registers and removes the screen under the key VaccvateRemindActivity, the same key in
		// both methods.
		app.addActivity("VaccvateRemindActivity", this);
	}

	@Override
	public void removeActivity() {
		app.removeActivity("VaccvateRemindActivity", this);
	}

	@Override
	public void jsonResolve(String json) {
		System.out.println("------------outMiao-------------" + json);
		// A fresh list on each parse; a JSONException partway leaves it partly filled, sends no
		// message and leaves the empty view unchanged.
		dates = new ArrayList<ExamRemind>();
		JSONObject obj;
		try {
			obj = new JSONObject(json);
			int result = obj.getInt("flag");
			if (result == 1) {
				// All eight keys are required on each element; one missing key throws and stops
				// the loop.
				JSONArray coJson = new JSONArray(obj.getString("data"));
				for (int i = 0; i < coJson.length(); i++) {
					JSONObject object = coJson.getJSONObject(i);
					String id = object.getString("id");
					String babyName = object.getString("baby_name");
					String babyImage = object.getString("baby_avatar");
					String babyBorn = object.getString("exam_strings");
					String examNub = object.getString("exam_index");
					String examTime = object.getString("planned_exam_date");
					String sendTime = object.getString("create_date");
					String isread = object.getString("is_read");
					// The constructor takes isread before sendTime, unlike the order in which the
					// fields are read above.
					ExamRemind bean = new ExamRemind(id, babyName, babyImage,
							babyBorn, examNub, examTime, isread, sendTime);
					dates.add(bean);
				}
				mHandler.sendEmptyMessage(33);
			} else {
				// Any flag other than 1 sends 35 and shows the empty view without touching the
				// list.
				mHandler.sendEmptyMessage(35);
				emptyView.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void jsonResolveSucces(String json) {
		initListView();
		emptyView.setVisibility(View.GONE);
	}

	@Override
	public void jsonResolveFail(String json) {

	}

	@Override
	public void httpConnentFail(String json) {

	}

	@Override
	public void netWorkStart() {
		getNetDate();
	}

}
