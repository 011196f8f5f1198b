/*
 * Shows one vaccine's details, fetched from "Knowledge/yimiao_detail" with the id taken from the
 * launching intent, and uses the intent's name as the title. onCreate reads both extras, starts
 * the request on a new thread and binds the views. jsonResolve parses the data object into the
 * bean field and posts message 33 on mHandler. jsonResolveSucces reads every value from that bean,
 * so it relies on a parse that has succeeded.
 */
package com.veldaria.android.activies;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.bean.KnowVacc;
import com.veldaria.android.tool.HttpUtilConsult;

import org.json.JSONException;
import org.json.JSONObject;

public class KnowVaccDetail extends BaseActivity {
	private TextView tvTitle, tvType, tvNum, tvWay, tvImmume, tvImpact,
			tvContrain, tvUneffect, tvAttention;
	private View btnBack, btnSearch;
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			}
		}
	};
	private String title;
	/**
	 * Indexed by the numeric type minus one, so only the types "1" and "2" map to a label.
	 */
	private String[] types = { "一类疫苗", "二类疫苗" };
	private ImageView ivFree, ivMust, ivReplace;
	private String id;
	private KnowVacc bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_know_vacc_detail1);
		// Read before getNetDate, because the request path is built from this id.
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("name");
		getNetDate();
		initId();
	}

	private void getNetDate() {
		new Thread(new Runnable() {
			public void run() {
				String path = "Knowledge/yimiao_detail?id="+id;
				HttpUtilConsult.get(path, mHandler,
						KnowVaccDetail.this);
			}
		}).start();
	}

	private void initId() {
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		tvTitle.setText(title);
		btnBack = findViewById(R.id.action_bar_back);
		btnBack.setOnClickListener(onClickListener);
		btnSearch = findViewById(R.id.action_bar_search);
		btnSearch.setVisibility(View.INVISIBLE);

		tvType = (TextView) findViewById(R.id.tv_type);
		ivFree = (ImageView) findViewById(R.id.iv_free);
		ivMust = (ImageView) findViewById(R.id.iv_must);
		ivReplace = (ImageView) findViewById(R.id.iv_replaca);

		tvNum = (TextView) findViewById(R.id.tv_num);
		tvWay = (TextView) findViewById(R.id.tv_way);
		tvImmume = (TextView) findViewById(R.id.tv_immume);
		tvImpact = (TextView) findViewById(R.id.tv_impact);
		tvContrain = (TextView) findViewById(R.id.tv_contrain);
		tvUneffect = (TextView) findViewById(R.id.tv_unEffect);
		tvAttention = (TextView) findViewById(R.id.tv_attention);
	}

	@Override
	public void addActivity() {
		app.addActivity("KnowVaccDetail", this);
	}

	@Override
	public void removeActivity() {
		app.removeActivity("KnowVaccDetail", this);
	}

	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		try {
			JSONObject json = new JSONObject(jsonStr);
			// Every key is read with getString, so one missing key throws JSONException, which is
			// only printed. bean then stays unassigned for this response, and message 33 is not
			// sent.
			JSONObject coJson = new JSONObject(json.getString("data"));
				// This local id shadows the field that holds the requested id.
				String id = coJson.getString("id");
				String name = coJson.getString("name");
				String sort = coJson.getString("first_letter");
				String num = coJson.getString("total");
				String is_necessary = coJson.getString("is_necessary");
				String is_free = coJson.getString("is_free");
				String is_replaceable = coJson.getString("is_replaceable");
				String immune = coJson.getString("detail_field_1");
				String way =  coJson.getString("detail_field_2");
				String impact = coJson.getString("detail_field_3");
				String contarain =  coJson.getString("detail_field_4");
				String badEffect = coJson.getString("detail_field_5");
				String attention =  coJson.getString("detail_field_6");
				String type =  coJson.getString("type");
				
				bean = new KnowVacc(id, name, sort, num, is_necessary, is_free, is_replaceable,
						immune, way, impact, contarain, badEffect, attention,type);
			mHandler.sendEmptyMessage(33);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void jsonResolveSucces(String jsonStr) {
		// For example, type "2" gives index 1, which is the second label.
		tvType.setText(types[Integer.valueOf(bean.getType()) - 1]);
		// A flag value of "2" picks the marked icon, and any other value picks the plain one;
		// is_necessary below follows the same rule.
		if (bean.getIs_free().equals("2")) {
			ivFree.setImageResource(R.drawable.ico_vacc_free_must);
		} else {
			ivFree.setImageResource(R.drawable.ico_vacc_free);
		}

		if (bean.getIs_necessary().equals("2")) {
			ivMust.setImageResource(R.drawable.ico_vacc_must_set);
		} else {
			ivMust.setImageResource(R.drawable.ico_vacc_must);
		}

		// Unlike the other two flags, this one has three outcomes: "1" and "2" each pick an icon,
		// and any other value hides the image.
		if (bean.getIs_replaceable().equals("1")) {
			ivReplace.setImageResource(R.drawable.ico_vacc_canreplacable);
		} else if (bean.getIs_replaceable().equals("2")) {
			ivReplace.setImageResource(R.drawable.ico_vacc_replacable);
		} else {
			ivReplace.setVisibility(View.GONE);
		}

		// The dose count is shown after a fixed label.
		tvNum.setText("剂次："+bean.getNum());
		tvImmume.setText(bean.getImmune());
		tvWay.setText(bean.getWay());
		tvImpact.setText(bean.getImpact());
		tvContrain.setText(bean.getContarain());
		tvUneffect.setText(bean.getBadEffect());
		tvAttention.setText(bean.getAttention());
	}

	@Override
	public void jsonResolveFail(String jsonStr) {

	}

	@Override
	public void httpConnentFail(String jsonStr) {

	}

	@Override
	public void netWorkStart() {
		// Reissues the same request, using the id read in onCreate.
		getNetDate();
	}
}
