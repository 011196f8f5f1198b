/*
 * Shows the tools tab, with a titled action bar and three entry buttons that share one click
 * listener. The vaccination button picks its screen from the stored app token and baby count; the
 * examination and park buttons open their screens directly.
 */
package com.veldaria.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldaria.android.BaseFragment;
import com.veldaria.android.R;
import com.veldaria.android.activies.ExaminationFormActivity;
import com.veldaria.android.activies.GoParkActivity;
import com.veldaria.android.activies.VaccBookNoBabyActivity;
import com.veldaria.android.activies.VaccGetBabyFormActivity;
import com.veldaria.android.tool.AppShareDate;

public class ToolFragment extends BaseFragment {
	
	
	private View rootView;
	
	//actionbar相关
	private View btnBack;
	private View btnSearch;
	private TextView tvTitle;
	
	
	/**
	 * 去接种表单
	 */
	private View btnGoVaccForm;
	/**
	 * 去检查表单
	 */
	private View btnGoExamin;
	
	/**
	 * 去公园
	 */
	private View btnGoPark;

	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_main_tool, null);
		initView();
		return rootView;
	}
	/*
	 * 初始化视图
	 */
	private void initView() {
		// Order matters: initActionBar uses views that initid looks up.
		initid();
		initActionBar();
	}


	/**
	 * 初始化Actionbar
	 */
	private void initActionBar() {
		tvTitle.setText("工具 ");
		// Only the title stays visible; back and search are hidden, and search gets no listener
		// here.
		btnBack.setVisibility(View.GONE);
		btnSearch.setVisibility(View.GONE);
	}

	/**
	 * 初始化所有的控件
	 */
	private void initid() {
		btnBack = rootView.findViewById(R.id.action_bar_back);
		btnSearch = rootView.findViewById(R.id.action_bar_search);
		tvTitle = (TextView) rootView.findViewById(R.id.action_bar_title);
		
		
		btnGoVaccForm = rootView.findViewById(R.id.btn_vacc_form);
		btnGoVaccForm.setOnClickListener(onClickListener);
		
		btnGoExamin = rootView.findViewById(R.id.btn_exmina);
		btnGoExamin.setOnClickListener(onClickListener);
		
		
		btnGoPark = rootView.findViewById(R.id.btn_go_park);
		btnGoPark.setOnClickListener(onClickListener);
		
		
		
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The form needs both a login and a baby, and an empty baby count is treated as "0".
			// Only a non-empty token with a count other than "0" opens VaccGetBabyFormActivity.
			// For example, a stored token with count "2" opens the form, while a stored token with
			// count "", or no token at all, opens VaccBookNoBabyActivity.
			if (v == btnGoVaccForm) {
				String token = AppShareDate.getAppToKen(getActivity());
				String babyNumber = AppShareDate.getBabys(getActivity());
				if(TextUtils.isEmpty(babyNumber)){
					babyNumber = "0";
				}
				if(!TextUtils.isEmpty(token)){
					// The count is compared as text, so only exactly "0", or an empty value turned
					// into it, counts as no baby.
					if(!babyNumber.equals("0")){
						Intent intent = new Intent(getActivity(), VaccGetBabyFormActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(getActivity(), VaccBookNoBabyActivity.class);
						startActivity(intent);
					}
				}else{
					Intent intent = new Intent(getActivity(), VaccBookNoBabyActivity.class);
					startActivity(intent);
				}
			} else if(v == btnGoExamin){
				// Opens the examination form whether or not a token is stored.
				String token = AppShareDate.getAppToKen(getActivity());
				Intent intent = new Intent(getActivity(), ExaminationFormActivity.class);
				startActivity(intent);
			}else if(v == btnGoPark){
				// The park screen opens with no login or baby check.
				Intent intent = new Intent(getActivity(), GoParkActivity.class);
				startActivity(intent);
			}
		}
	};

}
