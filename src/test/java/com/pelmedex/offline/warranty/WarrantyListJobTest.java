/*
 * Drives WarrantyActivity under Robolectric through AppDriver and the Warr helpers, and checks
 * which order numbers each of four tabs lists. The first test visits tabs 0, 2, 3 and 1. It then
 * scrolls tab 1 to load an eleventh row, changes service times through the API, and checks that
 * both a pull-down and onResume reload tab 1 from its first page. The second test checks that a
 * page asked for on tab 1 still lands there after switching to tab 3, and that the cursor
 * animation ends inside the screen width.
 */
package com.pelmedex.offline.warranty;

import static com.pelmedex.offline.warranty.Warr.rows;
import static com.pelmedex.offline.warranty.Warr.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.widget.ListView;

import com.pelmedex.offline.AppDriver;
import com.pelmedex.offline.R;
import com.pelmedex.offline.ui.warranty.WarrantyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** The four warranty tabs, their pages, pull to refresh and the reload on return. */
@RunWith(RobolectricTestRunner.class)
public class WarrantyListJobTest {
	/**
	 * JUnit 4 builds a new test instance per test method, so each test gets its own driver, and
	 * stop() tears it down.
	 */
	private final AppDriver app = new AppDriver();

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void fourTabsPagesRefreshAndReloadOnReturn() throws Exception {
		WarrantyActivity w = Warr.open(app);
		assertEquals(Arrays.asList("YB10004007", "YB10004001"), rows(w, 0));
		Warr.showTab(w, 2);
		assertEquals(Arrays.asList("YB10004003", "YB10004004"), rows(w, 2));
		Warr.showTab(w, 3);
		assertEquals(Arrays.asList("YB10004005", "YB10004006"), rows(w, 3));

		Warr.showTab(w, 1);
		assertEquals(10, rows(w, 1).size());
		assertEquals("YB10004002", rows(w, 1).get(0));
		ListView lv = Warr.list(w, 1).getRefreshableView();
		lv.smoothScrollToPosition(lv.getCount() - 1);
		// Runs the main looper so the smooth scroll reaches the last row before waitFor polls for
		// the eleventh row, 4110.
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		AppDriver.waitFor(() -> rows(w, 1).size() == 11);
		assertEquals("YB10004110", rows(w, 1).get(10));

		AppDriver.api(app, "worker/order/changeServiceTime.json", "id", "4002", "serviceTime", "2030-01-02 10:00");
		Warr.pullDown(w, 1);
		assertEquals(10, rows(w, 1).size());
		assertEquals("YB10004101", rows(w, 1).get(0));

		AppDriver.api(app, "worker/order/changeServiceTime.json", "id", "4101", "serviceTime", "2030-01-02 11:00");
		// Calls onResume straight through Instrumentation. After 4101's time changes, the reload
		// drops tab 1 from 10 rows to 9, with 4102 first.
		new Instrumentation().callActivityOnResume(w);
		settle(w);
		assertEquals(9, rows(w, 1).size());
		assertEquals("YB10004102", rows(w, 1).get(0));
	}

	@Test
	public void aPageArrivingAfterTheTabChangedJoinsItsTabAndTheCursorStaysOnScreen() {
		WarrantyActivity w = Warr.open(app);
		Warr.showTab(w, 1);
		Warr.dragOnAtTheEnd(w, 1);
		Warr.showTab(w, 3);
		assertEquals(11, rows(w, 1).size());
		// mToXValue is read by reflection from the cursor's current animation as its target X. It
		// must lie below the display width.
		float cursorTo = AppDriver.field(w.findViewById(R.id.cursor).getAnimation(), "mToXValue");
		assertTrue(cursorTo < w.getResources().getDisplayMetrics().widthPixels);
	}
}
