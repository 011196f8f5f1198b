/*
 * Uses the county name itself as each child's text. Grouping by letter and binding the rows are
 * left to LetterExpAdapter.
 */
package com.veldaria.android.adapters;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * Counties under their first letter, from the local city database.
 */
public class CityExpAdapter extends LetterExpAdapter<String> {

	public CityExpAdapter(List<String> groups, HashMap<String, List<String>> citys, Context mContext) {
		super(groups, citys, mContext);
	}

	@Override
	String getChildText(String child) {
		return child;
	}

}
