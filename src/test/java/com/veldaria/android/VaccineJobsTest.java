/*
 * Drives MainActivity's home vaccine list and the VaccDetailActivity dose screen through their
 * widgets under Robolectric, then checks both the text on screen and the rows SERVER.store holds
 * afterwards. setUp resets SERVER before every test, and most tests begin with home(), which logs
 * in account 13800000003 and waits until the list and the date line are filled. Dates are entered
 * through pickDate, which works on the latest DatePickerDialog, so the click that opens a picker
 * must come just before it. Expected strings are built from LocalDate.now() with slash and week,
 * so they follow the day the test runs.
 */
package com.veldaria.android;

import static com.veldaria.android.AppTestSupport.SERVER;
import static com.veldaria.android.AppTestSupport.click;
import static com.veldaria.android.AppTestSupport.login;
import static com.veldaria.android.AppTestSupport.offline;
import static com.veldaria.android.AppTestSupport.settle;
import static com.veldaria.android.AppTestSupport.start;
import static com.veldaria.android.AppTestSupport.text;
import static com.veldaria.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldaria.android.activies.VaccBookBabyActivity;
import com.veldaria.android.activies.VaccDetailActivity;
import com.veldaria.stub.Row;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs D1 (home vaccine list) and D4 (dose detail), through their screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VaccineJobsTest {

	@Before
	public void setUp() {
		// homeListRefusesDatesOutOfRange asserts that baby 3 has no dose_state row and an empty
		// next_remind_date. That holds only if the writes made by other tests are undone here
		// first.
		SERVER.reset();
	}

	/** 乐乐 (account 3, born 200 days ago, nothing recorded): overdue doses, the next one at 8 months. */
	private MainActivity home() {
		login("13800000003");
		AppTestSupport.hostLocationService();
		MainActivity main = start(MainActivity.class, null);
		// The list and tv_date fill in after start returns, so the activity is handed back only
		// once the list has an adapter and the date line has text; asserting earlier would see an
		// empty screen.
		waitFor(() -> {
			ListView list = (ListView) main.findViewById(R.id.home_list);
			return list != null && list.getAdapter() != null && text(main, R.id.tv_date).length() > 0;
		});
		return main;
	}

	@Test
	public void homeListShowsTheNextDateAndMarksADoseGiven() {
		MainActivity main = home();
		// The next dose falls 8 months after a birth 200 days ago; 8 months span 242 to 245 days,
		// so next lies 42 to 45 days ahead.
		LocalDate today = LocalDate.now(), next = today.minusDays(200).plusMonths(8);
		// The overdue marker still ends the line even though next is in the future, because
		// earlier doses of this baby were never recorded.
		assertEquals(slash(next) + "  " + week(next) + "  已逾期", text(main, R.id.tv_date));
		// The day count is the plain difference in epoch days, 42 to 45 here.
		assertEquals("距离下一次接种还有" + (next.toEpochDay() - today.toEpochDay()) + "天", text(main, R.id.tv_next_day));
		assertEquals(main.getResources().getColor(R.color.huangse), ((TextView) main.findViewById(R.id.tv_date)).getCurrentTextColor());
		ListView list = (ListView) main.findViewById(R.id.home_list);
		// Collapsed, the list shows 2 dose rows; rows() leaves footer views out of the count.
		assertEquals(2, rows(list));
		assertEquals("乙肝疫苗(第1/3剂)", rowText(list, 0));
		// btn_home_more toggles between 20 rows with the collapse label and 2 rows, so the second
		// click restores the collapsed state that the rest of the test relies on.
		click(main, R.id.btn_home_more);
		assertEquals("收回 >", text(main, R.id.btn_home_more_tv));
		assertEquals(20, rows(list));
		click(main, R.id.btn_home_more);
		assertEquals(2, rows(list));

		// tick the first dose, given today
		rowView(list, 0).findViewById(R.id.item_home_iv_check).performClick();
		pickDate(today);
		// A dose ticked as given leaves the list, so row 0 becomes the next pending dose; the wait
		// covers the reload after the store write.
		waitFor(() -> rowText(list, 0).equals("卡介苗(第1/1剂)"));
		// is_done "1" marks a dose as given, and the picked day is stored in LocalDate's
		// yyyy-MM-dd form.
		Row state = SERVER.store.one("dose_state", "baby_id", "3", "dose_id", "1");
		assertEquals("1", state.s("is_done"));
		assertEquals(today.toString(), state.s("actural_yimiao_time"));

		// the next reminder moved to ten days from now
		LocalDate remind = today.plusDays(10);
		click(main, R.id.btn_update_time);
		pickDate(remind);
		// tv_next_day now counts to the chosen reminder, 10 days, instead of the next dose, while
		// tv_date keeps the overdue marker because older doses are still open.
		waitFor(() -> text(main, R.id.tv_next_day).equals("距离下一次接种还有10天"));
		assertEquals(slash(remind) + "  " + week(remind) + "  已逾期", text(main, R.id.tv_date));
		assertEquals(remind.toString(), SERVER.store.one("babies", "id", "3").s("next_remind_date"));

		click(main, R.id.books);
		// Robolectric records the started intent rather than launching the screen, so the check
		// reads the class name from that intent.
		assertEquals(VaccBookBabyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The dates the home list refuses: a dose given before its earliest date or after today, a reminder before today. */
	@Test
	public void homeListRefusesDatesOutOfRange() {
		MainActivity main = home();
		ListView list = (ListView) main.findViewById(R.id.home_list);
		LocalDate today = LocalDate.now();
		rowView(list, 0).findViewById(R.id.item_home_iv_check).performClick();
		// 201 days ago is one day before the birth date that home() sets up, which is earlier than
		// the first row's earliest date.
		pickDate(today.minusDays(201));
		// pickDate idles the main looper, so the refusal toast is already posted when it is read.
		assertEquals("不能超过最早可接种时间", ShadowToast.getTextOfLatestToast());
		rowView(list, 0).findViewById(R.id.item_home_iv_check).performClick();
		pickDate(today.plusDays(1));
		assertEquals("接种时间不能超过今天", ShadowToast.getTextOfLatestToast());
		click(main, R.id.btn_update_time);
		pickDate(today.minusDays(1));
		assertEquals("最早接种日期要今天以后", ShadowToast.getTextOfLatestToast());
		// Each refused date leaves no trace: no dose_state row, the reminder still empty, and the
		// same first row.
		assertNull(SERVER.store.one("dose_state", "baby_id", "3"));
		assertEquals("", SERVER.store.one("babies", "id", "3").s("next_remind_date"));
		assertEquals("乙肝疫苗(第1/3剂)", rowText(list, 0));
	}

	/** From the home list: a dose marked given, its date changed; back on home, result 700 reloads the list. */
	@Test
	public void doseDetailMarksGivenAndChangesTheDate() {
		MainActivity main = home();
		ListView list = (ListView) main.findViewById(R.id.home_list);
		// A click on row 0 makes MainActivity start the detail for a result with request code 0;
		// Robolectric only records that intent, so start() builds the detail screen from it.
		list.performItemClick(rowView(list, 0), 0, 0);
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(0, opened.requestCode);
		VaccDetailActivity detail = start(VaccDetailActivity.class, opened.intent);
		waitFor(() -> text(detail, R.id.tv_num).length() > 0);
		assertEquals("乙肝疫苗", text(detail, R.id.action_bar_title));
		assertEquals("剂次：1/3", text(detail, R.id.tv_num));
		// Before a dose is given, tv_tag_time shows the planned-time label; once it is given, it
		// switches to the change-time label, which is what the waits look for.
		assertEquals("计划接种时间", text(detail, R.id.tv_tag_time));

		LocalDate today = LocalDate.now(), yesterday = today.minusDays(1);
		click(detail, R.id.btn_vacc_is);
		pickDate(today);
		waitFor(() -> text(detail, R.id.tv_tag_time).equals("修改接种时间"));
		// The detail shows the date in yyyy-MM-dd form followed by three spaces and the weekday,
		// unlike the slashes and two spaces on home.
		assertEquals(today + "   " + week(today), text(detail, R.id.tv_time));
		click(detail, R.id.btn_chang_time);
		pickDate(yesterday);
		waitFor(() -> text(detail, R.id.tv_time).startsWith(yesterday.toString()));
		Row state = SERVER.store.one("dose_state", "baby_id", "3", "dose_id", "1");
		assertEquals("1", state.s("is_done"));
		assertEquals(yesterday.toString(), state.s("actural_yimiao_time"));

		// Back finishes the detail with result 700, but Robolectric does not pass results between
		// activities, so receiveResult hands it to main by hand, and main reloads its list.
		click(detail, R.id.action_bar_back);
		assertEquals(700, shadowOf(detail).getResultCode());
		shadowOf(main).receiveResult(opened.intent, 700, null);
		waitFor(() -> rowText(list, 0).equals("卡介苗(第1/1剂)"));
	}

	/** Back on home after the detail while the server can't be reached: the list keeps its doses. */
	@Test
	public void aHomeListReloadThatCannotReachTheServerKeepsTheList() {
		MainActivity main = home();
		ListView list = (ListView) main.findViewById(R.id.home_list);
		list.performItemClick(rowView(list, 0), 0, 0);
		Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
		// With the server unreachable, the reload that result 700 triggers fails; expanding
		// afterwards and finding all 20 rows shows that the failure left the old list in place.
		offline();
		shadowOf(main).receiveResult(detail, 700, null);
		settle();
		click(main, R.id.btn_home_more);
		int expanded = rows(list);
		click(main, R.id.btn_home_more);
		assertEquals(20, expanded);
	}

	/** An ignorable dose (Hib): dates after today or before its earliest date refused; given, not given, ignored, back into the plan. */
	@Test
	public void doseDetailMarksNotGivenIgnoresAndPlansAgain() {
		login("13800000003");
		// Dose 5 is opened directly with its id extra, without going through home.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), VaccDetailActivity.class).putExtra("id", "5");
		SERVER.down = true; // the detail fails to come: the vaccinated button does nothing
		// The screen started while the server is down is then dropped; a second one is started
		// once the server is back.
		click(start(VaccDetailActivity.class, open), R.id.btn_vacc_is);
		SERVER.down = false;
		VaccDetailActivity detail = start(VaccDetailActivity.class, open);
		waitFor(() -> text(detail, R.id.tv_num).length() > 0);
		assertEquals("二类疫苗", text(detail, R.id.tv_type));
		assertEquals("忽略不打", text(detail, R.id.tv_buttom));
		LocalDate today = LocalDate.now();
		click(detail, R.id.btn_vacc_is);
		pickDate(today.plusDays(1));
		assertEquals("接种时间不能超过今天", ShadowToast.getTextOfLatestToast());
		click(detail, R.id.btn_vacc_is);
		// Dose 5's earliest date is 2 months after birth, so one day earlier is refused, and the
		// toast names that earliest date in yyyy-MM-dd form.
		pickDate(today.minusDays(200).plusMonths(2).minusDays(1));
		assertEquals("最早接种时间为" + today.minusDays(200).plusMonths(2), ShadowToast.getTextOfLatestToast());
		assertNull(SERVER.store.one("dose_state", "baby_id", "3", "dose_id", "5"));

		click(detail, R.id.btn_vacc_is);
		pickDate(today);
		waitFor(() -> text(detail, R.id.tv_tag_time).equals("修改接种时间"));
		// Giving dose 5 also writes is_done "2" for dose 6, and marking 5 as not given resets both
		// rows to "0".
		assertEquals("2", SERVER.store.one("dose_state", "baby_id", "3", "dose_id", "6").s("is_done"));
		click(detail, R.id.btn_vacc_un);
		waitFor(() -> text(detail, R.id.tv_tag_time).equals("计划接种时间"));
		assertEquals("0", SERVER.store.one("dose_state", "baby_id", "3", "dose_id", "5").s("is_done"));
		assertEquals("0", SERVER.store.one("dose_state", "baby_id", "3", "dose_id", "6").s("is_done"));

		// rl_buttom toggles the ignore state: the first click stores is_done "3" and changes the
		// label, and the second click puts the dose back at "0".
		click(detail, R.id.rl_buttom);
		waitFor(() -> text(detail, R.id.tv_buttom).equals("加入计划"));
		assertEquals("3", SERVER.store.one("dose_state", "baby_id", "3", "dose_id", "5").s("is_done"));
		click(detail, R.id.rl_buttom);
		waitFor(() -> text(detail, R.id.tv_buttom).equals("忽略不打"));
		assertEquals("0", SERVER.store.one("dose_state", "baby_id", "3", "dose_id", "5").s("is_done"));
		// the time and vaccinated rows hidden while ignored show again
		assertEquals(View.VISIBLE, detail.findViewById(R.id.view_time).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.view_vacc).getVisibility());
	}

	private static int rows(ListView list) {
		// The adapter count includes any footer views, so subtracting them leaves only the dose
		// rows.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static android.view.View rowView(ListView list, int i) {
		// getChildAt indexes the laid-out child views rather than adapter positions, so the helper
		// waits until child i exists before returning it.
		waitFor(() -> list.getChildCount() > i);
		return list.getChildAt(i);
	}

	private static String rowText(ListView list, int i) {
		return ((TextView) rowView(list, i).findViewById(R.id.item_home_tv_content)).getText().toString();
	}

	/** Sets the date in the DatePickerDialog just opened and confirms it. */
	static void pickDate(LocalDate d) {
		// The cast and the isShowing check fail the test if the click before this call opened no
		// new picker and left an older, dismissed dialog as the latest one.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// DatePicker months start at 0 and LocalDate months at 1, so month 3 becomes 2.
		dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the confirm listener's follow-up work, such as toasts and posted store
		// calls, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String slash(LocalDate d) {
		// yyyy-MM-dd becomes yyyy/MM/dd, the form the home date line uses.
		return d.toString().replace("-", "/");
	}

	private static String week(LocalDate d) {
		// getDayOfWeek().getValue() runs from 1 for Monday to 7 for Sunday, so subtracting 1
		// indexes the seven characters and Sunday takes the last one.
		return "星期" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1);
	}
}
