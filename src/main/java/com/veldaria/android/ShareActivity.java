/*
 * Abstract base activity for sharing screens. It starts the share SDK on create, stops it on
 * destroy, and exposes an OnekeyShare object through getOks. It also builds the share popup view
 * pSv once for subclasses to fill. Its netWorkStart does nothing; subclasses must still supply
 * getNetDate.
 */
package com.veldaria.android;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

public abstract class ShareActivity extends BaseActivity {

	//截图分享
	protected OnekeyShare oks;
	
	//分享弹出框
	private PopupWindow pSw;
	protected View pSv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		oks = new OnekeyShare();
		intPopWindow();
	}
	
	private void intPopWindow(){
		if(pSw==null){
			pSv=LayoutInflater.from(this).inflate(R.layout.pop_share_view, null);
			// Integer math: height 1000 gives 1000/5*2 = 400, and height 1001 gives the same.
			pSw=new PopupWindow(pSv,LayoutParams.MATCH_PARENT,height/5*2);
			pSw.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
			pSw.setFocusable(false);
			pSw.setAnimationStyle(R.style.pop_animation_photo);
		}
	}
	public OnekeyShare getOks(){
		return oks;
	}

	@Override
	public void addActivity() {
		
	}

	@Override
	public void removeActivity() {
		
	}

	@Override
	public void jsonResolve(String jsonStr) {
		
	}

	@Override
	public void jsonResolveSucces(String jsonStr) {
		
	}

	@Override
	public void jsonResolveFail(String jsonStr) {
		
	}

	@Override
	public void httpConnentFail(String jsonStr) {
		
	}

	@Override
	public void netWorkStart() {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}
	/**
	 * 获取网络数据
	 */
	public abstract void getNetDate();
	
}
