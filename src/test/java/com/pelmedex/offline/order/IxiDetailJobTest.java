/*
 * Opens the IXI order detail from a row, a message and a push, and drives the screens the detail
 * starts. The detail helper taps a row's info area and settles the screen that opens; shown reads
 * a text from an activity's whole window. Results that would pass between activities are delivered
 * by hand through receiveResult, because Robolectric does not route them between screens. The
 * OrderWorkActivity tests start that screen directly with an orderId extra and check the result
 * code it finishes with.
 */
package com.pelmedex.offline.order;

import static com.pelmedex.offline.AppDriver.click;
import static com.pelmedex.offline.AppDriver.idle;
import static com.pelmedex.offline.AppDriver.lastToast;
import static com.pelmedex.offline.AppDriver.waitFor;
import static com.pelmedex.offline.AppDriver.dialogClick;
import static com.pelmedex.offline.AppDriver.popupClick;
import static com.pelmedex.offline.AppDriver.settle;
import static com.pelmedex.offline.order.Ixi.tap;
import static com.pelmedex.offline.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.pelmedex.offline.AppDriver;
import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.user.GridViewIcon;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.ui.MainActivity;
import com.pelmedex.offline.ui.ixi.IxIMainActivity;
import com.pelmedex.offline.ui.order.InAndDecreaseActivity;
import com.pelmedex.offline.ui.order.OrderDetailActivity;
import com.pelmedex.offline.ui.order.OrderExeptionActivity;
import com.pelmedex.offline.ui.order.OrderWorkActivity;
import com.pelmedex.offline.ui.order.PhotoWallActivity;
import com.pelmedex.offline.ui.photo.AlbumActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/** The IXI order detail and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class IxiDetailJobTest {
	private final AppDriver app = new AppDriver();

	@After
	public void stop() {
		app.stop();
	}

	/**
	 * Tab 0 is already on screen after Ixi.open, so only the other tabs are shown, which also
	 * reloads their lists.
	 */
	private static OrderDetailActivity detail(IxIMainActivity ixi, int tab, String orderNo) {
		if (tab > 0) {
			Ixi.showTab(ixi, tab);
		}
		tap(ixi, tab, orderNo, R.id.ll_order_taking_info);
		OrderDetailActivity d = AppDriver.next(ixi);
		settle(d);
		return d;
	}

	private static String shown(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void detailOpensFromRowMessageAndPush() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		MainActivity home = app.login();
		IxIMainActivity ixi = Ixi.open(home);
		OrderDetailActivity d = detail(ixi, 0, "QX10002001");
		assertEquals("QX10002001", shown(d, R.id.tv_order_number));
		assertEquals("李强", shown(d, R.id.tv_customer_name));
		assertEquals("两台挂机，请带梯子", shown(d, R.id.tv_customer_remark));

		// The home grid entry whose item id is 4 is clicked, and the screen it starts holds the
		// message list.
		GridView other = home.findViewById(R.id.home_otherType);
		for (int i = 0; i < other.getAdapter().getCount(); i++) {
			if (((GridViewIcon) other.getAdapter().getItem(i)).getId() == 4) {
				other.performItemClick(null, i, i);
			}
		}
		Activity messages = AppDriver.next(home);
		ListView lv = Ixi.find(messages.findViewById(R.id.my_message_listview), ListView.class);
		// Messages load later, so the loop waits until more than three rows exist before it
		// searches them.
		waitFor(() -> lv.getAdapter().getCount() > 3);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (Ixi.shows(row, "您明天10:00有一个预约服务。")) {
				row.findViewById(R.id.ll_my_msg_info).performClick();
			}
		}
		d = AppDriver.next(messages);
		settle(d);
		assertEquals("QX10002004", shown(d, R.id.tv_order_number));
		assertEquals("待服务", shown(d, R.id.tv_service_status));

		// A push carrying msgtype ORDER_PAY_SUCCESS_MSG and id 2007 is clicked through PushAgent;
		// the intent it starts is taken from the application and built into a detail, which must
		// show order QX10002007 as paid.
		UMessage push = new UMessage();
		push.extra = new HashMap<>();
		push.extra.put("msgtype", "ORDER_PAY_SUCCESS_MSG");
		push.extra.put("id", "2007");
		PushAgent.getInstance(home).clickNotification(push);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		d = Robolectric.buildActivity(OrderDetailActivity.class, started).setup().get();
		settle(d);
		assertEquals("QX10002007", shown(d, R.id.tv_order_number));
		assertEquals("已支付", shown(d, R.id.tv_order_pay_status));
	}

	@Test
	public void reportingAnExceptionAndAskingForRetreat() {
		IxIMainActivity ixi = Ixi.open(app);
		OrderDetailActivity d = detail(ixi, 2, "QX10002004");
		click(d, R.id.btn_exception);
		OrderExeptionActivity ex = AppDriver.next(d);
		settle(ex);
		ListView reasons = ex.findViewById(R.id.order_exception_ListView);
		// The adapter holds five items, and the test counts four of them as reasons.
		assertEquals(4, reasons.getAdapter().getCount() - 1);
		View second = reasons.getChildAt(1);
		assertEquals("客户改约时间", text(second, R.id.order_exception_item_text));
		second.findViewById(R.id.ll_content).performClick();
		click(ex, R.id.btn_submit);
		dialogClick(R.id.btn_system_confirm);
		settle(ex);
		assertTrue(ex.isFinishing());
		// The exception result is delivered by hand, and RESULT_OK is what makes the detail
		// finish.
		shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertTrue(d.isFinishing());

		// Reopening the detail checks that the saved reason is shown and that a second report is
		// possible.
		d = detail(ixi, 2, "QX10002004");
		assertEquals("客户改约时间", shown(d, R.id.tv_order_exception_reason));
		click(d, R.id.btn_exception);
		ex = AppDriver.next(d);
		settle(ex);
		click(ex, R.id.btn_need_retreat);
		settle(ex);
		ListView retreat = ex.findViewById(R.id.order_exception_ListView);
		assertEquals("客户联系不上", text(retreat.getChildAt(1), R.id.order_exception_item_text));
		// The fourth child requires a typed reason: submitting without one gives the
		// decline_order_reason_null toast.
		View last = retreat.getChildAt(3);
		last.findViewById(R.id.ll_content).performClick();
		click(ex, R.id.btn_submit);
		assertEquals(ex.getString(R.string.decline_order_reason_null), lastToast());
		// The reason is typed into the EditText under adapter position 4 of the retreat list.
		EditText why = Ixi.find(retreat.getAdapter().getView(4, null, retreat), EditText.class);
		why.setText("客户已搬家");
		click(ex, R.id.btn_submit);
		dialogClick(R.id.btn_system_confirm);
		settle(ex);
		assertTrue(ex.isFinishing());
		d = detail(ixi, 2, "QX10002004");
		assertEquals("服务异常", shown(d, R.id.tv_service_status));
		assertEquals("客户已搬家", shown(d, R.id.tv_order_exception_reason));
	}

	@Test
	public void photosFromCameraAndAlbumOnTheWall() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		IxIMainActivity ixi = Ixi.open(app);
		OrderDetailActivity d = detail(ixi, 3, "QX10002006");
		click(d, R.id.ib_add_img);
		popupClick(R.id.item_popupwindows_camera);
		Intent camera = shadowOf(d).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 40 by 30 bitmap under the "data" extra serves as the camera shot; receiving it opens
		// the photo wall with one photo.
		Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		shadowOf(d).receiveResult(camera, Activity.RESULT_OK, shot);
		PhotoWallActivity wall = AppDriver.next(d);
		GridView after = wall.findViewById(R.id.gv_photo_after);
		assertEquals(1, after.getAdapter().getCount());
		click(wall, R.id.btn_photo_upload);
		waitFor(() -> wall.getString(R.string.pic_upload_service).equals(lastToast()));
		assertEquals(wall.getString(R.string.pic_upload_service), lastToast());
		// The upload dialog must reach 100% once the pic_upload_service toast has shown.
		assertEquals("100%", text(AppDriver.dialog().getWindow().getDecorView(), R.id.tv_upload_progress));
		wall.finish();

		click(d, R.id.ib_add_img);
		popupClick(R.id.item_popupwindows_Photo);
		AlbumActivity album = AppDriver.next(d);
		Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A real PNG file stands in for the gallery's pick, and the album turns it into
		// SELECT_PICTURE_OK, which the test then forwards to the detail.
		File picture = File.createTempFile("pick", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
		}
		shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertEquals(GlobalConstants.PICTURE.SELECT_PICTURE_OK, shadowOf(album).getResultCode());
		shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, GlobalConstants.PICTURE.SELECT_PICTURE_OK, null);
		PhotoWallActivity wall2 = AppDriver.next(d);
		click(wall2, R.id.btn_photo_upload);
		// The upload is done when the wall holds two photos and its upload button is disabled.
		waitFor(() -> ((GridView) wall2.findViewById(R.id.gv_photo_after)).getAdapter().getCount() == 2 && !wall2.findViewById(R.id.btn_photo_upload).isEnabled());
		wall2.finish();

		click(d, R.id.rl_photo_wrap);
		PhotoWallActivity wall3 = AppDriver.next(d);
		settle(wall3);
		GridView list = wall3.findViewById(R.id.gv_photo_after);
		assertEquals(2, list.getAdapter().getCount());
		// Deleting the first photo drops the count to 1, and the fresh wall opened afterwards must
		// show 1 as well, so the deletion outlives the screen.
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_photo_del).performClick();
		settle(wall3);
		assertEquals(1, list.getAdapter().getCount());
		wall3.finish();
		click(d, R.id.rl_photo_wrap);
		PhotoWallActivity wall4 = AppDriver.next(d);
		settle(wall4);
		assertEquals(1, ((GridView) wall4.findViewById(R.id.gv_photo_after)).getAdapter().getCount());
	}

	@Test
	public void adjustingBilledItemsChangesTheTotal() {
		IxIMainActivity ixi = Ixi.open(app);
		OrderDetailActivity d = detail(ixi, 1, "QX10002003");
		// The total goes from ¥140 to ¥220, so one plus on 空调清洗（挂机） adds ¥80 here.
		assertEquals("¥140", shown(d, R.id.tv_order_total));
		click(d, R.id.tv_in_and_decrease);
		InAndDecreaseActivity items = AppDriver.next(d);
		settle(items);
		ListView lv = items.findViewById(R.id.lv_service_item);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (Ixi.shows(row, "空调清洗（挂机）")) {
				row.findViewById(R.id.btn_plus).performClick();
			}
		}
		// The submit button is enabled only after the change is processed, so the total is read
		// after that.
		waitFor(() -> items.findViewById(R.id.btn_in_and_decrease_submit).isEnabled());
		assertEquals("¥220", shown(items, R.id.tv_in_and_decrease_total));
		click(items, R.id.btn_in_and_decrease_submit);
		settle(items);
		assertTrue(items.isFinishing());
		// The detail reloads its total only when the RESULT_OK from the items screen is delivered
		// by hand.
		shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		settle(d);
		assertEquals("¥220", shown(d, R.id.tv_order_total));
	}

	@Test
	public void orderWorkEndsServiceWhenStartedWithTheOrderId() {
		app.login();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), OrderWorkActivity.class).putExtra("orderId", "2005");
		OrderWorkActivity work = Robolectric.buildActivity(OrderWorkActivity.class, start).setup().get();
		settle(work);
		assertEquals("孙伟", shown(work, R.id.tv_customer_name));
		click(work, R.id.btn_ok);
		settle(work);
		assertTrue(work.isFinishing());
		// Order 2005 is unpaid at this point, so OK ends the service with REQUESTCODE_PAY_NOT.
		assertEquals(GlobalConstants.ORDER.REQUESTCODE_PAY_NOT, shadowOf(work).getResultCode());
		idle();
	}

	@Test
	public void orderWorkTellsAPaidOrderAndTakesATapBeforeItsDetail() throws Exception {
		app.login();
		// A payment order is created for 2005 and its out_trade_no is marked paid, so OK now
		// finishes with REQUESTCODE_PAY_SUCCESS.
		JSONObject pay = AppDriver.api(app, "worker/order/createPaymentOrder", "id", "2005", "orderType", "IXI");
		AppDriver.paid(app, pay.getJSONObject("data").getString("out_trade_no"));
		OrderWorkActivity paid = Ixi.work("2005");
		click(paid, R.id.btn_ok);
		settle(paid);
		assertEquals(GlobalConstants.ORDER.REQUESTCODE_PAY_SUCCESS, shadowOf(paid).getResultCode());

		// the worker taps OK before the order's detail has come back
		AppDriver.api(app, "worker/order/serviceStart.json", "id", "2004");
		// The screen is only created, not resumed, so that OK is pressed before the order's detail
		// has loaded; after it is resumed and settled, it must still finish.
		ActivityController<OrderWorkActivity> early = Robolectric.buildActivity(OrderWorkActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderWorkActivity.class).putExtra("orderId", "2004")).create();
		early.get().findViewById(R.id.btn_ok).performClick();
		settle(early.start().resume().visible().get());
		assertTrue(early.get().isFinishing());
	}
}
