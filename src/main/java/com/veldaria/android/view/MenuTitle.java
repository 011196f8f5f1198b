package com.veldaria.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.veldaria.android.ConstantDisMet;
import com.veldaria.android.R;
import com.veldaria.android.bean.Menu;

import java.util.List;

public class MenuTitle extends LinearLayout{

	private List<Menu> beans;
	private LayoutInflater inflate;
	private int lines;
	
	public MenuTitle(Context context, List<Menu> beans) {
		super(context);
		this.beans=beans;
		init(context);
	}

	public MenuTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}

	private void init(Context context){
		setBackgroundColor(getResources().getColor(R.color.huiseF0F8FA));
		setOrientation(VERTICAL);
	}
	
	public void setBean(List<Menu> beans,Activity activity){
		// init is called before screenWidth is read.
		ConstantDisMet.init(activity);
		int with=ConstantDisMet.screenWidth;
		// With fewer than 3 beans, lines is 0. The rows then get zero height and no cells.
		lines=beans.size()/3;
		int height=(int)(lines*getResources().getDimension(R.dimen.kaka_30_dip))*3;
		this.beans=beans;
		
		inflate=LayoutInflater.from(getContext());
		// Adds one row per bean, each holding lines cells a third of the screen wide. For example,
		// 7 beans give lines = 2, so 7 rows of 2 cells each.
		for(int i=0;i<beans.size();i++){
			LinearLayout contain=new LinearLayout(getContext());
			LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT, height/3);
			contain.setLayoutParams(params);
			contain.setOrientation(HORIZONTAL);
			// Rows are added after any that already exist, so a second call adds more rows.
			addView(contain);
			for(int j=0;j<lines;j++){
				View view=inflate.inflate(R.layout.item_menu, null);
				LayoutParams param=new LayoutParams(with/3, LayoutParams.MATCH_PARENT);
				view.setLayoutParams(param);
				contain.addView(view);
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
