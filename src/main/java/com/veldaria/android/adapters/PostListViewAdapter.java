/*
 * Shows PostList items as item_post_nor_lv rows and recycles them through a ViewHolder tag. Each
 * bind turns the excellent, picture and new badges on or off from "1" flags. It then fills in the
 * title, poster with date, comment count and like count.
 */
package com.veldaria.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaria.android.BaseCurAdapter;
import com.veldaria.android.R;
import com.veldaria.android.bean.PostList;

import java.util.List;

public class PostListViewAdapter extends BaseCurAdapter {
	private List<PostList> dates;
	private LayoutInflater inflater;
	public PostListViewAdapter(Context mContext, List<PostList> dates) {
		super(mContext);
		this.dates = dates;
		// Keeps its own LayoutInflater field, and getView uses it in place of any inflater from
		// the base class.
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public PostList getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PostList bean = getItem(position);
		ViewHolder holder;
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.item_post_nor_lv, null);
			holder = new ViewHolder();
			holder.ivJing = (ImageView) view.findViewById(R.id.iv_jing);
			holder.ivNew = (ImageView) view.findViewById(R.id.iv_new);
			holder.ivpic = (ImageView) view.findViewById(R.id.iv_pic);
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			holder.tvNameAndTime = (TextView) view
					.findViewById(R.id.tv_name_and_time);
			holder.tvPartNum = (TextView) view.findViewById(R.id.tv_part_num);
			holder.tvCoNum = (TextView) view.findViewById(R.id.tv_collect_num);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Each flag is compared with "1" and every badge is set both ways, so a recycled row never
		// keeps a badge from its previous item. The flag getters must not return null.
		if(bean.getIs_excellent().equals("1")){
			holder.ivJing.setVisibility(View.VISIBLE);
		}else{
			holder.ivJing.setVisibility(View.GONE);
		}
		if(bean.getIs_pics().equals("1")){
			holder.ivpic.setVisibility(View.VISIBLE);
		}else{
			holder.ivpic.setVisibility(View.GONE);
		}
		if(bean.getIs_new().equals("1")){
			holder.ivNew.setVisibility(View.VISIBLE);
		}else{
			holder.ivNew.setVisibility(View.GONE);
		}
		holder.tvTitle.setText(bean.getTitle());
		// Poster and date are joined by two spaces; for example, poster "p" and date "d" give "p
		// d".
		holder.tvNameAndTime.setText(bean.getPoster()+"  "+bean.getCreate_date());
		holder.tvPartNum.setText(bean.getComment_nums());
		holder.tvCoNum.setText(bean.getLikenum());
		return view;
	}

	class ViewHolder {
		ImageView ivJing,ivNew,ivpic;
		TextView tvTitle,tvNameAndTime,tvPartNum,tvCoNum;
	}
}
