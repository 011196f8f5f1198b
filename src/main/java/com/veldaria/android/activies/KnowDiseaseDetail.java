/*
 * Shows one disease's details. onCreate reads the id and display name from the launching Intent,
 * starts a background fetch of Knowledge/disease_detail for that id, then binds the views. The
 * reply reaches jsonResolve, which swaps the progress view for the content, parses the data object
 * into bean and signals mHandler. jsonResolveSucces then fills the four text views from bean, and
 * netWorkStart repeats the fetch.
 */
package com.veldaria.android.activies;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.bean.Disease;
import com.veldaria.android.tool.HttpUtilConsult;

import org.json.JSONException;
import org.json.JSONObject;

public class KnowDiseaseDetail extends BaseActivity {
	private Disease bean;
	private String id;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disease_detail);
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("name");
		getNetDate();
		initId();
	}

	private void getNetDate() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A missing id extra is concatenated as the text "null", so the request still goes
				// out.
				String path = "Knowledge/disease_detail?id=" + id;
				HttpUtilConsult.get(path, mHandler, KnowDiseaseDetail.this);
			}
		}).start();
	}

	private View btnBack;
	private View btnSearch;
	private TextView tvTitle;
	private View proView;
	private View rootView;
	private TextView tvWhat;
	private TextView tvIntro;
	private TextView tvSymptom;
	private TextView tvNurse;

	private void initId() {
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		tvTitle.setText(title);
		btnBack = findViewById(R.id.action_bar_back);
		btnBack.setOnClickListener(onClickListener);
		btnSearch = findViewById(R.id.action_bar_search);
		btnSearch.setVisibility(View.INVISIBLE);
		proView = findViewById(R.id.progress_view);
		rootView = findViewById(R.id.root_view);
		tvWhat = (TextView) findViewById(R.id.tv_title_what);
		tvIntro = (TextView) findViewById(R.id.tv_intro);
		tvSymptom = (TextView) findViewById(R.id.tv_symptom);
		tvNurse = (TextView) findViewById(R.id.tv_nurse);

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			}
		}
	};

	@Override
	public void addActivity() {
		// Registers under the key "KnowVaccDetail"; removeActivity uses the same key, so the two
		// must stay in step.
		app.addActivity("KnowVaccDetail", this);
	}

	@Override
	public void removeActivity() {
		app.removeActivity("KnowVaccDetail", this);
	}

	@Override
	public void jsonResolve(String jsonStr) {
		proView.setVisibility(View.GONE);
		rootView.setVisibility(View.VISIBLE);
		System.out.println(jsonStr);
		JSONObject json;
		try {
			json = new JSONObject(jsonStr);
			// The data value is read as text and parsed again into an object. If any of the eight
			// keys is absent, getString throws JSONException, bean stays unset and no message is
			// sent, though the progress view is already hidden.
			JSONObject coJson = new JSONObject(json.getString("data"));
			String id = coJson.getString("id");
			String name = coJson.getString("name");
			String sort = coJson.getString("sort");
			String intro = coJson.getString("intro");
			String way = coJson.getString("way");
			String source = coJson.getString("source");
			String symptom = coJson.getString("symptom");
			String nurse = coJson.getString("nurse");
			bean = new Disease(id, name, sort, intro, way, source, symptom,
					nurse);
			// Sent only after bean is built, so the views are filled from a complete Disease.
			mHandler.sendEmptyMessage(33);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void jsonResolveSucces(String jsonStr) {
		// Reads bean, so this must run only after jsonResolve has set it; the heading puts the
		// Chinese for "what is" before the disease name.
		tvWhat.setText("什么是" + bean.getName());
		tvIntro.setText(bean.getIntro());
		tvNurse.setText(bean.getNurse());
		tvSymptom.setText(bean.getSymptom());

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
