/*
 * Shows the replies to one consultation question as a vertical stack of inflated rows. After the
 * activity is created, getNetDate fetches the reply list on a worker thread for the host
 * activity's qID. The listener's finish clears the container, hides the progress view, and then
 * lets jsonResolve turn each reply into a row. Parsing never touches the container directly: it
 * queues rows and image loads to mHandler as ADD_VIEW and ADD_IMG messages, and each image's URL
 * travels in the ImageView's tag. addImage appends a greyed row for a local file path.
 */
package com.veldaria.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldaria.android.BaseFragment;
import com.veldaria.android.R;
import com.veldaria.android.activies.ConsultDetailActivity;
import com.veldaria.android.activies.ImageActivity;
import com.veldaria.android.bean.ConsultReply;
import com.veldaria.android.inter.NetWorkListener;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtilConsult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultButtonFragment extends BaseFragment {
	private ConsultDetailActivity activity;
	private View rootView;
	/**
	 * Codes for mHandler: ADD_VIEW carries a row View to append to viewOne, and ADD_IMG carries an
	 * ImageView whose tag holds the URL to load.
	 */
	private static final int ADD_VIEW = 653;
	private static final int ADD_IMG = 654;
	private LinearLayout viewOne;
	private View progress;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (ADD_VIEW == msg.what) {
				View childView = (View) msg.obj;
				viewOne.addView(childView);
			} else if (ADD_IMG == msg.what) {
				ImageView iv = (ImageView) msg.obj;

				// An empty or missing tag skips loading. Any exception from the load is caught, so
				// one bad URL does not stop later rows.
				String path = (String) iv.getTag();
				try {
					if (!TextUtils.isEmpty(path)) {
						mil.displayImage(path, iv);
					}
				} catch (Exception e) {
					System.out.println("URL问题");
				}
			}
		};
	};
	private NetWorkListener netWorkListener = new NetWorkListener() {

		@Override
		public void finish(String jsonStr) {
			System.out.println(jsonStr);
			// This clear is posted before jsonResolve queues any ADD_VIEW message. When both run
			// on the main queue, old rows are removed first and a repeated fetch does not
			// duplicate them.
			progress.post(new Runnable() {
				
				@Override
				public void run() {
					viewOne.removeAllViews();
					progress.setVisibility(View.GONE);
					viewOne.setVisibility(View.VISIBLE);

				}
			});
			jsonResolve(jsonStr);
		}

		@Override
		public void error(String jsonStr) {
			System.out.println(jsonStr);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater
				.inflate(R.layout.fragment_consult_detail_reply, null);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any other host throws ClassCastException here. The reference supplies qID for each
		// request and the inflater context for rows.
		this.activity = (ConsultDetailActivity) activity;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initid();
		getNetDate();
	}

	public void getNetDate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// qID is read when the thread runs, not when getNetDate is called.
				String str = ("Question/replylist?question_id=" + activity.qID);
				HttpUtilConsult.get(str, netWorkListener, getActivity());
			}
		}).start();
	}

	private void initid() {
		progress = getView().findViewById(R.id.progress_consult);
		viewOne = (LinearLayout) getView().findViewById(R.id.view_one);
	}

	/**
	 * Synchronous GET with an eight-second read timeout. On status 200 each line is appended with
	 * a newline and the body is passed to finish before the streams close. Other codes pass a
	 * fixed failure text to finish, not to error. It returns the body, or an empty string for a
	 * non-200 status or a printed exception.
	 */
	public static String get(String str, NetWorkListener netWorkListener) {
		String path = HttpUtilConsult.api + str;
		StringBuffer jsonStr = new StringBuffer();
		try {
			URL url = new URL(path);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(8000);
			// 请求返回码:
			if (con.getResponseCode() == 200) {

				InputStream inputStream = con.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream));
				while (true) {
					String line = br.readLine();
					if (line == null) {
						break;
					}
					jsonStr.append(line + "\n");
				}
				netWorkListener.finish(jsonStr.toString());
				inputStream.close();
				br.close();
				con.disconnect();
			} else {

				netWorkListener.finish("网络访问失败!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonStr.toString();

	}

	private void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		View childView = null;
		try {
			JSONObject json = new JSONObject(jsonStr);
			// data holds the reply array as a string. A missing field or key throws JSONException
			// and ends the loop, so rows queued before the failure stay and later ones are
			// dropped.
			JSONArray array = new JSONArray(json.getString("data"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				int id = object.getInt("id");
				int question_id = object.getInt("question_id");
				int type = object.getInt("type");
				String content = object.getString("content");
				String pics = object.getString("pics");
				String thumb = object.getString("thumb");
				String createTime = object.getString("create_time");
				String createTimeString = object
						.getString("create_time_string");
				final ConsultReply bean = new ConsultReply(id, question_id,
						type, content, pics, thumb, createTime,
						createTimeString);
				// Type 1 uses the time-and-text row; every other type uses the row that can show
				// an image instead of text.
				if (type == 1) {
					childView = LayoutInflater.from(activity).inflate(
							getResources().getLayout(
									R.layout.include_reply_ly_two), null);
					initChildViewTwo(childView, bean);
				} else {
					childView = LayoutInflater.from(activity).inflate(
							getResources().getLayout(R.layout.include_reply_ly),
							null);
					initChildViewOne(childView, bean);
				}
				if (null != childView) {
					Message msg = mHandler.obtainMessage();
					msg.what = ADD_VIEW;
					msg.obj = childView;
					mHandler.sendMessage(msg);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initChildViewOne(View childView, final ConsultReply bean) {
		TextView tv = (TextView) childView.findViewById(R.id.tv_content);
		TextView tv_time_reply = (TextView) childView
				.findViewById(R.id.tv_time_reply);
		final ImageView iv = (ImageView) childView.findViewById(R.id.iv_reply);
		tv_time_reply.setText(bean.getCreateTimeString());

		// A reply without pics shows its content; one with pics shows only the thumbnail.
		if (TextUtils.isEmpty(bean.getPics())) {
			tv.setText(bean.getContent());
			tv.setVisibility(View.VISIBLE);
			iv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.GONE);
			iv.setVisibility(View.VISIBLE);

			Message msg = mHandler.obtainMessage();
			// The tag must be set before the message is sent, because the handler reads the URL
			// from it.
			iv.setTag(AppShareDate.getApiHost(getActivity())+bean.getThumb());
			msg.what = ADD_IMG;
			msg.obj = iv;
			mHandler.sendMessage(msg);
		}
		// A click opens the full pics image, not the thumbnail. The listener is set even when the
		// image is hidden.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent().setClass(getActivity(),
						ImageActivity.class).putExtra("url", bean.getPics())
						.putExtra("from", 1));
			}
		});
	}

	private void initChildViewTwo(View childView, ConsultReply bean) {
		TextView tvTime = (TextView) childView.findViewById(R.id.tv_time_top); // 回复时间
		TextView tvContent = (TextView) childView
				.findViewById(R.id.tv_content);
		tvTime.setText(bean.getCreateTimeString());
		tvContent.setText(bean.getContent());
	}

	public void addImage(String path) {
		View childView = LayoutInflater.from(activity).inflate(
				getResources().getLayout(R.layout.include_reply_ly), null);
		TextView tv_time_reply = (TextView) childView
				.findViewById(R.id.tv_time_reply);
		TextView tv = (TextView) childView.findViewById(R.id.tv_content);
		ImageView iv = (ImageView) childView.findViewById(R.id.iv_reply);
		iv.setColorFilter(getResources().getColor(R.color.huise), PorterDuff.Mode.DST_ATOP);
		iv.setVisibility(View.VISIBLE);
		iv.setTag("file:///" + path);
		tv.setVisibility(View.GONE);
		tv_time_reply.setVisibility(View.GONE);

		Message msg = mHandler.obtainMessage();
		msg.what = ADD_IMG;
		msg.obj = iv;
		mHandler.sendMessage(msg);
		viewOne.addView(childView);
	}
}
