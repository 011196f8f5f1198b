/*
 * Lists reply notifications for forum posts. Each row shows the replier's avatar, a sentence built
 * as HTML from the replier's name, fixed grey phrases and the quoted reply text, the reply date,
 * and an unread marker. Tapping a row opens PostDetailActivity for the related post. Rows are
 * reused through a ViewHolder kept in the view tag.
 */
package com.veldaria.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaria.android.BaseCurAdapter;
import com.veldaria.android.R;
import com.veldaria.android.activies.PostDetailActivity;
import com.veldaria.android.bean.CricleMessage;

import java.util.List;

public class CircleMessageListViewAdapter extends BaseCurAdapter {

	private List<CricleMessage> dates;
	private Context mContext;

	public CircleMessageListViewAdapter(Context mContext,
			List<CricleMessage> dates) {
		super(mContext);
		this.dates = dates;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public CricleMessage getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Declared final so that the click listener below can capture it.
		final CricleMessage bean = getItem(position);
		ViewHolder holder = null;

		if (view == null) {
			view = inflater.inflate(R.layout.item_circle_message_lv, null);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) view.findViewById(R.id.iv_head);
			holder.tv_sendname = (TextView) view.findViewById(R.id.tv_sendname);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_is_read = (TextView) view.findViewById(R.id.tv_is_read);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// The avatar URL is used as it is, with no host prefix. It is loaded only when it is not
		// empty.
		if (!TextUtils.isEmpty(bean.getComUserImageURL())) {
			mil.displayImage(bean.getComUserImageURL(), holder.ivHead,
					getDisplayImageOptions(R.drawable.empty_img),
					animateFirstListener);
		}
		Log.e("miao", "isread:" + bean.getIsread());
		String str1 = "<font color='#C8CACB'>" + "在帖子" + "</font>";
		String str3 = "<font color='#C8CACB'>" + "在回帖" + "</font>";
		String str2 = "<font color='#C8CACB'>" + "中回复了您" + "</font>";
		// A main ID of exactly "1" selects the phrase for a post; any other value selects the
		// phrase for a reply. Both versions end with the same grey closing phrase, and the user
		// text is inserted into the HTML as it is.
		if (bean.getMainID().equals("1")) {
			holder.tv_sendname.setText(Html.fromHtml(bean.getComUserName()
					+ str1 + "\"" + bean.getComUserContent() + "\"" + str2));
		} else{
			holder.tv_sendname.setText(Html.fromHtml(bean.getComUserName()
					+ str3 + "\"" + bean.getComUserContent() + "\"" + str2));
		}
		holder.tv_time.setText(bean.getComDate());
		
		// "1" hides the unread marker and "0" shows it. Any other value leaves the marker's
		// visibility as it was, which on a recycled row is the previous row's state.
		if (bean.getIsread().equals("1")) {
			holder.tv_is_read.setVisibility(View.GONE);
		} else if (bean.getIsread().equals("0")) {
			holder.tv_is_read.setVisibility(View.VISIBLE);
		}

		// A new listener is set on every bind, replacing the one from the row's earlier use, so a
		// tap always opens the bean currently shown. The main name value is passed as the "postId"
		// extra.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PostDetailActivity.class)
						.putExtra("postId", bean.getMainName());
				mContext.startActivity(intent);
			}
		});

		return view;
	}

	class ViewHolder {
		ImageView ivHead;
		TextView tv_sendname;
		TextView tv_time;
		TextView tv_is_read;
	}

}
