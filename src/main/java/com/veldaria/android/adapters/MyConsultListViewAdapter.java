/*
 * Shows the user's online consultation questions. Each row holds the content, a relative time, an
 * icon marking whether the question has a reply, and a delete button sized to the row height.
 * Delete posts question_id to Question/delquestion from a new thread. mHandler then removes
 * curBean from the shared list and redraws before it parses the reply JSON.
 */
package com.veldaria.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldaria.android.BaseCurAdapter;
import com.veldaria.android.R;
import com.veldaria.android.bean.MyConsult;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.tool.MathAge;
import com.veldaria.android.view.ListItemDelete;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyConsultListViewAdapter extends BaseCurAdapter {
	/**
	 * The caller's list is kept by reference, so the handler's removal also shrinks the caller's
	 * list.
	 */
	private List<MyConsult> dates;
	/**
	 * Unlike the other adapters' current item, this is assigned on the main thread when delete is
	 * tapped, before the worker starts. The handler removes it when any reply arrives.
	 */
	private MyConsult curBean;

	public MyConsultListViewAdapter(Context mContext, List<MyConsult> dates) {
		super(mContext);
		this.dates = dates;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The row is removed before the reply is parsed, so it goes whatever the JSON holds,
			// unless the request failed. flag and msg are read and discarded; a missing key or
			// invalid JSON only prints a stack trace.
			case HttpUtilConsult.INTENT_DATE_FINISH: // 删除成功
				String str = (String) msg.obj;
				// The raw reply, including the network-failure text, is printed to standard output
				// before it is checked.
				System.out.println(str);
				if ("网络访问连接失败".equals(str)) {
					break;
				}

				// remove(Object) does nothing if curBean is already gone, so a repeated reply
				// changes nothing.
				dates.remove(curBean);
				MyConsultListViewAdapter.this.notifyDataSetChanged();

				try {
					JSONObject jsonObject = new JSONObject(str);
					jsonObject.getString("flag");
					jsonObject.getString("msg");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public MyConsult getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final MyConsult bean = getItem(position);
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_my_consult_list_view, null);
			holder = new ViewHolder();
			holder.tvContent = (TextView) view.findViewById(R.id.tv_title);
			holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
			holder.ivReply = (ImageView) view.findViewById(R.id.iv_reply);
			holder.btnDelete = view.findViewById(R.id.btn_detel);
			holder.rootView = (ListItemDelete) view.findViewById(R.id.root_view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.tvContent.setText(bean.getContent());
		// Both the numeric creation time and its string form go to MathAge.getCountTimeForStr,
		// which builds the displayed time text.
		holder.tvTime.setText(MathAge.getCountTimeForStr(
				Long.valueOf(bean.getCreateTime()), bean.getCreateTimeString()));
		// A reply value of 1 shows the bg2 icon; any other value shows bg1.
		if (Integer.valueOf(bean.getReply()) == 1) {
			holder.ivReply.setImageResource(R.drawable.zaixianzixun_bg2);
		} else {
			holder.ivReply.setImageResource(R.drawable.zaixianzixun_bg1);
		}

		// Measures the row with unspecified specs so the delete button can take the row's natural
		// height, with a width from a dimension resource.
		view.measure(android.view.View.MeasureSpec.UNSPECIFIED, android.view.View.MeasureSpec.UNSPECIFIED);
		holder.rootView.setMoTo();
		int VHeight = view.getMeasuredHeight();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				mContext.getResources().getDimensionPixelSize(R.dimen.kaka_60_dip), VHeight);
		holder.btnDelete.setLayoutParams(params);

		holder.btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 在线咨询的询问主键是：question_id
				curBean = bean;
				new Thread(new Runnable() {
					@Override
					public void run() {
						List<NameValuePair> parames = new ArrayList<NameValuePair>();
						// The id is concatenated with an empty string, so it is sent as its text
						// whatever its type.
						parames.add(new BasicNameValuePair("question_id", bean.getId() + ""));
						// Sent as a POST form parameter rather than as a GET query string; the
						// reply still reaches mHandler.
						HttpUtilConsult.post(parames, "Question/delquestion", mHandler, mContext);
					}
				}).start();
			}
		});
		return view;
	}

	class ViewHolder {
		ListItemDelete rootView;

		TextView tvContent;
		TextView tvTime;
		ImageView ivReply;
		View btnDelete;
	}
}
