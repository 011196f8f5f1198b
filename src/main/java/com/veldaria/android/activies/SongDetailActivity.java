/*
 * Shows a song list screen. onCreate inflates the layout, wires the back button and adds a header
 * view to the ListView, then attaches a SongListViewAdapter backed by a list that starts empty.
 * The back button is the only click handled, and it closes the activity.
 */
package com.veldaria.android.activies;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.veldaria.android.R;
import com.veldaria.android.adapters.SongListViewAdapter;
import com.veldaria.android.bean.Song;

import java.util.ArrayList;
import java.util.List;

public class SongDetailActivity extends Activity {
	private List<Song> dates;
	private View headView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_song_detail);
		initView();
	}

	private void initView() {
		// initid must run before initListView, because the header has to be added to lv before
		// setAdapter, which older ListView versions require.
		initid();
		initActionBar();
		initListView();
	}

	private SongListViewAdapter adapter;

	private void initActionBar() {

	}

	private void initid() {
		lv = (ListView) findViewById(R.id.lv_song);
		btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(onClickListener);
		headView = LayoutInflater.from(this).inflate(
				R.layout.item_foot_songs_count, null);
		lv.addHeaderView(headView);
	}

	private void initListView() {
		dates = new ArrayList<Song>();
		adapter = new SongListViewAdapter(this, dates);
		lv.setAdapter(adapter);
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			}
		}
	};
	private ListView lv;
	private View btnBack;
}
