/*
 * Backs a two-level list of vaccines for the case with no baby selected. Each group name in groubs
 * is a key into dates, which holds that group's VaccBook rows. The list reads sizes from
 * getGroupCount and getChildrenCount, then builds headers with getGroupView and rows with
 * getChildView. Every group name must have an entry in dates, because the counts and the child
 * lookups use it without a null check. Each row shows the vaccine name, a dose counter whose
 * number part is coloured, and icons chosen from the type and is_replaceable fields.
 */
package com.veldaria.android.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaria.android.R;
import com.veldaria.android.bean.VaccBook;

import java.util.HashMap;
import java.util.List;

public class VaccBooNoBabyExpListAbapter extends BaseExpandableListAdapter {
	
	/**
	 * Group keys in display order; each one must also be a key in dates.
	 */
	private List<String> groubs;
	private HashMap<String, List<VaccBook>> dates;
	private LayoutInflater inflater;
	private Context mContext;
	class ViewHolder {
		TextView tvName;
		ImageView ivOne;
		ImageView ivTwo;
		ImageView ivThree;
		ImageView iv_fife;
	    TextView tvTotal;
	}
	/**
	 * Stores the caller's list and map references as given; the inflater comes from the same
	 * context.
	 */
	public VaccBooNoBabyExpListAbapter(Context mContext, List<String> groubs,
			HashMap<String, List<VaccBook>> dates) {
		super();
		this.mContext=mContext;
		this.groubs = groubs;
		this.dates = dates;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getGroupCount() {
		return groubs.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return dates.get(groubs.get(groupPosition)).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return groubs.get(groupPosition);
	}

	@Override
	public VaccBook getChild(int groupPosition, int childPosition) {
		return dates.get(groubs.get(groupPosition)).get(childPosition);
	}

	/**
	 * Ids are plain positions, which is why hasStableIds reports false.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new header is inflated on each call and convertView is not used. Group 0 is always
		// labelled "出生" whatever its key; the other groups show their key.
		View view=inflater.inflate(R.layout.item_groub_vacc_form, null);
		TextView tv=(TextView) view.findViewById(R.id.tv_groub);
		
		if(groupPosition==0){
			tv.setText("出生");
		}else{
			tv.setText(groubs.get(groupPosition));
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final VaccBook bean=dates.get(groubs.get(groupPosition)).get(childPosition);
				
		ViewHolder holder;
		// On the first inflation the child views are cached in a ViewHolder stored as the tag, so
		// a reused row gets them back without searching again.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_vacc_no_baby_book_lv, null);
			holder = new ViewHolder();
			holder.tvName=((TextView)convertView.findViewById(R.id.tv_vacc_name));
			holder.ivOne=((ImageView)convertView.findViewById(R.id.iv_one));
			holder.ivTwo=((ImageView)convertView.findViewById(R.id.iv_two));
			holder.ivThree=((ImageView)convertView.findViewById(R.id.iv_three));
			holder.tvTotal=((TextView)convertView.findViewById(R.id.tv_total));
			holder.iv_fife=((ImageView)convertView.findViewById(R.id.iv_fife));
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(bean.getName());
		// The span starts at index 3, just after the three-character prefix "剂次:", so only the
		// counter is coloured. For index 2 and total 4 the text is "剂次:2/4" and the span covers 3
		// to 7, which is "2/4".
		SpannableStringBuilder sb = new SpannableStringBuilder("剂次:"+bean.getIndex()+"/"+bean.getTotal());
		ForegroundColorSpan sp=new ForegroundColorSpan(mContext.getResources().getColor(R.color.lvse4DCEC9));
		sb.setSpan(sp, 3, sb.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tvTotal.setText(sb);
		// Both icons are set in each branch, so a reused row never keeps the previous row's icon.
		if(bean.getType().equals("1")){
			
			holder.ivOne.setVisibility(View.VISIBLE);
			holder.ivTwo.setVisibility(View.GONE);
		}else {
			holder.ivOne.setVisibility(View.GONE);
			holder.ivTwo.setVisibility(View.VISIBLE);
		}
		// is_replaceable "0" hides both markers, "1" shows only iv_fife, and any other value shows
		// only ivThree.
		if(bean.getIs_replaceable().equals("0")){
			holder.ivThree.setVisibility(View.GONE);
			holder.iv_fife.setVisibility(View.GONE);
		}else if(bean.getIs_replaceable().equals("1")){
			holder.ivThree.setVisibility(View.GONE);
			holder.iv_fife.setVisibility(View.VISIBLE);	
		}else{
			holder.ivThree.setVisibility(View.VISIBLE);
			holder.iv_fife.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}
	 
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
