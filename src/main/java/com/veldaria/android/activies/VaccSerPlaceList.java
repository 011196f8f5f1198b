/*
 * Shows vaccination service places for the stored city as a paged list, opens one place's detail
 * on tap, and hands every loaded place to a map screen. The first page goes through
 * HttpUtilConsult with the base activity's mHandler, and jsonResolveSucces then binds the shared
 * dates list to a new adapter. Later pages come from load, which runs get on a worker thread and
 * posts the raw text to the local handler h. Those responses reach jsonResolve, which appends
 * parsed rows to dates and switches between the list and the empty-state layout. The page counter
 * p is shared by these steps and is moved back when a load-more fails.
 */
package com.veldaria.android.activies;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.adapters.VaccSerPlaceAdapter;
import com.veldaria.android.bean.VaccSerPlace;
import com.veldaria.android.inter.CityLocationListener;
import com.veldaria.android.service.LocationService;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.view.SerLayoutListView;
import com.veldaria.android.view.SingleLayoutListView;
import com.veldaria.android.view.SingleLayoutListView.OnLoadMoreListener;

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

/**
 * @Declaration : 接种服务场所列表
 */
public class VaccSerPlaceList extends BaseActivity {

	// 控件
	private View btnBack;
	private ImageView btnSearch;
	private TextView tvTitle;
	private SingleLayoutListView lv;
	private LinearLayout lin_no_vaccser;

	// 数据
	private int p = 1;// 页码
	private VaccSerPlaceAdapter mAdapter;
	private List<VaccSerPlace> dates;
	/**
	 * Both values serve as Message.what for h and as the TYPE that load and getNetDate(int) branch
	 * on.
	 */
	private static final int ONREFRESH = 987;
	private static final int ONLOADMORE = 789;
	private String word;

	// 加载动画
	private RotateAnimation anim;
	private View progress;

	// 地理位置
	private LocationService service;

	/**
	 * @Declaration : 城市定位结果回调
	 */
	private CityLocationListener mCityLocationListener = new CityLocationListener() {
		// All three callbacks leave their input unused, so location results change nothing on this
		// screen.
		@Override
		public void location(AMapLocation mLocation) {
		}

		@Override
		public void change(String city) {
		}

		@Override
		public void street(String street) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vacc_ser_place);
		// initView must come first: getNetDate shows progress, and service is only assigned inside
		// initView before the two service calls below.
		initView();
		getNetDate();
		service.initLocation();
		service.setCityLocation(mCityLocationListener);
	}

	/**
	 * @Declaration : 获取数据
	 */
	private void getNetDate() {
		progress.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			private String path;

			@Override
			public void run() {
				// The path is built on the worker thread, so p and word are read when the thread
				// runs, not when getNetDate is called.
				path = "VaccService/lists_new?city_code=" + cdt.getCountyID(AppShareDate.getCity(VaccSerPlaceList.this), VaccSerPlaceList.this)
						+ "&p=" + p + "&word=" + word;
				HttpUtilConsult.get(path, mHandler, VaccSerPlaceList.this);
			}
		}).start();
	}

	/**
	 * @Declaration : 初始化View
	 */
	private void initView() {
		initID();
		initActionBar();
		initRotaAnim();
		// The location service is looked up by name from the application object held by the base
		// activity.
		service = (LocationService) app.getService("LocationService");
		dates = new ArrayList<VaccSerPlace>();
	}

	/**
	 * @Declaration : 加载时旋转动画
	 */
	private void initRotaAnim() {
		// Ten full turns (3600 degrees) over 10000 ms is one turn per second, pivoting on the
		// view's centre and repeating indefinitely.
		anim = new RotateAnimation(0f, 3600f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(10000);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setFillAfter(true);
	}

	/**
	 * @Declaration : 初始化Actionbar
	 */
	private void initActionBar() {
		tvTitle.setText("接种分布");
	}

	/**
	 * @Declaration : 初始化ID控件
	 */
	private void initID() {
		progress = findViewById(R.id.progress);
		lin_no_vaccser = (LinearLayout) findViewById(R.id.lin_no_vaccser);
		lv = (SingleLayoutListView) findViewById(R.id.lv_place);
		btnBack = (View) findViewById(R.id.action_bar_back);
		btnSearch = (ImageView) findViewById(R.id.action_bar_search);
		// The search slot shows a location icon and opens the map screen instead of a search.
		btnSearch.setImageResource(R.drawable.location);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		btnBack.setOnClickListener(this.onClickListener);
		btnSearch.setOnClickListener(this.onClickListener);
		lv.setOnItemClickListener(this.onItemClickListener);
	}

	/**
	 * @Declaration : 监听ListView的item的单机
	 */
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter index is the list position minus one, so the first data row is expected
			// at list position 1.
			VaccSerPlace bean = mAdapter.getItem(position - 1);
			Intent intent = new Intent(VaccSerPlaceList.this, VaccSerPlaceDetail.class);
			intent.putExtra("bean", bean);
			startActivity(intent);
		}
	};

	/**
	 * @Declaration : 控件监听对象
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			} else if (v == btnSearch) {
				// With no rows loaded there is nothing to plot, so a toast reports that the city
				// is not yet served.
				if(dates.size()<=0){
					Toast.makeText(VaccSerPlaceList.this, "您所在的城市尚未开通", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(VaccSerPlaceList.this, VaccMapActivity.class);
					// The cast holds because initView creates dates as an ArrayList, and the map
					// screen gets every row loaded so far.
					intent.putParcelableArrayListExtra("dates", (ArrayList<? extends Parcelable>) dates);
					startActivity(intent);
				}
				

			}
		}
	};

	@Override
	public void removeActivity() {
	}

	@Override
	public void addActivity() {
	}

	@Override
	public void netWorkStart() {
		// Repeats the first-page request using the current p and word.
		getNetDate();
	}

	@Override
	public void jsonResolveSucces(String jsonStr) {
		progress.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
		// Each call builds a new adapter around the same dates list and attaches the load-more
		// listener again.
		initListView();
	}

	/**
	 * @Declaration : 初始化ListView数据
	 */
	private void initListView() {
		System.out.println("dates=" + dates.size());
		mAdapter = new VaccSerPlaceAdapter(this, dates);
		lv.setAdapter(mAdapter);
		lv.setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Setting isLoad stops jsonResolve from sending message 33 to mHandler for every
				// later response.
				isLoad = true;
				load(ONLOADMORE);
			}
		});
		lv.setCanLoadMore(true);
		lv.setAutoLoadMore(true);
		lv.setMoveToFirstItemAfterRefresh(true);
		lv.setOnItemClickListener(this.onItemClickListener);

		// 隐藏底部加载显示
		if (dates.size() < 10) {
			// The footer is reached through static fields of SerLayoutListView rather than through
			// lv.
			SerLayoutListView.mEndRootView_public.setVisibility(View.GONE);
			SerLayoutListView.instance_public
					.removeFooterView(SerLayoutListView.mEndRootView_public);
		}
	}

	/**
	 * @Declaration : 加载数据
	 */
	private void load(int TYPE) {
		System.out.println("------------outMiao-------------" + TYPE);
		if (TYPE == ONREFRESH) {
			// Refresh empties the rows and returns to page 1 before requesting.
			dates.clear();
			p = 1;
			getNetDate(ONREFRESH);
		} else if (TYPE == ONLOADMORE) {
			// The page is advanced before the request. For example, p goes from 2 to 3, and if the
			// response for page 3 has no text, h sets it back to 2.
			p++;
			getNetDate(ONLOADMORE);
		}
	}

	/**
	 * @Declaration : 获取加载更多数据
	 */
	private void getNetDate(final int TYPE) {
		// Unlike getNetDate(), this path is fixed on the calling thread and omits the word
		// parameter.
		final String path = "VaccService/lists_new?city_code="
				+ cdt.getCountyID(AppShareDate.getCity(this), this) + "&p=" + p;
		new Thread(new Runnable() {
			@Override
			public void run() {
				get(path, TYPE);
			}
		}).start();
	}

	/**
	 * @Declaration : 更新数据
	 */
	@SuppressLint("HandlerLeak")
	private Handler h = new Handler() {
		// h is created during activity construction on the main thread, so this runs there and can
		// touch views that get fills from a worker thread.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ONREFRESH) {
				System.out.print("收到消息");
				String json = (String) msg.obj;
				jsonResolve(json);
				lv.onRefreshComplete();
			} else if (msg.what == ONLOADMORE) {
				String json = (String) msg.obj;
				if (json == null) {
					p--;// 加载失败，下次仍取这一页
				} else {
					jsonResolve(json);
				}
				// Runs on both success and failure so the list redraws appended rows and the
				// footer state resets.
				mAdapter.notifyDataSetChanged();
				lv.onLoadMoreComplete();
			}
		}
	};

	/**
	 * @param subPath
	 *            子路径
	 * @param TYPE
	 *            传递msg what值
	 * @return 读取到的数据
	 * @Declaration : 获取到数据之后发送handler命令
	 */
	public String get(String subPath, int TYPE) {
		// subPath is appended to the shared base address held in HttpUtilConsult.api.
		String path = HttpUtilConsult.api + subPath;
		System.out.println("------------outMiao-------------" + " path=" + path);
		StringBuffer jsonStr = new StringBuffer();
		try {
			URL url = new URL(path);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(8 * 1000);
			// 连接成功
			if (con.getResponseCode() == 200) {
				InputStream is = con.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line;
				while ((line = br.readLine()) != null) {
					// Each line gets a trailing newline because readLine strips line endings.
					jsonStr.append(line + "\n");
				}
				// Other codes and a thrown exception post a message with no text instead.
				Message msg = h.obtainMessage();
				msg.what = TYPE;
				msg.obj = jsonStr.toString();
				h.sendMessage(msg);
				// 关闭连接流
				is.close();
				br.close();
				// 关闭链接
				con.disconnect();
			} else {
				h.sendEmptyMessage(TYPE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			h.sendEmptyMessage(TYPE);
		}
		// Returns the text read so far, which is empty when the response code was not 200 or the
		// request threw.
		return jsonStr.toString();
	}

	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		JSONObject json;
		try {
			json = new JSONObject(jsonStr);
			// A missing flag or malformed text throws JSONException, which is caught below;
			// progress is still hidden afterwards.
			int flag = json.getInt("flag");
			// Any flag other than 1 shows the empty-state layout in place of the list, unless
			// rows are already shown (a load-more past the last page).
			if (flag == 1) {
				// The data field is read as a string and parsed again as an array.
				JSONArray array = new JSONArray(json.getString("data"));
				for (int i = 0; i < array.length(); i++) {

					JSONObject object = array.getJSONObject(i);
					String id = object.getString("id");
					String vacc_service_center_id = object
							.getString("vacc_service_center_id");
					String name = object.getString("name");
					String place = object.getString("place");
					String city_code = object.getString("city_code");
					String thumb = object.getString("thumb");
					String pics = object.getString("pics");
					String vacc_time = object.getString("vacc_time");
					String work_time = object.getString("work_time");
					// A missing or non-numeric field throws and stops the loop, but rows already
					// added for this page stay in dates.
					double lng = object.getDouble("lng");
					double lat = object.getDouble("lat");
					String intro = object.getString("intro_rich");
					String telephone = object.getString("telephone");
					String status = object.getString("status");
					String create_time = object.getString("create_time");
					String update_time = object.getString("update_time");

					VaccSerPlace bean = new VaccSerPlace(id,
							vacc_service_center_id, name, place, city_code,
							thumb, pics, vacc_time, work_time, lng, lat,intro,
							telephone, status, create_time, update_time);
					// Rows are appended without deduplication, so loading the same page twice
					// shows its places twice.
					dates.add(bean);
					lin_no_vaccser.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
				}
			} else if (dates.isEmpty()) {
				lin_no_vaccser.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
			}

			// 通知数据解析完成
			if (!isLoad) {
				// Message 33 goes to mHandler only until the first load-more sets isLoad.
				mHandler.sendEmptyMessage(33);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sits outside the try so the spinner hides even when parsing fails.
		progress.setVisibility(View.GONE);
	}

	/**
	 * Parse failures reported by the base activity cause no change on this screen.
	 */
	@Override
	public void jsonResolveFail(String jsonStr) {
	}

	/**
	 * Connection failures reported by the base activity leave the progress view as it is.
	 */
	@Override
	public void httpConnentFail(String jsonStr) {
	}
}
