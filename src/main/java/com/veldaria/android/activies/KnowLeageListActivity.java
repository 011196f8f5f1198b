/*
 * Lists knowledge articles for a category, with a grid header of sub-categories that switches the
 * list. onCreate reads id and name from the Intent. A background request for
 * Knowledge/category_list with pid=id then fills menus, and its listener at once requests the
 * first page of Knowledge/knowledge_list for the same id. Article replies go to jsonResolve, which
 * appends to dates and then does one of three things: it finishes a refresh, finishes a load-more,
 * or, on the first load, signals mHandler so jsonResolveSucces builds the adapter and header. The
 * fields id, p, isRefresh and isLoad are shared by these callbacks and the request threads, and
 * they decide which category and page is fetched next.
 */
package com.veldaria.android.activies;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.veldaria.android.BaseActivity;
import com.veldaria.android.R;
import com.veldaria.android.adapters.KnoLeageListLvAdapter;
import com.veldaria.android.adapters.MenuGridViewAdapter;
import com.veldaria.android.bean.KnowLeage;
import com.veldaria.android.bean.Menu;
import com.veldaria.android.inter.NetWorkListener;
import com.veldaria.android.tool.HttpUtilConsult;
import com.veldaria.android.view.CurLayoutListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowLeageListActivity extends BaseActivity {

	private View btnBack;
	private View btnSearch;
	private TextView tvTitle;
	private String id;
	private List<KnowLeage> dates;
	private KnoLeageListLvAdapter mAdapter;
	private CurLayoutListView mListView;
	private String name;
	private List<Menu> menus;
	private GridView gv;
	private MenuGridViewAdapter adapter;
	/**
	 * Handles only the category reply; each entry becomes a Menu with state 1. Articles are
	 * requested after the loop, so the header built later in addView sees the full menus list. A
	 * parse error stops the chain, and no article list is fetched.
	 */
	private NetWorkListener netWorkListener = new NetWorkListener() {

		@Override
		public void finish(String jsonStr) {
			System.out.println(jsonStr);
			JSONObject json;
			try {
				json = new JSONObject(jsonStr);
				JSONArray array = new JSONArray(json.getString("data"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					String id = object.getString("id");
					String title = object.getString("title");
					String icon = object.getString("icon");
					String sort = object.getString("sort");
					Menu menu = new Menu(id, title, icon, sort, 1);
					menus.add(menu);
				}
				getListDate();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void error(String jsonStr) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);// 先将id 和 name 拿到。；
		getDate();
		setContentView(R.layout.activity_knowleage_list);
		initView();
		getNetDate();
	}

	private void getNetDate() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String path = "Knowledge/category_list?pid=" + id;
				HttpUtilConsult.get(path, netWorkListener,
						KnowLeageListActivity.this);
			}
		}).start();
	}

	private void getListDate() {
		// Reads id and p at call time, so it follows whatever a grid tap or load-more set just
		// before; p starts at 1.
		String path = "Knowledge/knowledge_list?cate_id=" + id + "&p=" + p;
		HttpUtilConsult.get(path, mHandler, KnowLeageListActivity.this);
	}

	private void getDate() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		name = intent.getStringExtra("name");
	}

	private int p = 1;

	private void initView() {
		initid();
		initActionBar();
		// Both lists are created before getNetDate runs, because the reply handlers add to them.
		dates = new ArrayList<KnowLeage>();
		menus = new ArrayList<>();
	}

	private void initListView() {
		mAdapter = new KnoLeageListLvAdapter(this, dates);
		addView();
		mListView.setAdapter(mAdapter);
	}

	private void addView() {
		// With sub-categories, the header height is rows times kaka_40_dip, where rows = size/3+1:
		// 4 menus give 4/3+1 = 2 rows and 6 menus give 3. With none, a header is still added at
		// height 0, so item positions are shifted by one either way.
		if (menus.size() > 0) {
			View view = LayoutInflater.from(KnowLeageListActivity.this)
					.inflate(R.layout.head_grid_view, null);// 加载头布局
			gv = (GridView) view.findViewById(R.id.gv_title);
			int lines = menus.size() / 3 + 1;// gridview行数计算
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(R.dimen.kaka_40_dip)
							* lines);
			view.setLayoutParams(lp);
			adapter = new MenuGridViewAdapter(menus,
					KnowLeageListActivity.this);
			System.out.println("menus.size()=" + menus.size());
			gv.setAdapter(adapter);
			mListView.removeHeaderView(CurLayoutListView.pub_mHeadRootView);// 重置
			mListView.addHeaderView(view);
			gv.setOnItemClickListener(gvOnItemClickListener);
		} else {
			View view = LayoutInflater.from(KnowLeageListActivity.this)
					.inflate(R.layout.head_grid_view, null);// 加载头布局
			gv = (GridView) view.findViewById(R.id.gv_title);
			int lines = menus.size() / 3 + 1;// gridview行数计算
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
			view.setLayoutParams(lp);
			adapter = new MenuGridViewAdapter(menus,
					KnowLeageListActivity.this);
			System.out.println("menus.size()=" + menus.size());
			gv.setAdapter(adapter);
			mListView.removeHeaderView(CurLayoutListView.pub_mHeadRootView);// 重置
			mListView.addHeaderView(view);
			gv.setOnItemClickListener(gvOnItemClickListener);
		}
	}

	private AdapterView.OnItemClickListener gvOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Switching category: isRefresh makes jsonResolve clear dates before adding rows, and
			// p goes back to the first page.
			final Menu menu = adapter.getItem(position);
			isRefresh = true;
			p = 1;
			view.post(new Runnable() {
				@Override
				public void run() {
					// If the tapped item has state 1, every item at state 2 is reset to 1 and the
					// tapped one is set to 2. Tapping an item already at 2 changes no state, but
					// the grid still redraws and the progress window still shows.
					if (adapter.getItem(position).getState() == 1) {
						for (int i = 0; i < adapter.getCount(); i++) {
							if (adapter.getItem(i).getState() == 2) {
								adapter.getItem(i).setState(1);
							}
						}
						adapter.getItem(position).setState(2);
					}
					adapter.notifyDataSetChanged();
					pView.setVisibility(View.VISIBLE);
				}
			});
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Overwrites the activity's id, so later load-more pages also come from this
					// sub-category.
					KnowLeageListActivity.this.id = menu.getId();
					getListDate();
				}
			}).start();
		}
	};

	private void initActionBar() {
		tvTitle.setText(name);
		btnSearch.setVisibility(View.GONE);
	}

	private View pView;

	private void initid() {
		pView = findViewById(R.id.progress_window);
		btnBack = findViewById(R.id.action_bar_back);
		btnSearch = findViewById(R.id.action_bar_search);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		mListView = (CurLayoutListView) findViewById(R.id.lv_knowleage_list);
		btnBack.setOnClickListener(onClickListener);
		mListView.setOnItemClickListener(onItemClickListener);
		mListView.setOnRefreshListener(new CurLayoutListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh only redraws the current data and closes the refresh; it sends
				// no request.
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		});
		mListView.setOnLoadListener(new CurLayoutListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// isLoad routes the reply to the append branch in jsonResolve. p is raised before
				// the thread reads it, so pages go 1, 2, 3 and so on.
				isLoad = true;
				p++;
				new Thread(new Runnable() {

					@Override
					public void run() {
						getListDate();
					}
				}).start();
			}
		});
		mListView.setCanLoadMore(true);
		mListView.setCanRefresh(true);
		mListView.setAutoLoadMore(true);
		mListView.setMoveToFirstItemAfterRefresh(true);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Position 0 is the header added in addView, so list row n maps to adapter item n - 1.
			KnowLeage bean = mAdapter.getItem(position - 1);
			Intent intent = new Intent(KnowLeageListActivity.this,
					KnowLeageDetailActivity.class);
			intent.putExtra("KnowLeage", bean);
			intent.putExtra("name", name);
			startActivity(intent);
		}
	};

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
		app.addActivity("KnowLeageListActivity", this);

	}

	@Override
	public void removeActivity() {
		app.removeActivity("KnowLeageListActivity", this);
	}

	private boolean isRefresh = false;

	@Override
	public void jsonResolve(String jsonStr) {
		System.out.println("------------outMiao-------------jsonStr="
				+ jsonStr);
		JSONObject json;
		try {
			// On a category switch, the old rows are dropped before the new page is parsed.
			if (isRefresh) {
				dates.clear();
			}
			json = new JSONObject(jsonStr);
			JSONArray array = new JSONArray(json.getString("data"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String id = object.getString("id");
				String pics_full = object.getString("pics_full");
				String thumb = object.getString("thumb");
				String pics = object.getString("pics");
				String cate_id = object.getString("cate_id");
				String title = object.getString("title");
				String content = object.getString("content");
				String share_url = object.getString("share_url");
				KnowLeage bean = new KnowLeage(id, pics_full, thumb, pics,
						title, content, share_url, cate_id);
				dates.add(bean);
			}
			// Only the first load, with neither flag set, reaches message 33. Refresh and
			// load-more update the existing adapter directly and return early.
			if (isRefresh) {
				mAdapter.notifyDataSetChanged();
				isRefresh = false;
				mListView.onRefreshComplete();
				pView.setVisibility(View.GONE);
				return;
			}
			if (isLoad) {
				mAdapter.notifyDataSetChanged();
				mListView.onLoadMoreComplete();
				isLoad = false;
				return;
			}
			mHandler.sendEmptyMessage(33);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void jsonResolveSucces(String jsonStr) {
		// Builds the adapter and header on the first load. The adapter wraps dates, which
		// jsonResolve keeps filling, so later pages appear through notifyDataSetChanged.
		initListView();
		mListView.setVisibility(View.VISIBLE);
		pView.setVisibility(View.GONE);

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
