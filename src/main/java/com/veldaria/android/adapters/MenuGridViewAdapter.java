/*
 * Fills a grid with menu titles, inflating a new cell on every getView call and ignoring
 * convertView; a state of 1 gives the title the shenzishe background colour and any other state
 * huise.
 */
package com.veldaria.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldaria.android.BaseCurAdapter;
import com.veldaria.android.R;
import com.veldaria.android.bean.Menu;

import java.util.List;

public class MenuGridViewAdapter extends BaseCurAdapter {

	private List<Menu> dates;

	/**
	 * The list is kept by reference, and getCount and getView read it on each call.
	 */
	public MenuGridViewAdapter(List<Menu> dates, Context mContext) {
		super(mContext);
		this.dates = dates;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Menu getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_menu, null);
		Menu menu = dates.get(position);
		TextView tv = (TextView) view.findViewById(R.id.tv_title);
		if(menu.getState()==1){
			tv.setBackgroundResource(R.color.shenzishe);
		}else{
			tv.setBackgroundResource(R.color.huise);
		}
		tv.setText(menu.getTitle());
		return view;
	}

}
