/*
 * Shows a list of knowledge categories fetched from the "Knowledge/category_list" path and routes
 * taps to other screens. The first two rows open the vaccine and disease screens, and every later
 * row opens a category list with that row's id and title. onCreate binds the views, creates the
 * empty list and starts the request on a new thread. jsonResolve appends the parsed items to that
 * list and posts message 33 on mHandler. jsonResolveSucces hides the progress view and wraps the
 * same list in a KnowAdapter, so it relies on running after the parse.
 */
package com.veldaria.android.activies;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.adapters.KnowAdapter;
import com.veldaria.android.bean.Know;
import com.veldaria.android.tool.HttpUtilConsult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowLedgeActivity extends BaseActivity {
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Positions 0 and 1 open fixed screens whatever the adapter holds there, and only
			// later rows read their Know item; for example, a tap on position 3 passes the fourth
			// item's id and title.
			if (position == 0) {
				// 疫苗库
				Intent intent = new Intent(KnowLedgeActivity.this,
						KnowVaccActivity.class);
				startActivity(intent);
			}else if (position == 1) {
				// 疾病库
				Intent intent = new Intent(KnowLedgeActivity.this,
						KnowDiseaseActivity.class);
				startActivity(intent);
			} else {
				Know bean = adapter.getItem(position);
				Intent intent = new Intent(KnowLedgeActivity.this,
						KnowLeageListActivity.class);
				intent.putExtra("id", bean.getId());
				intent.putExtra("name", bean.getTitle());
				startActivity(intent);
			}
		}
	};
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == btnBack) {
				KnowLedgeActivity.this.finish();
			}
		}
	};
	private View pView;
	private TextView tvTitle;
	private ListView lv;
	private KnowAdapter adapter;
	/**
	 * Filled by jsonResolve and handed by reference to the adapter in jsonResolveSucces.
	 */
	private List<Know> date;
	private View btnBack;
	private View btnSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowleage);
		initView();
		// Created before getNetDate starts the request, so the parse always has a list to add to.
		date = new ArrayList<Know>();
		getNetDate();
	}

	private void getNetDate() {
		// The request runs on a new thread, and HttpUtilConsult gets mHandler and this activity to
		// report back through.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String path = "Knowledge/category_list";
				HttpUtilConsult.get(path, mHandler, KnowLedgeActivity.this);
			}

		}).start();
	}

	private void initView() {
		initid();
		initActionBar();
	}

	private void initActionBar() {
		tvTitle.setText("知识库");
		btnSearch.setVisibility(View.GONE);
	}

	private void initid() {
		btnBack = findViewById(R.id.action_bar_back);
		btnSearch = findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		lv = (ListView) findViewById(R.id.lv_know);
		pView = findViewById(R.id.progress_view);

		btnBack.setOnClickListener(onClickListener);
		lv.setOnItemClickListener(onItemClickListener);
	}

	@Override
	public void addActivity() {
		app.addActivity("KnowLedgeActivity", this);
	}

	@Override
	public void removeActivity() {
		app.removeActivity("KnowLedgeActivity", this);
	}

	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		try {
			JSONObject json = new JSONObject(jsonStr);
			// Each element must carry id, title and icon. A missing key throws JSONException,
			// which is only printed, so message 33 is not sent, while items added before the
			// failing element stay in date.
			JSONArray array = new JSONArray(json.getString("data"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String id =object.getString("id");
				String title =object.getString("title");
				String icon =object.getString("icon");
				Know bean = new Know(id,title,icon);
				date.add(bean);
			}
			mHandler.sendEmptyMessage(33);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void jsonResolveSucces(String jsonStr) {
		pView.setVisibility(View.GONE);
		// A new adapter is built on each call, always over the same date list.
		adapter = new KnowAdapter(this, date);
		lv.setAdapter(adapter);
	}

	@Override
	public void jsonResolveFail(String jsonStr) {
		
	}

	@Override
	public void httpConnentFail(String jsonStr) {
		
	}

	@Override
	public void netWorkStart() {
		
	}
}
