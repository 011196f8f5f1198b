/*
 * Lists the user's babies from User/get_baby_list and offers a popup menu to add a baby or switch
 * the list adapter into another state. getNetDate fetches on a worker thread with mHandler.
 * jsonResolve rebuilds dates from the data array and posts 33, or 35 after a parse error;
 * jsonResolveSucces and jsonResolveFail hide the progress view and give the ListView a new
 * MyAddBabyAdapter over dates. The popup's first row starts AddBabyActivity for result; any other
 * row sets the adapter state to 33 and shows btnCancel, which sets the state to 44. The list
 * reloads on each onResume, on netWorkStart and when a child returns result 549.
 */
package com.veldaria.android.activies;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.ConstantDisMet;
import com.veldaria.android.R;
import com.veldaria.android.adapters.MyAddBabyAdapter;
import com.veldaria.android.adapters.PopTextListViewAdapter;
import com.veldaria.android.bean.HomeBaby;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtilConsult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBabyActivity extends BaseActivity {

	/**
	 * Replaced by a new list in every jsonResolve; it stays null until the first reply is parsed.
	 */
	private List<HomeBaby> dates;

	private MyAddBabyAdapter mAdapter;

	private ListView mListView;

	private View btnBack, btnPop, empty, btnCancel;
	private TextView tvTitle;
	private PopupWindow pop;
	private View proView;
	/**
	 * Layout width of the title, read once from its LayoutParams in initView and used only in a
	 * printout.
	 */
	private int with;
	private PopTextListViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_baby);
		// Reports 549 to a caller that started this screen for result, the same code this
		// activity's onActivityResult reloads on.
		setResult(549);
		initView();
	}

	public void getNetDate() {
		new Thread(new Runnable() {
			public void run() {
				String path = "User/get_baby_list";
				HttpUtilConsult.get(path, mHandler, MyBabyActivity.this);
			};
		}).start();
	}

	private void initView() {
		initid();
		initActionBar();
		initPop();
		with = tvTitle.getLayoutParams().width;
	}

	private void initPop() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pop_layout, null);
		// The popup is half of ConstantDisMet.screenWidth wide and as tall as its list.
		pop = new PopupWindow(contentView, ConstantDisMet.screenWidth / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background together with setFocusable(true) is the usual way to let a
		// PopupWindow close on outside touches and on the back key.
		pop.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.pop_animation);
		// Tapping the popup's root outside any row closes it.
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		ListView listView = (ListView) contentView.findViewById(R.id.lv_pop);
		adapter = new PopTextListViewAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 opens AddBabyActivity with request code 0. Any other row switches the
				// adapter to state 33 and reveals btnCancel, but only once the adapter exists. The
				// popup closes in both cases.
				if (position == 0) {
					Intent intent = new Intent(MyBabyActivity.this,
							AddBabyActivity.class);
					startActivityForResult(intent, 0);
					pop.dismiss();
				} else {
					if (mAdapter != null) {
						mAdapter.setState(33);
						mAdapter.notifyDataSetChanged();
						btnCancel.setVisibility(View.VISIBLE);
					}
					pop.dismiss();
				}
			}
		});
	}

	private void initListView() {
		// A new adapter is made on each success, so the list shows exactly the latest dates.
		mAdapter = new MyAddBabyAdapter(this, dates);
		mListView.setAdapter(mAdapter);
	}

	private void initActionBar() {
		tvTitle.setText("我的宝宝");
	}

	private void initid() {
		btnBack = this.findViewById(R.id.action_bar_back);
		tvTitle = (TextView) this.findViewById(R.id.action_bar_title);
		mListView = (ListView) this.findViewById(R.id.lv_my_baby);
		btnPop = this.findViewById(R.id.btn_show_pop);
		empty = this.findViewById(R.id.empty_view);
		proView = this.findViewById(R.id.progress_view);

		// The empty view is shown whenever the adapter has no rows.
		mListView.setEmptyView(empty);

		btnBack.setOnClickListener(onClickListener);
		btnPop.setOnClickListener(onClickListener);
		
		btnCancel=this.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				MyBabyActivity.this.finish();
			} else if (v == btnPop) {
				System.out.println("------------outMiao-------------with="
						+ with);
				pop.showAsDropDown(btnPop);
			}else if (v==btnCancel) {
				// State 44 reverses the popup's state 33, and btnCancel is hidden again.
				mAdapter.setState(44);
				mAdapter.notifyDataSetChanged();
				btnCancel.setVisibility(View.GONE);
			}

		}
	};

	@Override
	public void addActivity() {
		app.addActivity("MyBabyActivity", MyBabyActivity.this);
	}

	@Override
	public void removeActivity() {
		app.removeActivity("MyBabyActivity", MyBabyActivity.this);
	}

	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		// A fresh list for each reply keeps earlier results out; after a parse error it still
		// holds the babies read before the failing entry.
		dates = new ArrayList<>();
		try {
			JSONObject json = new JSONObject(jsonStr);
			JSONArray array = new JSONArray(json.getString("data"));
			// When the reply has no babies, the stored baby ID is cleared through AppShareDate.
			if (array.length() == 0) {
				AppShareDate.setBabyID("", this);
			}
			for (int i = 0; i < array.length(); i++) {
				// All seventeen keys are read with getString, so a missing key throws and the
				// reply ends with message 35.
				JSONObject object = array.getJSONObject(i);
				String id = object.getString("id");
				String name = object.getString("name");
				String avatar = object.getString("avatar");
				String avatar_thumb = object.getString("avatar_thumb");
				String sex = object.getString("sex");
				String born_date = object.getString("born_date");
				String city_code = object.getString("city_code");
				String vacc_service_id = object.getString("vacc_service_id");
				String vacc_service_center_id = object
						.getString("vacc_service_center_id");
				String create_uid = object.getString("create_uid");
				String status = object.getString("status");
				String device_token = object.getString("device_token");
				String create_time = object.getString("create_time");
				String update_time = object.getString("update_time");
				String is_current_baby = object.getString("is_current_baby");
				String adult_title = object.getString("adult_title");
				String vacc_service_name = object
						.getString("vacc_service_name");

				HomeBaby baby = new HomeBaby(id, name, avatar, avatar_thumb,
						sex, born_date, city_code, vacc_service_id,
						vacc_service_center_id, create_uid, status,
						device_token, create_time, update_time,
						is_current_baby, adult_title, vacc_service_name);
				dates.add(baby);
			}

			mHandler.sendEmptyMessage(33);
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
		// Shows whatever was parsed before the error, possibly nothing, instead of leaving the
		// list without an adapter.
		mListView.setAdapter(new MyAddBabyAdapter(this, dates));
	}

	@Override
	public void httpConnentFail(String jsonStr) {

	}

	@Override
	public void netWorkStart() {
		getNetDate();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result 549 triggers a reload, and the request code is not checked. onActivityResult
		// runs before onResume, which starts another fetch.
		if (resultCode == 549) {
			getNetDate();
		}
	}

	@Override
	protected void onResume() {
		// Fetching on every resume keeps the list current after returning from other screens.
		getNetDate();
		super.onResume();
	}

}
