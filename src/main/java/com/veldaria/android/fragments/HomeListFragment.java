/*
 * Shows the home screen's vaccine list and the next-vaccination reminder, with a footer grid of
 * buttons that open other screens. onCreateView binds the views, records today's date and calls
 * iniDate, which starts two background requests: the vaccine list through HttpUtilConsult and the
 * reminder through get1. Both answers come back as messages to mHandler, where jsonResolve fills
 * dates and triggers a fresh list adapter, and initLastTime fills the reminder texts. Picking a
 * new reminder date sends a change request, and its completion calls iniDate again, as does the
 * list adapter's listener.
 */
package com.veldaria.android.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldaria.android.BaseFragment;
import com.veldaria.android.MainActivity;
import com.veldaria.android.R;
import com.veldaria.android.activies.AddActivity;
import com.veldaria.android.activies.ConsultActivity;
import com.veldaria.android.activies.ExaminationRemindActivity;
import com.veldaria.android.activies.KnowLedgeActivity;
import com.veldaria.android.activies.VaccBookBabyActivity;
import com.veldaria.android.activies.VaccBookNoBabyActivity;
import com.veldaria.android.activies.VaccDetailActivity;
import com.veldaria.android.activies.VaccServiceActivity;
import com.veldaria.android.adapters.ButtonGridAdapter;
import com.veldaria.android.adapters.HomeListViewAdapter;
import com.veldaria.android.bean.HomeList;
import com.veldaria.android.bean.LastDate;
import com.veldaria.android.inter.DateDeteleFinish;
import com.veldaria.android.inter.NetWorkListener;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.DateUitl;
import com.veldaria.android.tool.HttpUtilConsult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeListFragment extends BaseFragment {

	/**
	 * Shared between jsonResolve and each new HomeListViewAdapter; cleared at the start of every
	 * parse, before the JSON is read.
	 */
	private List<HomeList> dates;
	private GridView gvf;
	private ListView mLv;
	private HomeListViewAdapter adapter;
	private MainActivity mainActivity;
	private ButtonGridAdapter btnAdapter;// 按钮的Adapter
	private TextView tvDate;
	private View rootView;
	/**
	 * Today's date, captured once in iniCurDate; curMonth stays zero-based as Calendar returns it,
	 * which is what DatePickerDialog expects.
	 */
	private int curYear;
	private int curMonth;
	private int curDay;
	private View btnUpdate;
	private View btnVaccBook;

	private View footView;
	private TextView tvNextDay;
	private View btnMore;
	private TextView tvBtnMore;
	private View proView;
	private ImageView emptyView;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// This handler is built without a Looper, so it uses the thread that creates the
			// fragment, and every branch runs there. That is why the parse and view updates below
			// may touch views. Code 6589 carries the raw vaccine list, code 33 is sent by
			// jsonResolve after it has filled dates, and Date_LAST_FINISH carries the reminder
			// response. The failure text under 6589 leaves the list as it is.
			if (msg.what == HttpUtilConsult.INTENT_DATE_FINISH && !"网络访问连接失败".equals(msg.obj)) {
				// vaccine list response
				String jsonStr = (String) msg.obj;
				jsonResolve(jsonStr);
			} else if (msg.what == 33) {
				// list parsed, show it
				adapter = new HomeListViewAdapter(mainActivity, dates, listener);
				mLv.setAdapter(adapter);
				mLv.setVisibility(View.VISIBLE);
				proView.setVisibility(View.GONE);
			} else if (msg.what == Date_LAST_FINISH) {
				String jsonStr = (String) msg.obj;
				initLastTime(jsonStr);
			}
			// Runs after every message, including the failure text and unknown codes, so the
			// progress view is hidden whenever any answer arrives.
			proView.setVisibility(View.GONE);
		};
	};

	private static final int Date_LAST_FAIL = 354;
	/**
	 * get1 uses this code for both success and HTTP failure; the failure text is not JSON, so
	 * initLastTime parses nothing and leaves the reminder as it was.
	 */
	private static final int Date_LAST_FINISH = 9863;
	/**
	 * Handed to each HomeListViewAdapter; when the adapter reports a finished request, both the
	 * list and the reminder are fetched again. Errors are ignored.
	 */
	private NetWorkListener listener = new NetWorkListener() {

		@Override
		public void finish(String jsonStr) {
			iniDate();
		}

		@Override
		public void error(String msg) {

		}
	};
	private OnItemClickListener onItemClickListenerLv = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HomeList bean = adapter.getItem(position);
			Intent intent = new Intent(getActivity(), VaccDetailActivity.class);
			intent.putExtra("id", bean.getId());
			// Started through the activity, so the result for request code 0 is delivered to
			// MainActivity rather than to this fragment.
			mainActivity.startActivityForResult(intent, 0);

		}
	};
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnVaccBook) {
				// 接种本
				String appToKen = AppShareDate
						.getAppToKen(getActivity());
				// Without a saved app token nothing happens; with one, the screen opened depends
				// on whether any baby data is stored.
				if (!TextUtils.isEmpty(appToKen)) {
					if (!TextUtils.isEmpty(AppShareDate
							.getBabys(getActivity()))) {
						Intent intent = new Intent(getActivity(),
								VaccBookBabyActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								VaccBookNoBabyActivity.class);
						startActivity(intent);
					}
				}
			} else if (v == btnMore) {
				// adapter is assigned only when message 33 is handled, so this branch expects the
				// list to have loaded; the label names the action the next tap will take.
				btnAdapter.changeDate();
				if (!adapter.getIsexp()) {
					adapter.setIsExp();
					tvBtnMore.setText("收回 >");
				} else {
					adapter.setIsNoExp();
					tvBtnMore.setText("展开全部 >");
				}
			} else if (v == btnUpdate) {// 修改下次接种提醒日期按钮
				// Opens at the date captured when the view was created, not the day of the tap.
				DatePickerDialog dialog = new DatePickerDialog(getActivity(),
						callBack, curYear, curMonth, curDay);
				dialog.show();
			}
		}

	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.include_home_ly_two, null);
		dates = new ArrayList<HomeList>();
		// initid must run before iniDate, because the handler and the parse code use the views it
		// looks up; dates is created first for the same reason.
		initid();
		iniCurDate();
		iniDate();
		return rootView;
	};

	public void iniDate() {
		getNetDate();
		getLastDate();
	}

	/**
	 * Parses the reminder response and writes the countdown and the next date into the header
	 * texts. Dashes in the date and weekday become slashes, so "a-b-c" is shown as "a/b/c".
	 */
	protected void initLastTime(String jsonStr) {
		System.out.println("------time------" + jsonStr);
		LastDate date = null;
		try {
			JSONObject json = new JSONObject(jsonStr);
			// Reading data as a string and parsing it again accepts it either as a nested object
			// or as a string holding JSON.
			JSONObject object = new JSONObject(json.getString("data"));
			String next_planned_yimiao_date = object.getString(
					"next_planned_yimiao_date").replace("-", "/");
			String next_planned_yimiao_weekday = object.getString(
					"next_planned_yimiao_weekday").replace("-", "/");
			String count_down = object.getString("count_down");
			String is_delay = object.getString("is_delay");
			date = new LastDate(next_planned_yimiao_date,
					next_planned_yimiao_weekday, count_down, is_delay);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// date stays null on any parse error, including the failure text from get1, and the
		// reminder views then keep their old text.
		if (date != null) {
			SpannableStringBuilder sb = new SpannableStringBuilder("距离下一次接种还有"
					+ date.getCount_down() + "天");
			// Offset 9 is the length of the fixed prefix, so the enlarged span covers exactly the
			// count: for count_down "12" it spans characters 9 to 11.
			sb.setSpan(new AbsoluteSizeSpan(mainActivity.getResources()
					.getDimensionPixelSize(R.dimen.size18sp)), 9,
					date.getCount_down().length() + 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			tvNextDay.setText(sb);
			// Any is_delay value other than "0" is shown as overdue, with the other color and the
			// overdue suffix.
			if (date.getIs_delay().equals("0")) {
				tvDate.setTextColor(getResources().getColor(R.color.baise));
				tvNextDay.setTextColor(getResources().getColor(R.color.baise));
				tvDate.setText(date.getNext_planned_yimiao_date() + " "
						+ date.getNext_planned_yimiao_weekday());
			} else {
				tvDate.setTextColor(getResources().getColor(R.color.huangse));
				tvNextDay.setTextColor(getResources().getColor(R.color.huangse));
				tvDate.setText(date.getNext_planned_yimiao_date() + "  "
						+ date.getNext_planned_yimiao_weekday() + "  已逾期");
			}
		}
	}

	/**
	 * 获取当前最近一次的接种日期
	 */
	private void getLastDate() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Checked on the worker thread; once the fragment is detached the request is
				// skipped.
				if (getActivity() != null) {
					String path = "Yimiao/index_yimiao_reminder?baby_id="
							+ AppShareDate.getShareBabyID(0, app);
					get1(path, mHandler);
				}
			}
		}).start();
	}

	protected void jsonResolve(String jsonStr) {
		System.out.println("homeListJson=" + jsonStr);
		dates.clear();
		try {
			JSONObject json = new JSONObject(jsonStr);
			// The array is built before the empty check, so a data value that is not a JSON array
			// goes straight to the catch block.
			JSONArray array = new JSONArray(json.getString("data"));
			if(TextUtils.isEmpty(json.getString("data")))emptyView.setVisibility(View.VISIBLE);
			else emptyView.setVisibility(View.GONE);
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
				String earliest_yimiao_time = object
						.getString("earliest_yimiao_time");
				HomeList bean = new HomeList(id, required_months, name, index,
						total, type, is_necessary, is_free, is_replaceable,
						is_ignore, earliest_yimiao_time);
				dates.add(bean);
			}
			// Sent only after every element parses; one missing key aborts it, leaves dates partly
			// filled, and the list keeps its previous adapter.
			mHandler.sendEmptyMessage(33);
		} catch (JSONException e) {
			emptyView.setVisibility(View.GONE);
			e.printStackTrace();
		}

	}

	public void onAttach(android.app.Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not MainActivity; mainActivity then
		// serves as the Context for adapters, resources and result-starting.
		mainActivity = (MainActivity) activity;

	};

	private void initid() {
		footView = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_list_view_foot, null);
		gvf = (GridView) footView.findViewById(R.id.gv_btns_f);
		btnMore = footView.findViewById(R.id.btn_home_more);
		tvDate = (TextView) rootView.findViewById(R.id.tv_date);
		btnUpdate = rootView.findViewById(R.id.btn_update_time);
		btnVaccBook = rootView.findViewById(R.id.books);
		tvNextDay = (TextView) rootView.findViewById(R.id.tv_next_day);
		tvBtnMore = (TextView) footView.findViewById(R.id.btn_home_more_tv);
		proView = rootView.findViewById(R.id.progress_view);
		emptyView = (ImageView) rootView.findViewById(R.id.empty_view);
		btnAdapter = new ButtonGridAdapter(getActivity());
		mLv = (ListView) rootView.findViewById(R.id.home_list);
		// The footer is added before any adapter is set, which older Android releases require for
		// ListView footers.
		mLv.addFooterView(footView);
		// Shown later only when a parse finds an empty data string.
		emptyView.setVisibility(View.GONE);

		btnVaccBook.setOnClickListener(onClickListener);
		btnMore.setOnClickListener(onClickListener);
		btnUpdate.setOnClickListener(onClickListener);

		gvf.setAdapter(btnAdapter);
		gvf.setOnItemClickListener(onItemClickListener);
		mLv.setOnItemClickListener(onItemClickListenerLv);
	}

	/**
	 * 初始化当前日期
	 */
	private void iniCurDate() {
		Calendar c = Calendar.getInstance();
		curYear = c.get(Calendar.YEAR); // 获取当前年份
		curMonth = c.get(Calendar.MONTH);// 获取当前月份
		curDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
	}

	private DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// DatePicker months are zero-based: monthOfYear 2 and dayOfMonth 7 become month 3,
			// then "03" and "07" after padding.
			int month = monthOfYear + 1;
			String yearStr = year + "";
			String monStr = month + "";
			String dayStr = dayOfMonth + "";
			if (month < 10) {
				monStr = "0" + monStr;
			}
			if (dayOfMonth < 10) {
				dayStr = "0" + dayStr;
			}
			long stringToDate = DateUitl.getStringToDate(yearStr + "-" + monStr
					+ "-" + dayStr);
			long earTime = DateUitl
					.getStringToDate(DateUitl.getCurrentDate());
			// Only strictly earlier dates are rejected, so today's date is accepted.
			if (stringToDate < earTime) {
				Toast.makeText(getActivity(), "最早接种日期要今天以后",
						Toast.LENGTH_LONG).show();
			} else {
				final String path = "Yimiao/change_next_yimiao_remind_date?baby_id="
						+ AppShareDate.getShareBabyID(0, getActivity())
						+ "&date="
						+ yearStr
						+ "-"
						+ monStr
						+ "-"
						+ dayStr;
				// Hidden again by mHandler when the reload that dateDeteleFinish starts gets an
				// answer.
				proView.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Runs off the main thread; its result comes back through
						// dateDeteleFinish.
						HttpUtilConsult.get(path, dateDeteleFinish,
								getActivity());
					}
				}).start();
			}

		}
	};
	private DateDeteleFinish dateDeteleFinish = new DateDeteleFinish() {

		@Override
		public void finish(Message msg) {
			System.out.println(msg.obj.toString());
			// A successful change reloads both the list and the reminder; error leaves the screen
			// as it is.
			iniDate();
		}

		@Override
		public void error(Message msg) {
		}
	};

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String item = btnAdapter.getItem(position);
			// Labels come from ButtonGridAdapter; a label that matches no branch does nothing.
			if (item.equals("添加")) {
				Intent intent = new Intent(getActivity(), AddActivity.class);
				// Started through the activity, so MainActivity receives the result for request
				// code 8795.
				mainActivity.startActivityForResult(intent, 8795);
			} else if (item.equals("知识库")) {
				Intent intent = new Intent(getActivity(),
						KnowLedgeActivity.class);
				startActivity(intent);
			} else if (item.equals("在线咨询")) {
				Intent intent = new Intent(getActivity(), ConsultActivity.class);
				startActivity(intent);
			} else if (item.equals("接种服务")) {
				Intent intent = new Intent(getActivity(),
						VaccServiceActivity.class);
				startActivity(intent);

			} else if (item.endsWith("体检提醒")) {
				Intent intent = new Intent(getActivity(),
						ExaminationRemindActivity.class);
				startActivity(intent);
			}
		}
	};

	public ButtonGridAdapter getBtnAdapter() {
		return btnAdapter;
	}

	
	/**
	 * Requests the given API path and posts the response to the handler
	 * as Date_LAST_FINISH.
	 * 
	 * @param apiPath
	 * @param mHandler
	 * @return
	 */
	public String get1(String apiPath, Handler mHandler) {
		// Sends a GET request for the API path and hands the body to the handler as
		// Date_LAST_FINISH. For apiPath "Yimiao/x?baby_id=5" the URL is the stored host followed
		// by "/index.php/Api/Yimiao/x?baby_id=5". Must run off the main thread, since it blocks on
		// the network.
		String path = AppShareDate.getApiHost(getActivity()) + "/index.php/Api/"
				+ apiPath;
		System.out.println("------------outMiao------------- path=" + path);
		StringBuffer jsonStr = new StringBuffer();
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(path);
			String token = AppShareDate.getPHPSESSID(getActivity());
			// A saved session id is sent back as the PHPSESSID cookie, so requests share one
			// server session.
			if (!TextUtils.isEmpty(token)) {
				get.setHeader("Cookie", "PHPSESSID=" + token);
			}
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				String json = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				CookieStore mCookieStore = client.getCookieStore();
				// The server's session id is stored only when none was saved yet; the first
				// PHPSESSID cookie found in the client's store is kept.
				if (TextUtils.isEmpty(token)) {
					List<Cookie> cookies = mCookieStore.getCookies();
					for (int i = 0; i < cookies.size(); i++) {
						if ("PHPSESSID".equals(cookies.get(i).getName())) {
							String PHPSESSID = cookies.get(i).getValue();
							AppShareDate.setPHPSESSID(getActivity(),
									PHPSESSID);
							System.out.println("PHPSESSID saved");
							break;
						}
					}
				}
				Message msg = mHandler.obtainMessage();
				msg.what = Date_LAST_FINISH;
				msg.obj = json;
				mHandler.sendMessage(msg);
			} else {
				// Non-200 answers still reach the handler, carrying the failure text in place of a
				// body.
				Message msg = mHandler.obtainMessage();
				msg.what = Date_LAST_FINISH;
				msg.obj = "网络访问连接失败";
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			// A thrown exception sends no message, so this request then updates nothing on screen.
			e.printStackTrace();
		}
		return jsonStr.toString();
	}

	private void getNetDate() {
		if (getActivity() != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Unlike the reminder request, this path uses the stored babys value, not
					// AppShareDate.getShareBabyID.
					String path = "Yimiao/yimiao_filter?baby_id="
							+ AppShareDate.getBabys(mainActivity);
					// The handler expects this answer under HttpUtilConsult.INTENT_DATE_FINISH and
					// parses it in jsonResolve.
					HttpUtilConsult.get(path, mHandler, getActivity());
				}
			}).start();
		}
	}

}
