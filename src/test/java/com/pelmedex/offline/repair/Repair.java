package com.pelmedex.offline.repair;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmedex.offline.AppDriver;
import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.repair.OrderBean;
import com.pelmedex.offline.bean.user.GridViewIcon;
import com.pelmedex.offline.ui.repair.OrderListActivity;
import com.pelmedex.offline.ui.view.pull.PullToRefreshListView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The install/repair screens as the worker reaches them: the home grid's item, the tabs, rows, pops. */
final class Repair {
	static final int[] TAB_TITLES = { R.id.tab_order_taking, R.id.tab_order_reseved, R.id.tab_order_pending,
			R.id.tab_my_order_end };
	private static final String[] TAB_LISTS = { "takingListView", "resevedListView", "competitionListView", "endListView" };

	private Repair() {
	}

	/** Logs in, taps 安装维修 on the home grid and waits for the first tab. */
	static OrderListActivity openList(AppDriver app) {
		Activity home = app.login();
		GridView grid = home.findViewById(R.id.home_classType);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((GridViewIcon) grid.getAdapter().getItem(i)).getId() == 2) {
				grid.performItemClick(null, i, i);
			}
		}
		OrderListActivity list = AppDriver.next(home);
		settle(list);
		return list;
	}

	/** Lets the background answers arrive and the screen draw them. */
	static void settle(Activity a) {
		AppDriver.settle(a);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static void showTab(OrderListActivity a, int tab) {
		AppDriver.click(a, TAB_TITLES[tab]);
		settle(a);
	}

	static PullToRefreshListView pull(OrderListActivity a, int tab) {
		try {
			Field f = OrderListActivity.class.getDeclaredField(TAB_LISTS[tab]);
			f.setAccessible(true);
			return (PullToRefreshListView) f.get(a);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The order numbers a tab's list holds, top to bottom. */
	static List<String> orderNos(OrderListActivity a, int tab) {
		ListView lv = pull(a, tab).getRefreshableView();
		List<String> l = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof OrderBean) {
				l.add(((OrderBean) o).getOrderNo());
			}
		}
		return l;
	}

	/** The row on screen that shows the order number. */
	static View row(OrderListActivity a, int tab, String orderNo) {
		ListView lv = pull(a, tab).getRefreshableView();
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView no = lv.getChildAt(i).findViewById(R.id.tv_order_repair_no);
			if (no != null && orderNo.equals(no.getText().toString())) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError(orderNo + " not shown on tab " + tab + ": " + orderNos(a, tab));
	}

	/** Taps a view of a row and lets what it starts settle. */
	static void tap(OrderListActivity a, View row, int id) {
		row.findViewById(id).performClick();
		settle(a);
	}

	/** The pop-up window shown last. */
	static View pop() {
		return AppDriver.popup().getContentView();
	}

	static void tapPop(Activity a, int id) {
		View v = pop().findViewById(id);
		assertNotNull(v);
		v.performClick();
		settle(a);
	}

	/** Drags a wheel up by whole rows, slowly, as a finger would. */
	static void drag(View wheel, int rows) {
		int row = wheel.getHeight() / 3;
		long t = SystemClock.uptimeMillis();
		int x = wheel.getWidth() / 2;
		int y = wheel.getHeight() / 2;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 300, MotionEvent.ACTION_MOVE, x, y - row * rows * i / 10f, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, x, y - row * rows, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
