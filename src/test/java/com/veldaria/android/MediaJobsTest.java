/*
 * Robolectric tests, with native graphics so real bitmaps decode, for attaching a photo through
 * the chooser popup, the image viewer, share intents from several pages and push handling. The
 * camera, gallery and viewer run only in the test: it writes their files, registers a content
 * provider for the gallery, and passes results back through `receiveResult`. Shared state that
 * each test sets up: the stub `SERVER`, reset first; the external storage state; and
 * `Gallery.paths`, which must be set before the provider is registered.
 */
package com.veldaria.android;

import static com.veldaria.android.AppTestSupport.SERVER;
import static com.veldaria.android.AppTestSupport.shared;
import static com.veldaria.android.AppTestSupport.click;
import static com.veldaria.android.AppTestSupport.login;
import static com.veldaria.android.AppTestSupport.start;
import static com.veldaria.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.veldaria.android.AppTestSupport.Gallery;
import com.veldaria.android.activies.ImageActivity;
import com.veldaria.android.activies.KnowDetailNoticeActivity;
import com.veldaria.android.activies.KnowLeageDetailActivity;
import com.veldaria.android.activies.PostDetailActivity;
import com.veldaria.android.activies.VaccSerDetailActivity;
import com.veldaria.android.bean.KnowLeage;
import com.veldaria.stub.Row;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J1 (photo chooser, image viewer), J2 (share), J3 (push; its update check is in AccountSettingsJobsTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaJobsTest {

	@Before
	public void setUp() {
		SERVER.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's storage is there
	}

	@Test
	public void chooserTakesAPhotoOrPicksOneAndTheViewerDeletesIt() throws Exception {
		// This login raises the toast checked below.
		login("13800000001");
		PostDetailActivity post = start(PostDetailActivity.class,
				new Intent(app(), PostDetailActivity.class).putExtra("postId", "1"));
		// The reply bar and its photo button work only once the post has loaded.
		waitFor(() -> "第一次打疫苗的经验".equals(AppTestSupport.text(post, R.id.tv_main_title)));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast()); // and no "SDcard不存在"
		// Opens the reply area that holds `btn_photo`, which `choose` taps.
		click(post, R.id.lin_buttom_reply);

		// 拍照: the camera app writes its picture to EXTRA_OUTPUT
		Intent camera = choose(post, 2);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test plays the camera app: it writes a 300x400 JPEG at the path the activity asked
		// for.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(out.getPath()), 300, 400);
		// The result intent is null, so the activity must find the picture at the path it handed
		// out.
		shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
		assertFalse(post.mPopupWindow.isShowing());
		// Checks a portrait picture, which is 0.75 wide per unit of height.
		checkStoredAndShown(post, 300, 400);

		// 相册: the gallery answers with a MediaStore item whose DATA column is the file
		Intent gallery = choose(post, 3);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
		// The file goes in the cache directory, so the only way to find it is the provider's path
		// column.
		File picked = new File(app().getCacheDir(), "DCIM_0001.jpg");
		picture(picked, 400, 300);
		Gallery.paths = new String[] { picked.getPath() };
		// Registered under the media authority, so the activity's query for the returned content
		// URI reaches `Gallery`.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		shadowOf(post).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// This landscape pick replaces the earlier shot, and its stored path is kept to compare
		// with the viewer's extra.
		String stored = checkStoredAndShown(post, 400, 300);

		// the attached photo opens in the viewer, whose delete drops it
		click(post, R.id.btn_result_photo);
		// Robolectric records the viewer launch without running it, so the test starts the viewer
		// itself with the same intent.
		IntentForResult view = shadowOf(post).getNextStartedActivityForResult();
		assertEquals(963852, view.requestCode);
		ImageActivity image = start(ImageActivity.class, view.intent);
		assertEquals(stored, view.intent.getStringExtra("url"));
		// The delete button shows for this local photo; the viewer opened with `from` = 1 further
		// down hides it.
		assertEquals(View.VISIBLE, image.findViewById(R.id.imv_del).getVisibility());
		click(image, R.id.imv_del);
		assertTrue(image.isFinishing());
		// Passes the viewer's result back to the post, as the platform would after `finish`.
		shadowOf(post).receiveResult(view.intent, shadowOf(image).getResultCode(), shadowOf(image).getResultIntent());
		assertEquals(View.GONE, post.findViewById(R.id.btn_result_photo).getVisibility());
	}

	@Test
	public void aCancelledShotAttachesNothingAndWithoutStorageTheChooserSaysSo() {
		login("13800000001");
		PostDetailActivity post = start(PostDetailActivity.class,
				new Intent(app(), PostDetailActivity.class).putExtra("postId", "1"));
		waitFor(() -> "第一次打疫苗的经验".equals(AppTestSupport.text(post, R.id.tv_main_title)));
		click(post, R.id.lin_buttom_reply);
		// A cancelled camera result with no data.
		shadowOf(post).receiveResult(choose(post, 2), Activity.RESULT_CANCELED, null);
		assertFalse(post.mPopupWindow.isShowing());
		// Not visible covers both GONE and INVISIBLE.
		assertTrue(post.findViewById(R.id.btn_result_photo).getVisibility() != View.VISIBLE);

		// Storage is removed only after the attachment checks, so the message comes from the
		// viewer.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		start(ImageActivity.class, new Intent(app(), ImageActivity.class).putExtra("url", "/Uploads/seed/post1.png")
				.putExtra("from", 1));
		assertEquals("SDcard不存在，该功能无法使用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUnreadableShotOrAPickWithoutAFileAttachesNothing() throws Exception {
		login("13800000001");
		PostDetailActivity post = start(PostDetailActivity.class,
				new Intent(app(), PostDetailActivity.class).putExtra("postId", "1"));
		waitFor(() -> "第一次打疫苗的经验".equals(AppTestSupport.text(post, R.id.tv_main_title)));
		click(post, R.id.lin_buttom_reply);
		Intent camera = choose(post, 2);
		// Whatever file the camera leaves, the activity reads it from the path in EXTRA_OUTPUT.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The folder may not exist yet, so it is created first.
		shot.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(shot)) {
			out.write("not a picture".getBytes()); // the camera app failed half-way
		}
		shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
		// The provider answers with a null path, which gives the activity no file to read.
		Gallery.paths = new String[] { null }; // a gallery item with no local file
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		shadowOf(post).receiveResult(choose(post, 3), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// Even after these failed results the popup is closed and nothing is attached.
		assertFalse(post.mPopupWindow.isShowing());
		assertTrue(post.findViewById(R.id.btn_result_photo).getVisibility() != View.VISIBLE);
	}

	@Test
	public void viewerZoomsARemoteImageAndClosesOnATap() {
		// The URL is relative, so the app must point at the stub server before the image can load.
		AppTestSupport.pointAppAtServer();
		ImageActivity image = start(ImageActivity.class, new Intent(app(), ImageActivity.class)
				.putExtra("url", "/Uploads/seed/post1.png").putExtra("from", 1));
		assertEquals(View.GONE, image.findViewById(R.id.imv_del).getVisibility());
		// The progress bar hides once the image has loaded and been fitted.
		waitFor(() -> image.findViewById(R.id.progress).getVisibility() == View.GONE);
		ImageView imv = (ImageView) image.findViewById(R.id.imv);
		// The fitted zoom is the baseline for the double tap.
		float fitted = scale(imv);
		float x = imv.getWidth() / 2f, y = imv.getHeight() / 2f;
		// Two taps 120 ms apart count as a double tap.
		tap(imv, x, y, 0);
		tap(imv, x, y, 120); // double tap: zoom in twice the fitted size
		assertEquals(2 * fitted, scale(imv), 0.01);
		// A tap 1000 ms later is past the double-tap window, so it counts as a single tap; the
		// viewer closes after a delay, hence the poll.
		tap(imv, x, y, 1000);
		waitFor(() -> image.isFinishing()); // a single tap on the photo closes the viewer
	}

	@Test
	public void articleShareShowsTheChooserWithTheArticlesTitleTextLinkAndImage() {
		AppTestSupport.pointAppAtServer();
		Row a = SERVER.store.one("articles", "id", "2");
		String link = SERVER.base() + "/veldaria/share/article/2";
		// Builds the bean from the seeded row's columns in the order the constructor takes them,
		// with the share link passed in.
		KnowLeageDetailActivity page = start(KnowLeageDetailActivity.class, new Intent(app(), KnowLeageDetailActivity.class)
				.putExtra("KnowLeage", new KnowLeage("2", a.s("pics_full"), a.s("thumb"), a.s("pics"), a.s("title"),
						a.s("content"), link, a.s("cate_id"))));
		// Waits for the WebView to get its content, which means the page has loaded.
		waitFor(() -> shadowOf((WebView) page.findViewById(R.id.tv_content)).getLastLoadDataWithBaseURL() != null);

		// On this page the action bar's search button is the share button.
		click(page, R.id.action_bar_search);
		Intent send = shared(page);
		assertEquals(a.s("title"), send.getStringExtra("title"));
		// The text is the app's prefix joined to the article's content.
		assertEquals("苗苗管家-" + a.s("content"), send.getStringExtra("text"));
		assertEquals(link, send.getStringExtra("url"));
		assertEquals(link, send.getStringExtra("titleUrl"));
		// The image URL is the server base plus "/veldaria" plus the row's thumb path.
		assertEquals(SERVER.base() + "/veldaria" + a.s("thumb"), send.getStringExtra("imageUrl"));
		assertEquals("苗苗管家", send.getStringExtra("site"));
	}

	@Test
	public void noticeServiceNoticePostAndInviteSharesCarryWhatTheirPageHas() {
		login("13800000001");
		// a notice page showing an article: a text over 70 characters is cut to 60 and "...."
		KnowDetailNoticeActivity notice = start(KnowDetailNoticeActivity.class, new Intent(app(),
				KnowDetailNoticeActivity.class).putExtra("jummp_id", "1").putExtra("from", 1).putExtra("id", "2"));
		waitFor(() -> "接种疫苗前要做哪些准备".equals(AppTestSupport.text(notice, R.id.action_bar_title)));
		click(notice, R.id.action_bar_search);
		String rich = SERVER.store.one("articles", "id", "1").s("content_rich");
		// This precondition makes the cut apply: the text is the prefix, the first 60 characters
		// and "....".
		assertTrue(rich.length() > 70);
		Intent send = shared(notice);
		assertEquals("苗苗管家-" + rich.substring(0, 60) + "....", send.getStringExtra("text"));
		assertEquals(SERVER.base() + "/veldaria/share/article/1", send.getStringExtra("url"));

		// a vaccination service notice: its link is in the share (nothing to share while it failed to come)
		Intent open = new Intent(app(), VaccSerDetailActivity.class).putExtra("bean", "1");
		// Only the first instance sees the server down; the flag is cleared before the second one
		// starts.
		SERVER.down = true;
		click(start(VaccSerDetailActivity.class, open), R.id.action_bar_search);
		SERVER.down = false;
		VaccSerDetailActivity service = start(VaccSerDetailActivity.class, open);
		waitFor(() -> "2月起周六上午增设接种门诊".equals(AppTestSupport.text(service, R.id.action_bar_title)));
		click(service, R.id.action_bar_search);
		send = shared(service);
		assertEquals("2月起周六上午增设接种门诊", send.getStringExtra("title"));
		assertEquals(SERVER.base() + "/veldaria/share/notice/1", send.getStringExtra("url"));
		// The title link is the same as the share link.
		assertEquals(SERVER.base() + "/veldaria/share/notice/1", send.getStringExtra("titleUrl"));

		// a forum post: the app's slogan as text, from the ⋯ menu
		PostDetailActivity post = start(PostDetailActivity.class,
				new Intent(app(), PostDetailActivity.class).putExtra("postId", "1"));
		waitFor(() -> "第一次打疫苗的经验".equals(AppTestSupport.text(post, R.id.tv_main_title)));
		// Share sits in the more menu, so the menu is opened first.
		click(post, R.id.btn_more);
		click(post, R.id.lin_share);
		send = shared(post);
		assertEquals("苗苗管家专注于母婴健康管理平台", send.getStringExtra("text"));
		assertEquals(SERVER.base() + "/veldaria/share/post/1", send.getStringExtra("url"));
		// The image is the seeded post's picture, under the server base plus "/veldaria".
		assertEquals(SERVER.base() + "/veldaria/Uploads/seed/post1.png", send.getStringExtra("imageUrl"));

		// the My tab's invite shares MainActivity's share, which nothing fills
		AppTestSupport.hostLocationService();
		MainActivity main = start(MainActivity.class, null);
		click(main, R.id.btn_main_my);
		View screen = main.getWindow().getDecorView();
		// The canvas matches the decor view's size, so one draw covers the whole window.
		Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		waitFor(() -> { // the host draws frames, which run the pager's scroll to the tab
			screen.draw(frame);
			// The invite button can be found only after the My page has been laid out.
			return main.findViewById(R.id.btn_go_my_invation) != null;
		});
		click(main, R.id.btn_go_my_invation);
		shared(main);
	}

	@Test
	public void pushedMessagesReachTheAppsHandlers() throws Exception {
		PushAgent agent = PushAgent.getInstance(app());
		assertTrue(agent.isEnabled()); // the application switched push on at its start

		agent.deliver(message("custom", "{\"custom\":\"小雨明天接种百白破疫苗\"}"));
		// The toast is shown from a task posted to the main looper, so the looper runs before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("小雨明天接种百白破疫苗", ShadowToast.getTextOfLatestToast());

		agent.deliver(message("notification", "{\"title\":\"接种提醒\",\"text\":\"明天接种\",\"builder_id\":1}"));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification message is the first one posted.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(R.layout.notification_view, n.contentView.getLayoutId());
		assertEquals(R.drawable.headicon, n.getSmallIcon().getResId()); // the platform posts none without one
		// Inflates the custom RemoteViews into a throwaway parent so the test can read the title
		// and text it shows.
		View v = n.contentView.apply(app(), new FrameLayout(app()));
		assertEquals("接种提醒", ((TextView) v.findViewById(R.id.notification_title)).getText().toString());
		assertEquals("明天接种", ((TextView) v.findViewById(R.id.notification_text)).getText().toString());

		// Opening a notification with `go_custom` shows its custom text.
		agent.click(message("notification", "{\"after_open\":\"go_custom\",\"custom\":\"打开接种本\"}"));
		assertEquals("打开接种本", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers

	/** Opens the chooser of a PhotoActivity, taps row pos and returns what it started. */
	private static Intent choose(PhotoActivity a, int pos) {
		// Opens the popup; `choose` expects it to show.
		a.findViewById(R.id.btn_photo).performClick();
		PopupWindow pop = a.mPopupWindow;
		assertTrue(pop.isShowing());
		ListView lv = (ListView) pop.getContentView().findViewById(R.id.lv_pop);
		// Rows 0 and 1 are the title and cancel, and rows 2 and 3 start the camera and the
		// gallery.
		assertEquals(new String[] { "选择", "取消", "拍照", "相册" }[pos], lv.getAdapter().getItem(pos));
		// Clicks with no row view, using the position as the row id.
		lv.performItemClick(null, pos, pos);
		// Returns the intent the row started, so the caller can answer it.
		IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		return next.intent;
	}

	/**
	 * The chosen w x h photo was shrunk with its proportions kept until it fills half the width or a quarter of the
	 * height, stored, and is shown.
	 */
	private static String checkStoredAndShown(PostDetailActivity post, int w, int h) {
		File f = new File(post.mPhotoPath);
		// Stored photos go in `miao/photo` under external storage, whatever the source file's
		// folder was.
		assertEquals(new File(android.os.Environment.getExternalStorageDirectory(), "miao/photo"), f.getParentFile());
		Bitmap b = BitmapFactory.decodeFile(f.getPath());
		// Example: if `with` were 480 and `height` 800, the bounds are 240x200; a 300x400 photo
		// scales by min(0.8, 0.5) = 0.5 to 150x200, so its height fills the bound and its width
		// stays under.
		assertTrue(b.getWidth() == post.with / 2 && b.getHeight() <= post.height / 4
				|| b.getHeight() == post.height / 4 && b.getWidth() <= post.with / 2);
		// The 0.02 tolerance allows for rounding; 400x300 has a ratio of 1.333.
		assertEquals((float) w / h, (float) b.getWidth() / b.getHeight(), 0.02f);
		ImageView shown = (ImageView) post.findViewById(R.id.btn_result_photo);
		assertEquals(View.VISIBLE, shown.getVisibility());
		// The shown bitmap has the same width as the stored one.
		assertEquals(b.getWidth(), ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		return f.getPath();
	}

	private static void picture(File f, int w, int h) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// A solid colour gives the encoder real pixels, so the file decodes to the given size.
		new Canvas(b).drawColor(Color.rgb(200, 120, 40));
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private static float scale(ImageView v) {
		float[] m = new float[9];
		v.getImageMatrix().getValues(m);
		// With no rotation, the X scale entry is the zoom factor.
		return m[Matrix.MSCALE_X];
	}

	private static void tap(View v, float x, float y, long after) {
		// `after` shifts both events into the future, which spaces out taps from separate calls.
		long t = SystemClock.uptimeMillis() + after;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}


	private static UMessage message(String type, String body) throws Exception {
		// `body` goes in as raw JSON text, so callers must pass an object literal.
		return new UMessage(new JSONObject("{\"msg_id\":\"m1\",\"display_type\":\"" + type + "\",\"body\":" + body + "}"));
	}
}
