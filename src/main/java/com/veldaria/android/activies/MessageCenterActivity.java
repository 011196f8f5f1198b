/*
 * Hosts three message tabs in ly_container and shows a badge for each tab, fetched from the
 * server. Each onResume starts a worker that GETs Message/messagecenter_reminder through
 * HttpUtilConsult with mHandler. jsonResolve then shows or hides view_one to view_three according
 * to the tag counts in the reply. A tab click swaps that tab's lazily created fragment into the
 * container and recolors the tab headers through handleTag, which relies on initid filling lines
 * and tvs in tab order. Leaving through the back button or the back key sets result 999999 first.
 */
package com.veldaria.android.activies;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.fragments.CircleMessageFragment;
import com.veldaria.android.fragments.ConsultMessageFragment;
import com.veldaria.android.fragments.RemindMessageFragment;
import com.veldaria.android.tool.HttpUtilConsult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterActivity extends BaseActivity {

	private View btnSearch, btnBack;
	private TextView tvTitle;

	private FragmentManager fm;
	private FrameLayout container;
	private RemindMessageFragment rmFragment;
	private ConsultMessageFragment cmFragment;
	private CircleMessageFragment cimFragment;

	/**
	 * Index of the selected tab, 0 to 2, matching positions in lines and tvs; it defaults to 0.
	 */
	private int curPos;

	/**
	 * Indicator bars and titles of the three tabs, added in the same order so that index i names
	 * one tab in both lists.
	 */
	private List<View> lines;
	private List<TextView> tvs;

	private View btnFraOne, btnFraTwo, btnFraThree;

	private View bgFraOne, bgFraTwo, bgFraThree;
	private TextView tvOne, tvTwo, tvThree;
	private View view_one, view_two, view_three;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		// Both lists must exist before initView runs, because initid appends to them.
		lines = new ArrayList<View>();
		tvs = new ArrayList<TextView>();
		init();
		initView();
	}

	/**
	 * The handler is a parameter, but the only caller passes the inherited mHandler; the request
	 * runs off the main thread.
	 */
	private void getNetDate(final Handler mHandler) {
		new Thread(new Runnable() {
			public void run() {
				String path = "Message/messagecenter_reminder";
				HttpUtilConsult.get(path, mHandler, MessageCenterActivity.this);
			};
		}).start();
	}

	private void init() {
		fm = getFragmentManager();
	}

	private void initView() {
		initid();
		initActionBar();
		// The first tab replaces whatever ly_container holds (a fragment restored after
		// recreation), and tab clicks replace it in turn, so ly_container holds one fragment at a
		// time. Fragments are created on first use and reused afterwards.
		if (rmFragment == null) {
			rmFragment = new RemindMessageFragment();
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.ly_container, rmFragment);
		ft.commit();
	}

	private void initActionBar() {
		tvTitle.setText("消息中心");
		btnSearch.setVisibility(View.GONE);
	}

	private void initid() {
		view_one = this.findViewById(R.id.view_one);
		view_two = this.findViewById(R.id.view_two);
		view_three = this.findViewById(R.id.view_three);
		btnBack = this.findViewById(R.id.action_bar_back);
		btnSearch = this.findViewById(R.id.action_bar_search);
		tvTitle = (TextView) this.findViewById(R.id.action_bar_title);
		btnBack.setOnClickListener(onClickListener);
		container = (FrameLayout) this.findViewById(R.id.ly_container);
		btnFraOne = this.findViewById(R.id.fram_one);
		btnFraTwo = this.findViewById(R.id.fram_two);
		btnFraThree = this.findViewById(R.id.fram_three);
		bgFraOne = this.findViewById(R.id.line_one);
		bgFraTwo = this.findViewById(R.id.line_two);
		bgFraThree = this.findViewById(R.id.line_three);
		btnFraOne.setOnClickListener(onClickListener);
		btnFraTwo.setOnClickListener(onClickListener);
		btnFraThree.setOnClickListener(onClickListener);

		tvOne = (TextView) this.findViewById(R.id.tv_message_one);
		tvTwo = (TextView) this.findViewById(R.id.tv_message_two);
		tvThree = (TextView) this.findViewById(R.id.tv_message_three);

		lines.add(bgFraOne);
		lines.add(bgFraTwo);
		lines.add(bgFraThree);
		tvs.add(tvOne);
		tvs.add(tvTwo);
		tvs.add(tvThree);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (btnBack == v) {
				// 999999 is set before finish so the caller receives it; onBackPressed sets the
				// same value.
				MessageCenterActivity.this.setResult(999999);
				MessageCenterActivity.this.finish();
			} else if (btnFraOne == v) {
				if (rmFragment == null) {
					rmFragment = new RemindMessageFragment();
				}
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.ly_container, rmFragment);
				// curPos must be set before handleTag, which reads it; the recolor and the commit
				// both happen within this click.
				curPos = 0;
				handleTag();
				ft.commit();
			} else if (v == btnFraTwo) {
				if (cmFragment == null) {
					cmFragment = new ConsultMessageFragment();
				}
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.ly_container, cmFragment);
				curPos = 1;
				handleTag();
				ft.commit();
			} else if (v == btnFraThree) {
				if (cimFragment == null) {
					cimFragment = new CircleMessageFragment();
				}
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.ly_container, cimFragment);
				curPos = 2;
				handleTag();
				ft.commit();
			}
		}
	};

	private void handleTag() {
		// Example: with curPos 2, the third bar and title get R.color.lvse, while the other two
		// bars get R.color.baise and their titles R.color.heise5B5B5B. The bound 3 must match the
		// size of both lists.
		for (int i = 0; i < 3; i++) {
			if (curPos == i) {
				lines.get(i).setBackgroundColor(
						getResources().getColor(R.color.lvse));
				tvs.get(i).setTextColor(
						getResources().getColor(R.color.lvse));
			} else {
				lines.get(i).setBackgroundColor(
						getResources().getColor(R.color.baise));
				tvs.get(i).setTextColor(
						getResources().getColor(R.color.heise5B5B5B));
			}
		}
	}

	@Override
	protected void onResume() {
		// Badges refresh every time the screen returns to the foreground, not only when it is
		// created.
		getNetDate(mHandler);
		super.onResume();
	}

	@Override
	public void addActivity() {

	}

	@Override
	public void removeActivity() {

	}

	@Override
	public void netWorkStart() {

	}

	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		try {
			JSONObject json = new JSONObject(jsonStr);
			// flag is compared as a string here, so both a numeric 1 and the text "1" pass; any
			// other flag skips the badges but still posts 33.
			if (json.getString("flag").equals("1")) {
				String data = json.getString("data");
				JSONObject tags = new JSONObject(data);
				// A count of 0 hides the badge with INVISIBLE, which keeps its space in the
				// layout; any other count shows it.
				if (tags.getInt("tag_reminder") == 0) {
					view_one.setVisibility(View.INVISIBLE);
				} else {
					view_one.setVisibility(View.VISIBLE);
				}

				if (tags.getInt("tag_question") == 0) {
					view_two.setVisibility(View.INVISIBLE);
				} else {
					view_two.setVisibility(View.VISIBLE);
				}

				if (tags.getInt("tag_forum") == 0) {
					view_three.setVisibility(View.INVISIBLE);
				} else {
					view_three.setVisibility(View.VISIBLE);
				}
			}
			// Posted for every reply that parses, whatever its flag; a JSONException skips it.
			mHandler.sendEmptyMessage(33);
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
	public void onBackPressed() {
		// Gives the back key the same result as the back button, so both exits report 999999.
		MessageCenterActivity.this.setResult(999999);
		super.onBackPressed();
	}
}
