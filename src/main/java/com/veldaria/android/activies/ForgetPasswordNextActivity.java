/*
 * Runs the second step of a password reset. It takes the "tel" and "code" extras from the previous
 * screen and validates two password fields. It then POSTs mobile, password, repassword and code to
 * Public/resetpassword through HttpUtilConsult.post, with mHandler as the reply target.
 * jsonResolve shows the server message. A flag of "0" closes the screen, and a flag of "1" also
 * returns RESULT_OK, which makes the calling screen finish too.
 */
package com.veldaria.android.activies;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.tool.HttpUtilConsult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordNextActivity extends BaseActivity{
	private View btnBack;
	private View btnSearch;
	private TextView tvTitle;
	private View btnFinish;
	private String code;
	private String tel;
	private EditText etTop;
	private EditText etButtom;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_next);
		// getStringExtra returns null when an extra is absent, so launching this screen without
		// the two extras sends null values.
		code = getIntent().getStringExtra("code");
		tel = getIntent().getStringExtra("tel");
		initView();
	}
	private void initView() {
		initid();
		initActionBar();
	}

	private void initid() {
		btnBack = findViewById(R.id.action_bar_back);
		btnSearch = findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		etTop = (EditText) findViewById(R.id.et_top);
		etButtom = (EditText) findViewById(R.id.et_buttom);
		btnFinish = findViewById(R.id.btn_finish);
		btnFinish.setOnClickListener(onClickListener);
		// Tapping either password field turns its cursor on.
		etTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etTop.setCursorVisible(true);
			}
		});
		etButtom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etButtom.setCursorVisible(true);
			}
		});
		
	}
	private void initActionBar() {
		tvTitle.setText("设置新密码");
		btnSearch.setVisibility(View.GONE);
		btnBack.setOnClickListener(onClickListener);
	}
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			} else if (v == btnFinish) {
				// Anything under 6 characters is rejected, so a password such as "abc123" with
				// exactly 6 characters is accepted.
				if (etTop.getText().toString().length()<6) {
					mToast.setText("密码长度要大于6位");
					mToast.show();
				}else if (!etTop.getText().toString().equals(etButtom.getText().toString())) {
					mToast.setText("两次输入密码不一致！");
					mToast.show();
				}else {
					// The form is posted from a worker thread so no network work happens on the
					// main thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// 密码放在 POST 表单中发送，不放进地址
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("mobile", tel));
							params.add(new BasicNameValuePair("password", etTop.getText().toString()));
							params.add(new BasicNameValuePair("repassword", etButtom.getText().toString()));
							params.add(new BasicNameValuePair("code", code));
							HttpUtilConsult.post(params, "Public/resetpassword", mHandler, ForgetPasswordNextActivity.this);
						}
					}).start();
				}
			}
		}
	};
	@Override
	public void addActivity() {
		
	}

	@Override
	public void removeActivity() {
		
	}
	/**
	 * Reacts to the reset reply. Flags other than "0" and "1" show the toast but leave the screen
	 * open. A reply missing "flag" or "msg" shows nothing.
	 */
	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		try {
			JSONObject json = new JSONObject(jsonStr);
			String flag = json.getString("flag");
			String msg = json.getString("msg");
			mToast.setText(msg);
			mToast.show();
			// Finishing without setResult gives the caller the default RESULT_CANCELED, so the
			// first step stays open.
			if (flag.equals("0")) {
				finish();
			}else if (flag.equals("1")) {
				setResult(Activity.RESULT_OK);
				finish();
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
