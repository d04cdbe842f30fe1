/*
 * Checks the rules under the IXI order screens: where the tab cursor comes to rest, how server
 * refusals surface as toasts while the screen keeps its state, and which detail actions each order
 * state shows. Tests open the list through the Ixi helpers. They reach details by a row tap
 * followed by AppDriver.next and settle. Results are read from views, the last toast and the
 * latest dialog.
 */
package com.pelmedex.offline.order;

import static com.pelmedex.offline.AppDriver.click;
import static com.pelmedex.offline.AppDriver.lastToast;
import static com.pelmedex.offline.order.Ixi.rows;
import static com.pelmedex.offline.AppDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.pelmedex.offline.AppDriver;
import com.pelmedex.offline.R;
import com.pelmedex.offline.ui.ixi.IxIMainActivity;
import com.pelmedex.offline.ui.order.OrderDetailActivity;
import com.pelmedex.offline.user.UserContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules the IXI jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class IxiRulesTest {
	private final AppDriver app = new AppDriver();

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void cursorStaysUnderTheChosenTab() {
		IxIMainActivity ixi = Ixi.open(app);
		ImageView cursor = ixi.findViewById(R.id.cursor);
		// Tab 3 of four owns the last quarter of the screen width. The cursor's left edge must
		// land at or after w*3/4 and the image must end by w; for example, w=480 allows x from 360
		// to 480 minus the image width.
		int w = ixi.getResources().getDisplayMetrics().widthPixels;
		Ixi.showTab(ixi, 3);
		Animation a = cursor.getAnimation();
		// The animation is initialized by hand with the cursor's size and the screen width so it
		// can be stepped without a drawn frame.
		a.initialize(cursor.getWidth(), cursor.getHeight(), w, cursor.getHeight());
		Transformation t = new Transformation();
		// The first call fixes time 0 as the animation's start, and the second reads the transform
		// 1000 ms later.
		a.getTransformation(0, t);
		a.getTransformation(1000, t);
		float[] moved = new float[9];
		float[] start = new float[9];
		t.getMatrix().getValues(moved);
		cursor.getImageMatrix().getValues(start);
		// The cursor's on-screen left edge is the animation's translation plus the translation its
		// image matrix already had.
		float x = moved[Matrix.MTRANS_X] + start[Matrix.MTRANS_X];
		int bmpW = cursor.getDrawable().getIntrinsicWidth();
		assertTrue(x + " of " + w, x >= w * 3 / 4 && x + bmpW <= w);
	}

	@Test
	public void refusalsOfTheServerAreShownAndTheListStays() throws Exception {
		IxIMainActivity ixi = Ixi.open(app);
		// Taking 2001 on the server first makes the row stale, so the accept from the screen must
		// come back as a refusal toast.
		AppDriver.call(app, "worker/order/receive.json?access_token=" + UserContext.getAuthToken(), "id=2001");
		Ixi.tap(ixi, 0, "QX10002001", R.id.tv_order_service_submit);
		AppDriver.popupClick(R.id.item_popupwindows_map);
		settle(ixi);
		assertEquals("订单状态已变化，请刷新", lastToast());

		Ixi.showTab(ixi, 2);
		Ixi.tap(ixi, 2, "QX10002004", R.id.ll_order_taking_info);
		OrderDetailActivity d = AppDriver.next(ixi);
		settle(d);
		// The server likewise starts service on 2004 before the button is pressed. After the
		// refusal, the button must still carry the start-service label.
		AppDriver.call(app, "worker/order/serviceStart.json?access_token=" + UserContext.getAuthToken(), "id=2004");
		click(d, R.id.btn_service_status);
		AppDriver.dialogClick(R.id.btn_system_confirm);
		settle(d);
		assertEquals("订单不能开始服务", lastToast());
		assertEquals(d.getString(R.string.btn_start_service), ((android.widget.Button) d.findViewById(R.id.btn_service_status)).getText().toString());
	}

	@Test
	public void detailActionsFollowTheOrderState() {
		IxIMainActivity ixi = Ixi.open(app);
		Ixi.showTab(ixi, 1);
		OrderDetailActivity booked = open(ixi, 1, "QX10002003");
		// A booked order hides the operation buttons but keeps tv_in_and_decrease visible.
		assertEquals(View.GONE, booked.findViewById(R.id.ll_btn_op_wrap).getVisibility());
		assertEquals(View.VISIBLE, booked.findViewById(R.id.tv_in_and_decrease).getVisibility());

		Ixi.showTab(ixi, 2);
		OrderDetailActivity serving = open(ixi, 2, "QX10002005");
		assertEquals(serving.getString(R.string.end_service_tip), text(serving, R.id.btn_service_status));
		// An order in service offers the end-service label and hides the exception button.
		assertEquals(View.GONE, serving.findViewById(R.id.btn_exception).getVisibility());

		Ixi.showTab(ixi, 3);
		OrderDetailActivity paid = open(ixi, 3, "QX10002007");
		// A paid order shows neither the status button nor tv_in_and_decrease.
		assertEquals(View.GONE, paid.findViewById(R.id.btn_service_status).getVisibility());
		assertEquals(View.GONE, paid.findViewById(R.id.tv_in_and_decrease).getVisibility());
		OrderDetailActivity unpaid = open(ixi, 3, "QX10002006");
		// An unpaid order offers the engineer-pay label and keeps the add-image button.
		assertEquals(unpaid.getString(R.string.order_engineer_pay), text(unpaid, R.id.btn_service_status));
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.ib_add_img).getVisibility());
		click(unpaid, R.id.btn_service_status);
		settle(unpaid);
		AlertDialog pay = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Opening the pay dialog does not move the order off tab 3.
		assertTrue(pay.isShowing());
		assertTrue(rows(ixi, 3).contains("QX10002006"));
	}

	/**
	 * Taps the row's info area, takes the detail activity that the tap started, and lets it settle
	 * before returning it.
	 */
	private static OrderDetailActivity open(IxIMainActivity ixi, int tab, String no) {
		Ixi.tap(ixi, tab, no, R.id.ll_order_taking_info);
		OrderDetailActivity d = AppDriver.next(ixi);
		settle(d);
		return d;
	}

	private static String text(OrderDetailActivity d, int id) {
		// The id is looked up from the decor view so the whole window is searched.
		return AppDriver.text(d.getWindow().getDecorView(), id);
	}
}
