/*
 * Lists the user's collected forum posts. Each row shows title, forum name and date inside a
 * ListItemDelete, with a delete button sized to the row's height. Tapping delete sends a
 * remove-collect request from a new thread. The reply comes back to mHandler, which drops the
 * remembered curBean from the shared list and redraws.
 */
package com.veldaria.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldaria.android.BaseCurAdapter;
import com.veldaria.android.R;
import com.veldaria.android.bean.MyCollect;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.view.ListItemDelete;

import java.util.List;

public class MyCollectListViewAdapter extends BaseCurAdapter {

	/**
	 * The constructor fills this field, and getView inflates rows through it.
	 */
	private LayoutInflater inflater;
	
	/**
	 * The caller's list is kept by reference, so the handler's removal also changes the caller's
	 * list.
	 */
	private List<MyCollect> dates;
	
	public MyCollectListViewAdapter(Context mContext,
			List<MyCollect> dates) {
		super(mContext);
		this.dates = dates;
		inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return dates.size();
	}

	/**删除完成*/
	public static final int DETELE_FINISH = 1;
	/**删除失败*/
	public static final int DETELE_FAIL = 2;
	
	/**
	 * The last collected post whose delete was started, assigned on the worker thread and removed
	 * by the handler when any reply arrives.
	 */
	private MyCollect curBean;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Removes the row on code 6589 without reading the reply body, unless the request
			// failed.
			case HttpUtilConsult.INTENT_DATE_FINISH: // 删除成功
				if ("网络访问连接失败".equals(msg.obj)) {
					break;
				}
				// remove(Object) does nothing if curBean is no longer in the list, so a repeated
				// reply leaves the list as it is.
				dates.remove(curBean);
				MyCollectListViewAdapter.this.notifyDataSetChanged();
				break;
			}
		}
	};
	
	@Override
	public MyCollect getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final MyCollect bean = getItem(position);
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_my_collect_list_view, null);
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
		
		// Measures the row with unspecified specs so that getMeasuredHeight gives its natural
		// height. The delete button takes that height and a width from a dimension resource.
		view.measure(android.view.View.MeasureSpec.UNSPECIFIED, android.view.View.MeasureSpec.UNSPECIFIED);
		holder.rootView.setMoTo();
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
						// The post's id goes into the query string of the relative path handed to
						// HttpUtilConsult.get.
						String path = "Forum/remove_collect?post_id="+bean.getForum_post_id();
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
}
