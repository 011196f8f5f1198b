/*
 * Lists a baby's vaccines from the server and lets the user mark one as given on a chosen date or
 * cancel one already done. The list is fetched on a background thread and parsed in jsonResolve
 * into dates, which jsonResolveSucces binds to the adapter. Tapping an item stores it in
 * tappedBean, then either a confirm dialog or a date picker sends a status change, and
 * netWorkListener reloads the whole list after each change. Result code 549 is set at start, so
 * every way out returns it.
 */
package com.veldaria.android.activies;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.adapters.AddBabyVaccAdapter;
import com.veldaria.android.bean.HomeListAdd;
import com.veldaria.android.dialog.CustomDialog;
import com.veldaria.android.inter.ChangeTextListener;
import com.veldaria.android.inter.NetWorkListener;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.DateUitl;
import com.veldaria.android.tool.HttpUtilConsult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteVaccActivity extends BaseActivity{
	
	private View btnSearch;
	private ListView lv;
	private TextView tvTitle, btnTv;
	private View btnBack, proView;
	
	private AddBabyVaccAdapter adapter;
	private List<HomeListAdd> dates;
	
	private CustomDialog.Builder dialog;
	
	private HomeListAdd tappedBean;
	private long earTime;
	private String earTimeStr;
	private String babyID;
	private boolean isAble = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_vacc);
		setResult(549);
		babyID = getIntent().getStringExtra("babyID");
		dates = new ArrayList<HomeListAdd>();
		initID();
		initDialog();
		getNetDate();
	}
	
	/**
	 * The builder is made once and each tap calls create again; its positive button reads
	 * tappedBean at click time, so tappedBean must be set before the dialog is shown.
	 */
	private void initDialog() {
		dialog = new CustomDialog.Builder(this);
		dialog.setMessage("是否取消接种");
		dialog.setTitle("提示");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Status 2 is sent for an item whose is_done is "1"; the request runs off the main
				// thread and its reply goes to netWorkListener, which reloads the list.
				final String str = "Yimiao/change_yimiao_status?baby_id="+babyID+"&yimiao_id="+tappedBean.getId()+"&status=2";
				new Thread(new Runnable() {
					@Override
					public void run() {
						HttpUtilConsult.get(str, netWorkListener, WriteVaccActivity.this);
					}
				}).start();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	private void getNetDate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The list request reports to mHandler rather than to netWorkListener, unlike the
				// status changes.
				HttpUtilConsult.get("Yimiao/yimiao_filter_baby?baby_id="+babyID, mHandler, WriteVaccActivity.this);
				
			}
		}).start();
	}
	
	/**
	 * All three buttons just close the screen; the caller receives the result code set in
	 * onCreate.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			} else if (v == btnTv) {
				finish();
			} else if (v == btnSearch) {
				finish();
			}
		}
	};
	
	private ChangeTextListener changeTextListener = new ChangeTextListener() {
		@Override
		public void changeText() {
			
		}
	};
	
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			HomeListAdd bean = adapter.getItem(position);
			// An is_done value of "1" opens the cancel dialog; any other value opens a date picker
			// to record when the vaccine was given.
			if (bean.getIs_done().equals("1")) {
				// the cancel dialog acts on the tapped vaccine
				tappedBean = bean;
				dialog.create().show();
			} else {
				final String earliest_yimiao_time = bean.getEarliest_yimiao_time();
				tappedBean = bean;
				earTimeStr = earliest_yimiao_time;
				// The earliest allowed date is kept both as text for the warning toast and as a
				// parsed value for the comparison in callBack; the picker itself opens on today's
				// date, not on that earliest date.
				earTime = DateUitl.getStringToDate(earliest_yimiao_time);
				earliest_yimiao_time.split("-");
				Calendar c = Calendar.getInstance();
				int curYear = c.get(Calendar.YEAR);
				int curMonth = c.get(Calendar.MONTH);
				int curDay = c.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog dialog = new DatePickerDialog(WriteVaccActivity.this, callBack, curYear, curMonth, curDay);
				dialog.show();
			}
		}
	};
	
	private OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// DatePicker months start at 0, so one is added, then month and day are zero-padded
			// into a YYYY-MM-DD string; for example month index 2 and day 7 give "03" and "07".
			monthOfYear+=1;
			final String yearStr = year + "";
			String monStr = monthOfYear+"";
			String dayStr = dayOfMonth+"";
			if (monthOfYear < 10) {
				monStr = "0" + monStr;
			}
			if (dayOfMonth < 10) {
				dayStr = "0" + dayStr;
			}
			long stringToDate = DateUitl.getStringToDate(yearStr+"-" + monStr+"-"+dayStr);
			// Dates before the item's earliest time or after today are rejected with a toast and
			// nothing is sent; a date equal to either bound passes.
			if (stringToDate < earTime) {
				Toast.makeText(WriteVaccActivity.this, "最早接种时间为" + earTimeStr, Toast.LENGTH_LONG).show();
			} else if (stringToDate > DateUitl.getStringToDate(DateUitl.getCurrentDate())){
				Toast.makeText(WriteVaccActivity.this, "接种时间不能超过今天", Toast.LENGTH_LONG).show();
			} else {
				String status = "1";
				final String str = "Yimiao/change_yimiao_status?baby_id="+babyID+"&yimiao_id="+tappedBean.getId()+"&status="+status+"&date="+yearStr+"-"+monStr+"-"+dayStr;
				System.out.println("path=" + str);
				new Thread(new Runnable() {
					@Override
					public void run() {
						HttpUtilConsult.get(str, netWorkListener, WriteVaccActivity.this);
					}
				}).start();
			}
		}
	};
	
	private NetWorkListener netWorkListener = new NetWorkListener() {
		@Override
		public void finish(String jsonStr) {
			// Any completed status change refetches the full list rather than patching the tapped
			// item; error does nothing, so the list stays as it was.
			getNetDate();
			System.out.println("勾选完成,网络访问" + jsonStr);
		}
		
		@Override
		public void error(String jsonStr) {
			
		}
	};

	
	private void initID() {
		btnSearch = findViewById(R.id.action_bar_search);
		lv = (ListView) findViewById(R.id.lv_vacc);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		btnBack = findViewById(R.id.action_bar_back);
		// The footer holds the finish button; it is inflated without a parent and added before any
		// adapter is set on the list.
		View footView = LayoutInflater.from(this).inflate(R.layout.foot_view_btn, null);
		proView = findViewById(R.id.progress_view);
		lv.addFooterView(footView);
		btnTv = (TextView) footView.findViewById(R.id.btn_next);
		btnTv.setText("完成");
		btnTv.setOnClickListener(onClickListener);
		initAcitonBar();
	}
	
	private void initAcitonBar() {
		tvTitle.setText("筛选疫苗");
		btnBack.setOnClickListener(onClickListener);
		btnSearch.setOnClickListener(onClickListener);
	}


	@Override
	public void addActivity() {
		app.addActivity("WriteVaccActivity", this);
	}

	@Override
	public void removeActivity() {
		app.removeActivity("WriteVaccActivity", this);
	}

	@Override
	public void jsonResolve(String jsonStr) {
		// Clearing first makes each reload replace the list; if parsing throws partway, the beans
		// added before the failure stay and message 33 is still sent.
		dates.clear();
		System.out.println(jsonStr);
		try {
			JSONObject json = new JSONObject(jsonStr);
			JSONArray array = new JSONArray(json.getString("data"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String id = object.getString("id");
				String required_months = object.getString("required_months");
				String name = object.getString("name");
				String index = object.getString("index");
				String total = object.getString("total");
				String type = object.getString("type");
				String is_necessary = object.getString("is_necessary");
				String is_free = object.getString("is_free");
				String is_replaceable = object.getString("is_replaceable");
				String is_ignore = object.getString("is_ignore");
				String earliest_yimiao_time = object.getString("earliest_yimiao_time");
				String actural_yimiao_time = object.getString("actural_yimiao_time");
				String is_done = object.getString("is_done");
				// The constructor takes is_done before actural_yimiao_time, the reverse of the
				// order they are read above.
				HomeListAdd bean = new HomeListAdd(id, required_months, name, index, total, type, is_necessary, is_free, is_replaceable, is_ignore, earliest_yimiao_time, is_done, actural_yimiao_time);
				dates.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mHandler.sendEmptyMessage(33);
	}

	@Override
	public void jsonResolveSucces(String jsonStr) {
		// The progress view is hidden and the list shown on every load; the adapter is built only
		// on the first load, with the same dates list that jsonResolve refills, and later loads
		// just notify it.
		proView.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
		if (adapter == null) {
			adapter = new AddBabyVaccAdapter(this, dates, changeTextListener);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(onItemClickListener);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	
	/**
	 * Fetches a path under the configured API host on the calling thread and returns the body with
	 * each line ended by a newline. A 200 response passes that body to listener.finish; any other
	 * code calls listener.error and returns an empty string; exceptions are printed and whatever
	 * was read so far is returned.
	 */
	public String get(String str, NetWorkListener listener) {
		String path = AppShareDate.getApiHost(this) + "/index.php/Api/" + str;
		StringBuffer jsonStr = new StringBuffer();
		
		try {
			URL url = new URL(path);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(8000);
			if (con.getResponseCode() == 200) {
				InputStream is = con.getInputStream();
				BufferedReader br = new BufferedReader(
						new InputStreamReader(is));
				String line = null;
				while ((line = br.readLine()) != null) {
					jsonStr.append(line + "\n");
				}
				listener.finish(jsonStr.toString());
				is.close();
				br.close();
				con.disconnect();
			} else {
				listener.error("服务器错误");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonStr.toString();
	}

	@Override
	public void jsonResolveFail(String jsonStr) {
		
	}

	@Override
	public void httpConnentFail(String jsonStr) {
		
	}

	@Override
	public void netWorkStart() {
		getNetDate();
	}
	
	
}
