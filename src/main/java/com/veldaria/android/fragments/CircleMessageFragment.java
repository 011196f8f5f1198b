/*
 * Lists forum-post messages one page at a time. onCreateView requests page 1 through
 * HttpUtilConsult on a worker thread, and the reply reaches cHandler, which passes it to
 * jsonResolve. The first successful load posts 33 to build the list view. Later pull-to-refresh
 * and load-more gestures set page and isRefresh or isLoad. jsonResolve then appends to dates,
 * clearing it first on a refresh, and ends the running gesture.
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
import com.veldaria.android.adapters.CircleMessageListViewAdapter;
import com.veldaria.android.bean.CricleMessage;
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

public class CircleMessageFragment extends BaseFragment {

	private static final int ONREFRESH = 987;
	private static final int ONLOADMORE = 789;
	private SingleLayoutListView messageListView;
	private CircleMessageListViewAdapter mAdapter;
	private View rootView;
	/**
	 * The adapter is built over this same list, and jsonResolve changes it in place, so
	 * notifyDataSetChanged is enough to show the new rows.
	 */
	private List<CricleMessage> dates;
	/**
	 * A 1-based page number sent as the p parameter. It is reset to 1 by onAttach and by refresh,
	 * raised by load more, and lowered again when that load fails.
	 */
	private int page = 1;
	private View progressView;
	private View emptyView;


	/**
	 * Message 6589 carries the JSON to parse and 33 builds the list on the first load. Message 35,
	 * a failure, hides the progress view or ends the running refresh or load more; a failed load
	 * more asks for the same page the next time.
	 */
	protected Handler cHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (msg.what == HttpUtilConsult.INTENT_DATE_FINISH) {
				String jsonStr = (String) msg.obj;
				jsonResolve(jsonStr);
			} else if (msg.what == HttpUtilConsult.INTENT_DATE_FINISH) {
			} else if (msg.what == 35) {
				progressView.setVisibility(View.GONE);
				if (isRefresh) {
					messageListView.onRefreshComplete();
					isRefresh = false;
				} else if (isLoad) {
					page--;
					messageListView.onLoadMoreComplete();
					isLoad = false;
				}
			} else if (msg.what == 33) {
				initListView();

			}
		};
	};

	/**
	 * Both flags are checked with isRefresh first, so a reply that arrives while both are set is
	 * handled as a refresh.
	 */
	private boolean isRefresh = false;

	private boolean isLoad = false;

	/**
	 * A "flag" of 0 counts as failure and posts 35. Any other value parses "data". For example,
	 * flag 1 with three items during a refresh clears dates, adds three beans, notifies the
	 * adapter and ends the refresh. A JSON error also posts 35.
	 */
	private void jsonResolve(String jsonStr) {
		System.out.println("------------outMiao-------------" + jsonStr);
		try {
			JSONObject json = new JSONObject(jsonStr);
			int code = json.getInt("flag");
			if (code != 0) {
				// The clear happens only after the flag has been checked, so a refresh the server
				// rejects keeps the old rows.
				if (isRefresh)
					dates.clear();
				JSONArray array = new JSONArray(json.getString("data"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					int id = object.getInt("id");
					String isread = object.getString("is_read");
					String comUserName = object.getString("replyer_nickname");

					String comUserContent = object.getString("post_title");
					String comDate = object.getString("create_date");
					String mainName = object.getString("post_id");
					String mainID = object.getString("type");
					// post_id is passed as the mainName argument and type as the mainID argument;
					// the remaining arguments are fixed values.
					CricleMessage bean = new CricleMessage(id, comUserName, "",
							comUserContent, comDate, -1, mainID, mainName, "", "",isread);
					dates.add(bean);
				}

				if (isRefresh) {
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
						messageListView.onRefreshComplete();
					}
					isRefresh = false;
				} else if (isLoad) {
					mAdapter.notifyDataSetChanged();
					messageListView.onLoadMoreComplete();
					isLoad = false;
				} else {
					System.out.println("------------outMiao-------------"
							+ dates.size());
					// On the first load the list is built in a later handler pass through message
					// 33, not here.
					cHandler.sendEmptyMessage(33);

				}
			} else {

				cHandler.sendEmptyMessage(35);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			cHandler.sendEmptyMessage(35);

		}
	}

	/**
	 * Each call creates a new adapter over dates and wires the refresh and load-more listeners,
	 * which reuse getNetDate with the page and flags set.
	 */
	private void initListView() {
		progressView.setVisibility(View.GONE);
		messageListView.setVisibility(View.VISIBLE);
		mAdapter = new CircleMessageListViewAdapter(getActivity(), dates);
		messageListView.setAdapter(mAdapter);
		messageListView
				.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// page is reset and isRefresh set before the request, so jsonResolve
						// clears dates when the reply arrives.
						page = 1;
						isRefresh = true;
						getNetDate();
					}
				});
		messageListView
				.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						page++;
						getNetDate();
						isLoad = true;
					}
				});
		messageListView.setCanLoadMore(true);
		messageListView.setCanRefresh(true);
		messageListView.setAutoLoadMore(true);

		messageListView.setMoveToFirstItemAfterRefresh(true);
		// The end view is a static field of SingleLayoutListView, so this shows the footer shared
		// through that class.
		SingleLayoutListView.mEndRootView_public.setVisibility(View.VISIBLE);

	}

	private void getNetDate() {
		// page is read when the path is built; page 3 gives "Message/message_forum_post_list?p=3".
		final String path = "Message/message_forum_post_list?p=" + page;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtilConsult.get(path, cHandler, getActivity());
			}
		}).start();

	}

	/**
	 * Sends a GET with the saved PHPSESSID cookie if one exists and reads a 200 body as UTF-8. It
	 * then posts that body to cHandler as INTENT_DATE_FINISH. Any other status posts nothing, and
	 * exceptions are only printed.
	 */
	public String get(String str, int type,Context mContext) {
		String path = AppShareDate.getApiHost(mContext)
				+ "/index.php/Api/" + str;
		System.out.println("------------outMiao------------- path=" + path);
		StringBuffer jsonStr = new StringBuffer();
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(path);
			String token = AppShareDate.getPHPSESSID(mContext);
			if (!TextUtils.isEmpty(token))
				get.setHeader("Cookie", "PHPSESSID=" + token);
			HttpResponse response = client.execute(get);
			// 读取服务器返回过来的json字符串数据
			if (response.getStatusLine().getStatusCode() == 200) {
				String json = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				CookieStore mCookieStore = client.getCookieStore();
				// The server's PHPSESSID is stored only when no session id was saved before, so
				// the first session cookie seen is the one kept.
				if (TextUtils.isEmpty(token)) {
					List<Cookie> cookies = mCookieStore.getCookies();
					for (int i = 0; i < cookies.size(); i++) {
						if ("PHPSESSID".equals(cookies.get(i).getName())) {
							String PHPSESSID = cookies.get(i).getValue();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_circle_message, null);
		dates = new ArrayList<CricleMessage>();
		initView();
		getNetDate();
		return rootView;
	}

	private void initView() {
		initID();
	}

	private void initID() {
		messageListView = (SingleLayoutListView) rootView
				.findViewById(R.id.lv_circle_message);
		progressView = rootView.findViewById(R.id.progress);
		emptyView = rootView.findViewById(R.id.empty_view);
		// AdapterView shows emptyView in place of the list whenever the adapter reports no items.
		messageListView.setEmptyView(emptyView);

	}

	@Override
	public void onAttach(Activity activity) {
		// Resetting page here makes a fragment that is attached again start from page 1.
		page = 1;
		super.onAttach(activity);
	}

}
