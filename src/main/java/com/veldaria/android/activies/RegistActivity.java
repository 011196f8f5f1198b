/*
 * Registers a new account by phone number, SMS code and password, then logs in at once with the
 * same credentials and opens MainActivity. Requests run on plain threads and report back through
 * Handler messages. mHandle takes the register response and the countdown ticks. The login
 * response goes to the inherited mHandler and comes back through jsonResolveSucces or the failure
 * callbacks. A Timer counts down 60 seconds after a code is requested, and btnCode stays disabled
 * until the countdown ends. The static post method sends a form POST and keeps a PHPSESSID session
 * cookie in AppShareDate.
 */
package com.veldaria.android.activies;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.MainActivity;
import com.veldaria.android.R;
import com.veldaria.android.bean.User;
import com.veldaria.android.inter.NetWorkListener;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.tool.UserDbTool;
import com.umeng.message.UmengRegistrar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity {
	private UserDbTool userDb;
	private View btnBack, btnDeal;
	private View btnLogin;
	private ImageView ivSee;
	private View btnRegist;
	private EditText etTel, etPw, etCode;
	private TextView btnCode;
	private Toast mToast;
	private String device_token;

	/**
	 * This handler runs on the main thread. It takes the register response from
	 * HttpUtilConsult.post, the countdown ticks (100 and 200), and the
	 * INTENT_DATE_FINISH1/INTENT_DATE_FAIL1 codes that the static post sends.
	 */
	private Handler mHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == HttpUtilConsult.INTENT_DATE_FINISH) {
				String jsonStr = (String) msg.obj;
				System.out.println(jsonStr);
				try {
					JSONObject object = new JSONObject(jsonStr);
					// Flag "1" means the account was created, so it logs in straight away with the
					// phone and password still in the fields.
					if (object.getString("flag").equals("1")) {
						mToast.setText(object.getString("msg"));
						mToast.show();
						getLogin();
					} else {
						mToast.setText(object.getString("msg"));
						mToast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 100) {
				btnCode.setEnabled(false);
				btnCode.setText(count + "秒");
			} else if (msg.what == 200) {
				// 倒计时结束，验证码按钮可重新点击
				btnCode.setEnabled(true);
				btnCode.setText("重新发送");
			} else if (msg.what == INTENT_DATE_FINISH1) {
				String jsonStr = (String) msg.obj;
				jsonResolve(jsonStr);
			} else if (msg.what == INTENT_DATE_FAIL1) {
				String jsonStr = (String) msg.obj;
				httpConnentFail(jsonStr);
			}
		};

	};
	private TimerTask tsk;
	/**
	 * Shared by the timer thread, which changes it, and the handler, which displays it. It is set
	 * back to 60 when it reaches 0, so the next countdown starts full.
	 */
	int count = 60;
	/**
	 * Handles the SMS-code request. It only shows the server message; error does nothing.
	 */
	private NetWorkListener netWorkListener = new NetWorkListener() {

		@Override
		public void finish(String jsonStr) {
			System.out.println(jsonStr);
			try {
				JSONObject object = new JSONObject(jsonStr);
				if (object.getString("flag").equals("1")) {
					mToast.setText(object.getString("msg") + "稍后发到手机！");
					mToast.show();
				} else {
					mToast.setText(object.getString("msg"));
					mToast.show();
				}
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
		setContentView(R.layout.activity_regist);
		userDb = UserDbTool.getIstance();
		// Read once when the activity is created, then sent with both the register and the login
		// requests.
		device_token = UmengRegistrar.getRegistrationId(this);
		initView();
	}

	private void initView() {
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		initid();
	}

	// 登录
	private void getLogin() {
		// The progress view and dimmed background set here are undone in jsonResolveSucces,
		// jsonResolveFail and httpConnentFail.
		addProView();
		backgroundAlpha(0.5f);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The registered phone number is sent as the login username.
				String userName = etTel.getText().toString();
				String passWord = etPw.getText().toString();

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("username", userName));
				params.add(new BasicNameValuePair("password", passWord));
				params.add(new BasicNameValuePair("device_token", device_token));
				String urlName = "Public/login";
				// The login result goes to the inherited mHandler, not to mHandle.
				HttpUtilConsult.post(params, urlName, mHandler, RegistActivity.this);
			}
		}).start();
	}

	private void initid() {
		btnBack = findViewById(R.id.action_bar_back);
		btnBack.setOnClickListener(onClickListener);
		btnLogin = findViewById(R.id.btn_regist_login);
		btnDeal = findViewById(R.id.veldaria_xieyi_tv);
		btnDeal.setOnClickListener(onClickListener);
		ivSee = (ImageView) findViewById(R.id.iv_sercert);
		ivSee.setOnClickListener(onClickListener);
		btnRegist = findViewById(R.id.btn_regist);
		etTel = (EditText) findViewById(R.id.et_tel);
		etPw = (EditText) findViewById(R.id.et_pw);
		etCode = (EditText) findViewById(R.id.et_code);

		// These listeners only make the cursor visible once the user taps a field.
		etTel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etTel.setCursorVisible(true);
			}
		});
		etPw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etPw.setCursorVisible(true);
			}
		});
		etCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etCode.setCursorVisible(true);
			}
		});

		btnCode = (TextView) findViewById(R.id.btn_code);
		btnCode.setOnClickListener(onClickListener);
		btnRegist.setOnClickListener(onClickListener);
		btnLogin.setOnClickListener(onClickListener);
	}

	/**
	 * Message codes used by the static post. They differ from 100 and 200, so mHandle can tell
	 * them apart from countdown ticks.
	 */
	private static int INTENT_DATE_FINISH1 = 111222;
	private static int INTENT_DATE_FAIL1 = 1113333;

	@Override
	public void addActivity() {

	}

	@Override
	public void removeActivity() {

	}

	@Override
	public void jsonResolve(String jsonStr) {
		// On flag 1 it shows a success toast and forwards the raw JSON to mHandler with what 33.
		// Any other flag shows the server's msg and sends 35. If flag or msg is missing, the
		// JSONException is only printed and no message is sent.
		System.out.println(jsonStr);
		try {
			JSONObject json = new JSONObject(jsonStr);
			int flag = json.getInt("flag");
			String str = json.getString("msg");
			if (flag == 1) {
				mToast.setText("注册成功");
				mToast.show();
				Message msg = mHandler.obtainMessage();
				msg.obj = jsonStr;
				msg.what = 33;
				mHandler.sendMessage(msg);
			} else {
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
		// Undoes the progress state set in getLogin before parsing the login response.
		removeProView();
		backgroundAlpha(1.0f);

		// 解析账户数据
		try {
			JSONObject json = new JSONObject(jsonStr);
			// "data" holds a JSON string that is parsed a second time. If any field is missing,
			// the remaining saves to preferences and the database are skipped.
			JSONObject object = new JSONObject(json.getString("data"));
			String uid = object.getString("uid");
			String username = object.getString("username");
			String mobile = object.getString("mobile");
			String nickname = object.getString("nickname");
			String current_baby_id = object.getString("current_baby_id");
			String access_token = object.getString("access_token");
			User bean = new User(uid, username, mobile, nickname, current_baby_id, access_token);
			AppShareDate.setUserDate(bean, this);
			AppShareDate.setAppToken(this, access_token); // 保存令牌
			// 保存到数据库
			userDb.setUserDate(bean, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// These lines are outside the try, so MainActivity opens and this screen closes even when
		// parsing failed.
		this.startActivity(new Intent(this, MainActivity.class));
		this.finish();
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

	@Override
	public void netWorkStart() {

	}

	private boolean isChecked = false;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				RegistActivity.this.finish();
			} else if (v == btnDeal) {
				Intent intent = new Intent(RegistActivity.this, DealActivity.class);
				RegistActivity.this.startActivity(intent);
			} else if (v == btnCode) {
				String content = etTel.getText().toString();
				// Only the length is checked. A 10-character entry is rejected, and any entry of
				// 11 or more characters is accepted whatever it contains.
				if (content.length() < 11) {
					mToast.setText("输入账号有误，请输入正确手机号");
					mToast.show();
				} else {
					// 发送验证码
					Timer t = new Timer();
					tsk = new TimerTask() {
						@Override
						public void run() {
							count--;
							if (count == 0) {
								count = 60;
								mHandle.sendEmptyMessage(200);
								cancel();
							} else {
								mHandle.sendEmptyMessage(100);
							}
						}
					};
					t.schedule(tsk, 0, 1000);
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The phone number is URL-encoded into the query string, and type is
							// always 1.
							String str = "Public/sendsms?mobile=" + encodeParam(etTel.getText().toString()) + "&type=1";
							HttpUtilConsult.get(str, netWorkListener, RegistActivity.this);
						}
					}).start();
				}
			} else if (v == btnRegist) {
				String pwStr = etPw.getText().toString();
				String telStr = etTel.getText().toString();
				// The combined case is checked first so that one toast covers both errors. A
				// password of exactly 6 characters passes.
				if (pwStr.length() < 6 && telStr.length() < 11) {
					mToast.setText("账号与密码输入有错");
					mToast.show();
				} else if (pwStr.length() < 6) {
					mToast.setText("密码长度要大于6");
					mToast.show();
				} else if (telStr.length() < 11) {
					mToast.setText("账号有误");
					mToast.show();
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// 密码放在 POST 表单中发送，不放进地址
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("mobile", etTel.getText().toString()));
							params.add(new BasicNameValuePair("password", etPw.getText().toString()));
							params.add(new BasicNameValuePair("code", etCode.getText().toString()));
							params.add(new BasicNameValuePair("device_token", device_token));
							// The response arrives at mHandle, where a successful flag triggers
							// getLogin.
							HttpUtilConsult.post(params, "Public/register", mHandle, RegistActivity.this);
						}
					}).start();
				}

			} else if (v == btnLogin) {
				RegistActivity.this.finish();
			} else if (v == ivSee) {
				// isChecked false means the password is currently masked, so the first tap shows
				// it as plain text.
				if (!isChecked) {
					// 显示为普通可见样式
					etPw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					ivSee.setImageResource(R.drawable.ico_see);
				} else {
					// 显示为密文样式
					etPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
					ivSee.setImageResource(R.drawable.ico_no_see);
				}
				isChecked = !isChecked;
				// Puts the cursor back at the end of the text after the display style changes.
				CharSequence charSequence = etPw.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		}
	};

	/**
	 * String.valueOf turns null into "null". Every JVM supports UTF-8, so the checked exception is
	 * only rethrown as an unchecked one.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Posts the form to the API host plus "/index.php/Api/" plus urlName. It reports through
	 * mHandler with INTENT_DATE_FINISH1 (the response body) or INTENT_DATE_FAIL1, and returns the
	 * body or "".
	 */
	public static String post(List<NameValuePair> params, String urlName, Handler mHandler, Context mContext) {

		DefaultHttpClient client = new DefaultHttpClient();

		HttpPost post = new HttpPost(AppShareDate.getApiHost(mContext) + "/index.php/Api/" + urlName);
		String token = AppShareDate.getPHPSESSID(mContext);
		// Sends the stored session id so that requests share one server session.
		if (!TextUtils.isEmpty(token)) {
			post.setHeader("Cookie", "PHPSESSID=" + token);
		}
		String json = "";
		try {
			// 设置请求参数并获得响应对象
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

			HttpResponse response = client.execute(post);
			System.out.println("------------outMiao-------------" + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				// 解析响应的结果
				json = EntityUtils.toString(response.getEntity(), "utf-8");
				CookieStore mCookieStore = client.getCookieStore();

				// The session id is captured only when none is stored yet, so the first successful
				// response sets it and later ones never replace it.
				if (TextUtils.isEmpty(token)) {
					List<Cookie> cookies = mCookieStore.getCookies();
					for (int i = 0; i < cookies.size(); i++) {
						if ("PHPSESSID".equals(cookies.get(i).getName())) {
							String PHPSESSID = cookies.get(i).getValue();
							AppShareDate.setPHPSESSID(mContext, PHPSESSID);
							break;
						}
					}
				}

				Message msg = mHandler.obtainMessage();
				msg.what = INTENT_DATE_FINISH1;
				msg.obj = json;
				mHandler.sendMessage(msg);
			} else {
				Message msg = mHandler.obtainMessage();
				msg.what = INTENT_DATE_FAIL1;
				msg.obj = "网络访问连接失败";
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {

			// On an exception no message reaches the handler. The caller gets json as it stood,
			// which is "" if the body was never read.
			e.printStackTrace();
			System.out.println("------------outMiao-------------" + json);
		}
		System.out.println("------------outMiao-------------" + json);
		return json;
	}
}
