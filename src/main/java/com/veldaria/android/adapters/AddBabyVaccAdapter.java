/*
 * Binds each HomeListAdd to a recycled row that shows the name and dose position, a tag chosen by
 * type, and a check image chosen by is_done.
 */
package com.veldaria.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaria.android.BaseCurAdapter;
import com.veldaria.android.R;
import com.veldaria.android.bean.HomeListAdd;
import com.veldaria.android.inter.ChangeTextListener;

import java.util.List;

/**
 * Lists a new baby's vaccines with a tick for the doses already given. Taps are handled by
 * WriteVaccActivity. The caller's list is held by reference, so reloads only need a notify.
 */
public class AddBabyVaccAdapter extends BaseCurAdapter {
	private List<HomeListAdd> dates;

	/**
	 * The listener is accepted for the caller's sake; no row here changes any text.
	 */
	public AddBabyVaccAdapter(Context mContext, List<HomeListAdd> dates,
			ChangeTextListener listener) {
		super(mContext);
		this.dates = dates;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public HomeListAdd getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		HomeListAdd bean = getItem(position);
		ViewHolder holder;
		// A null view means there is no row to recycle, so one is inflated and its holder stored
		// as the tag. Otherwise the stored tag is read back.
		if (view == null) {
			view = inflater.inflate(R.layout.item_add_baby_vacc, null);
			holder = new ViewHolder();
			holder.tvContent = (TextView) view.findViewById(R.id.tv_name);
			holder.ivType = (ImageView) view.findViewById(R.id.iv_type);
			holder.ivCheck = (ImageView) view.findViewById(R.id.iv_check);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Reads as name(第index/total剂). For example, index 2 and total 3 give name(第2/3剂).
		holder.tvContent.setText(bean.getName() + "(第" + bean.getIndex() + "/"
				+ bean.getTotal() + "剂)");
		// A type of "1" shows tag_1 and any other value shows tag_2. getType and getIs_done must
		// not return null, because equals is called on them.
		if (bean.getType().equals("1")) {
			holder.ivType.setImageResource(R.drawable.tag_1);
		} else {
			holder.ivType.setImageResource(R.drawable.tag_2);
		}
		// "1" means given; every other state shows an empty box.
		if (bean.getIs_done().equals("1")) {
			holder.ivCheck.setImageResource(R.drawable.option_box_sel);
		} else {
			holder.ivCheck.setImageResource(R.drawable.radio_green);
		}
		return view;
	}

	/**
	 * Holds the three views found at inflation, so rebinding a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView tvContent;
		ImageView ivType;
		ImageView ivCheck;
	}
}
