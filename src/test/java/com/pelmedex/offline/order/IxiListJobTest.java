/*
 * Drives the IXI order screens through an AppDriver to check the four state tabs, paging and
 * reloading, the home grid's badge, and the reaction to a new-order push. Each test opens its
 * screen through the Ixi helpers. Where a test needs server state to change behind the screen, it
 * calls the server with AppDriver.call. It then polls with waitFor until the asynchronous answers
 * reach the lists. The driver is a field created with each test instance and stopped after every
 * test.
 */
package com.pelmedex.offline.order;

import static com.pelmedex.offline.AppDriver.waitFor;
import static com.pelmedex.offline.order.Ixi.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.pelmedex.offline.AppDriver;
import com.pelmedex.offline.R;
import com.pelmedex.offline.ui.MainActivity;
import com.pelmedex.offline.ui.ixi.IxIMainActivity;
import com.pelmedex.offline.ui.view.BadgeView;
import com.pelmedex.offline.user.UserContext;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/** The four IXI tabs, the home badge, the new-order push. */
@RunWith(RobolectricTestRunner.class)
public class IxiListJobTest {
	private final AppDriver app = new AppDriver();

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void fourTabsShowTheOrdersOfEachState() {
		IxIMainActivity ixi = Ixi.open(app);
		// Tab 0 must hold exactly these two orders in this order; tab 1 is skipped here because
		// its paging is the next test's subject.
		assertEquals(Arrays.asList("QX10002002", "QX10002001"), rows(ixi, 0));
		Ixi.showTab(ixi, 2);
		assertEquals(Arrays.asList("QX10002004", "QX10002005"), rows(ixi, 2));
		Ixi.showTab(ixi, 3);
		assertEquals(Arrays.asList("QX10002006", "QX10002007", "QX10002008"), rows(ixi, 3));
	}

	@Test
	public void scrollingLoadsTheNextPageUntilNoneIsLeft() {
		IxIMainActivity ixi = Ixi.open(app);
		Ixi.showTab(ixi, 1);
		// The first page holds 10 rows, so an 11th row seen after scrolling can only come from a
		// second page request.
		assertEquals(10, rows(ixi, 1).size());
		Ixi.scrollToEnd(ixi, 1);
		waitFor(() -> rows(ixi, 1).size() == 11);
		assertEquals("QX10002020", rows(ixi, 1).get(10));
		Ixi.scrollToEnd(ixi, 1);
		// The second scroll's request is allowed to finish before the third scroll: the list's
		// loading flag, read by reflection, must turn false. Otherwise the footer check could meet
		// a request still running.
		waitFor(() -> AppDriver.field(Ixi.list(ixi, 1), "mScrollLoading").equals(false));
		Ixi.scrollToEnd(ixi, 1);
		// With no rows left, the third scroll shows the end-of-data footer and the count stays at
		// 11.
		assertTrue(Ixi.shows(Ixi.list(ixi, 1), "没有更多数据了"));
		assertEquals(11, rows(ixi, 1).size());
		// Pulling down starts again from the first page, so the list shrinks from 11 back to 10
		// instead of growing.
		Ixi.pullDown(ixi, 1);
		waitFor(() -> rows(ixi, 1).size() == 10);
		assertEquals(10, rows(ixi, 1).size());
	}

	@Test
	public void aPageArrivingAfterTheTabChangedJoinsItsTab() {
		IxIMainActivity ixi = Ixi.open(app);
		Ixi.showTab(ixi, 1);
		// The tab changes right after the drag, while the page request is still out. The 11th row
		// must still join tab 1's list, not the tab now shown.
		dragOnAtTheEnd(Ixi.list(ixi, 1).getRefreshableView());
		Ixi.showTab(ixi, 2);
		assertEquals(11, rows(ixi, 1).size());
	}

	@Test
	public void pullingDownAndComingBackReloadTheTab() throws Exception {
		IxIMainActivity ixi = Ixi.open(app);
		String token = "access_token=" + UserContext.getAuthToken();
		// The order is taken on the server behind the screen, so tab 0 keeps showing it until the
		// pull-down reloads.
		AppDriver.call(app, "worker/order/receive.json?" + token, "id=2001");
		Ixi.pullDown(ixi, 0);
		waitFor(() -> !rows(ixi, 0).contains("QX10002001"));
		assertEquals(Arrays.asList("QX10002002"), rows(ixi, 0));

		AppDriver.call(app, "worker/order/receive.json?" + token, "id=2002");
		// After the server takes the second order, resuming the screen alone must reload the tab,
		// which then ends empty.
		Ixi.resume(ixi);
		assertEquals(0, rows(ixi, 0).size());
	}

	@Test
	public void homeBadgeCountsNewIxiOrders() {
		MainActivity home = app.login();
		// The two new orders on tab 0 give the badge "2"; accepting one and resuming home must
		// drop it to "1".
		waitFor(() -> "2".equals(badge(home)));
		assertEquals("2", badge(home));
		IxIMainActivity ixi = Ixi.open(home);
		Ixi.tap(ixi, 0, "QX10002001", R.id.tv_order_service_submit);
		// The popup's first item confirms the accept, and settle lets the server's answer land
		// before home resumes.
		AppDriver.popupClick(R.id.item_popupwindows_map);
		AppDriver.settle(ixi);
		Ixi.resume(home);
		waitFor(() -> "1".equals(badge(home)));
		assertEquals("1", badge(home));
	}

	@Test
	public void newOrderPushReloadsTheList() throws Exception {
		IxIMainActivity ixi = Ixi.open(app);
		// Order 2002 is taken on the server first, so only a reload can make it leave the list.
		AppDriver.call(app, "worker/order/receive.json?access_token=" + UserContext.getAuthToken(), "id=2002");
		UMessage push = new UMessage();
		push.extra = new HashMap<>();
		push.extra.put("msgtype", "NEW_ORDER_MSG");
		push.extra.put("id", "2001");
		// Delivering a push of type NEW_ORDER_MSG must trigger that reload, leaving only 2001.
		PushAgent.getInstance(ixi).deliver(push);
		waitFor(() -> !rows(ixi, 0).contains("QX10002002"));
		assertEquals(Arrays.asList("QX10002001"), rows(ixi, 0));
	}

	/** At the end of a list the worker drags it on a little and lets go: the next page is asked for. */
	private static void dragOnAtTheEnd(ListView lv) {
		// Selecting the second-to-last row and idling a second puts the list at its end before the
		// drag.
		lv.setSelection(lv.getCount() - 2);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		long t = SystemClock.uptimeMillis();
		// Eleven events run from y=300 up to y=200 in 10-pixel steps: DOWN at 300, UP at 200, MOVE
		// between. Each step is stamped (300 - y) * 50 ms after t, so the gesture spans 5000 ms.
		for (int y = 300; y >= 200; y -= 10) {
			MotionEvent e = MotionEvent.obtain(t, t + (300 - y) * 50, y == 300 ? MotionEvent.ACTION_DOWN : y == 200 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 50, y, 0);
			lv.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** The badge the home grid shows on the IXI item, or null when hidden. */
	private static String badge(MainActivity home) {
		GridView grid = home.findViewById(R.id.home_classType);
		// Passing a null convertView makes the adapter build and bind a fresh cell for item 0, so
		// the badge is read from the adapter's current data.
		View cell = grid.getAdapter().getView(0, null, grid);
		BadgeView b = find(cell);
		// The first BadgeView's text is returned only while it is VISIBLE; any other visibility
		// gives null.
		return b.getVisibility() == View.VISIBLE ? b.getText().toString() : null;
	}

	/**
	 * Depth-first search: returns the view itself if it is a BadgeView, otherwise the first match
	 * among the children in index order, or null when the subtree holds none.
	 */
	private static BadgeView find(View v) {
		if (v instanceof BadgeView) {
			return (BadgeView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				BadgeView b = find(((ViewGroup) v).getChildAt(i));
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
