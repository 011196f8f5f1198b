/*
 * Lists the user's own questions page by page and opens one in ConsultDetailActivity on tap.
 * onCreate starts the request for page p on a new thread and then sets up the views. jsonResolve
 * parses each question into the dates list and either refreshes the adapter when isLoad is set or
 * posts message 33 to mHandler, with 35 on a parse error. The scroll listener raises p and
 * requests again whenever scrolling stops with the last row visible and the list overflows the
 * screen.
 */
package com.veldaria.android.activies;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.adapters.MyConsultListViewAdapter;
import com.veldaria.android.bean.MyConsult;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.view.ScrollListviewDelete;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**@description 我的咨询页面 */
public class MyConsultActivity extends BaseActivity {

	private View btnBack;
	private TextView tvTitle;
	
	private MyConsultListViewAdapter mAdapter;
	//我的咨询数据源
	private List<MyConsult> dates;
	//加载progressBar
	private View proView;
	//当前页数
	private int p = 1;
	
	private ScrollListviewDelete mListView;
	//空视图
	private View emptyView;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_consult);
		getNetDate();
		initView();
	}
	
	/**发送网络请求
	 */
	private void getNetDate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// p is read when the thread runs, after the scroll listener has raised it.
				String path = "Question/mylists?p=" + p;
				HttpUtilConsult.get(path, mHandler, MyConsultActivity.this);
			}
		}).start();
	}

	private void initView() {
		initid();
		initActionBar();
		
	}
	private void initListView(){
		mAdapter = new MyConsultListViewAdapter(this, dates);
		mListView.setAdapter(mAdapter);
	}
	
	private void initActionBar() {
		tvTitle.setText("我的咨询");
	}
	
	private void initid() {
		// dates is created here, and initListView and jsonResolveFail both hand this same list to
		// an adapter, so items parsed later are added to what the list shows.
		dates = new ArrayList<MyConsult>();
		btnBack = findViewById(R.id.action_bar_back);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		mListView = (ScrollListviewDelete) findViewById(R.id.lv_consult);
		//设置点击监听
		btnBack.setOnClickListener(onClickListener);
		//加载视图
		proView = findViewById(R.id.progress_view);
		//空视图
		emptyView = findViewById(R.id.empty_view);
		//设置空视图
		mListView.setEmptyView(emptyView);
		//设置监听事件
		mListView.setOnScrollListener(onScrollListener);
		//设置item的点击事件
		mListView.setOnItemClickListener(OnItemClickListener);
	}
	
	@Override
	public void addActivity() {
		app.addActivity("MyConsultActivity", this);
	}
	@Override
	public void removeActivity() {
		app.removeActivity("MyConsultActivity", this);
	}
	//解析json字符串
	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		try {
			JSONObject object=new JSONObject(jsonStr);
			// The value is discarded; a missing or non-integer flag throws, and the response then
			// goes to the error branch that posts 35.
			object.getInt("flag");
			JSONArray data=new JSONArray(object.getString("data"));
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = data.getJSONObject(i);
				// id and status are read as ints, so a non-numeric value in either also ends the
				// parse with 35; items added before that stay in dates.
				int id = obj.getInt("id");
				String title = obj.getString("title");
				String content = obj.getString("content");
				String pics = obj.getString("pics");
				String thumb = obj.getString("thumb");
				String is_reply = obj.getString("is_reply");
				int status = obj.getInt("status");
				String create_time = obj.getString("create_time");
				String create_time_string = obj.getString("create_time_string");
				MyConsult myConsult = new MyConsult(id, title, content, pics, thumb, is_reply, status, create_time,
						create_time_string);
				dates.add(myConsult);
			}
			// isLoad is set by onScroll once the rows overflow the screen; then the adapter is
			// refreshed in place and the flag cleared until the next scroll sets it again,
			// otherwise mHandler gets message 33.
			if (isLoad) {
				isLoad = false;
				mAdapter.notifyDataSetChanged();
			} else {
				mHandler.sendEmptyMessage(33);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(35);
		}
	}
	//进行网络请求且网络请求成功
	@Override
	public void jsonResolveSucces(String jsonStr) {
		mListView.setVisibility(View.VISIBLE);
		proView.setVisibility(View.GONE);
		initListView();
	}
	
	@Override
	public void jsonResolveFail(String jsonStr) {
		mListView.setVisibility(View.VISIBLE);
		proView.setVisibility(View.GONE);
		mListView.setAdapter(new MyConsultListViewAdapter(MyConsultActivity.this, dates));
	}
	@Override
	public void httpConnentFail(String jsonStr) {
		
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			}
		}
	};
	
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		private int mFirstItemIndex, mLastItemIndex, mCount;
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The two indices from onScroll match only when the last row is on screen, e.g. first
			// 12 + visible 10 - 2 = 20 and total 22 - 2 = 20.
			if (isLoad && mLastItemIndex == mCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// p is raised before the thread reads it, so the request asks for the following
				// page.
				p++;
				getNetDate();
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			mFirstItemIndex = firstVisibleItem;
			mLastItemIndex = firstVisibleItem + visibleItemCount - 2;
			mCount = totalItemCount - 2;
			if (totalItemCount > visibleItemCount) {
				isLoad = true;
			}
		}
	};
	
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MyConsult myConsult = mAdapter.getItem(position);
			Intent intent = new Intent(MyConsultActivity.this,ConsultDetailActivity.class)
			.putExtra("question_id", String.valueOf(myConsult.getId()))
			.putExtra("title", myConsult.getContent());
			startActivity(intent);
		}
	};
	
	@Override
	public void netWorkStart() {
		// Repeats the request for the current p.
		getNetDate();
	}
}
