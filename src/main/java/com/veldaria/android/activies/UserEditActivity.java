/*
 * Profile editing screen for the logged-in user. onCreate loads the stored User for the id from
 * AppShareDate, fills in the name, city, sex and avatar, and builds a wheel popup for choosing
 * sex. Taps open the avatar popup inherited from PhotoActivity, the sex wheel, CityActivity or
 * WriteActivity, and their results come back through onActivityResult to update the fields and
 * county. The finish button posts city code, sex, nickname and an optional avatar file to
 * User/updateprofile with AsyncHttpClient, and jsonHandler closes the screen when the reply's flag
 * is "1".
 */
package com.veldaria.android.activies;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veldaria.android.PhotoActivity;
import com.veldaria.android.R;
import com.veldaria.android.bean.User;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.CityDbTool;
import com.veldaria.android.tool.SDcardUtils;
import com.veldaria.android.tool.UserDbTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import kankan.whee.view.StrericWheelAdapter;
import kankan.whee.view.WheelView;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEditActivity extends PhotoActivity {
	private View btnFinish;
	private View rootView;
	private View btnBack;
	private ImageView ivUser;
	private View btnName;
	private View btnSex;
	private View btnCity;
	private TextView tvName;
	private View popWheel;
	private PopupWindow pw;
	private Button btnDone;
	private WheelView wheel;
	/**
	 * These are the wheel items; the blank entries can be selected, and at finish any value other
	 * than 男 is sent as sex 2.
	 */
	private String[] strContents = { "男", "  ", "女", "  " };
	private TextView tvCity;
	private TextView tvSex;
	private UserDbTool udb;
	private CityDbTool tool;
	private User bean;
	/**
	 * County name of the chosen location. It is set from the stored city code or from
	 * CityActivity, and is turned back into an id only when the finish button is pressed.
	 */
	private String county;
	private String currentItemValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_date);
		udb = UserDbTool.getIstance();
		tool = CityDbTool.getInstance();
		bean = udb.findUserDate(AppShareDate.getUserDate(this).getId(), this);
		initView();
		// The result code is set up front, so the caller receives 549 whichever way this activity
		// ends.
		setResult(549);
	}

	private void initView() {
		initID();
		initPop();
	}

	private void initID() {
		rootView = findViewById(R.id.root_view);
		btnFinish = findViewById(R.id.btn_next);
		btnFinish.setOnClickListener(onClickListener);
		btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(onClickListener);
		ivUser = (ImageView) findViewById(R.id.user_iv);
		ivUser.setOnClickListener(onClickListener);
		btnName = findViewById(R.id.btn_baby_name);
		btnName.setOnClickListener(onClickListener);
		btnSex = findViewById(R.id.btn_sex);
		btnSex.setOnClickListener(onClickListener);
		btnCity = findViewById(R.id.btn_city);
		btnCity.setOnClickListener(onClickListener);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvCity = (TextView) findViewById(R.id.tv_city);
		tvSex = (TextView) findViewById(R.id.tv_sex);
		// When bean is null, every field keeps its layout default and county stays null.
		if (bean != null) {
			System.out.println("head=" + AppShareDate.getPicHost(this)
					+ bean.getAvatar_thumb());
			tvName.setText(TextUtils.isEmpty(bean.getNickname()) ? bean
					.getMobile() : bean.getNickname());
			tvCity.setText(tool.findCity(this,
					tool.getCountyName(bean.getCity_code(), this)));
			if (!TextUtils.isEmpty(bean.getCity_code())) {
				county = tool.getCountyName(bean.getCity_code(), this);
			}
			// Any sex value other than "1" is shown as 女.
			if (bean.getSex().equals("1")) {
				tvSex.setText("男");
			} else {
				tvSex.setText("女");
			}
			if (!TextUtils.isEmpty(bean.getAvatar_thumb())) {
				mil.displayImage(AppShareDate.getPicHost(this)
						+ bean.getAvatar_thumb(), ivUser,
						getDisplayImageOptions(R.drawable.edt_user_img),
						animateFirstListener);
			}
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			} else if (v == ivUser) {
				// Each popup dims the window to half opacity; for the sex popup, onDismissListener
				// restores full opacity.
				mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
				backgroundAlpha(0.5f);
			} else if (v == btnSex) {
				pw.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
				backgroundAlpha(0.5f);
			} else if (v == btnCity) {
				Intent intent = new Intent(UserEditActivity.this,
						CityActivity.class);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.anim_aty_enter,
						R.anim.anim_aty_out);
			} else if (v == btnDone) {
				pw.dismiss();
			} else if (v == btnName) {
				Intent intent = new Intent(UserEditActivity.this,
						WriteActivity.class);
				intent.putExtra("state", 1);
				startActivityForResult(intent, 77);
				overridePendingTransition(R.anim.anim_aty_enter,
						R.anim.anim_aty_out);
			} else if (v == btnFinish) {
				int sex;
				String countyID = "";
				// sex is derived from the displayed text: 男 gives 1, while 女 or a blank wheel
				// entry gives 2.
				if (tvSex.getText().toString().equals("男")) {
					sex = 1;
				} else {
					sex = 2;
				}
				// county is unset when the user has no stored city and none was picked; city_code
				// is then sent as an empty string.
				if (!TextUtils.isEmpty(county)) {
					countyID = tool.getCountyID(county, UserEditActivity.this);
				}
				RequestParams params = new RequestParams();
				params.put("city_code", countyID);
				params.put("sex", sex + "");
				try {
					params.put(
							"nickname",
							new String(tvName.getText().toString().getBytes(),
									"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The avatar is attached only when a photo path is set and the file exists on
				// disk. A FileNotFoundException is printed and the profile is sent without the
				// avatar.
				if (!TextUtils.isEmpty(mPhotoPath)) {
					File file = new File(mPhotoPath);
					if (file.exists()) {
						try {
							params.put("avatar", file);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
				AsyncHttpClient client = new AsyncHttpClient();
				client.addHeader("Cookie",
						"PHPSESSID="
								+ AppShareDate
										.getPHPSESSID(UserEditActivity.this));
				String path = AppShareDate.getApiHost(UserEditActivity.this)
						+ "/index.php/Api/" + "User/updateprofile";
				client.post(path, params, jsonHandler);
			}
		}
	};
	private AsyncHttpResponseHandler jsonHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println(content);
			try {
				JSONObject object = new JSONObject(content);
				// flag is read as a string here and compared with "1"; a parse failure is only
				// printed, and the screen stays open.
				String flag = object.getString("flag");
				String msg = object.getString("msg");
				mToast.setText(msg);
				mToast.show();
				if (flag.equals("1")) {
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(Throwable error, String content) {
			// Network failures are only printed, so no message reaches the user.
			System.out.println(content);
		}
	};

	private void initPop() {
		popWheel = LayoutInflater.from(this).inflate(R.layout.pop_wheel, null);
		// The popup width is seven eighths of with, using integer math: a with of 1080 gives 1080
		// / 8 = 135, times 7 = 945.
		pw = new PopupWindow(popWheel, with / 8 * 7,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pw.setBackgroundDrawable(new BitmapDrawable(getResources(), 
				(Bitmap) null));
		pw.setFocusable(true);
		pw.setAnimationStyle(R.style.pop_animation_photo);
		pw.setOnDismissListener(onDismissListener);
		btnDone = (Button) popWheel.findViewById(R.id.btn_sure);
		wheel = (WheelView) popWheel.findViewById(R.id.wv_sex);
		wheel.setAdapter(new StrericWheelAdapter(strContents));
		// The wheel starts on 男, and cyclic scrolling wraps from the last blank entry back to 男.
		wheel.setCurrentItem(0);

		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		btnDone.setOnClickListener(onClickListener);
	}

	private PopupWindow.OnDismissListener onDismissListener = new OnDismissListener() {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
			// Any dismissal, whether from btnDone, back or an outside tap, copies the wheel's
			// current item into tvSex, so closing the popup always applies the selection.
			currentItemValue = wheel.getCurrentItemValue();
			tvSex.setText(currentItemValue);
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
	public void getNetDate() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// WriteActivity returns the new name under "result" with result code 546; any other code
		// leaves the name unchanged.
		if (requestCode == 77) {
			if (resultCode == 546) {
				String name = data.getStringExtra("result");
				tvName.setText(name);
			}
		}
		// This runs for every request code, not only photo ones. Whenever a small bitmap can be
		// decoded from mPhotoPath, it replaces the avatar image; the decode runs twice.
		if (SDcardUtils.getSmallBitmap(mPhotoPath) != null) {
			ivUser.setImageBitmap(SDcardUtils.getSmallBitmap(mPhotoPath));
		}

		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {
				// CityActivity returns a county name under "county". It is kept for the finish
				// request and shown as its city via findCity.
				county = data.getStringExtra("county");
				String city = tool.findCity(this, county);
				System.out.println(city);
				tvCity.setText(city);
			}
		}
	}
}
