/*
 * Renders a list of baby checkup records, one row per Examination, and lets the user toggle a
 * record's status from its radio icon. getView picks the colours, the icons and a suffix on the
 * date from the record's exam_status. A click on the radio sends a status change through
 * HttpUtilConsult on a new thread, using the hosting ExaminationFormActivity for the network
 * listener and for a refresh flag.
 */
package com.veldaria.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaria.android.BaseCurAdapter;
import com.veldaria.android.R;
import com.veldaria.android.activies.ExaminationFormActivity;
import com.veldaria.android.bean.Examination;
import com.veldaria.android.tool.HttpUtilConsult;

import java.util.List;

public class ExaminationListViewAdapter extends BaseCurAdapter {

	/**
	 * Held by reference; getCount, getItem and getView read it directly, so a caller that edits it
	 * must then call setDateChanged.
	 */
	private List<Examination> dates;
	private ExaminationFormActivity activity;
	private Examination nextExam;

	public ExaminationListViewAdapter(Context mContext, List<Examination> dates,ExaminationFormActivity activity) {
		super(mContext);
		this.mContext = mContext;
		this.dates = dates;
		this.activity = activity;
	}

	/**
	 * Only asks the list to redraw; the list passed to the constructor must already hold the new
	 * records.
	 */
	public void setDateChanged() {
			notifyDataSetChanged();
	}
	public Examination getBean(){
		return nextExam;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Examination getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Examination bean = dates.get(position);
		ViewHolder holder;
		// A new row inflates the layout and caches its six child views in a ViewHolder tag; a
		// recycled row reuses that tag, so findViewById runs once per row view.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_examination_list_view, null);
			holder = new ViewHolder();
			holder.tvNum = (TextView)convertView.findViewById(R.id.tv_num);
			holder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
			holder.tvExamTime = (TextView)convertView.findViewById(R.id.tv_exam_time);
			holder.ivRadio = (ImageView) convertView.findViewById(R.id.radio);
			holder.ivClock = (ImageView) convertView.findViewById(R.id.clock);
			holder.line = (TextView) convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// exam_status must be non-null because equals is called on it. "1" shows the record in
		// grey with the checked radio, "2" in gold with "(已逾期)" after the date, "3" in green with
		// the divider line shown and "(将开始)" after the date, and any other value in grey with the
		// grey radio. Each branch sets every view the holder keeps, so a recycled row carries
		// nothing over from the record it showed before.
		if (bean.getExam_status().equals("1")) {
			holder.line.setVisibility(View.INVISIBLE);
			holder.tvNum.setText("宝宝第" + bean.getNum() + "次体检");
			holder.tvTime.setText(bean.getDay_strings());
			holder.tvExamTime.setText(bean.getExam_date());
			holder.tvNum.setTextColor(mContext.getResources().getColor(R.color.huise));
			holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.huise));
			holder.tvExamTime.setTextColor(mContext.getResources().getColor(R.color.huise));
			holder.ivClock.setImageResource(R.drawable.clock_hui);
			holder.ivRadio.setImageResource(R.drawable.radio_yes);
		}else if(bean.getExam_status().equals("2")){
			holder.line.setVisibility(View.INVISIBLE);
			holder.tvNum.setText("宝宝第" + bean.getNum() + "次体检");
			holder.tvTime.setText(bean.getDay_strings());
			holder.tvExamTime.setText(bean.getExam_date()+" (已逾期)");
			holder.tvNum.setTextColor(mContext.getResources().getColor(R.color.jinseFFD272));
			holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.jinseFFD272));
			holder.tvExamTime.setTextColor(mContext.getResources().getColor(R.color.jinseFFD272));
			holder.ivClock.setImageResource(R.drawable.clock_yellow);
			holder.ivRadio.setImageResource(R.drawable.radio_hui);
		}else if(bean.getExam_status().equals("3")){
			holder.line.setVisibility(View.VISIBLE);
			holder.ivRadio.setImageResource(R.drawable.radio_green);
			holder.tvNum.setText("宝宝第" + bean.getNum() + "次体检");
			holder.tvTime.setText(bean.getDay_strings());
			holder.tvExamTime.setText(bean.getExam_date()+" (将开始)");
			holder.tvNum.setTextColor(mContext.getResources().getColor(R.color.lvse));
			holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.lvse));
			holder.tvExamTime.setTextColor(mContext.getResources().getColor(R.color.lvse));
			holder.ivClock.setImageResource(R.drawable.clock_green);
		}else{
			holder.line.setVisibility(View.INVISIBLE);
			holder.ivRadio.setImageResource(R.drawable.radio_hui);
			holder.tvNum.setText("宝宝第" + bean.getNum() + "次体检");
			holder.tvTime.setText(bean.getDay_strings());
			holder.tvExamTime.setText(bean.getExam_date());
			holder.tvNum.setTextColor(mContext.getResources().getColor(R.color.huise));
			holder.tvTime.setTextColor(mContext.getResources().getColor(R.color.huise));
			holder.tvExamTime.setTextColor(mContext.getResources().getColor(R.color.huise));
			holder.ivClock.setImageResource(R.drawable.clock_hui);
		}
		// A new listener is set on each bind, so a click acts on the record now at this position,
		// captured as bean.
		holder.ivRadio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						activity.setRefresh(true);
						// The requested status flips between 1 and 0: a record whose status is "1"
						// sends exam_status=0, and every other status, including "2" and "3",
						// sends exam_status=1.
						String path = "Exam/change_baby_exam_status?exam_id=" + bean.getId() + "&exam_status=" + (bean.getExam_status().equals("1") ? 0 : 1);
						HttpUtilConsult.get(path, activity.getNetWorkListener(), activity);
					}
					
				}).start();
			}
		});
		
		return convertView;
	}

	/**
	 * Cache of one row's child views, stored as the row view's tag in getView.
	 */
	class ViewHolder{
		TextView tvNum;
		TextView tvTime;
		TextView tvExamTime;
		TextView line;
		ImageView ivRadio;
		ImageView ivClock;
	}
}
