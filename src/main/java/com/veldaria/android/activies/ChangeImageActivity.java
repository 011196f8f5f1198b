/*
 * Lets the user pick one image from the device and returns its path to the calling activity.
 * onCreate shows a progress view and loads the image list with ImageFetch.getImageCursor on a
 * worker thread. That thread posts IMAGE_LOADER_FINISH to mHandler, whose UI-thread handler shows
 * the grid and builds the adapter over dates. Tapping a thumbnail toggles its path in selDates,
 * which holds at most one entry. Tapping tv returns that path with RESULT_OK, or finishes without
 * a result when nothing is selected.
 */
package com.veldaria.android.activies;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldaria.android.R;
import com.veldaria.android.bean.ImageFetchBean;
import com.veldaria.android.tool.ImageDisplayer;
import com.veldaria.android.tool.ImageFetch;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ChangeImageActivity extends Activity {
	private static final int IMAGE_LOADER_FINISH = 3;
	private GridView gv;
	private View progressView ;
	private MyAdapter mAdapter;
	/**
	 * Selected image paths; the click handler keeps the size at 0 or 1.
	 */
	private List<String> selDates;
	private List<ImageFetchBean> dates;
	private TextView tv;
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread, where
	 * initView may touch views. It must run after the worker has assigned dates.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == IMAGE_LOADER_FINISH){
				progressView.setVisibility(View.GONE);
				gv.setVisibility(View.VISIBLE);
				initView();
			}
		}
	};

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Fades an image in only the first time its URI finishes loading; later loads just set the
	 * scale type.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so remembered URIs are shared by every instance of this listener and outlive the
		 * activity. The synchronized wrapper locks each call separately.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 0);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private class MyAdapter extends BaseAdapter{
		private Context mContext;
		private LayoutInflater inflater;
		private List<ImageFetchBean> dates;
		/**
		 * Shared across getView calls and reassigned on each one, from a new inflate or the
		 * recycled view's tag.
		 */
		ViewHolder holder = null;
		private MyAdapter(Context context,List<ImageFetchBean> dates){
			this.mContext = context;
			this.dates = dates;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return dates.size();
		}

		@Override
		public Object getItem(int position) {
			return dates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ImageFetchBean bean = dates.get(position);
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_change_image, null);
				holder = new ViewHolder();
				holder.ivSrc = (ImageView) convertView.findViewById(R.id.item_image_view);
				holder.ivCheck= (ImageView) convertView.findViewById(R.id.item_image_check);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			ImageDisplayer.getInstance(mContext).displayBmp(holder.ivSrc, null, bean.getPath());
			holder.ivSrc.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggle rule: with none selected, tapping A selects it. Tapping B then shows
					// the toast and changes nothing. Tapping A again clears it.
					if(selDates.contains(bean.getPath())){
						selDates.remove(bean.getPath());
					}else{
						// only one image may be selected
						if(selDates.size() >= 1){
							Toast.makeText(mContext,"不能超过1张图片", Toast.LENGTH_SHORT).show();
							return;
						}
						selDates.add(bean.getPath());
					}
					// Redraws every cell so the check marks match selDates.
					notifyDataSetChanged();
				}
			});
					
			// Set on each bind because recycled views keep the previous row's check state.
			if(selDates.contains(bean.getPath())){
				holder.ivCheck.setVisibility(View.VISIBLE);
			}else{
				holder.ivCheck.setVisibility(View.GONE);
			}
			return convertView;
		}
		
	}
	
	private class ViewHolder{
		ImageView ivSrc,ivCheck;
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// With nothing selected the activity finishes without calling setResult.
			if (selDates.size() > 0) {
				Intent intent = new Intent();
				intent.putExtra("path", selDates.get(0));
				setResult(Activity.RESULT_OK, intent);
			}
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_image_activity);
		initId();
		// Created before the loader starts, so it exists before any grid cell can be tapped.
		selDates = new ArrayList<String>();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Assigned on the worker thread and read only in initView, after the message
				// arrives.
				dates = ImageFetch.getImageCursor(ChangeImageActivity.this);
				mHandler.sendEmptyMessage(IMAGE_LOADER_FINISH);
			}
		}).start();
	}
	
	private void initId() {
		tv = (TextView) findViewById(R.id.change_image_tv);
		gv = (GridView) findViewById(R.id.change_image_gv);
		progressView = findViewById(R.id.change_progress_view);
		gv.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
	}
	
	private void initView() {
		mAdapter = new MyAdapter(ChangeImageActivity.this, dates);
		gv.setAdapter(mAdapter);
		// Attached only once loading ends, so tapping tv earlier does nothing.
		tv.setOnClickListener(onClickListener);
	}

}
