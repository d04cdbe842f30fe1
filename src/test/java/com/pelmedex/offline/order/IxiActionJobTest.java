/*
 * Drives the worker's actions on IXI orders through the real screens and checks where each order
 * ends up. Each test opens the IXI list through Ixi.open, which logs in with the shared AppDriver,
 * then acts on a row and asserts which tabs hold the order. Tabs are addressed by index 0 to 3,
 * matching Ixi.TABS, and the order numbers are fixed strings that the AppDriver back end knows.
 * stop() runs after every test so the driver's state does not carry over.
 */
package com.pelmedex.offline.order;

import static com.pelmedex.offline.AppDriver.click;
import static com.pelmedex.offline.AppDriver.lastToast;
import static com.pelmedex.offline.AppDriver.dialog;
import static com.pelmedex.offline.AppDriver.dialogClick;
import static com.pelmedex.offline.AppDriver.popupClick;
import static com.pelmedex.offline.order.Ixi.rows;
import static com.pelmedex.offline.AppDriver.settle;
import static com.pelmedex.offline.order.Ixi.tap;
import static com.pelmedex.offline.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmedex.offline.AppDriver;
import com.pelmedex.offline.R;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.ui.ixi.IxIMainActivity;
import com.pelmedex.offline.ui.order.OrderDetailActivity;
import com.pelmedex.offline.ui.view.QrcodeDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** What the worker does to an IXI order from its row and its detail. */
@RunWith(RobolectricTestRunner.class)
public class IxiActionJobTest {
	private final AppDriver app = new AppDriver();

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void acceptingMovesTheOrderToDispatched() {
		IxIMainActivity ixi = Ixi.open(app);
		tap(ixi, 0, "QX10002001", R.id.tv_order_service_submit);
		popupClick(R.id.item_popupwindows_map);
		settle(ixi);
		// Accepting must remove the order from tab 0 at once, before tab 1 is ever shown.
		assertFalse(rows(ixi, 0).contains("QX10002001"));
		Ixi.showTab(ixi, 1);
		assertTrue(rows(ixi, 1).contains("QX10002001"));
	}

	@Test
	public void refusingNeedsAReasonAndDropsTheOrder() {
		IxIMainActivity ixi = Ixi.open(app);
		tap(ixi, 0, "QX10002002", R.id.tv_order_service_submit);
		popupClick(R.id.item_popupwindows_phone);
		dialogClick(R.id.btn_refuse_ok);
		assertEquals(ixi.getString(R.string.decline_order_reason_null), lastToast());
		assertTrue(rows(ixi, 0).contains("QX10002002"));
		((EditText) dialog().findViewById(R.id.et_refuse_reason)).setText("距离太远");
		dialogClick(R.id.btn_refuse_ok);
		settle(ixi);
		assertFalse(rows(ixi, 0).contains("QX10002002"));
		// A refused order must not reappear on any of the four tabs, so each is shown in turn and
		// reloaded before it is checked.
		for (int tab = 0; tab < 4; tab++) {
			Ixi.showTab(ixi, tab);
			assertFalse(rows(ixi, tab).contains("QX10002002"));
		}
	}

	@Test
	public void bookingATimeMovesTheOrderToInServiceAndCanBeChanged() {
		IxIMainActivity ixi = Ixi.open(app);
		Ixi.showTab(ixi, 1);
		tap(ixi, 1, "QX10002003", R.id.tv_order_service_submit);
		// The time preset in the booking popup is read before submitting, because the row on tab 2
		// must later show parts of that same text.
		String chosen = ((TextView) AppDriver.popup().getContentView().findViewById(R.id.tv_reseved_time)).getText().toString();
		popupClick(R.id.btn_reseved_submit);
		settle(ixi);
		assertFalse(rows(ixi, 1).contains("QX10002003"));
		Ixi.showTab(ixi, 2);
		View row = Ixi.row(ixi, 2, "QX10002003");
		// Ten characters from index 3 and five from index 16 of the popup text must appear on the
		// row joined by two spaces.
		String date = chosen.substring(3, 13);
		String time = chosen.substring(16, 21);
		assertEquals(date + "  " + time, text(row, R.id.tv_order_service_time));

		// Rebooking goes through the map item and submits the preset again, so the shown time must
		// stay as it was.
		tap(ixi, 2, "QX10002003", R.id.tv_order_service_submit);
		popupClick(R.id.item_popupwindows_map);
		popupClick(R.id.btn_reseved_submit);
		settle(ixi);
		assertEquals(date + "  " + time, text(Ixi.row(ixi, 2, "QX10002003"), R.id.tv_order_service_time));
	}

	@Test
	public void startCountEndAndCollectFromTheDetail() throws Exception {
		IxIMainActivity ixi = Ixi.open(app);
		Ixi.showTab(ixi, 2);
		tap(ixi, 2, "QX10002004", R.id.ll_order_taking_info);
		OrderDetailActivity detail = AppDriver.next(ixi);
		settle(detail);
		Button status = detail.findViewById(R.id.btn_service_status);
		assertEquals(detail.getString(R.string.btn_start_service), status.getText().toString());
		click(detail, R.id.btn_service_status);
		// The confirm text is service_time_tip formatted with 90, and 90 minutes is the 1小时30分
		// that the countdown starts from below.
		assertEquals(detail.getString(R.string.service_time_tip, 90), ((TextView) dialog().findViewById(R.id.tv_system_message)).getText().toString());
		dialogClick(R.id.btn_system_confirm);
		settle(detail);
		assertEquals(detail.getString(R.string.service_start_ing), lastToast());
		assertEquals("正在服务", text(detail.getWindow().getDecorView(), R.id.tv_service_status));
		assertEquals(detail.getString(R.string.end_service_tip), status.getText().toString());
		// The pattern accepts the countdown at exactly 1小时30分0秒 or already ticked into 1小时29分,
		// whichever second the check lands on.
		assertTrue(text(detail.getWindow().getDecorView(), R.id.tv_service_time).matches("剩余时间：1小时(29分.*|30分0秒)"));
		detail.finish();
		// Resuming the list and opening the detail again checks that the started state and the
		// running countdown come from the order itself, not from the closed screen.
		Ixi.resume(ixi);
		tap(ixi, 2, "QX10002004", R.id.ll_order_taking_info);
		detail = AppDriver.next(ixi);
		settle(detail);
		status = detail.findViewById(R.id.btn_service_status);
		assertEquals(detail.getString(R.string.end_service_tip), status.getText().toString());
		assertTrue(text(detail.getWindow().getDecorView(), R.id.tv_service_time).matches("剩余时间：1小时(29分.*|30分0秒)"));

		click(detail, R.id.btn_service_status);
		dialogClick(R.id.btn_invoice_confirm);
		settle(detail);
		assertTrue(detail.isFinishing());
		// Robolectric does not hand one activity's result to another, so the result code is
		// checked on the detail and then delivered to the list by hand.
		assertEquals(GlobalConstants.ORDER.REQUESTCODE_PAY_NOT, shadowOf(detail).getResultCode());
		shadowOf(ixi).receiveResult(shadowOf(ixi).getNextStartedActivityForResult().intent, GlobalConstants.ORDER.REQUESTCODE_PAY_NOT, null);
		settle(ixi);
		assertTrue(rows(ixi, 3).contains("QX10002004"));

		tap(ixi, 3, "QX10002004", R.id.tv_order_service_submit);
		settle(ixi);
		AlertDialog pay = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The payment dialog's positive button leads to the 支付失败 toast, and the row on tab 3 keeps
		// 未结算.
		AppDriver.idle();
		assertEquals("支付失败", lastToast());
		Ixi.showTab(ixi, 3);
		assertEquals("未结算", text(Ixi.row(ixi, 3, "QX10002004"), R.id.tv_order_service_status));

		// The trade number that the list screen holds after the failed attempt is marked paid;
		// switching to tab 0 and back to tab 3 reloads the list, which must now show 已结算 and hide
		// the row's submit button.
		AppDriver.paid(app, ixi.bean.getOutTradeNo());
		Ixi.showTab(ixi, 0);
		Ixi.showTab(ixi, 3);
		View row = Ixi.row(ixi, 3, "QX10002004");
		assertEquals("已结算", text(row, R.id.tv_order_service_status));
		assertEquals(View.GONE, row.findViewById(R.id.tv_order_service_submit).getVisibility());
	}

	@Test
	public void leavingTheDetailStopsItsCountdown() throws Exception {
		IxIMainActivity ixi = Ixi.open(app);
		// The service is started through the API first, so the detail opens with a countdown
		// already running.
		AppDriver.api(app, "worker/order/serviceStart.json", "id", "2004");
		Ixi.showTab(ixi, 2);
		tap(ixi, 2, "QX10002004", R.id.ll_order_taking_info);
		// The detail is built through a controller so that the test can pause, stop and destroy
		// it.
		ActivityController<OrderDetailActivity> shown = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(ixi).getNextStartedActivity()).setup();
		settle(shown.get());
		View v = shown.get().getWindow().getDecorView();
		String left = text(v, R.id.tv_service_time);
		shown.pause().stop().destroy();
		// Two minutes of main-looper time pass after destroy; an unchanged text shows that no tick
		// updated the destroyed screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertEquals(left, text(v, R.id.tv_service_time));
	}

	@Test
	public void startAndEndFromTheRowAskForPayment() {
		IxIMainActivity ixi = Ixi.open(app);
		Ixi.showTab(ixi, 2);
		tap(ixi, 2, "QX10002004", R.id.tv_order_service_submit);
		popupClick(R.id.item_popupwindows_phone);
		dialogClick(R.id.btn_system_confirm);
		settle(ixi);
		assertEquals("正在服务", text(Ixi.row(ixi, 2, "QX10002004"), R.id.tv_order_service_status));
		tap(ixi, 2, "QX10002004", R.id.tv_order_service_submit);
		popupClick(R.id.item_popupwindows_map);
		settle(ixi);
		// Ending the service from the row asks for payment in a dialog, which can show only after
		// later looper work, hence the wait.
		AppDriver.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
		assertFalse(rows(ixi, 2).contains("QX10002004"));
		Ixi.showTab(ixi, 3);
		assertTrue(rows(ixi, 3).contains("QX10002004"));
	}

	@Test
	public void qrCodeOfAnOrder() {
		IxIMainActivity ixi = Ixi.open(app);
		tap(ixi, 0, "QX10002001", R.id.tv_order_taking_more);
		popupClick(R.id.item_popupwindows_qrcode);
		settle(ixi);
		QrcodeDialog qr = (QrcodeDialog) dialog();
		assertTrue(qr.isShowing());
		assertEquals("订单二维码", qr.tv_qrcode_title.getText().toString());
		// The QR dialog must carry a real bitmap in iv_qrcode, not only its title.
		assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap());
	}
}
