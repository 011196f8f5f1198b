/*
 * Inflates every layout that R.layout declares and collects the failures, then queries the bundled
 * county database through CityDbTool after AppTestSupport.city has selected a county.
 */
package com.veldaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.veldaria.android.tool.CityDbTool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 7: the layouts inflate, and the shipped county database answers CityDbTool. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/** Every layout of R.layout, in a FrameLayout parent of a screen: an unknown class or attribute fails here. */
	@Test
	public void everyLayoutInflates() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(a);
		List<String> broken = new ArrayList<String>();
		// Reflection over R.layout yields one static int field per layout.
		Field[] layouts = R.layout.class.getFields();
		for (Field f : layouts) {
			// Each RuntimeException is collected rather than thrown, so one run reports every
			// broken layout.
			try {
				// A parent is passed so the layout params resolve, and false keeps the view from
				// being attached to that parent.
				inflater.inflate(f.getInt(null), new FrameLayout(a), false);
			} catch (RuntimeException e) {
				broken.add(f.getName() + ": " + e);
			}
		}
		// This guards against reflection finding no layouts, which would make the empty broken
		// list pass.
		assertTrue(layouts.length > 100);
		assertEquals(new ArrayList<String>(), broken);
	}

	/** The coutry database, copied as WelcomeActivity does: letter groups, a county's full name, its id. */
	@Test
	public void shippedCountyDatabaseAnswersCityDbTool() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// This copies the database and selects the county that the lookups below expect.
		AppTestSupport.city("石狮市");
		CityDbTool tool = CityDbTool.getInstance();
		Map<String, List<String>> groups = tool.getCityCursor(app);
		assertTrue(groups.containsKey("B"));
		assertTrue(groups.get("S").contains("石狮市"));
		assertEquals("福建省 泉州市 石狮市", tool.findCity(app, "石狮市"));
		// The county's name and its id must convert into each other in both directions.
		assertEquals("569", tool.getCountyID("石狮市", app));
		assertEquals("石狮市", tool.getCountyName("569", app));
	}
}
