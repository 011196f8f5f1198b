/*
 * Edits an existing baby profile: it loads the baby's current data from the server, shows it in
 * the form, lets the user change each field, and posts the changes back. onCreate wires the views,
 * date dialog and two wheel popups, then fetches the profile on a background thread; jsonResolve
 * parses it into bean and signals mHandler, and jsonResolveSucces fills the form from bean. Each
 * picker writes its result straight into its TextView, and citycode and vacc_id hold the codes
 * that go with the shown city and vaccination point. The save button reads the fields back from
 * the TextViews and posts them with the session cookie.
 */
package com.veldaria.android.activies;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veldaria.android.PhotoActivity;
import com.veldaria.android.R;
import com.veldaria.android.bean.HomeBaby;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.CityDbTool;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.tool.SDcardUtils;
import com.veldaria.android.view.XCRoundImageViewByXfermode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;

import kankan.whee.view.StrericWheelAdapter;
import kankan.whee.view.WheelView;

import org.json.JSONException;
import org.json.JSONObject;

public class EditBabyActivity extends PhotoActivity {
	private TextView tvTitle, tvName, tvSex, tvBorn, tvPlace, tvMy, tvCity,
			btNext;
	private View btnSearch, btnBack, btnAddMy, btnAddCity, btnAddName,
			btnAddSex, btnAddBorn, btnAddPlace, btnDone, rootView;
	/**
	 * Labels double as keys of the views map, so the title sent to and returned by WriteActivity
	 * must match one of these exactly.
	 */
	private String[] title = { "宝宝名", "性别", "出生日期", "接种城市", "接种点", "我是宝宝" };
	private String[] strContents = { "男", "女" };

	private String[] familys = { "爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆" };
	/**
	 * Display name of the vaccination point chosen in AddBabyChangePlace.
	 */
	private String place;
	private String from;
	/**
	 * Last value read from whichever wheel popup was dismissed most recently; both dismiss
	 * listeners overwrite it.
	 */
	private String currentItemValue;

	private DatePickerDialog dialog;

	public static final int CAMERA_REQUEST = 2;// 拍照
	public static final int ALBUM_REQUEST = 3;// 相册
	private XCRoundImageViewByXfermode ivAddHead;// head
	/**
	 * Maps each label in title to the TextView that shows it, so onActivityResult can route a
	 * returned value by its title.
	 */
	private HashMap<String, TextView> views;// 界面文本数据集合

	private WheelView wheel;
	private PopupWindow pw;

	private View popWheel;// popupWindow page
	private View popWheelF;
	private PopupWindow pwF;
	private View btnDoneF;
	private WheelView wheelFamily;

	private CityDbTool tool;
	private String county;
	/**
	 * City code sent on save and passed to the place picker; set from the loaded profile and
	 * replaced when a city is picked.
	 */
	private String citycode;
	private String babyid;
	/**
	 * Vaccination point id sent on save; set from the loaded profile and replaced by the place
	 * picker's ser_id.
	 */
	private String vacc_id;

	/**
	 * 家庭成员选择
	 */
	private PopupWindow.OnDismissListener onDismissListenerf = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// Any dismissal (done button, outside touch or back) commits the wheel's current value
			// to the field, not only the done button.
			backgroundAlpha(1f);
			currentItemValue = wheelFamily.getCurrentItemValue();
			tvMy.setText(currentItemValue);
		}
	};

	/**
	 * 性别选择
	 */
	private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
			currentItemValue = wheel.getCurrentItemValue();
			tvSex.setText(currentItemValue);
		}
	};

	/**
	 * One listener serves every clickable view, dispatching by identity against the fields set in
	 * initid and initPop.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == ivAddHead) {
				mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
				backgroundAlpha(0.5f);
			} else if (v == btnAddName) {
				Intent intent = new Intent(EditBabyActivity.this,
						WriteActivity.class);
				intent.putExtra("state", 1);
				intent.putExtra("title", title[0]);
				// Request code 77 is matched in onActivityResult together with result code 546.
				startActivityForResult(intent, 77);
				overridePendingTransition(R.anim.anim_aty_enter,
						R.anim.anim_aty_out);
			} else if (v == btnAddSex) {
				pw.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
				backgroundAlpha(0.5f);
			} else if (v == btnAddBorn) {
				dialog.show();
			} else if (v == btnAddCity) {
				Intent intent = new Intent(EditBabyActivity.this,
						CityActivity.class);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.anim_aty_enter,
						R.anim.anim_aty_out);
			} else if (v == btnAddPlace) {
				// The place picker is filtered by citycode, so a city must be shown before it can
				// open.
				if (TextUtils.isEmpty(tvCity.getText().toString())) {
					mToast.setText("请先选择城市");
					mToast.show();
				} else {
					Intent intent = new Intent(EditBabyActivity.this,
							AddBabyChangePlace.class);
					intent.putExtra("city_code", citycode);
					startActivityForResult(intent, 701);
					overridePendingTransition(R.anim.anim_aty_enter,
							R.anim.anim_aty_out);
				}
			} else if (v == btnAddMy) {
				pwF.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
				backgroundAlpha(0.5f);
			} else if (v == btnDone) {
				pw.dismiss();
			} else if (v == btNext) {
				// 保存按钮事件
				String sex;
				// Any sex text other than the first wheel entry, including an empty field, is sent
				// as "2".
				if (tvSex.getText().toString().equals("男")) {
					sex = "1";
				} else {
					sex = "2";
				}
				if (TextUtils.isEmpty(tvName.getText().toString())) {
					mToast.setText("姓名不能为空");
					mToast.show();
				} else if (TextUtils.isEmpty(tvBorn.getText().toString())) {
					mToast.setText("出生日期不能为空");
					mToast.show();
				} else {
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					client.addHeader("Cookie", "PHPSESSID="
							+ AppShareDate.getPHPSESSID(EditBabyActivity.this));
					// The avatar is attached only when a photo has been taken or picked; otherwise
					// the server receives no avatar part.
					if (!TextUtils.isEmpty(mPhotoPath)) {
						File file = new File(mPhotoPath);
						try {
							params.put("avatar", file);
							System.out.println("添加图片");
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
					params.put("baby_id", babyid);
					try {
						// The byte round-trip is wrapped because the String constructor taking a
						// charset name throws a checked UnsupportedEncodingException.
						params.put("name", new String(tvName.getText()
								.toString().getBytes(), "UTF-8"));
						params.put("adult_title", new String(tvMy.getText()
								.toString().getBytes(), "UTF-8"));
						params.put("vacc_service_id", vacc_id);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					params.put("sex", sex);
					params.put("born_date", tvBorn.getText().toString());
					params.put("city_code", citycode);
					String url = AppShareDate.getApiHost(EditBabyActivity.this)
							+ "/index.php/Api/" + "User/editbaby"
							+ "?baby_id=" + babyid;
					// baby_id goes both in the query string and in the form body.
					client.post(url, params, jsonHttpResponseHandler);
				}
			} else if (v == btnBack) {
				finish();
			} else if (v == btnDoneF) {
				pwF.dismiss();
			}

		}
	};

	private AsyncHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int arg0, JSONObject arg1) {
			System.out.println(arg1);
			try {
				// Either missing key throws JSONException, in which case no toast is shown and the
				// screen stays open.
				String flag = arg1.getString("flag");
				String msg = arg1.getString("msg");
				mToast.setText(msg);
				mToast.show();
				// Only flag "1" closes the screen; any other flag leaves the form open with the
				// server's message shown.
				if (flag.equals("1")) {
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable arg0, JSONObject arg1) {
			System.out.println(arg1.toString());
		}
	};

	private DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {//时间监听
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, so picking March day 5 yields year-3-5, with no zero
			// padding.
			tvBorn.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_baby);
		// Registered under the add-baby name; onDestroy removes it under the same name.
		app.addActivity("AddBabyActivity", this);
		// Must exist before initid, which puts every field into it.
		views = new HashMap<String, TextView>();
		tool = CityDbTool.getInstance();
		babyid = getIntent().getStringExtra("babyid");
		from = getIntent().getStringExtra("from");
		// Set up front so the caller gets 549 however this screen finishes.
		setResult(549);
		initid();
		iniDate();
		initPop();
		initView();
		// 调取接口刷新数据
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Relative path; HttpUtilConsult.get receives mHandler and this activity to
				// deliver the response.
				String url = "User/get_baby_info" + "?baby_id=" + babyid;

				HttpUtilConsult.get(url, mHandler, EditBabyActivity.this);
			}
		}).start();
	}

	@Override
	public void getNetDate() {

	}

	private HomeBaby bean;

	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		try {
			JSONObject json = new JSONObject(jsonStr);
			// data arrives as a nested JSON string and is parsed a second time; any missing key
			// aborts the whole load and leaves bean unset.
			JSONObject object = new JSONObject(json.getString("data"));
			String id = object.getString("id");
			String name = object.getString("name");
			String avatar = object.getString("avatar");
			String avatar_thumb = object.getString("avatar_thumb");
			String sex = object.getString("sex");
			String born_date = object.getString("born_date");
			String city_code = object.getString("city_code");
			// Kept so saving without re-picking a city or place still sends the existing codes.
			citycode = city_code;
			String vacc_service_id = object.getString("vacc_service_id");
			vacc_id = vacc_service_id;
			String vacc_service_center_id = object
					.getString("vacc_service_center_id");
			String create_uid = object.getString("create_uid");
			String status = object.getString("status");
			String device_token = object.getString("device_token");
			String create_time = object.getString("create_time");
			String update_time = object.getString("update_time");
			String adult_title = object.getString("adult_title");
			String vacc_service_name = object.getString("vacc_service_name");
			bean = new HomeBaby(id, name, avatar, avatar_thumb, sex, born_date,
					city_code, vacc_service_id, vacc_service_center_id,
					create_uid, status, device_token, create_time, update_time,
					"1", adult_title, vacc_service_name);

			// Message 33 is posted only after bean is built, so bean is set before the handler
			// reacts.
			mHandler.sendEmptyMessage(33);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void jsonResolveSucces(String jsonStr) {
		tvName.setText(bean.getName());
		// Server sex "1" shows the first entry, anything else the second, mirroring the mapping
		// used on save.
		tvSex.setText(bean.getSex().equals("1") ? "男" : "女");
		tvBorn.setText(bean.getBorn_date());
		// City code "0" is treated as no city, leaving the city field empty, which in turn blocks
		// opening the place picker.
		if (!bean.getCity_code().equals("0")) {
			tvCity.setText(tool.findCity(this,
					tool.getCountyName(bean.getCity_code(), this)));
		}
		tvPlace.setText(bean.getVacc_service_name());
		if (!TextUtils.isEmpty(bean.getAdult_title())) {
			tvMy.setText(bean.getAdult_title());
		}
		if (!TextUtils.isEmpty(bean.getAvatar_thumb())) {
			// avatar_thumb is a path relative to the picture host.
			mil.displayImage(
					AppShareDate.getPicHost(this) + bean.getAvatar_thumb(),
					ivAddHead, getDisplayImageOptions(R.drawable.empty_img),
					animateFirstListener);
		}
	}

	/*
	 * 初始化popupWindow
	 */
	private void initPop() {
		popWheel = LayoutInflater.from(this)
				.inflate(R.layout.pop_wheel, null);
		// Popup width is seven eighths of with using integer division, e.g. 1080 / 8 = 135, times
		// 7 = 945.
		pw = new PopupWindow(popWheel, with / 8 * 7,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		pw.setFocusable(true);
		pw.setAnimationStyle(R.style.pop_animation_photo);
		pw.setOnDismissListener(onDismissListener);
		btnDone = (Button) popWheel.findViewById(R.id.btn_sure);
		wheel = (WheelView) popWheel.findViewById(R.id.wv_sex);
		wheel.setAdapter(new StrericWheelAdapter(strContents));
		wheel.setCurrentItem(0);
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		btnDone.setOnClickListener(onClickListener);

		// A second, separate inflation of the same wheel layout, so the family picker has its own
		// button and wheel instances.
		popWheelF = LayoutInflater.from(this)
				.inflate(R.layout.pop_wheel, null);
		pwF = new PopupWindow(popWheelF, with / 8 * 7,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pwF.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		pwF.setFocusable(true);
		pwF.setAnimationStyle(R.style.pop_animation_photo);
		pwF.setOnDismissListener(onDismissListenerf);
		btnDoneF = (Button) popWheelF.findViewById(R.id.btn_sure);
		wheelFamily = (WheelView) popWheelF.findViewById(R.id.wv_sex);
		wheelFamily.setAdapter(new StrericWheelAdapter(familys));
		wheelFamily.setCurrentItem(0);
		wheelFamily.setCyclic(true);
		wheelFamily.setInterpolator(new AnticipateOvershootInterpolator());
		btnDoneF.setOnClickListener(onClickListener);
	}

	private void initView() {
		btnSearch.setVisibility(View.GONE);
		btnBack.setOnClickListener(onClickListener);
		tvTitle.setText("编辑宝宝");
	}

	private void initid() {
		ivAddHead = (XCRoundImageViewByXfermode) findViewById(R.id.iv_baby_head);
		btnAddName = findViewById(R.id.btn_baby_name);
		btnAddSex = findViewById(R.id.btn_baby_sex);
		btnAddBorn = findViewById(R.id.btn_baby_born);
		btnAddCity = findViewById(R.id.btn_baby_city);
		btnAddPlace = findViewById(R.id.btn_add_vacc_place);
		btnAddMy = findViewById(R.id.btn_add_my);
		rootView = findViewById(R.id.rootView);
		btnBack = findViewById(R.id.action_bar_back);
		btnSearch = findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvSex = (TextView) findViewById(R.id.tv_sex);
		tvBorn = (TextView) findViewById(R.id.tv_born);
		tvCity = (TextView) findViewById(R.id.tv_vacc_city);
		tvPlace = (TextView) findViewById(R.id.tv_place);
		tvMy = (TextView) findViewById(R.id.tv_my);
		// The shared next button is relabelled as save for this screen.
		btNext = (TextView) findViewById(R.id.btn_next);
		btNext.setText("保存");
		views.put(title[0], tvName);
		views.put(title[1], tvSex);
		views.put(title[2], tvBorn);
		views.put(title[3], tvCity);
		views.put(title[4], tvPlace);
		views.put(title[5], tvMy);

		btNext.setOnClickListener(onClickListener);
		ivAddHead.setOnClickListener(onClickListener);
		btnAddName.setOnClickListener(onClickListener);
		btnAddSex.setOnClickListener(onClickListener);
		btnAddBorn.setOnClickListener(onClickListener);
		btnAddCity.setOnClickListener(onClickListener);
		btnAddPlace.setOnClickListener(onClickListener);
		btnAddMy.setOnClickListener(onClickListener);
	}

	private void iniDate() {
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH);
		int curDay = c.get(Calendar.DAY_OF_MONTH);
		// The dialog starts at today's date; the same instance is reused on every tap, so it
		// reopens at the last picked date.
		dialog = new DatePickerDialog(this, callBack, curYear, curMonth,
				curDay);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from WriteActivity with code 546 are routed by their returned title; an
		// unknown title has no entry in views.
		if (requestCode == 77
				&& resultCode == 546) {
			String content = data.getStringExtra("result");
			// This local title shadows the field only inside this block; the later title[3] and
			// title[4] use the field array.
			String title = data.getStringExtra("title");
			views.get(title).setText(content);
		}
		// Runs on every returned result, so the head refreshes whenever mPhotoPath decodes to a
		// bitmap.
		if (SDcardUtils.getSmallBitmap(mPhotoPath) != null) {
			ivAddHead.setImageBitmap(SDcardUtils.getSmallBitmap(mPhotoPath));
		}
		if (requestCode == 0 && resultCode == RESULT_OK) {
			county = data.getStringExtra("county");
			// The picker returns a county name, which is resolved to its city name for display.
			String city = tool.findCity(this, county);
			citycode = data.getStringExtra("cityCode");
			System.out.println(city);
			views.get(title[3]).setText(city);
		}
		// Matched on result code alone, whatever the request code was.
		if (resultCode == 701) {
			place = data.getStringExtra("ser_name");
			vacc_id = data.getStringExtra("ser_id");
			views.get(title[4]).setText(place);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity("AddBabyActivity", this);
	}

}
