/*
 * Drives the question list's pull-to-refresh under Robolectric against the stub server. The test
 * seeds more questions than one page holds and starts ConsultActivity, which loads the first page.
 * It then seeds a newer question and sends a synthetic drag so that page 1 reloads with it at the
 * top. The helpers read the list's state: `pull` makes the gesture, `tip` finds the header's
 * prompt and `titles` gets the row titles.
 */
package com.veldaria.android;

import static com.veldaria.android.AppTestSupport.SERVER;
import static com.veldaria.android.AppTestSupport.pointAppAtServer;
import static com.veldaria.android.AppTestSupport.question;
import static com.veldaria.android.AppTestSupport.start;
import static com.veldaria.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldaria.android.activies.ConsultActivity;
import com.veldaria.android.view.PullLoadListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 4: the pull-down list as the question list uses it (its load-more and the letter bar are in the job tests). */
@RunWith(RobolectricTestRunner.class)
public class ListViewsTest {

	@Before
	public void setUp() throws Exception {
		// Clears rows left by earlier tests, so the page size and the newest-first order depend
		// only on what this test seeds.
		SERVER.reset();
		pointAppAtServer();
		AppTestSupport.city("石狮市");
	}

	/** A pull past the header's height refreshes page 1; once that is complete the header is reset and a second pull works. */
	@Test
	public void eachPullDownReloadsTheFirstPage() {
		// Twelve questions overfill a 10-row page, and their last arguments run from 3600 to
		// 43200, all larger than the 60 and 30 given to the two questions added later.
		for (int i = 0; i < 12; i++)
			question(200 + i, "3", "569", "问题" + i, 3600 * (i + 1));
		ConsultActivity a = start(ConsultActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lv_consult);
		// Polls until the first page arrives, so 10 of the 12 rows show.
		waitFor(() -> titles(lv).size() == 10);
		assertEquals(1, lv.getHeaderViewsCount());
		// A static field, so it holds the header of whichever pull list was built last; here that
		// is `lv`'s.
		View head = PullLoadListView.pub_mHeadRootView;

		question(300, "3", "569", "新问题", 60);
		pull(lv);
		// Checked right after the release, while the reload is still pending.
		assertEquals("正在刷新...", tip(head));
		waitFor(() -> titles(lv).get(0).equals("新问题"));
		// Thirteen questions now exist, but the count stays 10, so the refresh replaces page 1
		// instead of appending to it.
		assertEquals(10, titles(lv).size());
		assertEquals("下拉刷新", tip(head));

		question(301, "3", "569", "又一个问题", 30);
		pull(lv);
		waitFor(() -> titles(lv).get(0).equals("又一个问题"));
		// The second refresh reuses the header instead of adding one.
		assertEquals(1, lv.getHeaderViewsCount());
	}

	/** A finger from the top of the list down past twice the header's height. */
	private static void pull(ListView lv) {
		// All events share down time `t`, so the list sees one continuous gesture.
		long t = SystemClock.uptimeMillis();
		float x = lv.getWidth() / 2f;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		// Six steps of 60 px take the finger from y=5 to y=365, a 360 px drag.
		for (int i = 1; i <= 6; i++)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, x, 5 + 60 * i, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 365, 0));
	}

	/** The pull-down part's prompt, the header's first text. */
	private static String tip(View v) {
		// Follows first children down to the first TextView; every node on that path must be a
		// TextView or a ViewGroup.
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		return tip(((ViewGroup) v).getChildAt(0));
	}

	private static List<String> titles(ListView lv) {
		List<String> out = new ArrayList<>();
		// Before the first load there is no adapter yet, so `waitFor` can poll this early.
		if (lv.getAdapter() == null)
			return out;
		// The header sits in the wrapping adapter, so the unwrapped adapter's row 0 is the first
		// question.
		android.widget.ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			out.add(((TextView) rows.getView(i, null, lv).findViewById(R.id.tv_title)).getText().toString());
		return out;
	}
}
