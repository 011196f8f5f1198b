/*
 * Loads one knowledge or notice item, shows its HTML in a WebView and lets the user share it.
 * onCreate reads the launching Intent and starts a background request to one of two detail
 * endpoints, chosen by the "from" extra. The reply reaches netWorkListener, which stores the
 * server message, parses the item into bean and posts a code to mHandler. mHandler was created on
 * the main thread, so it can safely show a dialog that closes the screen, or fill the title and
 * WebView. The static get runs a GET itself and reports the body through a caller's Handler.
 */
package com.veldaria.android.activies;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.veldaria.android.R;
import com.veldaria.android.ShareActivity;
import com.veldaria.android.bean.KnowLeage;
import com.veldaria.android.inter.NetWorkListener;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtilConsult;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowDetailNoticeActivity extends ShareActivity{

	
	
	/**
	 * Codes posted to mHandler: FINISH once an item is parsed, FAIL when the server's flag is 0.
	 * The static get posts the same codes to whatever Handler it is given.
	 */
	private static int INTENT_DATE_FINISH = 99;
	private static int INTENT_DATE_FAIL = 1231231;

	private View btnBack,btnSearch;
	private TextView tvTitle;
	private WebView tvContent;
	private View progressView;

	private String cate_id,cid;
	private String name;
	private KnowLeage bean;
	
	
	private int from;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request starts before the layout is set. Its result touches views only in mHandler
		// on the main thread, and that cannot run until onCreate has returned and initid has found
		// the views.
		getDate();
		setContentView(R.layout.activity_knowleage_detail);
		initid();
	}
	private void getDate() {

			Intent intent = getIntent();
			// A "from" extra of 1 selects the knowledge endpoint through getNetDate. Any other
			// value, including a missing extra (default -1), selects the notice endpoint through
			// getNetDate2.
			if(intent.getIntExtra("from", -1)==1){
				cate_id= intent.getStringExtra("jummp_id");
				cid = intent.getStringExtra("id");
				getNetDate();
				return;
			}
			cate_id= intent.getStringExtra("jummp_id");
			cid = intent.getStringExtra("id");
			getNetDate2();
	}
	private NetWorkListener netWorkListener = new NetWorkListener() {
		
		@Override
		public void finish(String jsonStr) {
			System.out.println(jsonStr);
			try {
				JSONObject json =new JSONObject(jsonStr);
				msgString = json.getString("msg");
				// The message is kept before the flag is checked, so the FAIL dialog can show it.
				// A flag of 0 returns without touching bean.
				if(json.getInt("flag")==0){
					mHandler.sendEmptyMessage(INTENT_DATE_FAIL);
					return;
				}
				// data holds a JSON object as a string, so it is parsed a second time. A missing
				// field makes getString throw JSONException, which is printed; bean stays unset
				// and nothing is posted, so the page stays empty.
				JSONObject json2 = new JSONObject(json.getString("data"));
				String id =json2.getString("id");
				String title = json2.getString("title");
				String content = json2.getString("content_rich");
				String pics = json2.getString("pics");
				String thumb = json2.getString("thumb");
				String share_url = json2.getString("share_url");
				bean = new KnowLeage(id, "", thumb, pics, title, content, share_url, "");
			 	mHandler.sendEmptyMessage(INTENT_DATE_FINISH);
			 	return;
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
		}

		@Override
		public void error(String jsonStr) {
			
		}
	};
	String msgString;
	/**
	 * Fetches a notice whose id comes from the "jummp_id" extra. The call runs on a new thread to
	 * keep the network off the main thread, and the reply goes to netWorkListener.
	 */
	private void getNetDate2() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = "VaccServiceNotice/detail?id="+cate_id ;
				HttpUtilConsult.get(path, netWorkListener, KnowDetailNoticeActivity.this);
			}
		}).start();
	
	
	}

	/**
	 * The two codes are checked separately. FAIL shows msgString in a dialog whose button closes
	 * this screen, since there is no item to show.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == INTENT_DATE_FAIL) {
				new AlertDialog.Builder(KnowDetailNoticeActivity.this).setMessage(msgString).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create().show();
			}
			if (msg.what == INTENT_DATE_FINISH) {
				initView();
			}
		}
	};

	private void initView() {
		initid();
		// "&amp;" is decoded last so that an escaped entity decodes only once. For example,
		// "&amp;lt;" becomes "&lt;", not "<".
		String s = bean.getContent().toString().replaceAll("&quot;", "\"").replaceAll("&lt;", "<").replaceAll("&gt;", ">")
				.replaceAll("&amp;", "&");
		tvContent.loadDataWithBaseURL("", s, "text/html", "utf-8", "");
		initActionBar();
	}

	private void initActionBar() {
		// The action bar's search button serves as the "more" button that opens sharing; its icon
		// is swapped once the item has loaded.
		tvTitle.setText(bean.getTitle());
		((ImageView) btnSearch).setImageResource(R.drawable.btn_more);
	}

	private void initid() {
		btnBack = findViewById(R.id.action_bar_back);
		btnSearch = findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		tvContent = (WebView) findViewById(R.id.tv_content);
		progressView = findViewById(R.id.progress_view);

		btnBack.setOnClickListener(onClickListener);
		btnSearch.setOnClickListener(onClickListener);

	}

	@Override
	public void addActivity() {
		app.addActivity("KnowLeageDetailActivity", this);

	}

	/**
	 * The back and more buttons share this listener and are told apart by identity.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			} else if (v == btnSearch && bean != null) {
				// Nothing is shared until the item has arrived.
				// Text over 70 characters is cut to its first 60 plus "....". Text of 61 to 70
				// characters is sent whole. An 80-character body becomes 60 characters plus
				// "....".
				if (bean.getContent().length() > 70) {
					String substring = bean.getContent().substring(0, 60);
					oks.setText(getString(R.string.app_name) + "-" + substring+"....");
				} else {
					oks.setText(getString(R.string.app_name) + "-" + bean.getContent());
				}
				oks.setTitle(bean.getTitle());
				oks.setTitleUrl(bean.getShare_url());
				oks.setImageUrl(AppShareDate.getPicHost(KnowDetailNoticeActivity.this)+bean.getThumb());
				oks.setSite(getString(R.string.app_name));
				oks.setSiteUrl(bean.getShare_url());
				oks.setUrl(bean.getShare_url());
				oks.show(KnowDetailNoticeActivity.this);
			}

		}
	};

	/**
	 * Fills the WeChat Moments share parameters from bean: share type 4, the title, the share
	 * link, the thumbnail joined to the picture host, and at most 40 characters of content. A
	 * 100-character body gives its first 40, and a 30-character one is kept whole. bean must
	 * already be set, or a NullPointerException is thrown.
	 */
	protected void wxSetComment() {
		ShareSDK.getPlatform(this, WechatMoments.NAME);
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.shareType = 4;
		sp.title = bean.getTitle();
		String content = bean.getContent();
		sp.text = content.length() > 40 ? content.substring(0, 40) : content;
		sp.url = bean.getShare_url();
		sp.imageUrl = AppShareDate.getPicHost(KnowDetailNoticeActivity.this)+bean.getThumb();
	}

	/**
	 * Same steps as wxSetComment, for the WeChat friends platform.
	 */
	protected void wxSet() {
		ShareSDK.getPlatform(this, Wechat.NAME);
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.shareType = 4;
		sp.title = bean.getTitle();
		String content = bean.getContent();
		sp.text = content.length() > 40 ? content.substring(0, 40) : content;
		sp.url = bean.getShare_url();
		sp.imageUrl = AppShareDate.getPicHost(KnowDetailNoticeActivity.this)+bean.getThumb();

	}

	/**
	 * Fetches a knowledge item on a new thread. Both query parameters, cate_id and id, are filled
	 * from the cate_id field.
	 */
	@Override
	public void getNetDate() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = "Knowledge/knowledge_detail?cate_id="+cate_id+"&id="+cate_id;
				HttpUtilConsult.get(path, netWorkListener, KnowDetailNoticeActivity.this);
			}
		}).start();
	
	
	}
	
	/**
	 * Get方式提交
	 * 
	 * @param str
	 *            请求路径
	 * @return 返回字符串数据
	 */
	public static String get(String str,Handler mHandler,Context mContext) {

		final Handler myHandle = mHandler;
		final Context myContext = mContext;
		// The URL is the API host, then /index.php/Api/, then the given path; the path
		// VaccServiceNotice/detail?id=5 ends in /index.php/Api/VaccServiceNotice/detail?id=5.
		String path = AppShareDate.getApiHost(mContext)+"/index.php/Api/"+str;
		System.out.println("------------outMiao------------- path=" + path);
		StringBuffer jsonStr = new StringBuffer();
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(path);
			// A stored PHPSESSID is sent as a cookie, so the server sees one session across
			// requests.
			String PHPSESSID = AppShareDate.getPHPSESSID(mContext);
			if (!TextUtils.isEmpty(PHPSESSID)) {
				get.setHeader("Cookie", "PHPSESSID" + "=" + PHPSESSID);
			}
			HttpResponse hp = client.execute(get);
			// Only status 200 counts as success. Any other status posts FAIL with a fixed text as
			// msg.obj.
			if (hp.getStatusLine().getStatusCode() == 200) {
				String json = EntityUtils.toString(hp.getEntity(), "UTF-8");

				CookieStore mCookieStore = client.getCookieStore();

				// If no session was stored yet, the first PHPSESSID cookie the server set is saved
				// for later requests. A stored one is never replaced here.
				if (TextUtils.isEmpty(PHPSESSID)) {// 没有存过
					List<Cookie> cookies = mCookieStore.getCookies();
					for (int i = 0; i < cookies.size(); i++) {
						if ("PHPSESSID".equals(cookies.get(i).getName())) {
							PHPSESSID = cookies.get(i).getValue();
							AppShareDate.setPHPSESSID(myContext, PHPSESSID);
							break;
						}
					}
				}

				// The body reaches the caller only as msg.obj of a FINISH message.
				Message msg = myHandle.obtainMessage();
				msg.what = INTENT_DATE_FINISH;
				msg.obj = json;
				myHandle.sendMessage(msg);

			} else {

				Message msg = myHandle.obtainMessage();
				msg.what = INTENT_DATE_FAIL;
				msg.obj = "网络访问连接失败";
				myHandle.sendMessage(msg);

			}

		} catch (Exception e) {
			// An exception from the request or from reading the body is printed and nothing is
			// posted, so the caller's Handler hears nothing.
			e.printStackTrace();
		}
		return jsonStr.toString();
	}
	
	
}
