/*
 * Binds checkup reminders to rows that show the child's avatar, name and birth value, the checkup
 * number, the checkup date, the time the reminder was sent, and an unread marker. Rows are reused
 * through a ViewHolder kept in the view tag, and the avatar is loaded with the image loader
 * inherited from BaseCurAdapter.
 */
package com.veldaria.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaria.android.BaseCurAdapter;
import com.veldaria.android.R;
import com.veldaria.android.bean.ExamRemind;
import com.veldaria.android.tool.AppShareDate;

import java.util.List;

public class ExamRemindListViewAdapter extends BaseCurAdapter {

	private List<ExamRemind> dates;

	private Context mContext;

	public ExamRemindListViewAdapter(Context mContext,
			List<ExamRemind> dates) {
		super(mContext);
		this.dates = dates;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public ExamRemind getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ExamRemind bean = getItem(position);
		ViewHolder holder = null;

		if (view == null) {
			view = inflater.inflate(R.layout.item_examination_remind, null);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) view.findViewById(R.id.iv_baby_head);
			holder.tvName = (TextView) view.findViewById(R.id.tv_baby_name);
			holder.tvNum = (TextView) view.findViewById(R.id.tv_exam_num);
			holder.tvBorn = (TextView) view.findViewById(R.id.tv_baby_born);
			holder.tvDate = (TextView) view.findViewById(R.id.tv_exam_date);
			holder.tvTime = (TextView) view.findViewById(R.id.tv_exam_time);
			holder.isread = (TextView) view.findViewById(R.id.is_read);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Unlike the forum icon adapter, this one always starts a load. It puts the picture host
		// in front of the stored image path even when that path is empty, and the user_avatar
		// drawable is the placeholder.
		mil.displayImage(
				AppShareDate.getPicHost(mContext) + bean.getBabyImage(),
				holder.ivHead,
				getDisplayImageOptions(R.drawable.user_avatar),
				animateFirstListener);
		// An exam intro value of "0" shows the unread marker; any other value hides it.
		if (bean.getExamIntro().equals("0")) {
			holder.isread.setVisibility(View.VISIBLE);
		} else {
			holder.isread.setVisibility(View.GONE);
		}
		holder.tvName.setText(bean.getBabyName());
		holder.tvDate.setText(bean.getExamTime());
		holder.tvTime.setText(bean.getSendTime());
		// Wraps the checkup number in fixed text; a number of 3 gives "第3次体检".
		holder.tvNum.setText("第" + bean.getExamNub() + "次体检");
		holder.tvBorn.setText(bean.getBabyBorn());
		return view;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvNum;
		TextView tvBorn;
		TextView tvDate;
		TextView tvTime;
		TextView isread;
		ImageView ivHead;
	}

}
