/*
 * Lets the user type feedback and post it. initid focuses the text field and asks for the soft
 * keyboard at startup. The submit button hides the keyboard and posts the text as "content" to
 * User/feedback on a new thread. jsonResolve shows the server's msg in a toast and closes the
 * screen only when the flag is "1", so a refused submission keeps the text for another try.
 */
package com.veldaria.android.activies;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

public class FeedBackActivity extends BaseActivity {

	private View btnBack, btnPut;
	private EditText et;
	private TextView tvTitle;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				FeedBackActivity.this.finish();
			} else if (v == btnPut) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Hides the keyboard before the request starts, using the token of whichever view
				// holds focus.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				new Thread(new Runnable() {

					@Override
					public void run() {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// The text is read on the worker thread at send time; an empty field is
						// posted as an empty string.
						params.add(new BasicNameValuePair("content", et.getText()
								.toString()));

						String urlName = "User/feedback";
						HttpUtilConsult.post(params, urlName, mHandler,
								FeedBackActivity.this);
					}
				}).start();

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	private void initView() {
		initid();
	}

	private void initid() {
		btnBack = findViewById(R.id.action_bar_back);
		btnPut = findViewById(R.id.btn_put);
		et = (EditText) findViewById(R.id.et_content);
		// 获取焦点
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) et
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(et, 0);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		btnBack.setOnClickListener(onClickListener);
		btnPut.setOnClickListener(onClickListener);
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
			JSONObject obj = new JSONObject(json);
			// Read with getString, which turns a numeric 1 into "1", so either form of the flag
			// closes the screen.
			String flag = obj.getString("flag");
			String msg = obj.getString("msg");
			// The toast is shown for every reply that parses, whether it succeeded or not.
			mToast.setText(msg);
			mToast.show();
			if (flag.equals("1")) {
				FeedBackActivity.this.finish();
			}
		} catch (JSONException e) {
			// A malformed reply shows no toast and leaves the screen open.
			e.printStackTrace();
		}

	}

	@Override
	public void jsonResolveSucces(String json) {

	}

	@Override
	public void jsonResolveFail(String json) {

	}

	@Override
	public void httpConnentFail(String json) {

	}

	@Override
	public void netWorkStart() {
	}

}
