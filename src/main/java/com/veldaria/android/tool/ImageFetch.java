/*
 * Reads every image row from the device's external media store and turns each into an
 * ImageFetchBean holding its id, file path, folder name and folder id. getImageCursor is static
 * and does all the work, so the getInstance singleton carries no state of its own. The static
 * datas list is replaced with a fresh list on every call and then returned.
 */
package com.veldaria.android.tool;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import com.veldaria.android.bean.ImageFetchBean;

import java.util.ArrayList;
import java.util.List;

public class ImageFetch {
	private static final ImageFetch imageFetch = new ImageFetch();
	private static List<ImageFetchBean> datas;

	private ImageFetch() {

	}

	public static final ImageFetch getInstance() {
		return imageFetch;
	}

	public static List<ImageFetchBean> getImageCursor(Context mContext) {
		datas = new ArrayList<ImageFetchBean>();
		String[] columns = new String[]{Media._ID,
				Media.BUCKET_ID, Media.DATA,
				Media.BUCKET_DISPLAY_NAME};
		// Sorting by _ID in descending order returns the most recently inserted images first.
		Cursor cur = mContext.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, columns, null, null,
				Media._ID + " desc");
		int photoIDIndex = cur.getColumnIndexOrThrow(Media._ID);
		int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);
		int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
		int bucketIdIndex = cur.getColumnIndexOrThrow(Media.BUCKET_ID);
		while (cur.moveToNext()) {
			String _id = cur.getString(photoIDIndex); // 获取照片ID
			String path = cur.getString(photoPathIndex);  // 获取照片路径
			String bucketName = cur.getString(bucketDisplayNameIndex);  // 获取照片文件夹名称
			String bucketId = cur.getString(bucketIdIndex);
			ImageFetchBean bean = new ImageFetchBean(_id, path, bucketName, bucketId);
			datas.add(bean);
			System.out.println("-------ImageFetch+------ id=" + _id);
		}

		// The cursor is closed once the loop ends, and the list built from it is returned.
		cur.close();
		return datas;
	}


}
