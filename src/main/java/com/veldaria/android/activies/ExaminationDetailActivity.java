/*
 * Shows one baby examination reminder passed in the launching Intent, with no network work; the
 * network callbacks are left empty. onCreate reads the reminder before building the views, since
 * initView uses it to pick the read or unread icon and text colours and to fill each field. The
 * back button is the only action.
 */
package com.veldaria.android.activies;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.bean.ExamRemind;
import com.veldaria.android.tool.MathAge;

public class ExaminationDetailActivity extends BaseActivity {
	private View btnBack;
	private View btnSearch;
	private TextView tvNum, tvBorn, tvExamTime, tvSendTime, tvContent, tvTitle;
	private ImageView ivIsRead;
	private ExamRemind bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examination_detail);
		getDate();
		initView();
	}

	@Override
	public void jsonResolve(String jsonStr) {
		
	}

	@Override
	public void jsonResolveSucces(String jsonStr) {
		
		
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

	// 获取数据
	private void getDate() {		
		 // The Intent must carry an ExamRemind under "Object"; without it bean is null and the
		 // next line throws.
		 bean = getIntent().getParcelableExtra("Object");
		 System.out.println("Name="+bean.getBabyName());
	}

	// 初始化页面
	private void initView() {
		initid();
		initAction();
		// Only isRead 1 counts as read; any other value shows the unread icon and keeps the
		// default text colours.
		if (bean.getIsRead()==1) {
			//如果已读
			ivIsRead.setImageDrawable(getResources().getDrawable(R.drawable.ico_circle_blue_sel));
			tvExamTime.setTextColor(getResources().getColor(R.color.huise));
			tvSendTime.setTextColor(getResources().getColor(R.color.huise));
			tvSendTime.setTextColor(getResources().getColor(R.color.huise));
		}else {			
			ivIsRead.setImageDrawable(getResources().getDrawable(R.drawable.ico_circle_blue_nor));
		}
		tvNum.setText("宝宝第" + bean.getExamNub() + "体检");
		tvBorn.setText(bean.getBabyBorn());
		tvExamTime.setText(bean.getExamTime() + "   "
				+ getWeekNumOfYear(bean.getExamTime()));
		// The send time is split by MathAge into a day part and a time-of-day part.
		tvSendTime.setText(MathAge.getDay(bean.getSendTime()) + "    "
				+ MathAge.getTime(bean.getSendTime()));
		tvContent.setText(bean.getExamIntro());
	}
	
	private void initAction(){
		// The title is fixed text and does not change with the examination number.
		tvTitle.setText("宝宝第一次体检");
		btnSearch.setVisibility(View.GONE);
	}

	// 初始化控件
	private void initid() {
		btnBack = findViewById(R.id.action_bar_back);
		btnBack.setOnClickListener(onClickListener);
		btnSearch = findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		tvNum = (TextView) findViewById(R.id.tv_exam_num);
		tvBorn = (TextView) findViewById(R.id.tv_exam_born);
		tvExamTime = (TextView) findViewById(R.id.tv_exam_time);
		tvSendTime = (TextView) findViewById(R.id.tv_send_time);
		ivIsRead = (ImageView) findViewById(R.id.iv_exam_read);
		tvContent = (TextView) findViewById(R.id.tv_exam_content);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			}
		}
	};

	@Override
	public void addActivity() {
		// The registration name must match the one passed to app.removeActivity below.
		app.addActivity("ExaminationDetailActivity", this);

	}

	@Override
	public void removeActivity() {
		app.removeActivity("ExaminationDetailActivity", this);
	}
}
