/*
 * Lists knowledge articles, each row showing a thumbnail, a title and the content text, with child
 * views cached in a ViewHolder for recycled rows. Thumbnails are loaded from the picture host from
 * AppShareDate plus the article's thumb path, through mil.displayImage.
 */
package com.veldaria.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaria.android.BaseCurAdapter;
import com.veldaria.android.R;
import com.veldaria.android.bean.KnowLeage;
import com.veldaria.android.tool.AppShareDate;

import java.util.List;

public class KnoLeageListLvAdapter extends BaseCurAdapter {

	private List<KnowLeage> dates;
	private Context mContext;

	public KnoLeageListLvAdapter(Context mContext, List<KnowLeage> dates) {
		super(mContext);
		this.dates = dates;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public KnowLeage getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		KnowLeage bean = getItem(position);
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_knowleage_list, null);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) view.findViewById(R.id.iv_head);
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// An empty or null thumb skips loading and leaves ivHead with whatever the reused row view
		// showed before.
		if (!TextUtils.isEmpty(bean.getThumb())) {
			mil.displayImage(AppShareDate.getPicHost(mContext)+bean.getThumb(), holder.ivHead,
					animateFirstListener);
		}
		holder.tvTitle.setText(bean.getTitle());
		holder.tvContent.setText(bean.getContent());
		return view;
	}

	class ViewHolder {
		ImageView ivHead;
		TextView tvTitle;
		TextView tvContent;
	}
}
