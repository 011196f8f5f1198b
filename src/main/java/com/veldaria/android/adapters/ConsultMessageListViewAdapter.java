/*
 * Lists reply notifications for the user's consultations. Each row holds an HTML sentence made of
 * the sender's name, fixed grey phrases and the quoted reply text, a time, and an unread marker.
 * Tapping a row opens ConsultDetailActivity with the question's ID and its content as the title.
 * The base adapter supplies the context and inflater fields that the constructor sets again.
 */
package com.veldaria.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldaria.android.BaseCurAdapter;
import com.veldaria.android.R;
import com.veldaria.android.activies.ConsultDetailActivity;
import com.veldaria.android.bean.ConsultMessage;

import java.util.List;

public class ConsultMessageListViewAdapter extends BaseCurAdapter {

	private List<ConsultMessage> dates;

	public ConsultMessageListViewAdapter(Context mContext,
			List<ConsultMessage> dates) {
		super(mContext);
		this.dates = dates;
		// Reassigns the inherited context and inflater from the given context after the superclass
		// constructor has run.
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public ConsultMessage getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ConsultMessage bean = getItem(position);
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_consultmessage,
					null);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.isRead = (TextView) convertView.findViewById(R.id.tv_is_read);
			holder.tv_sendname = (TextView) convertView.findViewById(R.id.tv_sendname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String str1 = "<font color='#C8CACB'>" + "在您咨询的" + "</font>";
		String str2 = "<font color='#C8CACB'>" + "中回复了您" + "</font>";
		holder.tv_sendname.setText(Html.fromHtml(bean.getSendName() + str1
				+ "\"" + bean.getContent() + "\"" + str2));
		holder.tvTime.setText(bean.getCreaTime());
		// Only the string "1" hides the unread marker; every other value shows it.
		if (bean.getIsRead().equals("1")) {
			holder.isRead.setVisibility(View.GONE);
		} else {
			holder.isRead.setVisibility(View.VISIBLE);
		}
		// The listener is replaced on each bind and captures the final bean. The numeric ID is
		// sent as a String under "question_id", and the content is sent as "title".
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ConsultDetailActivity.class)
				.putExtra("question_id", String.valueOf(bean.getId()))
				.putExtra("title", bean.getContent());
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView tvTime;
		TextView tv_sendname;
		TextView isRead;
	}

}
