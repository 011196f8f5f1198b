/*
 * Shows the about page. onCreate wires the action bar, then a background thread requests
 * "Public/aboutus" with mHandler. jsonResolve stores data.html in htmlPath and sends message 33.
 * jsonResolveSucces reads the version name, swaps the progress view for the content and loads the
 * HTML into the WebView.
 */
package com.veldaria.android.activies;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.tool.HttpUtilConsult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于苗苗
 *
 */
public class AboutActivity extends BaseActivity{

	private View btnBack;
	private View btnSearch;
	private TextView tvTitle;
	private WebView tvContent;
	private String htmlPath;
	private View rootView;
	private View pView;
	private String versionName;
	private OnClickListener onClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v==btnBack){
				finish();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
		rootView=findViewById(R.id.root_view);
		pView=findViewById(R.id.progress_view);
		tvContent=(WebView)findViewById(R.id.tv_content);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The request runs off the main thread; its results come back through mHandler.
				HttpUtilConsult.get("Public/aboutus", mHandler, AboutActivity.this);
			}
		}).start();
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		initid(); 
		initActionBar();
		
	}

	private void initid() {
		btnBack=findViewById(R.id.action_bar_back);
		btnSearch=findViewById(R.id.action_bar_search);
		tvTitle=(TextView)findViewById(R.id.action_bar_title);
		btnBack.setOnClickListener(onClickListener);
	}
	
	private void initActionBar() {
		tvTitle.setText("关于苗苗");
		btnSearch.setVisibility(View.GONE);
	}
	
	/**
	 * Turns full-width 【, 】 and ！ into [, ] and !, drops 『 and 』, then trims. For example,
	 * "【A】！『B』 " becomes "[A]!B".
	 */
	public String StringFilter(String str) throws PatternSyntaxException { 
		str=str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！","!");//替换中文标号
		String regEx="[『』]"; //清除掉特殊字符 
		Pattern p = Pattern.compile(regEx); 
		Matcher m = p.matcher(str); 
		return m.replaceAll("").trim();
	}
	
	/**
	 * Converts full-width characters to ASCII. 12288 (U+3000, ideographic space) becomes a space.
	 * Codes 65281 to 65374 (U+FF01 to U+FF5E) drop by 65248, so '！' at 65281 becomes '!' at 33.
	 * Bounds are strict, so 65280 and 65375 stay unchanged.
	 */
	public String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
	@Override
	public void addActivity() {
		app.addActivity("AboutActivity", this);
	}

	@Override
	public void removeActivity() {
		app.removeActivity("AboutActivity", this);
	}

	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println(jsonStr);
		try {
			JSONObject json=new JSONObject(jsonStr);
			json=new JSONObject(json.getString("data"));
			htmlPath=json.getString("html");
			// Sent only after htmlPath is set; a parse failure is printed and sends nothing.
			mHandler.sendEmptyMessage(33);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}

	@Override
	public void jsonResolveSucces(String jsonStr) {
		PackageManager pm=this.getPackageManager();
		try {
			// Stores versionName. A missing package leaves it null and is only logged.
			PackageInfo packageInfo=pm.getPackageInfo("com.veldaria.android", 0);
			versionName=packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Expects jsonResolve to have set htmlPath already.
		pView.setVisibility(View.GONE);
		rootView.setVisibility(View.VISIBLE);
		Log.e("miao","Html.fromHtml(htmlPath)"+Html.fromHtml(htmlPath));
		// Every "*" becomes "<style>*", and the img rule gets a closing tag. So
		// "*{margin:0}img{max-width:100%;}<p>x</p>" loads as
		// "<style>*{margin:0}img{max-width:100%;}</style><p>x</p>". The base URL and history URL
		// are empty.
		tvContent.loadDataWithBaseURL("", Html.fromHtml(htmlPath).toString().replace("*", "<style>*").replace("img{max-width:100%;}", "img{max-width:100%;}</style>"), "text/html", "utf-8","");
	}

	@Override
	public void jsonResolveFail(String jsonStr) {
		
	}

	@Override
	public void httpConnentFail(String jsonStr) {
		
	}
	@Override
	public void netWorkStart() {
		
	}
}
