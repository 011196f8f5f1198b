/*
 * Shows a five-page intro. initView inflates five layouts into views, and GuideContoler receives
 * them afterward. This screen registers itself with VeldaRiaApplication as "GuideActivity". The
 * two buttons on the fifth page lead to MainActivity or LoginActivity, and this screen finishes
 * either way.
 */
package com.veldaria.android.activies;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.veldaria.android.GuideContoler;
import com.veldaria.android.MainActivity;
import com.veldaria.android.R;
import com.veldaria.android.app.VeldaRiaApplication;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity
{
	private View btnRegist;
	private View btnShop;
	
	private List<View> views;
    private View guideOne;
    private View guideTwo;
    private View guideThree;
    private View guideFour;
    private View guideFive;
    
    private VeldaRiaApplication app;
	private GuideContoler contoler;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.domen_guide_main);
		// The cast assumes the manifest declares VeldaRiaApplication as the application class;
		// otherwise it throws ClassCastException.
		app = (VeldaRiaApplication) getApplication();
		app.addActivity("GuideActivity", this);
		initView();
		// Created after initView so setView receives the filled list of five pages.
		contoler = new GuideContoler(this, app);
		contoler.setView(views);
	}
	private void initView()
	{
		views = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflating with a null parent means the root layout parameters of each page layout are
		// not applied.
		guideOne = inflater.inflate(R.layout.guide_one, null);
		guideTwo = inflater.inflate(R.layout.guide_two, null);
		guideThree = inflater.inflate(R.layout.guide_three, null);
		guideFour = inflater.inflate(R.layout.guide_four, null);
		guideFive = inflater.inflate(R.layout.guide_five, null);
		views.add(guideOne);
		views.add(guideTwo);
		views.add(guideThree);
		views.add(guideFour);
		views.add(guideFive);
		// Both buttons are looked up in the fifth page, so they exist only on the last page.
		btnRegist = guideFive.findViewById(R.id.btn_guide_regist);
		btnShop = guideFive.findViewById(R.id.btn_guide_shap);
		btnShop.setOnClickListener(onClickListener);
		btnRegist.setOnClickListener(onClickListener);
	}
	private OnClickListener onClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == btnShop)
			{
				// The target is started only if the application registry has no entry under that
				// key. Otherwise only this screen closes.
				if(!app.isContainAty("MainActivity"))
				{
					startActivity(new Intent(GuideActivity.this,MainActivity.class));
				}
				finish();
			}else if(v == btnRegist)
			{
				if(!app.isContainAty("LoginActivity"))
				{
					startActivity(new Intent(GuideActivity.this,LoginActivity.class));
				}
				finish();
			}
		}
	};
}
