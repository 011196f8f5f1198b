/*
 * Robolectric tests for the message centre, its three tabs and the reminder lists, all running
 * against the shared stub SERVER whose store is reset before every test. Each test logs a user in,
 * starts a screen, and polls with waitFor until the asynchronous loads have filled the views. It
 * then checks what is shown and also reads SERVER.store directly, for example the is_read flags
 * the loads leave behind. The helper as makes a second session act like another device, so a new
 * question, answer or reply exists before a screen opens. Setting SERVER.down makes loads fail, to
 * test that spinners and load-more footers recover.
 */
package com.veldaria.android;

import static com.veldaria.android.AppTestSupport.SERVER;
import static com.veldaria.android.AppTestSupport.next;
import static com.veldaria.android.AppTestSupport.click;
import static com.veldaria.android.AppTestSupport.login;
import static com.veldaria.android.AppTestSupport.start;
import static com.veldaria.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldaria.android.activies.ConsultDetailActivity;
import com.veldaria.android.activies.ExaminationNobabyDetail;
import com.veldaria.android.activies.ExaminationRemindActivity;
import com.veldaria.android.activies.KnowDetailNoticeActivity;
import com.veldaria.android.activies.MessageCenterActivity;
import com.veldaria.android.activies.OrganizationActivity;
import com.veldaria.android.activies.PostDetailActivity;
import com.veldaria.android.activies.RemindMiaoActivity;
import com.veldaria.android.activies.VaccBookBabyActivity;
import com.veldaria.android.activies.VaccRemindActivity;
import com.veldaria.android.bean.VaccRemind;
import com.veldaria.stub.ContentApi;
import com.veldaria.stub.Row;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** H1 (home unread dot, message centre and its tabs) and H2 (the four reminder lists). */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

	@Before
	public void setUp() {
		// The tests change the store (new questions, replies, edited titles, cleared sessions) and
		// switch the server down, so each one needs the seeded state back first.
		SERVER.reset();
	}

	@Test
	public void homeDotShowsUnreadMessagesAndHidesOnceTheyAreRead() {
		login("13800000002"); // no baby: only the three official and one institution message
		// Every test in this package that starts MainActivity or the site list calls this first.
		AppTestSupport.hostLocationService();
		MainActivity main = start(MainActivity.class, null);
		// view_remind is the home screen's unread indicator; it shows only after the unread count
		// has come back, so the test polls for it.
		waitFor(() -> visible(main, R.id.view_remind));

		click(main, R.id.btn_message);
		// The result request is kept so that the centre's result can be delivered back to main by
		// hand at the end; Robolectric records started activities but does not launch them.
		IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MessageCenterActivity.class.getName(), opened.intent.getComponent().getClassName());
		// The controller is kept so that the centre can be paused and resumed later, which makes
		// it fetch its counts again.
		ActivityController<MessageCenterActivity> c = Robolectric.buildActivity(MessageCenterActivity.class, opened.intent)
				.setup();
		MessageCenterActivity centre = c.get();
		// For this user only the official tab's dot and tag appear; the consult and circle dots
		// stay off, and of the reminder tags only the institution one shows.
		waitFor(() -> visible(centre, R.id.view_one) && visible(centre, R.id.tag_reminder_official));
		assertEquals(View.INVISIBLE, centre.findViewById(R.id.view_two).getVisibility());
		assertEquals(View.INVISIBLE, centre.findViewById(R.id.view_three).getVisibility());
		assertTrue(visible(centre, R.id.tag_reminder_institution));
		assertEquals(View.INVISIBLE, centre.findViewById(R.id.tag_reminder_yimiao).getVisibility());
		assertEquals(View.INVISIBLE, centre.findViewById(R.id.tag_reminder_exam).getVisibility());

		// reading the two lists marks their messages read
		click(centre, R.id.btn_veldaria);
		// The official list holds the three messages, and loading it is what marks them read on
		// the server.
		RemindMiaoActivity miao = next(centre, RemindMiaoActivity.class);
		waitFor(() -> rows(list(miao, R.id.lv_exam_remind)) == 3);
		click(centre, R.id.btn_organization);
		OrganizationActivity org = next(centre, OrganizationActivity.class);
		waitFor(() -> rows(list(org, R.id.lv_exam_remind)) == 1);
		// Once both lists have loaded, the store holds no unread message for uid 2, so loading a
		// list marks every message it returns.
		assertTrue(SERVER.store.where("messages", "uid", "2", "is_read", "0").isEmpty());

		// Resuming refetches the counts, and with nothing unread both the official dot and its tag
		// go away.
		c.pause().resume();
		waitFor(() -> !visible(centre, R.id.view_one) && !visible(centre, R.id.tag_reminder_official));
		assertEquals(View.INVISIBLE, centre.findViewById(R.id.tag_reminder_institution).getVisibility());

		click(centre, R.id.action_bar_back);
		// Back always ends with this result code, and main only refreshes its dot after it
		// receives the result.
		assertEquals(999999, shadowOf(centre).getResultCode());
		// Robolectric does not route results between activities, so the test passes the centre's
		// result code to main itself.
		shadowOf(main).receiveResult(opened.intent, 999999, null);
		waitFor(() -> !visible(main, R.id.view_remind));
	}

	@Test
	public void messageCentreRecreatedShowsOneReminderList() {
		login("13800000002");
		ActivityController<MessageCenterActivity> c = Robolectric.buildActivity(MessageCenterActivity.class).setup();
		waitFor(() -> visible(c.get(), R.id.tag_reminder_official));
		// After recreation the restored fragment must be the only one in the container; if another
		// were added on top, the child count below would be 2.
		c.recreate(); // e.g. turned: the host restores the shown fragment
		waitFor(() -> visible(c.get(), R.id.tag_reminder_official));
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.ly_container)).getChildCount());
	}

	@Test
	public void consultTabPagesTheRepliesToMyQuestionsAndOpensTheQuestion() throws Exception {
		login("13800000001");
		// Together with the one seeded answered question, this gives 11 replies: a first page of
		// 10 and one more row on load more.
		for (int i = 1; i <= 10; i++) { // ten more questions, each answered by the vaccination point
			// The question is posted under a second session of uid 1 and then answered directly in
			// the store, so each one produces an unread consult message.
			as("1", "Question/postquestion?content=" + URLEncoder.encode("问题" + i, StandardCharsets.UTF_8));
			ContentApi.answer(SERVER.store, SERVER.store.one("questions", "content", "问题" + i), "请按时接种。");
		}
		MessageCenterActivity centre = start(MessageCenterActivity.class, null);
		waitFor(() -> visible(centre, R.id.view_two));

		click(centre, R.id.fram_two);
		// The tab's list only exists once the tab has been clicked and its fragment built, so the
		// null check comes before the row count.
		waitFor(() -> centre.findViewById(R.id.lv_consult_message) != null
				&& rows(list(centre, R.id.lv_consult_message)) == 10);
		ListView lv = list(centre, R.id.lv_consult_message);
		// The selected tab's label switches to R.color.lvse.
		assertEquals(centre.getResources().getColor(R.color.lvse), ((TextView) centre.findViewById(R.id.tv_message_two))
				.getCurrentTextColor());
		// The newest reply comes first, so the last question posted in the loop heads the page.
		View first = row(lv, 0);
		assertEquals("石狮市疾病预防控制中心在您咨询的\"问题10\"中回复了您", text(first, R.id.tv_sendname));
		// The row is rebuilt from the loaded item, so the marker reflects the read state as it
		// arrived, before the load marked it on the server.
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_is_read).getVisibility());

		// The footer is the last adapter position; clicking it asks for the second page.
		footer(lv).performClick(); // 加载更多
		waitFor(() -> rows(lv) == 11);
		assertEquals("石狮市疾病预防控制中心在您咨询的\"五联疫苗需要提前预约吗？\"中回复了您", text(row(lv, 10), R.id.tv_sendname));
		// Both pages together have marked every consult message of uid 1 read.
		assertTrue(SERVER.store.where("messages", "uid", "1", "kind", "question", "is_read", "0").isEmpty());

		// The 11th row is the seeded question, and its id and title travel as extras to the detail
		// screen.
		row(lv, 10).performClick();
		Intent next = shadowOf(centre).getNextStartedActivity();
		assertEquals(ConsultDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("question_id"));
		assertEquals("五联疫苗需要提前预约吗？", next.getStringExtra("title"));
	}

	@Test
	public void circleTabPagesTheRepliesToMyPostsAndOpensThePost() throws Exception {
		login("13800000001");
		for (int i = 1; i <= 10; i++) // 乐乐爸爸 replies ten times to 小雨妈妈's post 4
			as("3", "Forum/reply_post?post_id=4&content=" + URLEncoder.encode("回复" + i, StandardCharsets.UTF_8));
		MessageCenterActivity centre = start(MessageCenterActivity.class, null);
		// The ten new replies leave an unread forum message, so the circle tab's dot is on before
		// the tab is opened.
		waitFor(() -> visible(centre, R.id.view_three));

		click(centre, R.id.fram_three);
		waitFor(() -> centre.findViewById(R.id.lv_circle_message) != null
				&& rows(list(centre, R.id.lv_circle_message)) == 10);
		ListView lv = list(centre, R.id.lv_circle_message);
		assertEquals("乐乐爸爸在帖子\"分享一下辅食添加顺序\"中回复了您", text(row(lv, 0), R.id.tv_sendname));
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.tv_is_read).getVisibility());

		footer(lv).performClick();
		waitFor(() -> rows(lv) == 11);
		// The oldest reply is the seeded one on post 1, and it only arrives with page two.
		assertEquals("乐乐爸爸在帖子\"第一次打疫苗的经验\"中回复了您", text(row(lv, 10), R.id.tv_sendname));
		assertTrue(SERVER.store.where("messages", "uid", "1", "kind", "forum", "is_read", "0").isEmpty());

		row(lv, 10).performClick();
		Intent next = shadowOf(centre).getNextStartedActivity();
		assertEquals(PostDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("postId"));
	}

	/** A first load, or a load more, that fails ends its spinner; load more then asks for the same page again. */
	@Test
	public void consultAndCircleTabsEndTheirSpinnersWhenALoadFails() throws Exception {
		login("13800000001");
		MessageCenterActivity off = start(MessageCenterActivity.class, null);
		waitFor(() -> visible(off, R.id.view_one));
		// The server goes down before either tab is first opened, so both first loads fail and
		// each tab must still hide its own progress view.
		SERVER.down = true;
		click(off, R.id.fram_two);
		waitFor(() -> spinnerGone(off, R.id.lv_consult_message));
		click(off, R.id.fram_three);
		waitFor(() -> spinnerGone(off, R.id.lv_circle_message));
		SERVER.down = false;

		for (int i = 1; i <= 10; i++)
			as("3", "Forum/reply_post?post_id=4&content=" + URLEncoder.encode("回复" + i, StandardCharsets.UTF_8));
		// A fresh centre, with the server back up, gets a full first page of 10, so the footer
		// offers more.
		MessageCenterActivity centre = start(MessageCenterActivity.class, null);
		click(centre, R.id.fram_three);
		waitFor(() -> centre.findViewById(R.id.lv_circle_message) != null
				&& rows(list(centre, R.id.lv_circle_message)) == 10);
		ListView lv = list(centre, R.id.lv_circle_message);
		SERVER.down = true;
		footer(lv).performClick();
		// A failed load-more puts the footer back to its idle label without adding rows.
		waitFor(() -> ((TextView) footer(lv)).getText().toString().equals("加载更多"));
		SERVER.down = false;
		// Reaching 11 rows shows that the retry asked for page two again and did not skip past it.
		footer(lv).performClick();
		waitFor(() -> rows(lv) == 11);
	}

	@Test
	public void openingMyQuestionOrPostReadsItsMessagesAndANewReplyBringsTheDotBack() throws Exception {
		login("13800000001");
		ActivityController<MessageCenterActivity> c = Robolectric.buildActivity(MessageCenterActivity.class).setup();
		MessageCenterActivity centre = c.get();
		// User 1 starts with unread messages in all three tabs and with due reminders.
		waitFor(() -> visible(centre, R.id.view_two) && visible(centre, R.id.tag_reminder_yimiao));
		assertTrue(visible(centre, R.id.view_one) && visible(centre, R.id.view_three));
		assertTrue(visible(centre, R.id.tag_reminder_exam)); // 小雨's 3-month doses and check-up are due

		// opened from elsewhere (my questions, the forum), not from the message lists
		ConsultDetailActivity question = start(ConsultDetailActivity.class, new Intent(centre, ConsultDetailActivity.class)
				.putExtra("question_id", "2").putExtra("title", "五联疫苗需要提前预约吗？"));
		waitFor(() -> question.findViewById(R.id.tv_content) != null);
		PostDetailActivity post = start(PostDetailActivity.class,
				new Intent(centre, PostDetailActivity.class).putExtra("postId", "1"));
		waitFor(() -> "第一次打疫苗的经验".equals(AppTestSupport.text(post, R.id.tv_main_title)));
		c.pause().resume();
		// After the refresh only the official tab keeps its dot, because no official message was
		// read.
		waitFor(() -> !visible(centre, R.id.view_two) && !visible(centre, R.id.view_three));
		assertTrue(visible(centre, R.id.view_one));

		// A new reply to post 1 from another user creates a fresh unread forum message, so the
		// next refresh turns dot three back on.
		as("3", "Forum/reply_post?post_id=1&content=" + URLEncoder.encode("同感", StandardCharsets.UTF_8));
		c.pause().resume();
		waitFor(() -> visible(centre, R.id.view_three));
	}

	@Test
	public void reminderListsShowTheBabysDueDatesAndMessagesAndOpenTheirScreens() {
		login("13800000001"); // 小雨, 89 days old: the 3-month doses and check-up are due within three days
		VaccRemindActivity vacc = start(VaccRemindActivity.class, null);
		// The baby has one vaccination reminder due.
		waitFor(() -> rows(list(vacc, R.id.lv_vacc_remind)) == 1);
		ListView lv = list(vacc, R.id.lv_vacc_remind);
		// The store's yimiao message for uid 1 is what the row must show.
		Row due = SERVER.store.one("messages", "uid", "1", "kind", "yimiao");
		View r = row(lv, 0);
		assertEquals("小雨", text(r, R.id.tv_baby_name));
		assertEquals(due.s("message"), text(r, R.id.tv_vacc_name));
		assertEquals(View.VISIBLE, r.findViewById(R.id.tv_is_read).getVisibility());
		// The row still shows the unread marker from the loaded data, while the store already
		// records the message read, because loading the list marks it.
		assertEquals("1", due.s("is_read"));
		// Position 1 is the first data row, since position 0 is the list's header.
		lv.performItemClick(r, 1, 0);
		assertEquals(VaccBookBabyActivity.class.getName(), nextScreen(vacc).getComponent().getClassName());

		ExaminationRemindActivity exam = start(ExaminationRemindActivity.class, null);
		waitFor(() -> rows(list(exam, R.id.lv_exam_remind)) == 1);
		ListView el = list(exam, R.id.lv_exam_remind);
		assertEquals("3月龄", text(row(el, 0), R.id.tv_baby_born));
		el.performItemClick(row(el, 0), 1, 0);
		Intent detail = nextScreen(exam);
		assertEquals(ExaminationNobabyDetail.class.getName(), detail.getComponent().getClassName());
		// The check-up reminder opens the generic check-up detail for exam id 2.
		assertEquals("2", detail.getStringExtra("examId"));

		RemindMiaoActivity miao = start(RemindMiaoActivity.class, null);
		waitFor(() -> rows(list(miao, R.id.lv_exam_remind)) == 3);
		ListView ml = list(miao, R.id.lv_exam_remind);
		// The three messages come in type order 3, 2, 1, which is why each of the rows below opens
		// something different or nothing.
		assertEquals("热帖：第一次打疫苗的经验", text(row(ml, 0), R.id.tv_miao_title));
		row(ml, 0).performClick(); // type 3: the post
		Intent post = nextScreen(miao);
		assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("1", post.getStringExtra("postId"));
		row(ml, 1).performClick(); // type 2: the article
		Intent article = nextScreen(miao);
		assertEquals(KnowDetailNoticeActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(1, article.getIntExtra("from", 0));
		assertEquals("1", article.getStringExtra("jummp_id"));
		// Leftover started intents are cleared so that the null check below proves the text-only
		// row starts nothing.
		shadowOf(miao).clearNextStartedActivities();
		row(ml, 2).performClick(); // type 1: text only
		assertNull(nextScreen(miao));

		OrganizationActivity org = start(OrganizationActivity.class, null);
		waitFor(() -> rows(list(org, R.id.lv_exam_remind)) == 1);
		row(list(org, R.id.lv_exam_remind), 0).performClick();
		// The started intent is launched by hand so that the notice screen can load its title from
		// the server.
		KnowDetailNoticeActivity notice = start(KnowDetailNoticeActivity.class, nextScreen(org));
		waitFor(() -> "2月起周六上午增设接种门诊".equals(AppTestSupport.text(notice, R.id.action_bar_title)));
	}

	/** H2: a pull reloads page 1, also before the first list came; a load-more refused (session expired) ends and keeps the rows. */
	@Test
	public void reminderListsReloadOnAPullAndEndARefusedLoadMore() {
		login("13800000002");
		SERVER.down = true; // the first list fails to come
		RemindMiaoActivity miao = start(RemindMiaoActivity.class, null);
		// With the server down the first load fails, but the list view itself still exists.
		ListView ml = list(miao, R.id.lv_exam_remind);
		SERVER.down = false;
		// A pull reloads page 1 even though no list has arrived yet.
		pull(ml);
		waitFor(() -> rows(ml) == 3);
		// The title is edited in the store, so only a real reload can show the new text.
		SERVER.store.one("messages", "uid", "2", "title", "热帖：第一次打疫苗的经验").put("title", "新提醒");
		pull(ml);
		waitFor(() -> text(row(ml, 0), R.id.tv_miao_title).equals("新提醒"));
		// The reload replaces page 1 instead of appending it, so the row count stays at 3.
		assertEquals(3, rows(ml));

		login("13800000001");
		VaccRemindActivity vacc = start(VaccRemindActivity.class, null);
		ListView vl = list(vacc, R.id.lv_vacc_remind);
		waitFor(() -> rows(vl) == 1);
		// With no sessions left, every further request is refused, including the one from the
		// still-open official list.
		SERVER.store.sessions.clear();
		footer(ml).performClick();
		footer(vl).performClick();
		waitFor(() -> text(footer(ml)).equals("加载更多") && text(footer(vl)).equals("加载更多"));
		assertEquals(3, rows(ml));
		assertEquals(1, rows(vl));
		// A refused load-more keeps the rows already shown, and the list is not swapped for its
		// empty view.
		assertTrue(visible(vacc, R.id.lv_vacc_remind) && !visible(vacc, R.id.empty_view));
	}

	/** A reused reminder row of a baby without an avatar drops the previous baby's avatar. */
	@Test
	public void aReminderOfABabyWithoutAnAvatarShowsNoneFromTheReusedRow() {
		Row twin = new Row(); // 小雨's twin, due on the same days
		// The copy keeps the same birth data as baby 1, so it gets the same due reminder; only the
		// id and the empty avatar differ.
		twin.putAll(SERVER.store.one("babies", "id", "1"));
		twin.put("id", "4");
		twin.put("avatar", "");
		SERVER.store.t("babies").add(twin);
		login("13800000001");
		VaccRemindActivity vacc = start(VaccRemindActivity.class, null);
		waitFor(() -> rows(list(vacc, R.id.lv_vacc_remind)) == 2);
		ListView lv = list(vacc, R.id.lv_vacc_remind);
		// with is the index of the row whose baby has an avatar: if the first item's avatar is
		// empty, with is 1, otherwise 0.
		int with = ((VaccRemind) lv.getItemAtPosition(lv.getHeaderViewsCount())).getBaby_avatar().isEmpty() ? 1 : 0;
		View r = row(lv, with);
		ImageView head = (ImageView) r.findViewById(R.id.iv_baby_head);
		Drawable hers = head.getDrawable();
		// The position header + 1 - with is the other row, for example header + 0 when with is 1;
		// it is rendered into the same row view r as a recycled view.
		lv.getAdapter().getView(lv.getHeaderViewsCount() + 1 - with, r, lv); // the twin's, in the same row
		// If the avatar-less baby kept the earlier baby's image, the drawable would be the same
		// object.
		assertNotSame(hers, head.getDrawable());
	}

	// ---- helpers

	/** A finger from the top of the list down past twice the pull-down header's height. */
	private static void pull(ListView lv) {
		// The gesture goes down at y 5, moves 60 px six times 30 ms apart down to 365, and lifts
		// there: 360 px in all.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		for (int i = 1; i <= 6; i++)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, 10, 5 + 60 * i, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 365, 0));
	}

	/** A call made by another device of user uid (its own session), as when someone replies. */
	private static void as(String uid, String action) throws Exception {
		// Adding the session makes the server accept the cookie as uid, separate from the session
		// the app itself holds.
		SERVER.store.sessions.put("other" + uid, uid);
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER.base() + "/veldaria/index.php/Api/" + action)
				.openConnection();
		c.setRequestProperty("Cookie", "PHPSESSID=other" + uid);
		String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The reply text serves as the failure message, so a refused call shows what the server
		// returned.
		assertTrue(reply, reply.contains("\"flag\":1"));
	}


	private static Intent nextScreen(Activity a) {
		// This returns null when nothing was started, which the text-only reminder row relies on.
		return shadowOf(a).getNextStartedActivity();
	}

	private static boolean visible(Activity a, int id) {
		View v = a.findViewById(id);
		// The check is null-safe because a tab's views do not exist until its fragment has been
		// built.
		return v != null && v.getVisibility() == View.VISIBLE;
	}

	/** The list's tab is built and its progress view hidden. */
	private static boolean spinnerGone(Activity a, int list) {
		View lv = a.findViewById(list);
		// The progress view is looked up in the list's parent, that is, inside the tab's own
		// layout.
		return lv != null && ((View) lv.getParent()).findViewById(R.id.progress).getVisibility() == View.GONE;
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Data rows of a list with header and footer rows. */
	private static int rows(ListView lv) {
		// An unset adapter counts as 0 so that waitFor can poll before the list has arrived; for
		// example, 12 items minus 1 header and 1 footer gives 10 data rows.
		return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static View row(ListView lv, int i) {
		// A fresh view is built with no recycled view, so it reflects the item's current data, and
		// clicks on it reach the listeners the adapter sets.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	private static View footer(ListView lv) {
		// The list is assumed to end with its load-more footer at the last adapter position.
		return lv.getAdapter().getView(lv.getCount() - 1, null, lv);
	}

	private static String text(View row, int id) {
		return text(row.findViewById(id));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
