/*
 * Backs a grid of SongList items with item_song_gv cells and reuses recycled views through a
 * ViewHolder tag. No item field is written to the views, so every cell shows the layout exactly as
 * inflated.
 */
package com.veldaria.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldaria.android.R;
import com.veldaria.android.bean.SongList;

import java.util.List;

public class SongGridViewAdapter extends BaseAdapter{
	private List<SongList> dates;
	private Context mContext;
	private LayoutInflater inflater;
	
	public SongGridViewAdapter(Context mContext, List<SongList> dates) {
		// Four new SongList objects are appended to the list passed in before it is stored. The
		// caller's list therefore grows by four, and an empty list yields four cells.
		dates.add(new SongList());
		dates.add(new SongList());
		dates.add(new SongList());
		dates.add(new SongList());
		this.dates = dates;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public SongList getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SongList bean = getItem(position);
		View view;
		ViewHolder holder;
		if(convertView == null){
			view = inflater.inflate(R.layout.item_song_gv, null);
			holder = new ViewHolder();
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Whether inflated or reused, the view is returned without any item data written to it.
		return view;
	}
	
	class ViewHolder{
		TextView tvConTextView,tvBabyAge,tvTime,tvContent;
	}
}
