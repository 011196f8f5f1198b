/*
 * Shows one forum post with its paged replies, and lets the user reply, like, collect, delete,
 * report and share it. onCreate fetches the post on a background thread. headHandler receives that
 * JSON, builds pl, fills both the list header and the twin empty-list layout, then requests the
 * first reply page, whose JSON ends up in jsonResolve. Replies are posted with AsyncHttpClient to
 * jsonHttpResponseHandler, while like, collect, delete and report go through HttpUtilConsult to
 * dateDeteleFinish. Both handlers read the shared flags isDetele, isLike, isAddCollect,
 * isRemoveCollect, isReport and isRefresh to decide what a server answer means. Every reply-list
 * request reads the shared paging state in p, filer, pageload and isLoad.
 */
package com.veldaria.android.activies;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.veldaria.android.PhotoActivity;
import com.veldaria.android.R;
import com.veldaria.android.adapters.NumberAdapter;
import com.veldaria.android.adapters.PostDetailAdapter;
import com.veldaria.android.bean.PostComment;
import com.veldaria.android.bean.PostDetail;
import com.veldaria.android.inter.DateDeteleFinish;
import com.veldaria.android.inter.DateEmpy;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.tool.KeyBoardUtils;
import com.veldaria.android.tool.SDcardUtils;
import com.veldaria.android.view.ActionSheet;
import com.veldaria.android.view.PostDetailLayoutListView;
import com.veldaria.android.view.XCRoundImageViewByXfermode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields used here but not declared in this class, such as mPhotoPath, mil, mToast, oks,
 * mPopupWindow, app and mHandler, come from the superclass chain. Implementing
 * OnActionSheetSelected makes the report sheet opened from lin_tip call back into onClick(int).
 */
public class PostDetailActivity extends PhotoActivity implements
		ActionSheet.OnActionSheetSelected {

	interface DateChangeFinish {
		void finish(String jsonStr);

		void error(String jsonStr);
	}

	/**
	 * Chooses the endpoint when btnSend is pressed: 1, set by tapping a reply bar, replies to the
	 * post or to reId. Any other value, including the initial 0, sends a quote reply for quoteid.
	 */
	private int REPLY_OBJECT;
	private View btnBack, btnMore, btnSend;
	private RelativeLayout btn_Praise;
	private View btnColl, btnDelete;
	private View btnCollHead, btnDeleteHead;
	private PostDetailLayoutListView lv;
	private EditText et;
	private PostDetailAdapter mAdapter;
	/**
	 * Backing list for PostDetailAdapter. Refreshes, page jumps and filter changes clear it;
	 * load-more appends a page to the end of it.
	 */
	private List<PostComment> dates;
	private View progress;
	private View rootView;
	private View headView;
	private InputMethodManager imm;
	private String imgurl;
	/**
	 * Id of the reply being answered. "0" means the reply goes to the post itself, and it also
	 * picks Forum/reply_post over HttpUtilConsult.OWNER_REPLY_POST at send time.
	 */
	private String reId;
	/**
	 * 2 while the page picker lin_page is open and 1 while it is hidden. Toggled by
	 * lin_onclick_page, and reset to 1 by every page jump.
	 */
	private int pagestate = 1;
	private ImageView iv_collect, imv_all_floor, imv_all_tz;
	private ImageView iv_collect_empty;
	private ImageView imv_collect, imv_collect_empty;
	private TextView tv_iscollect, tv_iscollect_empty;
	/**
	 * 1 means the post is collected and 2 means it is not, as read from is_collect or changed by a
	 * collect answer. It stays 0 until the header loads, and in that state the collect button
	 * starts no request.
	 */
	private int collectstate;
	private ImageView btn_photo, btn_down, btn_result_photo;
	private View empty;
	/**
	 * Private message codes for headHandler, checked after INTENT_DATE_FINISH, 35 and 33, so they
	 * must not equal any of those.
	 */
	private int UPDATELIKE = 1231231;
	private int UPDATECOLLECT = 1231231111;
	private int UPREMOVECOLLECT = 1231232222;
	private RelativeLayout rel_background, rel_btn_Praise;
	private LinearLayout lin_onclick_page, lin_lay_buttom, lin_no_place,
			lin_share, lin_buttom_reply;
	private RelativeLayout rel_havereply, rel_emptyreply;
	private LinearLayout lin_action_right, lin_tip;
	private TextView txv_countpage, txv_uppage;
	private LinearLayout lin_down_page, lin_up_page, lin_page;
	private TextView forum_name2;
	private TextView forum_name;
	/**
	 * 2 while the lin_action_right menu is open and 1 while it is closed. Choosing report or share
	 * also closes the menu and resets this to 1.
	 */
	private int morestate = 1;
	private TextView tvMainName, tvBabyAndAge, tvMainTitle, tvMainTime, tvSee,
			tvCol, tvComment;
	private WebView tvMainContent;
	private TextView tvMainNameHead, tvBabyAndAgeHead, tvMainTitleHead,
			tvMainTimeHead, tvSeeHead, tvColHead, tvCommentHead;
	private WebView tvMainContentHead;
	private View ivTop, ivTopHead;
	private ImageView ivMainIMGHead, ivJingHead, ivNewHead, ivpicHead;
	private XCRoundImageViewByXfermode ivHeadHead;
	private ImageView ivMainIMG, ivJing, ivNew, ivpic;
	private XCRoundImageViewByXfermode ivHead;
	private String postId;
	/**
	 * Parsed post. It is null until the header request succeeds, and the header views, the empty
	 * layout and many click branches read it.
	 */
	private PostDetail pl;
	/**
	 * Like count parsed from like_nums at load. updataLike always shows likenum + 1, so a count of
	 * 7 reads 8 after a like, however many likes follow.
	 */
	private int likenum;
	/**
	 * Post reply id for quote replies. It is set only through setQuoteid and sent as post_reply_id
	 * when REPLY_OBJECT is not 1.
	 */
	private String quoteid;
	/**
	 * Created in a field initializer with the no-argument Handler constructor, so it is bound to
	 * the looper of the thread that builds the activity. Its messages therefore run on that
	 * thread, and header views may be touched here.
	 */
	private Handler headHandler = new Handler() {
		// Shows the like as done on both like icons and both counters without fetching the post
		// again, then clears isRefresh so the next list load appends instead of clearing.
		private void updataLike() {
			progress.setVisibility(View.GONE);

			iv_collect.setImageResource(R.drawable.tiezi_btn1);
			iv_collect_empty.setImageResource(R.drawable.tiezi_btn1);
			tvCol.setText(new StringBuilder(String.valueOf(likenum + 1))
					.toString());
			tvColHead.setText(new StringBuilder(String.valueOf(likenum + 1))
					.toString());
			isRefresh = false;
		}

		// Shows the server's msgStr in a dialog whose button only dismisses it, then marks the
		// post collected in both the header and the empty layout. Both layouts must already be
		// bound, which happens once the header has loaded.
		private void updataCollect() {
			progress.setVisibility(View.GONE);
			AlertDialog.Builder b = new AlertDialog.Builder(PostDetailActivity.this);
			b.setMessage(msgStr).setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					}).create().show();
			collectstate = 1;
			tv_iscollect.setText("已收藏");
			imv_collect.setImageResource(R.drawable.tiezi_btn4);
			tv_iscollect_empty.setText("已收藏");
			imv_collect_empty.setImageResource(R.drawable.tiezi_btn4);
			isRefresh = false;
			isAddCollect = false;
		}

		// Mirror of updataCollect: shows msgStr and switches both layouts back to not collected,
		// with collectstate 2.
		private void updataRemoveCollect() {
			progress.setVisibility(View.GONE);
			AlertDialog.Builder b1 = new AlertDialog.Builder(PostDetailActivity.this);
			b1.setMessage(msgStr).setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					}).create().show();

			collectstate = 2;
			tv_iscollect.setText("收藏");
			imv_collect.setImageResource(R.drawable.tiezi_btn3);
			tv_iscollect_empty.setText("收藏");
			imv_collect_empty.setImageResource(R.drawable.tiezi_btn3);
			isRefresh = false;
			isRemoveCollect = false;
		}

		// The order of tests matters. INTENT_DATE_FINISH with a payload is the post JSON, while
		// the same code with a null obj is a failure. 33 and 35 come from this handler's own
		// parsing step, and the three update codes come from the action handlers.
		public void handleMessage(Message msg) {
			// 回复失败时 6589 不带内容，交给下面的失败处理
			if (msg.what == HttpUtilConsult.INTENT_DATE_FINISH && msg.obj != null) {
				progress.setVisibility(View.GONE);
				String jsonStr = (String) msg.obj;
				jsonResolveHeadDate(jsonStr);
				return;
			}

			if (msg.what == HttpUtilConsult.INTENT_DATE_FINISH) {
				progress.setVisibility(View.GONE);
				String jsonStr = (String) msg.obj;
				httpConnentFail(jsonStr);
				return;
			}
			// 35 goes to jsonResolveFail and 33 binds the header after jsonResolveHeadDate has set
			// pl. Both only hide the progress view first.
			if (msg.what == 35) {
				progress.setVisibility(View.GONE);
				String jsonStr = (String) msg.obj;
				jsonResolveFail(jsonStr);
				return;
			}
			if (msg.what == 33) {
				progress.setVisibility(View.GONE);
				String jsonStr = (String) msg.obj;
				jsonResolveSuccesHeadDate(jsonStr);
				return;
			}
			if (msg.what == UPDATELIKE) {
				updataLike();
				return;
			}
			if (msg.what == UPDATECOLLECT) {
				updataCollect();
				return;
			}
			if (msg.what == UPREMOVECOLLECT) {
				updataRemoveCollect();
				return;
			}
		}

		// Looks up the header widgets from headView and fills them from pl. It then binds the
		// empty-list twin through dateEmpy and only then requests the first reply page. The reply
		// list therefore never loads before pl exists.
		private void jsonResolveSuccesHeadDate(String jsonStr) {
			rel_havereply = (RelativeLayout) headView
					.findViewById(R.id.rel_havereply);
			rel_havereply.setOnClickListener(onClickListener);
			iv_collect = (ImageView) headView.findViewById(R.id.iv_collect);
			imv_collect = (ImageView) headView.findViewById(R.id.imv_collect);
			rel_btn_Praise = (RelativeLayout) headView
					.findViewById(R.id.rel_btn_Praise);
			rel_btn_Praise.setOnClickListener(onClickListener);
			ivHeadHead = (XCRoundImageViewByXfermode) headView
					.findViewById(R.id.iv_head);
			tvMainNameHead = (TextView) headView.findViewById(R.id.tv_main_name);
			tvBabyAndAgeHead = (TextView) headView
					.findViewById(R.id.tv_baby_and_age);
			tvMainTitleHead = (TextView) headView
					.findViewById(R.id.tv_main_title);
			tvMainContentHead = (WebView) headView
					.findViewById(R.id.tv_main_content);
			ivMainIMGHead = (ImageView) headView.findViewById(R.id.iv_main_img);
			ivMainIMGHead.setOnClickListener(onClickListener);

			tvMainTimeHead = (TextView) headView.findViewById(R.id.tv_main_time);
			tvSeeHead = (TextView) headView.findViewById(R.id.tv_see);
			tv_iscollect = (TextView) headView.findViewById(R.id.tv_iscollect);
			tvColHead = (TextView) headView.findViewById(R.id.tv_collect);
			tvCommentHead = (TextView) headView.findViewById(R.id.tv_comment);
			ivJingHead = (ImageView) headView.findViewById(R.id.iv_jing);
			ivNewHead = (ImageView) headView.findViewById(R.id.iv_new);
			ivpicHead = (ImageView) headView.findViewById(R.id.iv_pic);
			btnCollHead = headView.findViewById(R.id.btn_collect);
			forum_name2 = (TextView) headView.findViewById(R.id.forum_name2);
			forum_name2.setOnClickListener(onClickListener);
			btnCollHead.setOnClickListener(onClickListener);
			btnDeleteHead = headView.findViewById(R.id.btn_delete);
			btnDeleteHead.setOnClickListener(onClickListener);
			ivTopHead = headView.findViewById(R.id.iv_top);

			tvMainNameHead.setText(pl.getPoster());
			// There is no else branch, so for someone else's post the delete button keeps whatever
			// visibility the layout gave it.
			if (pl.getIs_mine().equals("1")) {
				btnDeleteHead.setVisibility(View.VISIBLE);
			}
			// pics and poster_avatar are relative paths. The picture host from AppShareDate is
			// prefixed to build the image URL.
			if (!TextUtils.isEmpty(pl.getPics())) {
				mil.displayImage(new StringBuilder(String.valueOf(AppShareDate
						.getPicHost(PostDetailActivity.this))).append(
						pl.getPics()).toString(), ivMainIMGHead,
						getDisplayImageOptions(R.drawable.empty_img),
						animateFirstListener);
				ivpicHead.setVisibility(View.VISIBLE);
			} else {
				ivMainIMGHead.setVisibility(View.GONE);
				ivpicHead.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(pl.getPoster_avatar())) {
				mil.displayImage(new StringBuilder(String.valueOf(AppShareDate
						.getPicHost(PostDetailActivity.this))).append(
						pl.getPoster_avatar()).toString(), ivHeadHead,
						getDisplayImageOptions(R.drawable.headicon),
						animateFirstListener);

			}

			tvBabyAndAgeHead.setText(new StringBuilder(String.valueOf(pl
					.getCurrent_baby_info())).append(" ").toString());
			tvMainTitleHead.setText(pl.getTitle());
			// Content arrives HTML-escaped and is unescaped in this order. &amp; comes last, so
			// "&amp;lt;" becomes the literal text "&lt;" rather than "<".
			String s = pl.getContent().toString()
					.replaceAll("&quot;", "\"").replaceAll("&lt;", "<")
					.replaceAll("&gt;", ">").replaceAll("&amp;", "&");
			tvMainContentHead.loadDataWithBaseURL("", s, "text/html", "utf-8",
					"");
			tvMainTimeHead.setText(pl.getCreate_date());
			tvSeeHead.setText(pl.getView_nums());
			tvColHead.setText(pl.getCollect_nums());
			forum_name2.setText(pl.getForum_name());
			tvCommentHead.setText(pl.getComment_nums());
			if (pl.getIs_like().equals("1")) {
				iv_collect.setImageResource(R.drawable.tiezi_btn1);
			} else {
				iv_collect.setImageResource(R.drawable.ico_love_grey_nor);
			}
			if (pl.getIs_collect().equals("1")) {
				collectstate = 1;
				tv_iscollect.setText("已收藏");
				imv_collect.setImageResource(R.drawable.tiezi_btn4);
			} else {
				collectstate = 2;
				tv_iscollect.setText("收藏");
				imv_collect.setImageResource(R.drawable.tiezi_btn3);
			}
			if (pl.getIs_excellent().equals("1")) {
				ivJingHead.setVisibility(View.VISIBLE);
			} else {
				ivJingHead.setVisibility(View.GONE);
			}
			if (pl.getIs_top().equals("1")) {
				ivTopHead.setVisibility(View.VISIBLE);
			} else {
				ivTopHead.setVisibility(View.GONE);
			}
			ivNewHead.setVisibility(View.GONE);
			rootView.setVisibility(View.VISIBLE);

			// initEmpyView sets collectstate again from the same is_collect, so the final value
			// matches either way.
			dateEmpy.isEmpy();
			getListDateFromNet();
		}

		// A flag of "0" means the server refused the post. The error dialog then closes the
		// activity when confirmed, and the same happens when the JSON cannot be parsed.
		private void jsonResolveHeadDate(String jsonStr) {
			System.out.println(jsonStr);
			// msg stays null when the body is not valid JSON or lacks msg, and the error dialog in
			// the catch block is then built with that null.
			String msg = null;
			try {
				JSONObject object = new JSONObject(jsonStr);
				msg = object.getString("msg");
				if (object.getString("flag").equals("0")) {
					rootView.setVisibility(View.GONE);
					AlertDialog.Builder b = new AlertDialog.Builder(PostDetailActivity.this);
					b.setMessage(msg)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									}).create().show();
				} else {
					JSONObject oject = new JSONObject(object.getString("data"));
					String id = oject.getString("id");
					String forum_id = oject.getString("forum_id");
					String uid = oject.getString("uid");
					String title = oject.getString("title");
					String content = oject.getString("content");
					String pics = oject.getString("pics");
					String thumb = oject.getString("thumb");
					String comment_nums = oject.getString("comment_nums");
					// like_nums is stored as the bean's collect_nums. getCollect_nums therefore
					// feeds the like counters tvCol and tvColHead, not a collect count.
					String collect_nums = oject.getString("like_nums");
					likenum = Integer.valueOf(collect_nums);
					String view_nums = oject.getString("view_nums");
					String is_top = oject.getString("is_top");
					String is_excellent = oject.getString("is_excellent");
					String status = oject.getString("status");
					String create_time = oject.getString("create_time");
					String update_time = oject.getString("update_time");
					String create_date = oject.getString("create_date");
					String poster = oject.getString("poster");
					String poster_avatar = oject.getString("poster_avatar");
					String current_baby_info = oject
							.getString("current_baby_info");
					String forum_name = oject.getString("forum_name");
					String is_mine = oject.getString("is_mine");
					String is_like = oject.getString("is_like");
					String is_collect = oject.getString("is_collect");
					String share_url = oject.getString("share_url");
					pl = new PostDetail(id, forum_id, uid, title, content,
							pics, thumb, comment_nums, collect_nums,
							view_nums, is_top, is_excellent, status,
							create_time, update_time, create_date, poster,
							poster_avatar, current_baby_info, forum_name,
							is_mine, share_url, is_like, is_collect);
					// Rather than filling views here, the work is queued as message 33 on this
					// handler, so header binding runs as a separate message after parsing
					// completes.
					headHandler.sendEmptyMessage(33);
				}
			} catch (JSONException e) {
				rootView.setVisibility(View.GONE);
				AlertDialog.Builder b = new AlertDialog.Builder(PostDetailActivity.this);
				b.setMessage(msg).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();

							}
						}).create().show();
				e.printStackTrace();
				Log.e("miao", "error1:" + e.getMessage());
			}
		}
	};
	/**
	 * Lets the header step bind the twin layout shown when the reply list is empty, through
	 * initEmpyView.
	 */
	private DateEmpy dateEmpy = new DateEmpy() {

		@Override
		public void isEmpy() {
			initEmpyView();
		}
	};
	/**
	 * Value of the filter query parameter: "all" for every reply and "owner" for the post owner's
	 * replies only. It is switched by imv_all_tz and imv_all_floor.
	 */
	private String filer = "all";
	/**
	 * 1-based reply page sent as p. Load-more increments it, page jumps set it directly, and
	 * filter changes and sent replies reset it to 1.
	 */
	private int p = 1;
	private ListView lsv_number;
	private NumberAdapter numberAdapter;
	/**
	 * True while a load-more or page-jump request is pending. jsonResolve then notifies the
	 * existing adapter and ends the load-more footer instead of rebuilding the list.
	 */
	private boolean isLoad = false;
	/**
	 * True for page jumps so jsonResolve clears dates and the page replaces the list. Load-more
	 * sets it false so the next page is appended.
	 */
	private boolean pageload = false;
	private int mPosition = -1;

	/**
	 * RESULT_OK is set up front so the caller gets OK however the screen is left. The progress
	 * view stays up until the header request answers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.activity_post_detail_new);
		postId = getIntent().getStringExtra("postId");
		setResult(Activity.RESULT_OK);
		dates = new ArrayList<PostComment>();
		initView();
		progress.setVisibility(View.VISIBLE);
		getHeadDate();
	}

	/**
	 * Runs the request off the main thread. The uid parameter carries the app token, and the
	 * answer reaches headHandler.
	 */
	private void getHeadDate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = "Forum/get_post_detail?post_id=" + postId
						+ "&uid=" + AppShareDate.getAppToKen(PostDetailActivity.this);
				HttpUtilConsult.get(path, headHandler, PostDetailActivity.this);
			}
		}).start();
	}

	/**
	 * Uses whatever filer and p hold at the moment the thread runs, so callers set them before
	 * calling this.
	 */
	private void getListDateFromNet() {

		new Thread(new Runnable() {
			public void run() {
				String path = "Forum/get_post_reply_lists?post_id=" + postId
						+ "&filter=" + filer + "&p=" + p;
				HttpUtilConsult.get(path, mHandler, PostDetailActivity.this);
			}
		}).start();
	}

	/**
	 * Fills the twin layout shown when the list is empty, from the same pl as the header. Its
	 * widgets carry the _empty ids and are looked up on the activity rather than on headView.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void initEmpyView() {
		rel_emptyreply = (RelativeLayout) findViewById(R.id.rel_emptyreply);
		rel_emptyreply.setOnClickListener(onClickListener);
		iv_collect_empty = (ImageView) findViewById(R.id.iv_collect_empty);
		tv_iscollect_empty = (TextView) findViewById(R.id.tv_iscollect_empty);
		btnColl = findViewById(R.id.btn_collect_empty);
		imv_collect_empty = (ImageView) findViewById(R.id.imv_collect_empty);
		btnColl.setOnClickListener(onClickListener);
		tvMainName = (TextView) findViewById(R.id.tv_main_name_empty);
		btn_Praise = (RelativeLayout) findViewById(R.id.btn_Praise);
		btn_Praise.setOnClickListener(onClickListener);
		tvBabyAndAge = (TextView) findViewById(R.id.tv_baby_and_age_empty);
		tvMainTitle = (TextView) findViewById(R.id.tv_main_title_empty);
		tvMainContent = (WebView) findViewById(R.id.tv_main_content_empty);
		ivMainIMG = (ImageView) findViewById(R.id.iv_main_img_empty);
		ivMainIMG.setOnClickListener(onClickListener);
		tvMainTime = (TextView) findViewById(R.id.tv_main_time_empty);
		forum_name = (TextView) findViewById(R.id.forum_name);
		forum_name.setOnClickListener(onClickListener);
		tvSee = (TextView) findViewById(R.id.tv_see_empty);
		tvCol = (TextView) findViewById(R.id.tv_collect_empty);
		tvComment = (TextView) findViewById(R.id.tv_comment_empty);
		ivJing = (ImageView) findViewById(R.id.iv_jing_empty);
		ivNew = (ImageView) findViewById(R.id.iv_new_empty);
		ivpic = (ImageView) findViewById(R.id.iv_pic_empty);
		ivHead = (XCRoundImageViewByXfermode) findViewById(R.id.iv_head_empty);
		btnDelete = findViewById(R.id.btn_delete_empty);
		ivTop = findViewById(R.id.iv_top_empty);
		btnDelete.setOnClickListener(onClickListener);
		tvMainName.setText(pl.getPoster());
		// As in the header, there is no else branch, so the delete button is only ever made
		// visible here.
		if (pl.getIs_mine().equals("1")) {
			btnDelete.setVisibility(View.VISIBLE);
			System.out.println("设置可见");
		}
		if (!TextUtils.isEmpty(pl.getPoster_avatar())) {
			mil.displayImage(new StringBuilder(String.valueOf(AppShareDate
					.getPicHost(PostDetailActivity.this))).append(
					pl.getPoster_avatar()).toString(), ivHead,
					getDisplayImageOptions(R.drawable.headicon),
					animateFirstListener);
		}
		if (!TextUtils.isEmpty(pl.getPics())) {
			mil.displayImage(new StringBuilder(String.valueOf(AppShareDate
					.getPicHost(PostDetailActivity.this))).append(pl.getPics())
					.toString(), ivMainIMG,
					getDisplayImageOptions(R.drawable.empty_img),
					animateFirstListener);
			ivpic.setVisibility(View.VISIBLE);
		} else {
			ivMainIMG.setVisibility(View.GONE);
			ivpic.setVisibility(View.GONE);
		}
		forum_name.setText(pl.getForum_name());
		tvBabyAndAge.setText(new StringBuilder(String.valueOf(pl
				.getCurrent_baby_info())).append(" ").toString());
		tvMainTitle.setText(pl.getTitle());
		String s = pl.getContent().toString()
				.replaceAll("&quot;", "\"").replaceAll("&lt;", "<")
				.replaceAll("&gt;", ">").replaceAll("&amp;", "&");
		tvMainContent.loadDataWithBaseURL("", s, "text/html", "utf-8", "");
		// 帖子内容由用户填写，不运行其中的脚本
		tvMainContent.getSettings().setJavaScriptEnabled(false);
		tvMainContent.setWebChromeClient(new WebChromeClient());
		tvMainTime.setText(pl.getCreate_date());
		tvSee.setText(pl.getView_nums());
		tvCol.setText(pl.getCollect_nums());
		tvComment.setText(pl.getComment_nums());
		if (pl.getIs_collect().equals("1")) {
			collectstate = 1;
			tv_iscollect_empty.setText("已收藏");
			imv_collect_empty.setImageResource(R.drawable.tiezi_btn4);
		} else {
			collectstate = 2;
			tv_iscollect_empty.setText("收藏");
			imv_collect_empty.setImageResource(R.drawable.tiezi_btn3);
		}
		if (pl.getIs_like().equals("1")) {
			iv_collect_empty.setImageResource(R.drawable.tiezi_btn1);
		} else {
			iv_collect_empty.setImageResource(R.drawable.ico_love_grey_nor);
		}
		if (pl.getIs_excellent().equals("1")) {
			ivJing.setVisibility(View.VISIBLE);
		} else {
			ivJing.setVisibility(View.GONE);
		}
		if (pl.getIs_top().equals("1")) {
			ivTop.setVisibility(View.VISIBLE);
		} else {
			ivTop.setVisibility(View.GONE);
		}
		ivNew.setVisibility(View.GONE);
	}

	/**
	 * Reads the page count from txv_countpage, so it must run after jsonResolve has written that
	 * text. Both adapters are recreated each call. mPosition is -1 unless changed, which scrolls
	 * to the top.
	 */
	private void initListView() {
		numberAdapter = new NumberAdapter(Integer.valueOf(txv_countpage
				.getText().toString()), this);
		lsv_number.setAdapter(numberAdapter);

		mAdapter = new PostDetailAdapter(this, this, dates);
		lv.setAdapter(mAdapter);
		if (mPosition == -1) {
			lv.setSelection(0);
		} else {
			lv.setSelection(mPosition);
		}
	}

	private void initView() {
		initid();
	}

	/**
	 * reId starts at "0" so the first send replies to the post. headView and the footer come from
	 * static fields on PostDetailLayoutListView, which must already hold this layout's list after
	 * setContentView.
	 */
	private void initid() {
		reId = "0";
		progress = findViewById(R.id.progress);
		rootView = findViewById(R.id.all_view);
		lsv_number = (ListView) findViewById(R.id.lsv_number);
		lsv_number.setOnItemClickListener(NumberClickListener);
		lv = (PostDetailLayoutListView) findViewById(R.id.lv_detail);
		lin_no_place = (LinearLayout) findViewById(R.id.lin_no_place);
		lin_page = (LinearLayout) findViewById(R.id.lin_page);
		headView = PostDetailLayoutListView.pub_mHeadRootView;
		lin_action_right = (LinearLayout) findViewById(R.id.lin_action_right);
		lin_share = (LinearLayout) findViewById(R.id.lin_share);
		lin_share.setOnClickListener(onClickListener);
		lin_tip = (LinearLayout) findViewById(R.id.lin_tip);
		lin_tip.setOnClickListener(onClickListener);
		btnMore = findViewById(R.id.btn_more);
		txv_countpage = (TextView) findViewById(R.id.txv_countpage);
		txv_uppage = (TextView) findViewById(R.id.txv_uppage);

		lin_onclick_page = (LinearLayout) findViewById(R.id.lin_onclick_page);
		lin_onclick_page.setOnClickListener(onClickListener);
		lin_up_page = (LinearLayout) findViewById(R.id.lin_up_page);
		lin_down_page = (LinearLayout) findViewById(R.id.lin_down_page);
		lin_up_page.setOnClickListener(onClickListener);
		lin_down_page.setOnClickListener(onClickListener);
		btnMore.setOnClickListener(onClickListener);
		imv_all_tz = (ImageView) findViewById(R.id.imv_all_tz);
		imv_all_floor = (ImageView) findViewById(R.id.imv_all_floor);
		imv_all_tz.setOnClickListener(onClickListener);
		imv_all_floor.setOnClickListener(onClickListener);
		btnMore.setOnClickListener(onClickListener);
		btnBack = findViewById(R.id.action_bar_back);
		empty = findViewById(R.id.empty_view);

		btnBack.setOnClickListener(onClickListener);

		lin_buttom_reply = (LinearLayout) findViewById(R.id.lin_buttom_reply);
		lin_buttom_reply.setOnClickListener(onClickListener);
		lin_lay_buttom = (LinearLayout) findViewById(R.id.lin_lay_buttom);

		et = (EditText) findViewById(R.id.et_send_content);

		rel_background = (RelativeLayout) findViewById(R.id.rel_background);
		btnSend = findViewById(R.id.btn_send);
		btnSend.setOnClickListener(onClickListener);
		btn_down = (ImageView) findViewById(R.id.btn_down);
		btn_photo = (ImageView) findViewById(R.id.btn_photo);
		btn_result_photo = (ImageView) findViewById(R.id.btn_result_photo);
		btn_result_photo.setOnClickListener(onClickListener);
		btn_down.setOnClickListener(onClickListener);
		btn_photo.setOnClickListener(onClickListener);
		et.addTextChangedListener(textChangedListener);
		// Pull-to-refresh only ends the animation and redraws the current dates; it does not query
		// the server.
		lv.setOnRefreshListener(new PostDetailLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				lv.onRefreshComplete();
				mAdapter.notifyDataSetChanged();
			}
		});
		// p is incremented on the background thread just before the request. With pageload false
		// and isLoad true, jsonResolve appends the next page and ends the load-more state.
		lv.setOnLoadListener(new PostDetailLayoutListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {

				new Thread(new Runnable() {

					@Override
					public void run() {

						System.out.println("加载更多");
						p = p + 1;
						pageload = false;
						isLoad = true;

						String path = "Forum/get_post_reply_lists?post_id="
								+ postId + "&filter=" + filer + "&p=" + p;
						HttpUtilConsult.get(path, mHandler,
								PostDetailActivity.this);
					}
				}).start();
			}
		});
		lv.setCanLoadMore(true);
		lv.setCanRefresh(true);
		lv.setAutoLoadMore(true);
		PostDetailLayoutListView.mEndRootView_public.setVisibility(View.GONE);
		PostDetailLayoutListView.instance_public
				.removeFooterView(PostDetailLayoutListView.mEndRootView_public);

		lv.setOnItemClickListener(onItemClickListener);
		lv.setEmptyView(empty);

	}

	/**
	 * Request 3 returns a picked photo path. Whatever mPhotoPath then holds is previewed if it
	 * decodes to a bitmap. Result code 963852 comes back from the preview viewer and drops the
	 * photo.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3 && resultCode == RESULT_OK) {
			mPhotoPath = data.getStringExtra("path");
		}
		if (SDcardUtils.getSmallBitmap(mPhotoPath) != null) {
			btn_result_photo.setVisibility(View.VISIBLE);
			imgurl = mPhotoPath;
			System.out.println("------ivShow-----收到回参:" + mPhotoPath);
			btn_result_photo.setImageBitmap(SDcardUtils.getSmallBitmap(mPhotoPath));
		}
		if (resultCode == 963852) {
			btn_result_photo.setVisibility(View.GONE);
			// A single space is not empty to TextUtils.isEmpty. A later send therefore builds
			// File(" ") and relies on exists() rather than skipping the photo.
			mPhotoPath = " ";
		}

	}

	/**
	 * Page picker rows are 0-based, so tapping row 0 loads page 1. pageload and isLoad make the
	 * answer replace the list.
	 */
	private AdapterView.OnItemClickListener NumberClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			progress.setVisibility(View.VISIBLE);
			pagestate = 1;
			lin_page.setVisibility(View.GONE);
			new Thread(new Runnable() {

				@Override
				public void run() {
					pageload = true;
					System.out.println("加载更多");
					p = position + 1;
					isLoad = true;
					
					String path = "Forum/get_post_reply_lists?post_id="
							+ postId + "&filter=" + filer + "&p=" + p;
					HttpUtilConsult.get(path, mHandler, PostDetailActivity.this);
				}
			}).start();
		}
	};
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (pl.getIs_mine().equals("1")) {
				PostComment item = mAdapter.getItem(position - 1);
				curPos = position - 1;
				name = "@" + item.getReplyer() + ":";
				reId = item.getId();
				et.setText(name);
				et.setSelection(name.length());
			}
		}
	};
	private String name;
	private TextWatcher textChangedListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (s.length() > 0) {
				btnSend.setBackgroundResource(R.drawable.btn_send_bg);
				btnSend.setEnabled(true);
			} else {
				btnSend.setBackgroundResource(R.drawable.shape_round_with_huise_and_while_sel);
				btnSend.setEnabled(false);
			}
			// 如果输入的内容不包含name就将reid设置为0
			if (!TextUtils.isEmpty(name)) {
				String str = et.getText().toString();
				if (!str.contains(name)) {
					reId = "0";
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	/**
	 * One listener serves every clickable view and dispatches on identity. A view that is not
	 * bound yet, such as the header widgets before the post loads, is null and cannot match.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			final KeyBoardUtils utils = new KeyBoardUtils();
			if (btnBack == v) {
				finish();
			} else if (forum_name == v) {
				Intent intent = new Intent(PostDetailActivity.this,
						PostActivity.class);
				setResult(RESULT_OK, intent);
				finish();
			} else if (forum_name2 == v) {
				Intent intent = new Intent(PostDetailActivity.this,
						PostActivity.class);
				setResult(RESULT_OK, intent);
				finish();
			} else if (v == lin_up_page) {
				progress.setVisibility(View.VISIBLE);
				pagestate = 1;
				lin_page.setVisibility(View.GONE);
				new Thread(new Runnable() {

					@Override
					public void run() {
						System.out.println("加载更多");
						p = 1;
						pageload = true;
						isLoad = true;
						
						String path = "Forum/get_post_reply_lists?post_id="
								+ postId + "&filter=" + filer + "&p=" + p;
						HttpUtilConsult.get(path, mHandler,
								PostDetailActivity.this);
					}
				}).start();
			} else if (v == lin_down_page) {
				progress.setVisibility(View.VISIBLE);
				pagestate = 1;
				lin_page.setVisibility(View.GONE);
				System.out.println("加载更多");

				new Thread(new Runnable() {

					@Override
					public void run() {
						p = Integer.valueOf(txv_countpage.getText().toString());
						pageload = true;
						isLoad = true;
						
						String path = "Forum/get_post_reply_lists?post_id="
								+ postId + "&filter=" + filer + "&p=" + p;
						HttpUtilConsult.get(path, mHandler,
								PostDetailActivity.this);
					}
				}).start();
			} else if (v == ivMainIMG || v == ivMainIMGHead) {
				startActivity(new Intent()
						.setClass(PostDetailActivity.this, ImageActivity.class)
						.putExtra("url", pl.getThumb()).putExtra("from", 1));
			} else if (v == btn_result_photo) {
				if (!mPhotoPath.equals("")) {
					startActivityForResult(new Intent().setClass(
							PostDetailActivity.this, ImageActivity.class)
							.putExtra("url", imgurl).putExtra("from", 2),
							963852);
				}
			} else if (v == lin_onclick_page) {
				if (pagestate == 2) {
					lin_page.setVisibility(View.GONE);
					pagestate = 1;
				} else {
					if (!txv_countpage.getText().toString().equals("1")) {
						lin_page.setVisibility(View.VISIBLE);
						pagestate = 2;
					}
				}
			} else if (v == lin_buttom_reply || v == rel_emptyreply
					|| v == rel_havereply) {

				mPhotoPath = "";
				btn_result_photo.setVisibility(View.INVISIBLE);
				REPLY_OBJECT = 1;
				String appToKen = AppShareDate.getAppToKen(PostDetailActivity.this);
				if (TextUtils.isEmpty(appToKen)) {
					Intent intent = new Intent(PostDetailActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 549);
				} else {
					rel_background.setVisibility(View.VISIBLE);
					lin_lay_buttom.setVisibility(View.VISIBLE);
					lin_onclick_page.setVisibility(View.GONE);
					lin_buttom_reply.setVisibility(View.GONE);
					et.setFocusable(true);
					et.setFocusableInTouchMode(true);
					et.requestFocus();
					et.setHint("回复楼主：" + pl.getPoster());
					InputMethodManager inputManager = (InputMethodManager) et
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(et, 0);
				}
			} else if (btnSend == v) {
				progress.setVisibility(View.VISIBLE);
				isRefresh = true;
				utils.Hidden(PostDetailActivity.this);
				rel_background.setVisibility(View.GONE);
				lin_lay_buttom.setVisibility(View.GONE);
				lin_onclick_page.setVisibility(View.VISIBLE);
				lin_buttom_reply.setVisibility(View.VISIBLE);
				// A non-"0" reId, set by the owner tapping a reply, posts to OWNER_REPLY_POST
				// instead of Forum/reply_post.
				if (REPLY_OBJECT == 1) {
					AsyncHttpClient asy = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					if (!TextUtils.isEmpty(mPhotoPath)) {
						File file = new File(mPhotoPath);
						try {
							if (file.exists()) {
								params.put("pics", file);
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
					params.put("post_id", postId);
					params.put("post_reply_id", reId);
					try {
						// Re-decodes the text's default-charset bytes as UTF-8 before adding it as
						// the content parameter.
						params.put("content",
								new String(et.getText().toString().getBytes(),
										"UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// The API expects the PHP session id from AppShareDate as a cookie on every
					// reply post.
					asy.addHeader("Cookie",
							"PHPSESSID=" + AppShareDate.getPHPSESSID(PostDetailActivity.this));
					asy.post(
							new StringBuilder(String
									.valueOf(AppShareDate.getApiHost(PostDetailActivity.this)))
									.append("/index.php/Api/")
									.append(reId.equals("0") ? "Forum/reply_post"
											: HttpUtilConsult.OWNER_REPLY_POST).toString(),
							params, jsonHttpResponseHandler);

				} else {
					// Quote reply: only post_reply_id from quoteid and the content are sent,
					// without post_id. mPhotoPath is reset after the file is added.
					AsyncHttpClient asy = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					if (!TextUtils.isEmpty(mPhotoPath)) {
						File file = new File(mPhotoPath);
						try {
							if (file.exists()) {
								params.put("pics", file);
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
					params.put("post_reply_id", quoteid);
					mPhotoPath = " ";
					try {
						params.put("content",
								new String(et.getText().toString().getBytes(),
										"UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					asy.addHeader("Cookie",
							"PHPSESSID=" + AppShareDate.getPHPSESSID(PostDetailActivity.this));
					asy.post(
							new StringBuilder(String
									.valueOf(AppShareDate.getApiHost(PostDetailActivity.this)))
									.append("/index.php/Api/")
									.append("Forum/quote_reply_post").toString(),
							params, jsonHttpResponseHandler);

				}
			} else if (v == imv_all_tz) {
				progress.setVisibility(View.VISIBLE);
				utils.Hidden(PostDetailActivity.this);
				lin_buttom_reply.setVisibility(View.VISIBLE);
				lin_lay_buttom.setVisibility(View.GONE);
				rel_background.setVisibility(View.GONE);
				lin_onclick_page.setVisibility(View.VISIBLE);
				p = 1;
				dates.clear();
				imv_all_tz.setImageResource(R.drawable.tiezi_btn13);
				imv_all_floor.setImageResource(R.drawable.tiezi_btn14);
				filer = "all";
				getListDateFromNet();

			} else if (v == imv_all_floor) {
				progress.setVisibility(View.VISIBLE);
				utils.Hidden(PostDetailActivity.this);
				lin_buttom_reply.setVisibility(View.VISIBLE);
				lin_lay_buttom.setVisibility(View.GONE);
				rel_background.setVisibility(View.GONE);
				lin_onclick_page.setVisibility(View.VISIBLE);
				p = 1;
				dates.clear();
				filer = "owner";
				imv_all_tz.setImageResource(R.drawable.tiezi_btn11);
				imv_all_floor.setImageResource(R.drawable.tiezi_btn12);
				getListDateFromNet();

			} else if (v == btnMore) {
				if (morestate == 2) {
					lin_action_right.setVisibility(View.GONE);
					morestate = 1;
				} else {
					lin_action_right.setVisibility(View.VISIBLE);
					morestate = 2;
				}
			} else if (v == btn_down) {
				utils.Hidden(PostDetailActivity.this);
				mPhotoPath = "";
				et.setHint("回复楼主：");
				btn_result_photo.setVisibility(View.INVISIBLE);
				empty.setBackgroundColor(getResources().getColor(R.color.translucent));
				lin_buttom_reply.setVisibility(View.VISIBLE);
				lin_lay_buttom.setVisibility(View.GONE);
				rel_background.setVisibility(View.GONE);
				lin_onclick_page.setVisibility(View.VISIBLE);

			} else if (v == btn_photo) {
				mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
				backgroundAlpha(0.5f);
			} else if (v == lin_tip) {
				ActionSheet.showHead(PostDetailActivity.this,
						PostDetailActivity.this);
				lin_action_right.setVisibility(View.GONE);
				morestate = 1;
			} else if (v == lin_share) {
				lin_action_right.setVisibility(View.GONE);
				morestate = 1;
				oks.setTitle(pl.getTitle());
				oks.setText("苗苗管家专注于母婴健康管理平台");
				oks.setTitleUrl(pl.getShare_url());
				if (TextUtils.isEmpty(pl.getThumb())) {
					oks.setImageUrl("http://www.share-site.example/images/300x300.jpg");
				} else {
					oks.setImageUrl(new StringBuilder(String
							.valueOf(AppShareDate.getPicHost(PostDetailActivity.this)))
							.append(pl.getThumb()).toString());
				}

				oks.setSite(getString(R.string.app_name));
				oks.setSiteUrl(pl.getShare_url());
				oks.setUrl(pl.getShare_url());

				oks.show(PostDetailActivity.this);
			} else if (v == btnDelete || v == btnDeleteHead) {
				progress.setVisibility(View.VISIBLE);
				isDetele = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						String path = "Forum/delete_post?post_id=" + postId;
						HttpUtilConsult.get(path, dateDeteleFinish,
								PostDetailActivity.this);
					}
				}).start();
			} else if (v == btnColl || v == btnCollHead) {
				progress.setVisibility(View.VISIBLE);
				if (collectstate == 2) {
					isRefresh = true;
					isAddCollect = true;
					new Thread(new Runnable() {
						@Override
						public void run() {
							String path = "Forum/add_collect?post_id=" + postId;
							HttpUtilConsult.get(path, dateDeteleFinish,
									PostDetailActivity.this);
						}
					}).start();
				} else if (collectstate == 1) {
					isRefresh = true;
					isRemoveCollect = true;
					new Thread(new Runnable() {
						@Override
						public void run() {
							String path = "Forum/remove_collect?post_id="
									+ postId;
							HttpUtilConsult.get(path, dateDeteleFinish,
									PostDetailActivity.this);
						}
					}).start();
				}

			} else if (v == rel_btn_Praise || v == btn_Praise) {
				progress.setVisibility(View.VISIBLE);
				isRefresh = true;
				isLike = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						String path = "Forum/add_like?post_id=" + postId;
						HttpUtilConsult.get(path, dateDeteleFinish,
								PostDetailActivity.this);

					}
				}).start();
			}

		}
	};

	/**
	 * Handles the answer to a posted reply. A plain reply sets none of the action flags, so it
	 * falls to the last branch, which reloads page 1 and resets the reply target. The flag chain
	 * is the same as in dateDeteleFinish.
	 */
	AsyncHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			String jsonStr = response.toString();
			System.out.println(jsonStr);
			try {
				JSONObject json = new JSONObject(jsonStr);
				int flag = json.getInt("flag");
				msgStr = json.getString("msg");
				et.setHint("回复楼主：");
				if (flag == 1 && isDetele) {
					mToast.setText(msgStr);
					mToast.show();
					PostDetailActivity.this.finish();
				} else if (isLike && flag == 1) {
					mToast.setText(msgStr);
					mToast.show();
					headHandler.sendEmptyMessage(UPDATELIKE);
				} else if (isAddCollect && flag == 1) {
					headHandler.sendEmptyMessage(UPDATECOLLECT);
				} else if (isRemoveCollect && flag == 1) {
					headHandler.sendEmptyMessage(UPREMOVECOLLECT);
				} else if (isReport && flag == 1) {
					mToast.setText(msgStr);
					mToast.show();
					isRefresh = false;
				} else {
					mToast.setText(msgStr);
					mToast.show();
					p = 1;
					name = "";
					reId = "0";
					getListDateFromNet();
					isDetele = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			// Sends INTENT_DATE_FINISH with no obj, which headHandler routes to httpConnentFail.
			headHandler.sendEmptyMessage(HttpUtilConsult.INTENT_DATE_FINISH);
		}
	};
	private int curPos = -1;

	/**
	 * Public accessors over the reply-bar views, the reply mode and the quote id, for code outside
	 * this class that holds this activity.
	 */
	public EditText getEt() {
		return et;
	}

	public void setEt(EditText et) {
		this.et = et;
	}

	public LinearLayout getLin_buttom_reply() {
		return lin_buttom_reply;
	}

	public void setLin_buttom_reply(LinearLayout lin_buttom_reply) {
		this.lin_buttom_reply = lin_buttom_reply;
	}

	public LinearLayout getLin_lay_buttom() {
		return lin_lay_buttom;
	}

	public void setLin_lay_buttom(LinearLayout lin_lay_buttom) {
		this.lin_lay_buttom = lin_lay_buttom;
	}

	public LinearLayout getLin_onclick_page() {
		return lin_onclick_page;
	}

	public void setLin_onclick_page(LinearLayout lin_onclick_page) {
		this.lin_onclick_page = lin_onclick_page;
	}

	public RelativeLayout getRel_background() {
		return rel_background;
	}

	public void setRel_background(RelativeLayout rel_background) {
		this.rel_background = rel_background;
	}

	public View getBtnSend() {
		return btnSend;
	}

	public void setBtnSend(View btnSend) {
		this.btnSend = btnSend;
	}

	/**
	 * Setting a value other than 1 together with setQuoteid makes the next send go to
	 * Forum/quote_reply_post.
	 */
	public int getREPLY_OBJECT() {
		return REPLY_OBJECT;
	}

	public void setREPLY_OBJECT(int rEPLY_OBJECT) {
		REPLY_OBJECT = rEPLY_OBJECT;
	}

	public String getQuoteid() {
		return quoteid;
	}

	public void setQuoteid(String quoteid) {
		this.quoteid = quoteid;
	}

	/**
	 * Registers this screen with app under the fixed key "PostDetailActivity"; removeActivity uses
	 * the same key.
	 */
	@Override
	public void addActivity() {
		app.addActivity("PostDetailActivity", this);

	}

	@Override
	public void removeActivity() {
		app.removeActivity("PostDetailActivity", this);
	}

	/**
	 * Receives reply-list JSON. It clears the input, clears dates for a refresh or page jump,
	 * updates the page labels, appends the parsed replies, and then either updates the adapter in
	 * place or signals the first-load path.
	 */
	@Override
	public void jsonResolve(String jsonStr) {
		progress.setVisibility(View.GONE);
		System.out.println(new StringBuilder("------------outMiao-------------帖子列表:")
				.append(jsonStr).toString());
		et.setText("");
		// Only isRefresh and pageload clear dates. Load-more leaves both false and appends.
		if (isRefresh) {
			dates.clear();
		}
		if (pageload) {
			dates.clear();
		}
		try {
			JSONObject json = new JSONObject(jsonStr);
			json.getInt("flag");
			// Ten replies per page, rounded up: a total_count of 25 gives ceil(2.5) = 3 pages. A
			// total of 0 still shows 1.
			if (json.getString("total_count").equals("0")) {
				txv_countpage.setText("1");
			} else {
				txv_countpage.setText(new StringBuilder(String
						.valueOf((int) Math.ceil(Float.valueOf(json
								.getString("total_count")) / 10.0F))).toString());
			}
			// The page label is clamped to the page count. With 3 pages and p = 5, txv_uppage
			// shows 3; with total 0 it shows 1.
			if (p <= (int) Math.ceil(Float.valueOf(json.getString("total_count")) / 10.0F))
				txv_uppage.setText(new StringBuilder(String.valueOf(p))
						.toString());
			else {
				if (json.getString("total_count").equals("0")) {
					txv_uppage.setText("1");
				} else {
					txv_uppage
							.setText(new StringBuilder(String
									.valueOf((int) Math.ceil(Float.valueOf(json
											.getString("total_count")) / 10.0F)))
									.toString());
				}
			}
			JSONArray coJson = new JSONArray(json.getString("data"));
			if (!json.getString("total_count").equals("0")) {
				lin_no_place.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
			} else {
				lin_no_place.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
			}
			if (coJson.length() != 0) {
				for (int i = 0; i < coJson.length(); i++) {
					JSONObject object = coJson.getJSONObject(i);
					String id = object.getString("id");
					String quote_info = object.getString("quote_info");
					String quote_id = object.getString("quote_id");
					String quote_poster = "";
					String quote_floor_index = "";
					String quote_content = "";
					String quote_date = "";
					// quote_id "0" means the reply quotes nothing and the quote fields stay empty.
					// Otherwise quote_info holds a nested JSON string that is parsed separately.
					if (quote_id.equals("0")) {
						quote_poster = "";
						quote_floor_index = "";
						quote_content = "";
						quote_date = "";
					} else {
						JSONObject coJson1 = new JSONObject(quote_info);
						quote_poster = coJson1.getString("quote_poster");
						quote_floor_index = coJson1
								.getString("quote_floor_index");
						quote_content = coJson1.getString("quote_content");
						quote_date = coJson1.getString("quote_date");
					}
					String forum_post_id = object.getString("forum_post_id");
					String uid = object.getString("uid");
					String is_owner = object.getString("is_owner");
					String content = object.getString("content");
					String owner_reply = object.getString("owner_reply");
					String floor_index = object.getString("floor_index");
					String status = object.getString("status");
					String create_time = object.getString("create_time");
					String update_time = object.getString("update_time");
					String replyer = object.getString("replyer");
					String replyer_avatar = object.getString("replyer_avatar");
					String current_baby_info = object
							.getString("current_baby_info");
					String pics = object.getString("pics");
					String thumb = object.getString("thumb");
					String create_date = object.getString("create_date");
					PostComment bean = new PostComment(id, forum_post_id, uid,
							is_owner, content, owner_reply, floor_index,
							status, create_time, update_time, replyer,
							replyer_avatar, current_baby_info, "",
							create_date, quote_id, quote_poster, quote_date,
							quote_floor_index, quote_content, pics, thumb);
					dates.add(bean);
				}
				// Load-more and page jumps return here, before the isRefresh check, after
				// refreshing the existing adapter.
				if (isLoad) {
					mAdapter.notifyDataSetChanged();
					lv.onLoadMoreComplete();
					isLoad = false;
					return;
				}
				if (isRefresh) {
					mAdapter.notifyDataSetChanged();
					isRefresh = false;
					return;
				}
				// First load and filter changes send 33 on mHandler. What that triggers is decided
				// by mHandler's own handling.
				mHandler.sendEmptyMessage(33);
			} else {

				// An empty page during load-more still ends the footer's loading state.
				if (isLoad) {
					mAdapter.notifyDataSetChanged();
					lv.onLoadMoreComplete();
					isLoad = false;
					return;
				}
				mHandler.sendEmptyMessage(33);

			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("miao", "error2:" + e.getMessage());
			// 35 is sent on mHandler when any field is missing or malformed; the replies already
			// appended stay in dates.
			mHandler.sendEmptyMessage(35);
		}
	}

	/**
	 * Rebuilds both adapters from the current dates and page count.
	 */
	@Override
	public void jsonResolveSucces(String jsonStr) {
		initListView();
	}

	@Override
	public void jsonResolveFail(String jsonStr) {

	}

	@Override
	public void httpConnentFail(String jsonStr) {

	}

	@Override
	public void getNetDate() {
		getListDateFromNet();
	}

	/**
	 * Indexes 0 to 4 each post Forum/report with post_id and their own fixed reason text; other
	 * indexes do nothing. isReport makes a flag-1 answer only show a toast.
	 */
	@Override
	public void onClick(int whichButton) {
		switch (whichButton) {
		case 0:// 淫秽色情
			isRefresh = true;
			isReport = true;
			new Thread(new Runnable() {
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					String urlName = "Forum/report";
					params.add(new BasicNameValuePair("post_id", postId));
					try {
						params.add(new BasicNameValuePair("reason",
								new String("淫秽色情".getBytes(), "UTF-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					HttpUtilConsult.post(params, urlName, dateDeteleFinish,
							PostDetailActivity.this);
				}
			}).start();
			break;
		case 1:// 垃圾广告
			isRefresh = true;
			isReport = true;
			new Thread(new Runnable() {
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					String urlName = "Forum/report";
					params.add(new BasicNameValuePair("post_id", postId));
					try {
						params.add(new BasicNameValuePair("reason",
								new String("垃圾广告".getBytes(), "UTF-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					HttpUtilConsult.post(params, urlName, dateDeteleFinish,
							PostDetailActivity.this);
				}
			}).start();
			break;
		case 2:// 敏感信息
			isRefresh = true;
			isReport = true;
			new Thread(new Runnable() {
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					String urlName = "Forum/report";
					params.add(new BasicNameValuePair("post_id", postId));
					try {
						params.add(new BasicNameValuePair("reason",
								new String("敏感信息".getBytes(), "UTF-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					HttpUtilConsult.post(params, urlName, dateDeteleFinish,
							PostDetailActivity.this);
				}
			}).start();
			break;
		case 3:// 虚假中奖
			isRefresh = true;
			isReport = true;
			new Thread(new Runnable() {
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					String urlName = "Forum/report";
					params.add(new BasicNameValuePair("post_id", postId));
					try {
						params.add(new BasicNameValuePair("reason",
								new String("虚假中奖".getBytes(), "UTF-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					HttpUtilConsult.post(params, urlName, dateDeteleFinish,
							PostDetailActivity.this);
				}
			}).start();
			break;
		case 4:// 不实信息
			isRefresh = true;
			isReport = true;
			new Thread(new Runnable() {
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					String urlName = "Forum/report";
					params.add(new BasicNameValuePair("post_id", postId));
					try {
						params.add(new BasicNameValuePair("reason",
								new String("不实信息".getBytes(), "UTF-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					HttpUtilConsult.post(params, urlName, dateDeteleFinish,
							PostDetailActivity.this);
				}
			}).start();
			break;
		default:
			break;
		}
	}

	/**
	 * One-shot markers for the action in flight. They are set before a request and read by both
	 * answer handlers to decide what flag 1 means.
	 */
	boolean isDetele = false;
	boolean isLike = false;
	boolean isAddCollect = false;
	boolean isRemoveCollect = false;
	boolean isReport = false;
	/**
	 * Last msg returned by the server, kept so the collect dialogs can show it later from
	 * headHandler.
	 */
	private String msgStr;
	/**
	 * Receives answers to delete, like, collect and report requests. It may be called on the
	 * request thread, so all work is moved to the UI thread.
	 */
	private DateDeteleFinish dateDeteleFinish = new DateDeteleFinish() {

		@Override
		public void finish(final Message msg) {
			// 回调来自请求线程，界面在主线程更新
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					show(msg);
				}
			});
		}

		// Priority is delete, like, add collect, remove collect, report, then anything else, which
		// reloads page 1. Afterwards the like, collect and report markers are cleared; isDetele is
		// cleared only in the last branch.
		private void show(Message msg) {
			String jsonStr = (String) msg.obj;
			System.out.println(jsonStr);
			try {
				JSONObject json = new JSONObject(jsonStr);
				int flag = json.getInt("flag");
				msgStr = json.getString("msg");
				if (flag == 1 && isDetele) {
					mToast.setText(msgStr);
					mToast.show();
					PostDetailActivity.this.finish();
				} else if (isLike && flag == 1) {
					mToast.setText(msgStr);
					mToast.show();
					headHandler.sendEmptyMessage(UPDATELIKE);
				} else if (isAddCollect && flag == 1) {
					headHandler.sendEmptyMessage(UPDATECOLLECT);
				} else if (isRemoveCollect && flag == 1) {
					headHandler.sendEmptyMessage(UPREMOVECOLLECT);
				} else if (isReport && flag == 1) {
					mToast.setText(msgStr);
					mToast.show();
					isRefresh = false;
				} else {
					mToast.setText(msgStr);
					mToast.show();
					p = 1;
					name = "";
					reId = "0";
					getListDateFromNet();
					isDetele = false;
				}
				isLike = false;
				isAddCollect = false;
				isRemoveCollect = false;
				isReport = false;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void error(Message msg) {
			// 请求失败也清除标记，否则之后的回复会被当作这次操作处理
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progress.setVisibility(View.GONE);
					isRefresh = false;
					isDetele = false;
					isLike = false;
					isAddCollect = false;
					isRemoveCollect = false;
					isReport = false;
				}
			});
		}
	};
	/**
	 * Set when a send or action starts. jsonResolve clears dates while it is true, and the update
	 * helpers and the report branch reset it.
	 */
	private boolean isRefresh = false;

}
