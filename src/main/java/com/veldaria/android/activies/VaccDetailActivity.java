/*
 * Shows one vaccine record for the baby whose id AppShareDate stores, and lets the user change
 * that record's status. getNetDate fetches the record on a background thread, jsonResolve parses
 * the reply into bean, and jsonResolveSucces paints the views from bean. The bottom button, the
 * "not vaccinated" button and the date picker each send a change_yimiao_status request. Their
 * listeners then call getNetDate again, so the screen always shows the server's state after a
 * change. bean, state, earTime, earTimeStr and tappedBean are the state shared between parsing,
 * rendering and the click handlers.
 */
package com.veldaria.android.activies;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.bean.VaccDetail;
import com.veldaria.android.inter.DateDeteleFinish;
import com.veldaria.android.inter.NetWorkListener;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.DateUitl;
import com.veldaria.android.tool.HttpUtilConsult;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class VaccDetailActivity extends BaseActivity {

	/**
	 * Record id taken from the "id" intent extra; every detail and status query is built from it.
	 */
	private String id;

	private TextView tvTitle;
	private ImageView ivButtom;
	private ImageView ivNoVacc;
	private ImageView ivIsVacc;
	private TextView tvTagTime;
	private TextView tvIsReplace;
	private View viewTime;
	private View viewVacc;
	private TextView tvTime;
	private TextView tvType;

	private ImageView ivFree;

	private ImageView ivMust;

	private ImageView ivReplac;

	private View btnIs;

	private View btnUn;

	private TextView tvThree;

	private TextView tvFour;

	private TextView tvFive;

	private TextView tvSix;

	private TextView tvSeven;

	private TextView tvEight;

	private TextView tvNum;

	private View btnChTime;

	private View btnSearch;

	private LinearLayout container;

	private TextView tvButtom;

	private View btnButtom;

	/**
	 * Status the bottom button submits. It stays 0 until jsonResolveSucces sets it to 3 or 2 from
	 * is_ignore and is_done.
	 */
	int state;

	private View btnBack;

	/**
	 * Latest parsed record; null until the first successful parse, and replaced on every refetch.
	 */
	private VaccDetail bean;

	/**
	 * Earliest allowed vaccination date as DateUitl millis, kept so onDateSet can compare the
	 * picked date against it; earTimeStr keeps the same date as text for the toast.
	 */
	private long earTime;

	private String earTimeStr;

	/**
	 * Copy of bean taken when the picker opens, so the date request uses that record's id even if
	 * a refetch replaces bean while the dialog is open.
	 */
	private VaccDetail tappedBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vacc_detail);
		// Result code 700 is set at once, so the caller receives it however this screen is closed.
		setResult(700);
		id = getIntent().getStringExtra("id");
		// Only starts a background request; the views are looked up on the main thread right
		// after, in initID.
		getNetDate();
		initID();
	}

	private DateDeteleFinish dateDeteleFinish = new DateDeteleFinish() {
		@Override
		public void finish(Message msg) {
			System.out.println(msg.obj.toString());
			// Refetch after a status change so the view reflects the server's new state; errors
			// are ignored.
			getNetDate();//再拿一次进行
		}

		@Override
		public void error(Message msg) {
		}
	};

	private void getNetDate() {
		// A new thread is started on every call, and nothing stops two fetches from overlapping.
		new Thread(new Runnable() {
			public void run() {
				String path = "Yimiao/get_my_yimiao_detail?" + "baby_id="
						+ AppShareDate.getShareBabyID(0, VaccDetailActivity.this) + "&"
						+ "id=" + id;
				HttpUtilConsult.get(path, mHandler, VaccDetailActivity.this);
			}
		}).start();
	}

	private void initID() {
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		container = (LinearLayout) findViewById(R.id.sv_container);
		LinearLayout empty = new LinearLayout(this);
		// Appends a blank child, full width and kaka_40_dip tall, to the container as spacing.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				getResources().getDimensionPixelSize(R.dimen.kaka_40_dip));
		empty.setLayoutParams(params);
		container.addView(empty);

		btnBack = findViewById(R.id.action_bar_back);
		btnBack.setOnClickListener(onClickListener);

		btnButtom = findViewById(R.id.rl_buttom);
		btnButtom.setOnClickListener(onClickListener);
		tvButtom = (TextView) findViewById(R.id.tv_buttom);
		ivButtom = (ImageView) findViewById(R.id.iv_zhen);
		ivNoVacc = (ImageView) findViewById(R.id.iv_no_vacc);
		ivIsVacc = (ImageView) findViewById(R.id.iv_is_vacc);
		tvTagTime = (TextView) findViewById(R.id.tv_tag_time);
		tvIsReplace = (TextView) findViewById(R.id.tv_is_replace);
		tvTime = (TextView) findViewById(R.id.tv_time);
		viewTime = findViewById(R.id.view_time);
		viewVacc = findViewById(R.id.view_vacc);
		tvType = (TextView) findViewById(R.id.tv_type);

		ivFree = (ImageView) findViewById(R.id.iv_free);

		ivMust = (ImageView) findViewById(R.id.iv_must);

		ivReplac = (ImageView) findViewById(R.id.iv_replaca);

		btnIs = findViewById(R.id.btn_vacc_is);

		btnUn = findViewById(R.id.btn_vacc_un);

		tvThree = (TextView) findViewById(R.id.tv_immume);

		tvFour = (TextView) findViewById(R.id.tv_way);

		tvFive = (TextView) findViewById(R.id.tv_impact);

		tvSix = (TextView) findViewById(R.id.tv_contrain);

		tvSeven = (TextView) findViewById(R.id.tv_unEffect);

		tvEight = (TextView) findViewById(R.id.tv_attention);

		tvNum = (TextView) findViewById(R.id.tv_num);

		btnChTime = findViewById(R.id.btn_chang_time);

		btnSearch = findViewById(R.id.action_bar_search);
		// btnChTime gets no listener here; it is wired only when the record is rendered as
		// vaccinated (is_done 1).
		btnSearch.setVisibility(View.GONE);

		btnIs.setOnClickListener(onClickListener);
		btnUn.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			} else if (v == btnButtom) {
				// 按当前状态提交忽略不打或加入计划
				final String str = "Yimiao/change_yimiao_status?baby_id="
						+ AppShareDate.getShareBabyID(0, VaccDetailActivity.this)
						+ "&yimiao_id=" + id + "&status=" + state;
				new Thread(new Runnable() {
					@Override
					public void run() {
						HttpUtilConsult.get(str, dateDeteleFinish, VaccDetailActivity.this);
					}
				}).start();

			} else if (v == btnChTime) {
				// This branch has no null check because its listener is attached only inside
				// jsonResolveSucces, after bean has been set.
				String earliest_yimiao_time = bean.getEarliest_yimiao_time();
				tappedBean = bean;
				earTimeStr = earliest_yimiao_time;
				earTime = DateUitl.getStringToDate(earliest_yimiao_time);
				// The date must be "year-month-day" with numeric parts, or Integer.valueOf throws.
				// The month is reduced by one because DatePickerDialog counts months from 0, so
				// "03" opens on index 2.
				String[] split = earliest_yimiao_time.split("-");
				DatePickerDialog dialog = new DatePickerDialog(VaccDetailActivity.this,
						callBack, Integer.valueOf(split[0]),
						Integer.valueOf(split[1]) - 1,
						Integer.valueOf(split[2]));
				dialog.show();
			} else if (v == btnIs && bean != null) {// 详情未取到时不响应
				String earliest_yimiao_time = bean.getEarliest_yimiao_time();
				tappedBean = bean;
				earTimeStr = earliest_yimiao_time;
				earTime = DateUitl.getStringToDate(earliest_yimiao_time);
				String[] split = earliest_yimiao_time.split("-");
				DatePickerDialog dialog = new DatePickerDialog(VaccDetailActivity.this,
						callBack, Integer.valueOf(split[0]),
						Integer.valueOf(split[1]) - 1,
						Integer.valueOf(split[2]));
				dialog.show();
			} else if (v == btnUn) {
				final String str = "Yimiao/change_yimiao_status?baby_id="
						+ AppShareDate.getShareBabyID(0, VaccDetailActivity.this)
						+ "&yimiao_id=" + id + "&status=2";
				new Thread(new Runnable() {
					@Override
					public void run() {
						HttpUtilConsult.get(str, dateDeteleFinish, VaccDetailActivity.this);
					}
				}).start();
			}
		}
	};

	private DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picker gives a zero-based month, so it is raised by one. Month and day are
			// padded to two digits, making the string match the "year-month-day" form DateUitl
			// parses: month index 2 and day 5 become "03" and "05".
			monthOfYear = monthOfYear + 1;
			String yearStr = String.valueOf(year);
			String monStr = String.valueOf(monthOfYear);
			String dayStr = String.valueOf(dayOfMonth);
			if (monthOfYear < 10) {
				monStr = "0" + monStr;
			}
			if (dayOfMonth < 10) {
				dayStr = "0" + dayStr;
			}
			long stringToDate = DateUitl.getStringToDate(yearStr + "-" + monStr
					+ "-" + dayStr);
			// Both bounds are inclusive, because only dates strictly before the earliest date or
			// strictly after today are rejected.
			if (stringToDate < earTime) {
				Toast.makeText(VaccDetailActivity.this,
						"最早接种时间为" + earTimeStr, Toast.LENGTH_LONG).show();
			} else if (stringToDate > DateUitl
					.getStringToDate(DateUitl.getCurrentDate())) {
				Toast.makeText(VaccDetailActivity.this, "接种时间不能超过今天",
						Toast.LENGTH_LONG).show();
			} else {
				// Status 1 plus the chosen date marks the dose as given; the id comes from
				// tappedBean, not from the id field.
				final String str = "Yimiao/change_yimiao_status?baby_id="
						+ AppShareDate.getShareBabyID(0, VaccDetailActivity.this)
						+ "&yimiao_id=" + tappedBean.getId() + "&status="
						+ "1" + "&date=" + yearStr + "-" + monStr + "-" + dayStr;
				System.out.println("path=" + str);
				new Thread(new Runnable() {
					@Override
					public void run() {
						HttpUtilConsult.get(str, netWorkListener, VaccDetailActivity.this);
					}
				}).start();
			}
		}
	};

	private NetWorkListener netWorkListener = new NetWorkListener() {
		@Override
		public void finish(String jsonStr) {
			System.out.println(jsonStr);
			// A successful date change refetches the details; errors do nothing.
			getNetDate();
		}

		@Override
		public void error(String jsonStr) {
		}
	};

	@Override
	public void addActivity() {
		// Registers under the fixed key "VaccDetailActivity"; removeActivity must use the same key
		// and instance.
		app.addActivity("VaccDetailActivity", this);
	}

	@Override
	public void removeActivity() {
		app.removeActivity("VaccDetailActivity", this);
	}

	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		try {
			JSONObject json = new JSONObject(jsonStr);
			// "data" is read as a string and parsed again, so it must hold a JSON object or its
			// text form.
			JSONObject object = new JSONObject(json.getString("data"));
			// This local id shadows the field; the field keeps the intent value.
			String id = object.getString("id");
			String unique_id = object.getString("unique_id");
			String required_months = object.getString("required_months");
			// Every key is required, because getString throws JSONException on any missing key. In
			// that case the exception is printed, bean keeps its previous value and no message is
			// sent.
			String name = object.getString("name");
			String replace_unique_ids = object.getString("replace_unique_ids");
			String first_letter = object.getString("first_letter");
			String index = object.getString("index");
			String total = object.getString("total");
			String type = object.getString("type");
			String is_necessary = object.getString("is_necessary");
			String is_free = object.getString("is_free");
			String is_replaceable = object.getString("is_replaceable");
			String is_ignore = object.getString("is_ignore");
			String detail_field_1 = object.getString("detail_field_1");
			String detail_field_2 = object.getString("detail_field_2");
			String detail_field_3 = object.getString("detail_field_3");
			String detail_field_4 = object.getString("detail_field_4");
			String detail_field_5 = object.getString("detail_field_5");
			String detail_field_6 = object.getString("detail_field_6");
			String detail_field_7 = object.getString("detail_field_7");
			String create_time = object.getString("create_time");
			String update_time = object.getString("update_time");
			String is_done = object.getString("is_done");
			String earliest_yimiao_time = object.getString("earliest_yimiao_time");
			String actural_yimiao_time = object.getString("actural_yimiao_time");
			String actural_yimiao_weekday = object.getString("actural_yimiao_weekday");
			String is_acceptable = object.getString("is_acceptable");
			bean = new VaccDetail(id, unique_id, required_months, name,
					replace_unique_ids, first_letter, index, total, type,
					is_necessary, is_free, is_replaceable, is_ignore,
					detail_field_1, detail_field_2, detail_field_3,
					detail_field_4, detail_field_5, detail_field_6,
					detail_field_7, create_time, update_time, is_done,
					earliest_yimiao_time, actural_yimiao_time,
					actural_yimiao_weekday, is_acceptable);
			tvTitle.setText(name);
			// bean is assigned before message 33 is sent, so whatever reacts to that message sees
			// the new record.
			mHandler.sendEmptyMessage(33);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void jsonResolveSucces(String jsonStr) {
		// 先恢复上一状态隐藏或显示的视图
		btnButtom.setVisibility(View.VISIBLE);
		tvIsReplace.setVisibility(View.GONE);
		viewTime.setVisibility(View.VISIBLE);
		viewVacc.setVisibility(View.VISIBLE);
		// is_ignore "1" first sets state 3 with the "ignore" look; case 3 below overrides this to
		// state 2 and "add to plan".
		if (bean.getIs_ignore().equals("1")) {
			tvButtom.setText("忽略不打");
			state = 3;//改成忽略不打状态
			btnButtom.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.hulvebuda));
			ivButtom.setImageResource(R.drawable.ico_nozhentong);
		}
		// Integer.valueOf throws on a non-numeric is_done. Values outside 0 to 3 fall to default
		// and leave the selection icons as they were.
		int i = Integer.valueOf(bean.getIs_done());
		switch (i) {
		case 0:// 未接种
			ivNoVacc.setImageResource(R.drawable.ico_circle_sel);//未接种选中
			ivIsVacc.setImageResource(R.drawable.ico_circle_nor);//接种未选中
			if (bean.getIs_ignore().equals("0")) {//加入接种提醒
				btnButtom.setVisibility(View.GONE);
			}
			tvTagTime.setText("计划接种时间");
			// The weekday is derived from the same date string, so it must use the fixed
			// "yyyy-MM-dd" layout that getWeekByDateStr slices.
			tvTime.setText(bean.getEarliest_yimiao_time() + "  "
					+ getWeekByDateStr(bean.getEarliest_yimiao_time()));
			break;
		case 1:// 接种
			ivNoVacc.setImageResource(R.drawable.ico_circle_nor);//未接种未选中
			ivIsVacc.setImageResource(R.drawable.ico_circle_sel);//接种选中
			if (bean.getIs_ignore().equals("0")) {
				btnButtom.setVisibility(View.GONE);
			}
			tvTagTime.setText("修改接种时间");
			btnChTime.setOnClickListener(onClickListener);
			tvTime.setText(bean.getActural_yimiao_time() + "   "
					+ getWeekByDateStr(bean.getActural_yimiao_time()));
			break;
		case 2:// 不接种
			if (bean.getIs_ignore().equals("0")) {
				btnButtom.setVisibility(View.GONE);
			}
			tvIsReplace.setVisibility(View.VISIBLE);
			ivNoVacc.setImageResource(R.drawable.ico_circle_sel);
			ivIsVacc.setImageResource(R.drawable.ico_circle_nor);
			viewTime.setVisibility(View.GONE);
			break;
		case 3://忽略不打
			if (bean.getIs_ignore().equals("1")) {
				btnButtom.setVisibility(View.VISIBLE);
				tvButtom.setText("加入计划");
				state = 2;//设置成加入计划状态
			}
			// This background and icon are set in case 3 even when is_ignore is not "1"; only the
			// text and state depend on it.
			btnButtom.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jiarujihua));
			ivButtom.setImageResource(R.drawable.ico_zhentong);
			viewTime.setVisibility(View.GONE);
			viewVacc.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// Only type "1" shows the first-class label; any other value, including unexpected ones,
		// shows the second-class label.
		if (bean.getType().equals("1")) {
			tvType.setText("一类疫苗");
		} else {
			tvType.setText("二类疫苗");
		}
		// Both branches make ivFree visible and differ only in the image; ivMust follows the same
		// pattern.
		if (bean.getIs_free().equals("2")) {
			ivFree.setVisibility(View.VISIBLE);
			ivFree.setImageResource(R.drawable.ico_vacc_free_must);
		} else {
			ivFree.setVisibility(View.VISIBLE);
			ivFree.setImageResource(R.drawable.ico_vacc_free);
		}
		if (bean.getIs_necessary().equals("2")) {
			ivMust.setVisibility(View.VISIBLE);
			ivMust.setImageResource(R.drawable.ico_vacc_must_set);
		} else {
			ivMust.setVisibility(View.VISIBLE);
			ivMust.setImageResource(R.drawable.ico_vacc_must);
		}

		// is_replaceable "1" and "2" pick different icons; any other value hides the icon.
		if (bean.getIs_replaceable().equals("1")) {
			ivReplac.setImageResource(R.drawable.ico_vacc_canreplacable);
			ivReplac.setVisibility(View.VISIBLE);
		} else if (bean.getIs_replaceable().equals("2")) {
			ivReplac.setImageResource(R.drawable.ico_vacc_replacable);
			ivReplac.setVisibility(View.VISIBLE);
		} else {
			ivReplac.setVisibility(View.GONE);
		}
		tvThree.setText(bean.getDetail_field_1());
		tvFour.setText(bean.getDetail_field_2());
		tvFive.setText(bean.getDetail_field_3());
		tvSix.setText(bean.getDetail_field_4());
		tvSeven.setText(bean.getDetail_field_5());
		tvEight.setText(bean.getDetail_field_6());
		// Shows dose index over total, for example index 2 and total 3 give "剂次：2/3".
		tvNum.setText("剂次：" + bean.getIndex() + "/" + bean.getTotal());
	}

	@Override
	public void jsonResolveFail(String jsonStr) {
	}

	@Override
	public void httpConnentFail(String jsonStr) {
	}

	@Override
	public void netWorkStart() {
		// A restored connection triggers a fresh details fetch.
		getNetDate();
	}

	// 根据日期 判断星期几
	public static String getWeekByDateStr(String strDate) {
		// Reads fixed character positions: year at 0–3, month at 5–6, day at 8–9. A shorter string
		// throws StringIndexOutOfBoundsException, and non-digits there throw
		// NumberFormatException.
		int year = Integer.parseInt(strDate.substring(0, 4));
		int month = Integer.parseInt(strDate.substring(5, 7));
		int day = Integer.parseInt(strDate.substring(8, 10));
		// Only the date fields are set. The current time of day stays, which does not affect
		// DAY_OF_WEEK.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month - 1);
		c.set(Calendar.DAY_OF_MONTH, day);
		String week = "";
		int weekIndex = c.get(Calendar.DAY_OF_WEEK);
		// Calendar numbers days from 1 for Sunday to 7 for Saturday, which is why case 1 maps to
		// Sunday.
		switch (weekIndex) {
		case 1:
			week = "星期日";
			break;
		case 2:
			week = "星期一";
			break;
		case 3:
			week = "星期二";
			break;
		case 4:
			week = "星期三";
			break;
		case 5:
			week = "星期四";
			break;
		case 6:
			week = "星期五";
			break;
		case 7:
			week = "星期六";
			break;
		}
		return week;  
	}
}
