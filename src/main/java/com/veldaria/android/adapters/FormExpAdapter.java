/*
 * Feeds an expandable list of vaccines grouped by age. groups gives the order of the group
 * headers, and each entry, turned into a String, is the key of that group's vaccine list in dates.
 * Group headers are inflated anew on every call, while child rows are recycled through a
 * ViewHolder and show the name, the dose text and two icons driven by the free field.
 */
package com.veldaria.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaria.android.R;
import com.veldaria.android.bean.VaccnateForm;

import java.util.HashMap;
import java.util.List;

public class FormExpAdapter extends BaseExpandableListAdapter {

	private HashMap<String, List<VaccnateForm>> dates;
	private List<Integer> groups;
	private Context mContext;
	private LayoutInflater inflater;

	public FormExpAdapter(List<Integer> groups,	HashMap<String, List<VaccnateForm>> dates, Context mContext) {
		this.groups = groups;
		this.dates = dates;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// dates must hold a list under the String form of every group value; for group value 6 the
		// key is "6". A missing key makes get return null and the size call fails.
		return dates.get(String.valueOf(groups.get(groupPosition))).size();
	}

	@Override
	public Integer getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public VaccnateForm getChild(int groupPosition, int childPosition) {
		// Looks up the group's list the same way getChildrenCount does, so childPosition must be
		// below that count.
		return dates.get(String.valueOf(groups.get(groupPosition))).get(
				childPosition);
	}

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
		// Ids are plain positions, so they are reported as unstable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_groub_vacc_form, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_groub);
		// The first group is labelled "出生" whatever its value; every later group shows its value
		// followed by "月龄", so 6 becomes "6月龄".
		if (groupPosition == 0) {
			tv.setText("出生");
		} else {
			tv.setText(String.valueOf(groups.get(groupPosition)) + "月龄");
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final VaccnateForm bean = getChild(groupPosition, childPosition);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_vaccnate_form_lv, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_vacc_name);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_vacc_content);
			holder.ivFree = (ImageView) convertView.findViewById(R.id.iv_free);
			holder.ivMust = (ImageView) convertView.findViewById(R.id.iv_must);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(bean.getVaccName());
		holder.tvContent.setText(bean.getVaccNum());
		// free 1 shows both the free and the must icon and free 2 hides both; any other value
		// leaves the icons as the reused row view last had them.
		switch (bean.getFree()) {
		case 1:
			holder.ivFree.setVisibility(View.VISIBLE);
			holder.ivMust.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.ivFree.setVisibility(View.GONE);
			holder.ivMust.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ViewHolder {
		ImageView ivFree;
		ImageView ivMust;
		TextView tvContent;
		TextView tvName;
	}

}
