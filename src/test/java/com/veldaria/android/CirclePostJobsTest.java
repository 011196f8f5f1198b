/*
 * Exercises the post detail screen against the stub SERVER. It covers paging replies ten at a time
 * by scrolling or from the page picker, the owner-only filter, and the header counts. It also
 * covers liking, collecting, reporting, sharing, viewing the image and deleting as the author,
 * replying with a photo, quoting a floor, and the author answering a floor. Each test logs in as a
 * user if needed, opens the post with open(), acts, then checks the list, toasts or dialogs, and
 * the rows and messages written to SERVER.store. Row positions count the post itself as row 0, so
 * position n is reply floor n.
 */
package com.veldaria.android;

import static com.veldaria.android.AppTestSupport.SERVER;
import static com.veldaria.android.AppTestSupport.click;
import static com.veldaria.android.AppTestSupport.login;
import static com.veldaria.android.AppTestSupport.offline;
import static com.veldaria.android.AppTestSupport.start;
import static com.veldaria.android.AppTestSupport.text;
import static com.veldaria.android.AppTestSupport.waitFor;
import static com.veldaria.android.CircleJobsTest.clickRow;
import static com.veldaria.android.CircleJobsTest.frame;
import static com.veldaria.android.CircleJobsTest.rowText;
import static com.veldaria.android.CircleJobsTest.scrollToEnd;
import static com.veldaria.android.CircleJobsTest.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldaria.android.activies.ImageActivity;
import com.veldaria.android.activies.LoginActivity;
import com.veldaria.android.activies.PostDetailActivity;
import com.veldaria.stub.Row;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job G2: a post with its replies (PostDetailActivity) through its screen. */
@RunWith(RobolectricTestRunner.class)
public class CirclePostJobsTest {

	@Before
	public void reset() {
		// Every test here adds to or changes the seeded post and its replies, so the store has to
		// be reset first.
		SERVER.reset();
	}

	@Test
	public void aPostShowsItsRepliesTenAPageWithLoadMorePagePickerFirstLastAndOwnerFilter() {
		// Replies continue after the seeded floors; with 25 floors there are three pages of ten.
		addReplies("1", 25); // floors 1..25; the owner (user 1) wrote floors 2, 5, 10, 15, 20, 25
		SERVER.store.one("posts", "id", "1").put("is_excellent", "1");
		login("13800000001");
		PostDetailActivity a = open("1");
		ListView lv = (ListView) a.findViewById(R.id.lv_detail);
		assertEquals("第一次打疫苗的经验", text(a, R.id.tv_main_title));
		assertEquals("36", text(a, R.id.tv_see));
		// The shown count and the stored view_nums must agree, so opening the post is counted on
		// the server.
		assertEquals("36", SERVER.store.one("posts", "id", "1").s("view_nums"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_top).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_jing).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_jing_empty).getVisibility());
		// The body is checked by its first characters of HTML, and JavaScript must be off.
		WebView content = (WebView) a.findViewById(R.id.tv_main_content_empty); // a user's text: shown, no script run
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.startsWith("<p>宝宝满月打乙肝第二针"));
		assertFalse(content.getSettings().getJavaScriptEnabled());
		assertEquals("3", text(a, R.id.txv_countpage));
		assertEquals(10, replies(lv));

		scrollToEnd(a, lv);
		waitFor(() -> replies(lv) == 20);
		// After page 2 is added, row 20 is floor 20, because row 0 is the post.
		assertEquals("20楼", rowText(lv, 20, R.id.tv_num));

		click(a, R.id.lin_onclick_page);
		assertEquals(View.VISIBLE, a.findViewById(R.id.lin_page).getVisibility());
		ListView pages = (ListView) a.findViewById(R.id.lsv_number);
		assertEquals(3, pages.getAdapter().getCount());
		// Row 2 of the picker is page 3, and its 5 replies replace the list instead of being added
		// to it.
		clickRow(pages, 2);
		waitFor(() -> replies(lv) == 5);
		assertEquals("3", text(a, R.id.txv_uppage));
		// Row 1 is the first reply on the page, so page 3 starts at floor 21.
		assertEquals("21楼", rowText(lv, 1, R.id.tv_num));

		click(a, R.id.lin_onclick_page);
		// This item jumps to the first page, and the down item further on jumps to the last page.
		click(a, R.id.lin_up_page);
		waitFor(() -> replies(lv) == 10 && text(a, R.id.txv_uppage).equals("1"));
		assertEquals("1楼", rowText(lv, 1, R.id.tv_num));
		click(a, R.id.lin_onclick_page);
		click(a, R.id.lin_down_page);
		waitFor(() -> replies(lv) == 5 && text(a, R.id.txv_uppage).equals("3"));

		click(a, R.id.imv_all_floor);
		// The owner's floors are 2, 5, 10, 15, 20 and 25: six replies on one page.
		waitFor(() -> replies(lv) == 6);
		assertEquals("1", text(a, R.id.txv_countpage));
		assertEquals("小雨妈妈", rowText(lv, 1, R.id.tv_name));
		assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.imv_is_owner).getVisibility());
		click(a, R.id.imv_all_tz);
		waitFor(() -> replies(lv) == 10);
		assertEquals("3", text(a, R.id.txv_countpage));
	}

	/** A reused reply row whose writer has no avatar drops the previous writer's avatar. */
	@Test
	public void aReplyWithoutAnAvatarShowsNoneFromTheReusedRow() {
		SERVER.store.one("users", "id", "1").put("avatar", ""); // floor 2's writer
		login("13800000001");
		PostDetailActivity a = open("1");
		ListView lv = (ListView) a.findViewById(R.id.lv_detail);
		View r = row(lv, 1); // floor 1, 乐乐爸爸 with an avatar
		ImageView head = (ImageView) r.findViewById(R.id.iv_head);
		Drawable his = head.getDrawable();
		// Passing r as the convertView makes the adapter rebind the same row, as the ListView does
		// when it reuses a row.
		lv.getAdapter().getView(2, r, lv); // floor 2, 小雨妈妈 without one, in the same row
		assertNotSame(his, head.getDrawable());
	}

	@Test
	public void theAuthorLikesCollectsReportsSharesViewsTheImageAndDeletesAPost() {
		login("13800000001");
		PostDetailActivity a = open("1");
		assertEquals("1", text(a, R.id.tv_collect)); // the header's like count
		click(a, R.id.rel_btn_Praise);
		waitFor(() -> text(a, R.id.tv_collect).equals("2"));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertNotNull(SERVER.store.one("likes", "uid", "1", "post_id", "1"));
		// a second like is refused by the server, and the count stays
		click(a, R.id.rel_btn_Praise);
		waitFor(() -> "已经赞过".equals(ShadowToast.getTextOfLatestToast()));
		// The post already had one like, and the refused second like adds no row, so two remain.
		assertEquals(2, SERVER.store.where("likes", "post_id", "1").size());
		assertEquals("2", text(a, R.id.tv_collect));

		click(a, R.id.btn_collect);
		waitFor(() -> text(a, R.id.tv_iscollect).equals("已收藏"));
		// The collect result appears as an alert dialog's message, not as a toast.
		assertEquals("收藏成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNotNull(SERVER.store.one("collects", "uid", "1", "forum_post_id", "1"));
		click(a, R.id.btn_collect);
		waitFor(() -> text(a, R.id.tv_iscollect).equals("收藏"));
		assertNull(SERVER.store.one("collects", "uid", "1", "forum_post_id", "1"));

		click(a, R.id.btn_more);
		click(a, R.id.lin_tip);
		// The reason is picked by its visible text in the report dialog.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "垃圾广告");
		waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(SERVER.store.one("reports", "uid", "1", "post_id", "1", "reason", "垃圾广告"));

		click(a, R.id.btn_more);
		click(a, R.id.lin_share);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// The share goes through a chooser, and the real share intent is carried inside it as
		// EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("第一次打疫苗的经验", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(SERVER.base() + "/veldaria/share/post/1", share.getStringExtra("url"));

		click(a, R.id.iv_main_img);
		Intent viewer = shadowOf(a).getNextStartedActivity();
		// The viewer gets the image's path exactly as the server stores it.
		assertEquals("/Uploads/seed/post1.png", viewer.getStringExtra("url"));
		ImageActivity image = Robolectric.buildActivity(ImageActivity.class, viewer).setup().get();
		// An image opened from a post offers no delete button.
		assertEquals(View.GONE, image.findViewById(R.id.imv_del).getVisibility());

		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_delete).getVisibility());
		click(a, R.id.btn_delete);
		waitFor(() -> a.isFinishing());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(SERVER.store.one("posts", "id", "1"));
		// Deleting a post also removes all of its replies from the store.
		assertTrue(SERVER.store.where("post_replies", "forum_post_id", "1").isEmpty());
	}

	/** A like and a reply that cannot reach the server end their wait; the next reply is listed as a reply. */
	@Test
	public void aFailedLikeOrReplyLeavesTheNextReplyWorking() {
		// User 3 is not the author.
		login("13800000003");
		PostDetailActivity a = open("1");
		ListView lv = (ListView) a.findViewById(R.id.lv_detail);
		View progress = a.findViewById(R.id.progress);
		EditText et = (EditText) a.findViewById(R.id.et_send_content);
		offline();
		click(a, R.id.rel_btn_Praise);
		waitFor(() -> progress.getVisibility() == View.GONE);
		click(a, R.id.lin_buttom_reply);
		et.setText("我们也打了");
		click(a, R.id.btn_send);
		// Each offline request must still hide the spinner, or the next request would be sent
		// behind it.
		waitFor(() -> progress.getVisibility() == View.GONE);

		AppTestSupport.pointAppAtServer();
		click(a, R.id.lin_buttom_reply);
		et.setText("我们也打了");
		click(a, R.id.btn_send);
		waitFor(() -> replies(lv) == 3);
		// The failed like changed nothing, so the header still shows the one seeded like.
		assertEquals("1", text(a, R.id.tv_collect));
		assertFalse(a.isFinishing());
	}

	@Test
	public void aReaderRepliesWithAPhotoAndQuotesAFloorAfterLoggingIn() throws Exception {
		AppTestSupport.pointAppAtServer();
		PostDetailActivity anonymous = open("1");
		click(anonymous, R.id.lin_buttom_reply);
		IntentForResult toLogin = shadowOf(anonymous).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		// Replying without a login opens the login screen for a result, with request code 549.
		assertEquals(549, toLogin.requestCode);

		login("13800000003");
		PostDetailActivity a = open("1");
		ListView lv = (ListView) a.findViewById(R.id.lv_detail);
		assertEquals(View.GONE, a.findViewById(R.id.btn_delete).getVisibility());
		click(a, R.id.lin_buttom_reply);
		assertEquals(View.VISIBLE, a.findViewById(R.id.lin_lay_buttom).getVisibility());
		takePhoto(a, R.id.btn_photo);
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_result_photo).getVisibility());
		((EditText) a.findViewById(R.id.et_send_content)).setText("我们也打了，没发烧");
		click(a, R.id.btn_send);
		waitFor(() -> replies(lv) == 3);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		Row reply = SERVER.store.one("post_replies", "content", "我们也打了，没发烧");
		// The seeded post already has floors 1 and 2, so the new reply gets floor 3.
		assertEquals("3", reply.s("floor_index"));
		assertTrue(SERVER.store.files.get(reply.s("pics")).length > 0);
		assertEquals(View.VISIBLE, row(lv, 3).findViewById(R.id.imv_reply_photo).getVisibility());
		// The post's author, user 1, is sent a type 1 forum message naming the replier.
		assertNotNull(SERVER.store.one("messages", "uid", "1", "kind", "forum", "type", "1", "post_id", "1",
				"replyer_nickname", "乐乐爸爸"));

		// quoting the author's floor 2
		row(lv, 2).findViewById(R.id.imv_reply).performClick();
		EditText et = (EditText) a.findViewById(R.id.et_send_content);
		// Quoting sets only the hint, so the text typed next is the reply itself.
		assertEquals("回复2楼:小雨妈妈", et.getHint().toString());
		et.setText("好的，记住了");
		click(a, R.id.btn_send);
		waitFor(() -> replies(lv) == 4);
		// The new reply stores quote_id "2" to mark the quoted floor, and its row shows the quote
		// under 2楼.
		assertEquals("2", SERVER.store.one("post_replies", "content", "好的，记住了").s("quote_id"));
		View quoted = row(lv, 4);
		assertEquals(View.VISIBLE, quoted.findViewById(R.id.lin_reply_content).getVisibility());
		assertEquals("2楼", ((TextView) quoted.findViewById(R.id.tv_reply_num)).getText().toString());
		// A quote sends the author a type 2 message.
		assertNotNull(SERVER.store.one("messages", "uid", "1", "kind", "forum", "type", "2", "post_id", "1"));
	}

	@Test
	public void theAuthorAnswersAFloorFromItsRow() {
		login("13800000001");
		PostDetailActivity a = open("1");
		ListView lv = (ListView) a.findViewById(R.id.lv_detail);
		clickRow(lv, 1); // floor 1, by 乐乐爸爸
		click(a, R.id.lin_buttom_reply);
		EditText et = (EditText) a.findViewById(R.id.et_send_content);
		// Tapping a floor's row as author fills the field with "@name:", and append keeps that
		// prefix.
		assertEquals("@乐乐爸爸:", et.getText().toString());
		et.append("下周见");
		click(a, R.id.btn_send);
		waitFor(() -> replies(lv) == 3);
		// The answer is written twice: into floor 1's owner_reply, and as a new reply by user 1.
		assertEquals("@乐乐爸爸:下周见", SERVER.store.one("post_replies", "id", "1").s("owner_reply"));
		assertEquals("1", SERVER.store.one("post_replies", "content", "@乐乐爸爸:下周见").s("uid"));
		// The writer of floor 1, user 3, gets a type 2 message.
		assertNotNull(SERVER.store.one("messages", "uid", "3", "kind", "forum", "type", "2", "post_id", "1"));
	}

	static void clickText(View root, String text) {
		// The match is on the full text; after a click it stops going deeper in that branch, but
		// sibling views are still searched.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			root.performClick();
			return;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				clickText(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	static PostDetailActivity open(String postId) {
		PostDetailActivity a = start(PostDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("postId", postId));
		// A post counts as open once its list has an adapter and the spinner is gone.
		waitFor(() -> frame(a) && ((ListView) a.findViewById(R.id.lv_detail)).getAdapter() != null
				&& a.findViewById(R.id.progress).getVisibility() == View.GONE);
		return a;
	}

	/** Reply rows shown (the list's first row is the post). */
	static int replies(ListView lv) {
		// Before the list has an adapter this gives -1, so a wait for any count of zero or more
		// keeps waiting.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - 1;
	}

	static View row(ListView lv, int position) {
		// Builds a fresh row each time, so its views reflect the adapter's data at the moment of
		// the call.
		return lv.getAdapter().getView(position, null, lv);
	}

	/** Gives the post replies up to the given floor, by user 3 except every fifth floor, which is the owner's. */
	static void addReplies(String postId, int floors) {
		// Numbering continues after the post's existing replies, so calling this twice never makes
		// a floor twice.
		int from = SERVER.store.where("post_replies", "forum_post_id", postId).size() + 1;
		for (int f = from; f <= floors; f++) {
			Row r = new Row();
			r.put("id", String.valueOf(100 + f));
			r.put("forum_post_id", postId);
			// Floors that are multiples of five belong to user 1: f = 5 gives uid "1" and id
			// "105", while f = 6 gives uid "3".
			r.put("uid", f % 5 == 0 ? "1" : "3");
			r.put("content", "第" + f + "楼的回复");
			r.put("pics", "");
			r.put("thumb", "");
			r.put("floor_index", String.valueOf(f));
			r.put("quote_id", "0");
			r.put("status", "1");
			r.put("create_time", String.valueOf(1700000000 + f));
			r.put("update_time", String.valueOf(1700000000 + f));
			r.put("create_date", "2025-01-01");
			SERVER.store.t("post_replies").add(r);
		}
	}
}
