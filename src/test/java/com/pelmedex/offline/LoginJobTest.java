/*
 * Drives the login screen through AppDriver and checks where it leads: a good login reaching the
 * home screen with its grid, a rejected password, and empty fields. Each test instance owns a
 * fresh AppDriver, and stop() shuts it down after every test, so no test sees another's app.
 * Answers that depend on the server's reply are awaited with waitFor before they are asserted.
 */
package com.pelmedex.offline;

import static com.pelmedex.offline.AppDriver.click;
import static com.pelmedex.offline.AppDriver.lastToast;
import static com.pelmedex.offline.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import com.pelmedex.offline.bean.user.GridViewIcon;
import com.pelmedex.offline.ui.MainActivity;
import com.pelmedex.offline.user.UserContext;
import com.pelmedex.offline.utils.PreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login job, through LoginActivity as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
	private final AppDriver app = new AppDriver();

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void seedWorkerReachesHomeWithTheGridOfItsType() {
		MainActivity home = app.login();
		assertFalse(UserContext.getAuthToken().isEmpty());
		GridView grid = home.findViewById(R.id.home_classType);
		String[] names = home.getResources().getStringArray(R.array.home_type);
		// Only the first three grid entries are compared, each by position against the home_type
		// string array.
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], ((GridViewIcon) grid.getAdapter().getItem(i)).getName());
		}
		assertEquals("当前版本：1.0", ((TextView) home.findViewById(R.id.app_version)).getText().toString());
		PreferencesUtil saved = new PreferencesUtil(home);
		// The login keeps the mobile under "uname" but leaves the saved "password" empty.
		assertEquals(AppDriver.MOBILE, saved.getSettingParam("uname", ""));
		assertEquals("", saved.getSettingParam("password", ""));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		LoginActivity login = app.start();
		type(login, R.id.login_edit_username, AppDriver.MOBILE);
		type(login, R.id.login_edit_password, "wrong");
		click(login, R.id.login_button);
		// This toast depends on the server's reply, so it is awaited; the empty-field toasts in
		// the next test are asserted right after the click, with no wait.
		AppDriver.waitFor(() -> "用户名或密码错误".equals(lastToast()));
		assertEquals("用户名或密码错误", lastToast());
		// No next screen was started, so the app stays on the login screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldSaysWhatIsMissing() {
		LoginActivity login = app.start();
		type(login, R.id.login_edit_username, "");
		click(login, R.id.login_button);
		assertEquals(login.getString(R.string.input_username), lastToast());
		type(login, R.id.login_edit_username, AppDriver.MOBILE);
		type(login, R.id.login_edit_password, "");
		click(login, R.id.login_button);
		assertEquals(login.getString(R.string.input_userpasswd), lastToast());
	}
}
