/*
 * Lets the user pick a county, either the one reported by the location service or one from a
 * lettered, expandable list that a search box filters as the user types. onCreate hooks up the
 * location listener and loads the county groups from CityDbTool. citys is the map handed to the
 * adapter, and allCitys is a copy used to restore it when the search box is emptied. A chosen
 * county is stored through AppShareDate together with its code and returned to the caller in a
 * RESULT_OK intent. Picking a county other than the located one first opens a confirmation
 * overlay, whose confirm button also posts the new code to the "SetLocation" endpoint.
 */
package com.veldaria.android.activies;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.adapters.CityExpAdapter;
import com.veldaria.android.inter.CityLocationListener;
import com.veldaria.android.service.LocationService;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.CityDbTool;
import com.veldaria.android.tool.HttpUtil;
import com.veldaria.android.tool.KeyBoardUtils;
import com.veldaria.android.view.LetterView;
import com.veldaria.android.view.LetterView.OnLetterChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CityActivity extends BaseActivity {

	private LetterView mLetterView;
	private ExpandableListView expLv;
	private CityExpAdapter mAdapter;
	private CityDbTool cityTool;
	private HashMap<String, List<String>> citys;
	private View btnBack;
	private TextView tvCity;
	private View pView;
	private TextView tvTitle;
	/**
	 * Last county reported by the location listener; it stays null until change() fires, and until
	 * then a tap on tvCity does nothing.
	 */
	private String county;
	/**
	 * Letter string for the full, unfiltered group list, captured once in initExp.
	 */
	private String allLetter;
	/**
	 * Snapshot of the full grouping taken in initView; putAll copies the map entries only, so the
	 * group lists themselves are shared with citys.
	 */
	private HashMap<String, List<String>> allCitys;
	private EditText et;
	private LocationService service;
	/**
	 * True while windowView is attached to mWindowManager; every removeView call checks it first,
	 * so a view is only removed while attached.
	 */
	private boolean isHaveWindow = false;
	/**
	 * Built on the first overlay and reused for every later one.
	 */
	private WindowManager.LayoutParams paramsWindow;
	private View windowView;
	private View windowViewTwo;
	private CityDbTool cityDB;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		service = ((LocationService) app.getService("LocationService"));
		service.initLocation();
		// From here on, change() writes the located county into county and tvCity and hides the
		// progress view.
		service.setCityLocation(mCityLocationListener);
		cityDB = CityDbTool.getInstance();
		initView();
	}
	private void initView() {
		cityTool = CityDbTool.getInstance();
		// This is the same map object later given to the adapter, so edits made to it in place
		// show after notifyDataSetChanged.
		citys = cityTool.getCityCursor(this);
		allCitys = new HashMap<String, List<String>>();
		allCitys.putAll(citys);
		initid();
		initExp();
	}
	private void initExp() {
		mAdapter = new CityExpAdapter(cityTool.sorts, citys, this);
		expLv.setAdapter(mAdapter);
		// Every group is expanded so all counties are visible without tapping group headers.
		for (int i = 0; i < cityTool.sorts.size(); i++) {
			expLv.expandGroup(i);
		}
		String letters = getLetters();
		allLetter = letters;
		mLetterView.setLetter(letters);
		expLv.setGroupIndicator(null);
	}
	/**
	 * Concatenates the entries of cityTool.sorts in order, e.g. ["A","B","C"] gives "ABC", and
	 * expands every group as a side effect so that groups that reappear after filtering are open.
	 * The letter bar's selected index goes straight to setSelectedGroup, so the string must follow
	 * the order of sorts.
	 */
	private String getLetters() {
		String letters = "";
		for (int i = 0; i < cityTool.sorts.size(); i++) {
			letters += cityTool.sorts.get(i);
			expLv.expandGroup(i);
		}
		return letters;
	}
	private void initid() {
		mLetterView = (LetterView) findViewById(R.id.lv_letter);
		expLv = (ExpandableListView) findViewById(R.id.elv);
		btnBack = findViewById(R.id.action_bar_back);
		tvCity = (TextView) findViewById(R.id.tv_city);
		pView = findViewById(R.id.progress_view);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		mLetterView.setLetterChangeListener(letterChangeListener);
		tvCity.setOnClickListener(onClickListener);
		expLv.setOnChildClickListener(onChildClickListener);
		tvTitle.setText("选择城市");
		btnBack.setOnClickListener(onClickListener);
		et = (EditText) findViewById(R.id.et_city);
		et.addTextChangedListener(addTextChangeListener);
		et.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et.setCursorVisible(true);
			}
		});
		// On Enter the soft keyboard is hidden; returning false leaves the key event to the
		// EditText's normal handling.
		et.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
            	   if(keyCode == event.KEYCODE_ENTER){
    					new KeyBoardUtils().Hidden(CityActivity.this);  
                   	switch (keyCode)
                       {
                   	case KeyEvent.KEYCODE_DEL:
                   		String text=et.getText().toString();
                   		if(!TextUtils.isEmpty(text)){
                       		cityTool.getCountrys(et.getText().toString(), CityActivity.this, citys);
                       		String letters = getLetters();
                    		mLetterView.setLetter(letters);
                    		mAdapter.notifyDataSetChanged();
                        	}
                   	else{
                   		citys.clear();
                   		citys.putAll(allCitys);
                   		mLetterView.setLetter(allLetter);
                   		mAdapter.notifyDataSetChanged();
                   	}
                           break;
                       default:
                           break;
                       }
                   }   
					return false;
       		}
       });

	}
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				CityActivity.this.finish();
			}else if(v == tvCity){
				// Only acts once a location has been reported.
				if(!TextUtils.isEmpty(county)){
					// cityCode must be a decimal integer string, because Integer.valueOf throws
					// NumberFormatException on anything else, including null.
					String cityCode=cityDB.getCountyID(county, CityActivity.this);
					System.out.println("cityCode="+cityCode+" county="+county);
					AppShareDate.setCityCode(CityActivity.this, Integer.valueOf(cityCode));
					AppShareDate.setCity(CityActivity.this, county);
	 				// The caller receives the county name and its code as the "county" and
	 				// "cityCode" extras.
	 				Intent date=new Intent();
					date.putExtra("county", county);
					date.putExtra("cityCode", cityCode);
					CityActivity.this.setResult(Activity.RESULT_OK, date);
					CityActivity.this.finish();
				}
			}
		}
	};
	private TextWatcher addTextChangeListener=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// getCountrys gets the query and citys. The letter bar is then rebuilt from
			// cityTool.sorts, so it matches whatever groups remain after the query.
			if(!TextUtils.isEmpty(s)){
                	cityTool.getCountrys(s, CityActivity.this, citys);
            		String letters = getLetters();
            		mLetterView.setLetter(letters);
            		mAdapter.notifyDataSetChanged();
                	}
            	else{
            		// Clearing the box restores both the map and the group order from their full
            		// copies; sorts has to be restored as well, because getLetters and group
            		// expansion read it.
            		citys.clear();
            		citys.putAll(allCitys);
            		cityTool.sorts.clear();
            		cityTool.sorts.addAll(cityTool.aLLsorts);
            		mLetterView.setLetter(getLetters());
            		mAdapter.notifyDataSetChanged();
            	}	
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
			
		}
		
		
	};
	private OnChildClickListener onChildClickListener = new OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			String county = mAdapter.getChild(groupPosition, childPosition);
			// A match with the county shown in tvCity means the located county was picked, so it
			// is applied at once; any other county goes through the confirmation overlay.
			if(county.equals(tvCity.getText().toString())){
				System.out.println("county="+county);
				AppShareDate.setCity(CityActivity.this, county);
				String cityCode=cityDB.getCountyID(county, CityActivity.this);
				AppShareDate.setCityCode(CityActivity.this, Integer.valueOf(cityCode));
				System.out.println("cityCode="+cityCode);
 				Intent date=new Intent();
				date.putExtra("county", county);
				date.putExtra("cityCode", cityCode);
				CityActivity.this.setResult(Activity.RESULT_OK, date);
				CityActivity.this.finish();
			}else{
				addWindowOne(tvCity.getText().toString(),county);
			}
			// Returning false leaves the click unconsumed.
			return false;
		}
	};
	private CityLocationListener mCityLocationListener=new CityLocationListener() {
		
		@Override
		public void street(String street) {
			
		}
		
		@Override
		public void location(AMapLocation location) {
			
		}
		
		@Override
		public void change(String county) {
			// Stored so that a later tap on tvCity can apply this county.
			CityActivity.this.county=county;
			tvCity.setText(county);
			pView.setVisibility(View.GONE);
		}
	};

	private OnLetterChangeListener letterChangeListener = new OnLetterChangeListener() {

		@Override
		public void onLetterChange(int selectedIndex) {
			// The letter bar's index is used directly as the group position, e.g. index 2 selects
			// the third group in sorts.
			expLv.setSelectedGroup(selectedIndex);
		}
	};
	
	/**
	 * Shows a confirmation overlay through mWindowManager asking whether to switch from
	 * currentCounty to county; confirm applies and returns county, cancel only closes the overlay.
	 */
	private void addWindowOne(final String currentCounty,final String county){
		if (paramsWindow == null) {
			paramsWindow = new LayoutParams();
			// Integer division comes first: a width of 1080 gives 1080 / 8 = 135, times 6 = 810,
			// about three quarters of the width.
			paramsWindow.width = with / 8 * 6;
			paramsWindow.height = LayoutParams.WRAP_CONTENT;
			paramsWindow.format = PixelFormat.TRANSLUCENT;
			paramsWindow.gravity = Gravity.CENTER;
			// Moves the centred overlay up by an eighth of the height, e.g. -240 for a height of
			// 1920.
			paramsWindow.y = -height / 8;
			// The overlay takes no key focus, and touches outside it still reach the activity
			// underneath.
			paramsWindow.flags = LayoutParams.FLAG_NOT_FOCUSABLE
					| LayoutParams.FLAG_NOT_TOUCH_MODAL
					| LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		}
		// An overlay still up for an earlier tap gives way to this one.
		if (isHaveWindow) {
			mWindowManager.removeView(windowView);
		}
		backgroundAlpha(0.5f);// 设置透明度
		windowView = LayoutInflater.from(this).inflate(
				R.layout.window_location_prompt, null);
		TextView tvCity=(TextView) windowView.findViewById(R.id.tv_city);
		TextView btnSure =(TextView) windowView.findViewById(R.id.tv_sure);
		TextView btnCancel =(TextView) windowView.findViewById(R.id.tv_cancel);
 		tvCity.setText("当前位置为"+currentCounty+",是否切换为:"+county);
		btnSure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignores taps once the overlay has already been closed.
				if (isHaveWindow) {
					AppShareDate.setCity(CityActivity.this, county);
					final String cityCode=cityDB.getCountyID(county, CityActivity.this);
					// The post runs on its own thread because Android rejects network I/O on the
					// main thread; the reply is handed to mHandler.
					new Thread(new Runnable() {
						@Override
						public void run() {
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("cityCode", cityCode));
							params.add(new BasicNameValuePair("userID", AppShareDate
									.getAppToKen(CityActivity.this)));
							HttpUtil.post(params, "SetLocation", mHandler);
						}
					}).start();
					AppShareDate.setCityCode(CityActivity.this, Integer.valueOf(cityCode));
					backgroundAlpha(1f);
					// Cleared before finishing so that the cancel handler and the next
					// addWindowOne see the overlay as gone.
					isHaveWindow = false;
					if(CityActivity.this!=null){
						System.out.println("county="+county);
						AppShareDate.setCity(CityActivity.this, county);
						String newCityCode=cityDB.getCountyID(county, CityActivity.this);
						AppShareDate.setCityCode(CityActivity.this, Integer.valueOf(cityCode));
						System.out.println("cityCode="+newCityCode);
						Intent date=new Intent();
						date.putExtra("county", county);
						date.putExtra("cityCode", newCityCode);
						CityActivity.this.setResult(Activity.RESULT_OK, date);
						CityActivity.this.finish();
					}
					// The overlay was added through mWindowManager rather than the activity
					// layout, so it must be removed explicitly even after finish() is called.
					mWindowManager.removeView(windowView);
				}
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isHaveWindow) {
					mWindowManager.removeView(windowView);
					backgroundAlpha(1f);
					isHaveWindow = false;
				}
			}
		});
		// The flag is set only after addView, so it stays false if adding the view fails.
		mWindowManager.addView(windowView, paramsWindow);
		isHaveWindow = true;
	}

	/**
	 * Registers this screen with app under the key "CityActivity"; removeActivity uses the same
	 * key.
	 */
	@Override
	public void addActivity() {
		app.addActivity("CityActivity", this);
	}

	@Override
	public void removeActivity() {
		app.removeActivity("CityActivity", this);
		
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
	public void netWorkStart() {
		
	}
	

}
