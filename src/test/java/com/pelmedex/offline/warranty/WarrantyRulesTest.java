/*
 * Checks warranty rules through WarrantyActivity and the screens it opens: how the screens react
 * when an order changes on the server behind them, and which detail controls each order state
 * shows. Tests change orders through AppDriver.api and then act on the stale screen. They assert
 * toasts, view visibility, text and the server's stored order. The badge and open helpers find a
 * drawn row by its order number, and open turns a tap into the started WarrDetailActivity.
 */
package com.pelmedex.offline.warranty;

import static com.pelmedex.offline.AppDriver.click;
import static com.pelmedex.offline.AppDriver.lastToast;
import static com.pelmedex.offline.AppDriver.dialogClick;
import static com.pelmedex.offline.AppDriver.popupClick;
import static com.pelmedex.offline.AppDriver.text;
import static com.pelmedex.offline.warranty.Warr.rows;
import static com.pelmedex.offline.warranty.Warr.settle;
import static com.pelmedex.offline.warranty.Warr.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmedex.offline.AppDriver;
import com.pelmedex.offline.R;
import com.pelmedex.offline.ui.warranty.WarrDetailActivity;
import com.pelmedex.offline.ui.warranty.WarrExeptionActivity;
import com.pelmedex.offline.ui.warranty.WarrantyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The rules the warranty jobs rest on: stale rows, and the detail's buttons for each order state. */
@RunWith(RobolectricTestRunner.class)
public class WarrantyRulesTest {
	private final AppDriver app = new AppDriver();

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void actionsOnARowChangedElsewhereShowTheServersRefusal() throws Exception {
		WarrantyActivity w = Warr.open(app);
		// Receiving 4001 through the API first makes the row on screen stale. The tap's action
		// then gets the refusal toast, and tab 0 must still list both rows unchanged.
		AppDriver.api(app, "worker/order/receive.json", "id", "4001");
		tap(w, 0, "YB10004001", R.id.tv_order_service_submit);
		popupClick(R.id.item_popupwindows_map);
		settle(w);
		assertEquals("订单状态已变化，请刷新", lastToast());
		assertEquals(Arrays.asList("YB10004007", "YB10004001"), rows(w, 0));

		Warr.showTab(w, 2);
		// The same on tab 2: 4003 is started elsewhere, so starting it from the screen through the
		// popup and confirm dialog ends in the refusal toast.
		AppDriver.api(app, "worker/order/serviceStart.json", "id", "4003");
		tap(w, 2, "YB10004003", R.id.tv_order_service_submit);
		popupClick(R.id.item_popupwindows_phone);
		dialogClick(R.id.btn_system_confirm);
		settle(w);
		assertEquals("订单不能开始服务", lastToast());
	}

	@Test
	public void detailButtonsFollowTheOrderState() {
		WarrantyActivity w = Warr.open(app);
		Warr.showTab(w, 2);
		// 4004 is in service: the main button shows end_service_tip and the exception button is
		// gone.
		WarrDetailActivity d = open(w, 2, "YB10004004");
		assertEquals(d.getString(R.string.end_service_tip), text(d, R.id.btn_service_status));
		assertEquals("正在服务", text(d, R.id.tv_service_status));
		assertEquals(View.GONE, d.findViewById(R.id.btn_exception).getVisibility());

		Warr.showTab(w, 3);
		d = open(w, 3, "YB10004005");
		// 4005 shows the pay button, with both the exception button and tv_in_and_decrease hidden.
		assertEquals(d.getString(R.string.order_engineer_pay), text(d, R.id.btn_service_status));
		assertEquals(Arrays.asList(View.GONE, View.GONE), Arrays.asList(d.findViewById(R.id.btn_exception).getVisibility(),
				d.findViewById(R.id.tv_in_and_decrease).getVisibility()));
		click(d, R.id.btn_service_status);
		settle(d);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertEquals("支付失败", lastToast());
		assertFalse(d.isFinishing());

		d = open(w, 3, "YB10004006");
		// 4006 is already paid, so the whole ll_btn_op_wrap button row is hidden.
		assertEquals("已支付", text(d, R.id.tv_order_pay_status));
		assertEquals(View.GONE, d.findViewById(R.id.ll_btn_op_wrap).getVisibility());
		assertTrue(d.findViewById(R.id.tv_in_and_decrease).getVisibility() == View.GONE);
	}

	@Test
	public void aRowDrawnWhereAnExceptionRowWasShowsItsOwnBadge() throws Exception {
		WarrantyActivity w = Warr.open(app);
		// Reporting an exception for 4003 before tab 2 is shown makes its row carry the
		// order_exception_text badge.
		AppDriver.api(app, "worker/order/reportReason.json", "id", "4003", "type", "2", "reason", "客户取消服务");
		Warr.showTab(w, 2);
		assertEquals(w.getString(R.string.order_exception_text), badge(w, "YB10004003").getText().toString());
		// Takes the text colour of an ordinary row as the reference for the row drawn after the
		// refresh.
		int white = badge(w, "YB10004004").getCurrentTextColor();
		AppDriver.api(app, "worker/order/changeServiceTime.json", "id", "4002", "serviceTime", "2030-01-02 10:00");
		// After 4002's time change, the pull-down redraws tab 2. 4002's row must show
		// waiting_service in the reference colour, even if ListView reuses a view that showed the
		// exception badge.
		Warr.pullDown(w, 2);
		TextView booked = badge(w, "YB10004002");
		assertEquals(Arrays.asList(w.getString(R.string.waiting_service), white), Arrays.asList(booked.getText().toString(), booked.getCurrentTextColor()));
	}

	@Test
	public void retreatChosenBeforeTheFirstReasonsArriveKeepsTheRetreatReasons() throws Exception {
		WarrantyActivity w = Warr.open(app);
		Warr.showTab(w, 2);
		WarrDetailActivity d = open(w, 2, "YB10004003");
		click(d, R.id.btn_exception);
		WarrExeptionActivity ex = AppDriver.next(d);
		settle(ex);
		click(ex, R.id.btn_need_retreat);
		settle(ex);
		ex.finish();

		// opened again: the worker picks the retreat option while the other reasons still load
		click(d, R.id.btn_exception);
		// Builds the second exception screen by hand from the intent d started. This lets the
		// retreat button be clicked after create() but before start() and resume() run.
		ActivityController<WarrExeptionActivity> again = Robolectric.buildActivity(WarrExeptionActivity.class, shadowOf(d).getNextStartedActivity()).create();
		again.get().findViewById(R.id.btn_need_retreat).performClick();
		ex = again.start().resume().visible().get();
		settle(ex);
		click(ex, R.id.btn_submit);
		dialogClick(R.id.btn_system_confirm);
		settle(ex);
		// The submitted reason is read back from the order's last_reason array on the server.
		assertEquals("客户取消服务", Warr.order(app, "4003").getJSONArray("last_reason").getJSONObject(0).getString("reason"));
	}

	/** The status badge of an order's row as the tab's list shows it. */
	private static TextView badge(WarrantyActivity w, String orderNo) {
		// Looks only in tab 2's list, whatever order is asked for, and only at child views
		// currently laid out. An order whose row is not drawn throws AssertionError instead of
		// returning null.
		ListView lv = Warr.list(w, 2).getRefreshableView();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			TextView no = row.findViewById(R.id.tv_order_taking_no);
			if (no != null && orderNo.equals(no.getText().toString())) {
				return row.findViewById(R.id.tv_order_service_status);
			}
		}
		throw new AssertionError(orderNo + " not drawn");
	}

	/**
	 * Taps the row's info area, takes the activity that w started next, and settles it before the
	 * caller reads its views.
	 */
	private static WarrDetailActivity open(WarrantyActivity w, int tab, String orderNo) {
		tap(w, tab, orderNo, R.id.ll_order_taking_info);
		WarrDetailActivity d = AppDriver.next(w);
		settle(d);
		return d;
	}
}
