/*
 * Walks the app's first start under Robolectric with native graphics: WelcomeActivity sets the API
 * host, copies the city database and stores the default county, then opens GuideActivity, whose
 * last page leads to MainActivity and the home shortcut grid. Each activity is driven by hand by
 * replaying the intent the one before it started. shot draws every screen reached into a PNG under
 * target/screens. A second test checks that WelcomeActivity still moves on when the host cannot be
 * reached, and that pressing back on it stops the delayed start.
 */
package com.veldaria.android;

import static com.veldaria.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.veldaria.android.activies.GuideActivity;
import com.veldaria.android.activies.WelcomeActivity;
import com.veldaria.android.tool.AppShareDate;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the host launches WelcomeActivity against the backend stand-in; the first run goes through the
 * guide to the home tab. Each screen reached is printed and saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void firstRunGoesFromWelcomeThroughTheGuideToTheHomeTab() throws Exception {
		String server = AppTestSupport.SERVER.base();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shot(welcome);
		// Welcome writes the API host as the server base plus /veldaria, and the test waits for
		// that before checking the rest of its work.
		waitFor(() -> AppShareDate.getApiHost(welcome).equals(server + "/veldaria"));
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		// The city database must have been copied into the app's database folder with a non-zero
		// size.
		assertTrue(welcome.getDatabasePath("coutry.db").length() > 0);
		assertEquals("石狮市", AppShareDate.getCity(welcome));
		assertEquals(569, AppShareDate.getCityCode(welcome));

		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_guide);
		assertEquals(5, pages.getAdapter().getCount());
		shot(guide);
		// The button is clicked only after the pager is moved to its last page, index 4 of 5.
		pages.setCurrentItem(4);
		guide.findViewById(R.id.btn_guide_shap).performClick();

		next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The location service must be hosted before MainActivity starts.
		AppTestSupport.hostLocationService();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// The screenshot waits until the home grid has an adapter with items, so the home screen
		// is drawn with its content.
		waitFor(() -> {
			GridView grid = (GridView) main.findViewById(R.id.gv_btns);
			return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
		});
		shot(main);
	}

	@Test
	public void offlineTheWelcomeStillGoesOnAndLeftByBackItOpensNothing() {
		String host = AppTestSupport.SERVER.base(); // the stand-in runs on the setting's port
		// Port 1 on the loopback address refuses the connection, so the init request fails while
		// the welcome screen still moves on to the guide.
		System.setProperty("veldaria.host", "http://127.0.0.1:1"); // Public/init is refused
		try {
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
			assertEquals(GuideActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// Restored in finally, so tests that run afterwards reach the server again even if an
			// assertion fails.
			System.setProperty("veldaria.host", host);
		}
		// back on the second picture, before the screen moves on by itself
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
		ImageView bg = (ImageView) c.get().findViewById(R.id.iv_bg);
		Drawable first = bg.getDrawable();
		// A change of drawable shows the second picture is up, before the delayed start to the
		// next screen.
		waitFor(() -> bg.getDrawable() != first);
		c.get().onBackPressed();
		// The activity is taken through the rest of its lifecycle, then six seconds are idled so
		// any delayed start would have fired; none may have.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(shadowOf(c.get()).peekNextStartedActivity());
	}

	private static void shot(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero width or height, so an unmeasured view still gets a
		// 1-by-1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// The file is named after the activity's simple class name, so a later run of the same
		// screen overwrites it.
		try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + activity.getClass().getName());
	}
}
