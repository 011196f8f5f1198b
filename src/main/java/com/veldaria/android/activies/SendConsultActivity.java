/*
 * Lets the user write a consultation, optionally attach one photo, and post it to the API's
 * Question/postquestion endpoint under the saved session cookie. The photo comes through
 * PhotoActivity's popup: onActivityResult stores the returned path in mPhotoPath and shows a
 * thumbnail, and the clear button resets the path to "". The send button checks that the text is
 * not empty, then putSend builds the form and posts it asynchronously. jsonHttpResponseHandler
 * shows the server's msg and closes the screen when flag is 1.
 */
package com.veldaria.android.activies;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veldaria.android.PhotoActivity;
import com.veldaria.android.R;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.CityDbTool;
import com.veldaria.android.tool.HttpUtil;
import com.veldaria.android.tool.SDcardUtils;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class SendConsultActivity extends PhotoActivity {

	private View btnBack;
	private View btnSend;
	private ImageView btnAdd;
	private TextView tvTitle;

	private View rootView;
	private ImageView ivShow;
	private EditText etContent;
	private ImageView btnEsc;

	/**
	 * On INTENT_DATE_FINISH this shows a toast, sets RESULT_OK and closes the screen; other
	 * message codes do nothing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HttpUtil.INTENT_DATE_FINISH) {
				mToast.setText("发送成功");
				mToast.show();
				setResult(Activity.RESULT_OK);
				finish();
			} else if (msg.what != HttpUtil.INTENT_DATE_FINISH && msg.what != 33) {

			}
		}

	};

	/**
	 * Picks the action by comparing the clicked view against the four buttons wired in initid.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			} else if (v == btnAdd) {
				// Anchors the photo popup at the bottom of rootView and dims the window to half
				// opacity while it is open.
				mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
				backgroundAlpha(0.5f);
			} else if (v == btnSend) {

				if (TextUtils.isEmpty(etContent.getText().toString())) {
					mToast.setText("内容不能为空");
					mToast.show();
				} else {
					putSend();
				}
			} else if (v == btnEsc) {
				// An empty path makes putSend's TextUtils.isEmpty check skip the pics part, so the
				// cleared photo is not sent.
				mPhotoPath = "";
				btnEsc.setVisibility(View.GONE);
				btnAdd.setImageResource(R.drawable.btn_add_photo_two);
			}
		}

		// The one text field is sent as both title and content. city_code is the county ID that
		// CityDbTool finds for the city saved in AppShareDate.
		private void putSend() {
			AsyncHttpClient asy = new AsyncHttpClient();

			RequestParams params = new RequestParams();
			params.put("content", etContent.getText().toString());
			params.put("title", etContent.getText().toString());
			params.put("city_code",
					CityDbTool.getInstance().getCountyID(AppShareDate.getCity(SendConsultActivity.this), SendConsultActivity.this));
			if (!TextUtils.isEmpty(mPhotoPath)) {
				File file = new File(mPhotoPath);
				// If put throws FileNotFoundException, the trace is printed and the post still
				// goes out, without the picture.
				try {
					params.put("pics", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

			System.out.println(AppShareDate.getApiHost(SendConsultActivity.this) + "/index.php/Api/" + "Question/postquestion");
			// The PHPSESSID cookie ties the request to the session that AppShareDate stored.
			asy.addHeader("Cookie", "PHPSESSID=" + AppShareDate.getPHPSESSID(SendConsultActivity.this));
			asy.post(AppShareDate.getApiHost(SendConsultActivity.this) + "/index.php/Api/" + "Question/postquestion", params, jsonHttpResponseHandler);
		}
	};

	/**
	 * When the reply lacks flag or msg, the JSONException is printed and the screen stays open.
	 */
	private AsyncHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, JSONObject arg1) {
			try {
				int flag = arg1.getInt("flag");
				String msg = arg1.getString("msg");
				mToast.setText(msg);
				mToast.show();

				if (flag == 1) {

					SendConsultActivity.this.finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This runs after the try block whatever the outcome.
			System.out.println("------------outMiao-------------" + " static=" + arg0 + "arg1=" + arg1.toString());
		}

		// The screen stays open after a failure, so the user can try again.
		@Override
		public void onFailure(Throwable arg0, JSONObject arg1) {

			mToast.setText("发送失败！");
			mToast.show();
		}
	};

	@Override
	@SuppressLint("ShowToast")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addActivity("SendConsultActivity", SendConsultActivity.this);

		// Set before any user action, so the caller gets RESULT_OK even when the screen is closed
		// with the back button.
		setResult(Activity.RESULT_OK);

		setContentView(R.layout.activity_send_consult);

		initView();
	}

	/**
	 * initid must run first because initActionBar writes to tvTitle, which initid assigns.
	 * initPopWindow prepares mPopupWindow, which the add button shows.
	 */
	private void initView() {
		initid();

		initActionBar();

		initPopWindow();
	}

	private void initActionBar() {
		tvTitle.setText("我要咨询");
	}

	private void initid() {
		btnBack = findViewById(R.id.action_bar_back);
		btnSend = findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);

		btnAdd = (ImageView) findViewById(R.id.btn_add_img);
		rootView = findViewById(R.id.root_view);
		etContent = (EditText) findViewById(R.id.et_content);
		btnEsc = (ImageView) findViewById(R.id.btn_exist);

		btnBack.setOnClickListener(onClickListener);
		btnAdd.setOnClickListener(onClickListener);
		btnSend.setOnClickListener(onClickListener);
		btnEsc.setOnClickListener(onClickListener);

		etContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				etContent.setCursorVisible(true);

			}
		});
	}

	@Override
	public void getNetDate() {
		
	}

	/**
	 * Only request code 3 with RESULT_OK carries a new path, in the "path" extra. The thumbnail
	 * check and the popup dismissal run on every result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			mPhotoPath = data.getStringExtra("path");
		}
		if (SDcardUtils.getSmallBitmap(mPhotoPath) != null) {
			btnAdd.setImageBitmap(SDcardUtils.getSmallBitmap(mPhotoPath));
			btnEsc.setVisibility(View.VISIBLE);
		}
		mPopupWindow.dismiss();
	}
}
