package com.veldaria.android.tool;

import android.graphics.Bitmap;

public class ImageCompressUtil {

	/**
	 * 按原比例缩小到targetWidth x targetHeight之内（不放大），src为null时返回null
	 */
	public static Bitmap compressBySize(Bitmap src, int targetWidth, int targetHeight) {
		if (src == null) {
			return null;
		}
		float scale = Math.min(1f, Math.min((float) targetWidth / src.getWidth(),
				(float) targetHeight / src.getHeight()));
		return Bitmap.createScaledBitmap(src, Math.round(src.getWidth() * scale),
				Math.round(src.getHeight() * scale), true);
	}
}
