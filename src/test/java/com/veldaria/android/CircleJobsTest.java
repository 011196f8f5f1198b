/*
 * Drives the circle features through their real screens against the stub SERVER. The tests cover
 * the circle tab with its forum list and self-advancing banner, one forum's post list, writing a
 * post with a camera photo, and the paged "my posts" and "my collects" lists with swipe-to-delete.
 * They also cover offline failures. Each test seeds or changes SERVER.store, acts through clicks
 * and synthetic touches, then checks both the widgets and the store. The static helpers below
 * (frame, swipe, scrollToEnd, clickRow, rowText, takePhoto) are also used by CirclePostJobsTest.
 * Because frame() draws the window, passing it in waitFor conditions lets scrolls and animations
 * move forward.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldaria.android.activies.MyCollectActivity;
import com.veldaria.android.activies.MyPostActivity;
import com.veldaria.android.activies.PostActivity;
import com.veldaria.android.activies.PostDetailActivity;
import com.veldaria.android.activies.SendPostActivity;
import com.veldaria.android.bean.CirleList;
import com.veldaria.android.fragments.CircleFragment;
import com.veldaria.stub.Row;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs G1 (circle tab, a forum, a new post) and G3 (my posts, my collects) through their screens. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

	@Before
	public void reset() {
		// Reset before every test because the tests below add rows to the store, and the counts
		// they check assume only the seeded data.
		SERVER.reset();
	}

	@Test
	public void circleTabAdvancesItsBannerOpensAForumAndPublishesAPostWithAPhoto() throws Exception {
		login("13800000001");
		AppTestSupport.hostLocationService();
		MainActivity main = start(MainActivity.class, null);
		// The tab click is only sent once the main container has a width, that is, once layout has
		// happened.
		waitFor(() -> main.findViewById(R.id.main_container).getWidth() > 0);
		click(main, R.id.btn_main_circle);
		waitFor(() -> frame(main) && main.findViewById(R.id.lv_cricle) != null
				&& ((ListView) main.findViewById(R.id.lv_cricle)).getAdapter() != null);
		ListView forums = (ListView) main.findViewById(R.id.lv_cricle);
		// The adapter holds one row more than the three forums, so the row at position 2 is the
		// forum titled 疫苗经验, whose id is 2.
		assertEquals(3 + 1, forums.getAdapter().getCount());
		assertEquals("疫苗经验", rowText(forums, 2, R.id.tv_title));
		assertEquals("发贴数:2", rowText(forums, 2, R.id.tv_post_num));
		Spanned count = (Spanned) ((TextView) forums.getAdapter().getView(2, null, forums).findViewById(R.id.tv_post_num)).getText();
		// The colour span must start right after the label, so only the number is coloured: for
		// "发贴数:2" the span starts at 4.
		assertEquals("发贴数:".length(), count.getSpanStart(count.getSpans(0, count.length(), ForegroundColorSpan.class)[0]));

		// the banner turns to the second advert by itself, and a tap on it opens that advert's post
		ViewPager banner = (ViewPager) main.findViewById(R.id.iv_vpager);
		waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
		// Item 1 alone is not enough, because the pager may still be scrolling; a scrollX of one
		// full width means the second page has settled in view.
		waitFor(() -> frame(main) && banner.getCurrentItem() == 1 && banner.getScrollX() == banner.getWidth());
		shownPage(banner).performClick();
		// Robolectric only records the intent for a started activity, so the intent is read back
		// here and each following screen is built from it by hand.
		Intent ad = shadowOf(main).getNextStartedActivity();
		assertEquals(PostDetailActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("2", ad.getStringExtra("postId"));

		clickRow(forums, 2);
		// The forum screen is built from the intent the row click produced, so it receives the
		// forum the list passed on.
		PostActivity forum = Robolectric.buildActivity(PostActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		ListView posts = (ListView) forum.findViewById(R.id.lv_post_nor);
		ViewGroup tops = (ViewGroup) forum.findViewById(R.id.lv_post_up);
		// The forum shows one ordinary post in the list and one post in the separate top area.
		waitFor(() -> posts.getAdapter().getCount() == 1 && tops.getChildCount() == 1);
		assertEquals("疫苗经验", text(forum, R.id.action_bar_title));
		assertEquals("五联和分开打怎么选？", rowText(posts, 0, R.id.tv_title));

		click(forum, R.id.action_bar_search);
		// The write screen is started for a result, and that request is replayed below so the
		// forum reacts as it would on return.
		IntentForResult write = shadowOf(forum).getNextStartedActivityForResult();
		SendPostActivity send = Robolectric.buildActivity(SendPostActivity.class, write.intent).setup().get();
		((TextView) send.findViewById(R.id.et_title)).setText("打完疫苗发烧了");
		((TextView) send.findViewById(R.id.et_content)).setText("低烧一天就退了，多喝水。");
		takePhoto(send, R.id.btn_add_image);
		assertEquals(View.VISIBLE, send.findViewById(R.id.iv_change_img).getVisibility());
		click(send, R.id.action_bar_search);
		waitFor(() -> send.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		Row post = SERVER.store.one("posts", "title", "打完疫苗发烧了");
		assertEquals("2", post.s("forum_id"));
		assertEquals("1", post.s("uid"));
		// The post's pics value is a key into the server's uploaded files, and a non-empty entry
		// shows the photo was really uploaded.
		assertTrue(SERVER.store.files.get(post.s("pics")).length > 0);

		// back in the forum, the new post is listed first
		shadowOf(forum).receiveResult(write.intent, Activity.RESULT_OK, null);
		// Only a RESULT_OK return makes the forum reload, and the newest post comes back first.
		waitFor(() -> posts.getAdapter().getCount() == 2);
		assertEquals("打完疫苗发烧了", rowText(posts, 0, R.id.tv_title));
	}

	/** G1: the banner's timer ends with the circle tab's view. */
	@Test
	public void circleTabBannerTimerEndsWithItsView() {
		login("13800000001");
		AppTestSupport.hostLocationService();
		// Timer threads from earlier tests may still be alive, so the test checks the change from
		// this baseline, not an absolute count.
		long before = bannerTimers();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> c.get().findViewById(R.id.main_container).getWidth() > 0);
		click(c.get(), R.id.btn_main_circle);
		waitFor(() -> frame(c.get()) && bannerTimers() == before + 1
				&& ((ViewPager) c.get().findViewById(R.id.iv_vpager)).getAdapter() != null);
		c.pause().stop().destroy();
		// Destroying the activity must end the banner's thread, so the count falls back to the
		// baseline.
		waitFor(() -> bannerTimers() == before);
	}

	@Test
	public void aPostWithoutATitleIsNotSent() {
		login("13800000001");
		SendPostActivity send = start(SendPostActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SendPostActivity.class).putExtra("Circle", "2"));
		// The post count is taken first so that the check below proves nothing was added, whatever
		// was seeded.
		int before = SERVER.store.t("posts").size();
		((TextView) send.findViewById(R.id.et_content)).setText("只有内容");
		click(send, R.id.action_bar_search);
		waitFor(() -> true);
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());
		assertEquals(before, SERVER.store.t("posts").size());
	}

	@Test
	public void aPostThatCannotBeSentSaysSoAndStays() {
		login("13800000001");
		SendPostActivity send = start(SendPostActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SendPostActivity.class).putExtra("Circle", "2"));
		// The network is cut only after the screen has started, so only the send fails.
		offline();
		((TextView) send.findViewById(R.id.et_title)).setText("打完疫苗发烧了");
		((TextView) send.findViewById(R.id.et_content)).setText("低烧一天就退了。");
		click(send, R.id.action_bar_search);
		waitFor(() -> "发送失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(send.isFinishing());
	}

	@Test
	public void aForumThatCannotBeReachedTakesItsSpinnerDown() {
		// Here the network is cut before the forum opens, so its first load fails, and the spinner
		// must still be hidden.
		offline();
		PostActivity forum = start(PostActivity.class, new Intent(RuntimeEnvironment.getApplication(), PostActivity.class)
				.putExtra("bean", new CirleList("2", "疫苗经验", "", "", "2", "1", "1", "", "")));
		waitFor(() -> forum.findViewById(R.id.progress).getVisibility() == View.GONE);
	}

	@Test
	public void myPostsPageAndASwipeDeletesOne() {
		// There are 2 seeded posts plus 12 added, so 14 in all: page 1 shows 10, newest first (id
		// 112), and scrolling to the end loads page 2 with the other 4.
		addPosts(12); // user 1 then has 14 posts
		login("13800000001");
		MyPostActivity a = start(MyPostActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lv_post);
		waitFor(() -> frame(a) && lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
		assertEquals("我的第12帖", rowText(lv, 0, R.id.tv_content));
		// The added posts are in forum 1, whose name 育儿交流 is shown as the row's forum.
		assertEquals("育儿交流", rowText(lv, 0, R.id.tv_about));
		scrollToEnd(a, lv);
		waitFor(() -> lv.getAdapter().getCount() == 14);
		assertEquals("第一次打疫苗的经验", rowText(lv, 13, R.id.tv_content));

		clickRow(lv, 13);
		// The last row is the oldest post, the seeded post with id 1.
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("postId"));
		swipeDelete(a, lv, 13);
		waitFor(() -> lv.getAdapter().getCount() == 13);
		assertNull(SERVER.store.one("posts", "id", "1"));
	}

	@Test
	public void myCollectsPageAndASwipeRemovesOne() {
		// These are 12 collects of posts 101..112 with growing create_time, so they sort before
		// the one seeded collect.
		addPosts(12);
		for (int i = 1; i <= 12; i++) {
			Row c = new Row();
			c.put("id", String.valueOf(1 + i));
			c.put("uid", "1");
			c.put("forum_post_id", String.valueOf(100 + i));
			c.put("create_time", String.valueOf(1800000000 + i));
			c.put("create_date", "2027-01-01");
			SERVER.store.t("collects").add(c); // user 1 then has 13 collects
		}
		login("13800000001");
		MyCollectActivity a = start(MyCollectActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lv_collect);
		waitFor(() -> frame(a) && lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
		assertEquals("我的第12帖", rowText(lv, 0, R.id.tv_content));
		scrollToEnd(a, lv);
		waitFor(() -> lv.getAdapter().getCount() == 13);
		// The last row is the seeded collect, which points to post 2.
		assertEquals("五联和分开打怎么选？", rowText(lv, 12, R.id.tv_content));
		// at the end, one more stop asks for page 3 (empty), and then no page is asked for
		scrollToEnd(a, lv);
		scrollToEnd(a, lv);
		// The first stop past the end asks for page 3, which is empty; the next stop must not ask
		// again, so the page counter p stays at 3.
		assertEquals(3, (int) ReflectionHelpers.getField(a, "p"));

		clickRow(lv, 12);
		assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("postId"));
		swipeDelete(a, lv, 12);
		waitFor(() -> lv.getAdapter().getCount() == 12);
		// Removing the row deletes only the collect of post 2, so 12 of user 1's collects remain
		// in the store.
		assertNull(SERVER.store.one("collects", "uid", "1", "forum_post_id", "2"));
		assertEquals(12, SERVER.store.where("collects", "uid", "1").size());
	}

	/** A page with a broken entry shows the rows before it, and they open their post. */
	@Test
	public void aPageWithABrokenEntryStillOpensItsRows() {
		// Each entry's create_time of 1 makes it the oldest, so it lands at the very end of its
		// list, after the good rows.
		Row post = new Row(), collect = new Row(); // the oldest of user 1's, each without most fields
		post.put("id", "150");
		post.put("uid", "1");
		post.put("create_time", "1");
		collect.put("id", "50");
		collect.put("uid", "1");
		collect.put("forum_post_id", "1");
		collect.put("create_time", "1");
		SERVER.store.t("posts").add(post);
		SERVER.store.t("collects").add(collect);
		login("13800000001");
		MyPostActivity posts = start(MyPostActivity.class, null);
		ListView pl = (ListView) posts.findViewById(R.id.lv_post);
		// Only the two good posts appear, and the list can still be tapped.
		waitFor(() -> pl.getAdapter() != null && pl.getAdapter().getCount() == 2);
		clickRow(pl, 0);
		assertNotNull(shadowOf(posts).getNextStartedActivity().getStringExtra("postId"));
		MyCollectActivity collects = start(MyCollectActivity.class, null);
		ListView cl = (ListView) collects.findViewById(R.id.lv_collect);
		// Only the one seeded collect appears, and it still opens post 2.
		waitFor(() -> cl.getAdapter() != null && cl.getAdapter().getCount() == 1);
		clickRow(cl, 0);
		assertEquals("2", shadowOf(collects).getNextStartedActivity().getStringExtra("postId"));
	}

	@Test
	public void aCollectRemovalThatCannotReachTheServerKeepsTheRow() {
		login("13800000001");
		MyCollectActivity a = start(MyCollectActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lv_collect);
		waitFor(() -> frame(a) && lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		offline();
		swipeDelete(a, lv, 0);
		settle();
		// The swipe's delete could not reach the server, so the row must still be in the list.
		assertEquals(1, lv.getAdapter().getCount());
	}

	/** Gives user 1 posts 我的第1帖..我的第n帖 (ids 101.., newer than the seeded ones) in forum 1. */
	static void addPosts(int n) {
		for (int i = 1; i <= n; i++) {
			Row p = new Row();
			// Fields starting with "is" get "0" and the others get an empty string: is_top and
			// is_excellent become "0", pics and thumb become "".
			for (String k : new String[] { "pics", "thumb", "is_top", "is_excellent" }) {
				p.put(k, k.startsWith("is") ? "0" : "");
			}
			p.put("id", String.valueOf(100 + i));
			p.put("forum_id", "1");
			p.put("uid", "1");
			p.put("title", "我的第" + i + "帖");
			p.put("content", "内容" + i);
			p.put("view_nums", "0");
			p.put("status", "1");
			// create_time is 1800000000 + i, so a larger i means a newer post, and 我的第n帖 sorts
			// first.
			p.put("create_time", String.valueOf(1800000000 + i));
			p.put("update_time", String.valueOf(1800000000 + i));
			p.put("create_date", "2027-01-01");
			p.put("create_time_string", "2027-01-01 10:00");
			SERVER.store.t("posts").add(p);
		}
	}

	/** Swipes the row left until its delete button shows, then taps the button. */
	static void swipeDelete(Activity a, ListView lv, int position) {
		// setSelection brings the row into view, so it has a child view that can be touched.
		lv.setSelection(position);
		waitFor(() -> frame(a));
		// List children are numbered from the first visible row, so the adapter position is turned
		// into a child index.
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		int y = row.getTop() + row.getHeight() / 2;
		// Dragging from 20 px inside the right edge to x = 20 is a leftward swipe across nearly
		// the whole row, at the row's vertical middle.
		swipe(lv, lv.getWidth() - 20, y, 20, y);
		waitFor(() -> frame(a));
		// A positive scrollX on the row's root shows the swipe opened it and revealed the delete
		// button, before the button is tapped.
		assertTrue(row.findViewById(R.id.root_view).getScrollX() > 0);
		row.findViewById(R.id.btn_detel).performClick();
	}

	/**
	 * Picks 拍照 in the screen's photo chooser and plays the camera app: writes a JPEG where the app asked and
	 * answers RESULT_OK.
	 */
	static void takePhoto(Activity a, int button) throws Exception {
		click(a, button);
		PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Row 2 of the chooser's list is the camera entry.
		clickRow((ListView) chooser.getContentView().findViewById(R.id.lv_pop), 2);
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The app chooses where the photo is written, so the file is put at the path of its
		// EXTRA_OUTPUT Uri.
		File out = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), "jpg", out);
		// Delivering RESULT_OK with no data intent matches a camera that wrote to EXTRA_OUTPUT, so
		// the app has to read the file itself.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor(() -> true);
	}

	/** What the host does on each frame: draws the window, which lets scrolls and flings move on. */
	/** Live banner timers of circle tabs. */
	static long bannerTimers() {
		// A timer counts as live while its thread is alive, and it is found by its type among all
		// the JVM's threads, which means TimeTak extends Thread.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof CircleFragment.TimeTak).count();
	}

	/**
	 * Draws the whole window into a bitmap and always returns true, so it can be joined with &&
	 * inside waitFor conditions.
	 */
	static boolean frame(Activity a) {
		View root = a.getWindow().getDecorView();
		// Both sizes are raised to at least 1, because createBitmap refuses a width or height of 0
		// before layout.
		root.draw(new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888)));
		return true;
	}

	/** Swipes the list up, slowly (no fling), until it has settled on its last row. */
	static void scrollToEnd(Activity a, ListView lv) {
		// The loop stops once the last row is visible, or after 30 swipes, so a list that never
		// reaches its end cannot spin forever.
		int i = 0;
		do {
			// Each swipe moves the finger from three quarters down the list to one quarter down,
			// half the list's height.
			swipe(lv, lv.getWidth() / 2, lv.getHeight() * 3 / 4, lv.getWidth() / 2, lv.getHeight() / 4);
			waitFor(() -> frame(a));
		} while (++i < 30 && lv.getLastVisiblePosition() < lv.getCount() - 1);
	}

	/** A finger moved from one point to another over two seconds, through ten steps. */
	static void swipe(View v, int x0, int y0, int x1, int y1) {
		// All events share one down time t, and their event times step forward from it.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// Positions are interpolated in floats: with x0 = 300 and x1 = 20, step 5 is at 300 +
			// (-280) * 5 / 10 = 160.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10f,
					y0 + (y1 - y0) * i / 10f, 0));
		}
		// The finger lifts 200 ms after the last move, at the end point, so velocity stays low and
		// no fling is started.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2200, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	static void clickRow(ListView lv, int position) {
		// A fresh row view is built from the adapter and the item's id is passed, so the click
		// works even for rows not on screen.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
	}

	static String rowText(ListView lv, int position, int id) {
		// The text is read from a freshly built row, so it reflects the adapter's data, not
		// whatever the visible child holds.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	/** The page the pager shows now: the child laid out where the pager has scrolled to. */
	static View shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The shown page is the child whose left edge matches the pager's current scroll
			// offset.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}
}
