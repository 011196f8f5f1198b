/*
 * Lists the user's own forum posts, showing title, forum name and date, with a delete button sized
 * to the row height inside a ListItemDelete. Delete sends a GET to Forum/delete_post from a new
 * thread. mHandler removes the post from the shared list only when the reply parses as JSON that
 * holds both flag and msg. A separate selection list is kept and exposed through setSel and
 * getSel.
 */
package com.veldaria.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldaria.android.BaseCurAdapter;
import com.veldaria.android.R;
import com.veldaria.android.bean.MyPost;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.view.ListItemDelete;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPostListViewAdapter extends BaseCurAdapter {
	/**
	 * dates is the caller's list, kept by reference. sel starts empty, is changed only by setSel,
	 * and is the same list that getSel hands out.
	 */
	private List<MyPost> dates, sel;

	public MyPostListViewAdapter(Context mContext, List<MyPost> dates) {
		super(mContext);
		this.dates = dates;
		sel = new ArrayList<MyPost>();
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	/** 删除完成 */
	public static final int DETELE_FINISH = 1;
	/** 删除失败 */
	public static final int DETELE_FAIL = 2;

	private MyPost curBean;

	@Override
	public MyPost getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the live list rather than a copy, so callers see later toggles.
	 */
	public List<MyPost> getSel() {
		return sel;
	}

	/**
	 * Toggles by equals: the post is added if absent and removed if present, and the list is
	 * redrawn either way. For example, two calls with the same post leave sel as it was.
	 */
	public void setSel(MyPost bean) {
		if (!sel.contains(bean)) {
			sel.add(bean);
		} else {
			sel.remove(bean);
		}
		MyPostListViewAdapter.this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final MyPost bean = getItem(position);
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_my_post_list_view, null);
			holder = new ViewHolder();
			holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
			holder.tvAbout = (TextView) view.findViewById(R.id.tv_about);
			holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
			holder.btnDelete = (TextView) view.findViewById(R.id.btn_detel);
			holder.rootView = (ListItemDelete) view.findViewById(R.id.root_view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		holder.rootView.setMoTo();
		// Unspecified specs give the row's natural height, which the delete button takes together
		// with a width from a dimension resource.
		view.measure(android.view.View.MeasureSpec.UNSPECIFIED, android.view.View.MeasureSpec.UNSPECIFIED);
		int VHeight = view.getMeasuredHeight();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				mContext.getResources().getDimensionPixelSize(R.dimen.kaka_60_dip), VHeight);
		holder.btnDelete.setLayoutParams(params);

		holder.tvContent.setText(bean.getTitle());
		holder.tvAbout.setText(bean.getForum_name());
		holder.tvTime.setText(bean.getCreate_date());
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						String path = "Forum/delete_post?post_id=" + bean.getId();
						// Assigned on the worker thread just before the request. It holds only the
						// last post whose delete was started.
						curBean = bean;
						HttpUtilConsult.get(path, mHandler, mContext);
					}
				}).start();
			}
		});

		return view;
	}

	class ViewHolder {
		ListItemDelete rootView;
		TextView tvContent;
		TextView tvAbout;
		TextView tvTime;
		TextView btnDelete;
	}

	/**
	 * Although declared after getView, this is a field initializer, so it is built when the
	 * adapter is constructed, on that thread's looper.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpUtilConsult.INTENT_DATE_FINISH: // 删除成功
				String str = (String) msg.obj;
				System.out.println(str);

				// Removal happens only after both keys are read. A reply missing flag or msg, or
				// text that is not JSON such as the network-failure message, throws JSONException
				// and leaves the row. The value of flag is never compared, so any reply holding
				// both keys removes the post.
				try {
					JSONObject jsonObject = new JSONObject(str);
					jsonObject.getString("flag");
					jsonObject.getString("msg");
					dates.remove(curBean);
					MyPostListViewAdapter.this.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

		}
	};
}
