/*
 * Shows a paged, pull-to-refresh list of question messages. onCreateView starts a worker-thread
 * fetch of page 1, and the response reaches cHandler, which calls jsonResolve on the handler's
 * thread. jsonResolve appends entries to the shared dates list. The isRefresh and isLoad flags
 * then decide whether to notify the existing adapter or, on the first load, to build the list
 * through message 33. The refresh and load-more listeners change pageIndex and set a flag before
 * the next fetch, and message 35 undoes that state after a parse failure.
 */
package com.veldaria.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldaria.android.BaseFragment;
import com.veldaria.android.R;
import com.veldaria.android.adapters.ConsultMessageListViewAdapter;
import com.veldaria.android.bean.ConsultMessage;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.view.SingleLayoutListView;

import java.util.ArrayList;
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

public class ConsultMessageFragment extends BaseFragment {

	private View rootView;
	/**
	 * Page sent with the next fetch; it is reset to 1 on attach and on refresh.
	 */
	private int pageIndex = 1;
	private List<ConsultMessage> dates;
	private SingleLayoutListView lv;
	private ConsultMessageListViewAdapter mAdapter;
	private static final int ONREFRESH = 987;
	private static final int ONLOADMORE = 789;
	/**
	 * Message 6589 carries a response body, and 33 builds the list after the first load. Message
	 * 35, sent on a parse failure, hides the progress view or ends the running refresh or load
	 * more; a failed load more asks for the same page the next time.
	 */
	protected Handler cHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == HttpUtilConsult.INTENT_DATE_FINISH) {
				String jsonStr = (String) msg.obj;
				jsonResolve(jsonStr);
			} else if (msg.what == 35) {
				progressView.setVisibility(View.GONE);
				if (isRefresh) {
					lv.onRefreshComplete();
					isRefresh = false;
				} else if (isLoad) {
					pageIndex--;
					lv.onLoadMoreComplete();
					isLoad = false;
				}
			} else if (msg.what == 33) {
				initListView();
			}
		};
	};
	private View progressView;
	private boolean isRefresh = false;
	private boolean isLoad = false;
	private View emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_consult_message, null);
		// The adapter is handed this same list, so changes show after notifyDataSetChanged.
		dates = new ArrayList<ConsultMessage>();
		initView();
		getNetDate();
		return rootView;
	}

	private void initView() {
		initID();
	}

	private void initID() {
		lv = (SingleLayoutListView) rootView
				.findViewById(R.id.lv_consult_message);
		progressView = rootView.findViewById(R.id.progress);
		emptyView = rootView.findViewById(R.id.empty_view);
		lv.setEmptyView(emptyView);
	}

	private void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		try {
			JSONObject json = new JSONObject(jsonStr);
			JSONArray array = new JSONArray(json.getString("data"));
			// 刷新时替换旧数据
			if (isRefresh) {
				// A refresh fetched page 1 again, so old entries are dropped; otherwise new
				// entries follow the old ones.
				dates.clear();
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				int uid = object.getInt("uid");
				int id = object.getInt("question_id");
				String sendname = object.getString("vacc_service_center_name");
				String content = object.getString("question_content");// 问题内容
				String isRead = object.getString("is_read");
				String creaTime = object.getString("create_date");
				ConsultMessage bean = new ConsultMessage(id, uid, sendname,
						content, isRead, creaTime);
				dates.add(bean);
			}

			// Without an adapter the list has not been built, so a refresh only clears the flag.
			if (isRefresh) {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				} 
				isRefresh = false;
			} else if (isLoad) {
				mAdapter.notifyDataSetChanged();
				lv.onLoadMoreComplete();
				isLoad = false;
			} else {
				System.out.println("------------outMiao-------------"
						+ dates.size());
				cHandler.sendEmptyMessage(33);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			cHandler.sendEmptyMessage(35);
		}
	}

	private void initListView() {
		progressView.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
		mAdapter = new ConsultMessageListViewAdapter(getActivity(), dates);
		lv.setAdapter(mAdapter);
		// 下拉刷新
		lv.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				isRefresh = true;
				getNetDate();
			}
		});
		// 上拉加载
		lv.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Example: from page 2, load more requests page 3. isLoad is set just after the
				// thread starts. The response is handled only when cHandler's queue runs, so if
				// this listener runs on that same thread, isLoad is already true by then.
				pageIndex++;
				getNetDate();
				isLoad = true;
			}
		});
		lv.setCanLoadMore(true); // 设置支持上拉
		lv.setCanRefresh(true); // 设置支持下拉
		lv.setAutoLoadMore(true); // 设置自动加载更多(滑到底部)
		lv.setMoveToFirstItemAfterRefresh(true); // 刷新完成后，回到第一项
		// The footer is shown through a static field of SingleLayoutListView.
		SingleLayoutListView.mEndRootView_public.setVisibility(View.VISIBLE);
	}

	private void getNetDate() {
		final String path = "Message/message_question_list?p=" + pageIndex;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtilConsult.get(path, cHandler, getActivity());
			}
		}).start();
	}

	/**
	 * Synchronous GET against getApiHost plus /index.php/Api/ plus str, sending any stored
	 * PHPSESSID as a cookie. On status 200 the UTF-8 body goes to cHandler as INTENT_DATE_FINISH.
	 * If no session was stored yet, the PHPSESSID cookie from the response is saved. Other codes
	 * and exceptions send nothing. jsonStr is never appended to, so the return is always empty.
	 */
	public String get(String str, final int TYPE, Context mContext) {
		String path = AppShareDate.getApiHost(mContext) + "/index.php/Api/"
				+ str;
		System.out.println("------------outMiao------------- path=" + path);
		StringBuffer jsonStr = new StringBuffer();
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(path);

			String token = AppShareDate.getPHPSESSID(mContext);
			if (!TextUtils.isEmpty(token)) { // 请求添加cookie
				get.setHeader("Cookie", "PHPSESSID=" + token);
			}
			HttpResponse response = client.execute(get);
			// 请求返回码:
			if (response.getStatusLine().getStatusCode() == 200) {

				final String json = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				// 取cookie
				CookieStore mCookieStore = client.getCookieStore();
				if (TextUtils.isEmpty(token)) { // 是否存过cookie
					List<Cookie> cookies = mCookieStore.getCookies();
					for (int i = 0; i < cookies.size(); i++) {
						if ("PHPSESSID".equals(cookies.get(i).getName())) {
							String PHPSESSID = cookies.get(i).getValue(); // PHPSESSID的值
							AppShareDate.setPHPSESSID(mContext, PHPSESSID);
							break;
						}
					}
				}
				Message msg = cHandler.obtainMessage();
				msg.what = HttpUtilConsult.INTENT_DATE_FINISH;
				msg.obj = json;
				cHandler.sendMessage(msg);

			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return jsonStr.toString();
	}

	@Override
	public void onAttach(Activity activity) {
		// Reset before super, so a fragment attached again starts from the first page.
		pageIndex = 1;
		super.onAttach(activity);
	}
}
