/*
 * Binds a list of consultation questions to rows that each show the question text, a reply-status
 * image and a relative time. Recycled rows are reused through a ViewHolder stored in the tag.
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
import com.veldaria.android.bean.Consult;
import com.veldaria.android.tool.MathAge;

import java.util.List;

public class ConsultListViewAdapter extends BaseAdapter {

	private List<Consult> dates;
	private LayoutInflater inflater;
	private Context mContext;
	
	public ConsultListViewAdapter(Context mContext,List<Consult> dates){
		this.dates = dates;
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Consult getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Consult bean = getItem(position);
		ViewHolder holder = null;
		
		if(view==null){
			view = inflater.inflate(R.layout.item_consult_list_view, null);
			holder = new ViewHolder();
			holder.tvContent = (TextView) view.findViewById(R.id.tv_title);
			holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
			holder.ivReply = (ImageView) view.findViewById(R.id.iv_reply);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		holder.tvContent.setText(bean.getContent());
		// Only an isReply value of 1 selects the replied image; any other number selects the other
		// image.
		if(bean.getIsReply()==1){
			holder.ivReply.setImageResource(R.drawable.zaixianzixun_bg2);
		}else{
			holder.ivReply.setImageResource(R.drawable.zaixianzixun_bg1);
		}
		
		// The time text comes from MathAge.getCountTimeForStr. It is given the creation time
		// converted with Long.valueOf together with the bean's preformatted time string.
		holder.tvTime.setText(MathAge.getCountTimeForStr(Long.valueOf(bean.getCreateTime()), bean.getCreateTimeString()));
		return view;
	}
	
	
	class ViewHolder {
		TextView tvContent;
		TextView tvTime;
		ImageView ivReply;
	}

}
