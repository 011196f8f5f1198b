/*
 * Detail screen with a fixed title and a back button that closes it. onCreate finds the action bar
 * views, sets the title and creates an empty VaccAdd list that nothing else in this class reads.
 */
package com.veldaria.android.activies;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.veldaria.android.R;
import com.veldaria.android.bean.VaccAdd;

import java.util.ArrayList;
import java.util.List;

public class VaccAddDetailActivity extends Activity {
	private View btnSearch;
	private TextView tvTitle;
	private View btnBack;
	private List<VaccAdd> dates;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vacc_add_detail);
		initView();
	}
	private void initView(){
		// initid must run before initActionBar, because initActionBar writes to the tvTitle found
		// here.
		initid();
		initActionBar();
		initListView();
	}
	private void initListView() {
		dates=new ArrayList<VaccAdd>();
	}
	private void initActionBar(){
		tvTitle.setText("卡介苗");
	}
	private void initid(){
		btnBack=findViewById(R.id.action_bar_back);
		btnSearch=findViewById(R.id.action_bar_search);
		tvTitle=(TextView) findViewById(R.id.action_bar_title);
		btnBack.setOnClickListener(onClickListener);
	}
	private OnClickListener onClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v==btnBack){
				finish();
			}
		}
	};
}
