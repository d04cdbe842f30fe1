package com.pelmedex.offline.order;

import static com.pelmedex.offline.AppDriver.field;
import static com.pelmedex.offline.AppDriver.idle;
import static com.pelmedex.offline.AppDriver.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmedex.offline.AppDriver;
import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.order.OrderBean;
import com.pelmedex.offline.ui.MainActivity;
import com.pelmedex.offline.ui.adapter.OrderTakingAdapter;
import com.pelmedex.offline.ui.ixi.IxIMainActivity;
import com.pelmedex.offline.ui.order.OrderWorkActivity;
import com.pelmedex.offline.ui.view.pull.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The IXI screens as the worker reaches them: home, the "家电清洗" item, the tabs, a row's buttons. */
final class Ixi {
	static final String[] TABS = { "orderTakingAdapter", "orderResevedAdapter", "orderPendingAdapter", "orderPaymentAdapter" };
	static final String[] LISTS = { "pullViewOrderTaking", "pullViewOrderReseved", "pullViewOrderPending", "pullViewOrderPayment" };

	private Ixi() {
	}

	/** Logs in, taps the IXI item of the home grid and waits for the first tab. */
	static IxIMainActivity open(AppDriver app) {
		MainActivity home = app.login();
		return open(home);
	}

	static IxIMainActivity open(MainActivity home) {
		GridView grid = home.findViewById(R.id.home_classType);
		grid.performItemClick(null, 0, 0);
		IxIMainActivity ixi = AppDriver.next(home);
		settle(ixi);
		return ixi;
	}

	static OrderTakingAdapter tab(IxIMainActivity a, int tab) {
		return field(a, TABS[tab]);
	}

	static PullToRefreshListView list(IxIMainActivity a, int tab) {
		return field(a, LISTS[tab]);
	}

	/** The order numbers a tab shows, in order. */
	static List<String> rows(IxIMainActivity a, int tab) {
		List<String> l = new ArrayList<>();
		OrderTakingAdapter ad = tab(a, tab);
		for (int i = 0; i < ad.getCount(); i++) {
			l.add(((OrderBean) ad.getItem(i)).getOrderNo());
		}
		return l;
	}

	/** Shows a tab as the worker does, by tapping its header, and waits for its list. */
	static void showTab(IxIMainActivity a, int tab) {
		int[] heads = { R.id.tv_order_taking, R.id.tv_order_reserved, R.id.tv_order_pending, R.id.tv_order_end };
		AppDriver.click(a, heads[tab]);
		settle(a);
	}

	/** The row view of the order on a tab. */
	static View row(IxIMainActivity a, int tab, String orderNo) {
		int i = rows(a, tab).indexOf(orderNo);
		if (i < 0) {
			throw new AssertionError(orderNo + " not on tab " + tab + ": " + rows(a, tab));
		}
		ListView lv = list(a, tab).getRefreshableView();
		return tab(a, tab).getView(i, null, lv);
	}

	/** Whether a view under root shows the text. */
	static boolean shows(View root, String text) {
		return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())) != null;
	}

	/** The first view of the type under root. */
	static <T extends View> T find(View root, Class<T> type) {
		return type.cast(find(root, type::isInstance));
	}

	private static View find(View root, java.util.function.Predicate<View> p) {
		if (p.test(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = find(((ViewGroup) root).getChildAt(i), p);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** Taps a view of a row (R.id.tv_order_service_submit, tv_order_taking_more, ll_order_taking_info). */
	static void tap(IxIMainActivity a, int tab, String orderNo, int id) {
		row(a, tab, orderNo).findViewById(id).performClick();
		idle();
	}

	/** The worker drags the list down past its header and lets go. */
	static void pullDown(IxIMainActivity a, int tab) {
		PullToRefreshListView v = list(a, tab);
		v.getRefreshableView().setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (int y = 100; y <= 500; y += 20) {
			long t = SystemClock.uptimeMillis();
			MotionEvent e = MotionEvent.obtain(t, t, y == 100 ? MotionEvent.ACTION_DOWN : y == 500 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, y, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** The worker scrolls a tab to its last row (loading the next page when there is one). */
	static void scrollToEnd(IxIMainActivity a, int tab) {
		ListView lv = list(a, tab).getRefreshableView();
		lv.smoothScrollBy(-10, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		lv.smoothScrollToPosition(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	/** OrderWorkActivity, which no screen starts, opened on an order as its caller would. */
	static OrderWorkActivity work(String orderId) {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), OrderWorkActivity.class).putExtra("orderId", orderId);
		OrderWorkActivity work = Robolectric.buildActivity(OrderWorkActivity.class, start).setup().get();
		settle(work);
		return work;
	}

	/** The screen comes back to the front (another screen above it was closed). */
	static void resume(Activity a) {
		new Instrumentation().callActivityOnResume(a);
		settle(a);
	}
}
