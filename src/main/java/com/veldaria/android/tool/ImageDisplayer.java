package com.veldaria.android.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows local image files in reused ImageViews: decodes a down-sampled bitmap off the UI thread,
 * caches it, and sets it only if the view still shows the same path (its tag).
 */
public class ImageDisplayer {

	private static ImageDisplayer instance;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(40);
	private ExecutorService mPool = Executors.newFixedThreadPool(2);

	public static synchronized ImageDisplayer getInstance(Context context) {
		if (instance == null) {
			instance = new ImageDisplayer();
		}
		return instance;
	}

	public void displayBmp(final ImageView iv, String thumbPath, String sourcePath) {
		final String path = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
		iv.setTag(path);
		Bitmap bm = mCache.get(path);
		iv.setImageBitmap(bm);
		if (bm != null) {
			return;
		}
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = SDcardUtils.getSmallBitmap(path);
				if (bitmap == null) {
					return;
				}
				mCache.put(path, bitmap);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(iv.getTag())) {
							iv.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
