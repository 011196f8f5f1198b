/*
 * Shows a static family-members screen whose only behavior is a back button that finishes the
 * activity; on creation the action bar gets its title and its search button is hidden.
 */
package com.veldaria.android.activies;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldaria.android.R;

/**@description 我的家属页面
 */
public class MyFamilyActivity extends Activity {

	private View btnBack;
	private TextView tvTitle;
	private View btnSearch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_one);
		initView();
	}
	
	private void initView() {
		initid();
		initActionBar();
		
	}
	
	private void initActionBar() {
		tvTitle.setText("我的家属");
		// The action bar layout holds a search button, and this screen hides it.
		btnSearch.setVisibility(View.GONE);
	}
	
	private void initid() {
		btnBack = findViewById(R.id.action_bar_back);
		btnSearch = findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		btnBack.setOnClickListener(onClickListener);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The listener finishes the activity only when the click came from the back button.
			if (v == btnBack) {
				finish();
			}
		}
	};
	
}
