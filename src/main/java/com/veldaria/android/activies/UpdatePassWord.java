/*
 * Password change screen: three EditText fields hold the old password and the new one typed twice.
 * The finish button sends them to the server's User/updatepassword endpoint through
 * HttpUtilConsult on a background thread. jsonResolve reads the JSON reply, shows its msg in a
 * toast and closes the screen when flag is 1. The back button just closes the screen, and the
 * other BaseActivity callbacks do nothing here.
 */
package com.veldaria.android.activies;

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

public class UpdatePassWord extends BaseActivity {
	private View btnSearch;
	private TextView tvTitle;
	private View btnBack;
	private View btnFinish;
	private EditText etOld;
	private EditText etTop;
	private EditText etButtom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pw);
		initView();
	}

	private void initView() {
		initId();
		initActionBar();
	}

	private void initId() {
		btnBack = findViewById(R.id.action_bar_back);
		btnSearch = findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		btnBack.setOnClickListener(onClickListener);
		btnFinish = findViewById(R.id.btn_finish);
		etOld = (EditText) findViewById(R.id.et_old_pw);
		etTop = (EditText) findViewById(R.id.et_top);
		etButtom = (EditText) findViewById(R.id.et_buttom);
		// Each field makes its cursor visible once it is tapped; nothing here hides it again.
		etButtom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				etButtom.setCursorVisible(true);
			}
		});
		etOld.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				etOld.setCursorVisible(true);
			}
		});
		etTop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				etTop.setCursorVisible(true);
			}
		});
		btnFinish.setOnClickListener(onClickListener);
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			} else if (v == btnFinish) {
				// The request runs on a new thread so the network call does not block the UI
				// thread, and the field values are read inside getNetData on that thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						getNetData();
					}
				}).start();
			}
		}
	};

	private void getNetData() {

		String urlName = "User/updatepassword";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Nothing here checks for empty fields or compares the two new entries before sending.
		params.add(new BasicNameValuePair("oldpassword", etOld.getText()
				.toString()));
		params.add(new BasicNameValuePair("password", etTop.getText().toString()));
		params.add(new BasicNameValuePair("repassword", etButtom.getText()
				.toString()));
		HttpUtilConsult.post(params, urlName, mHandler, this);
	}

	private void initActionBar() {
		tvTitle.setText("修改密码");
		btnSearch.setVisibility(View.GONE);
	}

	@Override
	public void addActivity() {
	}

	@Override
	public void removeActivity() {
	}

	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		JSONObject json;
		try {
			json = new JSONObject(jsonStr);
			// getInt and getString throw JSONException if flag or msg is missing; the exception is
			// only printed, so no toast appears. Any flag other than 1 keeps the screen open so
			// the user can try again.
			final int flag = json.getInt("flag");
			final String msg = json.getString("msg");
			mToast.setText(msg);
			mToast.show();
			if (flag == 1) {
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
