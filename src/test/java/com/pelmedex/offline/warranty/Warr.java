package com.pelmedex.offline.warranty;

import static com.pelmedex.offline.AppDriver.api;
import static com.pelmedex.offline.AppDriver.field;
import static com.pelmedex.offline.AppDriver.idle;
import static com.pelmedex.offline.AppDriver.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.pelmedex.offline.AppDriver;
import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.warranty.OrderBean;
import com.pelmedex.offline.ui.MainActivity;
import com.pelmedex.offline.ui.adapter.OrderWarrantyAdapter;
import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.ui.view.pull.PullToRefreshListView;
import com.pelmedex.offline.ui.view.wheelView.WheelView;
import com.pelmedex.offline.ui.warranty.WarrantyActivity;

import org.json.JSONObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The warranty screens as the worker reaches them: home, the "延保服务" item, the tabs, a row's buttons. */
final class Warr {
	static final String[] TABS = { "orderTakingAdapter", "orderResevedAdapter", "orderPendingAdapter", "orderPaymentAdapter" };
	static final String[] LISTS = { "pullViewOrderTaking", "pullViewOrderReseved", "pullViewOrderPending", "pullViewOrderPayment" };

	private Warr() {
	}

	/** Logs in, taps the warranty item of the home grid and waits for the first tab. */
	static WarrantyActivity open(AppDriver app) {
		MainActivity home = app.login();
		((GridView) home.findViewById(R.id.home_classType)).performItemClick(null, 2, 2);
		WarrantyActivity w = AppDriver.next(home);
		settle(w);
		return w;
	}

	/** Waits until the screen's requests are answered (its loading dialog closed) and it is drawn again. */
	static void settle(Activity a) {
		AppDriver.settle(a);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static OrderWarrantyAdapter tab(WarrantyActivity a, int tab) {
		return field(a, TABS[tab]);
	}

	static PullToRefreshListView list(WarrantyActivity a, int tab) {
		return field(a, LISTS[tab]);
	}

	/** The order numbers a tab shows, in order. */
	static List<String> rows(WarrantyActivity a, int tab) {
		List<String> l = new ArrayList<>();
		OrderWarrantyAdapter ad = tab(a, tab);
		for (int i = 0; i < ad.getCount(); i++) {
			l.add(((OrderBean) ad.getItem(i)).getOrderNo());
		}
		return l;
	}

	/** Shows a tab as the worker does, by tapping its header, and waits for its list. */
	static void showTab(WarrantyActivity a, int tab) {
		int[] heads = { R.id.tv_order_taking, R.id.tv_order_reserved, R.id.tv_order_pending, R.id.tv_order_end };
		AppDriver.click(a, heads[tab]);
		settle(a);
	}

	/** The row view of the order on a tab, as the list draws it. */
	static View row(WarrantyActivity a, int tab, String orderNo) {
		int i = rows(a, tab).indexOf(orderNo);
		if (i < 0) {
			throw new AssertionError(orderNo + " not on tab " + tab + ": " + rows(a, tab));
		}
		return tab(a, tab).getView(i, null, list(a, tab).getRefreshableView());
	}

	/** Taps a view of a row (R.id.tv_order_service_submit, tv_order_taking_more, ll_order_taking_info...). */
	static void tap(WarrantyActivity a, int tab, String orderNo, int id) {
		row(a, tab, orderNo).findViewById(id).performClick();
		idle();
	}

	/** A pull-down gesture on a tab's list. */
	static void pullDown(WarrantyActivity a, int tab) {
		View v = list(a, tab);
		for (int y = 100; y <= 600; y += 20) {
			long now = SystemClock.uptimeMillis();
			MotionEvent e = MotionEvent.obtain(now, now, y == 100 ? MotionEvent.ACTION_DOWN : y == 600 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, y, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		waitFor(() -> list(a, tab).getScrollY() == 0 && !((BasicActivity) a).loadingDialog.isShowing());
	}

	/** At the end of a tab's list the worker drags it on a little and lets go: the next page is asked for. */
	static void dragOnAtTheEnd(WarrantyActivity a, int tab) {
		ListView lv = list(a, tab).getRefreshableView();
		lv.setSelection(lv.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long t = SystemClock.uptimeMillis();
		for (int y = 300; y >= 200; y -= 10) {
			MotionEvent e = MotionEvent.obtain(t, t + (300 - y) * 50, y == 300 ? MotionEvent.ACTION_DOWN : y == 200 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 50, y, 0);
			lv.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** The worker drags a wheel up by one row, slowly, so it stops on the next item. */
	static void wheelUp(WheelView wheel) {
		int row = field(wheel, "itemHeight");
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		for (int i = 1; i <= 10; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 300, MotionEvent.ACTION_MOVE, 10, 200 - row * i / 10f, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, 10, 200 - row, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The order as the backend now holds it. */
	static JSONObject order(AppDriver app, String id) throws Exception {
		return api(app, "worker/order/orderInfo.json", "id", id).getJSONArray("data").getJSONObject(0).getJSONObject("ORDER_INFO");
	}
}
