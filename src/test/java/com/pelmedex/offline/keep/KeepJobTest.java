/*
 * Runs the service-plan jobs end to end, each from a fresh login, through the Keep helpers:
 * building a device list, filling one device by scanner and camera, submitting the applicant and
 * paying by QR code, submitting a special invoice, and paging and refreshing the history. Screens
 * are reached with AppDriver.next, and a finished screen's result is handed back to its parent
 * with Keep.back. The server's rows are read through Keep.table and Keep.keepOrder; these return
 * the server's own maps, so a map held in a test shows later changes, and a test can also change a
 * row before the app reads it again.
 */
package com.pelmedex.offline.keep;

import static com.pelmedex.offline.AppDriver.click;
import static com.pelmedex.offline.AppDriver.lastToast;
import static com.pelmedex.offline.AppDriver.waitFor;
import static org.robolectric.Shadows.shadowOf;
import static com.pelmedex.offline.AppDriver.next;
import static com.pelmedex.offline.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmedex.offline.AppDriver;
import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.keepserver.KeepItem;
import com.pelmedex.offline.bean.keeporder.KeepOrderBean;
import com.pelmedex.offline.bean.user.WarrListItem;
import com.pelmedex.offline.ui.adapter.KeepOrderHistoryAdapter;
import com.pelmedex.offline.ui.keeporder.KeepOrderHistoryActivity;
import com.pelmedex.offline.ui.user.KeepServerInvoiceSubmit;
import com.pelmedex.offline.ui.user.PhotoActivity;
import com.pelmedex.offline.ui.user.barscanner.CaptureActivity;
import com.pelmedex.offline.ui.user.KeepServerActivity;
import com.pelmedex.offline.ui.user.KeepServerInfoActivity;
import com.pelmedex.offline.ui.user.KeepServerWarrActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The service-plan (延保) jobs, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class KeepJobTest {
	/**
	 * One driver per test instance; stop() after each test shuts it down.
	 */
	private final AppDriver app = new AppDriver();

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void deviceListAddsEditsDeletesAndSavesToTheApplicantScreen() {
		KeepServerWarrActivity list = Keep.openDeviceList(app);
		// Each pass adds one device: the title button opens an empty form, it is filled with
		// purchase type index 1 and saved, and the form's result is handed back to the list with
		// Keep.back.
		for (String no : new String[] { "KF35A-2401", "XQB80-2402" }) {
			click(list, R.id.activity_title_right);
			KeepServerActivity k = next(list);
			AppDriver.settle(k);
			// The model is the first five characters of the number, e.g. "KF35A-2401" gives
			// "KF35A".
			Keep.device(k, no, no.substring(0, 5), "2024-03-15", "3299", 1);
			click(k, R.id.btn_ok);
			Keep.back(list, k);
		}
		ListView lv = list.findViewById(R.id.lv_warr_info);
		assertEquals(2, list.dataList.size());
		// Reopening row 1 shows the plan picked as type index 1 when it was created; only its
		// price is changed.
		Keep.row(lv, 1, R.id.rl_warr).performClick();
		KeepServerActivity edit = next(list);
		AppDriver.settle(edit);
		assertEquals("延保两年", ((TextView) edit.findViewById(R.id.tv_order_type)).getText().toString());
		type(edit, R.id.edit_buy_cost, "1999");
		click(edit, R.id.btn_ok);
		Keep.back(list, edit);
		// Deleting row 0 removes the first device, so the one left is the edited second device and
		// its price reads "¥ 1999".
		Keep.row(lv, 0, R.id.tv_warr_del).performClick();
		assertEquals(1, list.dataList.size());
		assertEquals("¥ 1999", ((TextView) Keep.row(lv, 0, R.id.tv_warr_price)).getText().toString());

		click(list, R.id.btn_warr_ok);
		KeepServerInfoActivity info = next(list);
		WarrListItem item = (WarrListItem) info.getIntent().getSerializableExtra("item");
		assertEquals("XQB80-2402", item.getDataList().get(0).getBarcode());
		// Saving the list adds no order; keep_orders still has three rows, and an order is only
		// added on submit (index 3 in the next test).
		assertEquals(3, Keep.table(app, "keep_orders").size());
	}

	@Test
	public void oneDeviceIsScannedDatedTypedAndPhotographed() throws Exception {
		// Without the camera permission the scanner and the photo camera would not open.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		KeepServerWarrActivity list = Keep.openDeviceList(app);
		click(list, R.id.activity_title_right);
		KeepServerActivity k = next(list);
		AppDriver.settle(k);
		click(k, R.id.tv_device_number);
		CaptureActivity scanner = next(k);
		// The scanner gets a rendered Code 128 picture as its camera shot; after its result is
		// handed back, the model field holds "KFR35GW", the text before the dash.
		Keep.camera(scanner, Keep.barcode("KFR35GW-2405001"));
		Keep.back(k, scanner);
		assertEquals("KFR35GW", ((TextView) k.findViewById(R.id.edit_model_number)).getText().toString());

		click(k, R.id.ib_warranty_add_img);
		PhotoActivity photos = next(k);
		click(photos, R.id.iv_photo_add);
		PopupWindow pop = AppDriver.field(photos, "mPop");
		pop.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		// The 64×48 bitmap is returned as the photo; the thumbnail's width of 64 shows it is the
		// same picture.
		Keep.camera(photos, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		GridView grid = photos.findViewById(R.id.grid_photo_view);
		ImageView thumb = grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_photo_img);
		waitFor(() -> thumb.getDrawable() != null);
		assertEquals(64, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
		click(photos, R.id.btn_photo_ok);
		waitFor(() -> "图片已全部上传".equals(lastToast()));
		assertEquals("图片已全部上传", lastToast());
		click(photos, R.id.button_photo_back);
		Keep.back(k, photos);
		assertEquals(View.VISIBLE, ((LinearLayout) k.findViewById(R.id.ll_warranty_photo_wrap)).getChildAt(0).getVisibility());

		// With a null date the dialog is confirmed at its default, which the check below expects
		// to be today; type index 2 gives buy-device "3", one above the index.
		Keep.device(k, "KFR35GW-2405001", "KFR35GW", null, "4599", 2);
		click(k, R.id.btn_ok);
		// Saving sets the form's result intent; the device comes back as the serializable "kItem".
		KeepItem item = (KeepItem) shadowOf(k).getResultIntent().getSerializableExtra("kItem");
		assertEquals("KFR35GW-2405001", item.getBarcode());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), item.getBuyDate());
		assertEquals("3", item.getBuyDevice());
		assertEquals("延保三年", item.getWarrantyName());
		// The uploaded photo's URL points under the server's media "upload/" path.
		assertTrue(item.getList().get(0).startsWith(app.server.mediaUrl() + "upload/"));
	}

	@Test
	public void applicantIsCheckedPlacedSubmittedAndPaidByQrCode() throws Exception {
		KeepServerWarrActivity list = Keep.openDeviceList(app);
		click(list, R.id.activity_title_right);
		KeepServerActivity k = next(list);
		AppDriver.settle(k);
		Keep.device(k, "XQB80-2402", "XQB80", "2024-03-15", "1599", 0);
		click(k, R.id.btn_ok);
		Keep.back(list, k);
		click(list, R.id.btn_warr_ok);
		KeepServerInfoActivity info = next(list);
		type(info, R.id.edit_id_card, "11010519860418123X");
		type(info, R.id.edit_contacts, "赵敏");
		// Keep.region picks the first province, city and district and then street index 1, which
		// the server stores as region code "110105002".
		Keep.region(info, 1);
		assertEquals("北京市朝阳区双井街道", ((TextView) info.findViewById(R.id.tv_contacts_addr)).getText().toString());
		type(info, R.id.ed_contacts_addr, "富力城C区6号楼1203");
		type(info, R.id.edit_contacts_mobile, "13733334444");
		click(info, R.id.btn_submit);
		// The pay dialog appears only once the submit is answered, so the order row can be read
		// after this wait.
		waitFor(() -> info.paydialog != null);

		// The three rows already in keep_orders take indexes 0 to 2, so the new order is at index
		// 3.
		Map<String, Object> order = Keep.table(app, "keep_orders").get(3);
		assertEquals("11010519860418123X", order.get("user_identity_card"));
		assertEquals("110105002", order.get("region_code"));
		assertEquals("富力城C区6号楼1203", order.get("user_address"));
		assertEquals("XQB80-2402", ((List<Map<String, Object>>) order.get("devices")).get(0).get("machine_no"));
		assertEquals("¥99", ((TextView) info.paydialog.findViewById(R.id.tv_pay_money)).getText().toString());
		// Keep.poll lets the dialog's two-second timer ask the server once; while unpaid the
		// status is "NOT" and the dialog stays open.
		Keep.poll(info);
		assertEquals("NOT", AppDriver.field(info, "datastatus"));
		assertTrue(info.paydialog.isShowing());

		// The trade number comes from the order the screen got back from the server, and the QR
		// code encodes it in the pay URL.
		String trade = AppDriver.<KeepOrderBean>field(info, "keepOrderBean").getOutTradeNo();
		assertEquals("weixin://wxpay/bizpayurl?pr=" + trade, Keep.scan(info.paydialog.findViewById(R.id.iv_pay_barCode)));
		// After AppDriver.paid for this trade, the next poll toasts the paid message and finishes
		// the screen.
		AppDriver.paid(app, trade);
		Keep.poll(info);
		assertEquals("已支付", lastToast());
		assertTrue(info.isFinishing());
		// Handing the info screen's result back to the device list finishes the list as well.
		Keep.back(list, info);
		assertTrue(list.isFinishing());
		// order is the server's own row map, so its payment status can be read without fetching it
		// again.
		assertEquals("SUCCESS", order.get("payment_status"));
	}

	@Test
	public void specialInvoiceWithPhotoIsSubmittedThenWechatPayLeavesItUnpaid() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		KeepOrderHistoryActivity h = Keep.openHistory(app);
		ListView lv = AppDriver.field(h, "listView");
		// History row 0 is the unpaid order 5002; its invoice link opens the invoice form.
		Keep.row(lv, 0, R.id.tv_warranty_invoice).performClick();
		KeepServerInvoiceSubmit inv = next(h);
		click(inv, R.id.tv_invoice_type);
		PopupWindow types = AppDriver.field(inv, "invoicePop");
		// The item_invoice_only entry switches the form to the special invoice, with its tax and
		// bank fields.
		types.getContentView().findViewById(R.id.item_invoice_only).performClick();
		assertEquals("专用发票", ((TextView) inv.findViewById(R.id.tv_invoice_type)).getText().toString());
		type(inv, R.id.edit_invoice_title, "海淀万柳物业公司");
		type(inv, R.id.edit_invoice_phone, "13377778888");
		type(inv, R.id.edit_invoice_address, "北京市海淀区万柳中路9号");
		type(inv, R.id.edit_invoice_lable, "91110108MA01ABCD2X");
		type(inv, R.id.edit_invoice_bankName, "工商银行万柳支行");
		type(inv, R.id.edit_invoice_bankAccount, "0200001234567890");
		type(inv, R.id.edit_invoice_mailName, "周芳");
		type(inv, R.id.edit_invoice_mailMobile, "13377778888");
		type(inv, R.id.edit_invoice_mailAddress, "北京市海淀区万柳中路9号院5号楼1102");
		click(inv, R.id.invoice_add_img);
		PopupWindow photo = AppDriver.field(inv, "mPop");
		photo.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		Keep.camera(inv, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		// imageUrl stays "" until the photo upload has answered, so submit waits for it.
		waitFor(() -> !"".equals(AppDriver.field(inv, "imageUrl")));
		click(inv, R.id.btn_invoice_submit);
		waitFor(() -> inv.paydialog != null);

		Map<String, Object> order = Keep.keepOrder(app, "5002");
		assertEquals("2", order.get("invoice_type"));
		// The invoice details are stored on the order as one JSON string; the tax number and the
		// photo's URL under "image/" are read back from it.
		JSONObject info = new JSONObject((String) order.get("invoice_info"));
		assertEquals("91110108MA01ABCD2X", info.getString("taxNo"));
		assertTrue(info.getString("imgUrl").startsWith(app.server.mediaUrl() + "image/"));
		Keep.poll(inv);
		assertEquals("NOT", AppDriver.field(inv, "datastatus"));

		// The pay button asks for confirmation first; pressing the positive button starts the
		// payment, which ends in the failure toast while the screen stays open and the order stays
		// "NOT".
		inv.paydialog.findViewById(R.id.btn_pay).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "支付失败".equals(lastToast()));
		assertEquals("支付失败", lastToast());
		assertFalse(inv.isFinishing());
		assertEquals("NOT", order.get("payment_status"));
	}

	@Test
	public void historyPagesRefreshesAndReopensAnUnpaidOrder() {
		KeepOrderHistoryActivity h = Keep.openHistory(app);
		ListView lv = AppDriver.field(h, "listView");
		KeepOrderHistoryAdapter rows = AppDriver.field(h, "keepOrderAdapter");
		// The first page holds 10 rows: row 0 unpaid, row 1 paid.
		assertEquals(10, rows.getCount());
		assertEquals("未支付", ((TextView) Keep.row(lv, 0, R.id.tv_payment_status)).getText().toString());
		assertEquals("已支付", ((TextView) Keep.row(lv, 1, R.id.tv_payment_status)).getText().toString());
		// Scrolling to the last row and letting five seconds pass loads the next page, which
		// brings the list to 12 rows.
		lv.smoothScrollToPosition(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> rows.getCount() == 12);
		assertEquals(12, rows.getCount());

		// Tapping the unpaid row reopens its devices, without the add button, since the order
		// already exists.
		Keep.row(lv, 0, R.id.ll_item_wrap).performClick();
		KeepServerWarrActivity list = next(h);
		AppDriver.settle(list);
		assertEquals("XQ80B2403456", list.dataList.get(0).getBarcode());
		assertEquals(View.GONE, list.findViewById(R.id.activity_title_right).getVisibility());

		// The server row is marked paid before the pull, so the refresh must show it; the refresh
		// loads the first page again, so the count falls back to 10.
		Keep.keepOrder(app, "5002").put("payment_status", "SUCCESS");
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Keep.pullDown(AppDriver.field(h, "pullView"));
		waitFor(() -> rows.getCount() == 10);
		assertEquals("已支付", ((TextView) Keep.row(lv, 0, R.id.tv_payment_status)).getText().toString());
		// Drains every screen started so far, so the check below only sees what the tap on the
		// paid row starts, which is nothing.
		while (shadowOf(h).getNextStartedActivity() != null) {
			// screens started earlier (the permission request of the home screen)
		}
		Keep.row(lv, 0, R.id.ll_item_wrap).performClick();
		assertEquals(null, shadowOf(h).getNextStartedActivity());
	}
}
