/*
 * Robolectric tests that walk the baby screens end to end against the shared backend. They cover
 * adding a baby through photo, name, wheels, date, city and vaccination point; editing one;
 * listing and deleting babies; switching the current baby on the home header; and ticking given
 * vaccines. Each test resets SERVER, usually reaches MainActivity through launch, login and home,
 * and moves between screens with build and answer. Assertions check both what is shown and the
 * rows the server stored. The helpers at the end drive popups, wheels, date pickers and list rows
 * the way a finger would.
 */
package com.veldaria.android;

import static com.veldaria.android.AppTestSupport.SERVER;
import static com.veldaria.android.AppTestSupport.click;
import static com.veldaria.android.AppTestSupport.offline;
import static com.veldaria.android.AppTestSupport.settle;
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
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldaria.android.activies.AddBabyActivity;
import com.veldaria.android.activies.AddBabyChangePlace;
import com.veldaria.android.activies.ChoiceActivity;
import com.veldaria.android.activies.CityActivity;
import com.veldaria.android.activies.EditBabyActivity;
import com.veldaria.android.activies.MyBabyActivity;
import com.veldaria.android.activies.VaccSerPlaceDetail2;
import com.veldaria.android.activies.WelcomeActivity;
import com.veldaria.android.activies.WriteActivity;
import com.veldaria.android.activies.WriteVaccActivity;
import com.veldaria.android.bean.HomeListAdd;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.view.PullLoadListView;
import com.veldaria.stub.Row;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

import kankan.whee.view.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Jobs C1–C3: add a baby, edit a baby, my babies and the current baby on the home header. */
@RunWith(RobolectricTestRunner.class)
public class BabyJobsTest {

	/**
	 * Runs before each test, so every test starts from the seeded accounts and babies whatever ran
	 * before it.
	 */
	@Before
	public void setUp() {
		SERVER.reset();
		// the host has its external storage mounted (camera output, the app's photo copies)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** C1: from the home header of an account without a baby, through every field, to WriteVaccActivity and back. */
	@Test
	public void addBabyWithEveryFieldTicksGivenVaccinesAndBecomesTheCurrentBaby() throws Exception {
		// Account 13800000002 has no baby, so the header's baby image starts AddBabyActivity,
		// which build checks by class name.
		MainActivity main = home("13800000002");
		click(main, R.id.iv_one_baby);
		Intent addIntent = shadowOf(main).getNextStartedActivity();
		AddBabyActivity add = build(AddBabyActivity.class, addIntent);

		// photo: the chooser's "拍照"; the camera (host) writes its picture where the app asked
		click(add, R.id.iv_baby_head);
		((ListView) popup().getContentView().findViewById(R.id.lv_pop)).performItemClick(null, 2, 2);
		// The item click at position 2 of the popup list is the camera choice; the intent it
		// starts must be an image capture carrying EXTRA_OUTPUT.
		Intent camera = shadowOf(add).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test plays the camera: it writes a real JPEG at the asked-for path, then returns
		// RESULT_OK with no data, since the picture is found at that path.
		writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);

		// name through WriteActivity
		click(add, R.id.btn_baby_name);
		Intent writeIntent = shadowOf(add).getNextStartedActivity();
		WriteActivity write = build(WriteActivity.class, writeIntent);
		((EditText) write.findViewById(R.id.et_content)).setText("豆豆");
		// action_bar_search confirms the text in WriteActivity and sets the result that answer
		// passes back.
		click(write, R.id.action_bar_search);
		answer(add, writeIntent, write);
		assertEquals("豆豆", text(add, R.id.tv_name));

		// sex and relation wheels
		click(add, R.id.btn_baby_sex);
		// Wheel row 1 shows 女, and the saved server row stores it as sex 2, as asserted after
		// saving.
		pickWheel(1);
		assertEquals("女", text(add, R.id.tv_sex));
		click(add, R.id.btn_add_my);
		pickWheel(1);
		assertEquals("妈妈", text(add, R.id.tv_my));

		// birth date, three months ago
		LocalDate born = LocalDate.now().minusMonths(3);
		// Three months back from today, so the home header later reads 3月龄 by the month count in
		// months.
		click(add, R.id.btn_baby_born);
		pickDate(born);
		assertEquals(born.toString(), text(add, R.id.tv_born));

		// city: the located county of CityActivity
		click(add, R.id.btn_baby_city);
		Intent cityIntent = shadowOf(add).getNextStartedActivity();
		CityActivity city = build(CityActivity.class, cityIntent);
		// The located county appears after the screen is built, so the test waits for 石狮市 before
		// tapping it.
		waitFor(() -> text(city, R.id.tv_city).equals("石狮市"));
		click(city, R.id.tv_city);
		answer(add, cityIntent, city);
		assertTrue(text(add, R.id.tv_vacc_city).contains("石狮市"));

		// vaccination point: the list of the county, a row's detail, then its "choose" button
		click(add, R.id.btn_add_vacc_place);
		Intent placeIntent = shadowOf(add).getNextStartedActivity();
		// The point list is asked for county code 569, the same city_code later stored on the
		// baby.
		assertEquals("569", placeIntent.getStringExtra("city_code"));
		AddBabyChangePlace place = build(AddBabyChangePlace.class, placeIntent);
		ListView places = (ListView) place.findViewById(R.id.lv);
		// Rows load after the screen opens, and rowOf sees only rows currently laid out as
		// children.
		waitFor(() -> rowOf(places, "凤里街道社区卫生服务中心") != null);
		View row = rowOf(places, "凤里街道社区卫生服务中心");
		places.performItemClick(row, places.getPositionForView(row), 0);
		// Clicking the row body opens the point's detail screen, which is only checked. The row's
		// own choose button then picks the point.
		VaccSerPlaceDetail2 detail = build(VaccSerPlaceDetail2.class, shadowOf(place).getNextStartedActivity());
		assertEquals("凤里街道社区卫生服务中心", text(detail, R.id.tv_title_two));
		assertEquals("0595-88880102", text(detail, R.id.tv_pthone));
		// The choose button sits in the list row, not on the detail screen, and finishes the list
		// screen with the point as its result.
		row.findViewById(R.id.txv_choice_place).performClick();
		assertTrue(place.isFinishing());
		answer(add, placeIntent, place);
		assertEquals("凤里街道社区卫生服务中心", text(add, R.id.tv_place));

		// 下一步: User/addbaby (multipart, with the photo), then WriteVaccActivity from the main screen
		click(add, R.id.btn_next);
		waitFor(() -> add.isFinishing());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		Row baby = SERVER.store.one("babies", "name", "豆豆");
		assertEquals("2", baby.s("create_uid"));
		assertEquals("2", baby.s("sex"));
		assertEquals("妈妈", baby.s("adult_title"));
		assertEquals(born.toString(), baby.s("born_date"));
		assertEquals("569", baby.s("city_code"));
		assertEquals("2", baby.s("vacc_service_id"));
		assertTrue(SERVER.store.files.containsKey(baby.s("avatar")));
		// WriteVaccActivity is started from main, not from the add screen, and carries the new
		// baby's id as babyID.
		Intent vaccIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(baby.s("id"), vaccIntent.getStringExtra("babyID"));

		// WriteVaccActivity: tick the first due vaccine as given on its earliest date
		WriteVaccActivity vacc = build(WriteVaccActivity.class, vaccIntent);
		ListView vaccs = (ListView) vacc.findViewById(R.id.lv_vacc);
		// More than one adapter item is awaited; the row helper below never reads the last item.
		waitFor(() -> vaccs.getAdapter() != null && vaccs.getAdapter().getCount() > 1);
		HomeListAdd dose = (HomeListAdd) vaccs.getAdapter().getItem(0);
		assertEquals("0", dose.getIs_done());
		// Clicking an open dose shows a date picker. Picking its earliest date is accepted, the
		// item turns to is_done 1, and the server's dose_state row for this baby and dose says 1.
		vaccs.performItemClick(null, 0, 0);
		pickDate(LocalDate.parse(dose.getEarliest_yimiao_time()));
		waitFor(() -> ((HomeListAdd) vaccs.getAdapter().getItem(0)).getIs_done().equals("1"));
		assertEquals("1", SERVER.store.one("dose_state", "baby_id", baby.s("id"), "dose_id", dose.getId()).s("is_done"));
		click(vacc, R.id.btn_next);
		assertTrue(vacc.isFinishing());
		// The vaccine screen's result goes to main, whose header then shows the new baby.
		answer(main, vaccIntent, vacc);

		// the home header shows the new current baby
		waitFor(() -> text(main, R.id.tv_babyname_one).equals("豆豆"));
		// 3月龄 follows from the birth date set three months back.
		assertEquals("3月龄", text(main, R.id.tv_babyage_one));
		assertEquals(baby.s("id"), AppShareDate.getBabys(main));
	}


	/** C1's checked mistakes: no name, no birth date, a point before a city; and the server's refusal shown as is. */
	@Test
	public void addBabyRefusesAMissingNameOrBirthDateAndShowsTheServersRefusal() {
		// Only launch runs, with no login, so the final save reaches the server without an
		// account.
		launch();
		// Built directly, with no city chosen yet.
		AddBabyActivity add = build(AddBabyActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddBabyActivity.class));
		click(add, R.id.btn_add_vacc_place);
		// Choosing a point before a city shows a toast and starts nothing.
		assertEquals("请先选择接种城市", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(add).getNextStartedActivity());

		click(add, R.id.btn_next);
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		click(add, R.id.btn_baby_name);
		Intent writeIntent = shadowOf(add).getNextStartedActivity();
		WriteActivity write = build(WriteActivity.class, writeIntent);
		((EditText) write.findViewById(R.id.et_content)).setText("豆豆");
		click(write, R.id.action_bar_search);
		answer(add, writeIntent, write);
		click(add, R.id.btn_baby_sex);
		// Row 0 of both wheels fills sex and relation, so the next refusal can only be for the
		// missing birth date.
		pickWheel(0);
		click(add, R.id.btn_add_my);
		pickWheel(0);
		click(add, R.id.btn_next);
		assertEquals("出生日期不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		// all filled, but nobody is logged in: the server's flag 0 message is shown and the screen stays
		click(add, R.id.btn_baby_born);
		pickDate(LocalDate.now().minusDays(20));
		click(add, R.id.btn_next);
		// The expected text is compared first, so a null toast does not throw while waiting.
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
		// Still three babies: the refused save added no row.
		assertEquals(3, SERVER.store.t("babies").size());
	}

	/** C1's vaccination points: the county's first page, the next page on an upward swipe at the end, keyword search. */
	@Test
	public void vaccinationPointsPageAndSearch() {
		launch();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddBabyChangePlace.class).putExtra("city_code", "569");
		AddBabyChangePlace place = build(AddBabyChangePlace.class, intent);
		ListView places = (ListView) place.findViewById(R.id.lv);
		// County 569's first page holds 10 points.
		waitFor(() -> rows(places) == 10);

		// scrolled to the last row, a further upward swipe asks for page 2
		places.setSelection(places.getCount() - 1);
		// One idle lets the selection's scroll take effect before the swipe.
		waitFor(() -> true);
		swipeUp(places);
		// 11 rows means page 2 held one more point and was appended below page 1.
		waitFor(() -> rows(places) == 11);

		// a search after paging starts again at page 1
		((EditText) place.findViewById(R.id.et_consult)).setText("凤里");
		// Typing starts a new search at page 1: the list is replaced, not appended, and holds the
		// two 凤里 points.
		waitFor(() -> rows(places) == 2 && rowOf(places, "凤里街道社区卫生服务中心") != null);
		// the next page of a search keeps its keyword
		PullLoadListView.mEndRootView_public.performClick();
		waitFor(() -> "加载更多".equals(((TextView) PullLoadListView.mEndRootView_public).getText().toString()));
		// The search's next page brought nothing new, so the list still holds 2 rows.
		assertEquals(2, rows(places));
		// clearing the keyword shows the first page again, alone
		((EditText) place.findViewById(R.id.et_consult)).setText("");
		// Waits until at least 10 rows, then one more idle so a late reply would show; exactly 10
		// proves no earlier page was appended.
		waitFor(() -> rows(places) >= 10);
		waitFor(() -> true);
		assertEquals(10, rows(places));
		((EditText) place.findViewById(R.id.et_consult)).setText("nowhere");
		// A keyword with no match shows lin_no_place and hides the list.
		waitFor(() -> place.findViewById(R.id.lin_no_place).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, places.getVisibility());
		// typed fast, the replies to "凤" and "凤里" (the same two points) do not add up
		((EditText) place.findViewById(R.id.et_consult)).setText("凤");
		((EditText) place.findViewById(R.id.et_consult)).setText("凤里");
		// Two keyword changes in a row start two requests. After a second of replies the list must
		// hold only the last one's 2 rows, not 4.
		settle();
		assertEquals(2, rows(places));
	}

	/** C2: the home header opens the current baby; the loaded fields show, and saving an unpadded date is read right. */
	@Test
	public void editBabyFromTheHomeHeaderLoadsAndSavesIt() {
		// Account 13800000001's current baby is 小雨, whose id 1 the header passes to the editor as
		// babyid.
		MainActivity main = home("13800000001");
		assertEquals("小雨", text(main, R.id.tv_babyname_one));
		click(main, R.id.iv_one_baby);
		Intent editIntent = shadowOf(main).getNextStartedActivity();
		assertEquals("1", editIntent.getStringExtra("babyid"));
		EditBabyActivity edit = build(EditBabyActivity.class, editIntent);
		waitFor(() -> text(edit, R.id.tv_name).equals("小雨"));
		assertEquals("女", text(edit, R.id.tv_sex));
		assertEquals("妈妈", text(edit, R.id.tv_my));
		assertEquals("湖滨街道社区卫生服务中心", text(edit, R.id.tv_place));
		assertTrue(text(edit, R.id.tv_vacc_city).contains("石狮市"));

		click(edit, R.id.btn_baby_name);
		Intent writeIntent = shadowOf(edit).getNextStartedActivity();
		WriteActivity write = build(WriteActivity.class, writeIntent);
		((EditText) write.findViewById(R.id.et_content)).setText("小雨点");
		click(write, R.id.action_bar_search);
		answer(edit, writeIntent, write);
		// March 5 of last year gives a one-digit month and day. The screen shows them unpadded
		// (year-3-5), while the server must receive the padded ISO form checked below.
		LocalDate born = LocalDate.of(LocalDate.now().getYear() - 1, 3, 5);
		click(edit, R.id.btn_baby_born);
		pickDate(born);
		assertEquals(born.getYear() + "-3-5", text(edit, R.id.tv_born));
		click(edit, R.id.btn_next);
		waitFor(() -> edit.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		Row baby = SERVER.store.one("babies", "id", "1");
		assertEquals("小雨点", baby.s("name"));
		assertEquals(born.toString(), baby.s("born_date"));
		// The point was not changed, so vacc_service_id stays 1.
		assertEquals("1", baby.s("vacc_service_id"));

		answer(main, editIntent, edit);
		waitFor(() -> text(main, R.id.tv_babyname_one).equals("小雨点"));
		// months counts calendar months from March of last year, which gives this month's number
		// plus 9, for example 13 in April.
		assertEquals(months(born) + "月龄", text(main, R.id.tv_babyage_one));
	}

	/** C3: my babies with age and point; a row opens the editor, the menu adds, delete mode deletes. */
	@Test
	public void myBabiesListsOpensEditAddsAndDeletes() {
		launch();
		// login relies on the init that launch has just done.
		AppTestSupport.login("13800000001");
		MyBabyActivity my = build(MyBabyActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyBabyActivity.class));
		ListView list = (ListView) my.findViewById(R.id.lv_my_baby);
		waitFor(() -> rowOf(list, "小星") != null && rowOf(list, "小雨") != null);
		Row star = SERVER.store.one("babies", "id", "2");
		View row = rowOf(list, "小星");
		// The row reads sex, a space, then age in months from the stored born_date.
		assertEquals("男 " + months(LocalDate.parse(star.s("born_date"))) + "月龄",
				((TextView) row.findViewById(R.id.tv_age_and_sex)).getText().toString());
		assertEquals("接种单位：凤里街道社区卫生服务中心", ((TextView) row.findViewById(R.id.tv_vacc_place)).getText().toString());
		assertEquals("出生日期:" + star.s("born_date"), ((TextView) row.findViewById(R.id.tv_born)).getText().toString());

		// Tapping the row opens the editor for baby 2, with from set to mybaby.
		row.performClick();
		Intent edit = shadowOf(my).getNextStartedActivity();
		assertEquals(EditBabyActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("2", edit.getStringExtra("babyid"));
		assertEquals("mybaby", edit.getStringExtra("from"));

		// Menu item 0 starts AddBabyActivity. Item 1, used next, enters delete mode, showing
		// btn_cancel and each row's btn_exist.
		click(my, R.id.btn_show_pop);
		((ListView) popup().getContentView().findViewById(R.id.lv_pop)).performItemClick(null, 0, 0);
		assertEquals(AddBabyActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());

		click(my, R.id.btn_show_pop);
		((ListView) popup().getContentView().findViewById(R.id.lv_pop)).performItemClick(null, 1, 1);
		// One idle lets the list redraw in delete mode.
		waitFor(() -> true);
		assertEquals(View.VISIBLE, my.findViewById(R.id.btn_cancel).getVisibility());
		// 小雨's row reused for 小星, who has no picture, drops 小雨's
		View rain = rowOf(list, "小雨");
		int rainAt = list.getPositionForView(rain), starAt = list.getPositionForView(rowOf(list, "小星"));
		ImageView picture = (ImageView) rain.findViewById(R.id.iv_img);
		Drawable shown = picture.getDrawable();
		// Binding 小星's position into 小雨's row must replace the drawable, since 小星 has no picture.
		// 小雨's row is then bound back so the list reads as before.
		list.getAdapter().getView(starAt, rain, list);
		assertNotSame(shown, picture.getDrawable());
		list.getAdapter().getView(rainAt, rain, list);
		ImageView delete = (ImageView) rowOf(list, "小星").findViewById(R.id.btn_exist);
		assertEquals(View.VISIBLE, delete.getVisibility());
		// The delete button removes baby 2 from the server and its row from the list, while 小雨
		// stays.
		delete.performClick();
		waitFor(() -> rowOf(list, "小星") == null);
		assertNull(SERVER.store.one("babies", "id", "2"));
		assertNotNull(rowOf(list, "小雨"));
		// Cancel leaves delete mode and hides every row's delete button.
		click(my, R.id.btn_cancel);
		waitFor(() -> true);
		assertEquals(View.GONE, rowOf(list, "小雨").findViewById(R.id.btn_exist).getVisibility());
	}

	@Test
	public void myBabiesDeleteThatCannotReachTheServerKeepsTheBaby() {
		launch();
		AppTestSupport.login("13800000001");
		MyBabyActivity my = build(MyBabyActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyBabyActivity.class));
		ListView list = (ListView) my.findViewById(R.id.lv_my_baby);
		waitFor(() -> rowOf(list, "小星") != null);
		click(my, R.id.btn_show_pop);
		((ListView) popup().getContentView().findViewById(R.id.lv_pop)).performItemClick(null, 1, 1);
		// Going offline after the list has loaded means only the delete request fails.
		offline();
		rowOf(list, "小星").findViewById(R.id.btn_exist).performClick();
		// settle gives the failed reply a second to arrive; the row must still be there
		// afterwards.
		settle();
		assertNotNull(rowOf(list, "小星"));
	}

	/** C3 on the home header: the current baby with its age, two of the other babies, a tap makes one current. */
	@Test
	public void homeShowsTheCurrentBabyAndTwoOthersAndATapSwitchesIt() {
		// Copies of baby 2 with ids 4 and 5 give the account four babies, so both side images have
		// a baby to show.
		for (String[] b : new String[][] { { "4", "小月" }, { "5", "小雪" } }) {
			Row x = new Row();
			x.putAll(SERVER.store.one("babies", "id", "2"));
			x.put("id", b[0]);
			x.put("name", b[1]);
			SERVER.store.t("babies").add(x);
		}
		MainActivity main = home("13800000001");
		Row rain = SERVER.store.one("babies", "id", "1");
		assertEquals("小雨", text(main, R.id.tv_babyname_one));
		assertEquals(months(LocalDate.parse(rain.s("born_date"))) + "月龄", text(main, R.id.tv_babyage_one));
		View left = main.findViewById(R.id.user_small_iv_left), right = main.findViewById(R.id.user_small_iv_right);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());

		// The right image makes baby 4 current: the header name changes, the server's user row and
		// the app's stored baby id both become 4, and both side images still show.
		right.performClick();
		waitFor(() -> text(main, R.id.tv_babyname_one).equals("小月"));
		assertEquals("4", SERVER.store.one("users", "id", "1").s("current_baby_id"));
		assertEquals("4", AppShareDate.getBabys(main));
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
	}

	/** C3 on the home header: a switch that fails on the network ends its spinner, and the next tap switches. */
	@Test
	public void aFailedBabySwitchEndsItsSpinnerAndCanBeTriedAgain() {
		MainActivity main = home("13800000001"); // 小雨, and 小星 on the left
		View left = main.findViewById(R.id.user_small_iv_left);
		View progress = main.getHomeFragment().getView().findViewById(R.id.progress);
		// While SERVER.down is set the switch cannot succeed; the spinner turning GONE shows the
		// failure path ended it.
		SERVER.down = true;
		left.performClick();
		waitFor(() -> progress.getVisibility() == View.GONE);
		// Cleared before the second tap, which must now switch to 小星.
		SERVER.down = false;
		left.performClick();
		waitFor(() -> text(main, R.id.tv_babyname_one).equals("小星"));
	}

	/** C3: after the first-run tutorial an account without a baby gets ChoiceActivity: enter, or add a baby. */
	@Test
	public void choiceAfterTheTutorialOffersAddingABabyOrEntering() {
		MainActivity main = home("13800000002");
		ImageView tutorial = null;
		// The tutorial is an ImageView added straight to the window manager; the last such view in
		// the list is taken.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
			if (v instanceof ImageView) {
				tutorial = (ImageView) v;
			}
		}
		// Five taps, each followed by an idle, step through the tutorial. For an account without a
		// baby, ChoiceActivity is then started.
		for (int i = 0; i < 5; i++) {
			tutorial.performClick();
			waitFor(() -> true);
		}
		Intent choiceIntent = shadowOf(main).getNextStartedActivity();
		ChoiceActivity choice = build(ChoiceActivity.class, choiceIntent);
		// The expected title ends in a space, and the match is exact.
		assertEquals("苗苗管家 ", text(choice, R.id.action_bar_title));
		click(choice, R.id.btn_add_baby);
		assertEquals(AddBabyActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
		// Adding a baby leaves the choice screen open; entering finishes it.
		assertFalse(choice.isFinishing());
		click(choice, R.id.btn_into_page);
		assertTrue(choice.isFinishing());
	}

	/** C1's WriteVaccActivity: a date before the earliest or after today is refused; a given vaccine is unticked on confirm. */
	@Test
	public void writeVaccRefusesDatesOutOfRangeAndUnticksOnConfirm() {
		// Baby 3 starts with dose 1 marked given, so its list has both an open row and a given
		// row.
		Row given1 = new Row();
		given1.put("baby_id", "3");
		given1.put("dose_id", "1");
		given1.put("is_done", "1");
		SERVER.store.t("dose_state").add(given1);
		launch();
		AppTestSupport.login("13800000003");
		WriteVaccActivity vacc = build(WriteVaccActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WriteVaccActivity.class).putExtra("babyID", "3"));
		ListView vaccs = (ListView) vacc.findViewById(R.id.lv_vacc);
		waitFor(() -> vaccs.getAdapter() != null && vaccs.getAdapter().getCount() > 1);
		// Positions of the first open dose and the first given dose.
		int open = row(vaccs, "0"), given = row(vaccs, "1");
		HomeListAdd dose = (HomeListAdd) vaccs.getAdapter().getItem(open);
		LocalDate earliest = LocalDate.parse(dose.getEarliest_yimiao_time());

		vaccs.performItemClick(null, open, open);
		// A day before the earliest date is refused with a toast naming that date in ISO form.
		pickDate(earliest.minusDays(1));
		assertEquals("最早接种时间为" + earliest, ShadowToast.getTextOfLatestToast());
		vaccs.performItemClick(null, open, open);
		// Tomorrow is refused too.
		pickDate(LocalDate.now().plusDays(1));
		assertEquals("接种时间不能超过今天", ShadowToast.getTextOfLatestToast());
		// Neither refused pick wrote a dose_state row for the open dose.
		assertNull(SERVER.store.one("dose_state", "baby_id", "3", "dose_id", dose.getId()));

		// a given one: "是否取消接种" → 确定 takes it back
		String givenId = ((HomeListAdd) vaccs.getAdapter().getItem(given)).getId();
		vaccs.performItemClick(null, given, given);
		// A given dose asks for confirmation in a dialog; its button is found by label in the
		// dialog's view tree.
		button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		waitFor(() -> ((HomeListAdd) vaccs.getAdapter().getItem(given)).getIs_done().equals("0"));
		// Confirming sets is_done back to 0 on the existing server row rather than removing it.
		assertEquals("0", SERVER.store.one("dose_state", "baby_id", "3", "dose_id", givenId).s("is_done"));
	}

	// ---- helpers

	/** Position of the first vaccine row in the given state (is_done). */
	private static int row(ListView vaccs, String isDone) {
		// Stops one before the adapter's count, so the last item is never read as a vaccine; no
		// match fails the test.
		for (int i = 0; i < vaccs.getAdapter().getCount() - 1; i++) {
			if (((HomeListAdd) vaccs.getAdapter().getItem(i)).getIs_done().equals(isDone)) {
				return i;
			}
		}
		throw new AssertionError("no vaccine row with is_done " + isDone);
	}

	/** The button under the view that reads the given text, or null. */
	private static View button(View v, String label) {
		// Searches depth-first with children in order; the first Button whose text equals label is
		// returned.
		if (v instanceof Button && ((TextView) v).getText().toString().equals(label)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View b = button(((ViewGroup) v).getChildAt(i), label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** What the host does at the first launch: WelcomeActivity (init call, city databases) until it moves on. */
	private static void launch() {
		// Drives WelcomeActivity until it starts its next screen, then takes that intent off the
		// queue. Later getNextStartedActivity calls then see only what the test caused; the next
		// screen itself is never built.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		shadowOf(welcome).getNextStartedActivity();
	}

	/** Months of age as the app counts them (calendar months between the birth month and now). */
	private static int months(LocalDate born) {
		LocalDate now = LocalDate.now();
		// Counts month numbers, not days: born in March and checked in May of the next year gives
		// 12 + 5 - 3 = 14. Floored at 0 for a future birth date.
		return Math.max(0, now.getYear() * 12 + now.getMonthValue() - born.getYear() * 12 - born.getMonthValue());
	}

	/** Rows the list's adapter holds, less its header and footer rows. */
	private static int rows(ListView list) {
		// A null adapter counts as 0 rows, so a wait can begin before the first load.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A finger drags the list upwards and lets go. */
	private static void swipeUp(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Starts at 80% of the height and moves up 60 px every 20 ms, lifting after 300 px: a
		// quick upward fling from the middle column.
		float x = list.getWidth() / 2f, y = list.getHeight() * 0.8f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 300, 0));
	}

	/** Launches the app (WelcomeActivity: init, city databases), logs in and shows the home tab with its babies. */
	private static MainActivity home(String mobile) {
		launch();
		AppTestSupport.login(mobile);
		// Registered before MainActivity is built, so a bind during its setup finds the service.
		AppTestSupport.hostLocationService();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the baby list is handled: the current baby's name, or the name hidden when there is none
		waitFor(() -> {
			TextView name = (TextView) main.findViewById(R.id.tv_babyname_one);
			// The view may be absent early on; INVISIBLE counts as done for an account with no
			// baby.
			return name != null && (name.getText().length() > 0 || name.getVisibility() == View.INVISIBLE);
		});
		return main;
	}

	private static <T extends Activity> T build(Class<T> cls, Intent intent) {
		// Fails with a message when nothing was started, and when the intent names another class.
		assertNotNull("nothing started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Hands the callee's result to the caller, as the host does when the callee finishes. */
	private static void answer(Activity caller, Intent request, Activity callee) {
		// Code and data are whatever the callee set before finishing; one idle then lets the
		// caller finish handling the result.
		shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		waitFor(() -> true);
	}

	private static PopupWindow popup() {
		// The latest popup shown anywhere in the app, so call this right after the click that
		// opens it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Turns the shown wheel to the given row and presses its done button. */
	private static void pickWheel(int row) {
		// Both the sex popup and the relation popup are driven through the same wv_sex wheel and
		// btn_sure button.
		View content = popup().getContentView();
		((WheelView) content.findViewById(R.id.wv_sex)).setCurrentItem(row);
		content.findViewById(R.id.btn_sure).performClick();
	}

	/** Sets the shown date picker and presses its OK button. */
	private static void pickDate(LocalDate d) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// DatePickerDialog counts months from 0, so LocalDate's month value is lowered by one.
		dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		// The positive button runs the app's date listener; the idle after it runs anything the
		// listener posts.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
	}

	/** The shown row of the list whose tv_name reads the given text. */
	private static View rowOf(ListView list, String name) {
		// Only children currently laid out are searched, so an off-screen row reads as absent.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
			if (tv != null && tv.getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static void writePicture(File f) throws Exception {
		// Parent folders are made first, since the output path may point into folders that do not
		// exist yet.
		f.getParentFile().mkdirs();
		// A 64 by 64 red bitmap saved as JPEG at quality 90 gives the upload a real, decodable
		// file.
		Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
