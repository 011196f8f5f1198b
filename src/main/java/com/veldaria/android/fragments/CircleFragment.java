/*
 * Shows a forum list under a header of rotating advert images. onCreateView inflates the layout,
 * starts a TimeTak thread, and starts a worker thread that makes two requests: the advert list
 * through HttpUtilConsult and the forum list through get. Both replies come back as messages to
 * mHandler on the main thread. The advert reply becomes urlS and postid, then ImageViews in the
 * pager. The forum reply becomes CirleList beans shown by CircleListAdapter. TimeTak moves curPos
 * every three seconds and mHandler turns the pager to it.
 */
package com.veldaria.android.fragments;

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

import com.veldaria.android.BaseFragment;
import com.veldaria.android.R;
import com.veldaria.android.activies.PostActivity;
import com.veldaria.android.adapters.CircleListAdapter;
import com.veldaria.android.adapters.ImageViewPagerAdapter2;
import com.veldaria.android.bean.CirleList;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.view.CricleLayoutListView;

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

public class CircleFragment extends BaseFragment {

	private View rootView;
	private static final int CHANGE_TITLE_IV = 0x02;
	/**
	 * Message codes for mHandler: get sends CIRCLE_HTTP_FINISH and CIRCLE_HTTP_FAIL, and
	 * jsonListResolve sends CIRCLE_FINISH.
	 */
	private static final int CIRCLE_HTTP_FINISH = 878978;
	private static final int CIRCLE_FINISH = 123457;
	private static final int CIRCLE_HTTP_FAIL = 1234578;
	/**
	 * Index of the shown pager page. TimeTak's thread writes it, onPageSelected writes it on the
	 * main thread, and mHandler reads it.
	 */
	private int curPos;
	private View pub_mHeadRootView;
	private CricleLayoutListView circleListView;
	private CircleListAdapter mAdapter;
	private List<CirleList> circleList;
	private ViewPager imagePager;
	private ImageViewPagerAdapter2 pagerAdapter;
	private LinearLayout indate;
	/**
	 * One indicator dot per advert image, built in setIndate. Dot i matches pager page i.
	 */
	private ImageView[] indates;
	private ArrayList<ImageView> imageViews;
	private View btnBack;
	private View btnSearch;
	private TextView tvTitle;

	/**
	 * urlS and postid are filled together by jsonResolve, so entry i in each belongs to pager page
	 * i.
	 */
	private List<String> urlS;
	private List<String> postid;
	private View progress;
	private TimeTak timer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_main_circle_new, null);
		// initView must run before getNetData, which needs the progress view that initid looks up.
		initView();
		timer = new TimeTak();
		timer.start();
		getNetData();
		urlS = new ArrayList<String>();
		postid = new ArrayList<String>();
		imageViews = new ArrayList<ImageView>();
		return rootView;

	}

	@Override
	public void onDestroyView() {
		// The timer belongs to this view; the next onCreateView starts a new one.
		timer.interrupt();
		super.onDestroyView();
	}

	public void getNetData() {
		// The progress view stays visible until message 33, 35 or CIRCLE_FINISH hides it.
		progress.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				String path = "Forum/ad_lists";
				// Both requests run on this worker thread because Android does not allow network
				// calls on the main thread.
				HttpUtilConsult.get(path, mHandler, getActivity());
				get("Forum/lists", mHandler);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Runs on the main thread. Message 6589 carries the advert JSON in obj, 33 means the
		// advert data is parsed and 35 means it failed. A reply that comes after the screen has
		// closed finds no activity and is dropped.
		public void handleMessage(android.os.Message msg) {
			if (getActivity() == null) {
				return;
			}
			if (msg.what == CHANGE_TITLE_IV) {
				// curPos has already been advanced and wrapped by TimeTak before this message is
				// sent.
				imagePager.setCurrentItem(curPos);
			} else if (msg.what == 33) {
				initImage();
				progress.setVisibility(View.GONE);
			} else if (msg.what == 35) {
				progress.setVisibility(View.GONE);
			} else if (msg.what == HttpUtilConsult.INTENT_DATE_FINISH) {
				String jsonStr = (String) msg.obj;
				jsonResolve(jsonStr);
			} else if (msg.what == HttpUtilConsult.INTENT_DATE_FINISH) {
			} else if (msg.what == CIRCLE_HTTP_FINISH) {
				String jsonStr = (String) msg.obj;
				jsonListResolve(jsonStr);
			} else if (msg.what == CIRCLE_FINISH) {
				progress.setVisibility(View.GONE);
				initList();
			}
		};
	};
	protected void initList() {
		mAdapter = new CircleListAdapter(getActivity(), circleList);
		circleListView.setAdapter(mAdapter);
		circleListView
				.setOnRefreshListener(new CricleLayoutListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Refresh and load more only redraw the current circleList and end the
						// spinner; neither asks the server for new data.
						mAdapter.notifyDataSetChanged();
						circleListView.onRefreshComplete();
					}
				});
		circleListView
				.setOnLoadListener(new CricleLayoutListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						mAdapter.notifyDataSetChanged();
						circleListView.onLoadMoreComplete();
					}
				});
		circleListView.setCanLoadMore(true);
		circleListView.setCanRefresh(true);
		circleListView.setAutoLoadMore(true);

		circleListView.setMoveToFirstItemAfterRefresh(true);
		circleListView.setOnItemClickListener(onItemClickListener);
		// The end view and the list instance are static fields of CricleLayoutListView, so this
		// hides and removes the footer shared through that class.
		CricleLayoutListView.mEndRootView_public.setVisibility(View.GONE);
		CricleLayoutListView.instance_public
				.removeFooterView(CricleLayoutListView.mEndRootView_public);// 删除底部内容
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			AppShareDate.getAppToKen(getActivity());
			// The list position is one more than the adapter index, so a click on position 1 opens
			// circleList item 0.
			CirleList item = mAdapter.getItem(position - 1);
			Intent intent = new Intent(getActivity(), PostActivity.class);
			// The bean is passed as an Intent extra, which compiles only if CirleList is
			// Serializable or Parcelable.
			intent.putExtra("bean", item);
			startActivity(intent);

		}
	};

	/**
	 * Parses the "data" array into CirleList beans. Each forum object must hold all nine keys;
	 * getString throws on a missing key, which ends the loop in the catch and keeps the items
	 * added so far.
	 */
	private void jsonListResolve(String jsonStr) {
		System.out.println(jsonStr);
		// A fresh list replaces the old one, so an adapter built on the old list keeps showing it
		// until initList builds a new adapter.
		circleList = new ArrayList<CirleList>();
		try {
			JSONObject json = new JSONObject(jsonStr);
			JSONArray coJson = new JSONArray(json.getString("data"));
			for (int i = 0; i < coJson.length(); i++) {
				JSONObject object = coJson.getJSONObject(i);
				String id = object.getString("id");
				String forum_name = object.getString("forum_name");
				String forum_intro = object.getString("forum_intro");
				String forum_icon = object.getString("forum_icon");
				String posts_count = object.getString("posts_count");
				String posts_ppl_count = object.getString("posts_ppl_count");
				String status = object.getString("status");
				String create_time = object.getString("create_time");
				String update_time = object.getString("update_time");
				CirleList bean = new CirleList(id, forum_name, forum_intro,
						forum_icon, posts_count, posts_ppl_count, status,
						create_time, update_time);
				circleList.add(bean);
				mHandler.sendEmptyMessage(CIRCLE_FINISH);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refills urlS and appends to postid from the "data" array, then posts 33 so initImage runs.
	 * Any JSON error posts 35, which only hides the progress view.
	 */
	protected void jsonResolve(String jsonStr) {
		System.out.println("------------outMiao-------------" + jsonStr);
		urlS.clear();
		try {
			JSONObject json = new JSONObject(jsonStr);
			JSONArray arry = new JSONArray(json.getString("data"));
			for (int i = 0; i < arry.length(); i++) {
				JSONObject object = arry.getJSONObject(i);
				// "pics" and "post_id" are added in the same step, so a failure part-way through
				// one object leaves urlS and postid with different lengths.
				urlS.add(object.getString("pics"));
				postid.add(object.getString("post_id"));

			}
			mHandler.sendEmptyMessage(33);// 广告数据返回
		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(35);// 获取广告位数据失败
		}

	}

	private void initView() {
		initid();
		initActionBar();

	}

	/**
	 * Makes one placeholder ImageView per URL and then starts the remote image loads. The adapter
	 * and its dots are created only on the first call; later calls only notify, so the dot count
	 * stays at the first load's image count.
	 */
	private void initImage() {
		imageViews.clear();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		for (int i = 0; i < urlS.size(); i++) {
			ImageView iv = new ImageView(getActivity());
			iv.setLayoutParams(params);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageResource(R.drawable.empty_img);
			imageViews.add(iv);
		}
		if (pagerAdapter == null) {
			pagerAdapter = new ImageViewPagerAdapter2(imageViews, this, postid);
			imagePager.setAdapter(pagerAdapter);
			imagePager.setOnPageChangeListener(onPageChangeListener);
			setIndate();
		} else {
			pagerAdapter.notifyDataSetChanged();
		}
		for (int i = 0; i < urlS.size(); i++) {
			// An empty path keeps the empty_img placeholder. Any other path is appended to the pic
			// host and loaded into the ImageView at the same index.
			if (!urlS.get(i).isEmpty()) {
				mil.displayImage(AppShareDate.getPicHost(getActivity())
						+ urlS.get(i), imageViews.get(i),
						getDisplayImageOptions(R.drawable.empty_img),
						animateFirstListener); // 网络图片缓存
			}
		}
	}

	/**
	 * Each dot uses kaka_7_dip for width and height and kaka_10_dip as its right margin. Dot 0
	 * starts selected to match the pager's first page.
	 */
	private void setIndate() {
		indates = new ImageView[imageViews.size()];
		LinearLayout.LayoutParams indateParams = new LinearLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.kaka_7_dip),
				getResources().getDimensionPixelSize(R.dimen.kaka_7_dip));
		indateParams.setMargins(0, 0,
				getResources().getDimensionPixelSize(R.dimen.kaka_10_dip), 0);
		for (int i = 0; i < indates.length; i++) {
			indates[i] = new ImageView(getActivity());
			if (i == 0) {
				indates[i].setImageResource(R.drawable.guide_page_pagecontrol_sel);
			} else {
				indates[i].setImageResource(R.drawable.guide_page_pagecontrol_nor);
			}
			indates[i].setLayoutParams(indateParams);
			indate.addView(indates[i]);
		}

	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Storing the swiped-to page lets TimeTak continue from it. With three images, a swipe
			// to page 2 makes the next tick wrap to 0.
			curPos = position;
			for (int i = 0; i < indates.length; i++) {
				if (i == position) {
					indates[i]
							.setImageResource(R.drawable.guide_page_pagecontrol_sel);
				} else {
					indates[i]
							.setImageResource(R.drawable.guide_page_pagecontrol_nor);
				}
			}
		}
	};

	private void initActionBar() {
		tvTitle.setText("圈子");
		btnBack.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
	}

	private void initid() {
		progress = rootView.findViewById(R.id.progress);

		circleListView = (CricleLayoutListView) rootView
				.findViewById(R.id.lv_cricle);
		// The header is read from a static field of CricleLayoutListView, not from rootView; the
		// pager and dot row are looked up inside it.
		pub_mHeadRootView = CricleLayoutListView.pub_mHeadRootView;

		btnBack = rootView.findViewById(R.id.action_bar_back);
		btnSearch = rootView.findViewById(R.id.action_bar_search);
		tvTitle = (TextView) rootView.findViewById(R.id.action_bar_title);
		imagePager = (ViewPager) pub_mHeadRootView.findViewById(R.id.iv_vpager);
		indate = (LinearLayout) pub_mHeadRootView.findViewById(R.id.indate);
	}

	/**
	 * Loops until interrupted. Every 3000 ms it moves curPos on and wraps it to 0 at
	 * imageViews.size(); with 3 images the order is 0, 1, 2, 0. With no images curPos stays 0.
	 */
	public class TimeTak extends Thread implements Runnable {
		public void run() {
			super.run();
			while (true) {

				try {
					// onDestroyView's interrupt wakes this sleep with InterruptedException, and
					// the return then ends the thread.
					TimeTak.sleep(3000);
					curPos += 1;
					if (curPos >= imageViews.size()) {
						curPos = 0;
					}
					mHandler.sendEmptyMessage(CHANGE_TITLE_IV);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					return;
				}
			}

		}
	}

	/**
	 * Requests the API host plus "/index.php/Api/" plus str and reads the body line by line. On
	 * code 200 it posts the body as CIRCLE_HTTP_FINISH; any other code posts CIRCLE_HTTP_FAIL with
	 * a text message. An exception is only printed and posts nothing. The returned string is the
	 * body, or an empty string when nothing was read.
	 */
	public String get(String str, Handler mHandler) {
		String path = AppShareDate.getApiHost(getActivity())
				+ "/index.php/Api/" + str;
		System.out.println("------------outMiao------------- path=" + path);
		StringBuffer jsonStr = new StringBuffer();
		try {
			URL url = new URL(path);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// Only the read timeout is set; connecting uses the connection's default timeout.
			con.setReadTimeout(8000);
			if (con.getResponseCode() == 200) {
				InputStream is = con.getInputStream();
				BufferedReader br = new BufferedReader(
						new InputStreamReader(is));
				String line = "";
				while ((line = br.readLine()) != null) {
					// readLine drops line breaks, so each line gets "\n" back. JSON parsing
					// ignores this whitespace, including the trailing one.
					jsonStr.append(line + "\n");
				}
				Message msg = mHandler.obtainMessage();
				msg.what = CIRCLE_HTTP_FINISH;
				msg.obj = jsonStr.toString();
				mHandler.sendMessage(msg);
				is.close();
				br.close();
				con.disconnect();
			} else {
				Message msg = mHandler.obtainMessage();
				msg.what = CIRCLE_HTTP_FAIL;
				msg.obj = "网络访问连接失败";
				mHandler.sendMessage(msg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonStr.toString();
	}

}
