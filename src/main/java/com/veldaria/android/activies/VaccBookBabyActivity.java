/*
 * Shows one baby's vaccination record as an expandable list grouped by month, under a header with
 * the baby's name, age, avatar, a countdown to the next planned vaccination and three filter
 * buttons. onCreate starts three background requests. The record list goes through HttpUtilConsult
 * with mHandler; jsonResolve fills groubs and map, and jsonResolveSucces builds the adapter over
 * them. The profile goes to handler, and the countdown goes through this class's static get to
 * listener. The filter buttons change type and refetch the list, and the adapter is given
 * netWorkListener, whose finish also refetches it.
 */
package com.veldaria.android.activies;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.adapters.VaccBookExpListAbapter;
import com.veldaria.android.bean.HomeBaby;
import com.veldaria.android.bean.LastDate;
import com.veldaria.android.bean.VaccMy;
import com.veldaria.android.inter.NetWorkListener;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.tool.MathAge;
import com.veldaria.android.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VaccBookBabyActivity extends BaseActivity {
	private ExpandableListView elv;
	/**
	 * Maps each month group key to that group's vaccines; jsonResolve clears and refills this same
	 * instance on every fetch, and the adapter reads it.
	 */
	private HashMap<String, List<VaccMy>> map;
	/**
	 * Group keys in the order the server sent them; adapter group positions index into this list.
	 */
	private List<String> groubs;
	private VaccBookExpListAbapter abapter; 
	/**
	 * Filter sent as the type query parameter: 0, 1 or 2, set by the three header buttons and read
	 * when the request thread builds its path.
	 */
	private int type = 0;
	private TextView btnOne;
	private TextView btnTwo;
	private TextView btnThree;
	private View btnBack;
	/**
	 * Inflated apart from the content view and added to the list as a header, so the header's
	 * buttons and labels are looked up on headView, not on the activity.
	 */
	private View headView;
	private TextView tvNextDay;
	private TextView tvName;
	private TextView tvBorn;
	private RoundImageView ivBaby;
	/**
	 * Message code the profile handler accepts; messages with any other what are ignored.
	 */
	public static final int INTENT_DATE_FINISH = 6589; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addProView();
		this.setContentView(R.layout.activity_vacc_book_exist_baby);
		headView = LayoutInflater.from(this).inflate(R.layout.activity_vacc_book_head, null);
		// Result code 549 is set up front, so the caller receives it however this screen closes.
		setResult(549);
		getNetDate();
		getLastDate();
		getBabyDate();
		initID();
		
	}
	/**
	 * Fetches the current baby's profile off the UI thread and hands the response to handler.
	 */
	private void getBabyDate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = "User/get_current_baby_info";
				HttpUtilConsult.get(path, handler,VaccBookBabyActivity.this);
			}
		}).start();
		
	}
	private void initID() {
		map = new HashMap<String, List<VaccMy>>();
		groubs = new ArrayList<String>();
		btnBack = headView.findViewById(R.id.btn_back);
		elv = (ExpandableListView) findViewById(R.id.elv);
		elv.addHeaderView(headView);
		btnBack.setOnClickListener(onClickListener);
		tvNextDay = (TextView) headView.findViewById(R.id.tv_next_date);
		btnOne = (TextView) headView.findViewById(R.id.btn_all);
		btnTwo = (TextView) headView.findViewById(R.id.btn_one);
		btnThree = (TextView) headView.findViewById(R.id.btn_two);
		btnOne.setOnClickListener(onClickListener);
		btnTwo.setOnClickListener(onClickListener);
		btnThree.setOnClickListener(onClickListener);
		elv.setOnChildClickListener(onChildClickListener);
		ivBaby = (RoundImageView) headView.findViewById(R.id.iv_baby);
		tvName = (TextView) headView.findViewById(R.id.tv_baby_name);
		tvBorn = (TextView) headView.findViewById(R.id.tv_baby_born);
	}
	/**
	 * Requests the next-vaccination reminder for the stored baby id through the static get below,
	 * so listener runs on this background thread.
	 */
	private void getLastDate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = "Yimiao/index_yimiao_reminder?baby_id="+AppShareDate.getBabys(VaccBookBabyActivity.this);
				get(path, listener, VaccBookBabyActivity.this);
			}
		}).start();
	}
	/**
	 * Runs a blocking GET on the API host under /index.php/Api/ and reports only through the
	 * listener, on the calling thread, so callers must be off the UI thread; the returned string
	 * is the buffer, which nothing appends to.
	 */
	public static String get(String apiPath,
			NetWorkListener netWorkListener, Context mContext) {
		String path = AppShareDate.getApiHost(mContext)+"/index.php/Api/"+apiPath;
		System.out.println("------------outMiao------------- path="+path);
		StringBuffer jsonStr = new StringBuffer();
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(path);
			String token =  AppShareDate.getPHPSESSID(mContext);
			// A stored session id is sent as the PHPSESSID cookie; with none stored the request
			// goes out without it.
			if (!TextUtils.isEmpty(token)) {
				get.setHeader("Cookie", "PHPSESSID=" + token);
			}
			HttpResponse response = client.execute(get);

			if (response.getStatusLine().getStatusCode() == 200) {
				String json = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				CookieStore mCookieStore = client.getCookieStore();
				// A session is captured only when none was sent: the first PHPSESSID cookie in the
				// client's store is saved for later requests.
				if (TextUtils.isEmpty(token)) {
					List<Cookie> cookies = mCookieStore.getCookies();
					for (int i = 0; i < cookies.size(); i++) {
						if ("PHPSESSID".equals(cookies.get(i).getName())) {
							String PHPSESSID = cookies.get(i).getValue();
							AppShareDate.setPHPSESSID(mContext,PHPSESSID);
							break;
						}
					}
				}
				netWorkListener.finish(json);
			} else {
				// A non-200 status reports a fixed error message instead of calling finish.
				netWorkListener.error("网络访问连接失败");
			}
		} catch (Exception e) {
			// Exceptions such as network failures are only printed; neither finish nor error is
			// called, so the header keeps its previous text.
			e.printStackTrace();
		}
		return jsonStr.toString();
	}
	/**
	 * Every field is read with getString, so any missing key throws JSONException and leaves the
	 * header unchanged.
	 */
	private Handler handler = new Handler(){
		private HomeBaby bean;
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == INTENT_DATE_FINISH) {
				try {
					JSONObject json = new JSONObject((String)msg.obj);
					JSONObject object = new JSONObject(json.getString("data"));
					String id = object.getString("id");
					String name = object.getString("name");
					String avatar = object.getString("avatar");
					String avatar_thumb = object.getString("avatar_thumb");
					String sex = object.getString("sex");
					String born_date = object.getString("born_date");
					String city_code = object.getString("city_code");
					String vacc_service_id = object.getString("vacc_service_id");
					String vacc_service_center_id = object.getString("vacc_service_center_id");
					String create_uid = object.getString("create_uid");
					String status = object.getString("status");
					String device_token = object.getString("device_token");
					String create_time = object.getString("create_time");
					String update_time = object.getString("update_time");
					String adult_title = object.getString("adult_title");
					bean = new HomeBaby(id,name,avatar,avatar_thumb,sex,born_date,city_code,vacc_service_id,
							vacc_service_center_id,create_uid,status,device_token,create_time,update_time,"1",adult_title,"");
					if (bean != null) {
						tvName.setText(bean.getName());
						// The age text is derived from born_date by MathAge.
						tvBorn.setText(MathAge.getAge(bean.getBorn_date()));
						// The avatar loads only when a thumbnail path exists, from the picture
						// host plus that path; otherwise the view keeps its current image.
						if (!TextUtils.isEmpty(bean.getAvatar_thumb())) {
							mil.displayImage(AppShareDate.getPicHost(VaccBookBabyActivity.this)+bean.getAvatar_thumb(),
									ivBaby, getDisplayImageOptions(R.drawable.baby_head), animateFirstListener);
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	private NetWorkListener listener = new NetWorkListener() {
		
		@Override
		public void finish(String jsonStr) {
			System.out.println("------time------"+jsonStr);
			LastDate date = null;
			try {
				JSONObject json = new JSONObject(jsonStr);
				JSONObject object = new JSONObject(json.getString("data"));
				// Dashes become slashes, so a value a-b-c is stored as a/b/c.
				String next_planned_yimiao_date = object.getString("next_planned_yimiao_date").replace("-", "/");
				String next_planned_yimiao_weekday = object.getString("next_planned_yimiao_weekday").replace("-", "/");
				String count_down = object.getString("count_down");
				
				String is_delay = object.getString("is_delay");
				date = new LastDate(next_planned_yimiao_date, next_planned_yimiao_weekday, 
						count_down,is_delay);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// If parsing failed, date is still null and the countdown text is left as it was.
			if (date != null) {
				final SpannableStringBuilder sb = new SpannableStringBuilder("距离下一次接种时间还有"+date.getCount_down()+"天");
				// The fixed prefix is 11 characters long, so the span from 11 to 11 plus the
				// length of count_down enlarges only the number; with count_down "12" it covers
				// indexes 11 and 12.
				sb.setSpan(new AbsoluteSizeSpan(VaccBookBabyActivity.this.getResources().getDimensionPixelSize(R.dimen.size18sp)), 
						11, 11+date.getCount_down().length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				// finish runs on the request thread; the view is set on the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tvNextDay.setText(sb);
					}
				});
			}
		}
		
		@Override
		public void error(String jsonStr) {
		}
	};
	private OnChildClickListener onChildClickListener = new OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Group and child positions index the adapter's data, so the header row does not shift
			// them.
			VaccMy bean = abapter.getChild(groupPosition, childPosition);
			Intent intent = new Intent(VaccBookBabyActivity.this,VaccDetailActivity.class);
			intent.putExtra("id", bean.getId());
			intent.putExtra("type", 1);
			startActivity(intent);
			// Returning false leaves the click unconsumed.
			return false;
		}
	};
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each filter button stores its index in type before restyling and refetching, so the
			// new request thread reads the new filter.
			if (v==btnBack) {
				finish();
			}else if (v==btnOne) {
				type = 0;
				setChangeTag(0);
				getNetDate();
			}else if (v==btnTwo) {
				type = 1;
				setChangeTag(1);
				getNetDate();
			}else if (v==btnThree) {
				type = 2;
				setChangeTag(2);
				getNetDate();
			}
		}
	};
	/**
	 * Gives the selected button text colour lvse4AB9CD on background baise and the other two the
	 * reverse; an index other than 0, 1 or 2 changes nothing.
	 */
	private void setChangeTag(int index){
		switch (index) {
		case 0:
			btnOne.setTextColor(getResources().getColor(R.color.lvse4AB9CD));
			btnOne.setBackgroundColor(getResources().getColor(R.color.baise));
			btnTwo.setTextColor(getResources().getColor(R.color.baise));
			btnTwo.setBackgroundColor(getResources().getColor(R.color.lvse4AB9CD));
			btnThree.setTextColor(getResources().getColor(R.color.baise));
			btnThree.setBackgroundColor(getResources().getColor(R.color.lvse4AB9CD));
			break;
		case 1:
			btnTwo.setTextColor(getResources().getColor(R.color.lvse4AB9CD));
			btnTwo.setBackgroundColor(getResources().getColor(R.color.baise));
			btnOne.setTextColor(getResources().getColor(R.color.baise));
			btnOne.setBackgroundColor(getResources().getColor(R.color.lvse4AB9CD));
			btnThree.setTextColor(getResources().getColor(R.color.baise));
			btnThree.setBackgroundColor(getResources().getColor(R.color.lvse4AB9CD));
			break;
		case 2:
			btnThree.setTextColor(getResources().getColor(R.color.lvse4AB9CD));
			btnThree.setBackgroundColor(getResources().getColor(R.color.baise));
			btnTwo.setTextColor(getResources().getColor(R.color.baise));
			btnTwo.setBackgroundColor(getResources().getColor(R.color.lvse4AB9CD));
			btnOne.setTextColor(getResources().getColor(R.color.baise));
			btnOne.setBackgroundColor(getResources().getColor(R.color.lvse4AB9CD));
			break;
		}
	}
	/**
	 * Starts a new thread on each call that requests the record list for the stored baby and the
	 * current type, and hands the response to HttpUtilConsult with mHandler.
	 */
	private void getNetDate(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = "Yimiao/get_my_yimiao?baby_id="+AppShareDate.getBabys(VaccBookBabyActivity.this)+"&type="+type;
				HttpUtilConsult.get(path, mHandler,VaccBookBabyActivity.this);
			}
		}).start();
	}
	@Override
	public void addActivity() {
		app.addActivity("VaccBookBabyActivity", this);
	}
	@Override
	public void removeActivity() {
		// Besides unregistering, this hides the progress view.
		app.removeActivity("VaccBookBabyActivity", this);
		removeProView();
	}
	/**
	 * Given to the adapter: each finish it reports triggers a full refetch of the list, and errors
	 * are ignored.
	 */
	private NetWorkListener netWorkListener = new NetWorkListener() {
		@Override
		public void finish(String jsonStr) {
			System.out.println(jsonStr);
			getNetDate();
		}
		@Override
		public void error(String jsonStr) {
		}
	};
	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		try {
			// Clearing first makes each fetch replace the list rather than add to it; if parsing
			// throws midway, the groups read so far stay and message 33 is not sent.
			groubs.clear();
			map.clear();
			JSONObject json = new JSONObject(jsonStr);
			JSONArray array = new JSONArray(json.getString("data"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String yimiao_months = object.getString("yimiao_months");
				groubs.add(yimiao_months);
				List<VaccMy> list = new ArrayList<VaccMy>();
				// The list goes into the map before it is filled, and children added below show
				// through the map. A repeated yimiao_months adds a second key to groubs, but the
				// later list replaces the earlier one in map, so both groups show the later list.
				map.put(yimiao_months, list);
				JSONArray dates = new JSONArray(object.getString("yimiao_lists"));
				for (int j = 0; j < dates.length(); j++) {
					JSONObject object2 = dates.getJSONObject(j);
					String id = object2.getString("id");
					String unique_id = object2.getString("unique_id");
					String required_months = object2.getString("required_months");
					String name = object2.getString("name");
					String index = object2.getString("index");
					String total = object2.getString("total");
					// This local type shadows the activity's filter field, which stays unchanged.
					String type = object2.getString("type");
					String is_necessary = object2.getString("is_necessary");
					String is_free = object2.getString("is_free");
					String is_replaceable = object2.getString("is_replaceable");
					String detail_field_3 = object2.getString("detail_field_3");
					String is_done = object2.getString("is_done");
					String earliest_yimiao_time = object2.getString("earliest_yimiao_time");
					String actural_yimiao_time = object2.getString("actural_yimiao_time");
					String is_acceptable = object2.getString("is_acceptable");
					VaccMy bean = new VaccMy(id, unique_id, required_months, name, index, 
							total, type, is_necessary, is_free, is_replaceable, detail_field_3, 
							is_done, earliest_yimiao_time, actural_yimiao_time, is_acceptable);
					list.add(bean);
				}
				
			}
			// Sent only after the whole array has parsed.
			mHandler.sendEmptyMessage(33);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void jsonResolveSucces(String jsonStr) {
		removeProView();
		 // A new adapter is built on each call over the same groubs and map instances, with
		 // netWorkListener for its callbacks.
		 abapter = new VaccBookExpListAbapter(this,groubs,map,netWorkListener);
		elv.setAdapter(abapter);
		// Every group is expanded, so all months show open.
		for (int i = 0; i < groubs.size(); i++) {
			elv.expandGroup(i);
		}
		// A null indicator hides the group arrows.
		elv.setGroupIndicator(null);
	}
	@Override
	public void jsonResolveFail(String jsonStr) {
		
	}
	@Override
	public void httpConnentFail(String jsonStr) {
		
	}
	@Override
	public void netWorkStart() {
		// Refetches the list and the countdown; the baby profile is not requested again.
		getNetDate();
		getLastDate();
	}
}
