/*
 * Binds each AddSerPlace to a recycled row through a ViewHolder. Each row's choose text gets its
 * own click handler, which ends the hosting activity with that place as the result.
 */
package com.veldaria.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldaria.android.BaseCurAdapter;
import com.veldaria.android.R;
import com.veldaria.android.bean.AddSerPlace;

import java.util.List;

/**
 * Lists the vaccination points of a county with their distance. The "choose" button of a row
 * returns the point to AddBabyActivity / EditBabyActivity as result 701 with "ser_id" and
 * "ser_name"; a tap elsewhere on the row is handled by the activity.
 */
public class AddBabyChangeAdapter extends BaseCurAdapter {
	private List<AddSerPlace> dates;

	public AddBabyChangeAdapter(Context mContext, List<AddSerPlace> dates) {
		super(mContext);
		this.dates = dates;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public AddSerPlace getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so that the click listener created below captures the place of this binding.
		final AddSerPlace bean = getItem(position);
		ViewHolder holder;
		View view;
		if (convertView == null) {
			// Inflated without a parent, so the root's layout parameters from the XML are not
			// applied.
			view = inflater.inflate(R.layout.item_add_change_vacc_place, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) view.findViewById(R.id.tv_name);
			holder.tvPlace = (TextView) view.findViewById(R.id.tv_place);
			holder.tvDistance = (TextView) view.findViewById(R.id.tv_distance);
			holder.txvChoice = (TextView) view.findViewById(R.id.txv_choice_place);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		holder.tvName.setText(bean.getName());
		holder.tvPlace.setText(bean.getPlace());
		holder.tvDistance.setText(bean.getDistance());
		// A new listener is set on every bind and replaces the one from the row's earlier
		// position, so a recycled row never returns an old place.
		holder.txvChoice.setOnClickListener(new View.OnClickListener() {

			// mContext must be the Activity that hosts the list, because it is cast here to set
			// the result and finish. An application context would throw ClassCastException.
			@Override
			public void onClick(View v) {
				// ser_id is stored as the baby's vacc_service_id.
				Intent intent = new Intent().putExtra("ser_id", bean.getId())
						.putExtra("ser_name", bean.getName());
				((Activity) mContext).setResult(701, intent);
				((Activity) mContext).finish();
			}
		});
		return view;
	}

	/**
	 * Caches the four text views so that findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		private TextView tvName, tvPlace, tvDistance, txvChoice;
	}
}
