/*
 * Lists vaccines from "Knowledge/knowledge_list?cate_id=1", grouped by first letter in an
 * expandable list with a letter index beside it, and filters them by name as the user types. Three
 * pairs of fields share the work. maps and sorts are the objects passed to KnowExpAdapter and are
 * refilled in place. mapsAll and sortsAll hold the full parsed set. mapsSel and sortsSel are
 * scratch space for one filter pass. Picking a letter selects its group, scrolling moves the
 * selected letter, and a child tap opens KnowVaccDetail with the vaccine's id and name.
 */
package com.veldaria.android.activies;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.adapters.KnowExpAdapter;
import com.veldaria.android.bean.KnowVacc;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.tool.KeyBoardUtils;
import com.veldaria.android.view.LetterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowVaccActivity extends BaseActivity {
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			}
		}
	};
	private LetterView mLetterView;
	private ExpandableListView expLv;
	private KnowExpAdapter mAdapter;
	private EditText et;
	/**
	 * Each change filters from mapsAll rather than from what is shown, so deleting characters
	 * widens the result again. For example, with groups A and B where only names in B contain the
	 * text, sorts becomes [B] and the index shows "B".
	 */
	private TextWatcher textChangedListener = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Text typed before the list has arrived has nothing to filter.
			if (mAdapter == null) {
				return;
			}
			if (!TextUtils.isEmpty(s)) {
				mapsSel.clear();
				sortsSel.clear();
				// A group enters sortsSel only when its first match is found. Because mapsAll is a
				// HashMap, the groups come in hash order, and unlike the empty-text branch this
				// one does not sort them or expand groups.
				for (Iterator it = mapsAll.keySet().iterator(); it.hasNext();) {
					List<KnowVacc> beans = null;
					String key = it.next().toString();
					List<KnowVacc> value = mapsAll.get(key);
					if (value != null) {
						for (KnowVacc bean : value) {
							if (bean.getName().contains(s)) {
								if (beans == null) {
									beans = new ArrayList<KnowVacc>();
									sortsSel.add(key);
									mapsSel.put(key, beans);
								}
								beans.add(bean);
							}
						}
					}
				}

				// These are refilled rather than reassigned because they are the same objects
				// handed to KnowExpAdapter's constructor; notifyDataSetChanged then redraws from
				// them.
				maps.clear();
				maps.putAll(mapsSel);
				sorts.clear();
				sorts.addAll(sortsSel);
				// The letter index shows the letters left, in group order.
				String letters = "";
				for (int i = 0; i < sorts.size(); i++) {
					letters += sorts.get(i);
				}
				mLetterView.setLetter(letters);
				mAdapter.notifyDataSetChanged();
			} else {
				// Empty text restores the full set. sortsAll keeps arrival order, so sorts is
				// sorted again and every group is re-expanded.
				maps.clear();
				maps.putAll(mapsAll);
				sorts.clear();
				sorts.addAll(sortsAll);
				Collections.sort(sorts, new Comparator<String>() {

					@Override
					public int compare(String lhs, String rhs) {
						return lhs.compareTo(rhs);
					}
				});

				String letters = "";
				for (int i = 0; i < sorts.size(); i++) {
					letters += sorts.get(i);
					expLv.expandGroup(i);
				}
				mLetterView.setLetter(letters);
				mAdapter.notifyDataSetChanged();
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {

		}

	};
	// <group,childList>
	private HashMap<String, List<KnowVacc>> maps;
	/**
	 * After parsing it shares the child lists with maps, but filtering only puts new lists into
	 * maps, so these lists are never changed.
	 */
	private HashMap<String, List<KnowVacc>> mapsAll;
	private HashMap<String, List<KnowVacc>> mapsSel;
	// 首字母的集合
	private List<String> sorts;
	private List<String> sortsAll;
	private List<String> sortsSel;
	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			KnowVacc knowVacc = mAdapter.getChild(groupPosition, childPosition);
			Intent intent = new Intent(KnowVaccActivity.this,
					KnowVaccDetail.class);
			intent.putExtra("id", knowVacc.getId());
			intent.putExtra("name", knowVacc.getName());
			startActivity(intent);
			// Returning false leaves the click unconsumed, so the list's own handling still runs.
			return false;
		}
	};
	private View proView;
	private TextView tvTitle;
	private View btnBack;
	private LetterView.OnLetterChangeListener letterChangeListener = new LetterView.OnLetterChangeListener() {

		@Override
		public void onLetterChange(int selectedIndex) {
			// The index is used as a group position, so the letters passed to setLetter must be in
			// group order.
			expLv.setSelectedGroup(selectedIndex);
		}
	};
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// firstVisibleItem counts group and child rows; the letter is that row's group.
			mLetterView.setSelectedIndex(ExpandableListView.getPackedPositionGroup(expLv
					.getExpandableListPosition(firstVisibleItem)));
			// totalItemCount also counts child rows of expanded groups.
			System.out.println("firstVisibleItem=" + firstVisibleItem
					+ " visibleItemCount=" + visibleItemCount
					+ " totalItemCount=" + totalItemCount);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_know_vacc);

		getNetDate();
		maps = new HashMap<String, List<KnowVacc>>();
		mapsAll = new HashMap<String, List<KnowVacc>>();
		mapsSel = new HashMap<String, List<KnowVacc>>();
		sorts = new ArrayList<String>();
		sortsAll = new ArrayList<String>();
		sortsSel = new ArrayList<String>();
		initView();
	}

	private void getNetDate() {
		new Thread(new Runnable() {
			public void run() {
				// The category id is fixed at 1 for this screen.
				String path = "Knowledge/knowledge_list?cate_id=1";
				HttpUtilConsult.get(path, mHandler,
						KnowVaccActivity.this);
			}
		}).start();
	}

	private void initView() {
		initid();
	}

	private void initid() {
		mLetterView = (LetterView) findViewById(R.id.lv_letter);
		expLv = (ExpandableListView) findViewById(R.id.elv);
		et = (EditText) findViewById(R.id.et_consult);
		btnBack = findViewById(R.id.action_bar_back);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		mLetterView.setLetterChangeListener(letterChangeListener);
		expLv.setOnChildClickListener(onChildClickListener);
		tvTitle.setText("疫苗库");
		proView = findViewById(R.id.progress_view);

		et.addTextChangedListener(textChangedListener);
		et.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				et.setCursorVisible(true);
			}
		});
		et.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 回车键
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// 隐藏软键盘
					KeyBoardUtils keyBoardUtils = new KeyBoardUtils();
					keyBoardUtils.Hidden(KnowVaccActivity.this);
					// keyCode is ENTER here, so the DEL case never matches
					switch (keyCode) {
					case KeyEvent.KEYCODE_DEL:
						if (!TextUtils.isEmpty(et.getText().toString())) {
							mapsSel.clear();
							for (Iterator it = mapsAll.keySet().iterator(); it
									.hasNext();) {
								List<KnowVacc> beans = null;
								String key = it.next().toString();
								List<KnowVacc> value = maps.get(key);
								for (int i = 0; i < value.size(); i++) {
									if (value.get(i).getName()
											.contains(et.getText().toString())) {
										if (beans == null) {
											beans = new ArrayList<KnowVacc>();
											sortsSel.add(key);
											mapsSel.put(key, beans);
										}
										beans.add(value.get(i));
									}
								}

							}
							maps.clear();
							maps.putAll(mapsSel);
							sorts.clear();
							sorts.addAll(sortsSel);
							mAdapter.notifyDataSetChanged();
						} else {
							maps.clear();
							maps.putAll(mapsAll);
							sorts.clear();
							sorts.addAll(sortsAll);
							Collections.sort(sorts, new Comparator<String>() {

								@Override
								public int compare(String lhs, String rhs) {
									return lhs.compareTo(rhs);
								}
							});

							String letters = "";
							for (int i = 0; i < sorts.size(); i++) {
								letters += sorts.get(i);
								expLv.expandGroup(i);
							}
							mAdapter.notifyDataSetChanged();
						}
						break;
					default:
						break;
					}
				}
				// Returning false lets the EditText still handle every key, Enter included.
				return false;
			}

		});

		btnBack.setOnClickListener(onClickListener);
	}

	@Override
	public void addActivity() {
		app.addActivity("KnowVaccActivity", this);
	}

	@Override
	public void removeActivity() {
		app.removeActivity("KnowVaccActivity", this);
	}

	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		try {
			JSONObject json = new JSONObject(jsonStr);
			JSONArray array = new JSONArray(json.getString("data"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String id = object.getString("id");
				String name = object.getString("name");
				String sort = object.getString("first_letter");
				// Groups are built by first_letter in arrival order. For example, items with the
				// letters B, A, B give sorts [B, A], with B holding two items and A one. sortsAll
				// is copied before the sort, so it keeps [B, A] while sorts becomes [A, B].
				if (!sorts.contains(sort)) {
					sorts.add(sort);
					List<KnowVacc> value = new ArrayList<KnowVacc>();
					maps.put(sort, value);
				}
				KnowVacc bean = new KnowVacc(id, name, sort);
				maps.get(sort).add(bean);
			}
			// putAll copies the map entries, so mapsAll holds the same child lists as maps.
			mapsAll.putAll(maps);
			sortsAll.addAll(sorts);
			Collections.sort(sorts, new Comparator<String>() {

				@Override
				public int compare(String lhs, String rhs) {
					return lhs.compareTo(rhs);
				}
			});
			mHandler.sendEmptyMessage(33);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void jsonResolveSucces(String jsonStr) {
		proView.setVisibility(View.GONE);
		expLv.setVisibility(View.VISIBLE);
		// The adapter gets sorts and maps themselves, which is why the filter code rewrites them
		// in place.
		mAdapter = new KnowExpAdapter(sorts, maps, KnowVaccActivity.this);
		expLv.setAdapter(mAdapter);
		String letters = "";
		// The letter string and the group expansion follow the same loop, so letter i always names
		// group i.
		for (int i = 0; i < sorts.size(); i++) {
			letters += sorts.get(i);
			expLv.expandGroup(i);
		}
		mLetterView.setLetter(letters);
		expLv.setGroupIndicator(null);
		// The scroll listener is attached only once an adapter exists to map rows to groups.
		expLv.setOnScrollListener(onScrollListener);
	}

	@Override
	public void jsonResolveFail(String jsonStr) {

	}

	@Override
	public void httpConnentFail(String jsonStr) {

	}

	@Override
	public void netWorkStart() {
		getNetDate();
	}
}
