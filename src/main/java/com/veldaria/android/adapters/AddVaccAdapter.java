/*
 * Binds a list of vaccine entries to rows, reusing recycled rows through a ViewHolder that caches
 * their child views. Each row shows the vaccine name, the child's name with an age worked out from
 * the birth value, the add time, and two icons picked from string flags.
 */
package com.veldaria.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaria.android.R;
import com.veldaria.android.bean.VaccAdd;
import com.veldaria.android.tool.MathAge;

import java.util.List;

public class AddVaccAdapter extends BaseAdapter {

	private List<VaccAdd> dates;
	private LayoutInflater inflater;
	private Context mContext;
	
	/**
	 * Keeps the caller's list as given rather than copying it, so later changes to that list show
	 * up once the caller calls notifyDataSetChanged.
	 */
	public AddVaccAdapter(Context mContext,List<VaccAdd> dates){
		this.dates = dates;
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public VaccAdd getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		VaccAdd bean = getItem(position);
		ViewHolder holder = null;
		
		// A null view means no recycled row is available, so the layout is inflated and its
		// children are looked up once and stored in the tag; a recycled row gets its holder back
		// from the tag.
		if(view==null){
			view = inflater.inflate(R.layout.item_vacc_add, null);
			holder = new ViewHolder();
			holder.tvVaccName = (TextView) view.findViewById(R.id.tv_vacc_name);
			holder.tvNameAge = (TextView) view.findViewById(R.id.tv_babyName_and_age);
			holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
			holder.isAdd = (ImageView) view.findViewById(R.id.iv_add);
			holder.isFree = (ImageView) view.findViewById(R.id.iv_free);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		holder.tvVaccName.setText(bean.geteName());
		// The name and the age are joined with a single space; the age text comes from
		// MathAge.getAge applied to the stored birth value.
		holder.tvNameAge.setText(bean.getBbName()+" "+MathAge.getAge(bean.getBbBorn()));
		holder.tvTime.setText(bean.getAddTime());
		// Only the exact string "1" selects the add icon; any other non-null value selects the
		// cancel icon. The free flag below follows the same rule.
		if(bean.getIsAdd().equals("1")){
			holder.isAdd.setImageResource(R.drawable.ico_focus_add);
		}else{
			holder.isAdd.setImageResource(R.drawable.ico_focus_cancel);
		}
		if(bean.getFree().equals("1")){
			holder.isFree.setImageResource(R.drawable.tag_4);
		}else{
			holder.isFree.setImageResource(R.drawable.tag_6);
		}
			
		return view;
	}
	
	
	class ViewHolder {
		TextView tvVaccName;
		TextView tvNameAge;
		TextView tvTime;
		ImageView isAdd;
		ImageView isFree;
	}

}
