/*
 * Robolectric tests for the check-up plan, the tool tab and the county's vaccination services:
 * notices, sites and the disease control centre. Each test resets the stub SERVER, selects a user
 * or a county, starts a screen, and polls with waitFor until its asynchronous load has filled a
 * list, pager or WebView. The expected values come from SERVER.store rows. Started activities are
 * read back as intents, and the next screen is built from them when needed. Paged lists are driven
 * through the static PullLoadListView.mEndRootView_public footer, and call prompts are found among
 * the window manager's views.
 */
package com.veldaria.android;

import static com.veldaria.android.AppTestSupport.SERVER;
import static com.veldaria.android.AppTestSupport.city;
import static com.veldaria.android.AppTestSupport.next;
import static com.veldaria.android.AppTestSupport.click;
import static com.veldaria.android.AppTestSupport.start;
import static com.veldaria.android.AppTestSupport.text;
import static com.veldaria.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldaria.android.activies.ExaminationDetailActivity;
import com.veldaria.android.activies.ExaminationFormActivity;
import com.veldaria.android.activies.ExaminationNobabyDetail;
import com.veldaria.android.activies.GoParkActivity;
import com.veldaria.android.activies.VaccBookNoBabyActivity;
import com.veldaria.android.activies.VaccGetBabyFormActivity;
import com.veldaria.android.activies.VaccMapActivity;
import com.veldaria.android.activies.VaccSerCenterDetail;
import com.veldaria.android.activies.VaccSerDetailActivity;
import com.veldaria.android.activies.VaccSerPlaceDetail;
import com.veldaria.android.activies.VaccSerPlaceList;
import com.veldaria.android.activies.VaccServiceActivity;
import com.veldaria.android.bean.ExamRemind;
import com.veldaria.android.bean.VaccSerPlace;
import com.veldaria.android.view.CircularProgressView;
import com.veldaria.android.view.PullLoadListView;
import com.veldaria.stub.Row;

import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Jobs I1–I3: check-ups, the tool tab and the vaccination services of the user's county. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

	@Before
	public void setUp() {
		// The seeded store and an up server are restored first, and then the app is set up through
		// AppTestSupport.pointAppAtServer.
		SERVER.reset();
		AppTestSupport.pointAppAtServer();
	}

	@Test
	public void i1PersonalCheckUpPlanMarksACheckUpDoneAndUndone() {
		AppTestSupport.login("13800000001");
		ExaminationFormActivity form = start(ExaminationFormActivity.class, null);
		ListView lv = (ListView) form.findViewById(R.id.lv_examination);
		// Child indexes are laid-out children, not adapter positions, so the test waits until at
		// least four children exist before it reads children 2 and 3.
		waitFor(() -> lv.getAdapter() != null && lv.getChildCount() > 3);
		assertEquals("小雨", text(form, R.id.user_name_tv));
		assertTrue(text(form, R.id.tv_next_date).startsWith("距离下一次体检时间还有"));
		// check-up 1 is done, check-up 2 (3 months after birth) is the next one
		assertEquals("宝宝第2次体检", textIn(lv.getChildAt(2), R.id.tv_num));
		assertTrue(textIn(lv.getChildAt(2), R.id.tv_exam_time).endsWith(" (将开始)"));

		// The radio button toggles the check-up's done state on the server; once it is done, the
		// following check-up becomes the upcoming one.
		lv.getChildAt(2).findViewById(R.id.radio).performClick();
		waitFor(() -> !textIn(lv.getChildAt(2), R.id.tv_exam_time).contains("("));
		assertEquals("1", SERVER.store.one("exam_state", "baby_id", "1", "exam_id", "2").s("done"));
		assertTrue(textIn(lv.getChildAt(3), R.id.tv_exam_time).endsWith(" (将开始)"));

		// A second tap undoes it, and the store's done flag returns to 0.
		lv.getChildAt(2).findViewById(R.id.radio).performClick();
		waitFor(() -> textIn(lv.getChildAt(2), R.id.tv_exam_time).endsWith(" (将开始)"));
		assertEquals("0", SERVER.store.one("exam_state", "baby_id", "1", "exam_id", "2").s("done"));

		lv.performItemClick(lv.getChildAt(2), 2, 2);
		ExaminationNobabyDetail detail = next(form, ExaminationNobabyDetail.class);
		waitFor(() -> text(detail, R.id.tv_exam_content).length() > 0);
		assertEquals("宝宝第2体检", text(detail, R.id.tv_exam_num));
		assertEquals("3月龄", text(detail, R.id.tv_exam_born));
		assertEquals(SERVER.store.one("exams", "id", "2").s("intro"), text(detail, R.id.tv_exam_content));
	}

	/** Linked to a baby, but the session has expired: the refused list leaves the screen up, without its progress. */
	@Test
	public void i1PersonalPlanRefusedByTheServer() {
		AppTestSupport.login("13800000001");
		// With the session gone, the personal plan request is refused.
		SERVER.store.sessions.clear();
		ExaminationFormActivity form = start(ExaminationFormActivity.class, null);
		// The progress is a window-level CircularProgressView, so its removal is checked among the
		// window manager's views.
		waitFor(() -> windowViews(form).stream().noneMatch(v -> v instanceof CircularProgressView));
		assertNull(((ListView) form.findViewById(R.id.lv_examination)).getAdapter());
	}

	@Test
	public void i1WithoutABabyTheGenericPlanOpensTheCheckUpDetail() {
		// Without a login the generic plan lists every check-up in the exams table.
		ExaminationFormActivity form = start(ExaminationFormActivity.class, null);
		ListView lv = (ListView) form.findViewById(R.id.lv_examination);
		waitFor(() -> lv.getAdapter() != null && lv.getChildCount() > 0);
		assertEquals(SERVER.store.t("exams").size(), lv.getAdapter().getCount());
		assertEquals(View.VISIBLE, form.findViewById(R.id.action_bar_view).getVisibility());
		assertEquals("宝宝第1次体检", textIn(lv.getChildAt(0), R.id.tv_num));

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ExaminationNobabyDetail detail = next(form, ExaminationNobabyDetail.class);
		waitFor(() -> text(detail, R.id.tv_exam_content).length() > 0);
		assertEquals("满月", text(detail, R.id.tv_exam_born));
	}

	@Test
	public void i1ExamReminderDetailShowsItsWeekday() {
		Row exam = SERVER.store.one("exams", "id", "2");
		// The reminder is built directly and passed as the "Object" extra, so no server call is
		// involved.
		ExamRemind remind = new ExamRemind("1", "小雨", "", "2025-01-01", exam.s("num"), "2025-04-01", exam.s("intro"),
				"2025-03-25 08:00:00");
		ExaminationDetailActivity detail = start(ExaminationDetailActivity.class, new Intent().putExtra("Object", remind));
		assertEquals("宝宝第2体检", text(detail, R.id.tv_exam_num));
		// The weekday is derived from the due-date argument, and both appear on one line.
		assertEquals("2025-04-01   星期二", text(detail, R.id.tv_exam_time));
		// The send time's date and time parts are shown with wider spacing.
		assertEquals("2025-03-25    08:00:00", text(detail, R.id.tv_send_time));
		assertEquals(exam.s("intro"), text(detail, R.id.tv_exam_content));
	}

	@Test
	public void i2ToolTabOpensTheFormsAndTheKindergartenChecklist() {
		AppTestSupport.hostLocationService();
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.btn_main_tool);
		// the host draws the pager while it scrolls to the tab (which then adds the tab's fragment)
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		// Each poll draws once more, so the pager keeps scrolling until the tool fragment adds its
		// buttons.
		waitFor(() -> {
			main.getWindow().getDecorView().draw(canvas);
			return main.findViewById(R.id.btn_go_park) != null;
		});

		// Without a login the form button opens the no-baby booking screen.
		click(main, R.id.btn_vacc_form);
		next(main, VaccBookNoBabyActivity.class);
		// The login happens after main has started, so the button must check it at click time.
		AppTestSupport.login("13800000001");
		click(main, R.id.btn_vacc_form);
		assertEquals(VaccGetBabyFormActivity.class.getName(), startedBy(main).getComponent().getClassName());
		click(main, R.id.btn_exmina);
		assertEquals(ExaminationFormActivity.class.getName(), startedBy(main).getComponent().getClassName());

		click(main, R.id.btn_go_park);
		GoParkActivity park = next(main, GoParkActivity.class);
		Row essential = (Row) SERVER.store.config.get("essential");
		waitFor(() -> text(park, R.id.tv_height).length() > 0);
		// The checklist takes its values from the essential config row, adding the CM and KG
		// suffixes.
		assertEquals(essential.s("height") + "CM", text(park, R.id.tv_height));
		assertEquals(essential.s("weight") + "KG", text(park, R.id.tv_weight));
		assertEquals(essential.s("eye"), text(park, R.id.tv_see));
		assertEquals(essential.s("hg"), text(park, R.id.tv_hb));
		assertEquals(essential.s("skin"), text(park, R.id.tv_skin));
	}

	@Test
	public void i3NoticesOfMyCountyWithPagingBannerAndShare() {
		city("石狮市");
		VaccServiceActivity service = start(VaccServiceActivity.class, null);
		ListView lv = (ListView) service.findViewById(R.id.lv_vaccinate);
		// 12 adapter items are a header, ten notices and the footer; after load more the count is
		// notices.size() + 2.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 12);
		List<Row> notices = SERVER.store.where("notices", "vacc_service_center_id", "1");
		// Child 0 is the header, so child 1 is the first notice.
		assertEquals(notices.get(0).s("title"), textIn(lv.getChildAt(1), R.id.tv_title));
		// the first notice's row reused for one without a picture drops the first one's
		ImageView picture = (ImageView) lv.getChildAt(1).findViewById(R.id.iv_notice);
		Drawable shown = picture.getDrawable();
		// Notice id 3 is rendered into child 1's recycled view, so its old picture must be
		// replaced.
		lv.getAdapter().getView(1 + notices.indexOf(SERVER.store.one("notices", "id", "3")), lv.getChildAt(1), lv);
		assertNotSame(shown, picture.getDrawable());
		// The static footer view belongs to the paged list; clicking it asks for the next page.
		PullLoadListView.mEndRootView_public.performClick();
		waitFor(() -> lv.getAdapter().getCount() == notices.size() + 2);

		// the banner shows the recommended notices; a tap opens one
		ViewPager banner = (ViewPager) service.findViewById(R.id.iv_vpager);
		waitFor(() -> banner.getAdapter() != null && banner.getChildCount() > 0);
		assertEquals(SERVER.store.where("notices", "is_recommend", "1").size(), banner.getAdapter().getCount());
		assertEquals(notices.get(0).s("title"), text(service, R.id.txv_title));
		banner.getChildAt(0).performClick();
		// A tap on a banner page passes that notice's id as the "bean" extra.
		assertEquals("1", startedBy(service).getStringExtra("bean"));

		// Position 2 is the second notice, which is why notices.get(1) is checked below.
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		VaccSerDetailActivity detail = next(service, VaccSerDetailActivity.class);
		WebView web = (WebView) detail.findViewById(R.id.tv_content);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		Row notice = notices.get(1);
		assertEquals(notice.s("title"), text(detail, R.id.action_bar_title));
		// The notice content reaches the WebView wrapped in a paragraph tag.
		assertEquals("<p>" + notice.s("content") + "</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		// On this screen the action bar's search button shares the notice through a chooser.
		click(detail, R.id.action_bar_search);
		Intent chooser = startedBy(detail);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(detail.getString(R.string.app_name) + "-" + notice.s("content"), share.getStringExtra("text"));
		assertEquals(SERVER.base() + "/veldaria/share/notice/" + notice.s("id"), share.getStringExtra("url"));
	}

	/** A load-more that fails ends and later asks for the same page; closing the screen stops the banner's timer. */
	@Test
	public void i3NoticesLoadMoreAfterAFailureAndTheBannerTimerStopsWithTheScreen() throws Exception {
		city("石狮市");
		// The threads that already exist are recorded so that the banner timer this screen starts
		// can be picked out afterwards.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<VaccServiceActivity> c = Robolectric.buildActivity(VaccServiceActivity.class).setup();
		ListView lv = (ListView) c.get().findViewById(R.id.lv_vaccinate);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 12);
		loadMoreFailsThenWorks(lv, SERVER.store.where("notices", "vacc_service_center_id", "1").size() + 2);
		// After a failure and a recovery, the screen's progress view ends up hidden.
		assertEquals(View.GONE, c.get().findViewById(R.id.progress).getVisibility());

		Thread timer = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof VaccServiceActivity.TimeTak && !before.contains(t)).findFirst().get();
		// Destroying the screen must end the timer thread within the two-second join below.
		c.destroy();
		timer.join(2000);
		assertFalse(timer.isAlive());
	}

	@Test
	public void i3SitesOfMyCountyWithPagingDetailCallAndMap() {
		city("石狮市");
		AppTestSupport.hostLocationService();
		VaccSerPlaceList list = start(VaccSerPlaceList.class, null);
		ListView lv = (ListView) list.findViewById(R.id.lv_place);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 12);
		// The first page holds ten sites, and the second brings the rest of the county's sites.
		PullLoadListView.mEndRootView_public.performClick();
		int sites = SERVER.store.where("sites", "city_code", "569").size();
		waitFor(() -> lv.getAdapter().getCount() == sites + 2);

		click(list, R.id.action_bar_search);
		// The list's map button hands every site in the county to the map screen.
		assertEquals(sites, mapPoints(list).size());

		Row site = SERVER.store.one("sites", "id", "1");
		// Position 1 is the first site, with id 1.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		VaccSerPlaceDetail detail = next(list, VaccSerPlaceDetail.class);
		assertEquals(site.s("name"), text(detail, R.id.tv_title_two));
		assertEquals(site.s("telephone"), text(detail, R.id.tv_pthone));
		assertEquals(site.s("vacc_time"), text(detail, R.id.tv_data));
		callThroughThePrompt(detail, site.s("telephone"));

		click(detail, R.id.btn_local);
		// The detail's map button hands over only its own site, with its name, place and
		// coordinates.
		List<VaccSerPlace> point = mapPoints(detail);
		assertEquals(1, point.size());
		assertEquals(site.s("name"), point.get(0).getName());
		assertEquals(site.s("place"), point.get(0).getPlace());
		assertEquals(Double.parseDouble(site.s("lat")), point.get(0).getLat(), 1e-6);
		assertEquals(Double.parseDouble(site.s("lng")), point.get(0).getLng(), 1e-6);
	}

	@Test
	public void i3DiseaseControlCentreOfMyCountyWithCallAndMap() {
		city("石狮市");
		VaccServiceActivity service = start(VaccServiceActivity.class, null);
		// The centre button only exists once the screen has finished building its views.
		waitFor(() -> service.findViewById(R.id.btn_cbc_vaccinate) != null);
		click(service, R.id.btn_cbc_vaccinate);
		VaccSerCenterDetail centre = next(service, VaccSerCenterDetail.class);
		WebView web = (WebView) centre.findViewById(R.id.tv_content);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		// the host's WebView reports the page finished
		shadowOf(web).getWebViewClient().onPageFinished(web, "");
		// The centre shown is the county's row in the centres table, selected by city code 569.
		Row c = SERVER.store.one("centres", "city_code", "569");
		assertEquals(c.s("name"), text(centre, R.id.tv_title_two));
		assertEquals(c.s("place"), text(centre, R.id.tv_place));
		// Since a centre exists, its empty view stays hidden.
		assertEquals(View.GONE, centre.findViewById(R.id.lin_no_vacc).getVisibility());
		callThroughThePrompt(centre, c.s("telephone"));

		click(centre, R.id.btn_local);
		List<VaccSerPlace> point = mapPoints(centre);
		assertEquals(1, point.size());
		assertEquals(c.s("name"), point.get(0).getName());
		assertEquals(Double.parseDouble(c.s("lat")), point.get(0).getLat(), 1e-6);
	}

	/** A load-more that fails ends and later asks for the same page; a call prompt left open goes with its screen. */
	@Test
	public void i3SitesLoadMoreAfterAFailureAndACallPromptLeftOpen() {
		city("石狮市");
		AppTestSupport.hostLocationService();
		VaccSerPlaceList list = start(VaccSerPlaceList.class, null);
		ListView lv = (ListView) list.findViewById(R.id.lv_place);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 12);
		loadMoreFailsThenWorks(lv, SERVER.store.where("sites", "city_code", "569").size() + 2);

		lv.performItemClick(lv.getChildAt(1), 1, 1);
		ActivityController<VaccSerPlaceDetail> c = Robolectric.buildActivity(VaccSerPlaceDetail.class, startedBy(list)).setup();
		click(c.get(), R.id.btn_phone);
		// The prompt is opened and then left open on purpose.
		View prompt = prompt(c.get());
		c.destroy();
		// Destroying the screen must also remove its prompt window.
		assertFalse(windowViews(c.get()).contains(prompt));
	}

	@Test
	public void countyWithoutACentreOrSitesShowsTheirEmptyViews() {
		// This county has no centre and no sites in the store.
		city("晋江市");
		VaccSerCenterDetail centre = start(VaccSerCenterDetail.class, null);
		waitFor(() -> centre.findViewById(R.id.progress).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, centre.findViewById(R.id.lin_no_vacc).getVisibility());
		assertEquals(View.GONE, centre.findViewById(R.id.sc).getVisibility());

		// nor any site: the site list shows its empty view and has no map to open
		AppTestSupport.hostLocationService();
		VaccSerPlaceList sites = start(VaccSerPlaceList.class, null);
		waitFor(() -> sites.findViewById(R.id.progress).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, sites.findViewById(R.id.lin_no_vaccser).getVisibility());
		click(sites, R.id.action_bar_search);
		// With no sites, the map button shows a toast and starts no map screen.
		assertEquals("您所在的城市尚未开通", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(sites).getNextStartedActivity());
	}

	// ---- helpers

	/** The server fails a load-more; it ends, and once the server is back the next one brings the rows. */
	private static void loadMoreFailsThenWorks(ListView lv, int count) {
		// With the server down, the click's load must fail and return the footer to its idle
		// label.
		SERVER.down = true;
		PullLoadListView.mEndRootView_public.performClick();
		waitFor(() -> ((TextView) PullLoadListView.mEndRootView_public).getText().toString().equals("加载更多"));
		// The 12 items stay, so a failed load adds nothing.
		assertEquals(12, lv.getAdapter().getCount());
		SERVER.down = false;
		// The retry asks for the same page again, so the full count arrives.
		PullLoadListView.mEndRootView_public.performClick();
		waitFor(() -> lv.getAdapter().getCount() == count);
	}

	private static List<View> windowViews(Activity a) {
		// The window manager's views include popup and dialog windows, not only the activity's own
		// view.
		return ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
	}

	/** The phone button's prompt window. */
	private static View prompt(Activity a) {
		View prompt = null;
		// A view counts as the prompt if it holds tv_sure; when several match, the last one wins.
		for (View v : windowViews(a)) {
			if (v.findViewById(R.id.tv_sure) != null) {
				prompt = v;
			}
		}
		assertNotNull(prompt);
		return prompt;
	}

	/** The phone button's prompt, confirmed: the number is called. */
	private static void callThroughThePrompt(Activity a, String tel) {
		click(a, R.id.btn_phone);
		View prompt = prompt(a);
		// The prompt repeats the number it is about to call.
		assertEquals("是否拨打:" + tel, textIn(prompt, R.id.tv_city));
		prompt.findViewById(R.id.tv_sure).performClick();
		Intent call = startedBy(a);
		// Confirming starts a direct call to a tel: URI, not a dialler.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + tel, call.getDataString());
	}

	/** The vaccination points an activity handed to the map screen it started. */
	private static List<VaccSerPlace> mapPoints(Activity from) {
		Intent map = startedBy(from);
		assertEquals(VaccMapActivity.class.getName(), map.getComponent().getClassName());
		// The points travel as the parcelable list extra "dates".
		return map.getParcelableArrayListExtra("dates");
	}

	private static Intent startedBy(Activity a) {
		// This pops the next started intent and fails if none was started.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		return i;
	}


	private static String textIn(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
