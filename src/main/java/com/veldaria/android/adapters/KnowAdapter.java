/*
 * List adapter that shows each Know as an icon and a title, reusing rows through a ViewHolder kept
 * in the row's tag. inflater, mil, animateFirstListener and mContext come from BaseCurAdapter. The
 * list is held, not copied, so changes show after notifyDataSetChanged.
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
import com.veldaria.android.bean.Know;
import com.veldaria.android.tool.AppShareDate;

import java.util.List;

/**
 * Knowledge categories: the icon from the picture host and the title. Taps are handled by
 * KnowLedgeActivity.
 */
public class KnowAdapter extends BaseCurAdapter {
	private List<Know> dates;

	public KnowAdapter(Context mContext, List<Know> dates) {
		super(mContext);
		this.dates = dates;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Know getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Know bean = getItem(position);
		ViewHolder holder;
		// Only a fresh row looks its views up; recycled rows take them from the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.item_know, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) view.findViewById(R.id.iv);
			holder.tv = (TextView) view.findViewById(R.id.tv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A null or empty icon skips the load; otherwise the URL is the pic host followed by the
		// icon path.
		if (!TextUtils.isEmpty(bean.getIcon())) {
			mil.displayImage(AppShareDate.getPicHost(mContext) + bean.getIcon(), holder.iv,
					animateFirstListener);
		}
		holder.tv.setText(bean.getTitle());
		return view;
	}

	class ViewHolder {
		ImageView iv;
		TextView tv;
	}
}
