/*
 * Lists vaccines to add for the current user. onCreate sets up the views and starts a background
 * GET of ToolVAddList with the app token as userID, handing the reply to mHandler. jsonResolve
 * parses the reply into VaccAdd items and signals mHandler with 33, and the adapter is attached
 * only later, in jsonResolveSucces. Tapping any row opens VaccAddDetailActivity, and netWorkStart
 * repeats the request.
 */
package com.veldaria.android.activies;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.adapters.AddVaccAdapter;
import com.veldaria.android.bean.VaccAdd;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VaccAddActivity extends BaseActivity {
	private View btnSearch;
	private TextView tvTitle;
	private View btnBack;
	private List<VaccAdd> dates;
	private AddVaccAdapter adapter;
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vacc_add);
		initView();
		getNetData();
	}

	private void getNetData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This runs off the UI thread; both the request and the handling of its reply go
				// through HttpUtil and mHandler.
				String str = "ToolVAddList?userID="
						+ AppShareDate.getAppToKen(VaccAddActivity.this);
				HttpUtil.get(str, mHandler);
			}
		}).start();

	}

	private void initView() {
		initid();
		initActionBar();
	}

	private void initListView() {
		// This must run after jsonResolve has filled dates; the adapter is built afresh on each
		// call.
		adapter = new AddVaccAdapter(this, dates);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(onItemClickListener);
	}

	private void initActionBar() {
		tvTitle.setText("添加疫苗");
	}

	private void initid() {
		btnBack = findViewById(R.id.action_bar_back);
		btnSearch = findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		btnBack.setOnClickListener(onClickListener);
		lv = (ListView) findViewById(R.id.lv_add_vacc);
	}

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The detail screen is opened without extras, so the tapped position is not passed on.
			Intent intent = new Intent(VaccAddActivity.this,
					VaccAddDetailActivity.class);
			startActivity(intent);
		}
	};
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			}
		}
	};

	@Override
	public void addActivity() {
		// Registers under the fixed key "VaccAddActivity", the same key removeActivity uses.
		app.addActivity("VaccAddActivity", this);
	}

	@Override
	public void removeActivity() {
		app.removeActivity("VaccAddActivity", this);
	}

	@Override
	public void jsonResolve(String jsonStr) {
		// A new list replaces the old one before parsing, so each reply starts empty rather than
		// appending.
		dates = new ArrayList<VaccAdd>();
		System.out.println(jsonStr);
		JSONObject object;
		try {
			object = new JSONObject(jsonStr);
			JSONArray array = object.getJSONArray("content");
			for (int i = 0; i < array.length(); i++) {
				// object is reused for each array entry. All six keys are read with getString, so
				// a missing key throws and abandons the rest of the list.
				object = array.getJSONObject(i);
				String bbName = object.getString("bbName");
				String eName = object.getString("eName");
				String free = object.getString("free");
				String isAdd = object.getString("isAdd");
				String addTime = object.getString("addTime");
				String bbBorn = object.getString("bbBorn");
				VaccAdd vacc = new VaccAdd(bbName, eName, free, isAdd, addTime,
						bbBorn);
				dates.add(vacc);
			}
			// The message is sent only after every entry has parsed. On JSONException it is
			// skipped, and dates stays partly filled.
			mHandler.sendEmptyMessage(33);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void jsonResolveSucces(String jsonStr) {
		initListView();
	}

	@Override
	public void jsonResolveFail(String jsonStr) {
	}

	@Override
	public void httpConnentFail(String jsonStr) {
	}

	@Override
	public void netWorkStart() {
		getNetData();
	}
}
