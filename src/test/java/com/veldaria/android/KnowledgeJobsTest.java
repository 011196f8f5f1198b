/*
 * Drives the knowledge screens against the stub SERVER, which is reset and pointed at before each
 * test. Screens are reached by tapping rows and opening the intent that was fired with next, or
 * are started directly with the extras their callers send. groups, children and titles read the
 * adapters, rowText finds a row's first text, and touch presses the letter bar at a chosen height.
 * SERVER.down makes the stub unavailable so tests can act before any data has arrived, and shared
 * returns the intent a share would start.
 */
package com.veldaria.android;

import static com.veldaria.android.AppTestSupport.SERVER;
import static com.veldaria.android.AppTestSupport.shared;
import static com.veldaria.android.AppTestSupport.next;
import static com.veldaria.android.AppTestSupport.click;
import static com.veldaria.android.AppTestSupport.start;
import static com.veldaria.android.AppTestSupport.text;
import static com.veldaria.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldaria.android.activies.KnowDetailNoticeActivity;
import com.veldaria.android.activies.KnowDiseaseActivity;
import com.veldaria.android.activies.KnowDiseaseDetail;
import com.veldaria.android.activies.KnowLeageDetailActivity;
import com.veldaria.android.activies.KnowLeageListActivity;
import com.veldaria.android.activies.KnowLedgeActivity;
import com.veldaria.android.activies.KnowVaccActivity;
import com.veldaria.android.activies.KnowVaccDetail;
import com.veldaria.android.bean.KnowLeage;
import com.veldaria.android.view.PullLoadListView;
import com.veldaria.stub.Row;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs E1–E4: the knowledge home, vaccine and disease A–Z, article lists and pages, shared through ShareSDK. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeJobsTest {

	@Before
	public void setUp() {
		SERVER.reset();
		// Every test in this class talks to the stub, so the app is pointed at it once here.
		AppTestSupport.pointAppAtServer();
	}

	@Test
	public void e1VaccineAtoZFromTheKnowledgeHome() {
		KnowLedgeActivity home = start(KnowLedgeActivity.class, null);
		ListView cates = (ListView) home.findViewById(R.id.lv_know);
		// The knowledge home lists four categories.
		waitFor(() -> cates.getAdapter() != null && cates.getChildCount() == 4);
		assertEquals("疫苗知识", rowText(cates.getChildAt(0)));
		assertEquals("接种须知", rowText(cates.getChildAt(3)));

		tap(cates, 0);
		KnowVaccActivity vacc = next(home, KnowVaccActivity.class);
		ExpandableListView elv = (ExpandableListView) vacc.findViewById(R.id.elv);
		waitFor(() -> elv.getExpandableListAdapter() != null && elv.getChildCount() > 0);
		// every kind once, under its first letter, letters in order
		assertEquals(List.of("A", "B", "H", "J", "K", "L", "M", "S", "W", "Y"), groups(elv));
		// Each kind appears exactly once, so the number of child rows equals the size of the kinds
		// table.
		assertEquals(SERVER.store.t("kinds").size(), children(elv).size());

		// the letter bar: touching its 4th letter scrolls the list to group J
		View bar = vacc.findViewById(R.id.lv_letter);
		// With 10 letters the bar has 10 equal bands; 3.5/10 of its height is the middle of the
		// fourth band, letter J.
		touch(bar, bar.getHeight() * 3.5f / 10);
		// After the scroll, the first visible child is group J's header.
		waitFor(() -> "J".equals(rowText(elv.getChildAt(0))));

		((EditText) vacc.findViewById(R.id.et_consult)).setText("乙");
		// Three rows: group Y and its two matching kinds.
		waitFor(() -> elv.getChildCount() == 3);
		assertEquals(List.of("Y"), groups(elv));
		assertEquals(List.of("乙肝疫苗", "乙脑减毒活疫苗"), children(elv));

		// Position 1 is the first child under Y, 乙肝疫苗.
		tap(elv, 1);
		KnowVaccDetail detail = next(vacc, KnowVaccDetail.class);
		Row hepB = SERVER.store.one("kinds", "name", "乙肝疫苗");
		waitFor(() -> text(detail, R.id.tv_num).length() > 0);
		assertEquals("乙肝疫苗", text(detail, R.id.action_bar_title));
		// The dose count is the number of doses rows with unique_id HepB.
		assertEquals("剂次：" + SERVER.store.where("doses", "unique_id", "HepB").size(), text(detail, R.id.tv_num));
		assertEquals("一类疫苗", text(detail, R.id.tv_type));
		assertEquals(hepB.s("detail_field_1"), text(detail, R.id.tv_immume));
		assertEquals(hepB.s("detail_field_6"), text(detail, R.id.tv_attention));
	}

	/** E1, E2: typing before the list has come does no harm; a filter leaves the letter bar its own groups, in step. */
	@Test
	public void typingEarlyIsHarmlessAndTheLetterBarFollowsTheFilterAndTheScroll() {
		// The lists never arrive, so the filters are typed into screens that have no data yet.
		SERVER.down = true;
		((EditText) start(KnowVaccActivity.class, null).findViewById(R.id.et_consult)).setText("乙");
		((EditText) start(KnowDiseaseActivity.class, null).findViewById(R.id.et_consult)).setText("麻");
		// Screens started from here on load normally.
		SERVER.down = false;
		KnowDiseaseActivity diseases = start(KnowDiseaseActivity.class, null);
		ExpandableListView del = (ExpandableListView) diseases.findViewById(R.id.elv);
		waitFor(() -> del.getExpandableListAdapter() != null && del.getChildCount() > 0);
		((EditText) diseases.findViewById(R.id.et_consult)).setText("炎");
		// After filtering, the letter bar's mLetters holds exactly the remaining group letters, in
		// order.
		assertEquals(String.join("", groups(del)), ReflectionHelpers.getField(diseases.findViewById(R.id.lv_letter), "mLetters"));

		KnowVaccActivity vacc = start(KnowVaccActivity.class, null);
		ExpandableListView elv = (ExpandableListView) vacc.findViewById(R.id.elv);
		waitFor(() -> elv.getExpandableListAdapter() != null && elv.getChildCount() > 0);
		((EditText) vacc.findViewById(R.id.et_consult)).setText("疫苗"); // every group but K
		View bar = vacc.findViewById(R.id.lv_letter);
		String letters = ReflectionHelpers.getField(bar, "mLetters");
		assertEquals(String.join("", groups(elv)), letters);
		// The index of H among the filtered letters decides where to touch.
		int h = letters.indexOf("H");
		// The middle of H's band: with nine letters and h = 2, y = height × 2.5 / 9.
		touch(bar, bar.getHeight() * (h + 0.5f) / letters.length());
		waitFor(() -> "H".equals(rowText(elv.getChildAt(0))));
		// The bar's selection follows the touched letter.
		assertEquals(h, (int) ReflectionHelpers.getField(bar, "mSelected"));
	}

	@Test
	public void e2DiseaseAtoZFromTheKnowledgeHome() {
		KnowLedgeActivity home = start(KnowLedgeActivity.class, null);
		ListView cates = (ListView) home.findViewById(R.id.lv_know);
		waitFor(() -> cates.getChildCount() == 4);
		tap(cates, 1);
		KnowDiseaseActivity diseases = next(home, KnowDiseaseActivity.class);
		ExpandableListView elv = (ExpandableListView) diseases.findViewById(R.id.elv);
		waitFor(() -> elv.getExpandableListAdapter() != null && elv.getChildCount() > 0);
		assertEquals("小儿疾病库", text(diseases, R.id.action_bar_title));
		assertEquals(List.of("B", "J", "L", "M", "S", "Y"), groups(elv));

		((EditText) diseases.findViewById(R.id.et_consult)).setText("麻疹");
		// Two rows: group M and 麻疹.
		waitFor(() -> elv.getChildCount() == 2);
		tap(elv, 1);
		KnowDiseaseDetail detail = next(diseases, KnowDiseaseDetail.class);
		Row measles = SERVER.store.one("diseases", "name", "麻疹");
		waitFor(() -> text(detail, R.id.tv_intro).length() > 0);
		assertEquals("什么是麻疹", text(detail, R.id.tv_title_what));
		assertEquals(measles.s("intro"), text(detail, R.id.tv_intro));
		assertEquals(measles.s("symptom"), text(detail, R.id.tv_symptom));
		assertEquals(measles.s("nurse"), text(detail, R.id.tv_nurse));
	}

	@Test
	public void e3ArticlesOfACategoryWithPagingSubCategoriesAndShare() {
		KnowLedgeActivity home = start(KnowLedgeActivity.class, null);
		ListView cates = (ListView) home.findViewById(R.id.lv_know);
		waitFor(() -> cates.getChildCount() == 4);
		tap(cates, 2);
		KnowLeageListActivity list = next(home, KnowLeageListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.lv_knowleage_list);
		// The first page holds ten articles.
		waitFor(() -> lv.getAdapter() != null && titles(lv).size() == 10);
		assertEquals("育儿百科", text(list, R.id.action_bar_title));
		GridView grid = (GridView) list.findViewById(R.id.gv_title);
		// The category has two sub-categories in the grid.
		assertEquals(2, grid.getAdapter().getCount());

		// the footer loads page 2: the 11th article of the category and its sub-categories
		PullLoadListView.mEndRootView_public.performClick();
		waitFor(() -> titles(lv).size() == 11);
		// Page two adds an eleventh article to the category list.
		assertEquals("宝宝多大可以用枕头", titles(lv).get(10));

		// a sub-category replaces the list with its own articles
		waitFor(() -> grid.getChildCount() == 2);
		// Choosing the second sub-category replaces the list with the articles of cate_id 6.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		waitFor(() -> titles(lv).size() == SERVER.store.where("articles", "cate_id", "6").size());
		assertTrue(titles(lv).contains("宝宝第一口辅食吃什么"));

		waitFor(() -> lv.getChildCount() > 1);
		// The +1 accounts for the header row before the articles.
		int row = titles(lv).indexOf("宝宝第一口辅食吃什么") + 1;
		tap(lv, row);
		KnowLeageDetailActivity page = next(list, KnowLeageDetailActivity.class);
		WebView web = (WebView) page.findViewById(R.id.tv_content);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertEquals("宝宝第一口辅食吃什么", text(page, R.id.action_bar_title));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<p>6个月起可添加强化铁的婴儿米粉。</p>"));

		click(page, R.id.action_bar_search);
		Intent share = shared(page);
		Row article = SERVER.store.one("articles", "title", "宝宝第一口辅食吃什么");
		// The share text is the app name, a dash and the article's content.
		assertEquals(page.getString(R.string.app_name) + "-" + article.s("content"), share.getStringExtra("text"));
		// The share link is built from the server base and the article id; the image from the base
		// and the article's thumb.
		assertEquals(SERVER.base() + "/veldaria/share/article/" + article.s("id"), share.getStringExtra("url"));
		assertEquals(SERVER.base() + "/veldaria" + article.s("thumb"), share.getStringExtra("imageUrl"));
	}

	@Test
	public void e4OfficialMessageOpensTheArticlePageAndSharesIt() {
		// what RemindMiaoAdapter sends for an official message of type 2 (a knowledge article)
		Row msg = SERVER.store.one("messages", "kind", "official", "type", "2");
		// The screen reads the misspelled "jummp_id" extra; from 1 means an article.
		KnowDetailNoticeActivity page = start(KnowDetailNoticeActivity.class, new Intent()
				.putExtra("jummp_id", msg.s("jump_id")).putExtra("from", 1).putExtra("id", msg.s("id")));
		WebView web = (WebView) page.findViewById(R.id.tv_content);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		Row article = SERVER.store.one("articles", "id", msg.s("jump_id"));
		assertEquals(article.s("title"), text(page, R.id.action_bar_title));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<p>接种前带好预防接种证"));

		click(page, R.id.action_bar_search);
		Intent share = shared(page);
		assertEquals(article.s("title"), share.getStringExtra("title"));
		assertEquals(SERVER.base() + "/veldaria/share/article/" + article.s("id"), share.getStringExtra("url"));
	}

	@Test
	public void e4MissingArticleOrNoticeShowsTheMessageAndCloses() {
		// from 1 asks for an article and from 2 for a notice; id 99 exists as neither, and each
		// case has its own message.
		for (int from : new int[] { 1, 2 }) {
			KnowDetailNoticeActivity page = start(KnowDetailNoticeActivity.class,
					new Intent().putExtra("jummp_id", "99").putExtra("from", from).putExtra("id", "1"));
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(from == 1 ? "文章不存在" : "通知不存在", shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(page::isFinishing);
			// Clears the dialog so the next pass waits for its own dialog rather than this one.
			ShadowAlertDialog.reset();
		}
	}

	/** E3, E4: a tap on share before the page has come shares nothing. */
	@Test
	public void shareBeforeThePageHasComeDoesNothing() {
		// The stub is down, so neither page ever receives its content.
		SERVER.down = true;
		KnowLeageDetailActivity page = start(KnowLeageDetailActivity.class, new Intent().putExtra("KnowLeage",
				new KnowLeage("1", "", "", "", "宝宝第一口辅食吃什么", "内容", "", "6")));
		KnowDetailNoticeActivity notice = start(KnowDetailNoticeActivity.class,
				new Intent().putExtra("jummp_id", "1").putExtra("from", 1).putExtra("id", "1"));
		waitFor(() -> true);
		click(page, R.id.action_bar_search);
		click(notice, R.id.action_bar_search);
		// Without content, share starts no activity.
		assertNull(shadowOf(page).getNextStartedActivity());
		assertNull(shadowOf(notice).getNextStartedActivity());
	}

	@Test
	public void filterThatMatchesNothingEmptiesTheListAndClearingRestoresIt() {
		KnowVaccActivity vacc = start(KnowVaccActivity.class, null);
		ExpandableListView elv = (ExpandableListView) vacc.findViewById(R.id.elv);
		waitFor(() -> elv.getExpandableListAdapter() != null && elv.getChildCount() > 0);
		EditText filter = (EditText) vacc.findViewById(R.id.et_consult);
		// No kind matches "流感", so every group disappears.
		filter.setText("流感");
		waitFor(() -> elv.getChildCount() == 0);
		assertEquals(0, elv.getExpandableListAdapter().getGroupCount());

		filter.setText("");
		waitFor(() -> elv.getChildCount() > 0);
		// Clearing the filter brings back all ten letters and every kind.
		assertEquals(10, groups(elv).size());
		assertEquals(SERVER.store.t("kinds").size(), children(elv).size());
	}

	// ---- helpers



	/** A tap on the row at list position p (which must be on screen). */
	private static void tap(ListView lv, int p) {
		// The row view is found relative to the first visible position, so p must be on screen.
		View row = lv.getChildAt(p - lv.getFirstVisiblePosition());
		// The id comes from the adapter, just as a real tap would pass it.
		lv.performItemClick(row, p, lv.getItemIdAtPosition(p));
	}

	private static void touch(View v, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		// DOWN and UP at the same time and place near the bar's left edge make a press at height
		// y.
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, y, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, y, 0));
	}

	/** The first text of a row. */
	private static String rowText(View row) {
		// Searches depth-first and returns the first TextView's text, or null when the view holds
		// none.
		if (row instanceof TextView) {
			return ((TextView) row).getText().toString();
		}
		if (row instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) row;
			for (int i = 0; i < g.getChildCount(); i++) {
				String s = rowText(g.getChildAt(i));
				if (s != null) {
					return s;
				}
			}
		}
		return null;
	}

	private static List<String> groups(ExpandableListView elv) {
		ExpandableListAdapter a = elv.getExpandableListAdapter();
		List<String> l = new ArrayList<>();
		for (int g = 0; g < a.getGroupCount(); g++) {
			// A group object's toString is its letter.
			l.add(a.getGroup(g).toString());
		}
		return l;
	}

	private static List<String> children(ExpandableListView elv) {
		ExpandableListAdapter a = elv.getExpandableListAdapter();
		List<String> l = new ArrayList<>();
		for (int g = 0; g < a.getGroupCount(); g++) {
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				// Child views are built fresh from the adapter, so rows that are off screen are
				// counted too.
				l.add(rowText(a.getChildView(g, c, false, null, elv)));
			}
		}
		return l;
	}

	/** The titles of the list's article rows (shown by its adapter). */
	private static List<String> titles(ListView lv) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			// Items that are not KnowLeage beans, such as extra rows the adapter returns, are
			// skipped.
			if (o instanceof com.veldaria.android.bean.KnowLeage) {
				l.add(((com.veldaria.android.bean.KnowLeage) o).getTitle());
			}
		}
		return l;
	}
}
