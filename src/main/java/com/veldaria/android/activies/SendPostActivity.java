/*
 * Lets the user publish a post, with a title, content and an optional photo, to the forum circle
 * whose ID arrives in the "Circle" intent extra. Send checks both fields, then runs putSend on a
 * new thread, which posts a form to Forum/post with the session cookie. jsonHttpResponseHandler
 * does not act on the reply itself: it forwards it to mHandler2 as a message, and handleMessage
 * parses flag and msg, shows msg, and closes with RESULT_OK when flag is 1. A failed request sends
 * code 35, which the handler reports as a failure. Photo choosing and clearing work through
 * PhotoActivity's popup and mPhotoPath.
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
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veldaria.android.PhotoActivity;
import com.veldaria.android.R;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtil;
import com.veldaria.android.tool.SDcardUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPostActivity extends PhotoActivity {
	/**
	 * Read from the "Circle" extra in onCreate and sent as forum_id.
	 */
	private String circleID;

	private View btnBack;
	private View btnSend;
	private ImageView btnAdd;
	private TextView tvTitle;

	private View rootView;
	private ImageView ivdel;
	private EditText etTitle;
	private EditText etContent;

	/**
	 * INTENT_DATE_FINISH carries the reply's JSON text in obj. Any other code except 33, including
	 * the 35 sent from onFailure, shows the failure toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HttpUtil.INTENT_DATE_FINISH) {
				String str = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str);
					int flag = jsonObject.getInt("flag");
					String msgString = jsonObject.getString("msg");
					mToast.setText(msgString);
					mToast.show();
					if (flag == 1) {
						setResult(Activity.RESULT_OK);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (msg.what != HttpUtil.INTENT_DATE_FINISH && msg.what != 33) {
				mToast.setText("发送失败！");
				mToast.show();
			}
		}

	};

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();

			} else if (v == btnAdd) {
				mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
				backgroundAlpha(0.5f);
			} else if (v == ivdel) {
				mPhotoPath = "";
				ivdel.setVisibility(View.GONE);
				btnAdd.setImageResource(R.drawable.btn_add_photo_two);
			} else if (v == btnSend) {
				// The title is checked before the content, so only one toast appears per tap.
				if (TextUtils.isEmpty(etTitle.getText().toString())) {
					mToast.setText("标题不能为空");
					mToast.show();
				} else if (TextUtils.isEmpty(etContent.getText().toString())) {
					mToast.setText("内容不能为空");
					mToast.show();
				} else {
					// mHandler2 was created on the thread that built the activity, so the reply is
					// parsed and shown there, not on this worker thread.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							putSend();
							
						}
					}).start();
				}
			}
		}
		private void putSend(){
			
			AsyncHttpClient asy = new AsyncHttpClient();
			RequestParams params = new RequestParams();

			if (!TextUtils.isEmpty(mPhotoPath)) {
				File file = new File(mPhotoPath);
				try {
					// A path to a missing file is skipped here, so the post goes out without pics.
					if (file.exists()) {
						params.put("pics", file);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			params.put("forum_id", circleID);

			try {
				// getBytes uses the platform default charset, which is UTF-8 on Android, so
				// decoding the bytes as UTF-8 leaves the text unchanged. The catch is only there
				// because the constructor declares the checked exception.
				params.put("title", new String(etTitle.getText().toString()
						.getBytes(), "UTF-8"));
				params.put("content", new String(etContent.getText().toString()
						.getBytes(), "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			asy.addHeader("Cookie", "PHPSESSID="
					+ AppShareDate.getPHPSESSID(SendPostActivity.this));
			asy.post(AppShareDate.getApiHost(SendPostActivity.this)
					+ "/index.php/Api/" + "Forum/post", params,
					jsonHttpResponseHandler);
		}
	};

	/**
	 * onSuccess passes the reply's JSON text through a message so that flag and msg are read in
	 * handleMessage.
	 */
	AsyncHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, JSONObject arg1) {
			Message msg = mHandler2.obtainMessage();
			msg.obj = arg1.toString();
			msg.what = HttpUtil.INTENT_DATE_FINISH;
			mHandler2.sendMessage(msg);
		}

		// A failed send has no reply to parse: it is reported and the screen stays open.
		@Override
		public void onFailure(Throwable arg0, JSONObject arg1) {
			mHandler2.sendEmptyMessage(35);
		}
	};

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addActivity("SendPostActivity", SendPostActivity.this);

		setContentView(R.layout.activity_send_post);

		circleID = this.getIntent().getStringExtra("Circle");
		System.out.println("------------outMiao-------------" + circleID);

		// Set up front, so the caller gets RESULT_OK even when the user backs out without posting.
		setResult(Activity.RESULT_OK);

		initView();
	}

	private void initView() {
		initid();

		initActionBar();

		initPopWindow();
	}

	private void initActionBar() {
		tvTitle.setText("发布贴子");
	}

	private void initid() {
		btnBack = findViewById(R.id.action_bar_back);
		btnSend = findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);

		btnAdd = (ImageView) findViewById(R.id.btn_add_image);
		rootView = findViewById(R.id.root_view);
		ivdel = (ImageView) findViewById(R.id.iv_change_img);
		etTitle = (EditText) findViewById(R.id.et_title);
		etContent = (EditText) findViewById(R.id.et_content);

		etTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				etTitle.setCursorVisible(true);
			}
		});

		etContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				etContent.setCursorVisible(true);
			}
		});

		btnBack.setOnClickListener(onClickListener);
		btnAdd.setOnClickListener(onClickListener);
		ivdel.setOnClickListener(onClickListener);
		btnSend.setOnClickListener(onClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Request codes 2 and 3 both show the success toast, but only code 3 reads a new path from
		// the "path" extra.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			Toast.makeText(SendPostActivity.this, "返回图片成功", Toast.LENGTH_SHORT)
					.show();
		}

		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			Toast.makeText(SendPostActivity.this, "返回图片成功", Toast.LENGTH_SHORT)
					.show();
			mPhotoPath = data.getStringExtra("path");
		}

		// This runs for every result. If mPhotoPath decodes to a bitmap, the remove button and a
		// thumbnail on the add button are shown.
		if (SDcardUtils.getSmallBitmap(mPhotoPath) != null) {
			System.out.println("------ivShow-----收到回参");
			ivdel.setVisibility(View.VISIBLE);
			btnAdd.setImageBitmap(SDcardUtils.getSmallBitmap(mPhotoPath));

		}

	}

	@Override
	public void getNetDate() {
		
	}
}
