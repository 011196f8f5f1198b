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
		// Three beans to a row, the last row holding what is left: 7 beans give lines = 3.
		lines=(beans.size()+2)/3;
		int height=(int)(lines*getResources().getDimension(R.dimen.kaka_30_dip))*3;
		this.beans=beans;
		
		inflate=LayoutInflater.from(getContext());
		// Adds lines rows, each holding up to three cells a third of the screen wide, one per bean.
		// For example, 7 beans give rows of 3, 3 and 1 cells.
		for(int i=0;i<lines;i++){
			LinearLayout contain=new LinearLayout(getContext());
			LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT, height/3);
			contain.setLayoutParams(params);
			contain.setOrientation(HORIZONTAL);
			// Rows are added after any that already exist, so a second call adds more rows.
			addView(contain);
			for(int j=i*3;j<beans.size()&&j<i*3+3;j++){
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
