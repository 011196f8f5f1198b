/*
 * Shows the detail of one checkup item, whose id arrives in the "examId" extra set by the list
 * screens. onCreate binds the views and sets the fixed title, then netWorkStart fetches the detail
 * on a new thread. jsonResolve builds an ExamDetail into bean and sends message 33, and
 * jsonResolveSucces writes its number, age text and intro into three text views.
 */
package com.veldaria.android.activies;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.bean.ExamDetail;
import com.veldaria.android.tool.HttpUtilConsult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检常识
 */
public class ExaminationNobabyDetail extends BaseActivity {

	private View btnBack, btnSearch;
	private TextView tvTitle, tvNum, tvAge, tvContent;
	/**
	 * Read from the intent; if the extra is missing this is null, and string concatenation puts
	 * the text "null" into the query.
	 */
	private String id;
	/**
	 * Set only by jsonResolve; jsonResolveSucces reads it, so it needs a successful parse first.
	 */
	private ExamDetail bean;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				ExaminationNobabyDetail.this.finish();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examination_no_baby_detail);
		id = getIntent().getStringExtra("examId");
		initId();
		initActionBar();
		// The first load goes straight through netWorkStart, the same entry used for retries.
		netWorkStart();
	}

	private void initActionBar() {
		tvTitle.setText("体检详情");
		btnSearch.setVisibility(View.GONE);
	}

	private void initId() {
		btnBack = findViewById(R.id.action_bar_back);
		btnSearch = findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		btnBack.setOnClickListener(onClickListener);
		tvNum = (TextView) findViewById(R.id.tv_exam_num);
		tvAge = (TextView) findViewById(R.id.tv_exam_born);
		tvContent = (TextView) findViewById(R.id.tv_exam_content);
	}

	@Override
	public void addActivity() {

	}

	@Override
	public void removeActivity() {

	}

	@Override
	public void jsonResolve(String json) {
		System.out.println(json);
		try {
			JSONObject jsonObject = new JSONObject(json);
			// All ten keys are required; any missing one throws, bean stays unset and no message
			// is sent.
			JSONObject object = new JSONObject(jsonObject.getString("data"));
			String id = object.getString("id");
			String num = object.getString("num");
			String day_day = object.getString("day_day");
			String day_month = object.getString("day_month");
			String day_year = object.getString("day_year");
			String day_strings = object.getString("day_strings");
			String intro = object.getString("intro");
			String type = object.getString("type");
			String create_time = object.getString("create_time");
			String update_time = object.getString("update_time");
			bean = new ExamDetail(id, num, day_day, day_month, day_year,
					day_strings, intro, type, create_time, update_time);
			// Sent only after bean is assigned, so a failed parse never reaches this message.
			mHandler.sendEmptyMessage(33);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void jsonResolveSucces(String json) {
		// 多少体检
		tvNum.setText("宝宝第" + bean.getNum() + "体检");
		// 宝宝多少岁
		tvAge.setText(bean.getDay_strings());
		// 宝宝体检详情
		tvContent.setText(bean.getIntro());
	}

	@Override
	public void jsonResolveFail(String json) {

	}

	@Override
	public void httpConnentFail(String json) {

	}

	@Override
	public void netWorkStart() {
		// 开启线程请求数据
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The stored id is appended as the exam_id query parameter of the common detail
				// endpoint.
				String urlName = "Exam/get_common_exam_detail?exam_id=" + id;
				HttpUtilConsult.get(urlName, mHandler,
						ExaminationNobabyDetail.this);
			}
		}).start();

	}
}
