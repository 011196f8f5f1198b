/*
 * Shows five personal values for entering the park: eye, hg, skin, height and weight. getNetDate
 * requests ToolEssential for the stored app token on a worker thread, with mHandler as the reply
 * target. jsonResolve parses the reply, stores the five strings in fields and sends message 33 to
 * mHandler. jsonResolveSucces copies those fields into the text views. netWorkStart repeats the
 * request.
 */
package com.veldaria.android.activies;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GoParkActivity extends BaseActivity {

	private View btnBack;
	private View btnSearch;
	private TextView tvTitle;
	private TextView tvEye;
	private TextView tvHb;
	private TextView tvSkin;
	private TextView tvHeight;
	private TextView tvWeight;
	
	private String weight;
	private String height;
	private String eye;
	private String skin;
	private String hg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goto_park);
		getNetDate();
		initid();
		initActionBar();
	}
	private void getNetDate() {
		new Thread(new Runnable() {	
			@Override
			public void run() {
				// The token from AppShareDate is appended to the path without URL encoding.
				String path = "ToolEssential?userID="+AppShareDate.getAppToKen(GoParkActivity.this);
				HttpUtil.get(path, mHandler);
			}
		}).start();
	}
	/**
	 * Adds unit suffixes to the stored values. A field that was never filled would display as
	 * "nullCM" or "nullKG".
	 */
	private void initView() {
		tvEye.setText(eye);
		tvHb.setText(hg);
		tvSkin.setText(skin);
		tvHeight.setText(height+"CM");
		tvWeight.setText(weight+"KG");
	}
	private void initActionBar() {
		tvTitle.setText("入园必备");
		btnSearch.setVisibility(View.GONE);
	}
	private void initid() {
		btnBack = findViewById(R.id.action_bar_back);
		btnSearch = findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		tvEye = (TextView) findViewById(R.id.tv_see);
		tvHb = (TextView) findViewById(R.id.tv_hb);
		tvSkin = (TextView) findViewById(R.id.tv_skin);
		tvHeight = (TextView) findViewById(R.id.tv_height);
		tvWeight = (TextView) findViewById(R.id.tv_weight);
		btnBack.setOnClickListener(onClickListener);
	}
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			}
		}
	};
	/**
	 * Registers this screen with the application under the key "GoParkActivity". removeActivity
	 * uses the same key.
	 */
	@Override
	public void addActivity() {
		app.addActivity("GoParkActivity", GoParkActivity.this);
	}
	@Override
	public void removeActivity() {
		app.removeActivity("GoParkActivity", GoParkActivity.this);
	}
	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		try {
			JSONObject json = new JSONObject(jsonStr);
			// "content" holds a JSON text that is parsed a second time. Any missing key throws
			// before message 33 is sent, so the views keep their earlier values.
			JSONObject object =new JSONObject(json.getString("content"));
			weight=object.getString("weight");
			height=object.getString("height");
			eye=object.getString("eye");
			skin=object.getString("skin");
			hg=object.getString("hg");
			mHandler.sendEmptyMessage(33);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void jsonResolveSucces(String jsonStr) {
		initView();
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
