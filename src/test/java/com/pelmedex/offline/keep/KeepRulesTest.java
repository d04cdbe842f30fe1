/*
 * Checks the refusals and the less common branches of the service-plan screens: each form's
 * validation in order, a failed upload or page load that succeeds on retry, a reopened order
 * updated in place, a device's photos kept apart from another's, and an invoice refused for a paid
 * order. A refusal is checked with says, which expects the toast and an open screen. Failures are
 * made by pointing the SERVICES_URL system property at the OFFLINE address and then setting it
 * back, so the retry in the same test reaches the server again.
 */
package com.pelmedex.offline.keep;

import static com.pelmedex.offline.AppDriver.click;
import static com.pelmedex.offline.AppDriver.lastToast;
import static com.pelmedex.offline.AppDriver.next;
import static com.pelmedex.offline.AppDriver.type;
import static com.pelmedex.offline.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmedex.offline.AppDriver;
import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.keepserver.KeepItem;
import com.pelmedex.offline.ui.adapter.KeepOrderHistoryAdapter;
import com.pelmedex.offline.ui.keeporder.KeepOrderHistoryActivity;
import com.pelmedex.offline.ui.user.KeepServerActivity;
import com.pelmedex.offline.ui.user.KeepServerInfoActivity;
import com.pelmedex.offline.ui.user.KeepServerInvoiceSubmit;
import com.pelmedex.offline.ui.user.KeepServerWarrActivity;
import com.pelmedex.offline.ui.user.PhotoActivity;
import com.pelmedex.offline.ui.view.pull.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The checks and branches the service-plan jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class KeepRulesTest {
	/** A backend address where nothing answers, as when the network is down. */
	private static final String OFFLINE = "http://127.0.0.1:1/1.0/";
	/**
	 * One driver per test instance; stop() after each test shuts it down.
	 */
	private final AppDriver app = new AppDriver();

	@After
	public void stop() {
		app.stop();
	}

	/**
	 * A refused form toasts the given message and stays open; both are checked after the click.
	 */
	private void says(Activity a, int button, int text) {
		click(a, button);
		assertEquals(a.getString(text), lastToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void deviceNeedsEveryFieldAPriceAndNoFutureDate() {
		KeepServerWarrActivity list = Keep.openDeviceList(app);
		// An empty device list cannot be confirmed.
		click(list, R.id.btn_warr_ok);
		assertEquals("请新增延保", lastToast());
		click(list, R.id.activity_title_right);
		KeepServerActivity k = next(list);
		AppDriver.settle(k);
		// The fields are refused one at a time, in this order: number, model, purchase date,
		// price, then a future date.
		says(k, R.id.btn_ok, R.string.device_number_null);
		type(k, R.id.edit_device_number, "KF35A-2401");
		says(k, R.id.btn_ok, R.string.model_number_null);
		type(k, R.id.edit_model_number, "KF35A");
		says(k, R.id.btn_ok, R.string.buy_date_null);
		// The date is tomorrow and the price is empty, so the price is refused first; the future
		// date is only refused once a price is typed. Type -1 skips the type picker.
		Keep.device(k, "KF35A-2401", "KF35A", LocalDate.now().plusDays(1).toString(), "", -1);
		says(k, R.id.btn_ok, R.string.buy_cost_error);
		type(k, R.id.edit_buy_cost, "3299");
		says(k, R.id.btn_ok, R.string.date_out);
		// With today's date and no type picked the form is accepted and finishes.
		Keep.device(k, "KF35A-2401", "KF35A", LocalDate.now().toString(), "3299", -1);
		click(k, R.id.btn_ok);
		assertTrue(k.isFinishing());
	}

	@Test
	public void applicantNeedsIdCardRegionAndMobileAndKeepsTheRegionAfterCancel() {
		KeepServerWarrActivity list = Keep.openDeviceList(app);
		click(list, R.id.activity_title_right);
		KeepServerActivity k = next(list);
		AppDriver.settle(k);
		Keep.device(k, "XQB80-2402", "XQB80", "2024-03-15", "1599", 0);
		click(k, R.id.btn_ok);
		Keep.back(list, k);
		click(list, R.id.btn_warr_ok);
		KeepServerInfoActivity info = next(list);
		says(info, R.id.btn_submit, R.string.id_card_null);
		// Sixteen characters fail the ID check; the eighteen below pass it.
		type(info, R.id.edit_id_card, "1101051986041812");
		says(info, R.id.btn_submit, R.string.id_card_error);
		type(info, R.id.edit_id_card, "110105198604181234");
		type(info, R.id.edit_contacts, "赵敏");
		says(info, R.id.btn_submit, R.string.area_addr_null);
		Keep.region(info, 2);
		type(info, R.id.ed_contacts_addr, "三里屯路19号院");
		// Ten digits starting with 2 fail the mobile check.
		type(info, R.id.edit_contacts_mobile, "2373333444");
		says(info, R.id.btn_submit, R.string.contacts_mobile_error);
		// No refused submit has reached the server: keep_orders still has its three rows.
		assertEquals(3, Keep.table(app, "keep_orders").size());
		type(info, R.id.edit_contacts_mobile, "13733334444");
		click(info, R.id.btn_submit);
		waitFor(() -> info.paydialog != null);
		// The first submit made the order at index 3; cancelling the pay dialog and going back
		// keeps it.
		info.paydialog.findViewById(R.id.pay_cancel).performClick();

		click(info, R.id.button_back);
		Keep.back(list, info);
		click(list, R.id.btn_warr_ok);
		KeepServerInfoActivity again = next(list);
		// The reopened applicant screen still shows the region picked before the cancel.
		assertEquals("北京市朝阳区三里屯街道", ((TextView) again.findViewById(R.id.tv_contacts_addr)).getText().toString());
		type(again, R.id.edit_contacts_mobile, "13700001111");
		click(again, R.id.btn_submit);
		waitFor(() -> again.paydialog != null);
		// The second submit adds a new row at index 4, with street 2's region code and the new
		// mobile.
		Map<String, Object> order = Keep.table(app, "keep_orders").get(4);
		assertEquals("110105003", order.get("region_code"));
		assertEquals("13700001111", order.get("user_phone"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aDeviceWithoutPhotosIsSavedWithoutTheOnesOfTheDeviceOpenedBefore() {
		// Device 0 of order 5002 is copied under a new number; the copy is taken before pics is
		// put on device 0, so the pictures set here belong to device 0 only.
		List<Map<String, Object>> devices = (List<Map<String, Object>>) Keep.keepOrder(app, "5002").get("devices");
		Map<String, Object> bare = new HashMap<>(devices.get(0));
		bare.put("machine_no", "XQ80B2409999");
		devices.add(bare);
		// The picture URL is the server URL with "1.0/" replaced by "files/goods.png".
		devices.get(0).put("pics", List.of(app.server.url().replace("1.0/", "files/goods.png")));
		KeepOrderHistoryActivity h = Keep.openHistory(app);
		Keep.row(AppDriver.field(h, "listView"), 0, R.id.ll_item_wrap).performClick();
		KeepServerWarrActivity list = next(h);
		AppDriver.settle(list);
		ListView lv = list.findViewById(R.id.lv_warr_info);
		Keep.row(lv, 0, R.id.rl_warr).performClick();
		KeepServerActivity withPhoto = next(list);
		AppDriver.settle(withPhoto);
		assertEquals(View.VISIBLE, ((LinearLayout) withPhoto.findViewById(R.id.ll_warranty_photo_wrap)).getChildAt(0).getVisibility());
		// The form with the photo is closed without saving, and its result goes back to the list
		// before the next device is opened.
		withPhoto.finish();
		Keep.back(list, withPhoto);

		Keep.row(lv, 1, R.id.rl_warr).performClick();
		KeepServerActivity without = next(list);
		AppDriver.settle(without);
		click(without, R.id.btn_ok);
		KeepItem saved = (KeepItem) shadowOf(without).getResultIntent().getSerializableExtra("kItem");
		assertEquals("XQ80B2409999", saved.getBarcode());
		// The second device is saved with an empty photo list, not with the first device's photos.
		assertTrue(saved.getList().isEmpty());
	}

	@Test
	public void leftoverPhotoIsSentFromOkAndAfterAFailureEachPhotoKeepsItsOwnUrl() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		KeepServerWarrActivity list = Keep.openDeviceList(app);
		click(list, R.id.activity_title_right);
		KeepServerActivity k = next(list);
		AppDriver.settle(k);
		click(k, R.id.ib_warranty_add_img);
		PhotoActivity first = next(k);
		// The first photo is taken and the screen left without uploading, so it stays on the
		// device form until the next photo screen.
		Keep.shoot(first);
		click(first, R.id.button_photo_back);
		Keep.back(k, first);
		click(k, R.id.ib_warranty_add_img);
		PhotoActivity photos = next(k);
		String url = System.getProperty("SERVICES_URL");
		// With SERVICES_URL pointing at OFFLINE the upload fails with the system-data error toast.
		System.setProperty("SERVICES_URL", OFFLINE);
		click(photos, R.id.btn_photo_ok);
		waitFor(() -> photos.getString(R.string.system_data_error_message).equals(lastToast()));
		assertEquals(photos.getString(R.string.system_data_error_message), lastToast());
		System.setProperty("SERVICES_URL", url);
		// After the address is set back, a second photo is taken and both are uploaded from OK.
		Keep.shoot(photos);
		click(photos, R.id.btn_photo_ok);
		waitFor(() -> "图片已全部上传".equals(lastToast()));
		click(photos, R.id.button_photo_back);
		Keep.back(k, photos);
		Keep.device(k, "KF35A-2401", "KF35A", "2024-03-15", "3299", 0);
		click(k, R.id.btn_ok);
		List<String> urls = ((KeepItem) shadowOf(k).getResultIntent().getSerializableExtra("kItem")).getList();
		// Each photo keeps its own URL under "upload/"; the two URLs must differ.
		assertEquals(2, urls.size());
		assertTrue(urls.get(0), urls.get(0).startsWith(app.server.mediaUrl() + "upload/"));
		assertTrue(urls.get(1), urls.get(1).startsWith(app.server.mediaUrl() + "upload/"));
		assertFalse(urls.get(0).equals(urls.get(1)));
	}

	@Test
	public void aHistoryPageThatFailedLoadsOnTheNextScroll() {
		KeepOrderHistoryActivity h = Keep.openHistory(app);
		ListView lv = AppDriver.field(h, "listView");
		PullToRefreshListView pull = AppDriver.field(h, "pullView");
		KeepOrderHistoryAdapter rows = AppDriver.field(h, "keepOrderAdapter");
		// Selecting near the end and letting 100 ms pass puts the list where the next idle scroll
		// state asks for the next page.
		lv.setSelection(lv.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		String url = System.getProperty("SERVICES_URL");
		System.setProperty("SERVICES_URL", OFFLINE);
		// Scroll state 0 is the idle state; with the OFFLINE address this page load fails with the
		// error toast.
		pull.onScrollStateChanged(lv, 0);
		waitFor(() -> h.getString(R.string.system_data_error_message).equals(lastToast()));
		assertEquals(h.getString(R.string.system_data_error_message), lastToast());
		System.setProperty("SERVICES_URL", url);
		// The same idle call with the address set back loads the page, bringing the list to 12
		// rows.
		pull.onScrollStateChanged(lv, 0);
		waitFor(() -> rows.getCount() == 12);
		assertEquals(12, rows.getCount());
	}

	@Test
	public void reopenedUnpaidOrderIsSubmittedInPlace() {
		KeepOrderHistoryActivity h = Keep.openHistory(app);
		// Row 0 is the unpaid order 5002; the applicant screen opens filled from it.
		Keep.row(AppDriver.field(h, "listView"), 0, R.id.ll_item_wrap).performClick();
		KeepServerWarrActivity list = next(h);
		AppDriver.settle(list);
		click(list, R.id.btn_warr_ok);
		KeepServerInfoActivity info = next(list);
		assertEquals("周芳", ((TextView) info.findViewById(R.id.edit_contacts)).getText().toString());
		type(info, R.id.edit_id_card, "11010819900101002X");
		Keep.region(info, 0);
		click(info, R.id.btn_submit);
		waitFor(() -> info.paydialog != null);
		// Submitting a reopened order updates row 5002 in place: keep_orders keeps three rows and
		// the row gets the new ID card while keeping its device.
		assertEquals(3, Keep.table(app, "keep_orders").size());
		Map<String, Object> order = Keep.keepOrder(app, "5002");
		assertEquals("11010819900101002X", order.get("user_identity_card"));
		assertEquals("XQ80B2403456", ((java.util.List<Map<String, Object>>) order.get("devices")).get(0).get("machine_no"));
	}

	@Test
	public void invoiceFieldsAreCheckedAndAPaidOrderIsRefused() {
		KeepOrderHistoryActivity h = Keep.openHistory(app);
		ListView lv = AppDriver.field(h, "listView");
		Keep.row(lv, 0, R.id.tv_warranty_invoice).performClick();
		KeepServerInvoiceSubmit inv = next(h);
		// The invoice title starts filled with the order's contact name.
		assertEquals("周芳", ((TextView) inv.findViewById(R.id.edit_invoice_title)).getText().toString());
		type(inv, R.id.edit_invoice_title, "");
		says(inv, R.id.btn_invoice_submit, R.string.invoice_title_null);
		type(inv, R.id.edit_invoice_title, "周芳");
		// Seven digits fail the phone check, and "zhoufang@" fails the email check.
		type(inv, R.id.edit_invoice_phone, "1337777");
		says(inv, R.id.btn_invoice_submit, R.string.invoice_phone_err);
		type(inv, R.id.edit_invoice_phone, "13377778888");
		type(inv, R.id.edit_invoice_eMail, "zhoufang@");
		says(inv, R.id.btn_invoice_submit, R.string.invoice_email_err);
		type(inv, R.id.edit_invoice_eMail, "zhoufang@example.com");
		click(inv, R.id.btn_invoice_submit);
		waitFor(() -> inv.paydialog != null);
		// The default invoice is stored as type "1".
		assertEquals("1", Keep.keepOrder(app, "5002").get("invoice_type"));

		inv.paydialog.findViewById(R.id.pay_cancel).performClick();
		click(inv, R.id.tv_invoice_type);
		PopupWindow types = AppDriver.field(inv, "invoicePop");
		// After the switch to the special invoice the tax number is required, then the bank name.
		types.getContentView().findViewById(R.id.item_invoice_only).performClick();
		type(inv, R.id.edit_invoice_title, "万柳物业");
		says(inv, R.id.btn_invoice_submit, R.string.invoice_taxNo_null);
		type(inv, R.id.edit_invoice_lable, "91110108MA01ABCD2X");
		says(inv, R.id.btn_invoice_submit, R.string.invoice_bankName_null);

		// Row 1 is the paid order 5001; the server refuses its invoice with its own message, and
		// the row's invoice type stays "".
		Keep.row(lv, 1, R.id.tv_warranty_invoice).performClick();
		KeepServerInvoiceSubmit paid = next(h);
		type(paid, R.id.edit_invoice_title, "王丽");
		click(paid, R.id.btn_invoice_submit);
		waitFor(() -> "延保单已支付，不能修改".equals(lastToast()));
		assertEquals("延保单已支付，不能修改", lastToast());
		assertEquals("", Keep.keepOrder(app, "5001").get("invoice_type"));
	}
}
