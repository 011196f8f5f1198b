/*
 * Abstract base activity for screens that take or pick a photo and share content. It starts the
 * share SDK, builds a popup list of photo sources and a share popup, then turns a camera shot or
 * gallery pick into a shrunken JPEG copy under /miao/photo/ on external storage, leaving that
 * copy's path in mPhotoPath for subclasses. initPopWindow must run before any capture, because it
 * sets photo_name, which createImageFile reads. Subclasses supply getNetDate, which netWorkStart
 * calls.
 */
package com.veldaria.android;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.veldaria.android.tool.BitmapUtils;
import com.veldaria.android.tool.ImageCompressUtil;
import com.veldaria.android.tool.SDcardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class PhotoActivity extends  BaseActivity{

	/**
	 * Request codes matched in onActivityResult. CAMERA_REQUEST and RESULT_LOAD_IMAGE are launched
	 * from the popup list; ALBUM_REQUEST is only matched on return and expects a "path" string
	 * extra.
	 */
	protected static final int CAMERA_REQUEST = 2;
	protected static final int ALBUM_REQUEST = 3;
	protected static final int RESULT_LOAD_IMAGE = 4;
	protected LayoutInflater inflater;
	
	//截图分享
	protected OnekeyShare oks;
	/**
	 * Popup rows by position: title, cancel, camera, album. The click listener and getView both
	 * branch on these indexes, so reordering the array means changing both.
	 */
	private String[] popTexts={"选择","取消","拍照","相册"};
	
	//popWindow
	protected View popView;
	protected PopupWindow mPopupWindow;
	protected ListView popLv;
	protected PopListViewAdapter mAdapter;
	//保存的照片文件夹
	protected String photo_path;
	//保存的文件名字
	protected String photo_name;
	/**
	 * Path of the current photo: first the camera's target file, then the saved shrunken copy
	 * after a successful result.
	 */
	protected String mPhotoPath;
	protected Bitmap makeBitmap;
	
	//分享弹出框
	private PopupWindow pSw;
	protected View pSv;
	
	private OnDismissListener onDismissListener= new OnDismissListener() {
		@Override
		public void onDismiss() {
			// Runs on every dismissal, whether by the cancel row, a returned result or a touch
			// outside, and puts backgroundAlpha back to 1.
			backgroundAlpha(1f);
		}
	};
	/**
	 * item监听器
	 */
	private OnItemClickListener onItemClickListener= new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:
				break;
			case 1:
				
				mPopupWindow.dismiss();
				break;

			// The camera writes the full-size shot to the file built by createImageFile, which
			// also stores that path in mPhotoPath; onActivityResult decodes from there and does
			// not read the result Intent for this request.
			case 2:
				Intent pictureActionIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File photoFile = null;
				try {
					photoFile = createImageFile();
				} catch (IOException e) {
				}
				pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(photoFile));
				startActivityForResult(pictureActionIntent, CAMERA_REQUEST);
				break;
			case 3:
				// The picker returns a content Uri, not a file path; onActivityResult resolves it
				// through MediaStore.
				Intent intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, RESULT_LOAD_IMAGE);
				break;
			default:
				break;
			}
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		oks = new OnekeyShare();
		initPopWindow();
		sharePopWindow();
	}
	
	private void sharePopWindow(){
		if(pSw==null){
			pSv=LayoutInflater.from(this).inflate(R.layout.pop_share_view, null);
			// The null check means the popup is built only once. Its height uses integer math:
			// height 1000 gives 1000/5*2 = 400.
			pSw=new PopupWindow(pSv,LayoutParams.MATCH_PARENT,height/5*2);
			// An empty background drawable lets PopupWindow respond to outside touches and the
			// back key on older platform versions.
			pSw.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
			pSw.setFocusable(false);
			pSw.setAnimationStyle(R.style.pop_animation_photo);
		}
	}
	
	public OnekeyShare getOks(){
		return oks;
	}
	/**
	 * 设置popwindow
	 */
	protected void initPopWindow() {
		popView = LayoutInflater.from(this).inflate(
				R.layout.pop_layout_change_photo, null);
		// Width is also integer math: with 720 gives 720/8*7 = 630.
		mPopupWindow = new PopupWindow(popView, with / 8 * 7,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		// 设置触摸外面时消失
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.pop_animation_photo);
		popLv=((ListView)popView.findViewById(R.id.lv_pop));
		mAdapter=new PopListViewAdapter();
		popLv.setAdapter(mAdapter);
		//绑定点击监听
		popLv.setOnItemClickListener(onItemClickListener);
		mPopupWindow.setOnDismissListener(onDismissListener);
		

		// photo_name is fixed once here, so every capture in this activity overwrites the same
		// file; each saved copy gets its own timestamp name in onActivityResult.
		photo_name = System.currentTimeMillis() + ".jpg";
		photo_path = Environment.getExternalStorageDirectory()
				+ "/miao/photo/";
		// Without external storage, only a toast is shown and the folder is not created.
		if (SDcardUtils.existSDCard()) {
			File file = new File(photo_path);
			if (!file.exists()) {
				file.mkdirs();
			}
		} else {
			Toast.makeText(this, "SDcard不存在，该功能无法使用", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 创建一个新的图片文件
	 */
	protected File createImageFile() throws IOException {
		File image = new File(SDcardUtils.getAlbumDir(), photo_name);
		mPhotoPath = image.getAbsolutePath();
		return image;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		// Cleared first, so a cancelled result, an unmatched code or a failed decode leaves
		// makeBitmap null.
		makeBitmap = null;
		
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
			makeBitmap = makeBitmap(mPhotoPath);
			// A capture that cannot be decoded is neither copied nor recycled.
			if (makeBitmap != null) {
				String nameString = System.currentTimeMillis() + ".jpg";
				String pathString = Environment.getExternalStorageDirectory() + "/miao/photo/"+nameString;
				BitmapUtils bUtil = new BitmapUtils();
				bUtil.save(makeBitmap, pathString);
				// The copy's path replaces mPhotoPath. After the recycle, makeBitmap still points
				// to a recycled bitmap, so only mPhotoPath can be used to show the photo.
				mPhotoPath = pathString;
				makeBitmap.recycle();
				System.gc();
			}
		}
		
		if(requestCode==ALBUM_REQUEST&&resultCode==RESULT_OK){
			// This branch saves no copy and keeps the decoded bitmap in makeBitmap without
			// recycling it.
			mPhotoPath = data.getStringExtra("path");
			makeBitmap=makeBitmap(mPhotoPath);
		}

		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK) {
		Uri selectedImage = data.getData();
		// The DATA column gives the picked item's file path, which makeBitmap needs to decode it
		// from disk.
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String filePath = cursor.getString(columnIndex);
		// A pick without a path or that cannot be decoded keeps the photo held before.
		makeBitmap = makeBitmap(filePath);
		if (makeBitmap != null) {
			String nameString = System.currentTimeMillis() + ".jpg";
			String pathString = Environment.getExternalStorageDirectory() + "/miao/photo/"+nameString;
			BitmapUtils bUtil = new BitmapUtils();
			bUtil.save(makeBitmap, pathString);
			mPhotoPath = pathString;
			makeBitmap.recycle();
			System.gc();
		}
		cursor.close();
		}
		// Reached for every request and result code, including cancelled ones, so the photo popup
		// closes after any return.
		mPopupWindow.dismiss();
	}
	class PopListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return popTexts.length;
		}

		@Override
		public Object getItem(int position) {
			return popTexts[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored; the list only has
			// four rows.
			View itemView=LayoutInflater.from(PhotoActivity.this).inflate(R.layout.item_pop_lv_photo, null);
			TextView tv=(TextView)itemView.findViewById(R.id.tv);
			System.out.println(position);
			if(position==0){
				tv.setTextColor(getResources().getColor(R.color.huise));
			}else if(position==1){
				tv.setTextColor(getResources().getColor(R.color.regC55252));
			}else{
				tv.setTextColor(getResources().getColor(R.color.buleF70D3));
			}
			tv.setText(popTexts[position]);
			return itemView;
		}
		
	}
	/**
	 * Writes a second copy of the photo at mPhotoPath, taken from SDcardUtils.getSmallBitmap, as
	 * small_<name> in the album folder at JPEG quality 50. A null path does nothing, and any
	 * exception is only logged.
	 */
	private void save(){
		if(mPhotoPath!=null){
			try {
				File f= new File(mPhotoPath);
				Bitmap bm =SDcardUtils.getSmallBitmap(mPhotoPath);
				FileOutputStream fos = new FileOutputStream(new File(
						SDcardUtils.getAlbumDir(), "small_" + f.getName()));
				bm.compress(CompressFormat.JPEG, 50, fos);
			} catch (Exception e) {
				Log.e("miao", "error", e);
			}
		}
		
	}
	/**
	 * A null or empty path returns null without touching any file. Otherwise the whole file is
	 * decoded, then shrunk with its proportions kept to fit inside with/2 by height/4.
	 */
	protected Bitmap makeBitmap(String path){
		Bitmap bitmap=null;
		if(!TextUtils.isEmpty(path)){
			bitmap=BitmapFactory.decodeFile(path);
			bitmap = ImageCompressUtil.compressBySize(bitmap, with / 2, height/4);
		}	
		return bitmap;
	}
	@Override
	public void addActivity() {}

	@Override
	public void removeActivity() {}

	@Override
	public void jsonResolve(String jsonStr) {}

	@Override
	public void jsonResolveSucces(String jsonStr) {}

	@Override
	public void jsonResolveFail(String jsonStr) {}

	@Override
	public void httpConnentFail(String jsonStr) {}
	@Override
	public void netWorkStart() {
		// Subclasses put their network loading in getNetDate.
		getNetDate();
	}
	/**
	 * 获取网络数据
	 */
	public abstract void getNetDate();
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the SDK started in onCreate.
		ShareSDK.stopSDK(this);
	}
	
}
