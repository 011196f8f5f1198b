package com.veldaria.android.tool;

import android.os.Environment;

public class BitmapUtil {

	/** 图片磁盘缓存目录 **/
	public static final String CACHES_PATH = Environment.getExternalStorageDirectory()
			+ "/miao/cache/";
}
