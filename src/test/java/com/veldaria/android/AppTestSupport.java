/*
 * Test support that runs one in-process backend per JVM and points the app's stored API host at
 * it, or at a dead port for offline cases. Tests seed rows through SERVER.store and drive screens
 * by building activities with Robolectric, clicking views and dispatching touch events. They then
 * block in waitFor, which idles the paused main looper in 100 ms steps so queued callbacks and
 * replies run. Order matters: pointAppAtServer or city must run before a screen reads those
 * settings. Gallery stands in for the MediaStore provider and is fed by its static paths array.
 */
package com.veldaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldaria.android.activies.LoginActivity;
import com.veldaria.android.service.LocationService;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.stub.BackendServer;
import com.veldaria.stub.Row;

import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Shared by the tests: one backend stand-in per JVM, the app pointed at it, and waiting on the main looper. */
public final class AppTestSupport {

	/** On the port of the setting veldaria.host, which the build sets before the app's classes load. */
	public static final BackendServer SERVER = BackendServer.start(URI.create(System.getProperty("veldaria.host")).getPort());

	/**
	 * No instances. Everything is static, and SERVER is shared by every test in the JVM, so tests
	 * reset its store in their setup instead of starting their own.
	 */
	private AppTestSupport() {
	}

	/** What WelcomeActivity stores from Public/init, for tests that start a later screen directly. */
	public static void pointAppAtServer() {
		// Both settings passed to setAPI get the same value: the server's base plus the /veldaria
		// path.
		String host = SERVER.base() + "/veldaria";
		AppShareDate.setAPI(RuntimeEnvironment.getApplication(), host, host);
	}

	/** The app offline: its API host is a closed port, so each request fails to connect. */
	public static void offline() {
		// Both settings take the same dead host, so no request reaches SERVER while this holds;
		// calling pointAppAtServer again restores it.
		AppShareDate.setAPI(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1", "http://127.0.0.1:1");
	}

	/** What WelcomeActivity does on the first run (the county database), with the user's chosen city. */
	public static void city(String county) {
		Application app = RuntimeEnvironment.getApplication();
		// The raw resource coutry is copied as coutry.db into the folder that holds the app's
		// databases. A failed copy ends the test as an AssertionError, so callers need not declare
		// IOException.
		try {
			CopyFile.copyFileFormRawToPhone(app.getDatabasePath("coutry.db").getParent(), "coutry.db",
					app.getResources().openRawResource(R.raw.coutry));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		// The county is stored only after its database is in place.
		AppShareDate.setCity(app, county);
	}

	/** A question on the server, asked secondsAgo. */
	public static void question(int id, String uid, String county, String content, long secondsAgo) {
		// Seconds since the epoch, the unit create_time is kept in. For example, secondsAgo 90
		// gives a time one and a half minutes before now.
		long t = System.currentTimeMillis() / 1000 - secondsAgo;
		Row q = new Row();
		q.put("id", String.valueOf(id));
		q.put("uid", uid);
		q.put("title", content);
		q.put("content", content);
		q.put("pics", "");
		q.put("thumb", "");
		q.put("city_code", county);
		q.put("is_reply", "0");
		q.put("status", "1");
		q.put("create_time", String.valueOf(t));
		// The display string is formatted in the JVM's default zone from the same seconds, so it
		// agrees with create_time to the minute.
		q.put("create_time_string", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t * 1000)));
		// The row is added straight to the store's questions table; nothing goes through the app.
		SERVER.store.t("questions").add(q);
	}

	/** What the host does for bindService: LocationService is created and its binder handed to the caller. */
	public static void hostLocationService() {
		Application app = RuntimeEnvironment.getApplication();
		// The service is built and created by Robolectric, and its onBind binder is registered for
		// that component. A later bindService from the app then gets this binder, so call this
		// before building the screen that binds.
		LocationService service = Robolectric.buildService(LocationService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
				service.onBind(new Intent(app, LocationService.class)));
	}

	/** Logs in through LoginActivity (a seeded account's password is 123456) and waits for the stored token. */
	public static void login(String mobile) {
		// The host is set first, since LoginActivity sends its request to whatever host is stored.
		pointAppAtServer();
		LoginActivity login = start(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.et_tel)).setText(mobile);
		((EditText) login.findViewById(R.id.et_pw)).setText("123456");
		click(login, R.id.btn_login);
		// The screen finishing marks the end of the login attempt; the token check below tells a
		// success from a finish without a token.
		waitFor(() -> login.isFinishing());
		if (AppShareDate.getAppToKen(login).isEmpty()) {
			fail("login of " + mobile + " failed");
		}
	}

	/** Runs the main looper, advancing its clock, until the condition holds or ten seconds pass. */
	/** One second of the main looper, for replies on their way that are to change nothing. */
	public static void settle() {
		// The condition is wall-clock time, so the looper gets about ten 100 ms idles plus sleeps,
		// well inside waitFor's ten-second limit.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				// idleFor runs every task due within the next 100 ms of looper time, so posted
				// delays advance without real waiting.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				// The condition is checked only after an idle, so waitFor(() -> true) amounts to
				// exactly one 100 ms idle.
				if (condition.call()) {
					return;
				}
				// The deadline is wall-clock time, not looper time: ten real seconds.
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				// A short real sleep lets other threads post their results before the next idle.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// fail throws an AssertionError, which is not an Exception and passes through
			// unwrapped. The catch wraps exceptions from the condition and InterruptedException.
			throw new AssertionError(e);
		}
	}

	/**
	 * A finger drag across two thirds of the pager, low on the page (the circle tab's ad banner at the top takes
	 * drags of its own): direction -1 goes to the next page, 1 to the previous.
	 */
	public static void swipe(ViewPager pager, int direction) {
		// Worked example for width 900. Direction -1 starts at 750 and steps by -100; after six
		// steps it ends at 150, a drag of 600, two thirds of the width. Direction 1 runs from 150
		// to 750.
		int w = pager.getWidth();
		float y = pager.getHeight() * 3 / 4f;
		float from = direction < 0 ? w * 5 / 6f : w / 6f;
		float step = direction * w / 9f;
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 6; i++) {
			// Six moves 20 ms apart, then the up at 140 ms on the last point, give the pager a
			// speed as well as a distance.
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, from + step * i, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, from + step * 6, y, 0));
	}

	/** The screen that an activity started last, checked to be of the class and built as the host would. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity takes the intent off the shadow's queue, so a second call sees
		// the one after it. If nothing was started, intent is null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	/** What a share put into the system chooser it opened. */
	public static Intent shared(Activity from) {
		// The chooser carries the real send intent in EXTRA_INTENT; both actions are checked
		// before it is returned.
		Intent chooser = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	public static String toast() {
		// No toast yet gives null, which becomes an empty string so callers can compare without a
		// null check.
		String t = ShadowToast.getTextOfLatestToast();
		return t == null ? "" : t;
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start, post-create, resume and visible, so its
		// views exist for findViewById.
		ActivityController<T> c = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
		return c.setup().get();
	}

	public static String text(Activity a, int id) {
		// The view under id must be a TextView; any other view type throws ClassCastException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// performClick runs the listener at once; any reply it waits on needs a waitFor
		// afterwards.
		v.performClick();
	}

	/** The host's gallery (MediaStore) as the screens query it (files in DATA); Robolectric has none. */
	public static class Gallery extends ContentProvider {
		/**
		 * Must be set before the first query, which reads its length; one cursor row is made per
		 * entry.
		 */
		static String[] paths;

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as started.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// The cursor has exactly the columns asked for, in their order; selection, args and
			// order are ignored. DATA gets the path, BUCKET_DISPLAY_NAME gets Camera, and any
			// other column gets the 1-based row index as a string, so two paths give ids 1 and 2.
			MatrixCursor c = new MatrixCursor(columns);
			for (int i = 0; i < paths.length; i++) {
				Object[] row = new Object[columns.length];
				for (int k = 0; k < columns.length; k++) {
					String col = columns[k];
					row[k] = col.equals(MediaStore.Images.Media.DATA) ? paths[i]
							: col.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? "Camera" : String.valueOf(i + 1);
				}
				c.addRow(row);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Read-only: the writing calls change nothing and report zero rows or null.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
