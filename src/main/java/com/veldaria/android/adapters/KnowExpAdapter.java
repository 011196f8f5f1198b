/*
 * Letter-grouped expandable list of KnowVacc entries. LetterExpAdapter does the grouping and
 * builds the rows, and this class only supplies each row's text.
 */
package com.veldaria.android.adapters;

import android.content.Context;

import com.veldaria.android.bean.KnowVacc;

import java.util.HashMap;
import java.util.List;

/**
 * Vaccines under their first letter.
 */
public class KnowExpAdapter extends LetterExpAdapter<KnowVacc> {

	public KnowExpAdapter(List<String> sorts, HashMap<String, List<KnowVacc>> maps, Context mContext) {
		super(sorts, maps, mContext);
	}

	@Override
	String getChildText(KnowVacc child) {
		return child.getName();
	}

}
