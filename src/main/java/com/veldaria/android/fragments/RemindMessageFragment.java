/*
 * Shows the reminder centre, with four entry buttons and four red-dot badges. onResume, and
 * onHiddenChanged whenever the fragment is shown again, call getNetData, which requests
 * Message/messagecenter_reminder on a worker thread and delivers the reply to mHandler. The
 * handler parses it and sets each badge from its counter in the data object. Clicks open the
 * matching reminder or organization screen without any login check.
 */
package com.veldaria.android.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldaria.android.BaseFragment;
import com.veldaria.android.R;
import com.veldaria.android.activies.ExaminationRemindActivity;
import com.veldaria.android.activies.OrganizationActivity;
import com.veldaria.android.activies.RemindMiaoActivity;
import com.veldaria.android.activies.VaccRemindActivity;
import com.veldaria.android.tool.HttpUtilConsult;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindMessageFragment extends BaseFragment {
	private static final int CIRCLE_HTTP_FAIL = 1234578;
	private static final int CIRCLE_HTTP_FINISH =878978;
	private View rootView;
	//接种
	private View btnVacc;
	private View btnExam;
	private View btnMiao;
	
	private View btn_organization;
	
	/**
	 * 预约接种红点
	 */
	private View tag_reminder_yimiao;
	/**
	 * 预约检查红点
	 */
	private View tag_reminder_exam;
	private View tag_reminder_official;
	private View tag_reminder_institution;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == HttpUtilConsult.INTENT_DATE_FINISH){
				String jsonStr = (String) msg.obj;
				// Nothing is filtered out before parsing here, unlike the profile screen. Text
				// that is not JSON ends in the catch below and leaves the badges untouched.
				jsonResolve(jsonStr);
			}
		};

		// Badges change only when flag reads as "1"; any other flag leaves all four as they are.
		// Each counter is read with getInt: 0 hides its dot and any other value shows it, so
		// {"tag_reminder_exam":3} makes the exam dot visible. The keys are read in order, so a
		// missing or non-numeric one throws after the earlier badges have been updated and skips
		// the later ones.
		private void jsonResolve(String jsonStr) {
			System.out.println(jsonStr);
			try {
				JSONObject json = new JSONObject(jsonStr);
				if(json.getString("flag").equals("1")){
					String data = json.getString("data");
					JSONObject dataJson = new JSONObject(data);
					if(dataJson.getInt("tag_reminder_yimiao")==0){
						// INVISIBLE rather than GONE keeps the dot's space, so the layout does not
						// shift when it appears.
						tag_reminder_yimiao.setVisibility(View.INVISIBLE);
					}else{
						tag_reminder_yimiao.setVisibility(View.VISIBLE);
					}
					if(dataJson.getInt("tag_reminder_exam")==0){
						tag_reminder_exam.setVisibility(View.INVISIBLE);
					}else{
						tag_reminder_exam.setVisibility(View.VISIBLE);
					}
					if(dataJson.getInt("tag_reminder_official")==0){
						tag_reminder_official.setVisibility(View.INVISIBLE);
					}else{
						tag_reminder_official.setVisibility(View.VISIBLE);
					}
					if(dataJson.getInt("tag_reminder_institution")==0){
						tag_reminder_institution.setVisibility(View.INVISIBLE);
					}else{
						tag_reminder_institution.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is rebuilt on each onCreateView, and initView then points the badge fields at
		// the new views.
		rootView = inflater.inflate(R.layout.fragment_remind_message, null);
		initView();
		return rootView;
	}
	
	/**
	 * Each call starts a new thread. onResume and onHiddenChanged can both call it, so two
	 * requests may run at once and the reply handled last decides the badges.
	 */
	public void getNetData() {
		new Thread(new Runnable() {	
			@Override
			public void run() {
				HttpUtilConsult.get("Message/messagecenter_reminder",mHandler , getActivity());
			}
		}).start();
	}
	
	private void initView() {
		btnVacc = rootView.findViewById(R.id.btn_vaccinate);//接种
		btnExam = rootView.findViewById(R.id.btn_examination);
		btn_organization = rootView.findViewById(R.id.btn_organization);
		btnMiao = rootView.findViewById(R.id.btn_veldaria);
		btnVacc.setOnClickListener(onClickListener);
		btnExam.setOnClickListener(onClickListener);
		btnMiao.setOnClickListener(onClickListener);
		btn_organization.setOnClickListener(onClickListener);
		
		
		tag_reminder_yimiao=rootView.findViewById(R.id.tag_reminder_yimiao);
		tag_reminder_exam=rootView.findViewById(R.id.tag_reminder_exam);
		tag_reminder_official=rootView.findViewById(R.id.tag_reminder_official);
		tag_reminder_institution=rootView.findViewById(R.id.tag_reminder_institution);
	}
	
	/**
	 * onResume does not run when a fragment is only shown again through show/hide, so the refresh
	 * is repeated here when it becomes visible.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			getNetData();
		}
	}
	
	@Override
	public void onResume() {
		// The request starts before super.onResume, and the reply is handled later on mHandler
		// either way.
		getNetData();
		super.onResume();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == btnVacc) {
				Intent intent = new Intent(getActivity(), VaccRemindActivity.class);
				startActivity(intent);
			}else if(v == btnExam){
				Intent intent = new Intent(getActivity(), ExaminationRemindActivity.class);
				startActivity(intent);
			}else if(v == btnMiao){
				Intent intent = new Intent(getActivity(), RemindMiaoActivity.class);
				startActivity(intent);
			}else if(v == btn_organization){
				Intent intent = new Intent(getActivity(), OrganizationActivity.class);
				startActivity(intent);
			}
		}
	};
}
