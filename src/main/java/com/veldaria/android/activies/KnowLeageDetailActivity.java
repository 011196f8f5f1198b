/*
 * Shows one knowledge article in a WebView and lets the user share it. onCreate takes the
 * KnowLeage parcel passed in by the list screen and starts a background request for
 * Knowledge/knowledge_detail, keyed by that item's category and id; it then inflates the layout
 * and wires the action bar. jsonResolve parses the reply into a second object, know, and signals
 * mHandler. jsonResolveSucces then unescapes know's rich content and loads it as HTML. The share
 * button mixes both objects: its summary text comes from bean, while its title, links and image
 * come from know.
 */
package com.veldaria.android.activies;

import android.os.Bundle;
import android.util.Log;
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
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtilConsult;

import org.json.JSONException;
import org.json.JSONObject;

public class KnowLeageDetailActivity extends ShareActivity {
	private View btnBack;
	private View btnSearch;
	private TextView tvTitle;
	private WebView tvContent;
	private KnowLeage bean;
	private View progressView;
	private KnowLeage know;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getDate runs before setContentView because it only reads the extra and starts a thread,
		// so no view is needed yet. The bean extra must be present, because the request thread
		// dereferences it.
		getDate();
		setContentView(R.layout.activity_knowleage_detail);
		initView();
	}

	private void getDate() {
		bean = (KnowLeage) getIntent().getParcelableExtra("KnowLeage");
		getListDate();// 网络连接
	}

	private void getListDate() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String path = "Knowledge/knowledge_detail?cate_id="
						+ bean.getCate_id() + "&id=" + bean.getId();
				HttpUtilConsult.get(path, mHandler, KnowLeageDetailActivity.this);
			}
		}).start();
	}

	private void initView() {
		initid();
		initActionBar();
	}

	private void iniresult() {
		// Turns the four entities back into characters so the WebView receives real markup, e.g.
		// "&lt;p&gt;" becomes "<p>".
		String currentData = know.getContent().toString();
		currentData = currentData.replaceAll("&quot;", "\"");
		currentData = currentData.replaceAll("&lt;", "<");
		currentData = currentData.replaceAll("&gt;", ">");
		// &amp; is decoded last, so text like "&amp;lt;" ends as "&lt;" instead of being decoded
		// twice into "<".
		currentData = currentData.replaceAll("&amp;", "&");
		tvContent.loadDataWithBaseURL("", currentData, "text/html", "utf-8", "");
	}

	private void initActionBar() {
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

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			} else if (v == btnSearch && know != null) {
				Log.e("miao", "...:" + bean.getShare_url());
				// The share text is the app name, a dash and the list item's content. Over 70
				// characters it is cut to the first 60 plus "....", so a 100-character text gives
				// 60 characters and "....". A 65-character text is kept whole.
				if (bean.getContent().length() > 70) {
					String content = bean.getContent().substring(0, 60);
					oks.setText(getString(R.string.app_name) + "-" + content
							+ "....");
				} else {
					oks.setText(getString(R.string.app_name) + "-"
							+ bean.getContent());
				}
				// Title, links and image come from know, which is set only once jsonResolve has
				// parsed the detail, so a tap before that shares nothing.
				oks.setTitle(know.getTitle());
				oks.setTitleUrl(know.getShare_url());
				// 图片服务器的 url 地址
				oks.setImageUrl(AppShareDate.getPicHost(KnowLeageDetailActivity.this)
						+ know.getThumb());
				oks.setSite(getString(R.string.app_name));
				oks.setSiteUrl(know.getShare_url());
				oks.setUrl(know.getShare_url());
				oks.show(KnowLeageDetailActivity.this);
			}
		}
	};

	protected void wxSetComment() {

		ShareSDK.getPlatform(this, WechatMoments.NAME);
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.shareType = 4;
		sp.title = bean.getTitle();
		sp.text = bean.getContent().substring(0,
				Math.min(40, bean.getContent().length()));
		sp.url = "http://www.share-site.example";
		sp.imageUrl = AppShareDate.getPicHost(this) + bean.getThumb(); // 分享网络图片

	}

	protected void wxSet() {
		ShareSDK.getPlatform(this, Wechat.NAME);
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.shareType = 4;
		sp.title = bean.getTitle();
		sp.text = bean.getContent().substring(0,
				Math.min(40, bean.getContent().length()));
		sp.url = bean.getShare_url();
		sp.imageUrl = AppShareDate.getPicHost(this) + bean.getThumb(); // 分享网络图片
	}

	@Override
	public void addActivity() {
		app.addActivity("KnowLeageDetailActivity", this);
	}

	@Override
	public void removeActivity() {
		app.removeActivity("KnowLeageDetailActivity", this);
	}

	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println("------------outMiao-------------jsonStr=" + jsonStr);
		JSONObject json;
		try {
			json = new JSONObject(jsonStr);
			JSONObject object = new JSONObject(json.getString("data"));
			String id = object.getString("id");
			String pics_full = object.getString("pics_full");
			String thumb = object.getString("thumb");
			String pics = object.getString("pics");
			String cate_id = object.getString("cate_id");
			String title = object.getString("title");
			// The body comes from content_rich, not from the plain content field the list screen
			// reads. The constructor takes cate_id last.
			String content = object.getString("content_rich");
			String share_url = object.getString("share_url");
			know = new KnowLeage(id, pics_full, thumb, pics, title, content,
					share_url, cate_id);
			// Sent only after know is assigned. A parse error leaves know null, which also keeps
			// the share button from acting.
			mHandler.sendEmptyMessage(33);
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void jsonResolveSucces(String jsonStr) {
		iniresult();
		
	}

	@Override
	public void jsonResolveFail(String jsonStr) {
	}

	@Override
	public void getNetDate() {
		
	}

	@Override
	public void httpConnentFail(String jsonStr) {
	}

}
