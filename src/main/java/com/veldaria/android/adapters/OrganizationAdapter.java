/*
 * Feeds RemindMiaoBean items into adapter_remindorganization rows and reuses recycled rows through
 * a ViewHolder kept in the view tag. getView fills in the title, date and content. It shows the
 * arrow icon only for type "2". It also attaches a tap handler that opens KnowDetailNoticeActivity
 * for type "2" items, with from set to 2.
 */
package com.veldaria.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaria.android.BaseCurAdapter;
import com.veldaria.android.R;
import com.veldaria.android.activies.KnowDetailNoticeActivity;
import com.veldaria.android.activies.RemindMiaoActivity;
import com.veldaria.android.bean.RemindMiaoBean;

import java.util.List;

public class OrganizationAdapter extends BaseCurAdapter {
	private List<RemindMiaoBean> dates;
	private RemindMiaoActivity activity;
	
	/**
	 * Keeps the caller's list itself, not a copy, so edits to it appear after a data-set change.
	 * mContext is also stored because the tap handler starts activities from it.
	 */
	public OrganizationAdapter(Context mContext, List<RemindMiaoBean> dates) {
		super(mContext);
		this.dates = dates;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public RemindMiaoBean getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RemindMiaoBean bean = getItem(position);
		ViewHolder holder;
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.adapter_remindorganization, null);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) view.findViewById(R.id.iv_baby_head);
			holder.tv_miao_title = (TextView) view.findViewById(R.id.tv_miao_title);
			holder.tv_miao_time = (TextView) view.findViewById(R.id.tv_miao_time);
			holder.tv_miao_content = (TextView) view
					.findViewById(R.id.tv_miao_content);
			holder.imv_into = (ImageView) view.findViewById(R.id.imv_into);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		// getType must not return null, because equals is called on it here and again inside the
		// tap handler.
		if(bean.getType().equals("1")){
			holder.imv_into.setVisibility(View.GONE);
		}else if(bean.getType().equals("2")){
			holder.imv_into.setVisibility(View.VISIBLE);
		}
		holder.tv_miao_title.setText(bean.getTitle());
		holder.tv_miao_time.setText(bean.getCreate_date());
		holder.tv_miao_content.setText(bean.getContent());
		
		// A new listener replaces the old one on every bind, so a recycled row always acts on the
		// item now shown in it. Rows of other types accept the tap and do nothing.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bean.getType().equals("2")){
					Intent intent = new Intent(mContext, KnowDetailNoticeActivity.class)
					.putExtra("jummp_id", bean.getJump_id())
					.putExtra("from", 2)
					.putExtra("id", bean.getId());
					mContext.startActivity(intent);
				}
				
			}
		});
			

		return view;
	}

	class ViewHolder {
		private ImageView ivHead;
		private TextView tv_miao_title, tv_miao_time, tv_miao_content;
		private ImageView imv_into;
	}

}
