/*
 * Settings screen whose rows either open other screens or run an account action, with the
 * login/logout button kept in step with the stored token. onCreate reads this package's version
 * info, then builds the confirm dialog, the bottom popup and the views. One click listener
 * dispatches on view identity. The update row sends the installed version to the server, and
 * netWorkListener shows the reply and can force an update. Confirming in the popup sends a logout
 * request. jsonResolve, given a reply whose flag is "1", clears the stored token and session and
 * closes with result 551.
 */
package com.veldaria.android.activies;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.dialog.CustomDialog;
import com.veldaria.android.inter.NetWorkListener;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtilConsult;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity{
	private View btnBack;
	private View btnSearch;
	private TextView tvTitle;
	private TextView btnLoginOrExist;
	private View  btnRemindVacc,btnFeedBack,btnAbout,btnUpdate,btnUpdatePw;
	private PopupWindow mPopupWindow;
	private View popView;
	private View btnSure,btnCannel;
	private CustomDialog.Builder dialog;
	private View rootView;
	/**
	 * Filled in onCreate and read on a background thread by the update check, which sends its
	 * versionCode and versionName.
	 */
	private PackageInfo packageInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		try {
			packageInfo = getPackageManager().getPackageInfo("com.veldaria.android", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		builderDialog();
		initPopWindow();
		initView();
	}
	@Override
	public void addActivity() {
		app.addActivity("SettingActivity", this);
	}
	@Override
	public void removeActivity() {
		app.removeActivity("settingActivity", this);
	}
	private void initPopWindow() {
		 popView = LayoutInflater.from(this).inflate(
					R.layout.pop_layout_login_exist, null);
			// The width is with divided by 8 and then multiplied by 7, so integer division
			// truncates first: with 1080 gives 135 * 7 = 945.
			mPopupWindow = new PopupWindow(popView,
					with / 8 * 7, LayoutParams.WRAP_CONTENT);
			btnSure = popView.findViewById(R.id.btn_sure);
			btnCannel = popView.findViewById(R.id.btn_cannel);
			btnSure.setOnClickListener(onClickListener);
			btnCannel.setOnClickListener(onClickListener);
			// A background drawable, even one wrapping no bitmap, lets this focusable popup close
			// on an outside tap or back.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable(
					getResources(), ((Bitmap) null)));
			mPopupWindow.setFocusable(true);
			mPopupWindow
					.setAnimationStyle(R.style.pop_animation_photo);
			// However the popup closes, the listener restores full window alpha.
			mPopupWindow.setOnDismissListener(onDismissListener);
		}
	private void builderDialog() {
		dialog = new CustomDialog.Builder(this);
		dialog.setMessage("是否确定退出");
		dialog.setTitle("提示");
		// Confirming clears the stored token, asks the main activity to refresh its data, and
		// redraws the login button to match.
		dialog.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						AppShareDate.clearAppToKen(SettingActivity.this);
						app.getMainActivity().getDateUppate();
						initBtnLogin();
					}
				});
		dialog.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
	}
	private void initView() {
		initid();
		initActionBar();
		initBtnLogin();
	}
	/**
	 * An empty stored token counts as logged out, so the button offers login; any other value
	 * shows the logout style and label. It runs again after logout and after a login result so the
	 * label follows the token.
	 */
	public void initBtnLogin(){
		String appToke = AppShareDate.getAppToKen(SettingActivity.this);
		if (appToke.isEmpty()) {
			btnLoginOrExist.setBackgroundResource(R.drawable.btn_login_bg);
			btnLoginOrExist.setText("点击登录");
		} else {
			btnLoginOrExist
					.setBackgroundResource(R.drawable.btn_login_reg_bg);
			btnLoginOrExist.setText("退出登录");
		}
	}
	
	private void initActionBar() {
		tvTitle.setText("设置");
		btnSearch.setVisibility(View.GONE);
	}
	private void initid() {
		btnBack =  findViewById(R.id.action_bar_back);
		btnSearch =  findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);

		btnBack.setOnClickListener(onClickListener);
		
		btnLoginOrExist = (TextView) findViewById(R.id.btn_login_or_exist);
		btnUpdate = findViewById(R.id.btn_update);
		rootView = findViewById(R.id.root_view);
		btnUpdate.setOnClickListener(onClickListener);
		btnLoginOrExist.setOnClickListener(onClickListener);
		btnRemindVacc = findViewById(R.id.btn_remind_vacc);
		btnRemindVacc.setOnClickListener(onClickListener);
		btnFeedBack = findViewById(R.id.btn_feedback);
		btnFeedBack.setOnClickListener(onClickListener);
		btnAbout = findViewById(R.id.btn_about);
		btnAbout.setOnClickListener(onClickListener);
		btnUpdatePw =findViewById(R.id.btn_update_pw);
		btnUpdatePw.setOnClickListener(onClickListener);
		// TextUtils.isEmpty treats null as empty too, so the change-password row shows only when a
		// token is stored.
		String appToke = AppShareDate.getAppToKen(SettingActivity.this);
		if (!TextUtils.isEmpty(appToke)) {
			btnUpdatePw.setVisibility(View.VISIBLE);
		}else{
			btnUpdatePw.setVisibility(View.GONE);

		}
	}
	private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	};
	private NetWorkListener netWorkListener = new NetWorkListener() {
		@Override
		public void finish(String jsonStr) {
			// flag is read as an int here, while jsonResolve reads it as a string. A reply with
			// flag 1 shows msg and then hands over to UmengUpdateAgent.forceUpdate. A parse
			// failure only prints the trace, with no toast.
			System.out.println(jsonStr);
			JSONObject json;
			try {
				json = new JSONObject(jsonStr);
				int flag =json.getInt("flag");
				String msg = json.getString("msg");
				mToast.setText(msg);
				mToast.show();
				if(flag==1){
					UmengUpdateAgent.forceUpdate(SettingActivity.this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void error(String jsonStr) {
		}
	};
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			} else if (v == btnRemindVacc) {
				String appToke = AppShareDate
						.getAppToKen(SettingActivity.this);
				// Reminder settings need a login. Without a token, LoginActivity opens with
				// request code 0, and its result comes back through onActivityResult.
				if (!appToke.isEmpty()) {
					Intent intent = new Intent(SettingActivity.this,
							SettingRemindActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(SettingActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 0);
				}
			}else if (v == btnFeedBack) {
				Intent intent = new Intent(SettingActivity.this,
						FeedBackActivity.class);
				startActivity(intent);
			}else if (v == btnLoginOrExist) {
				String appToke = AppShareDate.getAppToKen(SettingActivity.this);
				if (appToke.isEmpty()) {
					Intent intent = new Intent(SettingActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 0);
				} else {

					// A logged-in tap shows the confirm popup at the bottom of rootView instead of
					// logging out at once.
					mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

				}
			} else if (v == btnAbout) {
				Intent intent = new Intent(SettingActivity.this,
						AboutActivity.class);
				startActivity(intent);
			}else if (v == btnUpdate) {
				// ask the server whether a newer version exists
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Network calls run on a new thread because Android forbids network I/O on
						// the main thread.
						String	url ="Public/checkversion?platform=android&version_code="+packageInfo.versionCode+"&version_name="+packageInfo.versionName;
							HttpUtilConsult.get(url, netWorkListener, SettingActivity.this);
						}
				}).start();
			}else if (v == btnSure) {
				// Dismissing first fires onDismissListener, which restores the window alpha before
				// the logout request goes out.
				mPopupWindow.dismiss();
				new Thread(new Runnable() {
					@Override
					public void run() {
						String	url ="Public/logout";
							HttpUtilConsult.get(url, mHandler, SettingActivity.this);
						}
				}).start();
			}else if (v == btnCannel) {

				mPopupWindow.dismiss();
			}else if (v == btnUpdatePw) {
				String appToke = AppShareDate.getAppToKen(SettingActivity.this);
				if (!TextUtils.isEmpty(appToke)) {
					Intent intent = new Intent(SettingActivity.this,
							UpdatePassWord.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(SettingActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 0);
				}
			}
		}
	};
	/**
	 * The logout steps run only when flag equals the string "1". They clear the token and the
	 * PHPSESSID value, refresh the main activity's data, redraw the button, set result 551 and
	 * close. Any other flag only shows msg.
	 */
	@Override
	public void jsonResolve(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			String flag = json.getString("flag");
			String msg = json.getString("msg");
			mToast.setText(msg);
			mToast.show();
			if (flag.equals("1")) {
				 System.out.println(jsonStr);
				AppShareDate.clearAppToKen(SettingActivity.this);
				AppShareDate.clearPHPSESSID(SettingActivity.this);
				app.getMainActivity().getDateUppate();
				initBtnLogin();
				setResult(551);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void jsonResolveSucces(String jsonStr) {
		
	}
	@Override
	public void jsonResolveFail(String jsonStr) {
		
	}
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	// The request code is not checked, so a 549 result from any of the three login launches
	// updates the button and reloads the home fragment's data.
	if(resultCode == 549 ){
		initBtnLogin();
		app.getMainActivity().getHomeFragment().getDateFromNet();
	}
	}

@Override
public void netWorkStart() {
}
@Override
public void httpConnentFail(String jsonStr) {
	
}
}
