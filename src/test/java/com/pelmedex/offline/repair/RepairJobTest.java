/*
 * Runs the install/repair jobs from login onward. It covers tab contents and paging, accepting,
 * refusing, booking a time, starting and ending service, editing charges, remarks, payment, and a
 * row's "more" actions. Each test opens the list through Repair.openList, moves between tabs with
 * showTab and finds rows by order number with row. After each tap, the helpers settle the screen
 * so server answers have landed. Detail screens come from the static detail helper, which
 * RepairRulesTest also uses. Results are checked in views, toasts, dialogs and the intents that
 * Robolectric records as started.
 */
package com.pelmedex.offline.repair;

import static com.pelmedex.offline.AppDriver.lastToast;
import static com.pelmedex.offline.repair.Repair.orderNos;
import static com.pelmedex.offline.repair.Repair.pop;
import static com.pelmedex.offline.repair.Repair.pull;
import static com.pelmedex.offline.repair.Repair.row;
import static com.pelmedex.offline.repair.Repair.settle;
import static com.pelmedex.offline.repair.Repair.showTab;
import static com.pelmedex.offline.repair.Repair.tap;
import static com.pelmedex.offline.repair.Repair.tapPop;
import static com.pelmedex.offline.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmedex.offline.AppDriver;
import com.pelmedex.offline.R;
import com.pelmedex.offline.logic.repair.OrderLogic;
import com.pelmedex.offline.ui.repair.OrderListActivity;
import com.pelmedex.offline.ui.repair.OrderRemarkActivity;
import com.pelmedex.offline.ui.repair.OrderRepairChargeActivity;
import com.pelmedex.offline.ui.repair.OrderRepairDetailActivity;
import com.pelmedex.offline.ui.transRegion.UserGoodsCheckWEB;
import com.pelmedex.offline.ui.view.QrcodeDialog;
import com.pelmedex.offline.ui.view.RemarkDialog;
import com.pelmedex.offline.ui.view.pull.PullToRefreshListView;
import com.pelmedex.offline.ui.view.wheelView.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.YearMonth;
import java.util.Arrays;
import java.util.Calendar;

/** The install/repair jobs, each from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RepairJobTest {
	private final AppDriver app = new AppDriver();

	@After
	public void stop() {
		app.stop();
	}

	/**
	 * Generic so callers get the detail type they name. The cast is unchecked, so a mismatched T
	 * surfaces as a ClassCastException in the caller.
	 */
	static <T extends Activity> T detail(OrderListActivity list, int tab, String orderNo) {
		tap(list, row(list, tab, orderNo), R.id.ll_repair_info);
		T d = AppDriver.next(list);
		settle(d);
		return d;
	}

	@Test
	public void fourTabsShowTheirOrders_scrollingLoadsTheNextPage_pullingDownStartsAgain() {
		OrderListActivity list = Repair.openList(app);
		// Tab 0 holds two orders. The second one's name, status and submit label are then read
		// from its row views.
		assertEquals(Arrays.asList("AZ10003001", "WX10003002"), orderNos(list, 0));
		View r = row(list, 0, "WX10003002");
		assertEquals("陈静", text(r, R.id.tv_repair_name));
		assertEquals("待服务", text(r, R.id.tv_repair_service_status));
		assertEquals("是否接单", text(r, R.id.tv_repair_service_submit));

		showTab(list, 1);
		assertEquals(10, orderNos(list, 1).size());
		// The first page gives 10 rows; smooth-scrolling to the last one asks for the next page,
		// which adds one row.
		ListView lv = pull(list, 1).getRefreshableView();
		lv.smoothScrollToPosition(lv.getCount() - 1);
		AppDriver.waitFor(() -> orderNos(list, 1).size() == 11);
		assertEquals("WX10003020", orderNos(list, 1).get(10));
		// The pull gesture is made with the list back at its top.
		lv.setSelection(0);
		settle(list);
		PullToRefreshListView p = pull(list, 1);
		long t = SystemClock.uptimeMillis();
		// Twenty-two events run from y=100 down to y=520 in 20-pixel steps, DOWN first, UP last,
		// each stamped y ms after t. Between events, 100 ms of main-looper time lets posted work
		// run. The reload brings back only the first page of 10 rows.
		for (int y = 100; y <= 520; y += 20) {
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 100 ? MotionEvent.ACTION_DOWN : y == 520 ? MotionEvent.ACTION_UP
					: MotionEvent.ACTION_MOVE, 100, y, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		settle(list);
		assertEquals(10, orderNos(list, 1).size());

		showTab(list, 2);
		// On tab 2, a booked order offers the confirm label, while one already being served shows
		// in-service status and hides its submit button.
		assertEquals("确认服务", text(row(list, 2, "AZ10003004"), R.id.tv_repair_service_submit));
		r = row(list, 2, "WX10003005");
		assertEquals("正在服务", text(r, R.id.tv_repair_service_status));
		assertEquals(View.GONE, r.findViewById(R.id.tv_repair_service_submit).getVisibility());

		showTab(list, 3);
		r = row(list, 3, "WX10003006");
		// On tab 3, an unsettled order offers pay, and a settled one shows the settled status.
		assertEquals("未结算", text(r, R.id.tv_repair_service_status));
		assertEquals("付款", text(r, R.id.tv_repair_service_submit));
		assertEquals("已结算", text(row(list, 3, "AZ10003007"), R.id.tv_repair_service_status));
	}

	@Test
	public void acceptingMovesTheOrderToMyOrders() {
		OrderListActivity list = Repair.openList(app);
		tap(list, row(list, 0, "AZ10003001"), R.id.tv_repair_service_submit);
		// Here the popup's map slot carries the accept label. Later tests show that the same slot
		// ids carry different labels depending on the order state.
		assertEquals("接单", text(pop(), R.id.item_popupwindows_map));
		tapPop(list, R.id.item_popupwindows_map);
		assertEquals("接单成功", lastToast());
		// Accepting removes the row from tab 0 at once and puts it first on tab 1.
		assertEquals(Arrays.asList("WX10003002"), orderNos(list, 0));
		showTab(list, 1);
		assertEquals("AZ10003001", orderNos(list, 1).get(0));
	}

	@Test
	public void refusingNeedsAReasonAndDropsTheOrder() {
		OrderListActivity list = Repair.openList(app);
		tap(list, row(list, 0, "WX10003002"), R.id.tv_repair_service_submit);
		tapPop(list, R.id.item_popupwindows_phone);
		Dialog d = ShadowDialog.getLatestDialog();
		// Confirming with no reason is rejected with a toast and the dialog stays up; a typed
		// reason is enough to send the refusal.
		d.findViewById(R.id.btn_refuse_ok).performClick();
		assertEquals("请选择或填写原因", lastToast());
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.et_refuse_reason)).setText("客户已自行修好");
		d.findViewById(R.id.btn_refuse_ok).performClick();
		settle(list);
		assertFalse(d.isShowing());
		assertEquals(Arrays.asList("AZ10003001"), orderNos(list, 0));
		showTab(list, 1);
		// A refused order leaves tab 0 and does not turn up on tab 1 either.
		assertFalse(orderNos(list, 1).contains("WX10003002"));
	}

	@Test
	public void bookingATimeOnTheWheelsNeverSendsADayTheMonthLacks() {
		OrderListActivity list = Repair.openList(app);
		showTab(list, 1);
		tap(list, row(list, 1, "WX10003003"), R.id.tv_repair_service_submit);
		View pop = pop();
		WheelView month = pop.findViewById(R.id.wheel_reseved_month);
		WheelView day = pop.findViewById(R.id.wheel_reseved_day);
		// Index 11 is the twelfth month, and one row up brings the first month, whose 31 days
		// allow day index 30. A second drag lands on February, so day 31 must fall back to the
		// month's last day: 28 or 29, as YearMonth gives for the current year.
		month.setCurrentItem(11);
		Repair.drag(month, 1);
		day.setCurrentItem(30);
		Repair.drag(month, 1);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		String feb = year + "-02-" + YearMonth.of(year, 2).lengthOfMonth();
		// The preview text doubles as the assertion message so a failure shows what the wheels
		// produced.
		assertTrue(text(pop, R.id.tv_reseved_time), text(pop, R.id.tv_reseved_time).startsWith(feb));
		tapPop(list, R.id.btn_reseved_submit);
		// Booking moves the order off tab 1 and onto tab 2 with the booked February date.
		assertFalse(orderNos(list, 1).contains("WX10003003"));
		showTab(list, 2);
		assertTrue(text(row(list, 2, "WX10003003"), R.id.tv_repair_serviceTime).contains(feb));
	}

	@Test
	public void startingServiceShowsTheOrderInService() {
		OrderListActivity list = Repair.openList(app);
		showTab(list, 2);
		tap(list, row(list, 2, "AZ10003004"), R.id.tv_repair_service_submit);
		// Here the phone slot carries start service. Afterwards the same row, looked up again,
		// shows in-service status with its button hidden.
		assertEquals("开始服务", text(pop(), R.id.item_popupwindows_phone));
		tapPop(list, R.id.item_popupwindows_phone);
		View r = row(list, 2, "AZ10003004");
		assertEquals("正在服务", text(r, R.id.tv_repair_service_status));
		assertEquals(View.GONE, r.findViewById(R.id.tv_repair_service_submit).getVisibility());
	}

	@Test
	public void endingServiceOffersThePaymentsAndEndsTheOrder() {
		OrderListActivity list = Repair.openList(app);
		showTab(list, 2);
		OrderRepairDetailActivity d = detail(list, 2, "WX10003005");
		// Ending service from the detail offers two payments, a 60.0 main fee and 85.0 of related
		// fees, and the order then appears unsettled on tab 3.
		assertEquals("结束服务", text(d.getWindow().getDecorView(), R.id.btn_repair_detail_submit));
		AppDriver.click(d, R.id.btn_repair_detail_submit);
		settle(d);
		assertEquals("主订单费用支付(60.0)", text(pop(), R.id.item_popupwindows_map));
		assertEquals("相关费用支付(85.0)", text(pop(), R.id.item_popupwindows_phone));
		showTab(list, 3);
		assertEquals("未结算", text(row(list, 3, "WX10003005"), R.id.tv_repair_service_status));
	}

	@Test
	public void chargeItemsFromTheCatalogueWithQuantitiesAndDiscountAreSaved() {
		OrderListActivity list = Repair.openList(app);
		showTab(list, 2);
		OrderRepairDetailActivity d = detail(list, 2, "WX10003005");
		AppDriver.click(d, R.id.tv_repair_allMoney);
		// The request intent is peeked, not taken, before AppDriver.next consumes the start. It is
		// needed later, when the test hands the charge screen's result back with receiveResult.
		Intent asked = shadowOf(d).peekNextStartedActivityForResult().intent;
		OrderRepairChargeActivity c = AppDriver.next(d);
		settle(c);
		assertEquals("费用明细", ((TextView) c.findViewById(R.id.activity_title_text)).getText().toString());
		AppDriver.click(c, R.id.activity_title_right);
		ListView catalogue = pop().findViewById(R.id.lv_charges_details);
		// The catalogue lists three items; the third is picked and joins the one row already
		// there.
		assertEquals(3, catalogue.getAdapter().getCount());
		catalogue.performItemClick(catalogue.getAdapter().getView(2, null, catalogue), 2, 2);
		tapPop(c, R.id.btn_charges_detail_ok);
		LinearLayout rows = c.findViewById(R.id.ll_charges_info);
		assertEquals(2, rows.getChildCount());
		assertEquals("更换排水泵", text(rows.getChildAt(1), R.id.tv_item_charges_name));
		rows.getChildAt(1).findViewById(R.id.iv_add).performClick();
		assertEquals("2", text(rows.getChildAt(1), R.id.tv_quantity));
		// The 325.0 total fits the existing 85.0 row plus two of the added item at 120.0 each: 85
		// + 2 × 120 = 325. A discount of 25 then leaves 300.0 payable.
		assertEquals("325.0", text(c.getWindow().getDecorView(), R.id.tv_charge_allMoney));
		AppDriver.type(c, R.id.et_charge_discount, "25");
		assertEquals("300.0", text(c.getWindow().getDecorView(), R.id.tv_charge_outOfMoney));
		AppDriver.click(c, R.id.btn_charge_submit);
		settle(c);
		assertTrue(c.isFinishing());
		// Delivering the result refreshes the detail with both charge rows and the new payable
		// amount.
		shadowOf(d).receiveResult(asked, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals(2, ((LinearLayout) d.findViewById(R.id.ll_repair_detail_moneyInfo)).getChildCount());
		assertEquals("300.0", text(d.getWindow().getDecorView(), R.id.tv_repair_detail_outOfMoney));

		// Opening the detail again from the list shows the discount and the payable amount were
		// kept by the server, not only by the screen that sent them.
		OrderRepairDetailActivity again = detail(list, 2, "WX10003005");
		View v = again.getWindow().getDecorView();
		assertEquals(2, ((LinearLayout) again.findViewById(R.id.ll_repair_detail_moneyInfo)).getChildCount());
		assertEquals("25.0", text(v, R.id.tv_repair_detail_discount));
		assertEquals("300.0", text(v, R.id.tv_repair_detail_outOfMoney));
	}

	@Test
	public void remarksAreListedAndAddedFromTheScreenAndTheDialog() {
		OrderListActivity list = Repair.openList(app);
		showTab(list, 1);
		OrderRepairDetailActivity d = detail(list, 1, "WX10003003");
		AppDriver.click(d, R.id.activity_title_right);
		OrderRemarkActivity r = AppDriver.next(d);
		settle(r);
		ListView lv = r.findViewById(R.id.lv_remask);
		// There are no remarks at first. waitFor is needed because an added remark appears only
		// after the server answers.
		assertEquals(0, lv.getAdapter().getCount());
		AppDriver.type(r, R.id.et_remask, "请带梯子");
		AppDriver.click(r, R.id.btn_remask);
		AppDriver.waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("请带梯子", text(lv.getAdapter().getView(0, null, lv), R.id.remark_content));

		// The remark dialog is built directly on the remark screen with its own OrderLogic, and
		// its remark must join the same list as the second entry.
		RemarkDialog dialog = new RemarkDialog(r);
		dialog.setOrderLogic(new OrderLogic(r));
		dialog.showDialog("3003", null);
		((EditText) dialog.findViewById(R.id.remark_content_ed)).setText("下午三点后在家");
		dialog.findViewById(R.id.remark_add_btn).performClick();
		AppDriver.waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("下午三点后在家", text(lv.getAdapter().getView(1, null, lv), R.id.remark_content));
	}

	@Test
	public void payingThroughTheWechatStandInLeavesTheOrderUnsettled() {
		OrderListActivity list = Repair.openList(app);
		showTab(list, 3);
		tap(list, row(list, 3, "WX10003006"), R.id.tv_repair_service_submit);
		// 140.0 is the charges' 150.0 less the 10.0 discount. Tapping the main-fee slot then opens
		// a payment dialog naming the 60.0 fee.
		assertEquals("相关费用支付(140.0)", text(pop(), R.id.item_popupwindows_phone));
		tapPop(list, R.id.item_popupwindows_map);
		AlertDialog pay = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(pay).getMessage().toString().contains("60.0"));
		pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(list);
		// The payment fails, a toast says so, and the reopened detail still reads unpaid.
		assertEquals("支付失败", lastToast());
		OrderRepairDetailActivity d = detail(list, 3, "WX10003006");
		assertEquals("(未支付)", text(d.getWindow().getDecorView(), R.id.tv_repair_payStatus));
	}

	@Test
	public void moreOffersTheQrCodeCallSmsAndMap() {
		OrderListActivity list = Repair.openList(app);
		View r = row(list, 0, "AZ10003001");
		tap(list, r, R.id.tv_repair_more);
		tapPop(list, R.id.item_popupwindows_qrcode);
		// The QR dialog appears only after its content arrives, so the test waits until the latest
		// dialog is a QrcodeDialog.
		AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof QrcodeDialog);
		Dialog qr = ShadowDialog.getLatestDialog();
		assertTrue(qr instanceof QrcodeDialog && qr.isShowing());
		assertEquals("订单二维码", ((QrcodeDialog) qr).tv_qrcode_title.getText().toString());

		tap(list, r, R.id.tv_repair_phone);
		// Without granted permissions, the phone tap only starts a permission request. Once call
		// and coarse-location permissions are granted, the more popup's phone, sms and map items
		// start, in turn, a call intent, an SMS intent, and the in-app web screen with the map
		// address in its url extra.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(list).getNextStartedActivity().getAction());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		tap(list, r, R.id.tv_repair_more);
		tapPop(list, R.id.item_popupwindows_phone);
		Intent call = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13733334444", call.getDataString());
		tap(list, r, R.id.tv_repair_more);
		tapPop(list, R.id.item_popupwindows_sms);
		Intent sms = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13733334444", sms.getDataString());
		tap(list, r, R.id.tv_repair_more);
		tapPop(list, R.id.item_popupwindows_map);
		Intent map = shadowOf(list).getNextStartedActivity();
		assertEquals(UserGoodsCheckWEB.class.getName(), map.getComponent().getClassName());
		assertEquals("http://map.baidu.com", map.getStringExtra("url"));
	}

	@Test
	public void aRowOpensTheOrdersDetail() {
		OrderListActivity list = Repair.openList(app);
		showTab(list, 3);
		OrderRepairDetailActivity d = detail(list, 3, "WX10003006");
		View v = d.getWindow().getDecorView();
		assertEquals("王丽", text(v, R.id.tv_repair_detail_name));
		assertEquals("13911112222", text(v, R.id.tv_repair_detail_mobile));
		assertEquals("冰箱维修上门费", text(v, R.id.tv_repair_detail_type));
		LinearLayout charges = d.findViewById(R.id.ll_repair_detail_moneyInfo);
		assertEquals(1, charges.getChildCount());
		assertEquals("加氟（R22）", text(charges.getChildAt(0), R.id.tv_repair_service_name));
		// The detail sums: 150.0 of charges less a 10.0 discount gives 140.0 payable, with the
		// 60.0 fee shown apart and still unpaid.
		assertEquals("150.0", text(v, R.id.tv_repair_detail_allMoney));
		assertEquals("10.0", text(v, R.id.tv_repair_detail_discount));
		assertEquals("140.0", text(v, R.id.tv_repair_detail_outOfMoney));
		assertEquals("60.0", text(v, R.id.tv_repair_fee));
		assertEquals("(未支付)", text(v, R.id.tv_repair_payStatus));
		assertEquals("工程师代付", text(v, R.id.btn_repair_detail_submit));
	}
}
