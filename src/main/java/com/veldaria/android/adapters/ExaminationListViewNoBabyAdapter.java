/*
 * Binds each Examination to a two-text row, recycling rows through a ViewHolder.
 */
package com.veldaria.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldaria.android.BaseCurAdapter;
import com.veldaria.android.R;
import com.veldaria.android.bean.Examination;

import java.util.List;

/**
 * The common check-up plan shown when no baby is linked. Only num and day_strings are set on these
 * items, so a row shows just those; taps are handled by ExaminationFormActivity.
 */
public class ExaminationListViewNoBabyAdapter extends BaseCurAdapter {

	private List<Examination> dates;

	public ExaminationListViewNoBabyAdapter(Context mContext, List<Examination> dates) {
		super(mContext);
		this.dates = dates;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Examination getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are inserted before them.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Examination bean = getItem(position);
		ViewHolder holder;
		// Inflated once per row that is first shown and tagged with its holder. Recycled rows
		// reuse it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_examination_form_lv, null);
			holder = new ViewHolder();
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// num comes from the item, not from the row position. For example, num 3 gives 宝宝第3次体检
		// wherever the row sits in the list.
		holder.tvNum.setText("宝宝第" + bean.getNum() + "次体检");
		// day_strings is shown exactly as it arrives.
		holder.tvTime.setText(bean.getDay_strings());
		return convertView;
	}

	class ViewHolder {
		TextView tvNum;
		TextView tvTime;
	}

}
