/*
 * List adapter that shows VaccSerPlace rows with a thumbnail, a name and an address, reusing rows
 * through a ViewHolder stored in the row tag. The text fields are set on every bind. The image is
 * first set to a placeholder and then loaded from the pic host joined with the thumb path, when a
 * thumb is present.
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
import com.veldaria.android.bean.VaccSerPlace;
import com.veldaria.android.tool.AppShareDate;

import java.util.List;

/**
 * Vaccination points of the city: thumbnail, name and address. The list passed in is held, not
 * copied, so appended pages show after notifyDataSetChanged.
 */
public class VaccSerPlaceAdapter extends BaseCurAdapter {
	private List<VaccSerPlace> dates;

	public VaccSerPlaceAdapter(Context mContext, List<VaccSerPlace> dates) {
		super(mContext);
		this.dates = dates;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public VaccSerPlace getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VaccSerPlace bean = getItem(position);
		ViewHolder holder;
		// Only a new row pays for the findViewById lookups; the holder keeps them for reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_vacc_ser_place_lv, null);
			holder = new ViewHolder();
			holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_item_vaccinate_service);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_vaccinate_service);
			holder.tvPlace = (TextView) convertView.findViewById(R.id.tv_place);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(bean.getName());
		holder.tvPlace.setText(bean.getPlace());
		// A recycled row keeps the previous image until the new one loads, so reset it first.
		holder.ivImg.setImageResource(R.drawable.empty_img);
		// Places without a thumb keep the placeholder, including those built with the centre
		// constructor, where thumb is null.
		if (!TextUtils.isEmpty(bean.getThumb())) {
			mil.displayImage(AppShareDate.getPicHost(mContext) + bean.getThumb(),
					holder.ivImg, animateFirstListener);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivImg;
		TextView tvName;
		TextView tvPlace;
	}

}
