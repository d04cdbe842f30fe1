/*
 * Drives a pull-to-refresh list inside a Robolectric activity with synthetic touches and smooth
 * scrolls, and counts how often each refresh callback fires. setUp builds the view with pull-down
 * refresh and scroll loading on, fills it with 60 rows and attaches it to the activity. Each test
 * then feeds gestures or scrolls and advances the main looper so that animations and posted
 * callbacks run before each assertion.
 */
package com.pelmedex.offline.ui.view.pull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The order, income and knowledge lists: pulling down past the header asks for a refresh;
 * scrolling to the bottom with scroll loading on asks for the next page once, and not at all when
 * the page said there is no more data.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	/**
	 * JUnit makes a new instance for each test, so both counters start at zero in every test.
	 */
	private PullToRefreshListView pullView;
	private int pullDowns;
	private int pullUps;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		pullView = new PullToRefreshListView(activity, null);
		pullView.setPullRefreshEnabled(true);
		// Drag loading is off, so the second test's bottom loads come from scroll loading rather
		// than a drag.
		pullView.setPullLoadEnabled(false);
		pullView.setScrollLoadEnabled(true);
		pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullDowns++;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullUps++;
			}
		});
		List<String> rows = new ArrayList<String>();
		// There are enough rows for the list to overflow its height, so it can scroll and reach a
		// real end.
		for (int i = 0; i < 60; i++) {
			rows.add("订单" + i);
		}
		ListView list = pullView.getRefreshableView();
		assertTrue(list instanceof PinnedHeaderListView);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		activity.setContentView(pullView);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends one touch at x=100, stamped with the current time, then runs 100 ms of the looper so
	 * the view's posted work finishes before the next event. The event is recycled because obtain
	 * takes it from a pool.
	 */
	private void touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, 100, y, 0);
		pullView.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void pullingDownPastTheHeaderRefreshes() {
		touch(MotionEvent.ACTION_DOWN, 100);
		// From y=100 to y=500 in 20 px steps is 20 moves and 400 px in all, which is past the
		// header.
		for (int y = 120; y <= 500; y += 20) {
			touch(MotionEvent.ACTION_MOVE, y);
		}
		touch(MotionEvent.ACTION_UP, 500);
		assertEquals(1, pullDowns);

		// After completion the header animates back, and the view rests at scrollY 0 within a
		// second.
		pullView.onPullDownRefreshComplete();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, pullView.getScrollY());
	}

	@Test
	public void scrollingToTheBottomLoadsMoreOnceUntilComplete() {
		ListView list = pullView.getRefreshableView();
		list.smoothScrollToPosition(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, pullUps);

		// Leaving the end and returning while the load is still open must not ask again.
		list.smoothScrollBy(-10, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.smoothScrollToPosition(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, pullUps);

		// With the load complete but hasMoreData false, reaching the end asks for nothing.
		pullView.onPullUpRefreshComplete();
		pullView.setHasMoreData(false);
		list.smoothScrollBy(-10, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.smoothScrollToPosition(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, pullUps);

		// Restoring hasMoreData lets the next arrival at the end load once more, which takes the
		// count to 2.
		pullView.setHasMoreData(true);
		list.smoothScrollBy(-10, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.smoothScrollToPosition(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, pullUps);
	}
}
