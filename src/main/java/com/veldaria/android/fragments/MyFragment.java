/*
 * Shows the signed-in user's profile header and a set of entry buttons for the "me" tab.
 * onCreateView binds the views, then getNetDate requests User/getprofile on a worker thread, with
 * mHandler as the reply target. mHandler hands the reply to jsonResovle, which builds a User and
 * stores the current baby id and the user record. It then queues message 33 to fill in the name
 * and avatar, or message 35 to show the signed-out header when parsing fails. The click listener
 * opens settings and family directly; its other branches first require a non-empty app token and
 * open LoginActivity otherwise.
 */
package com.veldaria.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaria.android.BaseFragment;
import com.veldaria.android.MainActivity;
import com.veldaria.android.R;
import com.veldaria.android.activies.LoginActivity;
import com.veldaria.android.activies.MyBabyActivity;
import com.veldaria.android.activies.MyCollectActivity;
import com.veldaria.android.activies.MyConsultActivity;
import com.veldaria.android.activies.MyFamilyActivity;
import com.veldaria.android.activies.MyPostActivity;
import com.veldaria.android.activies.SettingActivity;
import com.veldaria.android.activies.UserEditActivity;
import com.veldaria.android.bean.User;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.tool.UserDbTool;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends BaseFragment {

	
	/**
	 * Set in onAttach by casting the host. Several buttons start activities through it with
	 * request code 0, so their results reach MainActivity rather than this fragment.
	 */
	private MainActivity mainActivity;
	
	private View rootView;
	
	//actionbar相关
	private View btnBack;
	private View btnSearch;
	private TextView tvTitle;
	
	private View btnGoToFamily;
	
	
	private UserDbTool userDb;
	/**
	 * Stays null until a profile reply parses; message 33 reads it and is only queued after it has
	 * been assigned.
	 */
	private User bean;
	
	//头像、昵称
	private ImageView ivHead;
	private TextView tvName;
	
	
	
	private View btnGoToCollect;
	private View btnGoToConsult;
	
	private View btnGoToPost;
	
	
	/**
	 * Spinner made visible by getNetDate and hidden again in each of the three handled message
	 * branches.
	 */
	private View progress;
	
	
	private View btnGotoBaby;
	
	
	
	
	private View btnGoInvation;
	private View btnEditUser;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.obj holds the profile reply as a String. It is parsed here, and the parse then
			// queues 33 on success or 35 on failure. The failure text of a request that failed
			// leaves the header as it is.
			if(msg.what == HttpUtilConsult.INTENT_DATE_FINISH){
				progress.setVisibility(View.GONE);
				String jsonStr = (String) msg.obj;
				if (!"网络访问连接失败".equals(jsonStr)) {
					jsonResovle(jsonStr);
				}
			}else if(msg.what == 35){
				progress.setVisibility(View.GONE);
				ivHead.setImageResource(R.drawable.user_head1);
				tvName.setText("未登陆,请先登录");
				
			}else if(msg.what == 33){
				System.out.println("head="+AppShareDate.getPicHost(getActivity())+bean.getAvatar_thumb());
				progress.setVisibility(View.GONE);
				// An empty nickname falls back to the mobile field, so a reply with nickname ""
				// shows the mobile number in the header.
				if(!TextUtils.isEmpty(bean.getNickname())){
					tvName.setText(bean.getNickname());
				}else{
					tvName.setText(bean.getMobile());
				}
				// The avatar URL is the picture host followed by the thumbnail path. With an empty
				// thumbnail no load starts and the image view keeps whatever picture it already
				// had.
				if(!TextUtils.isEmpty(bean.getAvatar_thumb())){
					mil.displayImage(AppShareDate.getPicHost(getActivity())+bean.getAvatar_thumb(), ivHead, getDisplayImageOptions(R.drawable.user_head1), animateFirstListener);
				}
			}
		};
	};
	
	
	/**
	 * Runs on mHandler's thread. flag must be present and numeric, but its value does not change
	 * the path taken. Each of the nine data keys is read with getString, so a reply missing any of
	 * them, or missing flag or data, throws JSONException and ends in message 35. The data value
	 * is read as text and parsed again, so it must hold a JSON object.
	 */
	private void jsonResovle(String jsonStr) {
		System.out.println("MyFragmen="+jsonStr);
		try {
			JSONObject object = new JSONObject(jsonStr);
			int flag = object.getInt("flag");
			JSONObject json = new JSONObject(object.getString("data"));
			String uid = json.getString("uid");//用户id
			String mobile = json.getString("mobile");//手机
			String nickname = json.getString("nickname");//昵称
			String current_baby_id = json.getString("current_baby_id");
			String sex = json.getString("sex");
			String avatar = json.getString("avatar");
			String avatar_thumb = json.getString("avatar_thumb");
			String city_code = json.getString("city_code");
			String status = json.getString("status");
			
			bean = new User(uid, mobile, nickname, current_baby_id, sex, avatar, avatar_thumb, city_code, status);
			// Stored before message 33 is queued, so both the baby id and the user record are
			// saved by the time the header shows the new profile.
			AppShareDate.setBabyID(current_baby_id,getActivity());
			userDb.setUserDate(bean, getActivity());
			
			
			// Sent through the handler even though this already runs on its thread, so the header
			// update happens in a later message.
			mHandler.sendEmptyMessage(33);
			
		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(35);
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null parent, so the layout's root gets no layout parameters from a
		// container.
		rootView = inflater.inflate(R.layout.fragment_main_my, null);
		initView();
		// Must be set before the reply to getNetDate's request is handled, since jsonResovle
		// writes the user through it.
		userDb=UserDbTool.getIstance();
		// A fresh profile request starts each time the view is created.
		getNetDate();
		
		
		return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host is not a MainActivity.
		mainActivity = (MainActivity) activity;
	}
	
	/**
	 * Can be called again to reload the header. It needs the views from initid, because it shows
	 * progress first, and the reply arrives as an INTENT_DATE_FINISH message on mHandler.
	 */
	public void getNetDate(){
		progress.setVisibility(View.VISIBLE);
		//异步请求用户资料
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = "User/getprofile";
				
				HttpUtilConsult.get(url, mHandler, getActivity());
				
			}
		}).start();
	}

	/*
	 * 初始化视图
	 */
	private void initView() {
		initid();
		// initid must run first: initActionBar uses the action bar views it looks up.
		initActionBar();
	}


	/**
	 * 初始化Actionbar
	 */
	private void initActionBar() {
		// The search slot is reused as the settings button. Its icon is swapped here and the click
		// listener sends it to SettingActivity, and the cast needs that view to be an ImageView.
		tvTitle.setText("我");
		btnBack.setVisibility(View.GONE);
		((ImageView)btnSearch).setImageResource(R.drawable.selector_setting);
	}

	/**
	 * 初始化所有的控件
	 */
	private void initid() {
		progress = rootView.findViewById(R.id.progress);
		btnBack = rootView.findViewById(R.id.action_bar_back);
		btnSearch = rootView.findViewById(R.id.action_bar_search);
		tvTitle = (TextView) rootView.findViewById(R.id.action_bar_title);
		btnGoToFamily = rootView.findViewById(R.id.btn_go_my_family);
		btnGoToCollect = rootView.findViewById(R.id.btn_go_to_collect);
		btnGoToConsult = rootView.findViewById(R.id.btn_go_my_consult);
		btnGoInvation = rootView.findViewById(R.id.btn_go_my_invation);
		btnGoToPost = rootView.findViewById(R.id.btn_go_my_post);
		btnGotoBaby = rootView.findViewById(R.id.btn_go_to_baby);
		btnEditUser = rootView.findViewById(R.id.btn_edit_user);
		
		// All eight buttons share one listener, which tells them apart by comparing the clicked
		// view with these fields.
		btnGoToPost.setOnClickListener(onClickListener);
		btnGoToCollect.setOnClickListener(onClickListener);
		btnGoToFamily.setOnClickListener(onClickListener);
		btnGoToConsult.setOnClickListener(onClickListener);
		btnSearch.setOnClickListener(onClickListener);
		btnGotoBaby.setOnClickListener(onClickListener);
		btnGoInvation.setOnClickListener(onClickListener);
		btnEditUser.setOnClickListener(onClickListener);
		
		ivHead = (ImageView) rootView.findViewById(R.id.iv_my_head);
		tvName = (TextView) rootView.findViewById(R.id.tv_name);
		
	}



	/**
	 * Settings and family open without checks. Collect, consult, post, baby, invitation and
	 * edit-profile open only when the stored app token is non-empty; otherwise LoginActivity is
	 * started with request code 0.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnSearch) {
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				// Started through the activity so its result returns to MainActivity.
				mainActivity.startActivityForResult(intent, 0);
			} else if (v == btnGoToFamily) {
				Intent intent = new Intent(getActivity(), MyFamilyActivity.class);
				startActivity(intent);
			} else if(v == btnGoToCollect){
				if(!TextUtils.isEmpty(AppShareDate.getAppToKen(getActivity()))){
					Intent intent = new Intent(getActivity(), MyCollectActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					// Login goes through app.getMainActivity() in these branches but through
					// mainActivity in the edit-profile branch; both start it with request code 0.
					app.getMainActivity().startActivityForResult(intent, 0);
				}
				
			}else if(v == btnGoToConsult){
				if(!TextUtils.isEmpty(AppShareDate.getAppToKen(getActivity()))){
					Intent intent = new Intent(getActivity(), MyConsultActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					app.getMainActivity().startActivityForResult(intent, 0);
				}
			}else if(v == btnGoToPost){
				if(!TextUtils.isEmpty(AppShareDate.getAppToKen(getActivity()))){
					Intent intent = new Intent(getActivity(), MyPostActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					app.getMainActivity().startActivityForResult(intent, 0);
				}
			}else if(v == btnGotoBaby){
				if(!TextUtils.isEmpty(AppShareDate.getAppToKen(getActivity()))){
					Intent intent = new Intent(getActivity(), MyBabyActivity.class);
					mainActivity.startActivityForResult(intent, 0);
				}else{
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					app.getMainActivity().startActivityForResult(intent, 0);
				}
			}else if(v == btnGoInvation){
				// With a token, the object returned by MainActivity's getOks() is shown over this
				// activity; this branch starts no activity of its own.
				if(!TextUtils.isEmpty(AppShareDate.getAppToKen(getActivity()))){
					((MainActivity)getActivity()).getOks().show(getActivity());
				}else{
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					app.getMainActivity().startActivityForResult(intent,0);
				}
			}else if(v == btnEditUser){
				if(!TextUtils.isEmpty(AppShareDate.getAppToKen(getActivity()))){
					Intent intent = new Intent(getActivity(), UserEditActivity.class);
					mainActivity.startActivityForResult(intent, 0);
				}else{
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					mainActivity.startActivityForResult(intent, 0);
				}
			}
		}
	};

}
