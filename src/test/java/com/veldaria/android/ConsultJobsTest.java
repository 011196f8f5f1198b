/*
 * Drives the consult screens (question list, ask, detail, my questions) under Robolectric against
 * the in-process stub SERVER, then checks both what the screens show and which rows and files the
 * server's store ends up with. Each test seeds questions with question(...), sets up the app with
 * login, city and pointAppAtServer, starts a screen, waits for its asynchronous load with waitFor,
 * and only then taps, types or swipes. The helpers rows, replies and loaded read the screens'
 * views and adapters. takePhoto stands in for the device camera by writing a JPEG where the app
 * asked and answering OK. drag and tapRow feed the lists synthetic touches and item clicks.
 */
package com.veldaria.android;

import static com.veldaria.android.AppTestSupport.SERVER;
import static com.veldaria.android.AppTestSupport.city;
import static com.veldaria.android.AppTestSupport.offline;
import static com.veldaria.android.AppTestSupport.question;
import static com.veldaria.android.AppTestSupport.click;
import static com.veldaria.android.AppTestSupport.login;
import static com.veldaria.android.AppTestSupport.pointAppAtServer;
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
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.veldaria.android.activies.ConsultActivity;
import com.veldaria.android.activies.ConsultDetailActivity;
import com.veldaria.android.activies.ImageActivity;
import com.veldaria.android.activies.LoginActivity;
import com.veldaria.android.activies.MyConsultActivity;
import com.veldaria.android.activies.SendConsultActivity;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.view.PullLoadListView;
import com.veldaria.stub.Row;

import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs F1–F4: questions to the vaccination points, asked, answered and deleted from their screens. Legacy graphics:
 * the native BitmapFactory.decodeFile the photo screens call needs java.io opened to Robolectric on JDK 17.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ConsultJobsTest {

	/**
	 * Runs before every test so that each one sees only the seed data plus its own additions;
	 * later counts such as the 11 questions left for uid "3" depend on this.
	 */
	@Before
	public void setUp() {
		// Clears whatever an earlier test added to or deleted from the store.
		SERVER.reset();
	}

	/** F1: my city's questions, newest first with relative times, a second page, a keyword search; asking needs login. */
	@Test
	public void consultListShowsMyCitysQuestionsPagedAndSearchedAndAskingNeedsLogin() throws Exception {
		// Ages are given in seconds before now: nine questions two days old, each one minute
		// apart, so 问题0 is the newest of the nine and lands third in the list.
		for (int i = 0; i < 9; i++)
			question(100 + i, "3", "570", "晋江问题" + i, 3600 * 24 * 2 + i * 60);
		// 30*60+5 seconds shows as "30分钟前", which makes this the newest question and the first
		// row.
		question(110, "3", "570", "接种后发烧怎么办", 30 * 60 + 5);
		// 5*3600+5 seconds shows as "5小时前" and takes the second row.
		question(111, "3", "570", "五联苗和单苗的区别", 5 * 3600 + 5);
		// With ten days this is the oldest of the twelve questions in city 570, so it falls
		// outside the first page of ten and only arrives with the second page.
		question(112, "3", "570", "早年的问题", 10 * 24 * 3600);
		// The stored create_time_string is kept because an old question's row shows this string
		// instead of a relative age (checked at 110).
		String old = SERVER.store.one("questions", "id", "112").s("create_time_string");
		pointAppAtServer();
		city("晋江市");
		AppTestSupport.hostLocationService();
		// The main screen is kept because a guest's request to ask is started for result from it,
		// and is read from its shadow at 119.
		MainActivity main = start(MainActivity.class, null);

		ConsultActivity consult = start(ConsultActivity.class, null);
		ListView lv = (ListView) consult.findViewById(R.id.lv_consult);
		// The first page holds ten of the twelve seeded questions.
		waitFor(() -> rows(lv).size() == 10);
		List<String> rows = rows(lv);
		assertEquals("接种后发烧怎么办 30分钟前", rows.get(0));
		assertEquals("五联苗和单苗的区别 5小时前", rows.get(1));
		assertEquals("晋江问题0 2天前", rows.get(2));
		// Only questions of the chosen city are listed; the seed's questions of another city must
		// not appear.
		assertFalse(String.join(",", rows).contains("石狮") || String.join(",", rows).contains("接种证丢了"));

		// A static handle on the list footer; clicking it asks the server for the next page.
		PullLoadListView.mEndRootView_public.performClick(); // "加载更多"
		// 10 + 2 = 12 rows once page two is appended.
		waitFor(() -> rows(lv).size() == 12);
		assertEquals("早年的问题 " + old, rows(lv).get(11));

		((EditText) consult.findViewById(R.id.et_consult)).setText("发烧");
		// Typing alone filters the list, with no button; only one seeded question contains the
		// keyword.
		waitFor(() -> rows(lv).size() == 1);
		assertEquals("接种后发烧怎么办 30分钟前", rows(lv).get(0));
		((EditText) consult.findViewById(R.id.et_consult)).setText("");
		// Clearing the keyword reloads from the first page, so the count goes back to 10 and not
		// 12.
		waitFor(() -> rows(lv).size() == 10);

		// The caller is not logged in, so asking sends them to the login screen.
		click(consult, R.id.btn_button);
		IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), ask.intent.getComponent().getClassName());
		// The login screen is started for result with request code 0.
		assertEquals(0, ask.requestCode);
	}

	/** F1: a keyword typed in quick steps, or with a space, lists each question it matches once. */
	@Test
	public void aKeywordTypedQuicklyOrWithASpaceListsEachMatchOnce() {
		// 600 seconds shows as "10分钟前".
		question(110, "3", "570", "接种后发烧怎么办", 600);
		question(111, "3", "570", "Hib 疫苗要打几针", 600);
		pointAppAtServer();
		city("晋江市");
		ConsultActivity consult = start(ConsultActivity.class, null);
		ListView lv = (ListView) consult.findViewById(R.id.lv_consult);
		waitFor(() -> lv.getAdapter() != null);
		EditText et = (EditText) consult.findViewById(R.id.et_consult);
		// Two searches are in flight at once: one for "发" and one for "发烧".
		et.setText("发");
		et.setText("发烧");
		// Once both replies have arrived, the list must hold the match once, whichever reply came
		// last.
		settle(); // both replies have come
		assertEquals(List.of("接种后发烧怎么办 10分钟前"), rows(lv));
		// A keyword containing a space must still match the question that contains it.
		et.setText("Hib 疫苗");
		waitFor(() -> rows(lv).equals(List.of("Hib 疫苗要打几针 10分钟前")));
	}

	/**
	 * F2: a question with text and a camera photo goes up (multipart) for my city; back on the list it shows first,
	 * waiting for an answer.
	 */
	@Test
	public void askingWithTextAndPhotoPostsTheQuestionAndTheListShowsIt() throws Exception {
		// The store records this account's questions with uid "1" (checked at 172).
		login("13800000001");
		city("晋江市");
		ConsultActivity consult = start(ConsultActivity.class, null);
		ListView lv = (ListView) consult.findViewById(R.id.lv_consult);
		waitFor(() -> lv.getAdapter() != null);
		// The seed has no questions in city 570, so the list starts empty.
		assertEquals(0, rows(lv).size());
		// Once logged in, asking starts SendConsultActivity for result from the consult screen
		// itself.
		click(consult, R.id.btn_button);
		IntentForResult ask = shadowOf(consult).getNextStartedActivityForResult();
		assertEquals(SendConsultActivity.class.getName(), ask.intent.getComponent().getClassName());

		SendConsultActivity send = start(SendConsultActivity.class, ask.intent);
		assertEquals("我要咨询", text(send, R.id.action_bar_title));
		((EditText) send.findViewById(R.id.et_content)).setText("宝宝接种后手臂红肿正常吗？");
		// The add-image button opens the photo pop-up; taking a photo closes it and shows
		// btn_exist.
		click(send, R.id.btn_add_img);
		assertTrue(send.mPopupWindow.isShowing());
		takePhoto(send, Color.RED);
		assertFalse(send.mPopupWindow.isShowing());
		assertEquals(View.VISIBLE, send.findViewById(R.id.btn_exist).getVisibility());
		// action_bar_search is the submit button on this screen.
		click(send, R.id.action_bar_search);
		// The screen finishes only after the server has accepted the question.
		waitFor(send::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		Row q = SERVER.store.one("questions", "content", "宝宝接种后手臂红肿正常吗？");
		assertEquals("1", q.s("uid"));
		assertEquals("570", q.s("city_code"));
		// The question's content is stored as its title as well.
		assertEquals(q.s("content"), q.s("title"));
		// pics holds the key of the uploaded file in store.files, and that file must be a JPEG.
		assertJpeg(SERVER.store.files.get(q.s("pics")));

		// Hands SendConsultActivity's result back to the list as if it had returned, which makes
		// the list reload.
		shadowOf(consult).receiveResult(ask.intent, shadowOf(send).getResultCode(), null);
		waitFor(() -> rows(lv).size() == 1);
		// A question just posted shows as "0分钟前".
		assertEquals("宝宝接种后手臂红肿正常吗？ 0分钟前", rows(lv).get(0));
		tapRow(lv, 1); // no answer yet: the detail shows the waiting hint
		// Starts the detail with the intent the row tap fired.
		ConsultDetailActivity detail = start(ConsultDetailActivity.class, shadowOf(consult).getNextStartedActivity());
		View top = detail.findViewById(R.id.container_one);
		// tv_content inside container_one exists only once the detail has been filled.
		waitFor(() -> top.findViewById(R.id.tv_content) != null); // the detail has come
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_isReply).getVisibility());
		assertTrue(replies(detail).isEmpty());
	}

	/**
	 * F3: the owner opens a question from the list: the question with its image (full screen in ImageActivity) and the
	 * point's answer; a text reply and a photo reply go up and the replies reload.
	 */
	@Test
	public void ownerReadsTheQuestionItsImageAndRepliesAndRepliesWithTextAndPhoto() throws Exception {
		// Gives seed question 1 an image; pics and thumb point at the same seeded upload.
		Row q1 = SERVER.store.one("questions", "id", "1");
		q1.put("pics", "/Uploads/seed/question1.png");
		q1.put("thumb", "/Uploads/seed/question1.png");
		// This account owns question 1, so the reply bar shows (215); the city has three
		// questions, with question 1 the oldest.
		login("13800000003");
		city("石狮市");
		ConsultActivity consult = start(ConsultActivity.class, null);
		ListView lv = (ListView) consult.findViewById(R.id.lv_consult);
		waitFor(() -> rows(lv).size() == 3);
		assertEquals("宝宝感冒了还能按时打疫苗吗？ 5天前", rows(lv).get(2));
		// List index 2 plus the header row at position 0 gives position 3.
		tapRow(lv, 3); // under the pull-down header
		Intent open = shadowOf(consult).getNextStartedActivity();
		assertEquals("1", open.getStringExtra("question_id"));

		ConsultDetailActivity detail = start(ConsultDetailActivity.class, open);
		waitFor(() -> replies(detail).size() == 1);
		View top = detail.findViewById(R.id.container_one);
		assertEquals("宝宝感冒了还能按时打疫苗吗？", text(detail, R.id.action_bar_title));
		// The question's text is shown with a "问: " prefix.
		assertEquals("问: 宝宝感冒了还能按时打疫苗吗？", ((TextView) top.findViewById(R.id.tv_content)).getText()
				.toString());
		assertEquals(q1.s("create_time_string"), ((TextView) top.findViewById(R.id.tv_time_top)).getText().toString());
		assertEquals("轻微感冒不发热可以接种；发热或症状较重时请暂缓，痊愈后补种。", replies(detail).get(0));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.buttom_edt_view).getVisibility());
		// The question already has an answer, so the waiting hint is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.tv_isReply).getVisibility());

		// Tapping the image opens ImageActivity with the raw pics path as "url".
		top.findViewById(R.id.iv_symptom).performClick();
		Intent big = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), big.getComponent().getClassName());
		assertEquals("/Uploads/seed/question1.png", big.getStringExtra("url"));
		ImageActivity image = start(ImageActivity.class, big);
		// The progress view is hidden once the image has loaded, and the ImageView then has a
		// drawable.
		waitFor(() -> image.findViewById(R.id.progress).getVisibility() == View.GONE);
		assertNotNull(((ImageView) image.findViewById(R.id.imv)).getDrawable());

		((EditText) detail.findViewById(R.id.et_send_content)).setText("谢谢，退烧后多久可以补种？");
		// The app's reply is stored with question_id 1 and type "2", as the lookup at 231 shows.
		click(detail, R.id.btn_send);
		waitFor(() -> replies(detail).size() == 2);
		assertEquals("谢谢，退烧后多久可以补种？", replies(detail).get(1));
		// The input is cleared after a successful send.
		assertEquals("", text(detail, R.id.et_send_content));
		Row reply = SERVER.store.one("question_replies", "question_id", "1", "type", "2");
		assertEquals("谢谢，退烧后多久可以补种？", reply.s("content"));

		click(detail, R.id.btn_photo);
		assertTrue(detail.mPopupWindow.isShowing());
		takePhoto(detail, Color.BLUE);
		// A photo reply is listed straight away, before its upload has finished.
		assertEquals(3, replies(detail).size()); // shown at once, before the upload ends
		// Waits for both the second type "2" row on the server and the row's image tag switching
		// to a full http address.
		waitFor(() -> SERVER.store.where("question_replies", "question_id", "1", "type", "2").size() == 2
				&& replies(detail).size() == 3 && replies(detail).get(2).startsWith("图 http"));
		Row photo = SERVER.store.where("question_replies", "question_id", "1", "type", "2").get(1);
		assertJpeg(SERVER.store.files.get(photo.s("pics")));
		// The tag is the API host followed by the stored thumb path.
		assertEquals("图 " + AppShareDate.getApiHost(detail) + photo.s("thumb"), replies(detail).get(2));
	}

	/** F3: a photo reply that cannot be sent is reported. */
	@Test
	public void aPhotoReplyThatCannotBeSentIsReported() throws Exception {
		login("13800000003");
		// Opens the detail directly with the extras the list would send.
		ConsultDetailActivity detail = start(ConsultDetailActivity.class, detail("1", "宝宝感冒了还能按时打疫苗吗？"));
		waitFor(() -> loaded(detail) && replies(detail).size() == 1);
		// Going offline after the load lets the first fetch succeed so that only the upload fails.
		offline();
		click(detail, R.id.btn_photo);
		takePhoto(detail, Color.BLUE);
		waitFor(() -> "发送失败！".equals(ShadowToast.getTextOfLatestToast()));
		// A failed upload leaves no reply row in the store.
		assertTrue(SERVER.store.where("question_replies", "question_id", "1", "type", "2").isEmpty());
	}

	/** F3 turned: the question part comes back before its data, and a tap on its image then does nothing. */
	@Test
	public void aRecreatedQuestionIgnoresATapOnItsImageBeforeItReloads() {
		login("13800000003");
		// A controller is used because recreate() is needed later.
		ActivityController<ConsultDetailActivity> c = Robolectric
				.buildActivity(ConsultDetailActivity.class, detail("1", "宝宝感冒了还能按时打疫苗吗？")).setup();
		waitFor(() -> replies(c.get()).size() == 1);
		// Recreating builds a new activity whose views exist before its data has been fetched
		// again.
		c.recreate();
		// Drops the starts made before recreation so that only the coming tap is checked.
		shadowOf(c.get()).clearNextStartedActivities();
		c.get().findViewById(R.id.iv_symptom).performClick();
		// Without data there is no image address, so the tap starts no screen.
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	/** The reply bar: the owner's unanswered question has it and the waiting hint, another's has none; a gone one closes. */
	@Test
	public void replyBarOnlyForTheOwnerAndAGoneQuestionClosesWithTheServersMessage() {
		login("13800000003");
		// Question 3 belongs to this account and has no answer, so both the reply bar and the
		// waiting hint show.
		ConsultDetailActivity mine = start(ConsultDetailActivity.class, detail("3", "接种证丢了怎么补办？"));
		waitFor(() -> loaded(mine));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.buttom_edt_view).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_isReply).getVisibility());

		// Question 2 belongs to another user and has one reply, so neither the bar nor the hint
		// shows.
		ConsultDetailActivity other = start(ConsultDetailActivity.class, detail("2", "五联疫苗需要提前预约吗？"));
		waitFor(() -> loaded(other) && replies(other).size() == 1);
		assertEquals(View.GONE, other.findViewById(R.id.buttom_edt_view).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.tv_isReply).getVisibility());

		// Id 99 is not in the store; the server's message appears in a dialog, the content is
		// hidden, and OK closes the screen.
		ConsultDetailActivity gone = start(ConsultDetailActivity.class, detail("99", "已删除的问题"));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("问题不存在或已删除", shadowOf(dialog).getMessage().toString());
		assertEquals(View.GONE, gone.findViewById(R.id.root_view).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(gone::isFinishing);
	}

	/** F4: my questions, a second page when scrolled to the end; a swipe shows the delete button, which deletes it. */
	@Test
	public void myConsultPagesMyQuestionsAndASwipeDeletesOne() {
		// Ten more questions for uid "3" in city 569, aged 30 to 39 hours; with the seed's two
		// this gives twelve, one more page than ten.
		for (int i = 0; i < 10; i++)
			question(200 + i, "3", "569", "我的问题" + i, 3600 * (30 + i));
		login("13800000003");
		MyConsultActivity my = start(MyConsultActivity.class, null);
		ListView lv = (ListView) my.findViewById(R.id.lv_consult);
		waitFor(() -> rows(lv).size() == 10);
		assertEquals("我的咨询", text(my, R.id.action_bar_title));
		// A seed question younger than 30 hours stays first.
		assertEquals("接种证丢了怎么补办？ 1天前", rows(lv).get(0));
		// Up to five upward drags until the last row is visible; reaching the end loads page two
		// without any footer click.
		for (int i = 0; i < 5 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
			drag(lv, lv.getWidth() / 2, lv.getHeight() * 9 / 10, lv.getWidth() / 2, lv.getHeight() / 10);
			// One idle second between drags lets the scroll settle before the next check.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		waitFor(() -> rows(lv).size() == 12);
		assertEquals("宝宝感冒了还能按时打疫苗吗？ 5天前", rows(lv).get(11));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After idling, the last laid-out row is the one that gets swiped.
		View row = lv.getChildAt(lv.getChildCount() - 1);
		String question = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
		int y = row.getTop() + row.getHeight() / 2;
		// A right-to-left drag across the row's middle slides it left to reveal btn_detel.
		drag(lv, lv.getWidth() - 10, y, 10, y);
		assertTrue(row.getScrollX() > 0);
		row.findViewById(R.id.btn_detel).performClick();
		waitFor(() -> rows(lv).size() == 11);
		assertFalse(String.join(",", rows(lv)).contains(question));
		assertNull(SERVER.store.one("questions", "content", question));
		// 12 − 1 = 11 questions remain for uid "3".
		assertEquals(11, SERVER.store.where("questions", "uid", "3").size());
	}

	/**
	 * Deleting while offline must leave both of this account's seeded questions listed.
	 */
	@Test
	public void myConsultDeleteThatCannotReachTheServerKeepsTheQuestion() {
		login("13800000003");
		MyConsultActivity my = start(MyConsultActivity.class, null);
		ListView lv = (ListView) my.findViewById(R.id.lv_consult);
		// Waits until a data row is laid out below the header views, because that row is clicked
		// directly.
		waitFor(() -> rows(lv).size() == 2 && lv.getChildCount() > lv.getHeaderViewsCount());
		offline();
		// The delete button is clicked without a swipe; the failing request is what matters here.
		lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.btn_detel).performClick();
		// Lets the failed request finish before counting.
		settle();
		assertEquals(2, rows(lv).size());
	}

	/** The checked mistake: an empty question is refused on the screen; a send that fails is not reported as sent. */
	@Test
	public void anEmptyQuestionIsRefusedAndAFailedSendIsNotReportedAsSent() throws Exception {
		login("13800000001");
		// The number of rows before the test, compared at the end.
		int questions = SERVER.store.t("questions").size();
		SendConsultActivity send = start(SendConsultActivity.class, null);
		// Submitting with empty content is refused on the screen with a toast, and the screen
		// stays open.
		click(send, R.id.action_bar_search);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(send.isFinishing());

		// the backend answers 503 (maintenance)
		HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		down.createContext("/", ex -> {
			byte[] b = "{\"flag\":0,\"msg\":\"系统维护中\"}".getBytes(StandardCharsets.UTF_8);
			// The fixed body length is sent as the content length.
			ex.sendResponseHeaders(503, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		down.start();
		try {
			// The app's base path "/veldaria" is appended; context "/" catches every path beneath
			// it.
			String host = "http://127.0.0.1:" + down.getAddress().getPort() + "/veldaria";
			// Points both API hosts at the failing server for this screen.
			AppShareDate.setAPI(send, host, host);
			((EditText) send.findViewById(R.id.et_content)).setText("宝宝可以同时接种两种疫苗吗？");
			click(send, R.id.action_bar_search);
			// Waits for either outcome so the wait ends either way; the assertions after it decide
			// which outcome happened.
			waitFor(() -> ShadowToast.showedToast("发送失败！") || send.isFinishing());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		} finally {
			// Stops the server even if a wait or click throws.
			down.stop(0);
		}
		assertFalse(ShadowToast.showedToast("发送成功"));
		assertFalse(send.isFinishing());
		// The request never reached the stub, so its question count is unchanged.
		assertEquals(questions, SERVER.store.t("questions").size());
	}

	/**
	 * The same "question_id" and "title" extras that a tap in the list sends (205).
	 */
	private static Intent detail(String id, String title) {
		return new Intent(RuntimeEnvironment.getApplication(), ConsultDetailActivity.class).putExtra("question_id", id)
				.putExtra("title", title);
	}

	/** The detail's replies have been fetched and shown. */
	private static boolean loaded(ConsultDetailActivity a) {
		// Null-checked because the progress view may not be inflated yet.
		View p = a.findViewById(R.id.progress_consult);
		return p != null && p.getVisibility() == View.GONE;
	}

	/** The reply rows: their text, or "图 " and the image's address. */
	private static List<String> replies(ConsultDetailActivity a) {
		List<String> out = new ArrayList<>();
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.view_one);
		// A missing reply container yields an empty list rather than an exception.
		for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			TextView t = (TextView) row.findViewById(R.id.tv_content);
			View iv = row.findViewById(R.id.iv_reply);
			// Image rows hide tv_content and carry the image's address as the tag of iv_reply.
			out.add(t.getVisibility() == View.VISIBLE ? t.getText().toString() : "图 " + iv.getTag());
		}
		return out;
	}

	/** The host's camera: chosen from the photo pop-up, it writes a photo where the app asked and answers OK. */
	private static void takePhoto(PhotoActivity a, int color) throws Exception {
		// Works for any PhotoActivity through its popView; entry 2 of the pop-up list is the
		// camera.
		ListView pop = (ListView) a.popView.findViewById(R.id.lv_pop);
		pop.performItemClick(pop.getAdapter().getView(2, null, pop), 2, 2); // "拍照"
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The app names the output file through EXTRA_OUTPUT; its path is where the photo is
		// written.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 640×480 image filled with one colour and saved as JPEG at quality 90.
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		// OK with an empty intent, because the photo has already been written to the file.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
	}

	private static void assertJpeg(byte[] b) {
		assertNotNull(b);
		// More than 100 bytes and the JPEG start marker 0xFF 0xD8.
		assertTrue(b.length > 100 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8);
	}

	private static void tapRow(ListView lv, int position) {
		// Positions count the header, and getChildAt is relative to the first visible position.
		lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, position);
	}

	/** A finger drawn across the view in small steps. */
	private static void drag(View v, float x0, float y0, float x1, float y1) {
		// Ten MOVE events 50 ms apart, then UP at +2000 ms; a drag from 0.9h to 0.1h moves 0.08h
		// per step.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10,
					y0 + (y1 - y0) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** A question row as the app shows it: content and time. */
	private static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		// Unwraps header and footer wrappers so only question rows are counted.
		if (a instanceof HeaderViewListAdapter)
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		if (a == null)
			return out;
		for (int i = 0; i < a.getCount(); i++) {
			// A fresh view for every item, so every loaded question is read and not just the ones
			// on screen.
			View row = a.getView(i, null, lv);
			out.add(((TextView) row.findViewById(R.id.tv_title)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_time)).getText());
		}
		return out;
	}
}
