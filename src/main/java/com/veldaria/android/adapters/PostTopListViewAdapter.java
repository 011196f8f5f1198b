/*
 * Lists post titles in item_post_top_lv rows, with the title as the only field bound, and reuses
 * recycled rows through a ViewHolder in the view tag.
 */
package com.veldaria.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldaria.android.R;
import com.veldaria.android.bean.PostList;

import java.util.List;

/**
 * Extends BaseAdapter directly, so it builds its own LayoutInflater instead of using
 * BaseCurAdapter.
 */
public class PostTopListViewAdapter extends BaseAdapter{
	private List<PostList> dates;
	private LayoutInflater inflater;
	
	public PostTopListViewAdapter(Context mContext, List<PostList> dates) {
		this.dates = dates;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public PostList getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PostList bean = getItem(position);
		ViewHolder holder;
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.item_post_top_lv, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_post_up_title);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Set on every bind, so a reused row shows the current item's title.
		holder.tvTitle.setText(bean.getTitle());
		return view;
	}

	class ViewHolder {
		TextView tvTitle;
	}
}
