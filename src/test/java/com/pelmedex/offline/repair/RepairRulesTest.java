/*
 * Checks the rules under the install/repair jobs: the floors on payable amounts and quantities,
 * day clamping on the booking wheels, times changed on tab 2, detail buttons by state, and server
 * refusals on stale rows. Tests start from Repair.openList and reach details through
 * RepairJobTest.detail, so they go through the same login and list as the job tests.
 */
package com.pelmedex.offline.repair;

import static com.pelmedex.offline.AppDriver.lastToast;
import static com.pelmedex.offline.repair.Repair.pop;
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

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelmedex.offline.AppDriver;
import com.pelmedex.offline.R;
import com.pelmedex.offline.ui.repair.OrderListActivity;
import com.pelmedex.offline.ui.repair.OrderRepairChargeActivity;
import com.pelmedex.offline.ui.repair.OrderRepairDetailActivity;
import com.pelmedex.offline.ui.view.wheelView.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The rules the install/repair jobs rest on: amounts, dates, buttons per state, refusals. */
@RunWith(RobolectricTestRunner.class)
public class RepairRulesTest {
	private final AppDriver app = new AppDriver();

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void payableNeverGoesBelowZeroNorAQuantityBelowNone() {
		OrderListActivity list = Repair.openList(app);
		showTab(list, 2);
		OrderRepairDetailActivity d = RepairJobTest.detail(list, 2, "WX10003005");
		AppDriver.click(d, R.id.tv_repair_allMoney);
		OrderRepairChargeActivity c = AppDriver.next(d);
		settle(c);
		View v = c.getWindow().getDecorView();
		// A discount of 500 exceeds the charges, and the payable amount reads "0", not a negative
		// number.
		AppDriver.type(c, R.id.et_charge_discount, "500");
		assertEquals("0", text(v, R.id.tv_charge_outOfMoney));
		AppDriver.click(c, R.id.activity_title_right);
		ListView catalogue = pop().findViewById(R.id.lv_charges_details);
		catalogue.performItemClick(catalogue.getAdapter().getView(0, null, catalogue), 0, 0);
		tapPop(c, R.id.btn_charges_detail_ok);
		// Adding the first catalogue item doubles the total to 170.0. Payable stays 0 because the
		// discount still exceeds it.
		assertEquals("170.0", text(v, R.id.tv_charge_allMoney));
		assertEquals("0", text(v, R.id.tv_charge_outOfMoney));
		View first = ((LinearLayout) c.findViewById(R.id.ll_charges_info)).getChildAt(0);
		// The first row starts at quantity 1, and the first press takes it to 0. The second press
		// must not go below 0, and the total falls by the row's 85.0 to 85.0.
		first.findViewById(R.id.iv_reduce).performClick();
		first.findViewById(R.id.iv_reduce).performClick();
		assertEquals("0", text(first, R.id.tv_quantity));
		assertEquals("85.0", text(v, R.id.tv_charge_allMoney));
		assertEquals("0", text(v, R.id.tv_charge_outOfMoney));
	}

	@Test
	public void detailWheelsNeverSendADayTheMonthLacks() {
		OrderListActivity list = Repair.openList(app);
		showTab(list, 1);
		OrderRepairDetailActivity d = RepairJobTest.detail(list, 1, "WX10003003");
		assertEquals("预约时间", text(d.getWindow().getDecorView(), R.id.btn_repair_detail_submit));
		AppDriver.click(d, R.id.ll_repair_detail_time);
		View pop = pop();
		WheelView month = pop.findViewById(R.id.wheel_reseved_month);
		// These are the same wheel steps as the list booking: index 11, one drag to the first
		// month, then day index 30. Three more rows reach April, which has 30 days, so the date
		// clamps to the 30th.
		month.setCurrentItem(11);
		Repair.drag(month, 1);
		((WheelView) pop.findViewById(R.id.wheel_reseved_day)).setCurrentItem(30);
		Repair.drag(month, 3);
		String april = Calendar.getInstance().get(Calendar.YEAR) + "-04-30";
		assertTrue(text(pop, R.id.tv_reseved_time), text(pop, R.id.tv_reseved_time).startsWith(april));
		tapPop(d, R.id.btn_reseved_submit);
		// Submitting a time from the detail closes it, and the order then shows on tab 2 with that
		// date.
		assertTrue(d.isFinishing());
		showTab(list, 2);
		assertTrue(text(row(list, 2, "WX10003003"), R.id.tv_repair_serviceTime).contains(april));
	}

	@Test
	public void aTimeChangedOnTheBiddingTabShowsThere() {
		OrderListActivity list = Repair.openList(app);
		showTab(list, 2);
		tap(list, row(list, 2, "AZ10003004"), R.id.tv_repair_service_submit);
		assertEquals("修改预约时间", text(pop(), R.id.item_popupwindows_map));
		tapPop(list, R.id.item_popupwindows_map);
		Repair.drag(pop().findViewById(R.id.wheel_reseved_day), 2);
		// The first 10 characters are the yyyy-MM-dd date picked after dragging the day wheel two
		// rows. Checking that the date is absent beforehand makes the later match prove the row
		// changed.
		String picked = text(pop(), R.id.tv_reseved_time).substring(0, 10);
		assertFalse(text(row(list, 2, "AZ10003004"), R.id.tv_repair_serviceTime).contains(picked));
		tapPop(list, R.id.btn_reseved_submit);
		assertTrue(text(row(list, 2, "AZ10003004"), R.id.tv_repair_serviceTime).contains(picked));
	}

	@Test
	public void detailButtonsFollowTheTabAndStartingServiceTurnsItToEnd() {
		OrderListActivity list = Repair.openList(app);
		OrderRepairDetailActivity taking = RepairJobTest.detail(list, 0, "AZ10003001");
		assertEquals("接单", text(taking.getWindow().getDecorView(), R.id.btn_repair_detail_submit));
		showTab(list, 2);
		OrderRepairDetailActivity d = RepairJobTest.detail(list, 2, "AZ10003004");
		assertEquals("开始服务", text(d.getWindow().getDecorView(), R.id.btn_repair_detail_submit));
		AppDriver.click(d, R.id.btn_repair_detail_submit);
		settle(d);
		// Starting service is answered asynchronously, so the test waits for the label to switch
		// to end service. Pressing the button again then opens the payment dialog.
		AppDriver.waitFor(() -> "结束服务".equals(text(d.getWindow().getDecorView(), R.id.btn_repair_detail_submit)));
		assertEquals("结束服务", text(d.getWindow().getDecorView(), R.id.btn_repair_detail_submit));
		AppDriver.click(d, R.id.btn_repair_detail_submit);
		settle(d);
		AlertDialog pay = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("微信支付", shadowOf(pay).getTitle().toString());
	}

	@Test
	public void anActionOnAStaleRowShowsTheServersRefusal() {
		OrderListActivity list = Repair.openList(app);
		OrderRepairDetailActivity d = RepairJobTest.detail(list, 0, "AZ10003001");
		AppDriver.click(d, R.id.btn_repair_detail_submit);
		settle(d);
		// Accepting from the detail finishes it but leaves the list unreloaded, so tab 0 still
		// shows the row. Accepting that row again gets the server's refusal as a toast.
		assertTrue(d.isFinishing());
		tap(list, row(list, 0, "AZ10003001"), R.id.tv_repair_service_submit);
		tapPop(list, R.id.item_popupwindows_map);
		assertEquals("订单状态已变化，请刷新", lastToast());
	}
}
