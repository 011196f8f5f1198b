/*
 * Binds a list of ServiceNotice beans to list rows. getCount and getItem read straight from the
 * list given to the constructor. getView inflates item_vacc_notice only for a new row and keeps
 * its four views in a ViewHolder stored as the row's tag. Each bind sets the title and time, shows
 * the imv_notice marker only when the type is "1", and loads the thumb through the mil loader.
 */
package com.veldaria.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaria.android.BaseCurAdapter;
import com.veldaria.android.R;
import com.veldaria.android.bean.ServiceNotice;
import com.veldaria.android.tool.AppShareDate;

import java.util.List;

public class VaccSerNoticeAdapter extends BaseCurAdapter {
	/**
	 * The caller's list is kept by reference, not copied, so size and items always reflect that
	 * list's current contents.
	 */
	private List<ServiceNotice> date;

	public VaccSerNoticeAdapter(Context mContext, List<ServiceNotice> date) {
		super(mContext);
		this.date = date;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return date.size();
	}

	@Override
	public ServiceNotice getItem(int position) {
		return date.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ServiceNotice bean = getItem(position);
		ViewHolder holder;
		// Only a new row is inflated and looked up; a recycled row reuses the holder from its tag,
		// so every view below must be set on each call or the old item's values remain.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_vacc_notice, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ivImg = (ImageView) convertView
					.findViewById(R.id.iv_notice);
			holder.imv_notice = (ImageView) convertView.findViewById(R.id.imv_notice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches set visibility because a recycled row may still show the previous item's
		// marker; getType() must be non-null for equals to be called.
		if(bean.getType().equals("1")){
			holder.imv_notice.setVisibility(View.VISIBLE);
		}else {
			holder.imv_notice.setVisibility(View.GONE);
		}
		holder.tvTitle.setText(bean.getTitle());
		holder.tvTime.setText(bean.getCreate_date());

		// A null or empty thumb skips loading, and a reused row then shows the empty picture. The
		// thumb path is appended to the picture host.
		if (!TextUtils.isEmpty(bean.getThumb())) {
			mil.displayImage(AppShareDate.getPicHost(mContext) + bean.getThumb(),
					holder.ivImg, animateFirstListener);
		} else {
			mil.cancelDisplayTask(holder.ivImg);
			holder.ivImg.setImageResource(R.drawable.empty_img);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvTime;
		ImageView ivImg;
		ImageView imv_notice;
	}

}
