/*
 * Shows a baby's checkup schedule, or a general checkup list when no baby is linked. The stored
 * babys value picks the mode: an empty value becomes "0", which means unlinked, and anything else
 * means linked. onCreate binds the views and then starts a background request to one of two
 * endpoints. jsonResolve fills the shared dates list and the baby field, and jsonResolveSucces
 * builds the matching adapter through initListView. In linked mode an inflated header sits above
 * the rows and shifts list positions by one; in unlinked mode the action bar is used instead.
 */
package com.veldaria.android.activies;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.adapters.ExaminationListViewAdapter;
import com.veldaria.android.adapters.ExaminationListViewNoBabyAdapter;
import com.veldaria.android.bean.Baby;
import com.veldaria.android.bean.Examination;
import com.veldaria.android.inter.NetWorkListener;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtilConsult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检表
 */
public class ExaminationFormActivity extends BaseActivity {
	private RelativeLayout rel_line;
	private TextView tvName, tvAge, tvNextDay;
	private String vaccLastDate;
	private ImageView ivHead;
	private Baby baby;
	/**
	 * Last flag read from the server reply; only a value of 1 lets jsonResolve read the data
	 * fields.
	 */
	private int flag;
	/**
	 * Mode marker compared against "0" throughout the class; onCreate replaces null or empty with
	 * "0", so the equals calls never run on null.
	 */
	private String babys;
	/**
	 * When set through setRefresh, the next jsonResolve only notifies mAdapter and clears the
	 * flag, instead of sending a handler message.
	 */
	private boolean isRefresh = false;
	// 声明控件
	private View btnBack, headView, headViewTwo;
	/**
	 * 与宝宝关联的从服务器获取的集合
	 */
	private ListView mListView;
	/**
	 * Shared by both adapters; initid creates it once and each parse clears it rather than
	 * replacing it.
	 */
	private List<Examination> dates;
	private ExaminationListViewAdapter mAdapter;
	private ExaminationListViewNoBabyAdapter mAdapterNo;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				ExaminationFormActivity.this.finish();
			}

		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// In linked mode the header takes position 0 and is added as unselectable, so row n
			// maps to adapter item n-1; for example, tapping position 3 opens item 2.
			if (!babys.equals("0")) {
				if (0 == position) {

				} else {
					Examination exam = mAdapter.getItem(position - 1);
					Intent intent = new Intent(ExaminationFormActivity.this,
							ExaminationNobabyDetail.class);
					intent.putExtra("examId", exam.getId());
					startActivity(intent);
				}
			} else {
				// 未关联宝宝从这里跳
				Examination exam = mAdapterNo.getItem(position);
				Intent intent = new Intent(ExaminationFormActivity.this,
						ExaminationNobabyDetail.class);
				intent.putExtra("examId", exam.getId());
				startActivity(intent);
			}

		}
	};
	/**
	 * The finish callback prints the reply and starts a fresh request through getNetDate; the
	 * error callback ignores the failure.
	 */
	private NetWorkListener netWorkListener = new NetWorkListener() {

		@Override
		public void error(String json) {

		}

		@Override
		public void finish(String json) {
			System.out.println(json);
			ExaminationFormActivity.this.getNetDate();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress view stays up until jsonResolveSucces or jsonResolveFail removes it.
		addProView();
		setContentView(R.layout.activity_examination);
		babys = AppShareDate.getBabys(this);
		if (TextUtils.isEmpty(babys)) {
			babys = "0";
		}
		// Must run before getNetDate, because the parse writes into dates, which initid creates.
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
				String urlName;
				// Linked mode fetches the baby's own schedule and unlinked mode fetches the common
				// list; both replies come back through mHandler to this activity.
				if (!babys.equals("0")) {
					urlName = "Exam/get_baby_exam_list";
					HttpUtilConsult.get(urlName, mHandler,
							ExaminationFormActivity.this);
				} else {
					// 未关联宝宝
					urlName = "Exam/get_common_exam_list";
					HttpUtilConsult.get(urlName, mHandler,
							ExaminationFormActivity.this);
				}

			}
		}).start();
	}

	private void initView() {
		initid();
		if (!babys.equals("0")) {
			// The header is added here, before initListView calls setAdapter, which is the order
			// older ListView versions require.
			mListView.addHeaderView(headView, null, false);
		}
	}

	/**
	 * 设置listView
	 */
	private void initListView() {
		if (!babys.equals("0")) {
			// This branch reads the baby that jsonResolve built, so it needs baby_info to have
			// been parsed first.
			rel_line = (RelativeLayout) headView.findViewById(R.id.rel_line);
			rel_line.setVisibility(View.GONE);// 隐藏接种图片
			tvName = (TextView) headView.findViewById(R.id.user_name_tv);
			tvAge = (TextView) headView.findViewById(R.id.user_content_tv);
			ivHead = (ImageView) headView.findViewById(R.id.user_iv);
			tvNextDay = (TextView) headView.findViewById(R.id.tv_next_date);
			tvName.setText(baby.getName());
			tvAge.setText(baby.getBaby_current_months());
			if (!TextUtils.isEmpty(baby.getAvatar_thumb())) {
				mil.displayImage(AppShareDate.getPicHost(this)
						+ baby.getAvatar_thumb(), ivHead,
						getDisplayImageOptions(R.drawable.baby_head1),
						animateFirstListener);
			}
			mAdapter = new ExaminationListViewAdapter(
					ExaminationFormActivity.this, dates,
					ExaminationFormActivity.this);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			// In this mode the back button comes from the header, while the unlinked branch takes
			// it from the action bar.
			btnBack = headView.findViewById(R.id.btn_back);
			btnBack.setOnClickListener(onClickListener);
			setTimeText();
		} else {
			headViewTwo.setVisibility(View.VISIBLE);
			mAdapterNo = new ExaminationListViewNoBabyAdapter(
					ExaminationFormActivity.this, dates);
			mListView.setAdapter(mAdapterNo);
			btnBack = findViewById(R.id.action_bar_back);
			btnBack.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 设置距离下次体检时间
	 */
	private void setTimeText() {
		String dayStr = baby.getNext_exam_count_down();
		// The prefix is 11 characters long, so the span starts at index 11 and covers only the day
		// count; for example, dayStr "25" enlarges indices 11 and 12, ending at 13.
		SpannableStringBuilder sb = new SpannableStringBuilder(
				"距离下一次体检时间还有" + dayStr + "天");
		// 文本字体大小
		sb.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(
				R.dimen.size18sp)), 11, 11 + dayStr.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		tvNextDay.setText(sb);
	}

	/**
	 * 初始化资源id
	 */
	private void initid() {
		mListView = (ListView) findViewById(R.id.lv_examination);
		// Inflated with no parent; it is only attached to the list as a header in linked mode.
		headView = LayoutInflater.from(this).inflate(
				R.layout.activity_examination_head, null);
		headViewTwo = findViewById(R.id.action_bar_view);
		mListView.setOnItemClickListener(onItemClickListener);
		dates = new ArrayList<Examination>();
	}

	@Override
	public void addActivity() {
		app.addActivity("ExaminationFormActivity", this);
	}

	@Override
	public void removeActivity() {
		app.removeActivity("ExaminationFormActivity", this);
		removeProView();
	}

	@Override
	public void jsonResolveSucces(String json) {
		removeProView();
		initListView();
	}

	@Override
	public void jsonResolveFail(String json) {
		removeProView();
	}

	@Override
	public void jsonResolve(String json) {
		System.out.println(json);
		try {
			// Cleared before parsing, so if a JSONException is thrown partway, the list is left
			// partly filled and no message is sent.
			dates.clear();
			JSONObject obj = new JSONObject(json);
			flag = obj.getInt("flag");
			// Any flag other than 1 leaves the list empty but still reaches the refresh or message
			// step below; in linked mode with no baby parsed yet the message reports a failure.
			if (flag == 1) {
				if (!babys.equals("0")) {

					// The data value is read as text and parsed again; it must hold baby_info and
					// baby_exam_list, and any missing key throws and stops the parse.
					JSONObject dataJson = new JSONObject(obj.getString("data"));
					JSONObject jsonBaby = new JSONObject(
							dataJson.getString("baby_info"));
					String baby_id = jsonBaby.getString("baby_id");
					String avatar = jsonBaby.getString("avatar");
					String avatar_thumb = jsonBaby.getString("avatar_thumb");
					String name = jsonBaby.getString("name");
					String baby_current_months = jsonBaby
							.getString("baby_current_months");
					String next_exam_count_down = jsonBaby
							.getString("next_exam_count_down");
					// Kept in a field so that initListView and setTimeText can read the name, age,
					// avatar and countdown later.
					baby = new Baby(baby_id, avatar, avatar_thumb, name,
							baby_current_months, next_exam_count_down);

					JSONArray array = new JSONArray(
							dataJson.getString("baby_exam_list"));
					for (int i = 0; i < array.length(); i++) {
						JSONObject oject = array.getJSONObject(i);
						String id = oject.getString("id");
						String num = oject.getString("num");
						String day_day = oject.getString("day_day");
						String day_month = oject.getString("day_month");
						String day_year = oject.getString("day_year");
						String day_strings = oject.getString("day_strings");
						String exam_date = oject.getString("exam_date");
						String exam_status = oject.getString("exam_status");
						Examination bean = new Examination(id, num, day_day,
								day_month, day_year, day_strings, exam_date,
								exam_status);
						dates.add(bean);
					}

				} else {
					// The unlinked reply's data is a plain array, and only id, num and day_strings
					// are filled on each Examination.
					JSONArray array = new JSONArray(obj.getString("data"));
					for (int i = 0; i < array.length(); i++) {

						JSONObject object = array.getJSONObject(i);
						String id = object.getString("id");
						String num = object.getString("num");
						String day_strings = object.getString("day_strings");
						Examination bean = new Examination();
						bean.setId(id);
						bean.setNum(num);
						bean.setDay_strings(day_strings);
						dates.add(bean);
					}
				}
			}
			if (isRefresh) {
				isRefresh = false;
				mAdapter.notifyDataSetChanged();
			} else {
				// For example, a linked reply with flag 0 and no earlier baby sends 35, while an
				// unlinked reply sends 33 even when its flag is 0.
				mHandler.sendEmptyMessage(baby == null && !babys.equals("0") ? 35 : 33);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void httpConnentFail(String json) {

	}

	@Override
	public void netWorkStart() {
		// Re-running the request repeats the same mode check, so it hits the same endpoint as the
		// first load.
		getNetDate();
	}

	public boolean isRefresh() {
		return isRefresh;
	}

	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	public NetWorkListener getNetWorkListener() {
		return netWorkListener;
	}

	public void setNetWorkListener(NetWorkListener netWorkListener) {
		this.netWorkListener = netWorkListener;
	}

}
