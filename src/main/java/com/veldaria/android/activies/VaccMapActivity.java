/*
 * Reads the places from the "dates" extra and turns each one into a three-line text row in a plain
 * list: name, address, then longitude and latitude. The back button only finishes the screen.
 */
package com.veldaria.android.activies;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldaria.android.R;
import com.veldaria.android.bean.AddSerPlace;
import com.veldaria.android.bean.VaccSerPlace;

import java.util.ArrayList;
import java.util.List;

/**
 * The places given under "dates" (VaccSerPlace, or AddSerPlace from VaccSerPlaceDetail2), one row
 * each with name, address and coordinates. No map SDK is used, so the places are listed as text.
 */
public class VaccMapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vacc_map);
		((TextView) findViewById(R.id.action_bar_title)).setText("接种点位置");
		findViewById(R.id.action_bar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The extra must be present, because the loop below walks the list directly.
		ArrayList<Parcelable> dates = getIntent().getParcelableArrayListExtra("dates");
		List<String> rows = new ArrayList<String>();
		for (Parcelable p : dates) {
			// Anything that is not a VaccSerPlace is cast to AddSerPlace, so the list may mix
			// those two types but no third. Any other type throws ClassCastException.
			if (p instanceof VaccSerPlace) {
				VaccSerPlace bean = (VaccSerPlace) p;
				rows.add(bean.getName() + "\n" + bean.getPlace() + "\n经度 " + bean.getLng() + "  纬度 " + bean.getLat());
			} else {
				AddSerPlace bean = (AddSerPlace) p;
				rows.add(bean.getName() + "\n" + bean.getPlace() + "\n经度 " + bean.getLng() + "  纬度 " + bean.getLat());
			}
		}
		((ListView) findViewById(R.id.map)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, rows));
	}

}
