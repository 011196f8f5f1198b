/*
 * Backs a list of Song items with item_song_lv rows and reuses recycled views through a ViewHolder
 * tag. getView writes no item data, so each row shows the inflated layout unchanged.
 */
package com.veldaria.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldaria.android.R;
import com.veldaria.android.bean.Song;

import java.util.List;

public class SongListViewAdapter extends BaseAdapter{
	private List<Song> dates;
	private Context mContext;
	private LayoutInflater inflater;
	
	public SongListViewAdapter(Context mContext, List<Song> dates) {
		// Seven new Song objects are added to the caller's own list before it is kept. That list
		// therefore grows by seven, and an empty list shows seven rows.
		dates.add(new Song());
		dates.add(new Song());
		dates.add(new Song());
		dates.add(new Song());
		dates.add(new Song());
		dates.add(new Song());
		dates.add(new Song());
		this.dates = dates;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Song getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift if the list is changed later.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Song bean = getItem(position);
		View view;
		ViewHolder holder;
		if(convertView == null){
			view = inflater.inflate(R.layout.item_song_lv, null);
			holder = new ViewHolder();
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		return view;
	}
	
	class ViewHolder{
		TextView tvConTextView,tvBabyAge,tvTime,tvContent;
	}
}
