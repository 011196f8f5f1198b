/*
 * Shows each Disease by its name under its letter group. All grouping and row binding are left to
 * LetterExpAdapter.
 */
package com.veldaria.android.adapters;

import android.content.Context;

import com.veldaria.android.bean.Disease;

import java.util.HashMap;
import java.util.List;

/**
 * Diseases under their sort letter.
 */
public class DiseaseExpAdapter extends LetterExpAdapter<Disease> {

	public DiseaseExpAdapter(List<String> sorts, HashMap<String, List<Disease>> maps, Context mContext) {
		super(sorts, maps, mContext);
	}

	@Override
	String getChildText(Disease child) {
		return child.getName();
	}

}
