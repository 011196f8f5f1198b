/*
 * List adapter over a fixed two-entry menu. Both the row text and getItem come from popTexts, so a
 * row's position maps directly to its label.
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
 * The fixed menu of MyBabyActivity's popup: row 0 adds a baby, row 1 deletes babies.
 */
public class PopTextListViewAdapter extends BaseAdapter {
	/**
	 * getItemId returns the position, so anything keyed by position follows this order, and
	 * reordering the entries swaps what each row stands for.
	 */
	private String[] popTexts = { "添加宝宝", "删除宝宝" };
	private LayoutInflater inflater;

	public PopTextListViewAdapter(Context mContext) {
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return popTexts.length;
	}

	@Override
	public String getItem(int position) {
		return popTexts[position];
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
		((TextView) convertView.findViewById(R.id.tv)).setText(popTexts[position]);
		return convertView;
	}

}
