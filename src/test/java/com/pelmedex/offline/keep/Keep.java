package com.pelmedex.offline.keep;

import static com.pelmedex.offline.AppDriver.field;
import static com.pelmedex.offline.AppDriver.idle;
import static com.pelmedex.offline.AppDriver.settle;
import static com.pelmedex.offline.AppDriver.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelmedex.offline.ui.keeporder.KeepOrderHistoryActivity;

import com.pelmedex.offline.AppDriver;
import com.pelmedex.offline.R;
import com.pelmedex.offline.ui.MainActivity;
import com.pelmedex.offline.ui.user.KeepServerActivity;
import com.pelmedex.offline.ui.user.KeepServerInfoActivity;
import com.pelmedex.offline.ui.user.KeepServerWarrActivity;
import com.pelmedex.offline.ui.view.TimeDialog;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The service-plan screens as the worker reaches them: home, 延保工单, an order's detail, its 报修详情. */
final class Keep {
	private Keep() {
	}

	/** Logs in, opens the warranty orders from the home grid, the first new order and its device list. */
	static KeepServerWarrActivity openDeviceList(AppDriver app) {
		MainActivity home = app.login();
		GridView grid = home.findViewById(R.id.home_classType);
		grid.performItemClick(null, 2, 0);
		Activity orders = AppDriver.next(home);
		android.widget.BaseAdapter rows = field(orders, "orderTakingAdapter");
		waitFor(() -> rows.getCount() > 0);
		rows.getView(0, null, null).findViewById(R.id.ll_order_taking_info).performClick();
		Activity detail = AppDriver.next(orders);
		settle(detail);
		AppDriver.click(detail, R.id.rl_warr_detail_info);
		return AppDriver.next(detail);
	}

	/** Hands the result of a finished screen back to the screen that started it. */
	static void back(Activity from, Activity child) {
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** Answers the camera the screen opened last with a picture. */
	static void camera(Activity a, Bitmap picture) {
		Intent shot = shadowOf(a).getNextStartedActivity();
		assertNotNull(shot);
		org.junit.Assert.assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		shadowOf(a).receiveResult(shot, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		idle();
	}

	/** Takes a camera photo in the photo screen. */
	static void shoot(Activity photos) {
		AppDriver.click(photos, R.id.iv_photo_add);
		AppDriver.<PopupWindow>field(photos, "mPop").getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		camera(photos, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
	}

	/** Fills the device form: number, model, purchase date (picked in the dialog), price, type. */
	static void device(KeepServerActivity k, String number, String model, String date, String price, int type) {
		AppDriver.type(k, R.id.edit_device_number, number);
		AppDriver.type(k, R.id.edit_model_number, model);
		AppDriver.click(k, R.id.tv_buy_date);
		TimeDialog d = (TimeDialog) ShadowDialog.getLatestDialog();
		if (date != null) {
			String[] ymd = date.split("-");
			java.util.Calendar c = java.util.Calendar.getInstance();
			setWheel(d, "yearView", Integer.parseInt(ymd[0]) - (c.get(java.util.Calendar.YEAR) - 9));
			setWheel(d, "monthView", Integer.parseInt(ymd[1]) - 1);
			setWheel(d, "dayView", Integer.parseInt(ymd[2]) - 1);
		}
		d.findViewById(R.id.btn_time_ok).performClick();
		AppDriver.type(k, R.id.edit_buy_cost, price);
		if (type >= 0) {
			AppDriver.click(k, R.id.tv_order_type);
			PopupWindow pop = field(k, "oTPop");
			ListView types = pop.getContentView().findViewById(R.id.lv_select_type);
			types.performItemClick(null, type, type);
		}
		idle();
	}

	private static void setWheel(TimeDialog d, String name, int item) {
		com.pelmedex.offline.ui.view.wheelView.WheelView w = field(d, name);
		w.setCurrentItem(item);
	}

	/** Logs in and opens the service-plan history from the device form's title bar. */
	static KeepOrderHistoryActivity openHistory(AppDriver app) {
		KeepServerWarrActivity list = openDeviceList(app);
		AppDriver.click(list, R.id.activity_title_right);
		KeepServerActivity k = AppDriver.next(list);
		AppDriver.click(k, R.id.activity_title_right);
		KeepOrderHistoryActivity h = AppDriver.next(k);
		settle(h);
		return h;
	}

	/** A Code 128 barcode picture of the text, as the camera would take it. */
	static Bitmap barcode(String text) throws Exception {
		BitMatrix m = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, 400, 120);
		Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
		for (int x = 0; x < m.getWidth(); x++) {
			for (int y = 0; y < m.getHeight(); y++) {
				b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		return b;
	}

	/** What the customer's phone reads from the QR code an ImageView shows. */
	static String scan(ImageView iv) throws Exception {
		Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	/** Lets the pay dialog's 2 s timer ask the server once and waits for the answer. */
	static void poll(Activity a) {
		Object before = field(a, "datastatus");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> field(a, "datastatus") != before || a.isFinishing());
	}

	/** Picks the first province, city and district in the region dialog, then the given street. */
	static void region(KeepServerInfoActivity info, int street) {
		AppDriver.click(info, R.id.tv_contacts_addr);
		waitFor(() -> field(info, "selectDialog") != null);
		android.app.Dialog d = field(info, "selectDialog");
		d.findViewById(R.id.btn_next).performClick();
		ListView streets = d.findViewById(R.id.lv_address_street);
		waitFor(() -> streets.getAdapter() != null);
		streets.performItemClick(null, street, street);
		d.findViewById(R.id.btn_ok).performClick();
		idle();
	}

	/** Pulls the list down past its header and lets go. */
	static void pullDown(View pull) {
		float[] ys = { 100, 140, 180, 220, 260, 300, 340, 380, 420, 460, 500, 500 };
		for (int i = 0; i < ys.length; i++) {
			long now = android.os.SystemClock.uptimeMillis();
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(now, now, action, 100, ys[i], 0);
			pull.dispatchTouchEvent(e);
			e.recycle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	static View row(ListView list, int position, int id) {
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	static Map<String, Object> keepOrder(AppDriver app, String id) {
		for (Map<String, Object> k : table(app, "keep_orders")) {
			if (id.equals(String.valueOf(k.get("id")))) {
				return k;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> table(AppDriver app, String name) {
		return (List<Map<String, Object>>) AppDriver.<Map<String, Object>>field(app.server, "db").get(name);
	}

}
