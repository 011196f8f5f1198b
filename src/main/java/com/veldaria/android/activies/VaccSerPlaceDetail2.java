/*
 * Shows one center given as an AddSerPlace in the intent, with a call prompt and a link to the
 * map. onCreate finds the views, fills them from the parcelable (name, intro HTML with entities
 * undone, phone, place, dates and an optional picture), then builds a prompt window without
 * attaching it. The phone button attaches the prompt and dims the page; confirm or cancel detaches
 * it and restores full brightness. isRemove tracks whether the prompt is currently attached. The
 * place button sends this center to VaccMapActivity as a one-item list.
 */
package com.veldaria.android.activies;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.bean.AddSerPlace;
import com.veldaria.android.tool.AppShareDate;

import java.util.ArrayList;
import java.util.List;

public class VaccSerPlaceDetail2 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vaccserplace);
		initView();
		// The "bean" extra must be an AddSerPlace; if it is absent, bean is null and the name
		// lookup below throws.
		bean = getIntent().getParcelableExtra("bean");
		// The empty-state layout is hidden and the scroll view shown, since a center is always
		// passed in here.
		lin_no_vacc.setVisibility(View.GONE);
		sc.setVisibility(View.VISIBLE);
		tvVtitle.setText(bean.getName());
		// Entities are decoded with "&amp;" last, so a double-escaped "&amp;quot;" ends up as
		// "&quot;" rather than a quote mark.
		String s = bean
				.getIntro()
				.replaceAll("&quot;", "\"")
				.replaceAll("&lt;", "<")
				.replaceAll("&gt;", ">")
				.replaceAll("&amp;", "&");
		tvContent.loadDataWithBaseURL("", s, "text/html", "utf-8", "");
		tvPhone.setText(bean.getTelephone());
		 tvPhone.setText(bean.getTelephone());
		tvPlace.setText(bean.getPlace());
		tv_data.setText(bean.getVacc_time());
		tv_time.setText(bean.getWork_time());
		// Skips the image request when pics is null or empty, leaving ivIMG as laid out.
		if (!TextUtils.isEmpty(bean.getPics())) {
			mil.displayImage(AppShareDate.getPicHost(VaccSerPlaceDetail2.this)
					+ bean.getPics(), ivIMG,
					getDisplayImageOptions(R.drawable.empty_img),
					animateFirstListener);
		}
		// Must follow the tvPhone.setText calls: the prompt text reads the number from tvPhone
		// when the prompt is built, not when it is shown.
		addWindowOne();

	}

	private void initView() {
		initid();
		initActionBar();

	}

	/**
	 * True while the prompt is detached; both addView and the cleanup in removeActivity check it.
	 */
	private boolean isRemove = true;
	private WindowManager.LayoutParams paramsWindow;
	private View windowView;
	private AddSerPlace bean;
	private String content;

	/**
	 * 添加窗口布局
	 */
	private void addWindowOne() {
		// Built once; later calls reuse the same params.
		if (paramsWindow == null) {
			paramsWindow = new WindowManager.LayoutParams();
			// Dividing before multiplying truncates: a with of 720 gives 720/8 = 90, times 6 = 540
			// pixels, while 725 also gives 540.
			paramsWindow.width = with / 8 * 6;
			paramsWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
			paramsWindow.format = PixelFormat.TRANSLUCENT;
			paramsWindow.gravity = Gravity.CENTER;
			// Raises the prompt above the center by an eighth of height, e.g. -160 for 1280.
			paramsWindow.y = -height / 8;
			// NOT_FOCUSABLE and NOT_TOUCH_MODAL let key presses and touches outside the prompt
			// pass to the activity beneath it.
			paramsWindow.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		}
		// No parent view is given, since the prompt lives in its own window added through
		// mWindowManager.
		windowView = LayoutInflater.from(this).inflate(
				R.layout.window_location_prompt, null);
		TextView tvCity = (TextView) windowView.findViewById(R.id.tv_city);
		TextView btnSure = (TextView) windowView.findViewById(R.id.tv_sure);
		TextView btnCancel = (TextView) windowView.findViewById(R.id.tv_cancel);
		tvCity.setText("是否拨打:" + tvPhone.getText().toString());
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// ACTION_CALL dials at once without showing the dialer, which the platform permits
				// only when CALL_PHONE is granted.
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + tvPhone.getText().toString()));
				startActivity(intent);
				// Marked detached before removeView so the phone button can bring the prompt back.
				isRemove = true;
				mWindowManager.removeView(windowView);
				backgroundAlpha(1.0f);
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				isRemove = true;
				mWindowManager.removeView(windowView);
				backgroundAlpha(1.0f);
			}
		});

	}

	private ImageView ivIMG;

	private LinearLayout lin_no_vacc;
	private ScrollView sc;
	private TextView tv_data;
	private TextView tv_time;
	private TextView tvVtitle;
	private WebView tvContent;
	private TextView tvPhone;
	private TextView tvPlace;
	private TextView tvTitle;
	private View btnPhoto;
	private View btnLocat;
	private View btnBack;
	private View btnSearch;

	private void initid() {
		sc = (ScrollView) findViewById(R.id.sc);
		lin_no_vacc = (LinearLayout) findViewById(R.id.lin_no_vacc);
		tvVtitle = (TextView) findViewById(R.id.tv_title_two);
		tvContent = (WebView) findViewById(R.id.tv_content);
		tvPhone = (TextView) findViewById(R.id.tv_pthone);
		tv_data = (TextView) findViewById(R.id.tv_data);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tvPlace = (TextView) findViewById(R.id.tv_place);
		ivIMG = (ImageView) findViewById(R.id.iv_img);
		btnPhoto = findViewById(R.id.btn_phone);
		btnLocat = findViewById(R.id.btn_local);
		btnBack = findViewById(R.id.action_bar_back);
		btnSearch = findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		btnBack.setOnClickListener(onClickListener);
		btnPhoto.setOnClickListener(onClickListener);
		btnLocat.setOnClickListener(onClickListener);

	}

	private void initActionBar() {
		tvTitle.setText("接种中心");
		// Search is not offered on this screen.
		btnSearch.setVisibility(View.GONE);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			} else if (v == btnPhoto) {
				// The guard stops a second addView of the same attached view, which would fail,
				// when the button is tapped again.
				if (isRemove) {
					isRemove = false;
					backgroundAlpha(0.5f);
					mWindowManager.addView(windowView, paramsWindow);

				}
			} else if (v == btnLocat) {
				// The map screen reads a parcelable list from "dates", so this one center is
				// wrapped; the cast to ArrayList is valid because the list was made as one.
				List<AddSerPlace> data = new ArrayList<AddSerPlace>();
				data.add(bean);
				Intent i = new Intent(VaccSerPlaceDetail2.this,
						VaccMapActivity.class);
				i.putParcelableArrayListExtra("dates",
						(ArrayList<? extends Parcelable>) data);
				startActivity(i);
			}

		}
	};

	@Override
	public void removeActivity() {
		// A prompt still shown when the screen closes is removed with it.
		if (!isRemove) {
			mWindowManager.removeView(windowView);
		}
	}

	@Override
	public void addActivity() {
	}

	/**
	 * This screen makes no request, so these callbacks are left empty.
	 */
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
	public void netWorkStart() {

	}

}
