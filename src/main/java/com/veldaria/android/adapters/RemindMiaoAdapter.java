/*
 * Displays RemindMiaoBean items in adapter_remindmiao rows, reuses recycled rows through a
 * ViewHolder tag, and routes taps by type. Type "1" rows hide the arrow and do nothing on tap.
 * Type "2" opens KnowDetailNoticeActivity with from set to 1. Type "3" opens PostDetailActivity
 * with the jump id as postId.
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
import com.veldaria.android.activies.PostDetailActivity;
import com.veldaria.android.activies.RemindMiaoActivity;
import com.veldaria.android.bean.RemindMiaoBean;

import java.util.List;

public class RemindMiaoAdapter extends BaseCurAdapter {
	private List<RemindMiaoBean> dates;
	private RemindMiaoActivity activity;
	
	/**
	 * Holds the caller's list rather than a copy. It also stores mContext, which the tap handler
	 * needs to start activities.
	 */
	public RemindMiaoAdapter(Context mContext, List<RemindMiaoBean> dates) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RemindMiaoBean bean = getItem(position);
		ViewHolder holder;
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.adapter_remindmiao, null);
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
		
		holder.tv_miao_title.setText(bean.getTitle());
		holder.tv_miao_time.setText(bean.getCreate_date());
		holder.tv_miao_content.setText(bean.getContent());
		
		// getType must not return null. Types "2" and "3" both show the arrow because tapping
		// either one opens a detail screen.
		if(bean.getType().equals("1")){
			holder.imv_into.setVisibility(View.GONE);
		}else if(bean.getType().equals("2")){
			holder.imv_into.setVisibility(View.VISIBLE);
		}else if(bean.getType().equals("3")){
			holder.imv_into.setVisibility(View.VISIBLE);
		}
		
		
		// Replaced on every bind, so a recycled row follows its current item. The jump id carries
		// the target: jummp_id for notices and postId for posts. For example, type "3" with jump
		// id "42" opens post "42".
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bean.getType().equals("2")){
					Intent intent = new Intent(mContext, KnowDetailNoticeActivity.class)
					.putExtra("jummp_id", bean.getJump_id())
					.putExtra("from", 1)
					.putExtra("id", bean.getId());
					mContext.startActivity(intent);
				}else if(bean.getType().equals("3")){
					Intent intent = new Intent(mContext, PostDetailActivity.class)
					.putExtra("postId", bean.getJump_id());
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
