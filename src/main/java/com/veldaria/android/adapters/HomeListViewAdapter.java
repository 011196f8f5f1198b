/*
 * Shows a vaccine list that can be collapsed to its first two entries and lets the user record a
 * dose as given. The constructor keeps the full list as allDates, and setDate copies either all of
 * it or its first two items into datas, which getCount, getItem and getView read. Tapping a row's
 * check icon stores that row and its earliest allowed date, then opens a date picker. callBack
 * checks the chosen day against that date and today and, if it lies between them, sends a status
 * change through get on a new thread, which reports to the listener.
 */
package com.veldaria.android.adapters;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldaria.android.BaseCurAdapter;
import com.veldaria.android.R;
import com.veldaria.android.bean.HomeList;
import com.veldaria.android.inter.NetWorkListener;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.DateUitl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeListViewAdapter extends BaseCurAdapter {

	/**
	 * Static, so the expanded state is shared by every instance; a new adapter starts expanded if
	 * the last one was left expanded.
	 */
	private static boolean isExped = false;
	private List<HomeList> allDates;
	/**
	 * Rows actually shown; setDate rebuilds it from allDates, while setDateChange fills it
	 * directly.
	 */
	private List<HomeList> datas = new ArrayList<HomeList>();
	private NetWorkListener listener;

	public HomeListViewAdapter(Context mContext, List<HomeList> datas,
			NetWorkListener listener) {
		super(mContext);
		this.allDates = datas;
		this.listener = listener;
		setDate();
	}

	// Collapsed list shows only the first two items
	public void setDate() {
		// With five items collapsed, datas gets items 0 and 1; with one item it gets that one;
		// expanded it gets all five.
		this.datas.clear();
		if (isExped) {
			this.datas.addAll(allDates);
		} else {
			if (allDates.size() >= 2) {
				for (int i = 0; i < 2; i++) {
					this.datas.add(allDates.get(i));
				}
			} else {
				this.datas.addAll(allDates);
			}
		}

	}

	/**
	 * Both setIsExp and setIsNoExp rebuild datas before notifying, so the list view reads the new
	 * size.
	 */
	public void setIsExp() {
		isExped = true;
		setDate();
		notifyDataSetChanged();
	}

	public void setIsNoExp() {
		isExped = false;
		setDate();
		notifyDataSetChanged();
	}

	public boolean getIsexp() {
		return isExped;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public HomeList getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the shown rows without touching allDates, so a later setIsExp, setIsNoExp or
	 * setDate rebuilds from the constructor's list and drops these rows.
	 */
	public void setDateChange(List<HomeList> dates) {
		if (this.datas.size() != 0) {
			this.datas.clear();
		}
		this.datas.addAll(dates);
		notifyDataSetChanged();
	}

	private long earTime;// 最早可接种时间

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final HomeList bean = getItem(position);
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_home_lv, null);
			holder = new ViewHolder();
			holder.tvContent = (TextView) view
					.findViewById(R.id.item_home_tv_content);
			holder.ivType = (ImageView) view
					.findViewById(R.id.item_home_iv_type);
			holder.isCheck = (ImageView) view
					.findViewById(R.id.item_home_iv_check);
			holder.ivNecessary = (ImageView) view
					.findViewById(R.id.item_home_iv_necessary);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Shows the name followed by the dose number over the total; index 2 and total 3 give
		// "(第2/3剂)".
		holder.tvContent.setText(bean.getName() + "(第" + bean.getIndex() + "/"
				+ bean.getTotal() + "剂)");

		// is_replaceable "1" shows tag_7, "2" shows tag_3 and any other value hides the tag;
		// is_replaceable and type must be non-null since equals is called on them.
		if (bean.getIs_replaceable().equals("1")) {
			holder.ivNecessary.setImageResource(R.drawable.tag_7);
			holder.ivNecessary.setVisibility(View.VISIBLE);
		} else if (bean.getIs_replaceable().equals("2")) {
			holder.ivNecessary.setImageResource(R.drawable.tag_3);
			holder.ivNecessary.setVisibility(View.VISIBLE);
		} else {
			holder.ivNecessary.setVisibility(View.GONE);
		}

		if (bean.getType().equals("1")) {
			holder.ivType.setImageResource(R.drawable.tag_1);
		} else {
			holder.ivType.setImageResource(R.drawable.tag_2);
		}

		holder.isCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 最早可接种时间
				final String earliest_yimiao_time = bean
						.getEarliest_yimiao_time();
				// tappedBean and earTime are shared fields. The date callback uses the row whose
				// check icon was tapped last.
				tappedBean = bean;
				// earTime comes from the same DateUitl.getStringToDate that callBack applies to
				// the picked day, so both sides of the comparison share one scale.
				earTime = DateUitl.getStringToDate(earliest_yimiao_time);
				earliest_yimiao_time.split("-");
				System.out.println(earliest_yimiao_time);
				// The picker opens at today's date, not at the earliest allowed date.
				Calendar c = Calendar.getInstance();
				int curYear = c.get(Calendar.YEAR);
				int curMonth = c.get(Calendar.MONTH);
				int curDay = c.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog dialog = new DatePickerDialog(mContext,
						callBack, curYear, curMonth, curDay);
				dialog.show();

			}
		});

		return view;
	}

	private HomeList tappedBean;
	DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months are zero-based, so one is added; month and day are padded to two
			// digits, so month index 2 and day 5 become "03" and "05" in the year-month-day text.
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
			// A day before the earliest allowed date or after today only shows a toast; a day
			// inside that range, both ends included, sends the request.
			if (stringToDate < earTime) {
				Toast.makeText(mContext, "不能超过最早可接种时间", Toast.LENGTH_LONG)
						.show();
			} else if (stringToDate > DateUitl.getStringToDate(DateUitl
					.getCurrentDate())) {
				Toast.makeText(mContext, "接种时间不能超过今天", Toast.LENGTH_LONG)
						.show();
			} else {
				// The request marks the last tapped row's vaccine as given, with status 1, for the
				// baby id from AppShareDate on the chosen day.
				final String status = "1";
				final String changeUrl = "Yimiao/change_yimiao_status?baby_id="
						+ AppShareDate.getBabys(mContext) + "&yimiao_id="
						+ tappedBean.getId() + "&status=" + status + "&date="
						+ yearStr + "-" + monStr + "-" + dayStr;
				// The network call runs on a new thread, so the listener's finish or error is
				// invoked on that thread, not on the UI thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						get(changeUrl, listener);
					}
				}).start();
			}

		}
	};

	class ViewHolder {
		TextView tvContent;
		ImageView ivType;
		ImageView ivNecessary;
		ImageView isCheck;
	}

	/**
	 * Only HTTP 200 reads the body, appending "\n" after each line, and calls finish. Other codes
	 * call error, and so does an exception, which returns whatever text was read so far, possibly
	 * "".
	 */
	public String get(String request, NetWorkListener listener) {
		// Every request is a path under the API host's "/index.php/Api/" prefix, such as the
		// "Yimiao/change_yimiao_status?..." path built in callBack.
		final String p = AppShareDate.getApiHost(mContext) + "/index.php/Api/"
				+ request;
		StringBuffer jsonStr = new StringBuffer();
		try {
			URL url = new URL(p);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// Only a read timeout of 8000 ms is set; getResponseCode is what sends the request.
			con.setReadTimeout(8000);
			if (con.getResponseCode() == 200) {
				InputStream is = con.getInputStream();
				BufferedReader br = new BufferedReader(
						new InputStreamReader(is));
				while (true) {
					String line = br.readLine();
					if (line == null) {
						break;
					} else {
						jsonStr.append(line + "\n");
					}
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
			listener.error("网络访问连接失败");
		}
		return jsonStr.toString();
	}
}
