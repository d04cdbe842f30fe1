package com.pelmedex.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.hysd.android.platform.base.ui.BaseActivity;
import com.hysd.android.platform.net.base.ResultItem;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.logic.user.UserLogic;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * Issue 2: a login through UserLogic against the backend stand-in. The right password brings the
 * success code with the worker's access_token to the screen that owns the logic; a wrong one
 * brings the server's refusal text.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
	/** Seed worker of the stand-in (stubs/server/standin/seed.json). */
	private static final String MOBILE = "13800138000";
	private static final String PASSWORD = "gc123456";

	private static StandInServer server;

	/** The screen owning the logic: keeps the first message its logic sends. */
	public static class LoginHost extends BaseActivity {
		UserLogic userLogic;
		Message reply;

		@Override
		protected void initLogics() {
			userLogic = new UserLogic(this);
		}

		@Override
		protected void handleStateMessage(Message msg) {
			super.handleStateMessage(msg);
			reply = Message.obtain(msg);
		}
	}

	@BeforeClass
	public static void startServer() {
		server = StandInServer.start(0);
		System.setProperty("SERVICES_URL", server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("SERVICES_URL");
	}

	/** Logs in from a new screen and idles the main looper until the logic's answer arrives. */
	private static Message login(String password) throws InterruptedException {
		LoginHost host = Robolectric.buildActivity(LoginHost.class).setup().get();
		host.userLogic.login(MOBILE, password, null);
		for (int i = 0; i < 500 && host.reply == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("no answer from the login", host.reply);
		return host.reply;
	}

	@Test
	public void rightPasswordBringsTheToken() throws Exception {
		Message msg = login(PASSWORD);
		assertEquals(1073741825, msg.what);
		DynaCommonResult result = (DynaCommonResult) msg.obj;
		assertEquals(0, result.retcode);
		ResultItem data = (ResultItem) result.data.get("data");
		assertFalse(data.getString("access_token").isEmpty());
		assertEquals("1001", ((ResultItem) data.get("worker_info")).getString("id"));
	}

	@Test
	public void wrongPasswordBringsTheRefusal() throws Exception {
		Message msg = login(PASSWORD + "x");
		assertEquals(1073741825, msg.what);
		DynaCommonResult result = (DynaCommonResult) msg.obj;
		assertFalse(result.retcode == 0);
		assertEquals("用户名或密码错误", result.msg);
	}
}
