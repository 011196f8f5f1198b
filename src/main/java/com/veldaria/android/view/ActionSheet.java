package com.veldaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet of report reasons. Row i reports i to the listener: 0 淫秽色情, 1 垃圾广告,
 * 2 敏感信息, 3 虚假中奖, 4 不实信息, 5 取消. Any row closes the sheet.
 */
public class ActionSheet {
	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}

	private static final String[] ITEMS = { "淫秽色情", "垃圾广告", "敏感信息", "虚假中奖", "不实信息", "取消" };

	public static Dialog showHead(Context context, final OnActionSheetSelected listener) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < ITEMS.length; i++) {
			final int which = i;
			TextView tv = new TextView(context);
			tv.setText(ITEMS[i]);
			tv.setTextSize(16);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, pad, 0, pad);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					listener.onClick(which);
				}
			});
			layout.addView(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		dialog.setContentView(layout);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}
}
