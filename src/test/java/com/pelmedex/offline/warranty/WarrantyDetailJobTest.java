/*
 * Opens a warranty order's detail as the worker does, through Warr.open and detail(). It checks
 * WarrDetailActivity's fields and the screens it starts: declaration, exception, item adjustment
 * and the work screen. Child screens are picked up with AppDriver.next, and their results are
 * handed back by hand with receiveResult, using the intent the parent started for result and the
 * child's result code. Backend state is read through Warr.order after each step. The last two
 * tests log in and build WarrWorkActivity directly, with an orderId extra.
 */
package com.pelmedex.offline.warranty;

import static com.pelmedex.offline.AppDriver.click;
import static com.pelmedex.offline.AppDriver.lastToast;
import static com.pelmedex.offline.AppDriver.dialog;
import static com.pelmedex.offline.AppDriver.dialogClick;
import static com.pelmedex.offline.warranty.Warr.order;
import static com.pelmedex.offline.warranty.Warr.rows;
import static com.pelmedex.offline.warranty.Warr.settle;
import static com.pelmedex.offline.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmedex.offline.AppDriver;
import com.pelmedex.offline.R;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.ui.user.KeepServerWarrActivity;
import com.pelmedex.offline.ui.warranty.InAndDecreaseActivity;
import com.pelmedex.offline.ui.warranty.WarrDetailActivity;
import com.pelmedex.offline.ui.warranty.WarrExeptionActivity;
import com.pelmedex.offline.ui.warranty.WarrWorkActivity;
import com.pelmedex.offline.ui.warranty.WarrantyActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The warranty order's detail and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class WarrantyDetailJobTest {
	/**
	 * JUnit makes a new instance per test, so each test gets its own driver; stop() is called on
	 * it afterwards.
	 */
	private final AppDriver app = new AppDriver();

	@After
	public void stop() {
		app.stop();
	}

	/** Opens the detail of a row as the worker does: the tab, then the row. */
	private WarrDetailActivity detail(WarrantyActivity w, int tab, String orderNo) {
		// Tab 0 is already shown when the list opens, so only the other tabs need their header
		// tapped first.
		if (tab > 0) {
			Warr.showTab(w, tab);
		}
		Warr.tap(w, tab, orderNo, R.id.ll_order_taking_info);
		WarrDetailActivity d = AppDriver.next(w);
		settle(d);
		return d;
	}

	@Test
	public void detailShowsTheOrderAndOpensItsWarrantyDeclaration() {
		WarrantyActivity w = Warr.open(app);
		WarrDetailActivity d = detail(w, 2, "YB10004003");
		// Order 4003 on the third tab is unpaid and awaiting service, so the status button offers
		// to start the service.
		assertEquals(Arrays.asList("YB10004003", "刘洋", "13555556666", "北京市朝阳区三里屯路19号院7号楼1801", "未支付", "待服务"),
				Arrays.asList(text(d, R.id.tv_order_number), text(d, R.id.tv_customer_name), text(d, R.id.tv_customer_phone),
						text(d, R.id.tv_customer_address), text(d, R.id.tv_order_pay_status), text(d, R.id.tv_service_status)));
		assertEquals(d.getString(R.string.btn_start_service), text(d, R.id.btn_service_status));
		click(d, R.id.rl_warr_detail_info);
		Intent declare = shadowOf(d).getNextStartedActivity();
		assertEquals(KeepServerWarrActivity.class.getName(), declare.getComponent().getClassName());
		// The declaration screen receives the order's id (4003), not its order number.
		assertEquals("4003", declare.getStringExtra("orderId"));
	}

	@Test
	public void startAndEndServiceFromTheDetail() throws Exception {
		WarrantyActivity w = Warr.open(app);
		WarrDetailActivity d = detail(w, 2, "YB10004003");
		click(d, R.id.btn_service_status);
		// getString with 90 formats the tip with the service length in minutes.
		assertEquals(d.getString(R.string.service_time_tip, 90), ((TextView) dialog().findViewById(R.id.tv_system_message)).getText().toString());
		dialogClick(R.id.btn_system_confirm);
		settle(d);
		assertEquals(d.getString(R.string.service_start_ing), lastToast());
		assertEquals("SERVICING", order(app, "4003").getString("process_status"));
		assertEquals(d.getString(R.string.end_service_tip), text(d, R.id.btn_service_status));
		// Just after the start, 89 minutes and some seconds remain, so only the text up to the
		// minutes is compared.
		assertTrue(text(d, R.id.tv_service_time).startsWith(d.getString(R.string.service_surplus_time_text) + "1小时29分"));

		click(d, R.id.btn_service_status);
		dialogClick(R.id.btn_invoice_confirm);
		settle(d);
		// Ending the service finishes the detail with REQUESTCODE_PAY_NOT. Passing that to the
		// list makes it show the payment dialog and move the order to the fourth tab.
		assertTrue(d.isFinishing());
		assertEquals("SERVICED", order(app, "4003").getString("process_status"));
		shadowOf(w).receiveResult(shadowOf(w).getNextStartedActivityForResult().intent, shadowOf(d).getResultCode(), null);
		settle(w);
		assertEquals(GlobalConstants.ORDER.REQUESTCODE_PAY_NOT, shadowOf(d).getResultCode());
		assertTrue(((AlertDialog) ShadowAlertDialog.getLatestDialog()).isShowing());
		assertTrue(rows(w, 3).contains("YB10004003"));
	}

	@Test
	public void reportAnExceptionThenAskForRetreat() throws Exception {
		WarrantyActivity w = Warr.open(app);
		WarrDetailActivity d = detail(w, 2, "YB10004003");
		click(d, R.id.btn_exception);
		WarrExeptionActivity ex = AppDriver.next(d);
		settle(ex);
		click(ex, R.id.btn_submit);
		// Submitting with no exception chosen shows the choose-exception tip. Confirming it still
		// submits, and the backend then holds an entry of type 3 with its reason and status SEND.
		assertEquals(ex.getString(R.string.order_choose_exception_tips), ((TextView) dialog().findViewById(R.id.tv_system_message)).getText().toString());
		dialogClick(R.id.btn_system_confirm);
		settle(ex);
		assertTrue(ex.isFinishing());
		JSONObject o = order(app, "4003");
		JSONObject first = o.getJSONArray("exceptionSituation").getJSONObject(0);
		assertEquals(Arrays.asList("3", "需要购买配件，延后服务", "SEND"), Arrays.asList(first.getString("type"), first.getString("reason"), o.getString("process_status")));
		// Handing the exception screen's result back makes the detail finish as well.
		shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, shadowOf(ex).getResultCode(), null);
		assertTrue(d.isFinishing());

		// The order stays on the third tab, so its detail is opened again from there to ask for a
		// retreat.
		d = detail(w, 2, "YB10004003");
		click(d, R.id.btn_exception);
		ex = AppDriver.next(d);
		settle(ex);
		// The retreat button switches the prompt to the retreat-reason text; submitting then sets
		// status ERROR with the customer-cancel reason.
		click(ex, R.id.btn_need_retreat);
		settle(ex);
		assertEquals(ex.getString(R.string.order_choose_retreat_reason), text(ex, R.id.order_exception_textView));
		click(ex, R.id.btn_submit);
		dialogClick(R.id.btn_system_confirm);
		settle(ex);
		o = order(app, "4003");
		assertEquals(Arrays.asList("ERROR", "客户取消服务"), Arrays.asList(o.getString("process_status"), o.getJSONArray("last_reason").getJSONObject(0).getString("reason")));
	}

	@Test
	public void adjustBilledItems() throws Exception {
		WarrantyActivity w = Warr.open(app);
		WarrDetailActivity d = detail(w, 2, "YB10004003");
		click(d, R.id.tv_in_and_decrease);
		InAndDecreaseActivity in = AppDriver.next(d);
		settle(in);
		ListView lv = in.findViewById(R.id.lv_service_item);
		// Three item rows; row 2 is the package row, which the adapter hides.
		assertEquals(3, lv.getAdapter().getCount());
		// the repair row drawn in the view the (hidden) package row leaves behind
		View repair = lv.getAdapter().getView(1, lv.getAdapter().getView(2, null, lv), lv);
		assertEquals(View.VISIBLE, repair.findViewById(R.id.ll_item_wrap).getVisibility());
		assertEquals(Arrays.asList("延保维修服务", "0"), Arrays.asList(AppDriver.text(repair, R.id.tv_name), AppDriver.text(repair, R.id.tv_number)));
		// One plus tap on the repair item, which starts at quantity 0. Submit is enabled only once
		// the new total is worked out, which is why the test waits for it.
		repair.findViewById(R.id.btn_plus).performClick();
		AppDriver.waitFor(() -> in.findViewById(R.id.btn_in_and_decrease_submit).isEnabled());
		// replace(".0", "") accepts the total whether it is shown as ¥170 or ¥170.0.
		assertEquals("¥170", text(in, R.id.tv_in_and_decrease_total).replace(".0", ""));
		click(in, R.id.btn_in_and_decrease_submit);
		settle(in);
		assertEquals(in.getString(R.string.in_and_decrease_success), lastToast());
		JSONArray lines = order(app, "4003").getJSONArray("details");
		// The backend now holds two detail lines, and the added one is goods P202 with quantity 1.
		assertEquals(Arrays.asList(2, "P202", 1), Arrays.asList(lines.length(), lines.getJSONObject(1).getJSONObject("goods").getString("id"),
				lines.getJSONObject(1).getInt("quantity")));
		// Delivering the adjustment screen's result makes the detail reload and show the new
		// total.
		shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, shadowOf(in).getResultCode(), null);
		settle(d);
		assertEquals("¥170", text(d, R.id.tv_order_total).replace(".0", ""));
	}

	@Test
	public void workScreenCompletesTheOrderItIsGiven() throws Exception {
		app.login();
		Intent start = new Intent().putExtra("orderId", "4004");
		WarrWorkActivity work = Robolectric.buildActivity(WarrWorkActivity.class, start).setup().get();
		settle(work);
		assertEquals(Arrays.asList("孙伟", "13466667777"), Arrays.asList(text(work, R.id.tv_customer_name), text(work, R.id.tv_customer_phone)));
		click(work, R.id.btn_ok);
		settle(work);
		assertTrue(work.isFinishing());
		// The order is unpaid, so completing it returns REQUESTCODE_PAY_NOT.
		assertEquals(GlobalConstants.ORDER.REQUESTCODE_PAY_NOT, shadowOf(work).getResultCode());
		assertEquals("SERVICED", order(app, "4004").getString("process_status"));
	}

	@Test
	public void workScreenTappedBeforeItsDetailAndForAPaidOrder() throws Exception {
		app.login();
		// the worker taps the button before the order's detail has come back
		ActivityController<WarrWorkActivity> early = Robolectric.buildActivity(WarrWorkActivity.class, new Intent().putExtra("orderId", "4004")).create();
		early.get().findViewById(R.id.btn_ok).performClick();
		settle(early.start().resume().visible().get());
		// Even with the early tap, the order ends up SERVICED once the screen settles.
		assertEquals("SERVICED", order(app, "4004").getString("process_status"));

		// the customer paid before the end of the service
		AppDriver.api(app, "worker/order/serviceStart.json", "id", "4003");
		// createPaymentOrder returns out_trade_no under "data", and AppDriver.paid marks that
		// payment order as paid on the server.
		AppDriver.paid(app, AppDriver.api(app, "worker/order/createPaymentOrder", "id", "4003", "orderType", "WARRANTY")
				.getJSONObject("data").getString("out_trade_no"));
		WarrWorkActivity work = Robolectric.buildActivity(WarrWorkActivity.class, new Intent().putExtra("orderId", "4003")).setup().get();
		settle(work);
		click(work, R.id.btn_ok);
		settle(work);
		// With the payment already made, completing the work returns REQUESTCODE_PAY_SUCCESS
		// instead of REQUESTCODE_PAY_NOT.
		assertEquals(GlobalConstants.ORDER.REQUESTCODE_PAY_SUCCESS, shadowOf(work).getResultCode());
	}
}
