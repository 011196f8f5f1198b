/*
 * Offers a choice after entry: the back button and btn_into_page both just close the screen, while
 * btn_add_baby opens AddBabyActivity. This screen stays underneath, so backing out of that
 * activity returns here.
 */
package com.veldaria.android.activies;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldaria.android.PhotoActivity;
import com.veldaria.android.R;

public class ChoiceActivity extends PhotoActivity {
	private View btnSearch, btnBack;
	private TextView tvTitle,btn_into_page,btn_add_baby;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intopage);

		initView();
	}

	private void initView() {
		initid();
		initActionBar();
	}

	private void initid() {
		
		btn_add_baby = (TextView) findViewById(R.id.btn_add_baby);
		btn_into_page = (TextView) findViewById(R.id.btn_into_page);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		btnSearch = findViewById(R.id.action_bar_search);
		btnSearch.setVisibility(View.GONE);
		btnBack = findViewById(R.id.action_bar_back);
	}

	private void initActionBar() {
		// Fixed title text, shown with the search button hidden.
		tvTitle.setText("苗苗管家 ");
		btnSearch.setVisibility(View.GONE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		btn_into_page.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		btn_add_baby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// startActivity without finish keeps this screen on the back stack.
				Intent intent = new Intent(ChoiceActivity.this,AddBabyActivity.class);
				startActivity(intent);
			}
		});
		
	}

	@Override
	public void getNetDate() {
		
	}

	

}
