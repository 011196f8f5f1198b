/*
 * Shows a disease library as an expandable list grouped by each item's sort key, with a letter
 * index and a filter box. onCreate starts a background fetch of category 2. jsonResolve groups the
 * reply into sorts (group order) and maps (group to diseases) and keeps full copies in sortsAll
 * and mapsAll. jsonResolveSucces builds the adapter over sorts and maps, and the text watcher
 * rewrites those same objects from the full copies on every edit. Tapping a disease opens
 * KnowDiseaseDetail, and the letter index and the list follow each other by group position.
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
import com.veldaria.android.adapters.DiseaseExpAdapter;
import com.veldaria.android.bean.Disease;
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

public class KnowDiseaseActivity extends BaseActivity{
	
	private View btnBack;
	private TextView tvTitle;
	private ExpandableListView expLv;
	private DiseaseExpAdapter mAdapter;
	private LetterView mLetterView;
	/**
	 * sorts and maps hold the groups on screen: sorts gives the group order and maps the diseases
	 * in each group. Filtering clears and refills these objects and never reassigns them.
	 */
	private List<String> sorts;
	private HashMap<String,List<Disease>> maps;
	private View proView;
 
	private EditText et;
	/**
	 * The full grouped list kept after loading. Every filter starts from it, so deleting typed
	 * characters widens the result again.
	 */
	private ArrayList<String> sortsAll;
	private HashMap<String,List<Disease>> mapsAll;
	/**
	 * Scratch results of the current filter, copied into sorts and maps.
	 */
	private ArrayList<String> sortsSel;
	private HashMap<String,List<Disease>> mapsSel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_know_vacc);
		getNetDate();
		
		maps = new HashMap<>();
		mapsAll = new HashMap<>();
		mapsSel = new HashMap<>();
		sorts =new ArrayList<>();
		sortsAll=new ArrayList<String>();
		sortsSel=new ArrayList<String>();
		
		initView();
	}

	/**
	 * Fetches the list for category 2 on a new thread; the reply goes to the inherited mHandler.
	 */
	private void getNetDate() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = "Knowledge/knowledge_list?cate_id=2";
				HttpUtilConsult.get(path, mHandler, KnowDiseaseActivity.this);
			}
		}).start();
	
	
	}

	/**
	 * 返回数据的处理
	 * @param jsonStr
	 */
	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		try {
			JSONObject json = new JSONObject(jsonStr);
			JSONArray array = new JSONArray(json.getString("data"));
			// Each item joins the list for its sort key, and the first item with a new key creates
			// that group. Items with sorts B, A, B give sorts [B, A] and map B to the first and
			// third items.
			for(int i=0;i<array.length();i++){
				JSONObject object = array.getJSONObject(i);
				
				String id=object.getString("id");
				String name=object.getString("name");
				String sort=object.getString("sort");
				if(!sorts.contains(sort)){
					sorts.add(sort);
					List<Disease> value = new ArrayList<Disease>();
					maps.put(sort, value);
				}
				Disease bean = new Disease(id, name, sort);
				maps.get(sort).add(bean);
			}
			// Groups are ordered by String.compareTo, so [B, A] becomes [A, B]; items inside a
			// group keep their reply order.
			Collections.sort(sorts, new Comparator<String>() {

				@Override
				public int compare(String lhs, String rhs) {
					return lhs.compareTo(rhs);
				}
			});
			
			// The full copies share the group lists with maps. Filtering only replaces maps'
			// entries and never changes these lists, so the full data survives.
			mapsAll.putAll(maps);
			sortsAll.addAll(sorts);
			mHandler.sendEmptyMessage(33);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void jsonResolveSucces(String jsonStr) {
		//如果需要加载完毕刷新界面，调用此方法
		System.out.println("收到SUCCESS");
		proView.setVisibility(View.GONE);
		expLv.setVisibility(View.VISIBLE);
		mAdapter = new DiseaseExpAdapter(sorts, maps, this);
		expLv.setAdapter(mAdapter);
		String letters = "";
		// Every group is expanded, and each group's key is appended in group order, so letter-view
		// index i matches group i. Groups A, B, D give ABD.
		for(int i=0;i<sorts.size();i++){
			letters += sorts.get(i);
			expLv.expandGroup(i);
		}
		expLv.setGroupIndicator(null);
		expLv.setOnScrollListener(onScrollListener);
		mLetterView.setLetter(letters);
	}

	@Override
	public void jsonResolveFail(String jsonStr) {
		//暂不处理
	}

	@Override
	public void httpConnentFail(String jsonStr) {
		//暂不处理
	}

	@Override
	public void netWorkStart() {
		//重新刷新调用
		getNetDate();
	}
	private void initView() {
		initid();
	}

	private void initid() {
		mLetterView = (LetterView) findViewById(R.id.lv_letter);
		expLv = (ExpandableListView) findViewById(R.id.elv);
		btnBack = findViewById(R.id.action_bar_back);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		proView = findViewById(R.id.progress_view);
		et = (EditText) findViewById(R.id.et_consult);
		
		mLetterView.setLetterChangeListener(letterChangeListener);
		expLv.setOnChildClickListener(onChildClickListener);
		
		tvTitle.setText("小儿疾病库");
		
		btnBack.setOnClickListener(onClickListener);
		
		et.addTextChangedListener(textChangedListener);
		et.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		});
		et.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only Enter is acted on here, and it hides the soft keyboard. Returning false
				// lets the EditText still process the key itself.
				if(keyCode==KeyEvent.KEYCODE_ENTER){
					KeyBoardUtils keyBoardUtils = new KeyBoardUtils();
					keyBoardUtils.Hidden(KnowDiseaseActivity.this);
					switch (keyCode) {
					case KeyEvent.KEYCODE_DEL:
						if(!TextUtils.isEmpty(et.getText().toString())){
							mapsSel.clear();
							sortsSel.clear();
							Iterator<String> it = mapsAll.keySet().iterator();
							while(it.hasNext()){
								List<Disease> beans = null;
								String key = it.next().toString();
								List<Disease> value = mapsAll.get(key);
								for(Disease bean:value){
									if(bean.getName().contains(et.getText().toString())){
										if(beans==null){
											beans = new ArrayList<>();
											sortsSel.add(key);
											mapsSel.put(key, beans);
										}
										beans.add(bean);
									}
								}
							}
							maps.clear();
							maps.putAll(mapsSel);
							sorts.clear();
							sorts.addAll(sortsSel);
							mAdapter.notifyDataSetChanged();
							break;
						}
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
							for(int i=0;i<sorts.size();i++){
								letters += sorts.get(i);
								expLv.expandGroup(i);
							}
							mAdapter.notifyDataSetChanged();
							break;
						default:
							break;
					}
				}
				
				return false;
			}
		});
	}
	
	@Override
	public void addActivity() {
		// Both registration calls use the key KnowVaccActivity, not this class's name.
		app.addActivity("KnowVaccActivity", this);
	}

	@Override
	public void removeActivity() {
		app.removeActivity("KnowVaccActivity", this);
	}
	
	
	
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v==btnBack){
				finish();
			}
		}
	};
	
	private TextWatcher textChangedListener = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Text typed before the list has arrived has nothing to filter.
			if (mAdapter == null) {
				return;
			}
			if (!TextUtils.isEmpty(s)) {
				
				mapsSel.clear();
				sortsSel.clear();
				// Each edit filters mapsAll, not the current view. A group is kept only if at
				// least one name contains the text, and then holds only the matching diseases.
				// contains is case-sensitive, so "ma" matches Asthma but not Mumps.
				Iterator<String> it = mapsAll.keySet().iterator();
				while(it.hasNext()){
					List<Disease> beans = null;
					String key = it.next().toString();
					List<Disease> value = mapsAll.get(key);
					for(Disease bean:value){
						if(bean.getName().contains(s)){
							if(beans==null){
								beans = new ArrayList<>();
								// sortsSel takes keys in mapsAll's iteration order, which HashMap
								// does not define; the letters built below follow that same order.
								sortsSel.add(key);
								mapsSel.put(key, beans);
							}
							beans.add(bean);
						}
					}
				}
				// The fields are refilled in place, so they still point at the objects given to
				// the adapter in jsonResolveSucces.
				maps.clear();
				maps.putAll(mapsSel);
				sorts.clear();
				sorts.addAll(sortsSel);
				// The letter index shows the letters left, in group order.
				String letters = "";
				for(int i=0;i<sorts.size();i++){
					letters += sorts.get(i);
				}
				mLetterView.setLetter(letters);
				mAdapter.notifyDataSetChanged();
				return;
			}else{
				// Empty text restores the full list as after loading: the groups are re-sorted and
				// re-expanded, and the letter index is rebuilt.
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
				for(int i=0;i<sorts.size();i++){
					letters += sorts.get(i);
					expLv.expandGroup(i);
				}
				mLetterView.setLetter(letters);
				mAdapter.notifyDataSetChanged();
				return;
			}
		
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	
	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// The positions refer to the groups now shown, so the item comes from the filtered
			// view. Returning false reports the click as not handled.
			Disease bean = mAdapter.getChild(groupPosition, childPosition);
			Intent intent = new Intent(KnowDiseaseActivity.this,KnowDiseaseDetail.class);
			intent.putExtra("id",bean.getId());
			intent.putExtra("name", bean.getName());
			startActivity(intent);
			return false;
		}
	};
	private LetterView.OnLetterChangeListener letterChangeListener = new LetterView.OnLetterChangeListener() {
		
		@Override
		public void onLetterChange(int selectedIndex) {
			// The index picked in the letter view is used directly as a group position. This
			// matches because the letter string was built from sorts in group order.
			expLv.setSelectedGroup(selectedIndex);
		}
	};
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// firstVisibleItem is a flat row position that counts both group headers and child
			// rows, so the letter is that row's group.
			mLetterView.setSelectedIndex(ExpandableListView.getPackedPositionGroup(expLv.getExpandableListPosition(firstVisibleItem)));
			System.out.println("firstVisibleItem="+firstVisibleItem+" visibleItemCount="+visibleItemCount+" totalItemCount="+totalItemCount );
		}
	};
}
