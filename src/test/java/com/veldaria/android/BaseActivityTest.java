/*
 * Checks what every screen inherits, using the login screen as the subject. A refused request must
 * dim the window and show a progress window, then undo both and leave the screen open with no
 * token saved. A request that is answered must finish the screen. The application must also keep a
 * register of live screens. The tests share the stub SERVER; one test also starts its own HTTP
 * server that refuses every request.
 */
package com.veldaria.android;

import static com.veldaria.android.AppTestSupport.SERVER;
import static com.veldaria.android.AppTestSupport.click;
import static com.veldaria.android.AppTestSupport.pointAppAtServer;
import static com.veldaria.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.veldaria.android.activies.LoginActivity;
import com.veldaria.android.app.VeldaRiaApplication;
import com.veldaria.android.tool.AppShareDate;
import com.veldaria.android.view.CircularProgressView;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Issue 3: what every screen gets from BaseActivity. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Before
	public void setUp() {
		// Resetting the shared stub server keeps state left by one test, such as a saved login,
		// out of the next test.
		SERVER.reset();
	}

	/**
	 * A reply other than 200 reaches httpConnentFail (the login screen takes away its progress window and dimming and
	 * stays); the next request, answered, goes through jsonResolve to jsonResolveSucces.
	 */
	@Test
	public void aFailedRequestReachesHttpConnentFailAndAnAnsweredOneJsonResolve() throws Exception {
		// Port 0 lets the system pick a free port on the loopback address, so the test never
		// clashes with SERVER or with another run.
		HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		down.createContext("/", ex -> {
			// A length of -1 sends the 503 with no body, so the app gets a non-200 status and
			// nothing to parse.
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
		down.start();
		try {
			InetSocketAddress at = down.getAddress();
			String host = "http://" + at.getHostString() + ":" + at.getPort() + "/veldaria";
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			// Both API addresses point at the refusing server, so the login request cannot reach
			// SERVER by another route.
			AppShareDate.setAPI(login, host, host);
			((EditText) login.findViewById(R.id.et_tel)).setText("13800000001");
			((EditText) login.findViewById(R.id.et_pw)).setText("123456");
			click(login, R.id.btn_login);
			// The dimming is checked at once after the click, before any reply has come back, so
			// it shows the request is still pending.
			assertEquals(0.5f, login.getWindow().getAttributes().alpha, 0);
			assertTrue(progressShown(login));
			// Alpha returning to 1.0 is the sign that the failure path has run, so the checks
			// below wait for it.
			waitFor(() -> login.getWindow().getAttributes().alpha == 1.0f);
			assertFalse(progressShown(login));
			assertFalse(login.isFinishing());
			assertEquals("", AppShareDate.getAppToKen(login));

			// The same screen and the same typed input are reused against SERVER, which shows the
			// failure path left the screen able to send again.
			pointAppAtServer();
			click(login, R.id.btn_login);
			waitFor(() -> login.isFinishing());
			assertFalse(AppShareDate.getAppToKen(login).isEmpty());
			assertFalse(progressShown(login));
		} finally {
			// Stopping in finally frees the port even when an assertion above fails.
			down.stop(0);
		}
	}

	@Test
	public void aScreenIsRegisteredWithTheApplicationWhileItLives() {
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		VeldaRiaApplication app = (VeldaRiaApplication) c.get().getApplication();
		// The register is keyed by the screen's simple class name, and while the screen lives it
		// holds the very same instance.
		assertSame(c.get(), app.getActivity("LoginActivity"));
		c.pause().stop().destroy();
		// Destroying the screen must remove it from the register, so a lookup after that point no
		// longer finds it.
		assertFalse(app.isContainAty("LoginActivity"));
	}

	private static boolean progressShown(LoginActivity a) {
		// The progress indicator lives in a window of its own, so it is found among the views the
		// window manager holds, not in the activity's layout.
		ShadowWindowManagerImpl wm = Shadow.extract(a.getWindowManager());
		return wm.getViews().stream().anyMatch(v -> v instanceof CircularProgressView);
	}
}
