/*
 * Settings page with four on/off rows. Each row's button and its ImageView carry the same tag, and
 * that tag is a key in the SharedPreferences file ADD_BTN holding 0 (off) or 1 (on). A click flips
 * the stored value and redraws the image from it. The activity reports RESULT_OK however it is
 * left.
 */
package com.veldaria.android.activies;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.SharedPreferenceParams;

/**
 * “添加”页面<br><br>
 * 
 * “添加”页面的内容<br>
 * 1,知识库<br>
 * 2,在线咨询<br>
 * 3,接种服务<br>
 * 4,体检提醒<br>
 *
 */
public class AddActivity extends BaseActivity {

	private View btnBack;
	private View btnSearch;
	private TextView tvTitle;
	private View btnKnow;
	private View btnConsult;
	private View btnVaccSer;
	private View btnCalenter;
	private ImageView ivKnow;
	private ImageView ivConsult;
	private ImageView ivVaccSer;
	private ImageView ivCalenter;
	private SharedPreferences sp;
	private OnClickListener onClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v==btnBack){
				setResult(RESULT_OK);
				finish();
			}else if(v==btnCalenter){
				clickSwitch(btnCalenter);
				setIMGSwitch(ivCalenter);
			}else if(v==btnConsult){
				clickSwitch(btnConsult);
				setIMGSwitch(ivConsult);
			}else if(v==btnKnow){
				clickSwitch(btnKnow);
				setIMGSwitch(ivKnow);
			}else if(v==btnVaccSer){
				clickSwitch(btnVaccSer);
				setIMGSwitch(ivVaccSer);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add);
		// Set at creation, so leaving by the system back key also returns RESULT_OK, matching the
		// back button.
		setResult(RESULT_OK);
		sp=getSharedPreferences(SharedPreferenceParams.ADD_BTN, Context.MODE_PRIVATE);
		initView();
	}
	
	/**
	 * “知识库”、“在线咨询”、“接种服务”、“体检提醒”的开关点击事件
	 * @param view	点击事件的view
	 */
	private void clickSwitch(View view){
		Editor edit=sp.edit();
		// A missing key reads as 0, so the first click on a row stores 1 and shows switch_on.
		int isSwitch=sp.getInt((String)view.getTag(), 0);
		if(isSwitch==0){
		   edit.putInt((String)view.getTag(),1);
		   // commit writes synchronously, so the setIMGSwitch call right after the click reads the
		   // new value.
		   edit.commit();
		}else{
			edit.putInt((String)view.getTag(), 0);
			edit.commit();
		}
	}
	
	
	/**
	 * “知识库”、“在线咨询”、“接种服务”、“体检提醒”的开关图片
	 * @param iv 显示开关状态的ImageView
	 */
	private void setIMGSwitch(ImageView iv){
		// Reads the same key the paired button wrote; any nonzero value shows switch_on.
		int isSwitch=sp.getInt((String)iv.getTag(), 0);
		if(isSwitch==0){
			iv.setImageResource(R.drawable.switch_off);
		}else{
			iv.setImageResource(R.drawable.switch_on);
		}
		
	}
	/**
	 * initid must run first, because setIMGSwitch reads the tags that initid assigns.
	 */
	private void initView() {
		initid();
		initActionBar();
		setIMGSwitch(ivKnow);
		setIMGSwitch(ivConsult);
		setIMGSwitch(ivVaccSer);
		setIMGSwitch(ivCalenter);
	}

	private void initActionBar() {
		tvTitle.setText("添加");
		btnSearch.setVisibility(View.GONE);
	}
	
	private void initid() {
		btnBack=findViewById(R.id.action_bar_back);
		btnSearch=findViewById(R.id.action_bar_search);
		tvTitle=(TextView)findViewById(R.id.action_bar_title);
		btnBack.setOnClickListener(onClickListener);
		// Each button and its image must share a tag: btnKnow and ivKnow use ADD_ONE, btnConsult
		// (btn_vacc) and ivConsult use ADD_TWO, btnVaccSer and ivVaccSer use ADD_THREE, and
		// btnCalenter and ivCalenter use ADD_REMIND.
		btnKnow=findViewById(R.id.btn_know);
		btnKnow.setTag(SharedPreferenceParams.ADD_ONE);
		btnKnow.setOnClickListener(onClickListener);
		btnCalenter=findViewById(R.id.btn_calenter);
		btnCalenter.setOnClickListener(onClickListener);
		btnCalenter.setTag(SharedPreferenceParams.ADD_REMIND);
		btnConsult=findViewById(R.id.btn_vacc);
		btnConsult.setOnClickListener(onClickListener);
		btnConsult.setTag(SharedPreferenceParams.ADD_TWO);
		btnVaccSer=findViewById(R.id.btn_vacc_ser);
		btnVaccSer.setTag(SharedPreferenceParams.ADD_THREE);
		btnVaccSer.setOnClickListener(onClickListener);
		ivCalenter=(ImageView)findViewById(R.id.iv_remind_s);
		ivCalenter.setTag(SharedPreferenceParams.ADD_REMIND);
		ivConsult=(ImageView)findViewById(R.id.iv_consult);
		ivConsult.setTag(SharedPreferenceParams.ADD_TWO);
		ivKnow=(ImageView)findViewById(R.id.iv_know);
		ivKnow.setTag(SharedPreferenceParams.ADD_ONE);
		ivVaccSer=(ImageView)findViewById(R.id.iv_vacc_ser);
		ivVaccSer.setTag(SharedPreferenceParams.ADD_THREE);
	}
	@Override
	public void addActivity() {
		app.addActivity("AddActivity", this);
	}

	@Override
	public void removeActivity() {
		app.removeActivity("AddActivity", this);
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
