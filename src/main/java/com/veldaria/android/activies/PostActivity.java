/*
 * Shows one forum's header, then its posts split in two. Rows with is_top "1" go to topDates and
 * are drawn by hand into a LinearLayout above the list; the rest go to dates in the ListView. Each
 * request runs on a new thread, and its reply reaches jsonResolve through mHandler. Page 1 clears
 * both lists first, and later pages append. Scrolling to the bottom raises p and asks for more
 * while hasMore holds and no load is running. Every reply callback clears isLoad so the next page
 * can be requested.
 */
package com.veldaria.android.activies;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.adapters.PostListViewAdapter;
import com.veldaria.android.adapters.PostTopListViewAdapter;
import com.veldaria.android.bean.CirleList;
import com.veldaria.android.bean.PostList;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.tool.HttpUtilConsult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One circle (forum) of the circle tab: its header and top posts above the list of its other posts,
 * 10 a page. The forum comes as the CirleList under "bean". The action-bar button writes a new
 * post; returning from the new post or from a post detail reloads page 1.
 */
public class PostActivity extends BaseActivity {
	/**
	 * Shared by the post detail and new-post screens. onActivityResult treats a RESULT_OK from
	 * either in the same way.
	 */
	private static final int REQUESTCODE = 1;
	private View btnBack, btnSend, proView;
	private TextView tvTitle;
	private ListView lv;
	private LinearLayout lvTop;
	private CirleList bean;
	private List<PostList> dates;
	private List<PostList> topDates;
	private PostListViewAdapter mAdapter;
	private PostTopListViewAdapter topAdapter;
	/**
	 * Page number in the request path. onActivityResult resets it to 1 so the reply replaces both
	 * lists.
	 */
	private int p = 1;
	/**
	 * A full page (10 posts) means there may be another one.
	 */
	private boolean hasMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post);
		// The caller must put a CirleList under "bean". initView and every request read it at
		// once.
		bean = getIntent().getParcelableExtra("bean");
		dates = new ArrayList<PostList>();
		topDates = new ArrayList<PostList>();
		initView();
		getNetDate();
	}

	private void getNetDate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Built on the worker thread from bean's id and the current p, so p must be set
				// before getNetDate is called.
				String path = "Forum/get_post_lists?forum_id=" + bean.getId() + "&p=" + p;
				HttpUtilConsult.get(path, mHandler, PostActivity.this);
			}
		}).start();
	}

	private void initView() {
		btnBack = findViewById(R.id.action_bar_back);
		// The action bar's search slot is reused as the new-post button.
		btnSend = findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		proView = findViewById(R.id.progress);
		lv = (ListView) findViewById(R.id.lv_post_nor);
		tvTitle.setText(bean.getForum_name());
		btnBack.setOnClickListener(onClickListener);
		btnSend.setOnClickListener(onClickListener);

		ImageView ivHead = (ImageView) findViewById(R.id.iv_main_head);
		((TextView) findViewById(R.id.tv_circle_name)).setText(bean.getForum_name());
		((TextView) findViewById(R.id.tv_circle_content)).setText(bean.getForum_intro());
		((TextView) findViewById(R.id.tv_post_num)).setText("帖子 " + bean.getPosts_count());
		((TextView) findViewById(R.id.tv_partake_num)).setText("参与 " + bean.getPosts_ppl_count());
		lvTop = (LinearLayout) findViewById(R.id.lv_post_up);
		// With no icon, the head view keeps its layout image. Otherwise the picture host is put in
		// front of the relative icon path.
		if (!TextUtils.isEmpty(bean.getForum_icon())) {
			mil.displayImage(AppShareDate.getPicHost(this) + bean.getForum_icon(), ivHead,
					getDisplayImageOptions(R.drawable.ico_vaccine_knowledge_nor), animateFirstListener);
		}
		mAdapter = new PostListViewAdapter(this, dates);
		topAdapter = new PostTopListViewAdapter(this, topDates);
		// Both adapters hold the very lists that jsonResolve fills, so a reload needs no new
		// adapter.
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(onItemClickListener);
		lv.setOnScrollListener(onScrollListener);
	}

	private void openPost(String postId) {
		Intent intent = new Intent(this, PostDetailActivity.class);
		intent.putExtra("postId", postId);
		// Opened for a result so that a RESULT_OK on return reloads page 1.
		startActivityForResult(intent, REQUESTCODE);
	}

	/**
	 * The top posts sit above the list, so they are laid out as plain rows of their adapter.
	 */
	private void setTopPosts() {
		// Old rows are removed first, so a reload does not stack a second copy of the top posts.
		lvTop.removeAllViews();
		for (int i = 0; i < topAdapter.getCount(); i++) {
			final PostList top = topAdapter.getItem(i);
			// A null convertView makes the adapter build a fresh row for each top post.
			View row = topAdapter.getView(i, null, lvTop);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// top is final per loop pass, so each row opens its own post.
					openPost(top.getId());
				}
			});
			lvTop.addView(row);
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnBack) {
				finish();
			} else if (v == btnSend) {
				// No stored token means not logged in, so the login screen opens instead, without
				// asking for a result.
				if (TextUtils.isEmpty(AppShareDate.getAppToKen(PostActivity.this))) {
					startActivity(new Intent(PostActivity.this, LoginActivity.class));
				} else {
					Intent intent = new Intent(PostActivity.this, SendPostActivity.class);
					// The forum id travels under the key "Circle".
					intent.putExtra("Circle", bean.getId());
					startActivityForResult(intent, REQUESTCODE);
				}
			}
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes dates directly, which holds as long as the ListView has no header
			// views.
			openPost(mAdapter.getItem(position).getId());
		}
	};

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The next page is asked for when scrolling stops on the last row.
			if (scrollState == SCROLL_STATE_IDLE && hasMore && !isLoad
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				isLoad = true;
				p++;
				getNetDate();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the called screen reloads. A back press gives RESULT_CANCELED and
		// changes nothing.
		if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
			// Going back to page 1 makes jsonResolve clear both lists before it fills them.
			p = 1;
			getNetDate();
		}
	}

	@Override
	public void addActivity() {
		app.addActivity("PostActivity", this);
	}

	@Override
	public void removeActivity() {
		app.removeActivity("PostActivity", this);
	}

	@Override
	public void jsonResolve(String jsonStr) {
		try {
			// A missing data array, or a missing field in any post, throws JSONException and sends
			// 35. Posts added before the bad one stay in the lists.
			JSONArray data = new JSONObject(jsonStr).getJSONArray("data");
			// Clearing happens only after data has parsed, so a malformed page-1 reply keeps the
			// old rows.
			if (p == 1) {
				dates.clear();
				topDates.clear();
			}
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = data.getJSONObject(i);
				PostList post = new PostList(obj.getString("id"), obj.getString("forum_id"),
						obj.getString("uid"), obj.getString("title"), obj.getString("content"),
						obj.getString("pics"), obj.getString("thumb"), obj.getString("comment_nums"),
						obj.getString("collect_nums"), obj.getString("view_nums"), obj.getString("is_top"),
						obj.getString("is_excellent"), obj.getString("status"), obj.getString("create_time"),
						obj.getString("update_time"), obj.getString("is_new"), obj.getString("is_hot"),
						obj.getString("is_pics"), obj.getString("poster"), obj.getString("create_time_string"),
						obj.getString("create_date"), obj.getString("likenum"));
				// A value of "1" puts the post above the list; any other value puts it in the
				// list.
				if (post.getIs_top().equals("1")) {
					topDates.add(post);
				} else {
					dates.add(post);
				}
			}
			// Counts every returned post, top posts included. A page of 10 allows another load
			// even if some of them went to topDates, while 7 posts gives false and stops paging.
			hasMore = data.length() >= 10;
			mHandler.sendEmptyMessage(33);
		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(35);
		}
	}

	@Override
	public void jsonResolveSucces(String jsonStr) {
		// Clearing isLoad here, on the failure paths too, lets the scroll listener ask for the
		// next page again.
		isLoad = false;
		proView.setVisibility(View.GONE);
		// Top rows are rebuilt from topDates, while the list needs only a notify.
		setTopPosts();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void jsonResolveFail(String jsonStr) {
		isLoad = false;
		proView.setVisibility(View.GONE);
	}

	@Override
	public void httpConnentFail(String jsonStr) {
		isLoad = false;
		proView.setVisibility(View.GONE);
	}

	@Override
	public void netWorkStart() {
		// Repeats the request for the current p.
		getNetDate();
	}

}
