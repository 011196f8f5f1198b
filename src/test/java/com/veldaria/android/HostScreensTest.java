/*
 * Opens screens that are reached only through manifest entries, building each intent with
 * fromManifest, which first checks that the manifest declares the screen. The calendar test sets
 * the framework clock to the real time so the screen opens on the current month. The image picker
 * reads its gallery from Gallery, registered as the MediaStore provider and filled with PNGs
 * written to a per-test temporary folder. The reminder screens get a VaccRemind bean as the
 * "Object" extra from remind. drawable and cell read the views the screens built.
 */
package com.veldaria.android;

import static com.veldaria.android.AppTestSupport.click;
import static com.veldaria.android.AppTestSupport.start;
import static com.veldaria.android.AppTestSupport.swipe;
import static com.veldaria.android.AppTestSupport.text;
import static com.veldaria.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldaria.android.AppTestSupport.Gallery;
import com.veldaria.android.activies.CalenterActivity;
import com.veldaria.android.activies.ChangeImageActivity;
import com.veldaria.android.activies.MyFamilyActivity;
import com.veldaria.android.activies.MyInvationActivity;
import com.veldaria.android.activies.SongDetailActivity;
import com.veldaria.android.activies.VaccRemindDetailActivity;
import com.veldaria.android.adapters.CalenterViewPagerAdapter;
import com.veldaria.android.bean.VaccRemind;
import com.veldaria.android.view.CalenterMonView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job J4: the screens nothing in the app starts, opened by the host from their manifest entries. */
@RunWith(RobolectricTestRunner.class)
public class HostScreensTest {

	/**
	 * JUnit deletes this folder and the PNGs written by image after each test.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void calendarOpensOnThisMonthAndSwipesToTheNext() {
		// a device's clock shows today; Robolectric's framework clock (behind Time.setToNow) starts in 1970
		SystemClock.setCurrentTimeMillis(new Date().getTime());
		// Started like the host would start it, with nothing but the manifest entry.
		CalenterActivity a = start(CalenterActivity.class, fromManifest(CalenterActivity.class));
		ViewPager pager = (ViewPager) a.findViewById(R.id.vPager_calenter);
		CalenterViewPagerAdapter months = (CalenterViewPagerAdapter) pager.getAdapter();
		Calendar now = Calendar.getInstance();
		// getDayPosition maps a year and a 1-based month to a page; Calendar months start at 0,
		// hence the +1.
		int here = months.getDayPosition(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
		assertEquals(here, pager.getCurrentItem());
		CalenterMonView month = months.getViewForPosition(here);
		assertEquals(now.get(Calendar.YEAR), month.getYear());
		assertEquals(now.get(Calendar.MONTH) + 1, month.getMonth());
		assertEquals(now.get(Calendar.DAY_OF_MONTH), month.getDay());
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(a, R.id.action_bar_title));

		// A swipe in direction −1 moves one page forward, to the next month.
		swipe(pager, -1);
		// Advancing the Calendar carries the year over, so in December the expected title shows
		// January of the next year.
		now.add(Calendar.MONTH, 1);
		assertEquals(here + 1, pager.getCurrentItem());
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(a, R.id.action_bar_title));
		assertEquals(now.get(Calendar.MONTH) + 1, months.getViewForPosition(here + 1).getMonth());
		click(a, R.id.action_bar_back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void changeImagePicksAtMostOneGalleryImageAndReturnsItsPath() throws Exception {
		String one = image("one.png"), two = image("two.png");
		// These two paths become the provider's gallery rows.
		Gallery.paths = new String[] { one, two };
		// Registers Gallery under MediaStore.AUTHORITY so the screen's media queries reach it.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		ChangeImageActivity a = start(ChangeImageActivity.class, fromManifest(ChangeImageActivity.class));
		GridView grid = (GridView) a.findViewById(R.id.change_image_gv);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(View.GONE, a.findViewById(R.id.change_progress_view).getVisibility());
		assertEquals(2, grid.getAdapter().getCount());

		// cell builds a new view each time, so the check mark shown reflects the adapter's
		// selection and not a reused view.
		cell(grid, 0).findViewById(R.id.item_image_view).performClick();
		assertEquals(View.VISIBLE, cell(grid, 0).findViewById(R.id.item_image_check).getVisibility());
		// A second pick while one is chosen is refused with a toast, and the limit is one image.
		cell(grid, 1).findViewById(R.id.item_image_view).performClick();
		assertEquals("不能超过1张图片", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, cell(grid, 1).findViewById(R.id.item_image_check).getVisibility());
		// Unchecking the first image frees the slot, so the second can now be picked.
		cell(grid, 0).findViewById(R.id.item_image_view).performClick();
		cell(grid, 1).findViewById(R.id.item_image_view).performClick();
		assertEquals(View.GONE, cell(grid, 0).findViewById(R.id.item_image_check).getVisibility());

		click(a, R.id.change_image_tv);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The result carries the path of the image that stayed chosen.
		assertEquals(two, shadowOf(a).getResultIntent().getStringExtra("path"));

		// Confirming with nothing chosen ends the screen with RESULT_CANCELED.
		ChangeImageActivity none = start(ChangeImageActivity.class, fromManifest(ChangeImageActivity.class));
		waitFor(() -> ((GridView) none.findViewById(R.id.change_image_gv)).getAdapter() != null);
		click(none, R.id.change_image_tv);
		assertTrue(none.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());
	}

	@Test
	public void familyInvitationAndSongScreensShowTheirPagesAndGoBack() {
		MyFamilyActivity family = start(MyFamilyActivity.class, fromManifest(MyFamilyActivity.class));
		assertEquals("我的家属", text(family, R.id.action_bar_title));
		assertEquals(View.GONE, family.findViewById(R.id.action_bar_search).getVisibility());
		click(family, R.id.action_bar_back);
		assertTrue(family.isFinishing());

		MyInvationActivity invitation = start(MyInvationActivity.class, fromManifest(MyInvationActivity.class));
		assertEquals("邀请好友", text(invitation, R.id.action_bar_title));
		assertEquals(View.GONE, invitation.findViewById(R.id.action_bar_search).getVisibility());
		click(invitation, R.id.action_bar_back);
		assertTrue(invitation.isFinishing());

		SongDetailActivity songs = start(SongDetailActivity.class, fromManifest(SongDetailActivity.class));
		ListView list = (ListView) songs.findViewById(R.id.lv_song);
		assertEquals(1, list.getHeaderViewsCount());
		// One header view plus seven rows.
		assertEquals(1 + 7, list.getAdapter().getCount());
		click(songs, R.id.btn_back);
		assertTrue(songs.isFinishing());
	}

	@Test
	public void vaccRemindDetailMarksADelayedReminderAndLeavesAnOtherAlone() {
		// An isDelay of "1" gives the selected circle and grey times.
		VaccRemindDetailActivity delayed = start(VaccRemindDetailActivity.class, remind("1"));
		assertEquals("ico_circle_blue_sel", drawable(delayed, R.id.iv_exam_read));
		int grey = delayed.getResources().getColor(R.color.huise);
		assertEquals(grey, ((TextView) delayed.findViewById(R.id.tv_exam_time)).getCurrentTextColor());
		assertEquals(grey, ((TextView) delayed.findViewById(R.id.tv_send_time)).getCurrentTextColor());
		assertEquals("请按时带宝宝接种疫苗。", text(delayed, R.id.tv_exam_content));
		click(delayed, R.id.action_bar_back);
		assertTrue(delayed.isFinishing());

		VaccRemindDetailActivity onTime = start(VaccRemindDetailActivity.class, remind("0"));
		assertEquals("ico_circle_blue_nor", drawable(onTime, R.id.iv_exam_read));
		// With isDelay "0" the time text keeps a colour other than grey.
		assertTrue(grey != ((TextView) onTime.findViewById(R.id.tv_exam_time)).getCurrentTextColor());
	}

	// ---------------------------------------------------------------------------------------------

	/** The intent the host builds for a screen, after checking the manifest declares it. */
	private static Intent fromManifest(Class<? extends Activity> screen) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// resolveActivity returns null for a screen the manifest does not declare.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
		return intent;
	}

	private static Intent remind(String isDelay) {
		// isDelay is passed ninth; the other values are fixed for both tests.
		VaccRemind bean = new VaccRemind("7", "1", "小雨该接种乙肝疫苗第2剂了", "2015-08-01", "2015-07-25 08:00:00", "星期六",
				"小雨", "", isDelay, "2015-07-25");
		return fromManifest(VaccRemindDetailActivity.class).putExtra("Object", bean);
	}

	private static String drawable(Activity a, int id) {
		ImageView iv = (ImageView) a.findViewById(id);
		// The shadow records which resource id created the drawable, and that id is turned into
		// its entry name.
		return a.getResources().getResourceEntryName(shadowOf(iv.getDrawable()).getCreatedFromResId());
	}

	private static View cell(GridView grid, int i) {
		// A fresh cell from the adapter, built with no view to reuse.
		return grid.getAdapter().getView(i, null, grid);
	}

	private String image(String name) throws Exception {
		File f = dir.newFile(name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A blank 40×40 image saved as PNG.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getAbsolutePath();
	}
}
