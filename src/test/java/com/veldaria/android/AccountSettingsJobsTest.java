/*
 * Robolectric tests for logging out, editing the profile, reminder settings and the settings
 * screen's other entries, driven through MainActivity and the screens it opens. Robolectric only
 * records started intents, so each screen opened for a result is started by hand from the intent
 * its caller fired, and its result is fed back with receiveResult. Helpers build a logged-in main
 * screen, switch tabs by drawing frames until the pager's fragment appears, turn wheel pickers
 * with synthetic drags and write the camera's photo. Every test starts from a reset SERVER, whose
 * store and sessions the assertions read back.
 */
package com.veldaria.android;

import static com.veldaria.android.AppTestSupport.SERVER;
import static com.veldaria.android.AppTestSupport.offline;
import static com.veldaria.android.AppTestSupport.toast;
import static com.veldaria.android.AppTestSupport.click;
import static com.veldaria.android.AppTestSupport.login;
import static com.veldaria.android.AppTestSupport.start;
import static com.veldaria.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldaria.android.activies.AboutActivity;
import com.veldaria.android.activies.CityActivity;
import com.veldaria.android.activies.FeedBackActivity;
import com.veldaria.android.activies.LoginActivity;
import com.veldaria.android.activies.SettingActivity;
import com.veldaria.android.activies.SettingRemindActivity;
import com.veldaria.android.activies.UserEditActivity;
import com.veldaria.android.activies.WelcomeActivity;
import com.veldaria.android.activies.WriteActivity;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.stub.Row;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import kankan.whee.view.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Jobs B5–B7 (log out, profile, settings) driven from their screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsJobsTest {

	@Before
	public void setUp() {
		SERVER.reset();
	}

	@Test
	public void logOutClearsTheUserAndSessionAndRefreshesHomeAndMyTab() {
		MainActivity main = main("13800000001");
		String sid = AppShareDate.getPHPSESSID(main);
		View home = main.findViewById(R.id.container_home);
		// The home tab loads the baby's name asynchronously; waiting for it makes sure the
		// logged-in state is fully shown before logging out.
		waitFor(() -> "小雨".equals(textIn(home, R.id.tv_babyname_one)));
		View my = tab(main, R.id.btn_main_my, R.id.container_my);
		waitFor(() -> textIn(my, R.id.tv_name).equals("小雨妈妈"));

		my.findViewById(R.id.action_bar_search).performClick();
		// The my tab's action-bar button opens settings for a result, which is handed back to main
		// at the end.
		Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
		SettingActivity setting = start(SettingActivity.class, settings);
		assertEquals("退出登录", AppTestSupport.text(setting, R.id.btn_login_or_exist));
		click(setting, R.id.btn_login_or_exist);
		// Logging out asks for confirmation in a popup sheet first.
		PopupWindow sheet = popup();
		assertTrue(sheet.isShowing());
		sheet.getContentView().findViewById(R.id.btn_sure).performClick();
		waitFor(setting::isFinishing);
		assertEquals("已退出", toast());
		// Logging out must clear the token and the stored user, blank the old session on the
		// server and leave the app holding a different session id.
		assertEquals(551, shadowOf(setting).getResultCode());
		assertEquals("", AppShareDate.getAppToKen(setting));
		assertEquals("", AppShareDate.getUserDate(setting).getMobile());
		assertEquals("", SERVER.store.sessions.get(sid));
		assertNotEquals(sid, AppShareDate.getPHPSESSID(setting));
		// The my and home tabs must update while main is still showing, before it gets the result.
		waitFor(() -> textIn(my, R.id.tv_name).equals("未登陆,请先登录"));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_babyname_one).getVisibility());

		// Handing result 551 back makes main return the pager to the first tab; frames are drawn
		// until its scroll settles at 0.
		shadowOf(main).receiveResult(settings, 551, null);
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_container);
		frames(main, () -> pager.getScrollX() == 0);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void myTabKeepsTheUserWhenItsRefreshCannotReachTheServer() {
		MainActivity main = main("13800000001");
		View my = tab(main, R.id.btn_main_my, R.id.container_my);
		waitFor(() -> textIn(my, R.id.tv_name).equals("小雨妈妈"));
		my.findViewById(R.id.btn_edit_user).performClick();
		Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
		// The server goes offline only after the edit screen was opened, so the refresh that main
		// starts on result 549 fails.
		offline();
		shadowOf(main).receiveResult(edit, 549, null);
		// Once the progress bar is gone the failed refresh is over, and the name shown before must
		// remain.
		waitFor(() -> my.findViewById(R.id.progress).getVisibility() == View.GONE);
		assertEquals("小雨妈妈", textIn(my, R.id.tv_name));
	}

	@Test
	public void profileEditSavesNicknameSexCityAndPhotoAndTheHeaderShowsThem() throws Exception {
		MainActivity main = main("13800000002");
		View my = tab(main, R.id.btn_main_my, R.id.container_my);
		// This user's header shows the phone number where a nickname would be.
		waitFor(() -> textIn(my, R.id.tv_name).equals("13800000002"));
		my.findViewById(R.id.btn_edit_user).performClick();
		Intent editIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		UserEditActivity edit = start(UserEditActivity.class, editIntent);
		assertEquals("13800000002", AppTestSupport.text(edit, R.id.tv_name));

		click(edit, R.id.btn_baby_name);
		Intent nameIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
		// The name is typed in WriteActivity, whose result intent carries the text back to the
		// edit screen.
		WriteActivity write = start(WriteActivity.class, nameIntent);
		((EditText) write.findViewById(R.id.et_content)).setText("豆豆妈妈");
		click(write, R.id.action_bar_search);
		shadowOf(edit).receiveResult(nameIntent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
		assertEquals("豆豆妈妈", AppTestSupport.text(edit, R.id.tv_name));

		click(edit, R.id.btn_sex);
		PopupWindow wheelSheet = popup();
		WheelView wheel = (WheelView) wheelSheet.getContentView().findViewById(R.id.wv_sex);
		waitFor(() -> wheel.getHeight() > 0);
		// Two rows down the sex wheel selects 女, which the server later stores as sex 2.
		turn(wheel, 2);
		wheelSheet.getContentView().findViewById(R.id.btn_sure).performClick();
		assertEquals("女", AppTestSupport.text(edit, R.id.tv_sex));

		click(edit, R.id.btn_city);
		Intent cityIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
		CityActivity city = start(CityActivity.class, cityIntent);
		((EditText) city.findViewById(R.id.et_city)).setText("晋江");
		ExpandableListView counties = (ExpandableListView) city.findViewById(R.id.elv);
		counties.performItemClick(null, 1, 0);
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(city.getWindowManager())).getViews();
		windows.get(windows.size() - 1).findViewById(R.id.tv_sure).performClick();
		shadowOf(edit).receiveResult(cityIntent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		// The chosen county comes back as province, city and county, and the server later stores
		// its city code.
		assertEquals("福建省 泉州市 晋江市", AppTestSupport.text(edit, R.id.tv_city));

		click(edit, R.id.user_iv);
		ListView choices = (ListView) popup().getContentView().findViewById(R.id.lv_pop);
		// Position 2 of the photo choices must start the camera for a result.
		choices.performItemClick(null, 2, 2);
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// takePhoto writes a JPEG to the output Uri before RESULT_OK is delivered, so the edit
		// screen finds a photo there.
		takePhoto((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);

		// Saving sends nickname, sex, city and photo; the uploaded photo must sit in the server's
		// files under the user's avatar_thumb value.
		click(edit, R.id.btn_next);
		waitFor(edit::isFinishing);
		assertEquals("保存成功", toast());
		Row user = SERVER.store.one("users", "mobile", "13800000002");
		assertEquals("豆豆妈妈", user.s("nickname"));
		assertEquals("2", user.s("sex"));
		assertEquals("570", user.s("city_code"));
		assertTrue(SERVER.store.files.containsKey(user.s("avatar_thumb")));

		// Handing the edit screen's result back to main makes the my tab reload and show the new
		// nickname.
		shadowOf(main).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
		waitFor(() -> textIn(my, R.id.tv_name).equals("豆豆妈妈"));
	}

	@Test
	public void profileOpensTheAccountLoggedInAfterASwitch() {
		// A first main screen shows user 1's name, so the second one must not keep that user.
		View first = tab(main("13800000001"), R.id.btn_main_my, R.id.container_my);
		waitFor(() -> textIn(first, R.id.tv_name).equals("小雨妈妈"));
		MainActivity main = main("13800000003");
		View my = tab(main, R.id.btn_main_my, R.id.container_my);
		waitFor(() -> textIn(my, R.id.tv_name).equals("乐乐爸爸"));
		my.findViewById(R.id.btn_edit_user).performClick();
		UserEditActivity edit = start(UserEditActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
		assertEquals("乐乐爸爸", AppTestSupport.text(edit, R.id.tv_name));
		assertEquals("男", AppTestSupport.text(edit, R.id.tv_sex));
	}

	@Test
	public void reminderSwitchesAndTimesAreStoredAndReadBack() {
		login("13800000003");
		SettingRemindActivity remind = start(SettingRemindActivity.class, null);
		// Waits until the settings fetched from the server are shown, with 8:00 in the first row.
		waitFor(() -> AppTestSupport.text(remind, R.id.tv_first).equals("8:00"));
		int[] switches = { R.id.btn_swicth_open_fist, R.id.btn_swicth_open_sec, R.id.btn_swicth_open_three,
				R.id.btn_swicth_open_four };
		int[] rows = { R.id.btn_one, R.id.btn_sec, R.id.btn_three, R.id.btn_four };
		int[] times = { R.id.tv_first, R.id.tv_second, R.id.tv_three, R.id.tv_four };
		String[] keys = { "vacc_pre", "vacc_cur", "exam_pre", "exam_cur" };
		Row s = SERVER.store.one("remind", "uid", "3");
		for (int i = 0; i < 4; i++) {
			click(remind, rows[i]);
			PopupWindow sheet = popup();
			WheelView wheel = (WheelView) sheet.getContentView().findViewById(R.id.wv_sex);
			waitFor(() -> wheel.getHeight() > 0);
			turn(wheel, 3);
			sheet.getContentView().findViewById(R.id.btn_sure).performClick();
			// Expected times for rows 0 to 3 are 9 + 3i o'clock: 9:00, 12:00, 15:00 and 18:00.
			String time = (9 + 3 * i) + ":00";
			int shown = times[i];
			waitFor(() -> AppTestSupport.text(remind, shown).equals(time));
			// The Row fetched before the loop is read again after each change, so it must see the
			// server's writes under the row's key plus _remind_time.
			assertEquals(time, s.s(keys[i] + "_remind_time"));
		}
		for (int i = 0; i < 4; i++) {
			click(remind, switches[i]);
			String key = keys[i] + "_remind";
			// Each switch tap must turn its reminder off on the server, stored as 0.
			waitFor(() -> s.s(key).equals("0"));
		}

		// A fresh screen must read all four times and the off switches back from the server; 18:00
		// in the last row shows the load has finished.
		SettingRemindActivity again = start(SettingRemindActivity.class, null);
		waitFor(() -> AppTestSupport.text(again, R.id.tv_four).equals("18:00"));
		for (int i = 0; i < 4; i++) {
			assertEquals((9 + 3 * i) + ":00", AppTestSupport.text(again, times[i]));
			ImageView sw = (ImageView) again.findViewById(switches[i]);
			// The switch's image must have been created from the off drawable.
			assertEquals(R.drawable.switch_off, shadowOf(sw.getDrawable()).getCreatedFromResId());
		}
	}

	/** A switch tapped while the settings failed to come does nothing; a time wheel closed without 确定 stores nothing. */
	@Test
	public void reminderSwitchWithoutTheSettingsAndAWheelClosedWithoutConfirming() {
		login("13800000003");
		// With the server down the first screen's settings never load, so its switch tap must not
		// reach the server.
		SERVER.down = true;
		click(start(SettingRemindActivity.class, null), R.id.btn_swicth_open_fist);
		SERVER.down = false;
		SettingRemindActivity remind = start(SettingRemindActivity.class, null);
		waitFor(() -> AppTestSupport.text(remind, R.id.tv_first).equals("8:00"));
		int[] rows = { R.id.btn_one, R.id.btn_sec };
		for (int i = 0; i < 2; i++) {
			click(remind, rows[i]);
			PopupWindow sheet = popup();
			WheelView wheel = (WheelView) sheet.getContentView().findViewById(R.id.wv_sex);
			waitFor(() -> wheel.getHeight() > 0);
			turn(wheel, 3);
			// The first row's wheel is dismissed and the second is confirmed; only the second time
			// may be stored.
			if (i == 0)
				sheet.dismiss(); // back or a tap outside
			else
				sheet.getContentView().findViewById(R.id.btn_sure).performClick();
		}
		Row s = SERVER.store.one("remind", "uid", "3");
		// After the confirmed row's 12:00 arrives, the dismissed row must still hold 8:00.
		waitFor(() -> s.s("vacc_cur_remind_time").equals("12:00"));
		assertEquals("8:00", s.s("vacc_pre_remind_time"));
	}

	@Test
	public void feedbackAboutAndTheUpdateCheckFromSettings() {
		login("13800000003");
		SettingActivity setting = start(SettingActivity.class, null);
		click(setting, R.id.btn_feedback);
		FeedBackActivity feedback = start(FeedBackActivity.class, shadowOf(setting).getNextStartedActivity());
		EditText content = (EditText) feedback.findViewById(R.id.et_content);
		content.setText("提醒很及时，谢谢");
		// Gives the content field focus, as the host would after typing into it.
		shadowOf(feedback).setCurrentFocus(content);
		click(feedback, R.id.btn_put);
		waitFor(feedback::isFinishing);
		assertEquals("感谢您的反馈", toast());
		Row sent = SERVER.store.one("feedback", "content", "提醒很及时，谢谢");
		// Feedback is stored with the logged-in user's id, 3 for this number.
		assertEquals("3", sent.s("uid"));

		click(setting, R.id.btn_about);
		AboutActivity about = start(AboutActivity.class, shadowOf(setting).getNextStartedActivity());
		WebView page = (WebView) about.findViewById(R.id.tv_content);
		// The about screen shows its root only after its content has loaded.
		waitFor(() -> about.findViewById(R.id.root_view).getVisibility() == View.VISIBLE);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("客服电话：0595-88880000"));

		click(setting, R.id.btn_update);
		// The update check must end with the toast saying the app is current.
		waitFor(() -> toast().equals("已是最新版本"));
	}

	@Test
	public void settingsAskForALoginFirstAndOfferLogoutAfterIt() {
		// Starts the main screen without logging in.
		MainActivity main = main(null);
		View home = main.findViewById(R.id.container_home);
		SettingActivity setting = start(SettingActivity.class, null);
		// Logged out, the button offers login and the change-password row is hidden.
		assertEquals("点击登录", AppTestSupport.text(setting, R.id.btn_login_or_exist));
		assertEquals(View.GONE, setting.findViewById(R.id.btn_update_pw).getVisibility());
		click(setting, R.id.btn_remind_vacc);
		// A logged-out tap on the vaccine reminder row must lead to the login screen, for a
		// result.
		Intent toLogin = shadowOf(setting).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		LoginActivity login = start(LoginActivity.class, toLogin);
		((EditText) login.findViewById(R.id.et_tel)).setText("13800000003");
		((EditText) login.findViewById(R.id.et_pw)).setText("123456");
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		// Handing login's result back must switch the button to logout and make the still-running
		// main screen's home tab load the baby.
		shadowOf(setting).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
		assertEquals("退出登录", AppTestSupport.text(setting, R.id.btn_login_or_exist));
		waitFor(() -> "乐乐".equals(textIn(home, R.id.tv_babyname_one)));
	}

	/** The app launched (its first run copies the city databases), the user logged in, then the main screen. */
	private static MainActivity main(String mobile) {
		WelcomeActivity welcome = start(WelcomeActivity.class, null);
		// Waits only until the welcome screen has fired its next screen, which is never started;
		// main is started directly below.
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		if (mobile != null) {
			login(mobile);
		}
		// Storage is reported mounted and the location service registered before main starts, so
		// its start-up finds them.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppTestSupport.hostLocationService();
		return start(MainActivity.class, null);
	}

	/** Taps a tab and lets the pager scroll there, drawing frames as the host does, until its fragment is shown. */
	private static View tab(MainActivity main, int button, int container) {
		click(main, button);
		ViewGroup c = (ViewGroup) main.findViewById(container);
		frames(main, () -> c.getChildCount() > 0);
		return c;
	}

	private static void frames(Activity a, Callable<Boolean> cond) {
		View root = a.getWindow().getDecorView();
		// The bitmap is at least 1 by 1, since a decor view not yet laid out has size 0 and
		// createBitmap rejects zero sizes.
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888));
		// Each poll draws one frame, which lets scrolls and views advance, and only then checks
		// cond.
		waitFor(() -> {
			root.draw(canvas);
			return cond.call();
		});
	}

	/** A drag that turns the wheel the given rows on (its rows are 2 × 18sp high). */
	private static void turn(WheelView wheel, int rows) {
		float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 36, wheel.getResources().getDisplayMetrics());
		// The drag is centred on the wheel and moves up by rows rows: for 3 rows of 36px on a
		// 300px-high wheel, from = 150 + 54 = 204 and to = 96.
		float from = wheel.getHeight() / 2f + rows * row / 2, to = from - rows * row;
		// Down, one move halfway and up are spaced 50 ms apart.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, (from + to) / 2, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, to, 0));
	}

	/** What the host's camera app does: writes a photo where the app asked. */
	private static void takePhoto(Uri output) throws Exception {
		File f = new File(output.getPath());
		// The folder of the requested output may not exist yet.
		f.getParentFile().mkdirs();
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(f)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private static PopupWindow popup() {
		// Returns the latest popup shown anywhere in the app, so it must be called right after the
		// click that opens the wanted one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String textIn(View parent, int id) {
		View v = parent.findViewById(id);
		// Returns an empty string rather than failing while the fragment has not inflated the view
		// yet.
		return v == null ? "" : ((TextView) v).getText().toString();
	}

}
