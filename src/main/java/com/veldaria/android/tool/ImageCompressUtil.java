package com.veldaria.android.tool;

import android.graphics.Bitmap;

public class ImageCompressUtil {

	/**
	 * 缩放到targetWidth x targetHeight，src为null时返回null
	 */
	public static Bitmap compressBySize(Bitmap src, int targetWidth, int targetHeight) {
		if (src == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(src, targetWidth, targetHeight, true);
	}
}
