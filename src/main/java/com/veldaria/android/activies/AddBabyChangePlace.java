/*
 * Shows a paged list of vaccination service places for the city passed in the intent, with a
 * search box that filters them by keyword. Each fetch runs on its own thread through
 * HttpUtilConsult.get with mHandler, and the JSON reply arrives in jsonResolve. jsonResolve fills
 * the shared dates list, clearing it on page 1 and appending on later pages. When isLoad is set it
 * refreshes the existing adapter directly; otherwise it posts message 33 to mHandler.
 * jsonResolveSucces builds the adapter over dates. The page number p and the keyword word are
 * shared by the search box, the load-more listener and getNetData.
 */
package com.veldaria.android.activies;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.adapters.AddBabyChangeAdapter;
import com.veldaria.android.bean.AddSerPlace;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.tool.KeyBoardUtils;
import com.veldaria.android.view.ClearEditView;
import com.veldaria.android.view.SingleLayoutListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBabyChangePlace extends BaseActivity {
	
	/**
	 * Progress view; it is hidden in jsonResolveSucces and when a reply fails to parse.
	 */
	private View pView;
	private ClearEditView et ;
	private String word= "";
	private SingleLayoutListView lv;
	/**
	 * Shared rows: jsonResolve fills this list and each adapter built in jsonResolveSucces reads
	 * it.
	 */
	private List<AddSerPlace> dates;
	private AddBabyChangeAdapter mAdapter ;
	private View btnBack;
	/**
	 * Sent as city_code in every request; a missing extra leaves it null, which concatenates as
	 * the text "null".
	 */
	private String cityId ;
	private LinearLayout lin_no_place;
	/**
	 * Page number, starting at 1. It goes back to 1 when a keyword is typed or cleared and goes up by one
	 * on each load-more.
	 */
	private int p =1;
	private Double geoLat;
	private Double geoLng;
	
	private TextWatcher textChangedListener = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(final CharSequence s, int start, int before,
				int count) {
			// word holds the typed keyword (empty when cleared), so that a load-more keeps the
			// search. Non-empty text searches for it from page 1; empty text reloads page 1
			// unfiltered.
			word = s.toString();
			if(!TextUtils.isEmpty(s)){
				p = 1;
				// Runs the request off the UI thread; the reply comes back through mHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Reads the keyword from s rather than word, with the page forced to 1,
						// e.g. keyword "abc" gives "...&keyword=abc&p=1".
						String path = "User/get_vacc_service_list_new?city_code="+cityId+"&lat="+AppShareDate.getLat(AddBabyChangePlace.this)+"&lng="+AppShareDate.getLng(AddBabyChangePlace.this)+"&keyword="+s.toString()+"&p="+p;
						try {
							// Encodes with the default charset and decodes as UTF-8; on Android
							// the default is UTF-8, so the text comes back unchanged.
							HttpUtilConsult.get(new String(path.getBytes(), "UTF-8"),mHandler , AddBabyChangePlace.this);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}else{
				// With isLoad set, jsonResolve refreshes the existing adapter instead of posting
				// message 33.
				isLoad = true;
				p = 1;
				getNetData();
			}
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// List positions are one ahead of dates: position 1 maps to dates[0].
			AddSerPlace bean = mAdapter.getItem(position-1);
			Intent intent= new Intent(AddBabyChangePlace.this,VaccSerPlaceDetail2.class);
			// Passing a bean as an extra compiles only because AddSerPlace is Serializable or
			// Parcelable.
			intent.putExtra("bean", bean);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v == btnBack){
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_vacc_service_place);
		
		cityId = getIntent().getStringExtra("city_code");
		// Created before initId and getNetData, so every reply and adapter has a list to use.
		dates = new ArrayList<AddSerPlace>();
		initId();
		getNetData();
	}
	
	/**
	 * 获取数据
	 */
	private void getNetData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Uses the stored word, so a load-more keeps the current search; unlike the search
				// paths it has no charset round trip.
				String path = "User/get_vacc_service_list_new?city_code="+cityId+"&lat="+AppShareDate.getLat(AddBabyChangePlace.this)+"&lng="+AppShareDate.getLng(AddBabyChangePlace.this)+"&keyword="+word+"&p="+p;
				HttpUtilConsult.get(path,mHandler , AddBabyChangePlace.this);
			}
		}).start();
	} 
	
	
	private void initId() {
		et = (ClearEditView) findViewById(R.id.et_consult);
		et.addTextChangedListener(textChangedListener);
		et.setOnClickListener(new View.OnClickListener() {  
            
		     @Override  
		     public void onClick(View arg0) {  
		      et.setCursorVisible(true);  
		     }  
		    });  
		
		// 点击搜索后隐藏键盘
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// Only the search action is consumed (true). Other actions return false and keep
				// their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					
					KeyBoardUtils keyBoardUtils = new KeyBoardUtils();
					keyBoardUtils.Hidden(AddBabyChangePlace.this);
					// Mirrors onTextChanged, but reads the keyword from the edit box when the
					// thread runs.
					word = et.getText().toString();
					if(!TextUtils.isEmpty(et.getText().toString())){
						p = 1;
						new Thread(new Runnable() {
							@Override
							public void run() {
								String path = "User/get_vacc_service_list_new?city_code="+cityId+"&lat="+AppShareDate.getLat(AddBabyChangePlace.this)+"&lng="+AppShareDate.getLng(AddBabyChangePlace.this)+"&keyword="+et.getText().toString()+"&p="+p;
								try {
									HttpUtilConsult.get(new String(path.getBytes(), "UTF-8"),mHandler , AddBabyChangePlace.this);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}else{
						isLoad = true;
						p = 1;
						getNetData();
					}
					
					flag = true;
				}
				return flag;
			}
		});
		
		lin_no_place = (LinearLayout) findViewById(R.id.lin_no_place);
		btnBack = findViewById(R.id.action_bar_back);
		btnBack.setOnClickListener(onClickListener);
		pView = findViewById(R.id.progress_view);
		lv = (SingleLayoutListView) findViewById(R.id.lv);
		lv.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh only ends the refresh animation; nothing is reloaded.
				lv.onRefreshComplete();
			}
		});
		lv.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// p is incremented before any thread reads it, so after page 1 the first load-more
				// asks for p=2. getNetData starts another thread of its own.
				isLoad = true;
				p++;
				new Thread(new Runnable() {
					@Override
					public void run() {
						getNetData();
					}
				}).start();
			}
		});
		lv.setCanLoadMore(true);
		lv.setCanRefresh(true);
		lv.setAutoLoadMore(true);
		lv.setMoveToFirstItemAfterRefresh(true);
		lv.setOnItemClickListener(onItemClickListener);
		// Works through SingleLayoutListView's static members rather than through lv, removing the
		// end footer from instance_public.
		SingleLayoutListView.mEndRootView_public.setVisibility(View.GONE);
		SingleLayoutListView.instance_public.removeFooterView(SingleLayoutListView.mEndRootView_public);
	}
	
	@Override
	public void addActivity() {
		
	}

	@Override
	public void removeActivity() {
		
	}

	/**
	 * A reply while p is 1 (a first page, searched or not) replaces the rows; a later page is
	 * appended. A "flag" of 1 means "data" holds an array of places, and each one is added to dates.
	 * Any other flag shows the no-place view. A missing key throws JSONException, which only hides
	 * the progress view.
	 */
	@Override
	public void jsonResolve(String jsonStr) {
		
		System.out.println(jsonStr);
		try {
			JSONObject json = new JSONObject(jsonStr);
			int flag = json.getInt("flag");
			// Cleared here, on the UI thread, so that overlapping page-1 replies do not add up.
			if (p == 1) {
				dates.clear();
			}
			if(flag == 1){
				// "data" is read as a string and parsed again as an array.
				JSONArray array = new JSONArray(json.getString("data"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					String id = object.getString("id");
					String vacc_service_center_id = object.getString("vacc_service_center_id");
					String name = object.getString("name");
					String place = object.getString("place");
					String city_code = object.getString("city_code");
					String thumb = object.getString("thumb");
					String pics = object.getString("pics");
					String vacc_time = object.getString("vacc_time");
					String work_time = object.getString("work_time");
					String intro = object.getString("intro");
					String telephone = object.getString("telephone");
					String lat = object.getString("lat");
					String lng = object.getString("lng");
					String status = object.getString("status");
					String distance = object.getString("distance");
					
					AddSerPlace bean = new AddSerPlace(id, vacc_service_center_id, name, place, city_code, thumb, pics, vacc_time, work_time, intro, telephone, lat, lng, status,distance);
					dates.add(bean);
					// Visibility is set inside the loop, so a flag-1 reply with an empty array
					// leaves both views as they were.
					lin_no_place.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
				}
			}else{
				lin_no_place.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
			}
			
			if(isLoad){
				mAdapter.notifyDataSetChanged();
				lv.onLoadMoreComplete();
			}else{
				// First-load path: it hands off to mHandler with message 33 instead of touching
				// the adapter.
				mHandler.sendEmptyMessage(33);
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			pView.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void jsonResolveSucces(String jsonStr) {
		pView.setVisibility(View.GONE);
		// A new adapter is built on each call, over the same dates list, so it shows everything
		// jsonResolve has collected.
		mAdapter = new AddBabyChangeAdapter(this, dates);
		lv.setAdapter(mAdapter);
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
