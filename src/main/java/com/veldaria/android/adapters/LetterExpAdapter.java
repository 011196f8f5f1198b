/*
 * Base expandable-list adapter for data grouped by a letter key: groups gives the order of the
 * keys and dates maps each key to its children. Counts and items are looked up through the key on
 * every call. Group rows show the key, and child rows show the text a subclass returns from
 * getChildText. Ids are plain positions, which is why hasStableIds reports false.
 */
package com.veldaria.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.veldaria.android.R;

import java.util.HashMap;
import java.util.List;

/**
 * Expandable list of letter groups. Each group's children are looked up in the map under the
 * group's letter. Both the list and the map are the caller's instances, refilled in place, so a
 * change shows after notifyDataSetChanged. Shared by CityExpAdapter, DiseaseExpAdapter and
 * KnowExpAdapter, which only say what text a child shows.
 */
public abstract class LetterExpAdapter<T> extends BaseExpandableListAdapter {

	private List<String> groups;
	private HashMap<String, List<T>> dates;
	private LayoutInflater inflater;

	public LetterExpAdapter(List<String> groups, HashMap<String, List<T>> dates, Context mContext) {
		this.groups = groups;
		this.dates = dates;
		inflater = LayoutInflater.from(mContext);
	}

	abstract String getChildText(T child);

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every key in groups needs a list in the map. A missing key makes get return null, and
		// this call then throws NullPointerException; getChild has the same precondition.
		return dates.get(groups.get(groupPosition)).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public T getChild(int groupPosition, int childPosition) {
		return dates.get(groups.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups; for example, the first child of every group has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Rows are recycled, and the text is set on every call so a reused row never keeps an
		// older label.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_exp_city_groub, null);
		}
		((TextView) convertView.findViewById(R.id.tv_groub)).setText(getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_exp_city, null);
		}
		((TextView) convertView.findViewById(R.id.tv_sort))
				.setText(getChildText(getChild(groupPosition, childPosition)));
		return convertView;
	}

	/**
	 * Must be true, or the callers' OnChildClickListener never fires.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
