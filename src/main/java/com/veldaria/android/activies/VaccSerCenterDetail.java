/*
 * Shows a service centre's name, phone, address, picture and a rich-text introduction rendered in
 * a WebView. getNetDate requests the centre for the code that cdt.getCountyID returns for the
 * stored city, on a background thread. jsonResolve builds the shared bean, stores tel and posts
 * message 33, while jsonResolveSucces builds the call-confirm overlay and loads the introduction.
 * The phone button shows that overlay through mWindowManager, with isRemove keeping it from being
 * added twice, and the location button hands the bean to the map screen.
 */
package com.veldaria.android.activies;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.bean.VaccSerPlace;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtilConsult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;


public class VaccSerCenterDetail extends BaseActivity {

	private LinearLayout  lin_no_vacc;
	private WebView tvContent;
	private ScrollView sc;
	private View btnBack, btnSearch,progress,btnPhoto,btnLocat;
	private ImageView ivIMG;
	private TextView tvTitle,tvVtitle,tvPhone,tvPlace;
	private VaccSerPlace bean;
	private WindowManager.LayoutParams paramsWindow;
	private View windowView;
	/**
	 * True while the call-confirm window is not attached; the phone button adds it only then, and
	 * both window buttons set the flag back before removing it.
	 */
	private boolean isRemove = true;
	/**
	 * Set from the telephone field in jsonResolve; addWindowOne copies it into the prompt text,
	 * and the call button reads it when tapped.
	 */
	private String tel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vacc_ser_place_detail);
		initView();
		getNetDate();
	}

	private void getNetDate() {
		// The progress view is shown on the UI thread before the background request starts;
		// jsonResolve and jsonResolveSucces hide it again.
		progress.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = "VaccServiceCenter/detail_new/?city_code="+cdt.getCountyID(AppShareDate.getCity(VaccSerCenterDetail.this), VaccSerCenterDetail.this);
				HttpUtilConsult.get(url, mHandler, VaccSerCenterDetail.this);
			}
		}).start();
		
		
	}

	private void initView() {
		initid();
		initActionBar();
	}

	private void addWindowOne() {
		// The layout params are built once and reused, while the overlay view is inflated anew on
		// each call.
		if (paramsWindow == null) {
			paramsWindow = new WindowManager.LayoutParams();
			// Integer division runs first, so a with of 1080 gives 1080/8 = 135, times 6 = 810; y
			// then moves the centred window up by an eighth of height.
			paramsWindow.width = with / 8 * 6;
			paramsWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
			paramsWindow.format = PixelFormat.TRANSLUCENT;
			paramsWindow.gravity = Gravity.CENTER;
			paramsWindow.y = -height / 8;
			// Not focusable and not touch-modal, so touches outside the overlay still reach the
			// activity beneath it.
			paramsWindow.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		}
		windowView = LayoutInflater.from(VaccSerCenterDetail.this).inflate(R.layout.window_location_prompt, null);
		TextView tvCity = (TextView) windowView.findViewById(R.id.tv_city);
		TextView btnSure = (TextView) windowView.findViewById(R.id.tv_sure);
		TextView btnCancel = (TextView) windowView.findViewById(R.id.tv_cancel);
		tvCity.setText("是否拨打:"+tel);
	
		btnSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"+tel));
				startActivity(intent);
				// isRemove is reset so the phone button can add the window again, and
				// backgroundAlpha(1f) undoes the dimming applied when it was shown.
				isRemove = true;
				mWindowManager.removeView(windowView);
				backgroundAlpha(1f);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isRemove = true;
				mWindowManager.removeView(windowView);
				backgroundAlpha(1f);
			}
		});
	}
	
	private void initid() {
		progress = findViewById(R.id.progress);
		lin_no_vacc = (LinearLayout) findViewById(R.id.lin_no_vacc);
		sc  = (ScrollView) findViewById(R.id.sc);
		tvVtitle = (TextView) findViewById(R.id.tv_title_two);
		tvContent = (WebView) findViewById(R.id.tv_content);
		tvPhone = (TextView) findViewById(R.id.tv_pthone);
		tvPlace= (TextView) findViewById(R.id.tv_place);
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
		tvTitle.setText("疾控中心");
		btnSearch.setVisibility(View.GONE);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			}else if (v ==btnPhoto) {
				if(isRemove){
					isRemove = false;
					backgroundAlpha(0.5f);
					// windowView and paramsWindow are set only once jsonResolveSucces has called
					// addWindowOne.
					mWindowManager.addView(windowView, paramsWindow);
				}
			}else if (v ==btnLocat) {
				// The map screen reads a list under "dates", so the single bean is wrapped in a
				// one-element list.
				List<VaccSerPlace> data = new ArrayList<VaccSerPlace>();
				data.add(bean);
				Intent intent = new Intent(VaccSerCenterDetail.this, VaccMapActivity.class);
				intent.putParcelableArrayListExtra("dates", (ArrayList<? extends Parcelable>)data);
				startActivity(intent);
			}
		}
	};

	@Override
	public void addActivity() {
		app.addActivity("VaccSerCenterDetail", this);
	}

	@Override
	public void removeActivity() {
		app.removeActivity("VaccSerCenterDetail", this);
	}

	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		
		try {
			JSONObject json = new JSONObject(jsonStr);
			int flag = json.getInt("flag");
			if(flag==1){
				// data holds one object, not an array; its fields go into bean, which the later
				// steps and the button handlers read.
				JSONObject object = new JSONObject(json.getString("data"));
				String id = object.getString("id");
				String name = object.getString("name");
				String place = object.getString("place");
				String city_code = object.getString("city_code");
				String pics = object.getString("pics");
				String vacc_time = object.getString("vacc_time");
				String work_time = object.getString("work_time");
				double lng = object.getDouble("lng");
				double lat = object.getDouble("lat");
				String intro = object.getString("intro_rich");
				// telephone is read twice: once into tel for the call prompt and once for the
				// bean.
				tel = object.getString("telephone");
				String telephone = object.getString("telephone");
				Log.i("miao", "tel:"+tel);
				String status = object.getString("status");
				String create_time = object.getString("create_time");
				String update_time = object.getString("update_time");
				bean = new VaccSerPlace(id, name, place, city_code, pics, vacc_time, work_time, lng, lat, intro, telephone, status, create_time, update_time);
				sc.setVisibility(View.VISIBLE);
				lin_no_vacc.setVisibility(View.GONE);
				mHandler.sendEmptyMessage(33);	
			}else {
				// Any flag other than 1 hides the scrolling content and shows lin_no_vacc instead.
				sc.setVisibility(View.GONE);
				lin_no_vacc.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after either branch and after a JSONException, so the spinner is hidden whatever
		// the parse outcome.
		progress.setVisibility(View.GONE);
	}

	@Override
	public void jsonResolveSucces(String jsonStr) {
		addWindowOne();
		// the intro arrives HTML-escaped; unescape it before rendering
		String s = bean.getIntro().replaceAll("&quot;", "\"").replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&");
		// The text views are filled in onPageFinished below, so they stay empty until the
		// introduction has rendered.
		tvContent.loadDataWithBaseURL("", s, "text/html", "utf-8", "");
		tvContent.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from following any link inside the
                // introduction.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            	tvVtitle.setText(bean.getName());
        		tvPhone.setText(bean.getTelephone());
        		tvPlace.setText(bean.getPlace());
        		
        		// The picture is fetched only when pics is non-empty, from the picture host prefix
        		// followed by the path in pics.
        		if(!TextUtils.isEmpty(bean.getPics())){
        			mil.displayImage((AppShareDate.getPicHost(VaccSerCenterDetail.this)+ bean.getPics()),  ivIMG,getDisplayImageOptions(R.drawable.empty_img),animateFirstListener);
        		}
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
		progress.setVisibility(View.GONE);
	}
	
	@Override
	public void jsonResolveFail(String jsonStr) {
		
	}

	@Override
	public void httpConnentFail(String jsonStr) {
	}

	@Override
	public void netWorkStart() {
		getNetDate();
	}
}
