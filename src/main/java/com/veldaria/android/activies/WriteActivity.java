/*
 * Shows one text field for editing a value and hands the typed text back to the calling screen.
 * The caller passes a title and a state through the intent. The title is returned unchanged next
 * to the text, and the state decides whether input is capped. The confirm button returns result
 * code 546; the back button and back key close the screen without setting a result.
 */
package com.veldaria.android.activies;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;

public class WriteActivity extends BaseActivity{
	
	private EditText edt;
	private View btnBack, btnSearch;
	private TextView tvTitle;
	private String titleStr;
	private int state;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_edt);
		// getDate must run before initid, because initid reads state to decide whether to add the
		// length limit.
		getDate();
		initid();
		initView();
	}
	
	private void getDate() {
		Intent intent = getIntent();
		titleStr = intent.getStringExtra("title");
		state = intent.getIntExtra("state", 0);
	}

	private void initid() {
		btnBack = findViewById(R.id.action_bar_back);
		btnSearch = findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		edt = (EditText) findViewById(R.id.et_content);
		// State 1 limits the field to 100 characters; any other value, including the default 0
		// when the extra is absent, adds no filter here.
		if (state == 1) { 
			InputFilter[] filters = { new InputFilter.LengthFilter(100) };
			edt.setFilters(filters);
		}
		edt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				edt.setCursorVisible(true);//光标可用
			}
		});
	}
	
	private void initView() {
		btnSearch.setOnClickListener(onClickListener);
		btnBack.setOnClickListener(onClickListener);
		// The header text is fixed; titleStr is never displayed, only passed back with the result.
		tvTitle.setText("昵称");
	}
	
	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == btnSearch) {
				Intent intent = new Intent();
				intent.putExtra("result", edt.getText().toString());
				intent.putExtra("title", titleStr);
				setResult(546, intent);
				finish();
				overridePendingTransition(R.anim.anim_aty_enter_finish, R.anim.anim_aty_out_finish);
			} else if (v == btnBack) {
				finish();
				overridePendingTransition(R.anim.anim_aty_enter_finish, R.anim.anim_aty_out_finish);
			}
		}
	};
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of a back press closes the screen with the exit animation;
		// repeats and the up event fall through, and every event is still passed on to the
		// superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK 
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.anim_aty_enter_finish, R.anim.anim_aty_out_finish);
		}
		return super.dispatchKeyEvent(event);
	}


	@Override
	public void addActivity() {
		app.addActivity("WriteActivity", this);
	}

	@Override
	public void removeActivity() {
		app.removeActivity("WriteActivity", this);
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
	
}
