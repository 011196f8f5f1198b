/*
 * Displays one image full screen with zoom and tap-to-close. The "from" extra picks the source.
 * When it is 1, the "url" is loaded from the picture host and the delete icon is hidden. For any
 * other value, the "url" is treated as a local path and the delete icon is shown. The delete icon
 * returns result code 963852, and tapping the photo or pressing back closes the screen without
 * setting a result.
 */
package com.veldaria.android.activies;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.veldaria.android.PhotoActivity;
import com.veldaria.android.R;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.view.uk.co.senab.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageActivity extends PhotoActivity {
	private String imgurl;
	private ImageView imv;
	private ImageView imv_del;
	private PhotoViewAttacher attacher;
	private View progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order is required: addData uses the views found in iniContent, and addListener uses
		// the attacher created in addData.
		super.onCreate(savedInstanceState);

		iniContent();

		addData();

		addListener();
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private void iniContent() {
		setContentView(R.layout.activity_image);
		progress = findViewById(R.id.progress);
		progress.setVisibility(View.VISIBLE);
		imv = (ImageView) findViewById(R.id.imv);
		imv_del = (ImageView) findViewById(R.id.imv_del);

	}

	private void addData() {
		Bundle bundle = getIntent().getExtras();
		// getExtras must not be null. A missing "from" reads as 0, which selects the local-file
		// branch.
		if (bundle.getInt("from") == 1) {
			imv_del.setVisibility(View.GONE);
			// A missing "url" extra makes toString throw.
			imgurl = bundle.get("url").toString();
			ImageLoader.getInstance().displayImage(
					AppShareDate.getPicHost(this) + imgurl, imv,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// The progress view is hidden only when loading completes, so it stays
							// visible after a failed or cancelled load.
							progress.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			// update recomputes the zoom state after the image has been handed to the loader.
			attacher = new PhotoViewAttacher(imv);
			attacher.update();
		} else {
			imv_del.setVisibility(View.VISIBLE);
			imgurl = bundle.get("url").toString();
			ImageLoader.getInstance().displayImage("file://" + imgurl, imv,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							progress.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			attacher = new PhotoViewAttacher(imv);
			attacher.update();
		}
	}

	private void addListener() {
		attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
			}
		});
		imv_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The calling screen must compare the result code with this same number; the
				// intent carries no extras.
				setResult(963852, intent);
				finish();
			}
		});
	}

	@Override
	public void getNetDate() {

	}
}
