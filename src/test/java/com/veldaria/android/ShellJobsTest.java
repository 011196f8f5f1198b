/*
 * Drives the app's main shell under Robolectric: the four-tab pager, the first-start tutorial
 * overlay, back-key handling, the city screen and located-city windows, the no-network window and
 * the home shortcut grids. Each test resets the shared SERVER data, usually runs WelcomeActivity
 * first through firstRun, and starts MainActivity through main(), which empties the
 * started-activity queue and hosts the location service before launching. Overlays added through
 * the WindowManager are found by scanning WindowManagerGlobal's views, and assertGone idles the
 * looper before checking that one was removed. Tests that set the veldaria.location property rely
 * on tearDown to clear it.
 */
package com.veldaria.android;

import static com.veldaria.android.AppTestSupport.SERVER;
import static com.veldaria.android.AppTestSupport.click;
import static com.veldaria.android.AppTestSupport.hostLocationService;
import static com.veldaria.android.AppTestSupport.login;
import static com.veldaria.android.AppTestSupport.pointAppAtServer;
import static com.veldaria.android.AppTestSupport.start;
import static com.veldaria.android.AppTestSupport.swipe;
import static com.veldaria.android.AppTestSupport.text;
import static com.veldaria.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldaria.android.activies.AddActivity;
import com.veldaria.android.activies.ChoiceActivity;
import com.veldaria.android.activies.CityActivity;
import com.veldaria.android.activies.ConsultActivity;
import com.veldaria.android.activies.ExaminationRemindActivity;
import com.veldaria.android.activies.KnowLedgeActivity;
import com.veldaria.android.activies.LoginActivity;
import com.veldaria.android.activies.VaccServiceActivity;
import com.veldaria.android.activies.WelcomeActivity;
import com.veldaria.android.tool.AppShareDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Jobs A2 (main screen tabs), A3 (city) and A4 (home shortcuts), driven through MainActivity and its screens. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

	/**
	 * Tab order matches the pager pages 0 to 3, and each entry is also the middle part of the tab
	 * view ids and icon names that tabId and assertTab build.
	 */
	private static final String[] TABS = { "home", "circle", "tool", "my" };
	/** The shipped coutry.db has counties under 19 letters, S the 14th. */
	private static final int LETTERS = 19;

	@Before
	public void setUp() {
		// Gives every test the same backend rows, so stored values such as a user's city_code
		// start from the seeded data.
		SERVER.reset();
	}

	@After
	public void tearDown() {
		// The located-city tests set this property, and without clearing it the later tests would
		// see a located county as well.
		System.clearProperty("veldaria.location");
	}

	@Test
	public void tabsSwitchByTapAndSwipeMakingEachFragmentOnFirstVisit() {
		// Starts with a fresh install, so the home tab is current and only the home fragment
		// exists until another tab is visited.
		MainActivity main = firstMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_container);
		assertTab(main, 0);
		assertTrue(main.getHomeFragment().isAdded());
		// The circle container is still empty here, which shows that a tab's fragment is created
		// on its first visit and not up front.
		assertNull(main.getFragmentManager().findFragmentById(R.id.container_circle));

		click(main, R.id.btn_main_circle);
		settle(main, 1);
		assertTab(main, 1);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.container_circle).isAdded());

		// A swipe direction of -1 moves one page to the right, from circle (1) to tool (2); the
		// swipe with 1 further down moves back left.
		swipe(pager, -1);
		settle(main, 2);
		assertTab(main, 2);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.container_tool).isAdded());

		click(main, R.id.btn_main_my);
		settle(main, 3);
		assertTab(main, 3);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.container_my).isAdded());

		swipe(pager, 1);
		settle(main, 2);
		assertTab(main, 2);
		click(main, R.id.btn_main_home);
		settle(main, 0);
		assertTab(main, 0);
	}

	@Test
	public void firstStartShowsFiveTutorialImagesThenOffersChoiceToBabylessUser() {
		// No account is logged in before the WelcomeActivity run; the second account is logged in
		// afterwards, before MainActivity starts and shows the tutorial overlay.
		firstRun();
		login("13800000002");
		MainActivity main = main();
		ImageView overlay = overlay();
		List<String> shown = new ArrayList<String>();
		// Four taps walk through five images: each pass records the current image, taps, waits
		// until a different image is shown, and checks that no screen was opened while the
		// tutorial is still running.
		for (int i = 1; i < 5; i++) {
			shown.add(image(overlay));
			overlay.performClick();
			waitFor(() -> !image(overlay).equals(shown.get(shown.size() - 1)));
			assertNull(shadowOf(main).peekNextStartedActivity());
		}
		// The fifth image is recorded after the loop, because the tap on it closes the overlay
		// instead of showing another image.
		shown.add(image(overlay));
		assertEquals(Arrays.asList("ico_one", "ico_two", "ico_three", "ico_four", "ico_five"), shown);
		overlay.performClick();
		assertGone(overlay);
		// Closing the overlay opens ChoiceActivity for this account.
		assertEquals(ChoiceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// A second start shows no overlay, so the tutorial runs only once, and MainActivity.over
		// is expected to read 2 at that point.
		MainActivity again = main();
		assertEquals(2, MainActivity.over);
		assertNull(overlay());
		assertFalse(again.isFinishing());
	}

	@Test
	public void backGoesOneTabLeftAndOnHomeExitsOnlyOnASecondPressWithinTwoSeconds() {
		MainActivity main = firstMain();
		click(main, R.id.btn_main_tool);
		settle(main, 2);
		// From the tool tab each back press moves one tab to the left (2, then 1, then 0) and does
		// not finish the activity.
		back(main);
		settle(main, 1);
		back(main);
		settle(main, 0);
		assertFalse(main.isFinishing());
		// other keys go to the views: Enter on the focused circle tab opens it
		assertTrue(main.findViewById(R.id.btn_main_circle).requestFocus());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		settle(main, 1);
		back(main);
		settle(main, 0);

		// The first back press on the home tab only shows the exit toast.
		back(main);
		assertEquals("再按一次返回退出苗苗管家", ShadowToast.getTextOfLatestToast());
		// Waiting 2100 ms lets the two-second window run out, so the next press counts as a first
		// press again and the press after it, inside the window, finishes the activity.
		idle(2100);
		back(main);
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void cityChosenFromTheListIsStoredPostedAndShownOnHome() {
		firstRun();
		login("13800000001");
		MainActivity main = main();
		// The city button on the home fragment starts CityActivity for a result, and that intent
		// is replayed into a CityActivity built by hand.
		tap(main.getHomeFragment().getView(), R.id.btn_city);
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(CityActivity.class.getName(), open.getComponent().getClassName());
		CityActivity city = Robolectric.buildActivity(CityActivity.class, open).setup().get();
		// The county shown at the top is the default that firstRun stored, and the progress view
		// is hidden once the list has loaded.
		waitFor(() -> text(city, R.id.tv_city).equals("石狮市"));
		assertEquals(View.GONE, city.findViewById(R.id.progress_view).getVisibility());

		ExpandableListView list = (ExpandableListView) city.findViewById(R.id.elv);
		assertEquals(LETTERS, list.getExpandableListAdapter().getGroupCount());
		((EditText) city.findViewById(R.id.et_city)).setText("晋");
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals(Arrays.asList("晋安区", "晋江市"), children(list, 0));
		((EditText) city.findViewById(R.id.et_city)).setText("");
		assertEquals(LETTERS, list.getExpandableListAdapter().getGroupCount());
		assertTrue(list.isGroupExpanded(LETTERS - 1));
		View letters = city.findViewById(R.id.lv_letter);
		// The centre of the 14th of 19 equal letter strips, for example 380 * 13.5 / 19 = 270 on a
		// 380-pixel strip, so that touch selects group 13.
		float y = letters.getHeight() * 13.5f / LETTERS;
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		idle(100);
		// The touch scrolls the list so that group 13 is the first visible row.
		assertEquals(13, ExpandableListView.getPackedPositionGroup(list.getExpandableListPosition(list.getFirstVisiblePosition())));
		((EditText) city.findViewById(R.id.et_city)).setText("晋");

		clickChild(list, 0, 1);
		// Picking a county from the list opens a confirmation window that names the current county
		// and the chosen one.
		View window = window(R.id.tv_sure);
		assertEquals("当前位置为石狮市,是否切换为:晋江市", ((TextView) window.findViewById(R.id.tv_city)).getText().toString());
		// Confirming finishes CityActivity, stores the county and its code locally, posts the code
		// to the user row, and returns both in the result intent.
		window.findViewById(R.id.tv_sure).performClick();
		assertTrue(city.isFinishing());
		assertEquals("晋江市", AppShareDate.getCity(city));
		assertEquals(570, AppShareDate.getCityCode(city));
		waitFor(() -> "570".equals(user("1").s("city_code")));
		Intent result = shadowOf(city).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
		assertEquals("晋江市", result.getStringExtra("county"));
		assertEquals("570", result.getStringExtra("cityCode"));

		// Blanking the stored city_code before the result is delivered shows that MainActivity
		// posts the code again when it receives the result.
		user("1").put("city_code", "");
		shadowOf(main).receiveResult(open, Activity.RESULT_OK, result);
		assertEquals("晋江市", text(main, R.id.main_city_name));
		waitFor(() -> !user("1").s("city_code").isEmpty());
		assertEquals("570", user("1").s("city_code"));
		assertEquals(570, AppShareDate.getCityCode(main));
	}

	@Test
	public void cityTapOnTheLocatedCountyStoresItAtOnceAndCancelledSwitchStoresNothing() {
		// The located county differs from the default one; the property is read while the location
		// service runs.
		System.setProperty("veldaria.location", "福建省,泉州市,晋江市,24.78,118.55,350582,0595");
		firstRun();
		hostLocationService();
		CityActivity city = start(CityActivity.class, null);
		waitFor(() -> text(city, R.id.tv_city).equals("晋江市"));
		((EditText) city.findViewById(R.id.et_city)).setText("石狮");
		clickChild((ExpandableListView) city.findViewById(R.id.elv), 0, 0);
		View window = window(R.id.tv_cancel);
		assertEquals("当前位置为晋江市,是否切换为:石狮市", ((TextView) window.findViewById(R.id.tv_city)).getText().toString());
		// a tap on another county while it is up replaces it
		((EditText) city.findViewById(R.id.et_city)).setText("晋");
		clickChild((ExpandableListView) city.findViewById(R.id.elv), 0, 0);
		assertGone(window);
		window = window(R.id.tv_cancel);
		assertEquals("当前位置为晋江市,是否切换为:晋安区", ((TextView) window.findViewById(R.id.tv_city)).getText().toString());
		// Cancelling closes the window, keeps the screen open and stores nothing.
		tap(window, R.id.tv_cancel);
		assertGone(window);
		assertFalse(city.isFinishing());

		// Tapping the located county at the top returns it at once, with no confirmation window.
		click(city, R.id.tv_city);
		assertTrue(city.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
		assertEquals("570", shadowOf(city).getResultIntent().getStringExtra("cityCode"));
		assertEquals("晋江市", AppShareDate.getCity(city));
		assertEquals(570, AppShareDate.getCityCode(city));
	}

	@Test
	public void locatedCityWindowSwitchesTheHomeCityOnSure() {
		System.setProperty("veldaria.location", "福建省,泉州市,晋江市,24.78,118.55,350582,0595");
		firstRun();
		login("13800000001");
		MainActivity main = main();
		// With a location that differs from the stored county, MainActivity shows a window
		// offering to switch; the test waits for it because locating runs asynchronously.
		waitFor(() -> window(R.id.tv_city) != null);
		View window = window(R.id.tv_city);
		assertEquals("定位为晋江市是否切换 ", ((TextView) window.findViewById(R.id.tv_city)).getText().toString());
		// Accepting stores the county, shows it on the home screen, and posts its code to the user
		// row.
		tap(window, R.id.tv_sure);
		assertGone(window);
		assertEquals("晋江市", AppShareDate.getCity(main));
		assertEquals("晋江市", text(main, R.id.main_city_name));
		waitFor(() -> "570".equals(user("1").s("city_code")));
		assertEquals(570, AppShareDate.getCityCode(main));
	}

	@Test
	public void locatedCityWindowCancelKeepsTheCity() {
		System.setProperty("veldaria.location", "福建省,泉州市,晋江市,24.78,118.55,350582,0595");
		firstRun();
		MainActivity main = main();
		waitFor(() -> window(R.id.tv_city) != null);
		View window = window(R.id.tv_city);
		// Cancelling leaves the default county and code from firstRun unchanged.
		tap(window, R.id.tv_cancel);
		assertGone(window);
		assertEquals("石狮市", AppShareDate.getCity(main));
		assertEquals(569, AppShareDate.getCityCode(main));
		assertEquals("石狮市", text(main, R.id.main_city_name));
	}

	@Test
	public void noNetworkWindowOpensTheNetworkSettingsOrTheCityList() {
		// pointAppAtServer is called instead of firstRun, and the active network is set to null so
		// the app finds no connection.
		pointAppAtServer();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity main = main();
		View window = noNetworkWindow();
		// The window's confirm button opens the wireless settings screen.
		tap(window, R.id.tv_sure);
		assertGone(window);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

		// A second MainActivity shows the window again; its cancel button opens the city list for
		// a result with CITY_RESULT.
		MainActivity again = main();
		window = noNetworkWindow();
		tap(window, R.id.tv_cancel);
		assertGone(window);
		IntentForResult open = shadowOf(again).getNextStartedActivityForResult();
		assertEquals(CityActivity.class.getName(), open.intent.getComponent().getClassName());
		assertEquals(MainActivity.CITY_RESULT, open.requestCode);
	}

	@Test
	public void homeGridShowsTheShortcutsAddActivityTurnsOnAndOpensThem() {
		MainActivity main = firstMain();
		GridView grid = (GridView) main.findViewById(R.id.gv_btns);
		// The shortcuts are the first three enabled features followed by the fixed add item.
		assertEquals(Arrays.asList("知识库", "在线咨询", "接种服务", "添加"), items(grid));
		assertOpens(main, grid, "知识库", KnowLedgeActivity.class);

		tapItem(grid, "添加");
		IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MainActivity.ADD_RESULT, open.requestCode);
		AddActivity add = Robolectric.buildActivity(AddActivity.class, open.intent).setup().get();
		// The switch images follow the order of assertSwitches: knowledge base, consultation,
		// vaccine service, reminder.
		assertSwitches(add, "switch_on", "switch_on", "switch_on", "switch_off");
		// Each button flips one switch: btn_calenter turns the reminder on and btn_know turns the
		// knowledge base off.
		click(add, R.id.btn_calenter);
		click(add, R.id.btn_know);
		assertSwitches(add, "switch_off", "switch_on", "switch_on", "switch_on");
		click(add, R.id.action_bar_back);
		assertTrue(add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// Delivering the result makes MainActivity rebuild the grid from the new switch states.
		shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, null);

		assertEquals(Arrays.asList("在线咨询", "接种服务", "体检提醒", "添加"), items(grid));
		assertOpens(main, grid, "在线咨询", ConsultActivity.class);
		assertOpens(main, grid, "接种服务", VaccServiceActivity.class);
		// The reminder shortcut opens LoginActivity here, because this test never logs in.
		assertOpens(main, grid, "体检提醒", LoginActivity.class);
	}

	@Test
	public void homeListFooterGridFollowsAddActivityAndOpensTheExamReminders() {
		firstRun();
		login("13800000001");
		MainActivity main = main();
		// The footer grid of the home list is added after the data loads, so the test waits for it
		// to appear.
		waitFor(() -> main.findViewById(R.id.gv_btns_f) != null);
		GridView footer = (GridView) main.findViewById(R.id.gv_btns_f);
		assertEquals(Arrays.asList("知识库", "在线咨询", "接种服务", "添加"), items(footer));

		tapItem(footer, "添加");
		IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
		AddActivity add = Robolectric.buildActivity(AddActivity.class, open.intent).setup().get();
		click(add, R.id.btn_calenter);
		// Turning the reminder on and the vaccine service off changes the footer grid, and the
		// main grid must show the same items.
		click(add, R.id.btn_vacc);
		click(add, R.id.action_bar_back);
		shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, null);

		assertEquals(Arrays.asList("知识库", "接种服务", "体检提醒", "添加"), items(footer));
		GridView grid = (GridView) main.findViewById(R.id.gv_btns);
		assertEquals(items(footer), items(grid));
		assertOpens(main, footer, "知识库", KnowLedgeActivity.class);
		assertOpens(main, footer, "接种服务", VaccServiceActivity.class);
		// With a logged-in account the reminder shortcut opens ExaminationRemindActivity instead
		// of the login screen.
		assertOpens(main, footer, "体检提醒", ExaminationRemindActivity.class);
		assertOpens(main, grid, "体检提醒", ExaminationRemindActivity.class);
	}

	private static com.veldaria.stub.Row user(String id) {
		// Reads the single users row with this id from the SERVER store, used to check what the
		// app posted.
		return SERVER.store.one("users", "id", id);
	}

	// ---------------------------------------------------------------------------------------------

	/** What the launcher does on a fresh install: WelcomeActivity copies the city database and sets the defaults. */
	private static void firstRun() {
		// Waits until WelcomeActivity starts its next screen, which marks the end of its setup
		// work.
		WelcomeActivity welcome = start(WelcomeActivity.class, null);
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
	}

	/**
	 * Empties the started-activity queue first, so intents left by firstRun or an earlier
	 * MainActivity don't appear in a test's later getNextStartedActivity calls.
	 */
	private static MainActivity main() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		hostLocationService();
		MainActivity main = start(MainActivity.class, null);
		// The home fragment and its view exist only after the activity's asynchronous setup, and
		// the tests read views from them right after this returns.
		waitFor(() -> main.getHomeFragment() != null && main.getHomeFragment().getView() != null);
		return main;
	}

	private static MainActivity firstMain() {
		firstRun();
		return main();
	}

	/** Robolectric draws no frames, and a frame's computeScroll is what moves a smooth page change on to its end. */
	private static void settle(MainActivity main, int page) {
		// Each round steps the scroll by hand and waits until the page, the green tab colour and
		// the scroll offset all agree, for example page 2 at width 480 needs scrollX 960.
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_container);
		waitFor(() -> {
			pager.computeScroll();
			TextView tab = (TextView) main.findViewById(tabId(page, "tv"));
			return pager.getCurrentItem() == page && tab.getCurrentTextColor() == main.getResources().getColor(R.color.lvse)
					&& pager.getScrollX() == page * pager.getWidth();
		});
		// A short idle afterwards lets work posted at the end of the page change run before the
		// next assertion.
		idle(100);
	}

	private static void assertTab(MainActivity main, int page) {
		// For every tab, the selected one must show its _sel icon and the lvse colour and the
		// others their _nor icon and the huise colour; for example page 1 gives circle_sel and
		// home_nor.
		for (int i = 0; i < 4; i++) {
			ImageView iv = (ImageView) main.findViewById(tabId(i, "iv"));
			TextView tv = (TextView) main.findViewById(tabId(i, "tv"));
			String icon = TABS[i] + (i == page ? "_sel" : "_nor");
			assertEquals(icon, main.getResources().getResourceEntryName(shadowOf(iv.getDrawable()).getCreatedFromResId()));
			assertEquals(main.getResources().getColor(i == page ? R.color.lvse : R.color.huise), tv.getCurrentTextColor());
		}
	}

	private static int tabId(int page, String kind) {
		Context c = RuntimeEnvironment.getApplication();
		// Builds names such as tab_main_tool_iv and looks them up at run time, because no constant
		// is written for each tab.
		return c.getResources().getIdentifier("tab_main_" + TABS[page] + "_" + kind, "id", c.getPackageName());
	}

	private static void back(Activity a) {
		// Both the down and the up event are sent, as a real key press does.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void idle(long ms) {
		// Moves the main looper's clock forward, running delayed messages that fall within that
		// time.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	/** The views the screens added through the WindowManager (their overlays) and the activities' windows. */
	private static List<View> windows() {
		// The list is copied, so callers can go through it while windows are added or removed.
		return new ArrayList<View>(WindowManagerGlobal.getInstance().getWindowViews());
	}

	/** WindowManager.removeView lets the window go on the next looper turn. */
	private static void assertGone(View window) {
		idle(100);
		assertFalse(windows().contains(window));
	}

	/** The drawable a tutorial image was decoded from (then scaled to the screen). */
	private static String image(ImageView overlay) {
		// The shown bitmap is a scaled copy, so the resource id comes from the bitmap it was
		// created from, reached through two shadows.
		Bitmap scaled = ((BitmapDrawable) overlay.getDrawable()).getBitmap();
		int res = shadowOf(shadowOf(scaled).getCreatedFromBitmap()).getCreatedFromResId();
		return overlay.getResources().getResourceEntryName(res);
	}

	private static ImageView overlay() {
		// The first ImageView window is taken as the tutorial overlay, and null means it is not
		// shown.
		for (View v : windows()) {
			if (v instanceof ImageView) {
				return (ImageView) v;
			}
		}
		return null;
	}

	private static View window(int id) {
		View found = null;
		for (View v : windows()) {
			// Skips the overlay and the activities' own DecorViews, and keeps the last window in
			// the list that contains the id, so the newest of several matching windows wins.
			if (!(v instanceof ImageView) && v.getClass().getName().indexOf("DecorView") < 0 && v.findViewById(id) != null) {
				found = v;
			}
		}
		return found;
	}

	private static List<String> children(ExpandableListView list, int group) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(group); i++) {
			l.add((String) list.getExpandableListAdapter().getChild(group, i));
		}
		return l;
	}

	private static void clickChild(ExpandableListView list, int group, int child) {
		// The flat position is turned into an index among the list's current child views, so the
		// row must already be on screen.
		int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, 0);
	}

	private static List<String> items(GridView grid) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			l.add((String) grid.getAdapter().getItem(i));
		}
		return l;
	}

	private static void tapItem(GridView grid, String label) {
		int i = items(grid).indexOf(label);
		// The label must be in the grid; its row view comes from the adapter, and the position and
		// id passed to the click are both the index.
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
	}

	private static void assertOpens(Activity main, GridView grid, String label, Class<?> screen) {
		tapItem(grid, label);
		// The shortcut is expected to start its screen with a plain startActivity, which this
		// reads back.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
	}

	private static void assertSwitches(Activity add, String... drawables) {
		// The order of these ids sets the order of the drawable names that callers pass.
		int[] ids = { R.id.iv_know, R.id.iv_consult, R.id.iv_vacc_ser, R.id.iv_remind_s };
		for (int i = 0; i < ids.length; i++) {
			ImageView iv = (ImageView) add.findViewById(ids[i]);
			assertEquals(drawables[i], add.getResources().getResourceEntryName(shadowOf(iv.getDrawable()).getCreatedFromResId()));
		}
	}

	private static View noNetworkWindow() {
		for (View v : windows()) {
			// The city-switch windows also have tv_sure, so a window with no tv_city is taken as
			// the no-network window.
			if (v.findViewById(R.id.tv_sure) != null && v.findViewById(R.id.tv_city) == null) {
				return v;
			}
		}
		return null;
	}

	private static void tap(View root, int id) {
		root.findViewById(id).performClick();
	}
}
