/*
 * Shows a paged list of questions for the user's saved city, with pull-to-refresh, load-more,
 * keyword search and a button for posting a new question. Each fetch runs HttpUtilConsult.get on a
 * new thread, passing mHandler and this activity. jsonResolve parses a reply into dates, and the
 * page number p and the flags isRefresh and isLoad decide whether that reply replaces the list or
 * is appended. The list adapter and its listeners are attached in initListView, which runs from
 * jsonResolveSucces rather than onCreate.
 */
package com.veldaria.android.activies;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.adapters.ConsultListViewAdapter;
import com.veldaria.android.bean.Consult;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.tool.KeyBoardUtils;
import com.veldaria.android.view.SingleLayoutListView;
import com.veldaria.android.view.SingleLayoutListView.OnLoadMoreListener;
import com.veldaria.android.view.SingleLayoutListView.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultActivity extends BaseActivity {

	private SingleLayoutListView lv;
	private View btnBack;
	private View btnButton;
	private View buttom;
	private ConsultListViewAdapter mAdapter;
	/**
	 * Backing list shared with the adapter; jsonResolve clears it or appends to it in place.
	 */
	private List<Consult> dates;
	private static final int ONREFRESH=987;
	private static final int ONLOADMORE=789;
	/**
	 * Identifies the result from the send-question screen in onActivityResult.
	 */
	private static final int REQUESTCODE=101;
	private EditText et;
	/**
	 * Page number requested by getNetDate; it starts at 1, every refresh resets it to 1 and each
	 * load-more raises it by one.
	 */
	private int p=1;
	private boolean isRefresh=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult);
		dates = new ArrayList<Consult>();
		initView();
		getNetDate(mHandler);
	}
	private void getNetDate(final Handler mHandler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The city code is looked up on the worker thread from the saved city name;
				// keyword searches use a path with neither page nor city.
				String path = "Question/lists?p="+p+"&city_code="+cdt.getCountyID(AppShareDate.getCity(ConsultActivity.this) , ConsultActivity.this);
				HttpUtilConsult.get(path, mHandler, ConsultActivity.this);
			}
		}).start();
	}
	private void initView() {
		initid();
		

	}
	private void initListView() {
		mAdapter = new ConsultListViewAdapter(this, dates);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(onItemClickListener);
		lv.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Resetting to page 1 together with isRefresh makes jsonResolve clear dates before
				// adding the reply.
				p=1;
				isRefresh=true;
				getNetDate(mHandler);
			}
		});
		lv.setOnLoadListener(new OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// The next page is appended; isLoad selects the load-more branch in jsonResolve.
				p++;
				getNetDate(mHandler);
				isLoad=true;
			}
		});
		lv.setCanLoadMore(true);// 设置支持上拉加载更多功能
		lv.setCanRefresh(true);// 设置支持下拉刷新功能
		lv.setAutoLoadMore(true);// 设置滑到底部自动加载更多
		lv.setMoveToFirstItemAfterRefresh(true);// 刷新完成后,始终定位到第一个条目
		// An empty footer as tall as the bottom layout's set height gives the end of the list that
		// much extra space.
		RelativeLayout.LayoutParams paramsButtom = (RelativeLayout.LayoutParams) buttom.getLayoutParams();
		int height = paramsButtom.height;
		System.out.println("height=" + height);
		LinearLayout view = new LinearLayout(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		view.setLayoutParams(params);
		SingleLayoutListView.mEndRootView_public.setVisibility(View.VISIBLE);
 		lv.addFooterView(view);
	}
	private OnItemClickListener onItemClickListener=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions are offset by one leading row: with 10 items, positions 1 to 10 map to
			// items 0 to 9, and position 11, just past the last item, is ignored.
			if (position != dates.size() + 1) {
				Consult bean = mAdapter.getItem(position - 1);
				Intent intent = new Intent(ConsultActivity.this,
						ConsultDetailActivity.class);
				// The "title" extra carries the question's content, not its title field.
				intent.putExtra("question_id", bean.getId() + "");
				intent.putExtra("title", bean.getContent());
				startActivity(intent);
				overridePendingTransition(R.anim.anim_aty_enter, R.anim.anim_aty_out);
			}
			
		}
	};
	private void initid() {
		lv = (SingleLayoutListView) findViewById(R.id.lv_consult);
		buttom = findViewById(R.id.layout_one);
		et=(EditText) findViewById(R.id.et_consult);
		btnBack = findViewById(R.id.action_bar_back);
		btnButton = findViewById(R.id.btn_button);
		btnBack.setOnClickListener(onClickListener);
		btnButton.setOnClickListener(onClickListener);
		et.addTextChangedListener(textChangedListener);
		et.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et.setCursorVisible(true);
			}
		});
		et.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
            	   if(keyCode == event.KEYCODE_ENTER){
    					new KeyBoardUtils().Hidden(ConsultActivity.this);  
                   	switch (keyCode)
                       {
                   	case KeyEvent.KEYCODE_DEL:
                   		String text=et.getText().toString();
                   		if(!TextUtils.isEmpty(text)){
                       		new Thread(new Runnable() {
								@Override
								public void run() {
			                        String path = "Question/lists?keyword=";
			                        try {
										HttpUtilConsult.get(path+URLEncoder.encode(et.getText().toString(),"UTF-8"), mHandler, ConsultActivity.this);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
							}).start();
                        	}
                   	else{
                   		p=1;
                   		isRefresh=true;
                   		getNetDate(mHandler);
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

		@SuppressWarnings("static-access")
		@Override
		public void onClick(View v) {
			if (btnBack == v) {
				ConsultActivity.this.finish();
			} else if (v == btnButton) {
				String token = AppShareDate.getAppToKen(ConsultActivity.this);
				// Without a token, login is started from the main activity, so its result goes
				// there instead of to onActivityResult here.
				if (TextUtils.isEmpty(token)) {
					Intent intent = new Intent(ConsultActivity.this,
							LoginActivity.class);
					app.getMainActivity().startActivityForResult(intent, 0);
				} else {
					Intent intent = new Intent(ConsultActivity.this,
							SendConsultActivity.class);
					// A RESULT_OK return with REQUESTCODE reloads page 1.
					ConsultActivity.this.startActivityForResult(intent, REQUESTCODE);
				}
			}
		}
	};
	private TextWatcher textChangedListener=new TextWatcher() {
		
		@Override
		public void onTextChanged(final CharSequence s, int start, int before, int count) {
			// A keyword search leaves isRefresh and isLoad as they are. When both are false,
			// jsonResolve finishes by sending message 33. Its reply replaces the list there, on
			// the main thread, so overlapping searches do not mix.
			if(!TextUtils.isEmpty(s)){
       		new Thread(new Runnable() {
				@Override
				public void run() {
                    String path = "Question/lists?keyword=";
                    try {
						// URLEncoder with "UTF-8" cannot actually throw here, since every Java
						// platform must support UTF-8.
						HttpUtilConsult.get(path+URLEncoder.encode(s.toString(),"UTF-8"), mHandler, ConsultActivity.this);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}).start();
        	}
   	else{
   		// An empty box goes back to the city's paged list, starting again from page 1.
   		p=1;
   		isRefresh=true;
   		getNetDate(mHandler);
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
	
	@Override
	public void addActivity() {
		app.addActivity("ConsultActivity", this);
	}

	@Override
	public void removeActivity() {
		app.removeActivity("ConsultActivity", this);
	}

	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		JSONObject json;
		try {
			json = new JSONObject(jsonStr);
			int flag=json.getInt("flag");
			// A flag of 0 sends message 35, but parsing below still goes on.
			if(flag==0){
				mHandler.sendEmptyMessage(35);
			}
			// A refresh, or a search while a keyword is in the box, replaces the list.
			if(isRefresh||(!isLoad&&!TextUtils.isEmpty(et.getText()))){
				dates.clear();
			}
			boolean isHave=json.getString("data").equals("[]");
			JSONArray dateArray=new JSONArray(json.getString("data"));
			// Each element must carry all ten fields; a missing one throws JSONException, which
			// ends parsing with the items added so far kept in dates and the flags left unchanged.
			for (int j = 0; j < dateArray.length(); j++) {
				JSONObject dateJson=dateArray.getJSONObject(j);
				int id=dateJson.getInt("id");
				int uid=dateJson.getInt("uid");
				int is_reply=dateJson.getInt("is_reply");
				int status=dateJson.getInt("status");
				String title=dateJson.getString("title");
				String content=dateJson.getString("content");
				String pics=dateJson.getString("pics");
				String thumb=dateJson.getString("thumb");
				String create_time=dateJson.getString("create_time");
				String create_time_string=dateJson.getString("create_time_string");
				Consult bean=new Consult(id, uid, is_reply, status, title, content, pics, thumb, create_time, create_time_string);
				dates.add(bean);
			}
			if (isRefresh) {
				// A refresh reply that arrives before initListView has run only clears the flag.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				}
				isRefresh=false;
			}else if(isLoad){
				mAdapter.notifyDataSetChanged();
				lv.onLoadMoreComplete();
				isLoad=false;
			}else{
				mHandler.sendEmptyMessage(33);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void jsonResolveSucces(String jsonStr) {
		initListView();
	}

	@Override
	public void jsonResolveFail(String jsonStr) {
		
		
	}

	@Override
	public void httpConnentFail(String jsonStr) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from page 1 after a question has been sent.
		if(requestCode==REQUESTCODE&&resultCode==Activity.RESULT_OK){
			p=1;
			isRefresh=true;
			getNetDate(mHandler);
			System.out.println("收到返回消息");
		}
	}

	@Override
	public void netWorkStart() {
		// Repeats the fetch for the current page p.
		getNetDate(mHandler);
	}

}
