/*
 * Builds a SpannableStringBuilder of strNor followed by colorStr, with only the colorStr part
 * drawn in the given color.
 */
package com.veldaria.android.tool;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class TextColorUtil {
	public static 	SpannableStringBuilder setTextColor(String strNor,String colorStr,int color) {
		SpannableStringBuilder style = new SpannableStringBuilder(strNor
				+ colorStr);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(
				color);
		// Exclusive bounds keep text inserted at either edge uncolored.
		style.setSpan(colorSpan, strNor.length(), strNor.length()
				+ colorStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}
}
