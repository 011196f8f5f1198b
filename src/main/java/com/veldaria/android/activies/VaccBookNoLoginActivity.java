/*
 * Shows a list of common vaccines, grouped by age, without needing a login, and lets the user
 * filter it with three tab buttons. A tab click or onCreate stores the filter in the static type
 * field, recolours the tabs and calls getNetDate, which requests the list for that type on a
 * background thread. jsonResolve rebuilds groubs and map from the response, and jsonResolveSucces
 * then binds them to the expandable list. Tapping a vaccine opens its detail screen by id.
 */
package com.veldaria.android.activies;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.adapters.VaccBooNoBabyExpListAbapter;
import com.veldaria.android.bean.VaccBook;
import com.veldaria.android.tool.HttpUtilConsult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VaccBookNoLoginActivity extends BaseActivity{

	private ExpandableListView elv;
	private VaccBooNoBabyExpListAbapter abapter;
	private HashMap<String,List<VaccBook>> map;
	private List<String> groubs;
	private TextView btnOne;
	private TextView btnTwo;
	private TextView btnThree;
	/**
	 * Static, so the chosen filter is kept across instances of this activity, and a reopened
	 * screen requests and highlights the last tab used.
	 */
	private static int type=0;
	private View btnBack;



	private OnChildClickListener onChildClickListener=new OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// The adapter is built in jsonResolveSucces, so it holds the data from the last
			// response. Only the vaccine id is passed on to the detail screen.
			VaccBook bean = abapter.getChild(groupPosition, childPosition);
			Intent intent = new Intent(VaccBookNoLoginActivity.this, VaccDetailNoBabyActivity.class);
			intent.putExtra("id", bean.getId());
			startActivity(intent);
			return false;
		}
	};
	
	private OnClickListener onClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each tab sets type before getNetDate reads it. For example, btnTwo sets type to 1,
			// so the request path becomes "Yimiao/get_common_yimiao?type=1".
			if(v==btnOne){
				type=0;
				setChangeTag(0);
				getNetDate();
			}else if(v==btnTwo){
				type=1;
				setChangeTag(1);
				getNetDate();
			}else if(v==btnThree){
				type=2;
				setChangeTag(2);
				getNetDate();
			}else if(v==btnBack){
				finish();
			}
		}
	};
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_login_book);
		map=new HashMap<String, List<VaccBook>>();
		groubs=new ArrayList<String>();
		initID();
		// 选中上次选择的选项，与请求的 type 一致
		setChangeTag(type);
		getNetDate();
	}

	private void getNetDate() {
		// The request runs off the UI thread, and the results come back through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = "Yimiao/get_common_yimiao?type="+type;
				HttpUtilConsult.get(path, mHandler, VaccBookNoLoginActivity.this);
			}
		}).start();
	}

	private void initID() {
		// btnOne uses R.id.btn_all and stands for type 0. btnTwo and btnThree stand for types 1
		// and 2.
		btnOne=(TextView) findViewById(R.id.btn_all);
		btnTwo=(TextView) findViewById(R.id.btn_one);
		btnThree=(TextView) findViewById(R.id.btn_two);
		btnBack=findViewById(R.id.btn_back);
		elv=(ExpandableListView) findViewById(R.id.elv_vacc_book);
		btnOne.setOnClickListener(onClickListener);
		btnTwo.setOnClickListener(onClickListener);
		btnThree.setOnClickListener(onClickListener);
		btnBack.setOnClickListener(onClickListener);
		elv.setOnChildClickListener(onChildClickListener);
	}
	
	//设置选中选项的颜色
	private void setChangeTag(int index) {
		// Each case gives the selected tab the lvse4DCEC9 text colour on a baise background and
		// the other two tabs the reverse. Any index other than 0 to 2 changes nothing.
		switch (index) {
		case 0:
			btnOne.setTextColor(getResources().getColor(R.color.lvse4DCEC9));
			btnOne.setBackgroundColor(getResources().getColor(R.color.baise));
			btnTwo.setTextColor(getResources().getColor(R.color.baise));
			btnTwo.setBackgroundColor(getResources().getColor(R.color.lvse4DCEC9));
			btnThree.setTextColor(getResources().getColor(R.color.baise));
			btnThree.setBackgroundColor(getResources().getColor(R.color.lvse4DCEC9));
			break;
		case 1:
			btnTwo.setTextColor(getResources().getColor(R.color.lvse4DCEC9));
			btnTwo.setBackgroundColor(getResources().getColor(R.color.baise));
			btnOne.setTextColor(getResources().getColor(R.color.baise));
			btnOne.setBackgroundColor(getResources().getColor(R.color.lvse4DCEC9));
			btnThree.setTextColor(getResources().getColor(R.color.baise));
			btnThree.setBackgroundColor(getResources().getColor(R.color.lvse4DCEC9));
			break;
		case 2:
			btnThree.setTextColor(getResources().getColor(R.color.lvse4DCEC9));
			btnThree.setBackgroundColor(getResources().getColor(R.color.baise));
			btnTwo.setTextColor(getResources().getColor(R.color.baise));
			btnTwo.setBackgroundColor(getResources().getColor(R.color.lvse4DCEC9));
			btnOne.setTextColor(getResources().getColor(R.color.baise));
			btnOne.setBackgroundColor(getResources().getColor(R.color.lvse4DCEC9));
			break;
		default:
			break;
		}
	}

	@Override
	public void addActivity() {
		// The key must match the one in removeActivity so that the same entry is removed.
		app.addActivity("VaccBookNoBabyActivity", this);
	}

	@Override
	public void removeActivity() {
		app.removeActivity("VaccBookNoBabyActivity", this);
	}

	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		// The lists are cleared first so that a response for a new filter replaces the old groups
		// instead of adding to them.
		map.clear();
		groubs.clear();
		try {
			JSONObject json=new JSONObject(jsonStr);
			JSONArray array=new JSONArray(json.getString("data"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject object=array.getJSONObject(i);
				String yimiao_months=object.getString("yimiao_months");
				JSONArray a=new JSONArray(object.getString("yimiao_lists"));
				List<VaccBook> list=new ArrayList<VaccBook>();
				// groubs keeps the server's group order, and map supplies each group's children.
				// If a yimiao_months value appears twice, groubs lists it twice and both entries
				// point to the later list.
				groubs.add(yimiao_months);
				map.put(yimiao_months, list);
				for (int j = 0; j < a.length(); j++) {
					JSONObject object2=a.getJSONObject(j);
					String id=object2.getString("id");
					String required_months=object2.getString("required_months");
					String name=object2.getString("name");
					String index=object2.getString("index");
					String total=object2.getString("total");
					// This local type is the vaccine's own field from the JSON and hides the
					// static filter inside this loop.
					String type=object2.getString("type");
					String is_necessary=object2.getString("is_necessary");
					String is_free=object2.getString("is_free");
					String is_replaceable=object2.getString("is_replaceable");
					VaccBook bean=new VaccBook(id,required_months,name,index,total,type,is_necessary,is_free,is_replaceable,yimiao_months);
					list.add(bean);
				}
			}
			// Message 33 is sent only after every group parsed. On a JSONException the groups
			// parsed so far remain and nothing is sent.
			mHandler.sendEmptyMessage(33);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void jsonResolveSucces(String jsonStr) {
		// A new adapter is created on each success, so it always reflects the current groubs and
		// map.
		abapter = new VaccBooNoBabyExpListAbapter(VaccBookNoLoginActivity.this, groubs, map);
		elv.setGroupIndicator(null);
		elv.setAdapter(abapter);
		//默认展开所有组
		for (int i = 0; i < groubs.size(); i++) {
			elv.expandGroup(i);
		}
	}

	@Override
	public void jsonResolveFail(String jsonStr) {

	}

	@Override
	public void httpConnentFail(String jsonStr) {

	}

	@Override
	public void netWorkStart() {
		// Repeats the request using the current type.
		getNetDate();
	}

}
