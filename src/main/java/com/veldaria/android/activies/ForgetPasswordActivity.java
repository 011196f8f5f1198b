/*
 * Runs the first step of a password reset: the user enters a phone number, asks the server to text
 * a verification code, then passes the number and code to ForgetPasswordNextActivity. Tapping
 * btnCode does two things at once. It starts a Timer task that counts down the shared count field
 * off the main thread and posts messages to mHandle, which updates the button. It also starts a
 * worker thread that sends the SMS request through HttpUtilConsult, and netWorkListener shows the
 * server reply. The next screen is opened with request code 0, and a RESULT_OK reply closes this
 * screen as well.
 */
package com.veldaria.android.activies;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.inter.NetWorkListener;
import com.veldaria.android.tool.HttpUtilConsult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {
	private View btnBack;
	private View btnSearch;
	private TextView tvTitle;
	private TextView btnCode;
	private EditText etTel;
	private EditText etCode;
	private View btnNext;
	private View btnDeal;

	private TimerTask tsk;
	/**
	 * Runs on the main thread and applies the countdown to btnCode. Message 100 disables the
	 * button and shows the seconds left. Message 200 enables it again with the resend label.
	 */
	private Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				btnCode.setEnabled(false);
				btnCode.setText(new StringBuilder(String.valueOf(count))
						.append("秒").toString());
			} else if (msg.what == 200) {
				btnCode.setEnabled(true);
				btnCode.setText("重新发送");

			}
		};
	};
	/**
	 * Seconds left on the countdown. The timer thread writes it and mHandle reads it on the main
	 * thread. It goes back to 60 when it reaches zero, so the next countdown starts fresh.
	 */
	int count = 60;

	/**
	 * Handles the reply to the SMS request by showing its "msg" value in mToast. getString throws
	 * if either "flag" or "msg" is missing, so such a reply only prints a stack trace and shows no
	 * toast.
	 */
	private NetWorkListener netWorkListener = new NetWorkListener() {
		@Override
		public void finish(String jsonStr) {
			System.out.println(jsonStr);
			try {
				JSONObject json = new JSONObject(jsonStr);
				json.getString("flag");
				String msg = json.getString("msg");
				mToast.setText(msg);
				mToast.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void error(String jsonStr) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initView();
	}

	private void initView() {
		initid();
		initActionBar();
	}

	private void initActionBar() {
		tvTitle.setText("找回密码");
		btnSearch.setVisibility(View.GONE);
		btnBack.setOnClickListener(onClickListener);
		btnDeal.setOnClickListener(onClickListener);
	}

	/**
	 * Request code 0 matches the startActivityForResult call for the next step. That screen sets
	 * RESULT_OK after a successful reset, and this screen then finishes so the user does not land
	 * back on the phone form.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == RESULT_OK) {
			finish();
		}
	}

	private void initid() {
		btnBack = findViewById(R.id.action_bar_back);
		btnSearch = findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		btnDeal = findViewById(R.id.veldaria_xieyi_tv);
		btnCode = (TextView) findViewById(R.id.btn_code);
		btnCode.setOnClickListener(onClickListener);
		etTel = (EditText) findViewById(R.id.et_tel);
		etCode = (EditText) findViewById(R.id.et_code);
		btnNext = findViewById(R.id.btn_next);
		btnNext.setOnClickListener(onClickListener);
		// The first tap on etTel only installs a second listener. From the second tap on, the
		// cursor is made visible.
		etTel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etTel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						etTel.setCursorVisible(true);
					}
				});
			}
		});
	}

	/**
	 * One listener serves back, agreement, code and next, and picks the action by comparing view
	 * identity.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			} else if (v == btnDeal) {
				Intent intent = new Intent(ForgetPasswordActivity.this,
						DealActivity.class);
				startActivity(intent);
			} else if (v == btnCode) {
				String content = etTel.getText().toString();
				// Only the length is checked, not whether the characters are digits. A
				// 10-character entry is rejected, and any 11 or more characters pass.
				if (content.length() < 11) {
					Toast.makeText(ForgetPasswordActivity.this,
							"输入账号有误，请输入正确手机号", Toast.LENGTH_LONG).show();
				} else {
					// The task first runs at delay 0, so count goes from 60 to 59 and "59秒" shows
					// at once. After 59 further ticks count reaches 0. It is then reset to 60,
					// message 200 re-enables the button, and the task cancels itself.
					Timer t = new Timer();
					tsk = new TimerTask() {
						@Override
						public void run() {
							count--;
							if (count == 0) {
								count = 60;
								mHandle.sendEmptyMessage(200);
								this.cancel();
							} else {
								mHandle.sendEmptyMessage(100);
							}
						}
					};
					t.schedule(tsk, 0, 1000);
					// The request runs off the main thread. The phone number is URL-encoded
					// through encodeParam, and type=2 is sent with every request.
					new Thread(new Runnable() {
						@Override
						public void run() {
							String str = "Public/sendsms?mobile="+encodeParam(etTel.getText().toString())+"&type=2";
							HttpUtilConsult.get(str, netWorkListener,ForgetPasswordActivity.this);
						}
					}).start();
				}
			} else if (v == btnNext) {
				// Applies the same 11-character rule and requires a non-empty code. The code is
				// not checked here; it travels as the "code" extra to the reset request.
				if (etTel.getText().toString().length() < 11) {
					mToast.setText("输入正确手机号码");
					mToast.show();
				} else if (TextUtils.isEmpty(etCode.getText().toString())) {
					mToast.setText("输入验证码");
					mToast.show();
				} else {
					Intent intent = new Intent(ForgetPasswordActivity.this,
							ForgetPasswordNextActivity.class);
					intent.putExtra("code", etCode.getText().toString());
					intent.putExtra("tel", etTel.getText().toString());
					startActivityForResult(intent, 0);
				}
			}
		}
	};

	/**
	 * String.valueOf turns a null value into the text "null" before encoding. UTF-8 is always
	 * available in Java, so the checked exception is rethrown as an unchecked one.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void addActivity() {

	}

	@Override
	public void removeActivity() {

	}

	/**
	 * A flag of "1" adds a suffix to the server message. Any other flag shows the message
	 * unchanged.
	 */
	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		try {
			JSONObject json = new JSONObject(jsonStr);
			String flag = json.getString("flag");
			String msg = json.getString("msg");
			if (flag.equals("1")) {
				mToast.setText(msg + "!稍后发到您手机!");
				mToast.show();
			} else {
				mToast.setText(msg);
				mToast.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
