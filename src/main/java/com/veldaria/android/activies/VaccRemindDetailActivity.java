/*
 * Displays one vaccination reminder passed in by intent and marks whether it has been read.
 * getDate must run before initView, because initView reads the bean's is_delay value to pick the
 * icon and the text colours. The network callbacks here do nothing.
 */
package com.veldaria.android.activies;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.bean.VaccRemind;


public class VaccRemindDetailActivity extends BaseActivity {

	private View btnBack, btnSearch;
	private TextView tvTitle, tvNum, tvBorn, tvVaccTime, tvSendTime, tvContent;
	private VaccRemind bean;
	private ImageView ivIsRead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vacc_remove_detail);
		getDate();
		initView();
	}

	private void getDate() {
		// Reads the reminder stored as a Parcelable under the "Object" extra.
		bean = (VaccRemind) getIntent().getParcelableExtra("Object");
	}

	private void initView() {
		initid();
		initAction();
		// The value "1" selects the highlighted circle icon and greys the vaccination and send
		// times; any other value, including an empty string, keeps the default colours and shows
		// the plain icon.
		if(bean.getIs_delay().equals("1")){
			ivIsRead.setImageDrawable(getResources().getDrawable(R.drawable.ico_circle_blue_sel));
			tvVaccTime.setTextColor(getResources().getColor(R.color.huise));
			tvSendTime.setTextColor(getResources().getColor(R.color.huise));
			tvSendTime.setTextColor(getResources().getColor(R.color.huise));
		}else {
			ivIsRead.setImageDrawable(getResources().getDrawable(R.drawable.ico_circle_blue_nor));
		}
	}

	private void initAction() {
	
	}

	private void initid() {
		btnBack = findViewById(R.id.action_bar_back);
		// onClickListener is a field initialised while the activity is constructed, so it is
		// already set when onCreate reaches this line.
		btnBack.setOnClickListener(onClickListener);
		btnSearch = findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		tvNum = (TextView) findViewById(R.id.tv_exam_num);
		tvBorn = (TextView) findViewById(R.id.tv_exam_born);
		tvVaccTime = (TextView) findViewById(R.id.tv_exam_time);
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
		app.addActivity("VaccRemindDetailActivity", this);
	}

	@Override
	public void removeActivity() {
		app.removeActivity("VaccRemindDetailActivity", this);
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
}
