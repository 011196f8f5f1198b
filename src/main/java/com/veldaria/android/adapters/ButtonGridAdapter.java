/*
 * Builds a grid of shortcut buttons from a fixed set of labels, showing only those switched on in
 * the "ADD_BTN" preferences, with a final add button that is always present. The constructor loads
 * one drawable per label, keyed by the label text, and then calls changeDate to fill the visible
 * list. Each cell looks up its icon by its title in that map.
 */
package com.veldaria.android.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaria.android.BaseCurAdapter;
import com.veldaria.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ButtonGridAdapter extends BaseCurAdapter {

	/**
	 * The order of this array sets the order of the enabled buttons. Each entry is also used as a
	 * preference key and as a key in imgs.
	 */
	private String[] labels = new String[] { "知识库", "在线咨询", "接种服务", "体检提醒" };
	private List<String> dates = new ArrayList<String>();
	private HashMap<String,Drawable> imgs = new HashMap<String,Drawable>();
	/**
	 * Holds one int per label, where 1 means show and any other value means hide. The default is
	 * 0, so a label that was never stored stays hidden.
	 */
	private SharedPreferences sp;
	
	public ButtonGridAdapter(Context mContext) {
		super(mContext);
		imgs.put("知识库", mContext.getResources().getDrawable(R.drawable.selector_vaccine_knowledg));
		imgs.put("在线咨询", mContext.getResources().getDrawable(R.drawable.btn_online_vaccinate));
		imgs.put("接种服务", mContext.getResources().getDrawable(R.drawable.selector_vaccination_service));
		imgs.put("体检提醒", mContext.getResources().getDrawable(R.drawable.selector_exmination));
		imgs.put("添加", mContext.getResources().getDrawable(R.drawable.selector_function_add));
		sp = mContext.getSharedPreferences("ADD_BTN", Context.MODE_PRIVATE);  
		changeDate(); 
	}

	// Shows only the buttons enabled in preferences, followed by the "add" button
	public void changeDate(){
		// Rebuilds the list from scratch, so calling it again is safe. For example, if only the
		// second and fourth keys are 1, the list becomes [second, fourth, add] and getCount
		// returns 3.
		dates.clear();
		for(int i=0;i<labels.length;i++){
			if(sp.getInt(labels[i], 0)==1){
				dates.add(labels[i]);
			}
		}
		dates.add("添加");
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public String getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String title = dates.get(position);
		// Inflates a new cell on every call and does not use convertView; the icon is found by
		// looking up the cell's title in imgs.
		View v = inflater.inflate(R.layout.item_btn_gv, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_title);
		ImageView iv = (ImageView) v.findViewById(R.id.iv_ico);
		
		tv.setText(title);
		iv.setImageDrawable(imgs.get(title));
		
		return v;
	}

}
