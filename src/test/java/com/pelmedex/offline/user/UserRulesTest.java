/*
 * Checks the refusals and branches behind the user screens. Most tests fill a form one field at a
 * time, tap after each, and expect the toast naming the first missing or wrong input, until the
 * server's own refusal. The rest alter server or system properties for one case each: a failed
 * page load, order-type filters, an equal or forced version, or a token the server does not know.
 * The helpers and NEW_MOBILE come from UserJobsTest.
 */
package com.pelmedex.offline.user;

import static com.pelmedex.offline.AppDriver.click;
import static com.pelmedex.offline.AppDriver.lastToast;
import static com.pelmedex.offline.AppDriver.next;
import static com.pelmedex.offline.AppDriver.text;
import static com.pelmedex.offline.AppDriver.type;
import static com.pelmedex.offline.AppDriver.waitFor;
import static com.pelmedex.offline.user.UserJobsTest.NEW_MOBILE;
import static com.pelmedex.offline.user.UserJobsTest.openAppraisals;
import static com.pelmedex.offline.user.UserJobsTest.openIncome;
import static com.pelmedex.offline.user.UserJobsTest.serverTakes;
import static com.pelmedex.offline.user.UserJobsTest.smsTo;
import static com.pelmedex.offline.user.UserJobsTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmedex.offline.AppDriver;
import com.pelmedex.offline.LoginActivity;
import com.pelmedex.offline.R;
import com.pelmedex.offline.ui.MainActivity;
import com.pelmedex.offline.ui.reg.RegisterActivity;
import com.pelmedex.offline.ui.user.FeedbackActivity;
import com.pelmedex.offline.ui.user.ForgetPasswdActivity;
import com.pelmedex.offline.ui.user.UserAboutInfoActivity;
import com.pelmedex.offline.ui.user.UserAppraiseListActivity;
import com.pelmedex.offline.ui.user.UserChangeMobileActivity;
import com.pelmedex.offline.ui.user.UserChangePasswordActivity;
import com.pelmedex.offline.ui.user.UserInfoBaseActivity;
import com.pelmedex.offline.ui.view.pull.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

/** The checks, branches and refusals the user area's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UserRulesTest {
	private final AppDriver app = new AppDriver();

	@After
	public void stop() {
		app.stop();
	}

	/** Clicks and expects a toast (a local check's, at once, or the server's, when it answers). */
	private static void says(Activity a, int clickId, String toast) {
		click(a, clickId);
		waitToast(toast);
	}

	@Test
	public void registrationRefusesMissingOrWrongInputAndRegistersWithoutPhotos() {
		LoginActivity login = app.start();
		click(login, R.id.reg_btn);
		RegisterActivity reg = next(login);
		// With the phone empty, the code button is refused before any request is made.
		says(reg, R.id.get_vcode_btn, reg.getString(R.string.input_phone));
		type(reg, R.id.reg_phone_ed, "12345");
		says(reg, R.id.get_vcode_btn, "手机号格式不正确");
		type(reg, R.id.reg_phone_ed, AppDriver.MOBILE);
		// After the server refuses a registered number, the button stays enabled so another number
		// can be tried.
		says(reg, R.id.get_vcode_btn, "该手机号已注册");
		assertTrue(reg.findViewById(R.id.get_vcode_btn).isEnabled());
		type(reg, R.id.reg_phone_ed, NEW_MOBILE);
		String code = smsTo(app, reg, R.id.get_vcode_btn, NEW_MOBILE);
		says(reg, R.id.btn_reg_next, reg.getString(R.string.input_code));
		// The extra digit gives a wrong code that still passes the local checks. The toasts that
		// follow show the order: code, password, confirmation, match, then the server's code
		// check.
		type(reg, R.id.reg_vcode_ed, code + "9");
		says(reg, R.id.btn_reg_next, reg.getString(R.string.input_new_passwd1));
		type(reg, R.id.reg_pwd_ed, "abc12345");
		says(reg, R.id.btn_reg_next, reg.getString(R.string.input_new_passwd2));
		type(reg, R.id.reg_conpwd_ed, "abc123456");
		says(reg, R.id.btn_reg_next, reg.getString(R.string.input_passwd_error));
		type(reg, R.id.reg_conpwd_ed, "abc12345");
		says(reg, R.id.btn_reg_next, "验证码错误");
		// A wrong code keeps the form on step one.
		assertFalse(reg.findViewById(R.id.nickname_ed).isShown());
		type(reg, R.id.reg_vcode_ed, code);
		click(reg, R.id.btn_reg_next);
		waitFor(() -> reg.findViewById(R.id.nickname_ed).isShown());
		says(reg, R.id.btn_reg_next, reg.getString(R.string.input_nickname));
		type(reg, R.id.nickname_ed, "小李");
		says(reg, R.id.btn_reg_next, reg.getString(R.string.input_addr));
		type(reg, R.id.addr_ed, "北京市海淀区");
		says(reg, R.id.btn_reg_next, reg.getString(R.string.input_work_age));
		type(reg, R.id.work_age_ed, "3");
		// Step two advances with no photo taken; step three then checks the name and then the ID
		// number.
		click(reg, R.id.btn_reg_next);
		says(reg, R.id.btn_reg_next, reg.getString(R.string.input_name));
		type(reg, R.id.name_ed, "李明");
		says(reg, R.id.btn_reg_next, reg.getString(R.string.input_idcard));
		type(reg, R.id.idcard_ed, "110108199001011234");
		click(reg, R.id.btn_reg_next);
		waitFor(reg::isFinishing);
		assertEquals(reg.getString(R.string.reg_success), lastToast());
	}

	@Test
	public void forgottenPasswordRefusesMissingOrWrongInput() throws Exception {
		LoginActivity login = app.start();
		click(login, R.id.login_text_resetpass);
		ForgetPasswdActivity forget = next(login);
		says(forget, R.id.change_button_getsms, forget.getString(R.string.input_phone));
		type(forget, R.id.change_edit_phone, NEW_MOBILE);
		// A number the server does not know is refused, and the button stays enabled.
		says(forget, R.id.change_button_getsms, "该手机号未注册");
		assertTrue(forget.findViewById(R.id.change_button_getsms).isEnabled());
		type(forget, R.id.change_edit_phone, AppDriver.MOBILE);
		String code = smsTo(app, forget, R.id.change_button_getsms, AppDriver.MOBILE);
		// Unlike after a refusal, the button is disabled right after a code is sent.
		assertFalse(forget.findViewById(R.id.change_button_getsms).isEnabled());
		says(forget, R.id.change_button_ok, forget.getString(R.string.input_code));
		type(forget, R.id.change_edit_input_number, code + "9");
		says(forget, R.id.change_button_ok, forget.getString(R.string.input_new_passwd1));
		type(forget, R.id.change_edit_input_passwd, "new654321");
		says(forget, R.id.change_button_ok, forget.getString(R.string.input_new_passwd2));
		type(forget, R.id.change_edit_input_passwd2, "new65432");
		says(forget, R.id.change_button_ok, forget.getString(R.string.input_passwd_error));
		type(forget, R.id.change_edit_input_passwd2, "new654321");
		says(forget, R.id.change_button_ok, "验证码错误");
		assertFalse(forget.isFinishing());
		// The wrong code left the account alone, so the old password still logs in.
		assertTrue(serverTakes(app, AppDriver.MOBILE, AppDriver.PASSWORD));
	}

	@Test
	public void passwordDialogChecksEachFieldAndTheOldPassword() throws Exception {
		MainActivity home = app.login();
		click(home, R.id.activity_title_right);
		UserAboutInfoActivity me = next(home);
		click(me, R.id.user_change_password);
		Dialog d = ShadowDialog.getLatestDialog();
		String[] fields = {"", "", ""};
		int[] ids = {R.id.et_pwd_last, R.id.et_pwd_new, R.id.et_pwd_new2};
		// Each row holds the three field values and then the toast expected. All three fields are
		// rewritten on every step, so each row alone decides which check fires. The last row
		// passes every local check, and the server rejects the wrong old password.
		String[][] steps = {{"", "", "", me.getString(R.string.input_past_passwd)},
				{"wrong1", "", "", me.getString(R.string.input_new_passwd1)},
				{"wrong1", "gc654321", "", me.getString(R.string.input_new_passwd2)},
				{"wrong1", "gc654321", "gc65432", me.getString(R.string.input_passwd_error)},
				{"wrong1", "gc654321", "gc654321", "原密码错误"}};
		for (String[] s : steps) {
			for (int i = 0; i < 3; i++) {
				((TextView) d.findViewById(ids[i])).setText(s[i]);
			}
			d.findViewById(R.id.btn_pwd_ok).performClick();
			waitToast(s[3]);
		}
		assertFalse(me.isFinishing());
		// The refused steps changed nothing, so the original password still works.
		assertTrue(serverTakes(app, AppDriver.MOBILE, AppDriver.PASSWORD));
		click(me, R.id.user_change_password);
		Dialog again = ShadowDialog.getLatestDialog();
		// Cancel closes the dialog without submitting it.
		again.findViewById(R.id.btn_pwd_cancel).performClick();
		assertFalse(again.isShowing());
	}

	@Test
	public void detailScreensAndFeedbackRefuseWhatTheyCheck() {
		app.login();
		UserChangeMobileActivity mobile = Robolectric.buildActivity(UserChangeMobileActivity.class).setup().get();
		// The confirm button checks the code before the phone, while the code button checks only
		// the phone.
		says(mobile, R.id.change_mobile_ok, mobile.getString(R.string.input_code));
		type(mobile, R.id.change_edit_input_number, "123456");
		says(mobile, R.id.change_mobile_ok, mobile.getString(R.string.input_phone));
		says(mobile, R.id.change_button_getsms, mobile.getString(R.string.input_phone));
		// A seven-digit number fails the format check.
		type(mobile, R.id.change_edit_phone, "1380013");
		says(mobile, R.id.change_button_getsms, "手机号格式不正确");
		type(mobile, R.id.change_edit_phone, AppDriver.MOBILE);
		says(mobile, R.id.change_button_getsms, "该手机号已被使用");
		assertTrue(mobile.findViewById(R.id.change_button_getsms).isEnabled());
		type(mobile, R.id.change_edit_phone, NEW_MOBILE);
		type(mobile, R.id.change_edit_input_number, smsTo(app, mobile, R.id.change_button_getsms, NEW_MOBILE) + "9");
		// The code is sent and then corrupted with an extra digit, so confirming reaches the
		// server's code check.
		assertFalse(mobile.findViewById(R.id.change_button_getsms).isEnabled());
		says(mobile, R.id.change_mobile_ok, "验证码错误");
		assertFalse(mobile.isFinishing());

		UserChangePasswordActivity pwd = Robolectric.buildActivity(UserChangePasswordActivity.class).setup().get();
		// This screen checks its fields in the same order as the profile dialog.
		says(pwd, R.id.change_passwrd_ok, pwd.getString(R.string.input_past_passwd));
		type(pwd, R.id.user_input_past_passwd, "wrong1");
		says(pwd, R.id.change_passwrd_ok, pwd.getString(R.string.input_new_passwd1));
		type(pwd, R.id.change_edit_input_passwd, "gc654321");
		says(pwd, R.id.change_passwrd_ok, pwd.getString(R.string.input_new_passwd2));
		type(pwd, R.id.change_edit_input_passwd2, "gc65432");
		says(pwd, R.id.change_passwrd_ok, pwd.getString(R.string.input_passwd_error));
		type(pwd, R.id.change_edit_input_passwd2, "gc654321");
		says(pwd, R.id.change_passwrd_ok, "原密码错误");
		assertFalse(pwd.isFinishing());

		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// Empty feedback is refused, and the screen stays open.
		says(feedback, R.id.btn_submit, feedback.getString(R.string.feedback_content_check_tip));
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void anAppraisalPageThatFailedLoadsOnTheNextScroll() {
		UserAppraiseListActivity appraisals = openAppraisals(app);
		PullToRefreshListView pull = appraisals.findViewById(R.id.user_appraise_listview);
		ListView rows = pull.getRefreshableView();
		rows.setSelection(3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		String url = System.getProperty("SERVICES_URL");
		// Port 1 on localhost takes no connection, so the page request fails with the data error
		// toast. Once the URL is restored, a second idle report retries and reaches the end of the
		// data.
		System.setProperty("SERVICES_URL", "http://127.0.0.1:1/1.0/");
		pull.onScrollStateChanged(rows, 0);
		waitToast(appraisals.getString(R.string.system_data_error_message));
		System.setProperty("SERVICES_URL", url);
		pull.onScrollStateChanged(rows, 0);
		TextView footer = (TextView) ((ViewGroup) rows.getAdapter().getView(4, null, rows)).getChildAt(1);
		waitFor(() -> "没有更多数据了".equals(footer.getText().toString()));
		assertEquals("没有更多数据了", footer.getText().toString());
	}

	@Test
	public void eachOrderTypeListsItsOwnIncome() {
		UserInfoBaseActivity income = openIncome(app.login());
		ListView list = ((PullToRefreshListView) income.findViewById(R.id.user_income_listview)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 3);
		String[] firstOrder = {"AZ10003007", "YB10004006"};
		for (int i = 0; i < 2; i++) {
			click(income, R.id.selectText);
			// Popup items 1 and 2 each filter the list to one order type, which starts with its
			// own first order and holds 2 rows.
			shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(i + 1);
			String no = firstOrder[i];
			waitFor(() -> no.equals(((TextView) list.getAdapter().getView(0, null, list)
					.findViewById(R.id.user_income_item_number)).getText().toString()));
			assertEquals(no, ((TextView) list.getAdapter().getView(0, null, list)
					.findViewById(R.id.user_income_item_number)).getText().toString());
			assertEquals(2, list.getAdapter().getCount());
		}
	}

	@Test
	public void sameVersionOffersNoUpdateAndTheIncomeRowSaysItIsLatest() {
		PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		// With the installed app set to version 1.1 (code 2), the row reports the latest version
		// and tapping it opens no alert.
		installed.versionCode = 2;
		installed.versionName = "1.1";
		UserInfoBaseActivity income = openIncome(app.login());
		waitFor(() -> text(income, R.id.user_version_value).length() > 0);
		assertEquals("当前版本1.1，已是最新版", text(income, R.id.user_version_value));
		click(income, R.id.user_version_value);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void forcedVersionCannotBePutOff() throws Exception {
		// Copies the seed with is_force set to true, puts the APK beside it and builds a second
		// driver from it. The property is cleared straight after construction, so drivers built
		// later use the usual seed.
		Path dir = Files.createTempDirectory("forced");
		Path seed = Paths.get("stubs/server/standin/seed.json");
		Files.write(dir.resolve("seed.json"), new String(Files.readAllBytes(seed), "UTF-8")
				.replace("\"is_force\": false", "\"is_force\": true").getBytes("UTF-8"));
		Files.createDirectories(dir.resolve("files"));
		Files.copy(seed.resolveSibling("files/offline-1.1.apk"), dir.resolve("files/offline-1.1.apk"));
		System.setProperty("standin.seed", dir.resolve("seed.json").toString());
		AppDriver forced = new AppDriver();
		System.clearProperty("standin.seed");
		try {
			forced.login();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			// A forced offer cannot be cancelled, and its negative button is hidden.
			assertFalse(shadowOf(offer).isCancelable());
			assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		} finally {
			forced.stop();
		}
	}

	@Test
	public void unknownTokenBringsTheLoginScreenOnceAndKeepsTheToken() {
		MainActivity home = app.login();
		String token = UserContext.getAuthToken();
		// Building another AppDriver leaves the app holding a token the server does not know; that
		// driver is stopped in finally.
		AppDriver restarted = new AppDriver();
		try {
			click(home, R.id.activity_title_right);
			UserAboutInfoActivity me = next(home);
			waitFor(me::isFinishing);
			assertEquals(me.getString(R.string.system_no_login_tip), lastToast());
			int logins = 0;
			// As with the expired token, only one login start is allowed, but here the stored
			// token is left as it was.
			for (Intent i; (i = shadowOf(me).getNextStartedActivity()) != null; ) {
				logins += String.valueOf(i.getComponent()).contains(LoginActivity.class.getName()) ? 1 : 0;
			}
			assertEquals(1, logins);
			assertEquals(token, UserContext.getAuthToken());
		} finally {
			restarted.stop();
		}
	}
}
