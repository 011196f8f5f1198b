/*
 * Binds a list of HomeBaby records to rows showing name, sex with age, birth date, vaccination
 * unit and an avatar. The public state field picks one of two display modes. In mode 44 the delete
 * icon is hidden and the avatar is clipped to rounded corners, with a bundled picture drawn if the
 * load fails. In mode 33 the icon is shown and the row is faded to 70% opacity; tapping the icon
 * sends a delete request from a new thread, and mHandler removes the remembered curBaby from the
 * shared list and redraws. Tapping a row in either mode opens EditBabyActivity for that baby.
 */
package com.veldaria.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaria.android.BaseCurAdapter;
import com.veldaria.android.R;
import com.veldaria.android.activies.EditBabyActivity;
import com.veldaria.android.activies.MyBabyActivity;
import com.veldaria.android.bean.HomeBaby;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.tool.MathAge;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MyAddBabyAdapter extends BaseCurAdapter {
	/**
	 * Display mode read by getView: 44 hides the delete icon, 33 shows it. The switch has no
	 * default, so any other value leaves each row's widgets as the recycled view had them. The
	 * constructor sets it to 44.
	 */
	public int state;


	/**
	 * Only stores the value; rows already drawn keep the old mode until the list is drawn again,
	 * for example after notifyDataSetChanged.
	 */
	public void setState(int state) {
		this.state = state;
	}
	
	private MyBabyActivity activity;
	
	/**
	 * The caller's list itself is kept, not a copy, so the delete handler's removal also shrinks
	 * the caller's list.
	 */
	private List<HomeBaby> dates;
	
	public MyAddBabyAdapter(Context mContext,
			List<HomeBaby> dates) {
		super(mContext);
		this.dates = dates;
		state = 44;
	}
	
	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public HomeBaby getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Holds a single baby: the last one whose delete request was started. It is assigned on the
	 * worker thread just before the request, and it is what the handler removes when a reply
	 * arrives.
	 */
	private HomeBaby curBaby;
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * constructs the adapter. Replies posted by HttpUtilConsult are handled there, where the list
	 * can be changed and redrawn.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		
			switch (msg.what) {
			// Code 6589 is what this handler treats as a successful delete. The row is removed
			// with no check of the reply body, unless the request failed.
			case HttpUtilConsult.INTENT_DATE_FINISH: // 删除成功
				if ("网络访问连接失败".equals(msg.obj)) {
					break;
				}
				// remove(Object) drops the first entry equal to curBaby and does nothing if none
				// matches, so a second reply for the same baby changes nothing.
				dates.remove(curBaby);
				MyAddBabyAdapter.this.notifyDataSetChanged();
				break;
			}
		
		}
	};

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final HomeBaby bean = getItem(position);
		ViewHolder holder;
		// A new row is inflated once and its child views are cached in a ViewHolder tag. A
		// recycled row reuses that holder, so every widget has to be set again below.
		if (view == null) {
			view = inflater.inflate(R.layout.item_mybaby_list_view, null);
			holder = new ViewHolder();
			holder.ivBG = (ImageView) view
					.findViewById(R.id.iv_img);
			holder.tvName = (TextView) view.findViewById(R.id.tv_name);
			holder.tvSexAndAge = (TextView) view.findViewById(R.id.tv_age_and_sex);
			holder.tvVaccPlace = (TextView) view.findViewById(R.id.tv_vacc_place);
			holder.tvBorn = (TextView) view.findViewById(R.id.tv_born);
			holder.rootView = view.findViewById(R.id.root_view);
			holder.btnExist = (ImageView) view.findViewById(R.id.btn_exist); 
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Built on every bind so that it captures this row's bean. The request runs on its own
		// thread and the reply comes back through mHandler.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@SuppressWarnings("unused")
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						String path = "User/delete_baby?baby_ids="+bean.getId();
						curBaby = bean;
						HttpUtilConsult.get(path, mHandler, mContext);
					}
				}).start();
			}
		};
		holder.btnExist.setOnClickListener(onClickListener);
		
	
		// The two cases fill the same text fields; they differ in icon visibility, row opacity and
		// how the avatar is loaded.
		switch (state) {
		case 44:
			holder.btnExist.setVisibility(View.GONE);
			holder.rootView.setAlpha(1.0f);
			holder.tvName.setText(bean.getName());
			holder.tvBorn.setText("出生日期:" + bean.getBorn_date());
			// A sex value of "1" shows 男 and any other value shows 女; a null sex throws here
			// because equals is called on it.
			if (bean.getSex().equals("1")) {
				holder.tvSexAndAge.setText("男 " + MathAge.getAge(bean.getBorn_date()));
			} else {
				holder.tvSexAndAge.setText("女 " + MathAge.getAge(bean.getBorn_date()));
			}
			
			holder.tvVaccPlace.setText("接种单位："+bean.getVacc_service_name());
			final ViewHolder imageHolder = holder;
			// The URL is the picture host joined directly to the thumbnail path, with no separator
			// added.
			mil.displayImage(AppShareDate.getPicHost(mContext)+bean.getAvatar_thumb(), holder.ivBG, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					
				}
				@Override
				public void onLoadingFailed(String arg0, View view, FailReason arg2) {
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					int viewWidth = view.getWidth();
					int viewHeight = view.getHeight();
					Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.add_baby_btn);
					bitmap = zoomBitmap(bitmap, view.getWidth(), view.getHeight());
					Bitmap target = Bitmap.createBitmap(viewWidth , viewHeight, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(target);
					// The rectangle runs 20 px past the right edge, so only the left corners come
					// out rounded. For an 80x60 view the rect spans 0–100 by 0–60; the right
					// corners fall outside the bitmap and that side is cut straight.
					RectF rect = new RectF(0, 0, viewWidth + 20, viewHeight);
					canvas.drawRoundRect(rect, 15, 15, paint);
					// SRC_IN keeps the picture's pixels only where the rounded rectangle was
					// painted, so the picture takes that shape.
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					canvas.drawBitmap(bitmap, 0, 0, paint);
					imageHolder.ivBG.setImageBitmap(target);
				}
				@Override
				public void onLoadingComplete(String arg0, View view, Bitmap bitmap) {
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					Bitmap target = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(target);
					
					// Same clipping as the fallback, but sized to the loaded bitmap rather than to
					// the view.
					RectF rect = new RectF(0, 0, bitmap.getWidth()+20, bitmap.getHeight());
					canvas.drawRoundRect(rect, 15, 15, paint);
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					canvas.drawBitmap(bitmap, 0, 0, paint);
					imageHolder.ivBG.setImageBitmap(target);
				}
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});
			break;
		case 33:
			holder.btnExist.setVisibility(View.VISIBLE);
			holder.rootView.setAlpha(0.7f);
			holder.tvName.setText(bean.getName());
			holder.tvBorn.setText("出生日期:" + bean.getBorn_date());
			if (bean.getSex().equals("1")) {
				holder.tvSexAndAge.setText("男 " + MathAge.getAge(bean.getBorn_date()));
			} else {
				holder.tvSexAndAge.setText("女 " + MathAge.getAge(bean.getBorn_date()));
			}
			// With no thumbnail, a recycled row shows the add-baby picture. A load failure in this
			// mode leaves the image unchanged.
			if (!TextUtils.isEmpty(bean.getAvatar_thumb())) {
				final ViewHolder imageHolder2 = holder;
				mil.displayImage(AppShareDate.getPicHost(mContext)+bean.getAvatar_thumb(), holder.ivBG, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						
					}
					@Override
					public void onLoadingFailed(String arg0, View view, FailReason arg2) {
						
					}
					@Override
					public void onLoadingComplete(String arg0, View view, Bitmap bitmap) {
						Paint paint = new Paint();
						paint.setAntiAlias(true);
						Bitmap target = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(target);
						RectF rect = new RectF(0, 0, bitmap.getWidth()+20, bitmap.getHeight());
						canvas.drawRoundRect(rect, 15, 15, paint);
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
						canvas.drawBitmap(bitmap, 0, 0, paint);
						imageHolder2.ivBG.setImageBitmap(target);
					}
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});
			} else {
				// Cancels any load still pending for this recycled ImageView, so an earlier row's
				// avatar cannot arrive later and replace the placeholder.
				mil.cancelDisplayTask(holder.ivBG);
				holder.ivBG.setImageResource(R.drawable.add_baby_btn);
			}
			break;
		}
		// The baby is looked up by position at tap time rather than through bean. The cast needs
		// mContext to be an Activity, and the activity receives request code 0 in
		// onActivityResult.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int requestCode=0;
				Intent intent=new Intent(mContext,EditBabyActivity.class)
						.putExtra("babyid", dates.get(position).getId())
						.putExtra("from", "mybaby");
					((Activity) mContext).startActivityForResult(intent, requestCode);
			}
		});
		return view;
	}
	
	class ViewHolder {
		ImageView ivBG;
		TextView tvName;
		TextView tvSexAndAge;
		TextView tvVaccPlace;
		TextView tvBorn;
		View rootView;
		ImageView btnExist;
	}
	
	/**
	 * Scales both axes by h/height, so the aspect ratio is kept and the result is h pixels tall.
	 * For example, a 200x100 source with h=50 gives a factor of 0.5 and a 100x50 result. If
	 * createBitmap throws, the stack trace is printed and null is returned.
	 */
	public  Bitmap zoomBitmap(Bitmap bitmap,int w,int h){
	     Bitmap bmp=null;
	     int width = bitmap.getWidth();
	     int height = bitmap.getHeight();
	     Matrix matrix = new Matrix();
	     try{
	       // 按目标高度等比缩放
	       float scaleHeight=(float) h/height;
	       
	       matrix.postScale(scaleHeight, scaleHeight);
	         bmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
	               matrix,true);
	     }catch (Exception e){
	         e.printStackTrace();
	     }
	     return bmp;
	}
}
