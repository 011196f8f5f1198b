/*
 * Checks the vaccine book screens under Robolectric: the book of a logged-in baby with its age
 * tabs and dose ticking, the vaccine table, the generic book for users with no login or no baby,
 * and the list of added vaccines. The list helpers work by packed positions: row scrolls an
 * ExpandableListView until the wanted group or child is visible and returns that row view, and
 * child, childText, groupText and tap build on it. Ticking a dose goes through pickDate from
 * VaccineJobsTest and unticking through confirm, which clicks a labelled button in the latest
 * dialog. Each test resets SERVER, and the assertions read the dose_state and kinds rows from its
 * store.
 */
package com.veldaria.android;

import static com.veldaria.android.AppTestSupport.SERVER;
import static com.veldaria.android.AppTestSupport.click;
import static com.veldaria.android.AppTestSupport.login;
import static com.veldaria.android.AppTestSupport.start;
import static com.veldaria.android.AppTestSupport.text;
import static com.veldaria.android.AppTestSupport.waitFor;
import static com.veldaria.android.VaccineJobsTest.pickDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldaria.android.activies.VaccAddActivity;
import com.veldaria.android.activies.VaccAddDetailActivity;
import com.veldaria.android.activies.VaccBookBabyActivity;
import com.veldaria.android.activies.VaccBookNoBabyActivity;
import com.veldaria.android.activies.VaccBookNoLoginActivity;
import com.veldaria.android.activies.VaccDetailActivity;
import com.veldaria.android.activies.VaccDetailNoBabyActivity;
import com.veldaria.android.activies.VaccGetBabyFormActivity;
import com.veldaria.android.app.VeldaRiaApplication;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs D2 (the baby's vaccine book), D3 (the generic book) and D5 (added vaccines) through their screens. */
@RunWith(RobolectricTestRunner.class)
public class VaccineBookJobsTest {

	@Before
	public void setUp() {
		// Dose states ticked by one test would otherwise be seen by the others.
		SERVER.reset();
	}

	/** 乐乐 (account 3, born 200 days ago): the book by age, the tabs, tick a dose given today and untick it. */
	@Test
	public void babyBookShowsTabsAndTicksAndUnticksADose() {
		login("13800000003");
		VaccBookBabyActivity book = start(VaccBookBabyActivity.class, null);
		ExpandableListView elv = (ExpandableListView) book.findViewById(R.id.elv);
		// The whole schedule has 13 age groups; the test also waits for the header texts, which
		// are filled in after the list data arrives.
		waitFor(() -> groups(elv) == 13 && text(book, R.id.tv_baby_name).length() > 0
				&& text(book, R.id.tv_next_date).length() > 0);
		// The seeded baby of account 3 was born 200 days ago, and the next dose is expected 8
		// months after birth.
		LocalDate today = LocalDate.now(), born = today.minusDays(200), next = born.plusMonths(8);
		assertEquals("乐乐", text(book, R.id.tv_baby_name));
		assertEquals(months(born, today) + "月龄", text(book, R.id.tv_baby_born));
		assertEquals("距离下一次接种时间还有" + (next.toEpochDay() - today.toEpochDay()) + "天", text(book, R.id.tv_next_date));
		assertEquals("出生", groupText(elv, 0));
		assertEquals("1月龄", groupText(elv, 1));
		assertEquals("乙肝疫苗(第1/3剂)", childText(elv, 0, 0));

		// The btn_two tab shows 5 groups and the btn_one tab 12.
		click(book, R.id.btn_two);
		waitFor(() -> groups(elv) == 5);
		assertEquals("Hib疫苗(第1/3剂)", childText(elv, 0, 0));
		click(book, R.id.btn_one);
		waitFor(() -> groups(elv) == 12);
		click(book, R.id.btn_all);
		waitFor(() -> groups(elv) == 13);

		// Ticking a dose opens a date picker; once today is picked, the row shows that date and
		// the server marks the dose as done.
		child(elv, 0, 1).findViewById(R.id.option_box).performClick();
		pickDate(today);
		waitFor(() -> rowText(child(elv, 0, 1), R.id.tv_time).equals(today.toString()));
		assertEquals("1", SERVER.store.one("dose_state", "baby_id", "3", "dose_id", "2").s("is_done"));

		// A second tick on the same dose asks for confirmation, then the row falls back to the
		// birth date and the server sets is_done back to 0.
		child(elv, 0, 1).findViewById(R.id.option_box).performClick();
		confirm("确定");
		waitFor(() -> rowText(child(elv, 0, 1), R.id.tv_time).equals(born.toString()));
		assertEquals("0", SERVER.store.one("dose_state", "baby_id", "3", "dose_id", "2").s("is_done"));
	}

	/** The vaccine table (tool tab): ticking a dose reloads the table without repeating its groups; a dose opens its detail. */
	@Test
	public void vaccineTableTicksADoseAndOpensOne() {
		login("13800000003");
		VaccGetBabyFormActivity form = start(VaccGetBabyFormActivity.class, null);
		ExpandableListView elv = (ExpandableListView) form.findViewById(R.id.elv);
		waitFor(() -> groups(elv) == 13 && text(form, R.id.user_name_tv).length() > 0);
		assertEquals("疫苗表", text(form, R.id.txv_title));
		assertEquals("乐乐", text(form, R.id.user_name_tv));
		LocalDate today = LocalDate.now();
		child(elv, 1, 0).findViewById(R.id.option_box).performClick();
		pickDate(today);
		waitFor(() -> rowText(child(elv, 1, 0), R.id.tv_time).equals(today.toString()));
		// After the tick the table reloads, and it must still have 13 groups, not the old groups
		// plus the new ones.
		assertEquals(13, groups(elv));
		assertEquals(today.toString(), SERVER.store.one("dose_state", "baby_id", "3", "dose_id", "3").s("actural_yimiao_time"));

		tap(elv, 1, 0);
		Intent detail = shadowOf(form).getNextStartedActivity();
		assertEquals(VaccDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the dose id as the string extra id.
		assertEquals("3", detail.getStringExtra("id"));
	}

	/** Logged out: the generic book with its tabs, a dose's detail; with no baby: the generic book opens a dose too. */
	@Test
	public void genericBookShowsTheScheduleAndADoseDetail() {
		// Only pointAppAtServer is called, with no login, so the generic schedule is loaded.
		AppTestSupport.pointAppAtServer();
		VaccBookNoLoginActivity book = start(VaccBookNoLoginActivity.class, null);
		ExpandableListView elv = (ExpandableListView) book.findViewById(R.id.elv_vacc_book);
		waitFor(() -> groups(elv) == 13);
		assertEquals("乙肝疫苗", childText(elv, 0, 0));
		assertEquals("剂次:1/3", rowText(child(elv, 0, 0), R.id.tv_total));
		click(book, R.id.btn_two);
		waitFor(() -> groups(elv) == 5);
		assertEquals("Hib疫苗", childText(elv, 0, 0));
		// opened again: the book keeps the chosen tab, and that tab is the one marked
		VaccBookNoLoginActivity again = start(VaccBookNoLoginActivity.class, null);
		waitFor(() -> groups((ExpandableListView) again.findViewById(R.id.elv_vacc_book)) == 5);
		assertEquals(again.getColor(R.color.lvse4DCEC9), ((TextView) again.findViewById(R.id.btn_two)).getCurrentTextColor());
		assertEquals(again.getColor(R.color.baise), ((TextView) again.findViewById(R.id.btn_all)).getCurrentTextColor());
		// This tap is on the first instance's list, which still shows the btn_two tab, so its
		// first dose has id 5.
		tap(elv, 0, 0);
		Intent next = shadowOf(book).getNextStartedActivity();
		assertEquals("5", next.getStringExtra("id"));
		// Leaves the book on the full schedule again before the no-baby book is expected to show
		// 13 groups.
		click(book, R.id.btn_all);
		waitFor(() -> groups(elv) == 13);
		VaccDetailNoBabyActivity detail = start(VaccDetailNoBabyActivity.class, next);
		waitFor(() -> text(detail, R.id.tv_num).length() > 0);
		assertEquals("Hib疫苗", text(detail, R.id.action_bar_title));
		assertEquals("二类疫苗", text(detail, R.id.tv_type));
		assertEquals("剂次：1/3", text(detail, R.id.tv_num));
		// The immunity text is compared with the kinds row as seeded, not with a literal.
		assertEquals(SERVER.store.one("kinds", "unique_id", "Hib").s("detail_field_1"), text(detail, R.id.tv_immume));

		login("13800000002");
		VaccBookNoBabyActivity noBaby = start(VaccBookNoBabyActivity.class, null);
		ExpandableListView list = (ExpandableListView) noBaby.findViewById(R.id.elv_vacc_book);
		waitFor(() -> groups(list) == 13);
		assertEquals("卡介苗", childText(list, 0, 1));
		tap(list, 0, 1);
		next = shadowOf(noBaby).getNextStartedActivity();
		assertEquals(VaccDetailNoBabyActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));
	}

	/** The added (second-class) vaccines of the user's babies from the legacy ToolVAddList; a row opens its detail. */
	@Test
	public void addedVaccinesListAndOpenTheDetail() {
		login("13800000001");
		ActivityController<VaccAddActivity> c = Robolectric.buildActivity(VaccAddActivity.class).setup();
		VaccAddActivity add = c.get();
		ListView lv = (ListView) add.findViewById(R.id.lv_add_vacc);
		// More than two rows must be laid out, because row index 2 is read straight from the
		// list's child views.
		waitFor(() -> lv.getAdapter() != null && lv.getChildCount() > 2);
		assertEquals("添加疫苗", text(add, R.id.action_bar_title));
		assertEquals(18, lv.getAdapter().getCount());
		View rota = lv.getChildAt(2);
		// The baby of account 1 was born 89 days ago, and the dose shown is due two months after
		// birth.
		LocalDate today = LocalDate.now(), born = today.minusDays(89);
		assertEquals("轮状病毒疫苗(第1/1剂)", rowText(rota, R.id.tv_vacc_name));
		assertEquals("小雨 " + months(born, today) + "月龄", rowText(rota, R.id.tv_babyName_and_age));
		assertEquals(born.plusMonths(2).toString(), rowText(rota, R.id.tv_time));
		lv.performItemClick(rota, 2, 2);
		Intent next = shadowOf(add).getNextStartedActivity();
		assertEquals(VaccAddDetailActivity.class.getName(), next.getComponent().getClassName());
		// The detail screen started from this intent shows its title from the vaccine data.
		assertEquals("卡介苗", text(start(VaccAddDetailActivity.class, next), R.id.action_bar_title));
		// closed, the screen is no longer registered with the app
		c.destroy();
		// Destroying the activity removes its entry from the application's activity registry.
		assertNull(((VeldaRiaApplication) add.getApplication()).getActivity("VaccAddActivity"));
	}

	/**
	 * Counts calendar months and ignores the day, so the 31st of one month to the 1st of the next
	 * gives 1.
	 */
	static int months(LocalDate from, LocalDate to) {
		return to.getYear() * 12 + to.getMonthValue() - from.getYear() * 12 - from.getMonthValue();
	}

	static int groups(ExpandableListView elv) {
		// Returns -1 while no adapter is set, so waitFor keeps polling until the list exists.
		return elv.getExpandableListAdapter() == null ? -1 : elv.getExpandableListAdapter().getGroupCount();
	}

	/** The row of a group or child as shown in the list, scrolled into view (again after a reload resets the list). */
	static View row(ExpandableListView elv, long packed) {
		// A one-element array holds the result, because a lambda can only assign to an array
		// element, not to a local variable.
		View[] row = new View[1];
		waitFor(() -> {
			int flat = elv.getFlatListPosition(packed);
			// If the row is off screen, setSelection scrolls to it and the wait is retried on the
			// next round, after layout has put it in view.
			if (flat < elv.getFirstVisiblePosition() || flat > elv.getLastVisiblePosition()) {
				elv.setSelection(flat);
				return false;
			}
			row[0] = elv.getChildAt(flat - elv.getFirstVisiblePosition());
			return true;
		});
		return row[0];
	}

	static View child(ExpandableListView elv, int g, int c) {
		return row(elv, ExpandableListView.getPackedPositionForChild(g, c));
	}

	static String childText(ExpandableListView elv, int g, int c) {
		return rowText(child(elv, g, c), R.id.tv_vacc_name);
	}

	static String groupText(ExpandableListView elv, int g) {
		return rowText(row(elv, ExpandableListView.getPackedPositionForGroup(g)), R.id.tv_groub);
	}

	/** Taps a row as the user does: the list's item click (a child opens its detail). */
	static void tap(ExpandableListView elv, int g, int c) {
		// The flat position is taken before child may scroll the list, and the item id comes from
		// the list itself, as a real tap would pass it.
		int flat = elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
		View v = child(elv, g, c);
		elv.performItemClick(v, flat, elv.getItemIdAtPosition(flat));
	}

	static String rowText(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Clicks the button with this text in the dialog last shown. */
	static void confirm(String label) {
		Dialog d = ShadowDialog.getLatestDialog();
		clickText(d.getWindow().getDecorView(), label);
		// Idling after the click runs the work the button posted, such as the dialog's server
		// request.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Searches the view tree depth first and clicks the first TextView with exactly this text, and
	 * buttons count, since Button is a TextView; it returns false if none matches.
	 */
	private static boolean clickText(View v, String label) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(label))
			return v.performClick();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (clickText(((ViewGroup) v).getChildAt(i), label))
					return true;
		return false;
	}
}
