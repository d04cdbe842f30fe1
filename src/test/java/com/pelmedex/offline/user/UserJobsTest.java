/*
 * Runs the user area's flows end to end. Each test starts the app through AppDriver, drives real
 * activities by typing and clicking, and follows each started intent with next. It then checks
 * both what the screens show and what app.server holds, reading the server through api. The
 * helpers are static so that UserRulesTest can reuse them. stop() runs after every test and shuts
 * down that test's AppDriver.
 */
package com.pelmedex.offline.user;

import static com.pelmedex.offline.AppDriver.api;
import static com.pelmedex.offline.AppDriver.click;
import static com.pelmedex.offline.AppDriver.lastToast;
import static com.pelmedex.offline.AppDriver.next;
import static com.pelmedex.offline.AppDriver.text;
import static com.pelmedex.offline.AppDriver.type;
import static com.pelmedex.offline.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hysd.android.platform.utils.BeanUtils;
import com.hysd.android.platform.utils.StringUtils;
import com.pelmedex.offline.AppDriver;
import com.pelmedex.offline.LoginActivity;
import com.pelmedex.offline.R;
import com.pelmedex.offline.config.JmedConfig;
import com.pelmedex.offline.ui.MainActivity;
import com.pelmedex.offline.ui.order.OrderDetailActivity;
import com.pelmedex.offline.ui.reg.RegisterActivity;
import com.pelmedex.offline.ui.user.AboutUs;
import com.pelmedex.offline.ui.user.FeedbackActivity;
import com.pelmedex.offline.ui.user.ForgetPasswdActivity;
import com.pelmedex.offline.ui.user.UserAboutInfoActivity;
import com.pelmedex.offline.ui.user.UserAppraiseListActivity;
import com.pelmedex.offline.ui.user.UserChangeMobileActivity;
import com.pelmedex.offline.ui.user.UserChangePasswordActivity;
import com.pelmedex.offline.ui.user.UserIncomeListActivity;
import com.pelmedex.offline.ui.user.UserInfoBaseActivity;
import com.pelmedex.offline.ui.user.UserInfoDetailActivity;
import com.pelmedex.offline.ui.view.QrcodeDialog;
import com.pelmedex.offline.ui.view.pull.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

/** The user area's jobs, each from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
	/**
	 * This number registers successfully, so it serves wherever a number not yet on the server is
	 * needed; the mobile change uses it too.
	 */
	static final String NEW_MOBILE = "13900001111";
	/**
	 * Each test gets its own driver, because JUnit builds a fresh instance per test method.
	 */
	final AppDriver app = new AppDriver();

	@After
	public void stop() {
		app.stop();
	}

	/**
	 * Calls the login endpoint directly with the password hashed by BeanUtils.md532. Only a reply
	 * code of 0 counts as accepted.
	 */
	static boolean serverTakes(AppDriver app, String mobile, String password) throws Exception {
		return api(app, "login.json", "uname", mobile, "password", BeanUtils.md532(password)).getInt("code") == 0;
	}

	/**
	 * Waits until the latest toast reads the expected text. It then asserts, so a wait that ends
	 * without a match still fails and shows both texts.
	 */
	static void waitToast(String text) {
		waitFor(() -> text.equals(lastToast()));
		assertEquals(text, lastToast());
	}

	/**
	 * Taps position 1, the second cell, of the home grid and returns the activity that cell
	 * starts. The generic return type lets each caller take it as the screen class it expects.
	 */
	static <T extends Activity> T openIncome(MainActivity home) {
		GridView grid = home.findViewById(R.id.home_otherType);
		grid.performItemClick(null, 1, 1);
		return next(home);
	}

	/** The appraisal list, opened from the income screen's rating, once its first page shows. */
	static UserAppraiseListActivity openAppraisals(AppDriver app) {
		UserInfoBaseActivity income = openIncome(app.login());
		click(income, R.id.user_ratingbar_layout);
		UserAppraiseListActivity appraisals = next(income);
		ListView rows = ((PullToRefreshListView) appraisals.findViewById(R.id.user_appraise_listview)).getRefreshableView();
		// The footer is a row of its own (index 4 of 5 in the paging test), so a count above one
		// means the first page's rows are in.
		waitFor(() -> rows.getAdapter().getCount() > 1);
		return appraisals;
	}

	/** Taps the picture, picks the camera in the popup and hands back a shot, as the camera app would. */
	static void takePhoto(Activity a, int imageId) {
		// The camera permission is granted first, so choosing the camera in the popup leads on to
		// the capture intent checked below.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		click(a, imageId);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_camera).performClick();
		Intent cam = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		// A 120x160 bitmap under the "data" extra is shaped the way a capture result carries its
		// thumbnail. It is delivered as RESULT_OK for that capture request.
		Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888));
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, shot);
	}

	/**
	 * The last code is read before the click, so the wait ends only on a new, different message
	 * and not on one left by an earlier request. The success toast shows that the screen also saw
	 * the send succeed.
	 */
	static String smsTo(AppDriver app, Activity a, int buttonId, String mobile) {
		String before = app.server.lastSms(mobile);
		click(a, buttonId);
		waitFor(() -> app.server.lastSms(mobile) != null && !app.server.lastSms(mobile).equals(before));
		waitToast(a.getString(R.string.smscode_sent_success));
		return app.server.lastSms(mobile);
	}

	@Test
	public void loginFromAPushOpensTheScreenItNames() {
		// The first element of the three-item typeMsg array names the screen to open after login;
		// APPRISE_MSG selects the appraisal list.
		Intent push = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
				.putExtra("typeMsg", new String[]{"APPRISE_MSG", "", ""});
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, push).setup().get();
		type(login, R.id.login_edit_username, AppDriver.MOBILE);
		type(login, R.id.login_edit_password, AppDriver.PASSWORD);
		click(login, R.id.login_button);
		// Login answers asynchronously, so the test waits for a started activity before taking it.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		UserAppraiseListActivity list = next(login);
		assertTrue(login.isFinishing());
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.user_appraise_listview)).getRefreshableView();
		waitFor(() -> rows.getAdapter().getCount() > 1);
		assertEquals(5, rows.getAdapter().getCount());
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("师傅很专业，清洗得很干净", ((TextView) first.findViewById(R.id.tv_appraise_content)).getText().toString());
	}

	@Test
	public void forgottenPasswordIsResetAndTheNewOneLogsInAndIsSaved() throws Exception {
		LoginActivity login = app.start();
		click(login, R.id.login_text_resetpass);
		// The reset screen is started for a result. The request is kept because the result has to
		// be handed back to the login screen by hand below.
		Intent asked = shadowOf(login).peekNextStartedActivityForResult().intent;
		ForgetPasswdActivity forget = next(login);
		type(forget, R.id.change_edit_phone, AppDriver.MOBILE);
		String code = smsTo(app, forget, R.id.change_button_getsms, AppDriver.MOBILE);
		type(forget, R.id.change_edit_input_number, code);
		type(forget, R.id.change_edit_input_passwd, "new654321");
		type(forget, R.id.change_edit_input_passwd2, "new654321");
		click(forget, R.id.change_button_ok);
		waitFor(forget::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(forget).getResultCode());
		// Once the reset is done, the old password is refused.
		assertFalse(serverTakes(app, AppDriver.MOBILE, AppDriver.PASSWORD));
		// The reset's result, handed back, makes the login screen log in and open MainActivity.
		shadowOf(login).receiveResult(asked, Activity.RESULT_OK, shadowOf(forget).getResultIntent());
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// A fresh start keeps the mobile number in the username field, but the password field is
		// empty.
		LoginActivity again = app.start();
		assertEquals(AppDriver.MOBILE, text(again, R.id.login_edit_username));
		assertEquals("", text(again, R.id.login_edit_password));
	}

	@Test
	public void registrationInThreeStepsMakesAWorkerWhoCanLogIn() throws Exception {
		LoginActivity login = app.start();
		click(login, R.id.reg_btn);
		RegisterActivity reg = next(login);
		type(reg, R.id.reg_phone_ed, NEW_MOBILE);
		String code = smsTo(app, reg, R.id.get_vcode_btn, NEW_MOBILE);
		type(reg, R.id.reg_vcode_ed, code);
		type(reg, R.id.reg_pwd_ed, "abc12345");
		type(reg, R.id.reg_conpwd_ed, "abc12345");
		click(reg, R.id.btn_reg_next);
		// Step two appears only after the server has accepted step one's code.
		waitFor(() -> reg.findViewById(R.id.nickname_ed).isShown());
		takePhoto(reg, R.id.photo_im);
		type(reg, R.id.nickname_ed, "小李");
		type(reg, R.id.addr_ed, "北京市海淀区");
		type(reg, R.id.work_age_ed, "3");
		click(reg, R.id.btn_reg_next);
		assertTrue(reg.findViewById(R.id.name_ed).isShown());
		takePhoto(reg, R.id.idcard_im);
		type(reg, R.id.name_ed, "李明");
		type(reg, R.id.idcard_ed, "110108199001011234");
		// The upload host is pointed at port 1 on localhost, so uploads fail. The tap must produce
		// exactly two toasts, ending with the upload error, and leave the screen open without its
		// loading dialog. Once the property is restored, the same tap completes the registration.
		String upHost = System.getProperty("QINIU_UP_HOST");
		System.setProperty("QINIU_UP_HOST", "http://127.0.0.1:1/qiniu/");
		int toasts = ShadowToast.shownToastCount();
		click(reg, R.id.btn_reg_next);
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertEquals(reg.getString(R.string.pic_upload_err), lastToast());
		assertFalse(reg.isFinishing() || reg.loadingDialog.isShowing());
		System.setProperty("QINIU_UP_HOST", upHost);
		click(reg, R.id.btn_reg_next);
		waitFor(reg::isFinishing);
		assertEquals(reg.getString(R.string.reg_success), lastToast());

		// The new account's stored worker record carries the name and card number entered in step
		// three.
		JSONObject w = api(app, "login.json", "uname", NEW_MOBILE, "password", BeanUtils.md532("abc12345"))
				.getJSONObject("data").getJSONObject("worker_info");
		assertEquals("李明", w.getString("name"));
		assertEquals("110108199001011234", w.getString("card_num"));
		for (String key : new String[]{"head_image_url", "card_img_url"}) {
			String url = w.getString(key);
			// Each image URL must sit under the server's media URL and answer 200, so the upload
			// stored a file that can be fetched.
			assertTrue(url, url.startsWith(app.server.mediaUrl()));
			assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
		}
		LoginActivity back = app.start();
		type(back, R.id.login_edit_username, NEW_MOBILE);
		type(back, R.id.login_edit_password, "abc12345");
		click(back, R.id.login_button);
		waitFor(() -> shadowOf(back).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void meShowsTheWorkerAndTheQrCodeChangesThePasswordAndLogsOut() throws Exception {
		MainActivity home = app.login();
		click(home, R.id.activity_title_right);
		UserAboutInfoActivity me = next(home);
		// The profile loads asynchronously; the loading dialog closing marks its fields as filled.
		waitFor(() -> !me.loadingDialog.isShowing());
		assertEquals("张建国", text(me, R.id.tv_user_info_name));
		assertEquals(AppDriver.MOBILE, text(me, R.id.tv_user_info_phone));

		click(me, R.id.tv_user_info_qrcode);
		// The QR dialog appears only after its data loads, so the test waits for it to become the
		// latest dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof QrcodeDialog);
		QrcodeDialog qr = (QrcodeDialog) ShadowDialog.getLatestDialog();
		assertTrue(qr.isShowing());
		assertEquals("我的二维码", qr.tv_qrcode_title.getText().toString());
		assertNotNull(((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable());
		qr.findViewById(R.id.btn_back_close).performClick();

		click(me, R.id.user_change_password);
		Dialog pwd = ShadowDialog.getLatestDialog();
		((TextView) pwd.findViewById(R.id.et_pwd_last)).setText(AppDriver.PASSWORD);
		((TextView) pwd.findViewById(R.id.et_pwd_new)).setText("gc654321");
		((TextView) pwd.findViewById(R.id.et_pwd_new2)).setText("gc654321");
		pwd.findViewById(R.id.btn_pwd_ok).performClick();
		// A successful change finishes the profile screen, and the server then accepts the new
		// password.
		waitFor(me::isFinishing);
		assertEquals(me.getString(R.string.passwd_change_success), lastToast());
		assertTrue(serverTakes(app, AppDriver.MOBILE, "gc654321"));

		// A second profile screen's right title button logs out: it starts LoginActivity, finishes
		// home and empties the token.
		click(home, R.id.activity_title_right);
		UserAboutInfoActivity me2 = next(home);
		click(me2, R.id.activity_title_right);
		assertEquals(LoginActivity.class.getName(), shadowOf(me2).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertEquals("", UserContext.getAuthToken());
	}

	@Test
	public void incomeShowsTotalsTheListByDayAnIxiOrderAndTheVersion() throws Exception {
		MainActivity home = app.login();
		UserInfoBaseActivity income = openIncome(home);
		ListView list = ((PullToRefreshListView) income.findViewById(R.id.user_income_listview)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() > 1 && text(income, R.id.user_version_value).length() > 0);
		// Expected totals come from incomeTotal.json with orderType IXI, formatted as "¥" plus
		// getCashNumber. Type 1 matches the default view, and type 4 matches the year button
		// below.
		JSONObject today = api(app, "worker/incomeTotal.json", "orderType", "IXI", "type", "1").getJSONObject("data");
		assertEquals("¥" + StringUtils.getCashNumber(today.getString("gross_income_total")), text(income, R.id.user_income_totalIncome));
		String byDay = api(app, "worker/workerInfo.json").getJSONObject("data").getString("income_total_by_day");
		assertEquals(income.getString(R.string.user_income_money_text, byDay), text(income, R.id.user_total));
		assertEquals("当前版本1.0，有更新版", text(income, R.id.user_version_value));
		// The latest alert before the tap is kept, so the next assert can prove the tap opened a
		// different one.
		AlertDialog atHome = ShadowAlertDialog.getLatestAlertDialog();
		click(income, R.id.user_version_value);
		assertNotSame(atHome, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		((RadioButton) income.findViewById(R.id.user_income_radio_btn_year)).setChecked(true);
		String year = "¥" + StringUtils.getCashNumber(api(app, "worker/incomeTotal.json", "orderType", "IXI", "type", "4")
				.getJSONObject("data").getString("gross_income_total"));
		waitFor(() -> year.equals(text(income, R.id.user_income_totalIncome)));
		assertEquals(year, text(income, R.id.user_income_totalIncome));

		// Of the three rows, the first two show visible day headers with different dates.
		assertEquals(3, list.getAdapter().getCount());
		String[] days = new String[2];
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(View.VISIBLE, row.findViewById(R.id.user_income_time_content).getVisibility());
			days[i] = ((TextView) row.findViewById(R.id.user_income_time)).getText().toString();
		}
		assertFalse(days[0].equals(days[1]));
		// Tapping the first row opens OrderDetailActivity, passing that order's id as orderId.
		list.getAdapter().getView(0, null, list).findViewById(R.id.user_income_content).performClick();
		Intent open = shadowOf(income).peekNextStartedActivity();
		assertEquals("2007", open.getStringExtra("orderId"));
		OrderDetailActivity detail = next(income);
		assertFalse(detail.isFinishing());
	}

	@Test
	public void appraisalsOpenFromTheIncomeRatingAndPageToTheEnd() {
		UserAppraiseListActivity appraisals = openAppraisals(app);
		PullToRefreshListView pull = appraisals.findViewById(R.id.user_appraise_listview);
		ListView rows = pull.getRefreshableView();
		assertEquals(5, rows.getAdapter().getCount());
		rows.setSelection(3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// After row 3 is selected, state 0 (SCROLL_STATE_IDLE) is reported by hand so the view
		// sees the end and asks for the next page. The server has no more rows, so the footer at
		// index 4 turns to the no-more-data text and the count stays 5.
		pull.onScrollStateChanged(rows, 0);
		View footer = rows.getAdapter().getView(4, null, rows);
		waitFor(() -> "没有更多数据了".equals(((TextView) ((ViewGroup) footer).getChildAt(1)).getText().toString()));
		assertEquals("没有更多数据了", ((TextView) ((ViewGroup) footer).getChildAt(1)).getText().toString());
		assertEquals(5, rows.getAdapter().getCount());
	}

	@Test
	public void detailScreenChangesMobileAndPassword() throws Exception {
		app.login();
		// The screen is built directly once logged in; its name field shows the logged-in worker.
		UserInfoDetailActivity detail = Robolectric.buildActivity(UserInfoDetailActivity.class).setup().get();
		assertEquals("张建国", text(detail, R.id.user_detail_name));
		click(detail, R.id.user_detail_phone);
		Intent asked = shadowOf(detail).peekNextStartedActivityForResult().intent;
		UserChangeMobileActivity mobile = next(detail);
		type(mobile, R.id.change_edit_phone, NEW_MOBILE);
		type(mobile, R.id.change_edit_input_number, smsTo(app, mobile, R.id.change_button_getsms, NEW_MOBILE));
		click(mobile, R.id.change_mobile_ok);
		waitFor(mobile::isFinishing);
		// Handing the result back updates the shown phone, and the server's worker record holds
		// the new number too.
		shadowOf(detail).receiveResult(asked, shadowOf(mobile).getResultCode(), shadowOf(mobile).getResultIntent());
		assertEquals(NEW_MOBILE, text(detail, R.id.user_detail_phone));
		assertEquals(NEW_MOBILE, api(app, "worker/workerInfo.json").getJSONObject("data").getJSONObject("worker_info").getString("mobile"));

		click(detail, R.id.user_detail_change_password);
		UserChangePasswordActivity pwd = next(detail);
		type(pwd, R.id.user_input_past_passwd, AppDriver.PASSWORD);
		type(pwd, R.id.change_edit_input_passwd, "gc777777");
		type(pwd, R.id.change_edit_input_passwd2, "gc777777");
		click(pwd, R.id.change_passwrd_ok);
		waitFor(pwd::isFinishing);
		// The password change is checked against the new number, because the mobile change above
		// has already been saved.
		assertTrue(serverTakes(app, NEW_MOBILE, "gc777777"));
	}

	@Test
	public void feedbackAboutAndIncomeListWorkWhenStarted() throws Exception {
		app.login();
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		type(feedback, R.id.txt_content, "希望增加夜间模式");
		click(feedback, R.id.btn_submit);
		waitFor(feedback::isFinishing);
		assertEquals(feedback.getString(R.string.feedback_sueccss_msg), lastToast());

		AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
		assertEquals("1.0", text(about, R.id.about_version_code));

		UserIncomeListActivity incomes = Robolectric.buildActivity(UserIncomeListActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) incomes.findViewById(R.id.user_income_listview)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() > 1);
		JSONObject today = api(app, "worker/incomeTotal.json", "orderType", "IXI", "type", "1").getJSONObject("data");
		// "¥0.00" is treated as the value before the totals arrive, so the test waits for it to
		// change before comparing.
		waitFor(() -> !text(incomes, R.id.user_income_totalIncome).equals("¥0.00"));
		assertEquals("¥" + StringUtils.getCashNumber(today.getString("gross_income_total")), text(incomes, R.id.user_income_totalIncome));
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		MainActivity home = app.login();
		// The update offer appears after login without any tap.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1", shadowOf(offer).getTitle().toString());
		// An update that is not forced can be dismissed.
		assertTrue(shadowOf(offer).isCancelable());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent install = shadowOf(home).getNextStartedActivity();
		// The installer intent has the APK MIME type and points at 1.1.apk in JmedConfig.DOWNLOAD.
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(JmedConfig.DOWNLOAD, "1.1.apk");
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		// Replacing "1.0/" turns a services URL ending in 1.0/ into the same host's
		// files/offline-1.1.apk, whose bytes the saved file must match.
		try (InputStream in = new URL(app.server.url().replace("1.0/", "files/offline-1.1.apk")).openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
	}

	@Test
	public void expiredTokenBringsTheLoginScreenOnceAndClearsTheToken() {
		MainActivity home = app.login();
		// Expiring tokens on the server makes the income screen's next request fail with the token
		// error.
		app.server.expireTokens();
		UserInfoBaseActivity income = openIncome(home);
		int[] ticks = {0};
		// The condition only turns true after more than 50 checks once the screen is finishing.
		// The wait therefore runs past the finish, so a later login start would be recorded.
		waitFor(() -> income.isFinishing() && ++ticks[0] > 50);
		assertEquals(income.getString(R.string.user_token_failure), lastToast());
		int logins = 0;
		// Drains every started intent and counts those aimed at LoginActivity. The failure must
		// open the login screen only once.
		for (Intent i; (i = shadowOf(income).getNextStartedActivity()) != null; ) {
			logins += String.valueOf(i.getComponent()).contains(LoginActivity.class.getName()) ? 1 : 0;
		}
		assertEquals(1, logins);
		assertEquals("", UserContext.getAuthToken());
	}
}
