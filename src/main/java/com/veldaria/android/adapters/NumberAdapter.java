/*
 * List adapter for a page picker with pageCount rows, where row positions start at zero and page
 * numbers start at one.
 */
package com.veldaria.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldaria.android.R;

/**
 * Page picker of PostDetailActivity: row i stands for reply page i + 1.
 */
public class NumberAdapter extends BaseAdapter {
	private int pageCount;
	private LayoutInflater inflater;

	public NumberAdapter(int pageCount, Context mContext) {
		this.pageCount = pageCount;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Integer getItem(int position) {
		// Position 0 gives page 1, so with a pageCount of 4 the items are 1 to 4; a pageCount of 0
		// gives an empty list.
		return position + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pop_lv, null);
		}
		((TextView) convertView.findViewById(R.id.tv)).setText("第" + (position + 1) + "页");
		return convertView;
	}

}
