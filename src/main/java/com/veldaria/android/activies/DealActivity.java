/*
 * Shows the user agreement in a WebView. onCreate sets up the action bar and fetches
 * Public/userterms on a background thread through HttpUtilConsult. jsonResolve keeps the html
 * field of data in htmlPath and posts message 33 to mHandler, and jsonResolveSucces loads that
 * text into the WebView.
 */
package com.veldaria.android.activies;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.tool.HttpUtilConsult;

import org.json.JSONException;
import org.json.JSONObject;

// 用户协议界面
public class DealActivity extends BaseActivity {
	private WebView tvDeal;
	private View btnBack, btnSearch;
	private TextView tvTitle;
	private String htmlPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deal);
		initid();
		initActionBar();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String path = "Public/userterms";
				HttpUtilConsult.get(path, mHandler, DealActivity.this);
				
			}
		}).start();
	}

	/**
	 * Html.fromHtml(...).toString() drops tags and turns entities into characters, so markup the
	 * server sent escaped comes out as raw markup. Each asterisk then gets <style> placed before
	 * it, and the img rule gets </style> after it. For example, *{margin:0}img{max-width:100%;}
	 * becomes <style>*{margin:0}img{max-width:100%;}</style>.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void  initView() {
		tvDeal.loadDataWithBaseURL(null, Html.fromHtml(htmlPath).toString().replace("*", "<style>*")
				.replace("img{max-width:100%;}", "img{max-width:100%;}</style>"), "text/html", "UTF-8", null);
	}

	private void initActionBar() {
		tvTitle.setText("用户协议");
		btnSearch.setVisibility(View.GONE);
	}

	private void initid() {
		tvDeal = (WebView) findViewById(R.id.tv_deal);
		btnBack = findViewById(R.id.action_bar_back);
		btnSearch = findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		btnBack.setOnClickListener(onClickListener);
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

	}

	@Override
	public void removeActivity() {

	}

	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonStr);
			// On malformed JSON or a missing key, the trace is printed and no message is posted,
			// so the WebView stays empty.
			JSONObject object = new JSONObject(jsonObject.getString("data"));
			htmlPath = object.getString("html");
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

	}

}
