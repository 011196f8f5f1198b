/*
 * Lists vaccination reminders, one VaccRemind per row, on top of BaseCurAdapter. BaseCurAdapter
 * supplies the inflater, the image loader mil, getDisplayImageOptions and animateFirstListener
 * used here. getView reuses rows through a ViewHolder. It fills in the baby's avatar and name, the
 * reminder message, the planned date and weekday, and the send time. It also shows a label only
 * when is_delay is "0".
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
import com.veldaria.android.bean.VaccRemind;
import com.veldaria.android.tool.AppShareDate;

import java.util.List;

public class VaccRemindListViewAdapter extends BaseCurAdapter {

	/**
	 * Kept by reference as passed in; getCount and getItem read it directly, and item ids are its
	 * positions.
	 */
	private List<VaccRemind> dates;
	private Context mContext;

	class ViewHolder {
		ImageView ivHead;
		TextView tvName;
		TextView tvVaccName;
		TextView tvDate;
		TextView tvSendTime;
		TextView tvIsRead;
		TextView tvVaccNum;
		TextView tvDateForDate;
	}

	public VaccRemindListViewAdapter(Context context, List<VaccRemind> dates) {
		super(context);
		this.dates = dates;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public VaccRemind getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VaccRemind bean = getItem(position);
		ViewHolder holder;
		// ViewHolder pattern: child views are looked up once on inflation and fetched back from
		// the tag when a row is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_vacc_remind, null);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) convertView
					.findViewById(R.id.iv_baby_head);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_baby_name);
			holder.tvVaccName = (TextView) convertView
					.findViewById(R.id.tv_vacc_name);
			holder.tvVaccNum = (TextView) convertView
					.findViewById(R.id.tv_vacc_num);
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_vacc_date);
			holder.tvDateForDate = (TextView) convertView
					.findViewById(R.id.tv_vacc_date_for_date);
			holder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_send_date);
			holder.tvIsRead = (TextView) convertView
					.findViewById(R.id.tv_is_read);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// is_delay "0" shows tvIsRead and any other value hides it. Both branches set it, so a
		// reused row does not keep the previous row's state.
		if(bean.getIs_delay().equals("0")){
			holder.tvIsRead.setVisibility(View.VISIBLE);
		}else {
			holder.tvIsRead.setVisibility(View.GONE);
		}
		// The image URL is the picture host followed by the avatar path. No load starts when the
		// path is null or empty; a reused row then drops its load and shows the default avatar.
		if (!TextUtils.isEmpty(bean.getBaby_avatar()))
			mil.displayImage(AppShareDate.getPicHost(mContext)
					+ bean.getBaby_avatar(), holder.ivHead,
					getDisplayImageOptions(R.drawable.user_avatar_small),
					animateFirstListener);
		else {
			mil.cancelDisplayTask(holder.ivHead);
			holder.ivHead.setImageResource(R.drawable.user_avatar_small);
		}
		// Every text field is set on each bind, so a recycled row shows only this reminder's
		// values.
		holder.tvName.setText(bean.getBaby_name());
		holder.tvVaccName.setText(bean.getMessage());
		holder.tvDate.setText(bean.getPlanned_yimiao_date());
		holder.tvSendTime.setText(bean.getCreate_date());
		holder.tvDateForDate.setText(bean.getPlanned_yimiao_weekday());
		return convertView;
	}

}
