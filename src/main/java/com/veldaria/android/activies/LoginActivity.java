/*
 * Signs a user in with a username and password, stores the returned account and then leaves for
 * the main screen. A click on the login button shows the progress overlay and dims the window. A
 * worker thread then posts the username, the password and the inherited device_token to
 * Public/login, passing mHandler so the reply comes back through it. jsonResolve reads the flag,
 * toasts the server's msg and posts message 33 carrying the raw reply, or 35 with none.
 * jsonResolveSucces restores the window and stores the user, while jsonResolveFail and
 * httpConnentFail only restore the window. The back button and the back key both finish this
 * screen, first starting MainActivity when app's activity registry does not hold it.
 */
package com.veldaria.android.activies;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.MainActivity;
import com.veldaria.android.R;
import com.veldaria.android.bean.User;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.tool.UserDbTool;
import com.veldaria.android.view.ClearEditView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private View btnForgetPassWord;
	private View btnRegist;
	private ImageView ivSee;
	private View btnLogin;
	private EditText etPw;
	private ClearEditView etTel;
	private View btnBack;
	private User user;
	private String userName, passWord;
	private UserDbTool userDb;

	/**
	 * Created once in onCreate and reused, so each setText replaces the text on one toast instead
	 * of making a new toast per reply.
	 */
	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		userDb = UserDbTool.getIstance();
		setContentView(R.layout.activity_login);
		// Set before anything else, so every way this screen closes reports 549 to a caller that
		// started it for result; MyBabyActivity's onActivityResult reloads on this same code.
		setResult(549);
		initView();
	}

	private void initView() {
		initid();

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (btnRegist == view) {
				startActivity(new Intent(LoginActivity.this,
						RegistActivity.class));
			} else if (btnForgetPassWord == view) {
				startActivity(new Intent(LoginActivity.this,
						ForgetPasswordActivity.class));
			} else if (view == btnLogin) {
				// The overlay and the 0.5 dimming stay until one of the reply callbacks calls
				// removeProView and backgroundAlpha(1.0f).
				addProView();
				backgroundAlpha(0.5f);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The fields are read inside the worker at the moment it runs, and their
						// values are kept in userName and passWord.
						userName = etTel.getText().toString();
						passWord = etPw.getText().toString();
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("username", userName));
						params.add(new BasicNameValuePair("password", passWord));
						params.add(new BasicNameValuePair("device_token",device_token));
						String urlName = "Public/login";
						HttpUtilConsult.post(params, urlName, mHandler,
								LoginActivity.this);
					}
				}).start();
			} else if (view == btnBack) {
				// Finishing is enough when app already holds MainActivity; otherwise MainActivity
				// is started first so there is a main screen behind this one.
				if (app.isContainAty("MainActivity")) {
					LoginActivity.this.finish();
				} else {
					startActivity(new Intent(LoginActivity.this,
							MainActivity.class));
					LoginActivity.this.finish();
				}
			} else if (view == ivSee) {
				// isChecked false means the password is masked: the first tap shows plain text
				// with ico_see, and the next tap masks it again with ico_no_see.
				if (!isChecked) {
					etPw.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					ivSee.setImageResource(R.drawable.ico_see);
				} else {
					etPw.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					ivSee.setImageResource(R.drawable.ico_no_see);
				}
				isChecked = !isChecked;
				// Changing the transformation method can move the cursor, so it is put back at the
				// end of the text whenever the content is Spannable.
				CharSequence text = etPw.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
			}
		}
	};

	/**
	 * Visibility state of the password toggle; it starts false, which matches the masked input.
	 */
	private boolean isChecked = false;

	private void initid() {
		btnRegist = findViewById(R.id.btn_regist_user);
		btnForgetPassWord = findViewById(R.id.btn_forget_password);
		btnLogin = findViewById(R.id.btn_login);
		btnRegist.setOnClickListener(onClickListener);
		btnForgetPassWord.setOnClickListener(onClickListener);
		btnLogin.setOnClickListener(onClickListener);

		etTel = (ClearEditView) this.findViewById(R.id.et_tel);
		ivSee = (ImageView) this.findViewById(R.id.iv_sercert);

		etPw = (EditText) this.findViewById(R.id.et_pw);
		btnBack = this.findViewById(R.id.btn_back);
		ivSee.setOnClickListener(onClickListener);
		btnBack.setOnClickListener(onClickListener);
		// These two listeners only show the cursor again and are kept apart from onClickListener.
		etTel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				etTel.setCursorVisible(true);// 再次点击显示光标
			}
		});
		etPw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				etPw.setCursorVisible(true);// 再次点击显示光标
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts once per press: only the first ACTION_DOWN of the back key counts, and repeats and
		// ACTION_UP are ignored; super still receives every event afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			if (app.isContainAty("MainActivity")) {
				LoginActivity.this.finish();
			} else {
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				LoginActivity.this.finish();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void addActivity() {
		app.addActivity("LoginActivity", LoginActivity.this);
	}

	@Override
	public void removeActivity() {
		app.removeActivity("LoginActivity", LoginActivity.this);
	}

	@Override
	public void netWorkStart() {

	}

	@Override
	public void jsonResolve(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			// flag is read as an int. A value of 1 toasts msg and posts 33 with the full reply in
			// obj; any other value toasts msg and posts 35 with no payload. A missing flag or msg
			// throws, so nothing is posted.
			if (json.getInt("flag") == 1) {

				String str = json.getString("msg");
				mToast.setText(str);
				mToast.show();

				Message msg = mHandler.obtainMessage();
				msg.obj = jsonStr;
				msg.what = 33;
				mHandler.sendMessage(msg);
			} else {
				String str = json.getString("msg");
				mToast.setText(str);
				mToast.show();

				Message msg = mHandler.obtainMessage();
				msg.what = 35;
				mHandler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void jsonResolveSucces(String jsonStr) {
		removeProView();
		backgroundAlpha(1.0f);
		try {
			// data is read as a string and parsed a second time, so it must hold the text of a
			// JSON object; all six keys must be present or the catch skips storing the user.
			JSONObject json = new JSONObject(jsonStr);
			JSONObject object = new JSONObject(json.getString("data"));
			String uid = object.getString("uid");
			String username = object.getString("username");
			String mobile = object.getString("mobile");
			String nickname = object.getString("nickname");
			String current_baby_id = object.getString("current_baby_id");
			String access_token = object.getString("access_token");
			User bean = new User(uid, username, mobile, nickname,
					current_baby_id, access_token);
			// The user goes to AppShareDate, the token is stored there separately, and then the
			// user goes to the UserDbTool instance.
			AppShareDate.setUserDate(bean, LoginActivity.this);
			AppShareDate.setAppToken(LoginActivity.this, access_token);
			userDb.setUserDate(bean, LoginActivity.this);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// This runs even when parsing failed above, because the catch only logs.
		if (app.isContainAty("MainActivity")) {
			LoginActivity.this.finish();
		} else {
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
			LoginActivity.this.finish();
		}
	}

	@Override
	public void jsonResolveFail(String jsonStr) {
		removeProView();
		backgroundAlpha(1.0f);
	}

	@Override
	public void httpConnentFail(String jsonStr) {
		removeProView();
		backgroundAlpha(1.0f);
	}
}
