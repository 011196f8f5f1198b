/*
 * Binds a list of forum circles to rows, reusing recycled rows through a ViewHolder stored in each
 * row's tag. Each row shows the forum name, the post count and the participant count, each behind
 * a label styled in one color resource, and an icon loaded asynchronously. The inflater, the
 * context, the image loader and its display options and listener all come from BaseCurAdapter.
 */
package com.veldaria.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaria.android.BaseCurAdapter;
import com.veldaria.android.R;
import com.veldaria.android.bean.CirleList;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.TextColorUtil;

import java.util.List;

public class CircleListAdapter extends BaseCurAdapter {

	private List<CirleList> dates;
	
	/**
	 * The given list is kept as a reference, so the caller must call notifyDataSetChanged after
	 * changing it.
	 */
	public CircleListAdapter(Context mContext,List<CirleList> dates){
		super(mContext);
		this.dates =dates;
	}
	
	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public CirleList getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CirleList bean = dates.get(position);
		ViewHolder holder = null;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_main_circle_list, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.postNum = (TextView) convertView.findViewById(R.id.tv_post_num);
			holder.partakeNum = (TextView) convertView.findViewById(R.id.tv_partake_num);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			convertView.setTag(holder);
		}else{
			holder =  (ViewHolder) convertView.getTag();
		}
		
		holder.title.setText(bean.getForum_name());
		// Passes each label prefix, the count from the bean and the resolved color to
		// TextColorUtil.setTextColor, and the returned text is set on the row. The participant
		// line below works the same way.
		holder.postNum.setText(TextColorUtil.setTextColor("发贴数:", bean.getPosts_count(), mContext.getResources().getColor(R.color.jinseCB622B)));
		holder.partakeNum.setText(TextColorUtil.setTextColor("参与人数:", bean.getPosts_ppl_count(), mContext.getResources().getColor(R.color.jinseCB622B)));
		// The icon path stored in the bean is relative, so the picture host from AppShareDate is
		// put in front of it. No load is started when the path is null or empty.
		if(!TextUtils.isEmpty(bean.getForum_icon())){
			mil.displayImage(AppShareDate.getPicHost(mContext)+bean.getForum_icon(), holder.ivHead, getDisplayImageOptions(R.drawable.ico_vaccine_knowledge_nor), animateFirstListener);
		}
		
		
		return convertView;
	}
	
	class ViewHolder {
		TextView title;
		TextView postNum;
		TextView partakeNum;
		ImageView ivHead;
	}
}
