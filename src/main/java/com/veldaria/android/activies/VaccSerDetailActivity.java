/*
 * Shows one service notice fetched by id and lets the user share it. onCreate reads the id from
 * the intent and starts a background request before the layout exists. jsonResolve parses the
 * reply into notice and contentString and posts message 33 to mHandler, and jsonResolveSucces
 * fills the title bar and the WebView through iniresult. notice stays null until a reply parses,
 * and the share button checks for that. wxSet and wxSetComment build WeChat share parameters from
 * the same two fields.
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
import com.veldaria.android.bean.ServiceNotice;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtilConsult;

import org.json.JSONException;
import org.json.JSONObject;

public class VaccSerDetailActivity extends ShareActivity {

	private String contentString;
	private ServiceNotice notice;
	private String noticeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getDate runs before setContentView, so the request is under way while views are still
		// unset; the rendering path for the reply needs initid to have run first.
		getDate();
		setContentView(R.layout.activity_knowleage_detail);
		initView();
	}

	private void getDate() {
		// The extra named "bean" holds the notice id as a String here; a missing extra gives null,
		// and the path then ends in "id=null".
		noticeId = getIntent().getStringExtra("bean");
		getListDate();
	}

	private void getListDate() {
		// HttpUtilConsult.get is handed mHandler and this activity, so the request runs off the
		// main thread and its result comes back through them rather than as a return value.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String path = "VaccServiceNotice/detail?id="+noticeId;
				HttpUtilConsult.get(path, mHandler,VaccSerDetailActivity.this);

			}
		}).start();

	}

	private void initView() {
		initid();
	}

	/**
	 * Only valid after jsonResolve has built notice; it turns the escaped rich content back into
	 * HTML before loading it.
	 */
	private void iniresult() {
		// "&amp;" is replaced last, so "&amp;lt;" becomes the literal "&lt;" and not "<". Moving
		// it first would unescape twice.
		String s = notice.getContent()
				.replaceAll("&quot;", "\"").replaceAll("&lt;", "<")
				.replaceAll("&gt;", ">").replaceAll("&amp;", "&");
		tvContent.loadDataWithBaseURL("", s, "text/html", "utf-8", "");
		// Logs the content still encoded, not the decoded s.
		Log.e("miao", notice.getContent());
		initActionBar();
	}

	private void initActionBar() {

		tvTitle.setText(notice.getTitle());
		((ImageView) btnSearch).setImageResource(R.drawable.btn_more);
	}

	private View btnBack;
	private View btnSearch;
	private TextView tvTitle;
	private WebView tvContent;
	private View progressView;

	private void initid() {
		btnBack = findViewById(R.id.action_bar_back);
		btnSearch = findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		tvContent = (WebView) findViewById(R.id.tv_content);
		progressView = findViewById(R.id.progress_view);
		btnBack.setOnClickListener(onClickListener);
		btnSearch.setOnClickListener(onClickListener);

	}

	/**
	 * Back closes the screen; the search button in the action bar is reused as the share button,
	 * and its icon is set in initActionBar.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			} else if (v == btnSearch && notice != null) {
				// Over 70 characters, only the first 60 are shared plus "....": 100 characters
				// give 60 + "....". 61 to 70 characters are sent whole. contentString and notice
				// are set only in jsonResolve, so a tap before the response arrived does nothing.
				if (contentString.length() > 70) {
					String substring = contentString.substring(0, 60);
					oks.setText(getString(R.string.app_name) + "-" + substring
							+ "....");
				} else {
					oks.setText(getString(R.string.app_name) + "-"
							+ contentString);
				}
				// Title URL, site URL and link all take notice.getCreate_date(), and the image is
				// the picture host joined with the thumb path.
				oks.setTitle(notice.getTitle());// 标题
				oks.setTitleUrl(notice.getCreate_date());// 标题链接
				oks.setImageUrl(AppShareDate.getPicHost(VaccSerDetailActivity.this)+notice.getThumb());// 内容图片
				oks.setSite(getString(R.string.app_name));
				oks.setSite(getString(R.string.app_name));
				oks.setSiteUrl(notice.getCreate_date());
				oks.setUrl(notice.getCreate_date());
				oks.show(VaccSerDetailActivity.this);// 启动分享接口
			}
		}
	};

	@Override
	public void addActivity() {
		// Registers under the key "KnowLeageDetailActivity"; removeActivity must use the same key
		// to undo it.
		app.addActivity("KnowLeageDetailActivity", this);

	}

	@Override
	public void removeActivity() {
		app.removeActivity("KnowLeageDetailActivity", this);

	}

	@Override
	public void jsonResolve(String jsonStr) {

		System.out.println("------------outMiao-------------jsonStr="+jsonStr);
		try {
			// Any missing key makes getString throw, which skips the rest: notice stays null and
			// message 33 is never sent, so the page stays blank and sharing does nothing.
			JSONObject json = new JSONObject(jsonStr);
			// data is read as a string and parsed again, so it works whether it arrives as a
			// nested object or as JSON text.
			JSONObject object = new JSONObject(json.getString("data"));
			// The plain content is kept for share text, while content_rich is what the WebView
			// shows.
			contentString = object.getString("content");
			String id = object.getString("id");
			String vacc_service_center_id = object
					.getString("vacc_service_center_id");
			String title = object.getString("title");
			String content = object.getString("content_rich");
			String thumb = object.getString("thumb");
			String pics = object.getString("pics");
			String type = object.getString("type");
			String is_recommend = object.getString("is_recommend");
			String status = object.getString("status");
			String create_time = object.getString("create_time");
			String update_time = object.getString("update_time");
			String share_url = object.getString("share_url");
			notice = new ServiceNotice(id, vacc_service_center_id, title,
					content, thumb, pics, type, is_recommend, status,
					create_time, update_time, share_url);

			// Sent only once notice is complete.
			mHandler.sendEmptyMessage(33);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Needs notice and contentString from a parsed reply; the text is capped at 40 characters, so
	 * 100 characters give the first 40 and 25 are sent whole.
	 */
	protected void wxSetComment() {
		ShareSDK.getPlatform(VaccSerDetailActivity.this, WechatMoments.NAME);
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		// 4: 网页分享
		sp.shareType = 4;
		sp.title = notice.getTitle();
		sp.text = contentString.substring(0, Math.min(40, contentString.length()));
		sp.url = "http://www.vaccine-share.example";
		sp.imageUrl = AppShareDate.getPicHost(VaccSerDetailActivity.this)+notice.getThumb();
	}
/**
* 设置微信的分享
*/
protected void wxSet(){
    ShareSDK.getPlatform(this, Wechat.NAME);
    Wechat.ShareParams wechat=new Wechat.ShareParams();
    // 4: 网页分享
    wechat.shareType = 4;
    wechat.title=notice.getTitle();
    // Same 40-character cap as wxSetComment; unlike it, no url is set.
    wechat.text=contentString.substring(0, Math.min(40, contentString.length()));
    wechat.imageUrl=AppShareDate.getPicHost(VaccSerDetailActivity.this)+notice.getThumb();
}
	@Override
	public void getNetDate() {

	}

	@Override
	public void jsonResolveSucces(String jsonStr) {
		// The only path to iniresult in this class.
		iniresult();

	}

	/**
	 * Failures leave the screen as laid out, with no title or content.
	 */
	@Override
	public void jsonResolveFail(String jsonStr) {

	}

	@Override
	public void httpConnentFail(String jsonStr) {

	}

}
