/*
 * Shows one vaccination center passed in through the intent, with a call prompt and a map link.
 * onCreate lays out the views, copies the parcelable's name, decoded intro HTML, phone, place,
 * dates and picture into them, and last builds a floating prompt window that stays detached.
 * Tapping the phone button attaches that window and dims the screen; its confirm and cancel
 * buttons detach it again, and isRemove records whether it is attached. The place button opens
 * VaccMapActivity with this center as a one-item list. No network work is done, so the response
 * callbacks are empty.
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
import com.veldaria.android.bean.VaccSerPlace;
import com.veldaria.android.tool.AppShareDate;

import java.util.ArrayList;
import java.util.List;

public class VaccSerPlaceDetail extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vaccserplace);
		initView();
		// The "bean" extra must hold a VaccSerPlace; without it bean is null and the next use
		// throws.
		bean = getIntent().getParcelableExtra("bean");
		// Hides the empty-state layout and shows the scroll view, since this screen is opened with
		// a center.
		lin_no_vacc.setVisibility(View.GONE);
		sc.setVisibility(View.VISIBLE);
		tvVtitle.setText(bean.getName());
		// "&amp;" is undone last, so an escaped entity like "&amp;gt;" stays the text "&gt;"
		// instead of turning into ">".
		String s = bean
				.getIntro()
				.replaceAll("&quot;", "\"")
				.replaceAll("&lt;", "<")
				.replaceAll("&gt;", ">")
				.replaceAll("&amp;", "&");
		tvContent.loadDataWithBaseURL("", s, "text/html", "utf-8", "");
		tvPhone.setText(bean.getTelephone());
		tvPlace.setText(bean.getPlace());
		tv_data.setText(bean.getVacc_time());
		tv_time.setText(bean.getWork_time());
		// The image is requested only when pics is non-empty; otherwise ivIMG keeps what the
		// layout gives it.
		if (!TextUtils.isEmpty(bean.getPics())) {
			mil.displayImage(AppShareDate.getPicHost(VaccSerPlaceDetail.this)
					+ bean.getPics(), ivIMG,
					getDisplayImageOptions(R.drawable.empty_img),
					animateFirstListener);
		}
		// Runs after tvPhone is filled, because the prompt copies the number from that view when
		// it is built; called earlier it would show no number.
		addWindowOne();

	}

	private void initView() {
		initid();
		initActionBar();

	}

	/**
	 * True while the prompt is not attached to the WindowManager; it guards addView and the
	 * removal in removeActivity.
	 */
	private boolean isRemove = true;
	private WindowManager.LayoutParams paramsWindow;
	private View windowView;
	private VaccSerPlace bean;

	/**
	 * 添加窗口布局
	 */
	private void addWindowOne() {
		if (paramsWindow == null) {
			paramsWindow = new WindowManager.LayoutParams();
			// Integer math on the base class's with: 1080 gives 1080/8 = 135, times 6 = 810
			// pixels; 1001 gives 750, the same as 1000, since the division truncates.
			paramsWindow.width = with / 8 * 6;
			paramsWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
			paramsWindow.format = PixelFormat.TRANSLUCENT;
			paramsWindow.gravity = Gravity.CENTER;
			// Moves the prompt up from the center by an eighth of height, e.g. -240 for a height
			// of 1920.
			paramsWindow.y = -height / 8;
			// With NOT_FOCUSABLE and NOT_TOUCH_MODAL, keys and touches outside the prompt still
			// reach the activity underneath, so back and the other views keep working while it
			// shows.
			paramsWindow.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		}
		// Inflated with no parent because it is attached straight to the WindowManager, not to
		// this layout.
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
				// ACTION_CALL places the call directly instead of opening the dialer, and the
				// platform allows it only with the CALL_PHONE permission.
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + tvPhone.getText().toString()));
				startActivity(intent);
				// Reset before removal so a later tap on the phone button can show the prompt
				// again.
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
	private View progress;
	private TextView tvTitle;
	private View btnPhoto;
	private View btnLocat;
	private View btnBack;
	private View btnSearch;

	private void initid() {
		progress = findViewById(R.id.progress);
		sc = (ScrollView) findViewById(R.id.sc);
		tv_data = (TextView) findViewById(R.id.tv_data);
		tv_time = (TextView) findViewById(R.id.tv_time);
		lin_no_vacc = (LinearLayout) findViewById(R.id.lin_no_vacc);
		tvVtitle = (TextView) findViewById(R.id.tv_title_two);
		tvContent = (WebView) findViewById(R.id.tv_content);
		tvPhone = (TextView) findViewById(R.id.tv_pthone);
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
		// The search button has no role on this screen.
		btnSearch.setVisibility(View.GONE);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			} else if (v == btnPhoto) {
				// Adding the already-attached view again would fail, so taps while the prompt is
				// up are ignored.
				if (isRemove) {
					isRemove = false;
					backgroundAlpha(0.5f);
					mWindowManager.addView(windowView, paramsWindow);

				}
			} else if (v == btnLocat) {
				// VaccMapActivity takes a list under "dates", so the single center is wrapped in
				// one; the cast holds because the list is an ArrayList.
				List<VaccSerPlace> data = new ArrayList<VaccSerPlace>();
				data.add(bean);
				Intent i = new Intent(VaccSerPlaceDetail.this,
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
	 * No request is made here, so the network callbacks have nothing to do.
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
