/*
 * Each test logs in through AppDriver, opens WarrantyActivity with Warr.open and works on one
 * warranty order from its row on one of the four tabs (indices 0 to 3). It taps row buttons, popup
 * items and dialog buttons as the worker would. After each step, settle waits for the requests to
 * finish. The test then checks both what the tabs show, through Warr.rows or a row's text, and
 * what the backend now holds, through Warr.order.
 */
package com.pelmedex.offline.warranty;

import static com.pelmedex.offline.AppDriver.lastToast;
import static com.pelmedex.offline.AppDriver.dialog;
import static com.pelmedex.offline.AppDriver.dialogClick;
import static com.pelmedex.offline.warranty.Warr.order;
import static com.pelmedex.offline.AppDriver.popupClick;
import static com.pelmedex.offline.warranty.Warr.rows;
import static com.pelmedex.offline.warranty.Warr.settle;
import static com.pelmedex.offline.warranty.Warr.tap;
import static com.pelmedex.offline.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmedex.offline.AppDriver;
import com.pelmedex.offline.R;
import com.pelmedex.offline.ui.transRegion.UserGoodsCheckWEB;
import com.pelmedex.offline.ui.view.QrcodeDialog;
import com.pelmedex.offline.ui.view.wheelView.WheelView;
import com.pelmedex.offline.ui.warranty.WarrantyActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.YearMonth;
import java.util.Arrays;
import java.util.Collections;

/** What the worker does to a warranty order from its row in the four tabs. */
@RunWith(RobolectricTestRunner.class)
public class WarrantyActionJobTest {
	/**
	 * JUnit builds a new instance for every test method, so each test gets its own driver; stop()
	 * is called on it after each test.
	 */
	private final AppDriver app = new AppDriver();

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void acceptMovesTheTappedOrderToTheSecondTab() throws Exception {
		WarrantyActivity w = Warr.open(app);
		// The submit button of a first-tab row opens a popup: its map item accepts the order here,
		// and its phone item refuses it in the next test.
		tap(w, 0, "YB10004001", R.id.tv_order_service_submit);
		popupClick(R.id.item_popupwindows_map);
		settle(w);
		// Only YB10004007 is left on the first tab, so exactly the tapped order moved.
		assertEquals(Collections.singletonList("YB10004007"), rows(w, 0));
		Warr.showTab(w, 1);
		assertTrue(rows(w, 1).contains("YB10004001"));
	}

	@Test
	public void refuseNeedsAReasonAndRemovesTheTappedRow() throws Exception {
		WarrantyActivity w = Warr.open(app);
		tap(w, 0, "YB10004001", R.id.tv_order_service_submit);
		popupClick(R.id.item_popupwindows_phone);
		// Confirming with an empty reason must toast the reason-null message and keep the dialog
		// open, so the reason can be typed into that same dialog next.
		dialogClick(R.id.btn_refuse_ok);
		assertEquals(w.getString(R.string.decline_order_reason_null), lastToast());
		((EditText) dialog().findViewById(R.id.et_refuse_reason)).setText("距离太远");
		dialogClick(R.id.btn_refuse_ok);
		settle(w);
		assertEquals(Collections.singletonList("YB10004007"), rows(w, 0));
		JSONObject o = order(app, "4001");
		assertEquals("CANCEL", o.getString("process_status"));
		assertEquals("距离太远", o.getJSONArray("last_reason").getJSONObject(0).getString("reason"));
	}

	@Test
	public void bookATimeThenChangeIt() throws Exception {
		WarrantyActivity w = Warr.open(app);
		Warr.showTab(w, 1);
		tap(w, 1, "YB10004002", R.id.tv_order_service_submit);
		// The booking popup opens with a time already chosen; the test reads that default back
		// instead of turning the wheels.
		String chosen = ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_reseved_time)).getText().toString();
		// Cuts fixed spans from the shown text: ten characters from index 3 as the date and five
		// from index 16 as the time. Both must match the backend's service_time and
		// service_time_text, and the third-tab row must show them joined by two spaces.
		String date = chosen.substring(3, 13);
		String time = chosen.substring(16, 21);
		popupClick(R.id.btn_reseved_submit);
		settle(w);
		assertFalse(rows(w, 1).contains("YB10004002"));
		JSONObject o = order(app, "4002");
		assertEquals(Arrays.asList(date, time), Arrays.asList(o.getString("service_time"), o.getString("service_time_text")));
		Warr.showTab(w, 2);
		assertEquals(date + "  " + time, text(Warr.row(w, 2, "YB10004002"), R.id.tv_order_service_time));

		// Rebooking an order already on the third tab goes through the map item to the same
		// booking popup. Submitting without turning the wheels books the default date again, so
		// 4003 gets the same date as 4002.
		tap(w, 2, "YB10004003", R.id.tv_order_service_submit);
		popupClick(R.id.item_popupwindows_map);
		popupClick(R.id.btn_reseved_submit);
		settle(w);
		assertEquals(date, order(app, "4003").getString("service_time"));
		assertEquals(date + "  " + time, text(Warr.row(w, 2, "YB10004003"), R.id.tv_order_service_time));
	}

	@Test
	public void aDay31TurnedToAShorterMonthBooksItsLastDay() throws Exception {
		WarrantyActivity w = Warr.open(app);
		Warr.showTab(w, 1);
		tap(w, 1, "YB10004002", R.id.tv_order_service_submit);
		WheelView month = AppDriver.popup().getContentView().findViewById(R.id.wheel_reseved_month);
		// December turned on to January 31st, then the month wheel turned on to February
		month.setCurrentItem(11);
		// Dragged rather than set, so the month wheel moves by exactly one row, as a worker's turn
		// does, while the day wheel stays on index 30.
		Warr.wheelUp(month);
		((WheelView) AppDriver.popup().getContentView().findViewById(R.id.wheel_reseved_day)).setCurrentItem(30);
		Warr.wheelUp(month);
		popupClick(R.id.btn_reseved_submit);
		settle(w);
		String date = order(app, "4002").getString("service_time");
		// Keeps the booked year and separator, forces month 02 and takes February's length from
		// YearMonth. A 2025 booking must read 2025-02-28 and a 2024 one 2024-02-29.
		assertEquals(date.substring(0, 5) + "02-" + YearMonth.of(Integer.parseInt(date.substring(0, 4)), 2).lengthOfMonth(), date);
	}

	@Test
	public void startThenEndServiceAsksForPayment() throws Exception {
		WarrantyActivity w = Warr.open(app);
		Warr.showTab(w, 2);
		tap(w, 2, "YB10004003", R.id.tv_order_service_submit);
		popupClick(R.id.item_popupwindows_phone);
		// Starting a service first asks for confirmation with the service length; the start is
		// sent only after btn_system_confirm.
		assertEquals("服务时间为 90 分钟", ((TextView) dialog().findViewById(R.id.tv_system_message)).getText().toString());
		dialogClick(R.id.btn_system_confirm);
		settle(w);
		assertEquals("SERVICING", order(app, "4003").getString("process_status"));
		assertEquals("正在服务", text(Warr.row(w, 2, "YB10004003"), R.id.tv_order_service_status));

		tap(w, 2, "YB10004003", R.id.tv_order_service_submit);
		popupClick(R.id.item_popupwindows_map);
		settle(w);
		// The second submit ends the service, so 4003 leaves the third tab and only YB10004004
		// remains.
		assertEquals(Collections.singletonList("YB10004004"), rows(w, 2));
		JSONObject o = order(app, "4003");
		assertEquals("SERVICED", o.getString("process_status"));
		AlertDialog pay = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(pay.isShowing());
		// The payment dialog's message must end with the amount the backend holds as the order's
		// total.
		assertTrue(shadowOf(pay).getMessage().toString().endsWith("支付金额：¥" + o.getString("total")));
	}

	@Test
	public void collectByWechatIsUnpaidUntilTheCustomerPays() throws Exception {
		WarrantyActivity w = Warr.open(app);
		Warr.showTab(w, 3);
		tap(w, 3, "YB10004005", R.id.tv_order_service_submit);
		settle(w);
		AlertDialog pay = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Its positive button checks payment; before the customer has paid, the order must stay at
		// payment_status NOT and the row must read unsettled.
		pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertEquals("支付失败", lastToast());
		assertEquals("NOT", order(app, "4005").getString("payment_status"));
		assertEquals("未结算", text(Warr.row(w, 3, "YB10004005"), R.id.tv_order_service_status));

		// Marks the payment order paid on the server, using the out trade number the screen keeps
		// in w.bean; the pull-down then reloads the tab so the row shows settled.
		AppDriver.paid(app, w.bean.getOutTradeNo());
		Warr.pullDown(w, 3);
		assertEquals("已结算", text(Warr.row(w, 3, "YB10004005"), R.id.tv_order_service_status));
		// A settled row hides its collect button.
		assertEquals(android.view.View.GONE, Warr.row(w, 3, "YB10004005").findViewById(R.id.tv_order_service_submit).getVisibility());
	}

	@Test
	public void qrCodeOfTheOrder() {
		WarrantyActivity w = Warr.open(app);
		tap(w, 0, "YB10004001", R.id.tv_order_taking_more);
		popupClick(R.id.item_popupwindows_qrcode);
		settle(w);
		QrcodeDialog qr = (QrcodeDialog) dialog();
		assertTrue(qr.isShowing());
		assertEquals("订单二维码", qr.tv_qrcode_title.getText().toString());
	}

	@Test
	public void callSmsAndMapGoToTheHostApps() {
		WarrantyActivity w = Warr.open(app);
		tap(w, 0, "YB10004001", R.id.tv_order_taking_phone);
		// Without CALL_PHONE granted, the first tap only requests the permission, and any activity
		// started is not a call.
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(w).getLastRequestedPermission().requestedPermissions[0]);
		assertFalse(Intent.ACTION_CALL.equals(shadowOf(w).getNextStartedActivity().getAction()));
		// After both permissions are granted, the same tap dials the customer's number directly
		// with ACTION_CALL.
		shadowOf(w.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_COARSE_LOCATION);
		tap(w, 0, "YB10004001", R.id.tv_order_taking_phone);
		Intent call = shadowOf(w).getNextStartedActivity();
		assertEquals(Arrays.asList(Intent.ACTION_CALL, "tel:13733334444"), Arrays.asList(call.getAction(), call.getDataString()));

		// Each getNextStartedActivity removes the intent it returns, so the call, SMS and map
		// items are tapped and checked one at a time.
		tap(w, 0, "YB10004001", R.id.tv_order_taking_more);
		popupClick(R.id.item_popupwindows_phone);
		assertEquals("tel:13733334444", shadowOf(w).getNextStartedActivity().getDataString());
		tap(w, 0, "YB10004001", R.id.tv_order_taking_more);
		popupClick(R.id.item_popupwindows_sms);
		Intent sms = shadowOf(w).getNextStartedActivity();
		assertEquals(Arrays.asList(Intent.ACTION_SENDTO, "smsto:13733334444"), Arrays.asList(sms.getAction(), sms.getDataString()));
		tap(w, 0, "YB10004001", R.id.tv_order_taking_more);
		popupClick(R.id.item_popupwindows_map);
		Intent map = shadowOf(w).getNextStartedActivity();
		// The map item opens the in-app web screen with a map URL in its "url" extra.
		assertEquals(UserGoodsCheckWEB.class.getName(), map.getComponent().getClassName());
		assertEquals("http://map.baidu.com", map.getStringExtra("url"));
	}
}
