/*
 * Shows a paged list of vaccination service notices for the user's county, with a header carousel
 * of recommended notices above it. The first page is fetched on a background thread and comes back
 * through the inherited mHandler. When the success callback fires, the list is built and a second
 * request fetches the recommended items, which reach headHandler and fill the ViewPager. Further
 * pages are requested by the list's load-more callback, go through get(String,int), come back on
 * listHandler and are appended to the shared dates list. A TimeTak thread advances the carousel
 * every three seconds through curPos until removeActivity interrupts it.
 */
package com.veldaria.android.activies;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.adapters.ImageViewPagerAdapter;
import com.veldaria.android.adapters.VaccSerNoticeAdapter;
import com.veldaria.android.bean.ServiceNotice;
import com.veldaria.android.bean.VaccServiceBean;
import com.veldaria.android.inter.NetWorkListener;
import com.veldaria.android.inter.ViewPagerChange;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.view.SerLayoutListView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VaccServiceActivity extends BaseActivity {

	/**
	 * Notices backing the list adapter; jsonResolve appends every parsed page here and never
	 * clears it.
	 */
	private List<ServiceNotice> dates;

	private SerLayoutListView lv;
	private View btnBack, btnSearch;
	private View progress;
	private TextView tvTitle;

	private VaccSerNoticeAdapter mAdapter;

	// 初始化控件
	private void initView() {
		initid();
		initActionBar();
	}

	/**
	 * Order matters here. initView must run before getNetDate, which shows progress. dates and
	 * paths must exist before any background response can append to them. The carousel thread
	 * starts at once but idles until initHeadImage creates ivs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vaccinate);

		initView();
		dates=new ArrayList<>();
		t = new TimeTak();
		t.start();
		paths = new ArrayList<VaccServiceBean>();
		getNetDate();

	}
	
	/**
	 * Fetches recommended notices for the carousel on a worker thread. get hands the body to
	 * listener on that same thread, and listener posts to headHandler so the views are built on
	 * the UI thread.
	 */
	private void getAdvertDate() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String path = "VaccServiceNotice/get_recommend_lists/?city_code="+cdt.getCountyID(AppShareDate.getCity(VaccServiceActivity.this),VaccServiceActivity.this);
				get(path, listener);
			}
		}).start();
	
	}

	/**
	 * Requests the page at pageIndex. The path is built inside the worker thread, so it reads
	 * pageIndex when the thread runs. The reply goes through HttpUtilConsult with mHandler, not
	 * through listHandler.
	 */
	private void getNetDate(){
		progress.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String path = "VaccServiceNotice/lists/?city_code="+cdt.getCountyID(AppShareDate.getCity(VaccServiceActivity.this),VaccServiceActivity.this)+"&p="+pageIndex;
				HttpUtilConsult.get(path, mHandler, VaccServiceActivity.this);
				
			}
		}).start();

	}

	
	/**
	 * Only ONLOADMORE does anything. pageIndex is raised before the request so the new value ends
	 * up in the path. Example: after page 1 is shown, pageIndex becomes 2 and page 2 is requested;
	 * if that fails, listHandler lowers it back to 1.
	 */
	private void load(int  TYPE){
		progress.setVisibility(View.VISIBLE);
		if(TYPE==ONLOADMORE){
			pageIndex++;
			getNetDate(ONLOADMORE);
		}
	}

	/**
	 * Wires the list's refresh, load-more and item-click callbacks, then adds the header with the
	 * carousel and three shortcut buttons. Refresh only redraws the current data and does not
	 * refetch.
	 */
	private void initListView() {
		mAdapter =  new VaccSerNoticeAdapter(VaccServiceActivity.this, dates);
		lv.setAdapter(mAdapter);
		
		lv.setOnRefreshListener(new SerLayoutListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				mAdapter.notifyDataSetChanged();
				lv.onRefreshComplete();
			}
		});
		
		// Load-more is acted on only while state is 1, meaning the last parse left at least ten
		// notices in total. isLoad is set so later parses stop sending message 33.
		lv.setOnLoadListener(new SerLayoutListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						if(state==1){
							isLoad=true;
							load(ONLOADMORE);
						}
					}
				});

		lv.setCanLoadMore(true);
		lv.setCanRefresh(true);
		lv.setAutoLoadMore(true);
		lv.setMoveToFirstItemAfterRefresh(true);
		
		lv.setOnItemClickListener(onItemClickListener);
		
		// With fewer than ten notices there is no further page, so the end-of-list footer is
		// hidden and removed through the list class's static references.
		if(dates.size()<10){
			SerLayoutListView.mEndRootView_public.setVisibility(View.GONE);
			SerLayoutListView.instance_public.removeFooterView(SerLayoutListView.mEndRootView_public);
		}

		// The header is inflated here and added through addHeadView. It takes list position 0,
		// which is why item clicks subtract one.
		headView = LayoutInflater.from(this).inflate(R.layout.include_vacc_head_view, null);
		btnMap = headView.findViewById(R.id.btn_dis_map);
		btnOnline = headView.findViewById(R.id.btn_online);
		btnVaccCenter = headView.findViewById(R.id.btn_cbc_vaccinate);

		vp = (ViewPager) headView.findViewById(R.id.iv_vpager);

		btnOnline.setOnClickListener(onClickListener);
		btnMap.setOnClickListener(onClickListener);
		btnVaccCenter.setOnClickListener(onClickListener);

		indate = (LinearLayout) headView.findViewById(R.id.indate);
		txv_title = (TextView) headView.findViewById(R.id.txv_title);
		vp.setOnPageChangeListener(onPageChangeListener);

		lv.addHeadView(headView);

	}

	/**
	 * Builds one full-size ImageView per recommended bean and a parallel list of their ids, both
	 * in paths order, so pager position i maps to paths.get(i). Runs on the UI thread from
	 * headHandler.
	 */
	private void initHeadImage(){
		ivs = new ArrayList<ImageView>();
		idstring = new ArrayList<String>();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < paths.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(params);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ivs.add(iv);
			idstring.add(paths.get(i).getIdString());
		}

		pagerAdapter = new ImageViewPagerAdapter(ivs, VaccServiceActivity.this, idstring);

		vp.setAdapter(pagerAdapter);

		setIndate();
		// Images load through mil.displayImage, and entries with an empty picture string keep a
		// blank view. The caption is set to the first bean's title, once for each non-empty image.
		for (int i = 0; i < paths.size(); i++) {
			if (!paths.get(i).getImvString().isEmpty()) {
				mil.displayImage(paths.get(i).getImvString(), ivs.get(i), getDisplayImageOptions(R.drawable.empty_img), animateFirstListener);
				txv_title.setText(paths.get(0).getTitleString());
			}
		}
	}

	/**
	 * 设置指示器
	 */
	private void setIndate() {
		// One dot per carousel image, a kaka_7_dip square with a kaka_10_dip right gap. Dot 0
		// starts selected to match the pager's first page, and onPageSelected moves the selection
		// from there.
		indates = new ImageView[ivs.size()];
		LinearLayout.LayoutParams indateParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.kaka_7_dip),
				getResources().getDimensionPixelSize(R.dimen.kaka_7_dip));
		indateParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.kaka_10_dip), 0);
		for (int i = 0; i < indates.length; i++) {
			indates[i] = new ImageView(VaccServiceActivity.this);

			if (i == 0) {
				indates[i].setImageResource(R.drawable.guide_page_pagecontrol_sel);
			} else {
				indates[i].setImageResource(R.drawable.guide_page_pagecontrol_nor);
			}

			indates[i].setLayoutParams(indateParams);
			indate.addView(indates[i]);
		}
	}

	private void initActionBar() {
		tvTitle.setText("接种服务");
		btnSearch.setVisibility(View.GONE);

	}

	/**
	 * Must run before anything touches progress, lv or tvTitle. Only the back button is wired
	 * here; the header buttons get the same listener in initListView.
	 */
	private void initid() {
		progress = findViewById(R.id.progress);
		btnBack = findViewById(R.id.action_bar_back);
		btnSearch = findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		lv = (SerLayoutListView) findViewById(R.id.lv_vaccinate);
		btnBack.setOnClickListener(onClickListener);
	}

	@Override
	public void addActivity() {
		app.addActivity("VaccinateServiceActivity", this);
	}

	/**
	 * Interrupting ends TimeTak: the thread is normally inside sleep, which throws
	 * InterruptedException, and its catch block returns.
	 */
	@Override
	public void removeActivity() {
		app.removeActivity("VaccinateServiceActivity", this);
		t.interrupt();// 停止轮播线程

	}

	private ViewPager vp;
	private LinearLayout indate;
	private ImageViewPagerAdapter pagerAdapter;
	private ImageView[] indates;
	private TextView txv_title;
	private List<ImageView> ivs;
	private List<String> idstring;
	private View btnMap;
	private View btnOnline;
	private View headView;

	/**
	 * Parses one page of notices from the data array and appends them to dates. state ends as 2
	 * when data is empty or the running total is under ten, and as 1 otherwise. Example: a first
	 * page of 10 gives 1, and a later empty page gives 2, which stops load-more. A missing field
	 * throws and ends the loop, but items already added stay. Message 33 goes to mHandler only
	 * before the first load-more.
	 */
	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		try {
			JSONObject json = new JSONObject(jsonStr);
			if(json.getString("data").equals("[]")){
				state = 2;
			}
			JSONArray array = new JSONArray(json.getString("data"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String id=object.getString("id");
				String vacc_service_center_id=object.getString("vacc_service_center_id");
				String title=object.getString("title");
				String content=object.getString("content");
				String thumb=object.getString("thumb");
				String pics=object.getString("pics");
				String type=object.getString("type");
				String is_recommend=object.getString("is_recommend");
				String status=object.getString("status");
				String create_time=object.getString("create_time");
				String update_time=object.getString("update_time");
				String create_date=object.getString("create_date");
				ServiceNotice notice = new ServiceNotice(id, vacc_service_center_id, title, content, thumb, pics, type, is_recommend, status, create_time, update_time, create_date);
				dates.add(notice);
				if(dates.size()<10){
					state = 2;
				}else{
					state=1;
				}
			}
				
			if (!isLoad) {
				mHandler.sendEmptyMessage(33);
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Builds the list before starting the carousel request, so vp exists when headHandler calls
	 * initHeadImage.
	 */
	@Override
	public void jsonResolveSucces(String jsonStr) {
		initListView();
		getAdvertDate();
	}

	@Override
	public void jsonResolveFail(String jsonStr) {

	}

	@Override
	public void httpConnentFail(String jsonStr) {

	}

	/**
	 * Advances curPos every three seconds and wraps to 0 at the end. Example with three images: 2
	 * goes to 3, which is not below 3, so it becomes 0. The page change is posted to vp so it runs
	 * on the UI thread.
	 */
	public class TimeTak extends Thread implements Runnable {

		@Override
		public void run() {
			super.run();
			while (true) {
				try {
					
					Thread.sleep(3000);
					// 轮播图尚未加载时不切换
					if (ivs == null)
						continue;
					curPos++;
					if (curPos >= ivs.size())
						curPos = 0;
					viewPagerChange.isChange();
				} catch (InterruptedException e) {
					// interrupt() 来自页面销毁，线程结束
					return;
				}
			}
		}
	}

	/**
	 * Carousel thread; started in onCreate and interrupted in removeActivity.
	 */
	private TimeTak t;
	private List<VaccServiceBean> paths;
	/**
	 * The first page requested is 1. load raises it, and a failed load-more lowers it again.
	 */
	private int pageIndex = 1;
	/**
	 * Both codes serve as load types and as the what values of listHandler messages.
	 */
	private static final int ONREFRESH = 987;
	private static final int ONLOADMORE = 789;
	
	/**
	 * Receives bodies posted by get(String,int) on the UI thread. msg.what says which request
	 * produced the body, and msg.obj is null after a failure.
	 */
	@SuppressLint("HandlerLeak")
	private Handler listHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			progress.setVisibility(View.GONE);
			if(msg.what==ONREFRESH){
				System.out.print("收到消息");
				String json = (String) msg.obj;
					jsonResolve(json);
				initListView();
				lv.onRefreshComplete();
				
			}else if(msg.what==ONLOADMORE){
	              String json = (String) msg.obj;
	              if (json == null) {
	                  pageIndex--;// 加载失败，下次仍取这一页
	              } else {
	                  jsonResolve(json);
	              }
				
	    		// Runs after both success and failure, so the list always leaves its loading-more
	    		// state.
	    		mAdapter.notifyDataSetChanged();
	    		lv.onLoadMoreComplete();
	    		System.out.println("加载更多完成");
			}
		}
	};
	
	/**
	 * Calls the API under the stored host. The whole body, with its lines joined by newlines, goes
	 * to listener.finish on the calling thread, and a non-200 status goes to listener.error.
	 * Exceptions are only printed, so listener is not called then. The streams close only after
	 * finish returns.
	 */
	public String get(String relativePath, NetWorkListener listener) {
        String path = AppShareDate.getApiHost(VaccServiceActivity.this)+"/index.php/Api/"+relativePath;
        StringBuffer jsonStr = new StringBuffer();
        try {
            URL url = new URL(path);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(8000);
            if (con.getResponseCode() == 200) {
                InputStream is = con.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String line = null;
                while((line = br.readLine()) != null) {
                    jsonStr.append(line+"\n");
                }
                listener.finish(jsonStr.toString());
                is.close();
                br.close();
                con.disconnect();
            } else {
            	listener.error("服务器错误");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr.toString();
    }
	
	/**
	 * Sends the same request as the other get, but results go to listHandler. A 200 body is sent
	 * as msg.obj under what TYPE. Any other status or an exception is sent as an empty message
	 * with TYPE, which listHandler treats as a failure.
	 */
	public String get(String relativePath,int TYPE) {
        String path = AppShareDate.getApiHost(VaccServiceActivity.this)+"/index.php/Api/"+relativePath;
        System.out.println("------------outMiao------------- path="+path);
        StringBuffer jsonStr = new StringBuffer();
        try {
            URL url = new URL(path);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(8000);
            if (con.getResponseCode() == 200) {
                InputStream is = con.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String line = null;
                while((line = br.readLine()) != null) {
                    jsonStr.append(line+"\n");
                }
                Message msg = listHandler.obtainMessage();
                msg.what =TYPE;
                msg.obj = jsonStr.toString();
                listHandler.sendMessage(msg);
                is.close();
                br.close();
                con.disconnect();
            } else {
                listHandler.sendEmptyMessage(TYPE);// 失败也通知列表，obj 为 null
            }
        } catch (Exception e) {
            e.printStackTrace();
            listHandler.sendEmptyMessage(TYPE);
        }
        return jsonStr.toString();
    }
	
	/**
	 * Unlike the no-argument overload, this one fixes the path, including pageIndex, on the
	 * calling thread before the worker starts, so the value raised by load is the one sent.
	 */
	private void getNetDate(final int TYPE){
		final String path = "VaccServiceNotice/lists/?city_code="+cdt.getCountyID(AppShareDate.getCity(this),this)+"&p="+pageIndex;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				get(path,TYPE);
				
			}
		}).start();
	}

	/**
	 * Turns recommended notices into VaccServiceBeans, puts the picture host in front of pics and
	 * appends each bean to paths. Message 1 builds the carousel; after a parse error, message 2
	 * only hides the progress bar.
	 */
	private NetWorkListener listener = new NetWorkListener() {

		@Override
		public void finish(String jsonStr) {
			
			System.out.println(jsonStr);
			try {
				JSONObject json = new JSONObject(jsonStr);
				JSONArray arrays = new JSONArray(json.getString("data"));
				for (int i = 0; i < arrays.length(); i++) {
					JSONObject object = arrays.getJSONObject(i);
					VaccServiceBean bean = new VaccServiceBean();
					bean.setIdString(object.getString("id"));
					bean.setImvString(AppShareDate.getPicHost(VaccServiceActivity.this)+object.getString("pics"));
					bean.setTitleString(object.getString("title"));
					paths.add(bean);
				}
				headHandler.sendEmptyMessage(1);
			} catch (JSONException e) {
				e.printStackTrace();
				headHandler.sendEmptyMessage(2);
			}
		}

		@Override
		public void error(String jsonStr) {
		
			
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler headHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			progress.setVisibility(View.GONE);
			if (msg.what == 1) {
				initHeadImage();
			}
		}
	};
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		// Position 0 is the header view, so list position 1 maps to adapter item 0. The notice id
		// is passed under the extra named bean.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ServiceNotice  item = mAdapter.getItem(position-1);
			Intent intent = new Intent(VaccServiceActivity.this, VaccSerDetailActivity.class);
			intent.putExtra("bean", item.getId());
			startActivity(intent);
		}
	};

	/**
	 * Called from TimeTak's thread; posting to vp moves setCurrentItem onto the UI thread.
	 */
	private ViewPagerChange viewPagerChange = new ViewPagerChange() {

		@Override
		public void isChange() {
			vp.post(new Runnable() {

				@Override
				public void run() {
					vp.setCurrentItem(curPos);
				}
			});
		}
	};

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Storing the chosen page in curPos lets the timer continue from where the user
			// swiped. The caption and the indicator dots follow the page, since paths, ivs and
			// indates share the same indexing.
			curPos = position;
			txv_title.setText(paths.get(position).getTitleString());
			for (int i = 0; i < indates.length; i++) {
				if (i == position) {
					indates[i].setImageResource(R.drawable.guide_page_pagecontrol_sel);
				} else {
					indates[i].setImageResource(R.drawable.guide_page_pagecontrol_nor);
				}
			}

		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Dispatches on view identity. The back button is wired in initid and the other three in
	 * initListView.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			} else if (btnMap == v) {
				Intent intent = new Intent(VaccServiceActivity.this, VaccSerPlaceList.class);
				startActivity(intent);
			} else if (v == btnOnline) {
				Intent intent = new Intent(VaccServiceActivity.this, ConsultActivity.class);
				startActivity(intent);
			} else if (v == btnVaccCenter) {
				Intent intent = new Intent(VaccServiceActivity.this, VaccSerCenterDetail.class);
				startActivity(intent);
			}
		}
	};
	/**
	 * Written both by the timer thread and by onPageSelected.
	 */
	int curPos = 0;
	/**
	 * Becomes true at the first load-more and is never reset in this class.
	 */
	private boolean isLoad = false;
	private View btnVaccCenter;
	/**
	 * 0 until the first parse, then 1 when more pages can be loaded and 2 when they cannot.
	 */
	private int state;


	/**
	 * Repeats the first-page request.
	 */
	@Override
	public void netWorkStart() {
		getNetDate();
	}

}
