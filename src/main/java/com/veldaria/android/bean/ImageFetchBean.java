/*
 * Holder for one image entry. Only the path can be read back; the id and bucket values are stored
 * but have no getter.
 */
package com.veldaria.android.bean;

/**
 * One image of the MediaStore, as listed by ImageFetch. path is the file path (DATA column).
 */
public class ImageFetchBean {
	private String _id;
	private String path;
	private String bucketName;
	private String bucketId;

	public ImageFetchBean(String _id, String path, String bucketName, String bucketId) {
		super();
		this._id = _id;
		this.path = path;
		this.bucketName = bucketName;
		this.bucketId = bucketId;
	}

	public String getPath() {
		return path;
	}

}
