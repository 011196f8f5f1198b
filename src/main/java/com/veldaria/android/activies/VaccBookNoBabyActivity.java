/*
 * Shows the general vaccination schedule, not tied to any baby, as an expandable list grouped by
 * month. onCreate sets up the views and starts a background request through HttpUtilConsult with
 * mHandler. jsonResolve parses the response into groubs and map and sends message 33, and
 * jsonResolveSucces builds the adapter over them and expands every group. Tapping a child opens
 * VaccDetailNoBabyActivity with that vaccine's id, and the back button closes the screen.
 */
package com.veldaria.android.activies;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.adapters.VaccBooNoBabyExpListAbapter;
import com.veldaria.android.bean.VaccBook;
import com.veldaria.android.tool.HttpUtilConsult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VaccBookNoBabyActivity extends BaseActivity {
	private ExpandableListView elv;
	private HashMap<String, List<VaccBook>> map;
	private List<String> groubs;
	private VaccBooNoBabyExpListAbapter abapter; 
	/**
	 * Private, static and assigned nowhere else, so every request sends type=0 and all instances
	 * share the value.
	 */
	private static int type = 0;
	private View btnBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vacc_book_no_baby);
		// Created before the request starts, since jsonResolve clears and fills these same
		// instances.
		map = new HashMap<String, List<VaccBook>>();
		groubs = new ArrayList<String>();
		initID();
		getNetDate();
	}
	/**
	 * Requests the common schedule on a new thread and hands the response to HttpUtilConsult with
	 * mHandler.
	 */
	private void getNetDate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = "Yimiao/get_common_yimiao?type="+type;
				HttpUtilConsult.get(path, mHandler,VaccBookNoBabyActivity.this);
			}
		}).start();
		
	}
	private void initID() {
		btnBack = findViewById(R.id.btn_back);
		elv = (ExpandableListView) findViewById(R.id.elv_vacc_book);
		btnBack.setOnClickListener(onClickListener);
		elv.setOnChildClickListener(onChildClickListener);
	}
	private OnChildClickListener onChildClickListener = new OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Group and child positions index the adapter's data directly.
			VaccBook bean = abapter.getChild(groupPosition, childPosition);
			Intent intent = new Intent(VaccBookNoBabyActivity.this,VaccDetailNoBabyActivity.class);
			intent.putExtra("id", bean.getId());
			startActivity(intent);
			// Returning false leaves the click unconsumed.
			return false;
		}
	};
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v==btnBack) {
				finish();
			}
		}
	};
	@Override
	public void addActivity() {
		app.addActivity("VaccBookNoBabyActivity", this);
	}
	@Override
	public void removeActivity() {
		app.removeActivity("VaccBookNoBabyActivity", this);
	}
	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		// Clearing first makes each fetch replace the list; if parsing throws midway, the groups
		// read so far stay and message 33 is not sent.
		map.clear();
		groubs.clear();
		try {
			JSONObject json = new JSONObject(jsonStr);
			JSONArray array = new JSONArray(json.getString("data"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String yimiao_months = object.getString("yimiao_months");
				JSONArray dates = new JSONArray(object.getString("yimiao_lists"));
				List<VaccBook> list = new ArrayList<VaccBook>();
				groubs.add(yimiao_months);
				// A repeated yimiao_months adds a second group key, but the later list replaces
				// the earlier one in map, so both groups show the later list.
				map.put(yimiao_months, list);
				for (int j = 0; j < dates.length(); j++) {
					JSONObject object2 = dates.getJSONObject(j);
					String id = object2.getString("id");
					String required_months = object2.getString("required_months");
					String name = object2.getString("name");
					String index = object2.getString("index");
					String total = object2.getString("total");
					// This local type shadows the static filter field, which stays unchanged.
					String type = object2.getString("type");
					String is_necessary = object2.getString("is_necessary");
					String is_free = object2.getString("is_free");
					String is_replaceable = object2.getString("is_replaceable");
					// Each VaccBook also stores its group key, yimiao_months.
					VaccBook bean = new VaccBook(id, required_months, name, index, 
							total, type, is_necessary, is_free, is_replaceable,yimiao_months);
					list.add(bean);
				}
			}
			mHandler.sendEmptyMessage(33);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void jsonResolveSucces(String jsonStr) {
		// A new adapter is built on each call over the same groubs and map instances.
		abapter = new VaccBooNoBabyExpListAbapter(this,groubs,map);
		elv.setGroupIndicator(null);
		elv.setAdapter(abapter);
		// Every group is expanded, so all months show open.
		for (int i = 0; i < groubs.size(); i++) {
			elv.expandGroup(i);
		}
	}
	@Override
	public void jsonResolveFail(String jsonStr) {
		
	}
	@Override
	public void httpConnentFail(String jsonStr) {
		
	}
	@Override
	public void netWorkStart() {
		// Refetches the schedule with the same type.
		getNetDate();
	}
}
