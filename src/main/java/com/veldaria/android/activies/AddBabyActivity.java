/*
 * Runs the add-baby form. The screen collects a name, sex, birth date, vaccination city,
 * vaccination site and the adult's relation to the baby, and can take a head photo. Sex and
 * relation come from two wheel popups, read back when each popup is dismissed; the date comes from
 * a DatePickerDialog. Name, city and site come back from other screens through onActivityResult.
 * The Next button checks the required fields, posts a multipart request to User/addbaby with the
 * session cookie, and on success opens WriteVaccActivity with the new baby id and closes this
 * screen.
 */
package com.veldaria.android.activies;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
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
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.CityDbTool;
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

/**
 * 添加宝宝界面activity
 */
public class AddBabyActivity extends PhotoActivity {
	private View btnAddName, btnAddSex, btnAddBorn, btnAddCity, rootView,
			btnDoneF, btnBack, btnSearch;
	private Button btnDone;
	private View popWheel, popWheelF;
	private PopupWindow pw, pwF;
	private DatePickerDialog dialog;
	private WheelView wheel, wheelFamily;
	private TextView tvTitle;
	/**
	 * These labels do two jobs: they are the keys of the views map and the titles sent to
	 * WriteActivity. Index 3 is the city row and index 4 the site row.
	 */
	private String[] title = { "宝宝名", "性别", "出生日期", "接种城市", "接种点", "我是宝宝" };
	private TextView tvName, tvSex, tvBorn, tvCity, tvPlace, tvMy;
	/**
	 * Maps each label in title to the TextView that shows its value, so a returned title picks the
	 * row to fill.
	 */
	private HashMap<String, TextView> views;
	/**
	 * Index 0 must stay the exact string compared in the Next handler, since any other sex text is
	 * sent as "2".
	 */
	private String[] strContents = { "男", "女" };
	private String[] familys = { "爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆" };
	/**
	 * currentItemValue is shared by both popups' dismiss listeners, so it only holds the value of
	 * whichever popup closed last.
	 */
	private String currentItemValue,serPlaceId,serPlaceName;
	private XCRoundImageViewByXfermode ivAddHead; // 宝宝头像
	private View btNext, btnAddPlace, btnAddMy; // 下一步，接种点，我是宝宝
	/**
	 * Holds the extra "county" returned by CityActivity. The site button stays blocked while it is
	 * empty, and it is turned into the city_code value before sending.
	 */
	private String county; // 接种城市id
	public static final int CAMERA_REQUEST = 2, ALBUM_REQUEST = 3;
	private CityDbTool tool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_baby);
		app.addActivity("AddBabyActivity", this);
		// Must be created before initid, which fills it.
		views = new HashMap<String, TextView>();
		tool = CityDbTool.getInstance();
		// Set before any user action, so the caller gets RESULT_OK however this screen ends,
		// including through the back button.
		setResult(RESULT_OK);
		initid();
		iniDate();
		// The listener fields passed in here are built by field initializers, which run when the
		// object is constructed. So they are already non-null when onCreate runs.
		initPop();
		initView();
	}

	private void initPop() {
		// 初始化性别选择弹框
		popWheel = LayoutInflater.from(this).inflate(R.layout.pop_wheel, null);
		// The division runs before the multiply, so any remainder is dropped. For example, with =
		// 1080 gives 1080 / 8 = 135, times 7 = 945 pixels wide.
		pw = new PopupWindow(popWheel, (with / 8) * 7,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		pw.setFocusable(true);
		pw.setAnimationStyle(R.style.pop_animation_photo); // 设置popWindow动画效果
		pw.setOnDismissListener(onDismissListener); // 监听pop销毁事件
		btnDone = (Button) popWheel.findViewById(R.id.btn_sure); // 完成按钮
		wheel = (WheelView) popWheel.findViewById(R.id.wv_sex); // 性别选择
		// 初始化性别选择
		wheel.setAdapter(new StrericWheelAdapter(strContents)); // 数据源
		wheel.setCurrentItem(0); // 设置第一项
		wheel.setCyclic(true); // 是否可循环滚动
		wheel.setInterpolator(new AnticipateOvershootInterpolator()); // 设置滚动时的效果
		// 点击事件
		btnDone.setOnClickListener(onClickListener);
		// 初始化我是宝宝
		popWheelF = LayoutInflater.from(this).inflate(R.layout.pop_wheel, null);
		pwF = new PopupWindow(popWheelF, (with / 8) * 7,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pwF.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		pwF.setFocusable(true);
		pwF.setAnimationStyle(R.style.pop_animation_photo); // 设置popWindow动画效果
		pwF.setOnDismissListener(onDismissListenerf); // 监听pop销毁事件
		btnDoneF = (Button) popWheelF.findViewById(R.id.btn_sure); // 完成按钮
		wheelFamily = (WheelView) popWheelF.findViewById(R.id.wv_sex); // 我是宝宝选择
		// 初始化我是宝宝选择
		wheelFamily.setAdapter(new StrericWheelAdapter(familys)); // 数据源
		wheelFamily.setCurrentItem(0); // 设置第一项
		wheelFamily.setCyclic(true); // 是否可循环滚动
		wheelFamily.setInterpolator(new AnticipateOvershootInterpolator()); // 设置滚动时的效果
		// 点击事件
		btnDoneF.setOnClickListener(onClickListener);
	}

	// pop销毁 重置背景
	private PopupWindow.OnDismissListener onDismissListenerf = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// Runs on any dismissal, including the Done button's dismiss call. The shown relation
			// is always whatever the wheel currently sits on.
			backgroundAlpha(1f);
			currentItemValue = wheelFamily.getCurrentItemValue();
			tvMy.setText(currentItemValue);
		}
	};

	// pop销毁 重置背景
	private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// Like the relation popup, the sex row is overwritten from the wheel on every dismiss,
			// so it reads "男" after the first close even if the wheel was never moved.
			backgroundAlpha(1f);
			currentItemValue = wheel.getCurrentItemValue();
			tvSex.setText(currentItemValue);
		}
	};

	private void initView() {
		btnSearch.setVisibility(View.GONE);
		btnBack.setOnClickListener(onClickListener);
		tvTitle.setText("添加宝宝");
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
		btNext = findViewById(R.id.btn_next);
		// 加入map集合 有利于数据添加
		views.put(title[0], tvName);
		views.put(title[1], tvSex);
		views.put(title[2], tvBorn);
		views.put(title[3], tvCity);
		views.put(title[4], tvPlace);
		views.put(title[5], tvMy);
		// 给各个控件设置间听事件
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
		int curMonth = c.get(Calendar.MONTH);// 系统从0-11
		int curDay = c.get(Calendar.DAY_OF_MONTH);
		// 设置日期弹出框的回调
		dialog = new DatePickerDialog(this, callBack, curYear, curMonth, curDay);
	}

	// 重写这个方法返回数据回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从写入界面返回数据
		if (requestCode == 77 && resultCode == 546) {
			String content = data.getStringExtra("result");
			String title = data.getStringExtra("title");
			views.get(title).setText(content);
		}
		// 根据图片路径显示图片到控件中
		if (SDcardUtils.getSmallBitmap(mPhotoPath) != null) {
			ivAddHead.setImageBitmap(SDcardUtils.getSmallBitmap(mPhotoPath));
		}
		// 从城市列表传回的值
		if (requestCode == 0 && resultCode == RESULT_OK) {
			county = data.getStringExtra("county"); // 取出接种城市id
			String city = tool.findCity(this, county); // 查询城市名称
			System.out.println(city);
			views.get(title[3]).setText(city); // 设置城市名称到控件中
		}
		// 从添加接种点传回的数据
		if (resultCode == 701) {
			serPlaceId=data.getStringExtra("ser_id");
			serPlaceName=data.getStringExtra("ser_name");
			tvPlace.setText(serPlaceName);
		}
	}

	// 日期选择器反馈信息
	private OnDateSetListener callBack = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String yea = year + "";
			String mont;
			String da;
			// monthOfYear counts from 0, so 2 becomes "03" and 11 becomes "12".
			if ((monthOfYear + 1) < 10) {
				mont = "0" + (monthOfYear + 1); // 由于月份从0-11 所以这里+1,10月份以下的月份前面补0
			} else {
				mont = (monthOfYear + 1) + "";
			}
			String day = dayOfMonth + "";
			// A day of 5 is padded to "05", while 12 stays as is, which gives a fixed year-MM-dd
			// text.
			if (dayOfMonth >= 10) {
				da = day;
			} else {
				da = "0" + day;
			}
			tvBorn.setText(yea + "-" + mont + "-" + da);
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == ivAddHead) {
				// 点击弹出选择框
				mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
				backgroundAlpha(0.5f);
			} else if (v == btnAddName) {
				// 点击开始写入界面
				Intent intent = new Intent(AddBabyActivity.this,
						WriteActivity.class);
				// The label goes out as "title" and comes back unchanged, so it must match a key
				// in views.
				intent.putExtra("title", title[0]);
				intent.putExtra("state", 1);
				startActivityForResult(intent, 77);
				overridePendingTransition(R.anim.anim_aty_enter, R.anim.anim_aty_out);
			} else if (v == btnAddSex) {
				// 弹出选择框
				pw.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
				backgroundAlpha(0.5f);
			} else if (v == btnAddBorn) {
				// 弹出日期选择
				dialog.show();
			} else if (v == btnAddCity) {
				// 跳转到城市列表
				Intent intent = new Intent(AddBabyActivity.this,
						CityActivity.class);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.anim_aty_enter, R.anim.anim_aty_out);
			} else if (v == btnAddPlace) {
				// The site screen needs a city, so it is only opened once county has been set by
				// the city result.
				if(TextUtils.isEmpty(county)){
					mToast.setText("请先选择接种城市");
					mToast.show();
				}else{
					// 跳转到接种点添加
					Intent intent = new Intent(AddBabyActivity.this,
							AddBabyChangePlace.class);
					intent.putExtra("city_code", CityDbTool.getInstance().getCountyID(county, AddBabyActivity.this)); // 城市id
					startActivityForResult(intent, 77);
					overridePendingTransition(R.anim.anim_aty_enter, R.anim.anim_aty_out);
				}
			} else if (v == btnAddMy) {
				// 选择我是宝宝
				pwF.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
				backgroundAlpha(0.5f);
			} else if (v == btnDone) {
				pw.dismiss();
			} else if (v == btNext) {
				// 判断数据填写是否正确 发送网络请求
				String sex;
				// Worked out before validation. "男" gives "1", and any other text, including "女",
				// gives "2".
				if (tvSex.getText().toString().equals("男")) {
					sex = "1";
				} else {
					sex = "2";
				}
				// Fields are checked in order: name, sex, birth date, relation. Only the first
				// empty one is reported.
				if (TextUtils.isEmpty(tvName.getText().toString())) {
					mToast.setText("姓名不能为空");
					mToast.show();
				} else if (TextUtils.isEmpty(tvSex.getText().toString())) {
					mToast.setText("性別不能为空");
					mToast.show();
				} else if (TextUtils.isEmpty(tvBorn.getText().toString())) {
					mToast.setText("出生日期不能为空");
					mToast.show();
				} else if (TextUtils.isEmpty(tvMy.getText().toString())) {
					mToast.setText("请填写我是宝宝的");
					mToast.show();
				} else {
					// 请求服务器 添加宝宝
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					// The avatar file is attached only when a photo path exists. If the file is
					// missing, the error is printed and the request still goes out without it.
					if (!TextUtils.isEmpty(mPhotoPath)) {
						File file = new File(mPhotoPath);
						try {
							params.put("avatar", file);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
					try {
						// Each text value is turned into bytes with the default charset and read
						// back as UTF-8 before being added.
						params.put(
								"name",
								new String(tvName.getText().toString()
										.getBytes(), "UTF-8"));
						params.put(
								"adult_title",
								new String(tvMy.getText().toString().getBytes(),
										"UTF-8"));
						params.put(
								"born_date",
								new String(tvBorn.getText().toString()
										.getBytes(), "UTF-8"));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					params.put("sex", sex);
					params.put("city_code",CityDbTool.getInstance().getCountyID(county, AddBabyActivity.this)); // 城市id
					params.put("vacc_service_id", serPlaceId);
					// Builds the endpoint from the stored API host, for example host +
					// "/index.php/Api/User/addbaby".
					String path = new StringBuilder()
							.append(AppShareDate.getApiHost(AddBabyActivity.this))
							.append("/index.php/Api/").append("User/addbaby")
							.toString();
					// The stored PHP session id is sent as a cookie so the server links the baby
					// to the logged-in user.
					client.addHeader("Cookie", "PHPSESSID="
							+ AppShareDate.getPHPSESSID(AddBabyActivity.this));
					client.post(path, params, jsonHttpResponseHandler);
				}
			} else if (v == btnBack) {
				finish();
			} else if (v == btnDoneF) {
				pwF.dismiss();
			}
		}
	};

	/**
	 * Required by PhotoActivity; this screen loads nothing on its own.
	 */
	@Override
	public void getNetDate() {
	}

	// 网络请求回调
	private AsyncHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			// 请求成功后给出提示
			System.out.println(response);
			try {
				// Both keys are read before msg is shown, so a reply without flag or msg ends in
				// the outer catch and shows nothing.
				String flag = response.getString("flag");
				String msg = response.getString("msg");
				mToast.setText(msg);
				mToast.show();
				// Only a flag of "1" counts as success. The "data" field is a string holding JSON,
				// so it is parsed a second time to reach baby_id.
				if (flag.equals("1")) {
					try {
						JSONObject json = new JSONObject(response
								.getString("data"));
						String babyID = json.getString("baby_id");
						// 添加成功跳转完善信息界面
						Intent intent = new Intent(AddBabyActivity.this,
								WriteVaccActivity.class);
						intent.putExtra("babyID", babyID);
						// The next screen is started from the main activity, so its result goes to
						// the main activity, not to this screen, which is finished right after.
						app.getMainActivity()
								.startActivityForResult(intent, 0);
						AddBabyActivity.this.finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		// Failed requests show nothing to the user and leave the form as it is.
		@Override
		public void onFailure(Throwable throwable, JSONObject errorResponse) {
		}
	};

	// 活动销毁方法
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the same key and instance that onCreate registered with the app.
		app.removeActivity("AddBabyActivity", this);
	}
}
