/*
 * Checks the branches and error paths behind the jobs in ShellJobTest, reusing its static helpers
 * with a fresh AppDriver in every test: what a push does while the message list is open, where
 * notification taps go by type, the location permission prompt, the install and repair type
 * caches, a request whose parsing throws, and the toasts shown when knowledge requests fail after
 * the driver is stopped.
 */
package com.pelmedex.offline.shell;

import static com.pelmedex.offline.AppDriver.idle;
import static com.pelmedex.offline.AppDriver.lastToast;
import static com.pelmedex.offline.AppDriver.waitFor;
import static com.pelmedex.offline.shell.Shell.opens;
import static com.pelmedex.offline.shell.Shell.push;
import static com.pelmedex.offline.shell.ShellJobTest.knowledge;
import static com.pelmedex.offline.shell.ShellJobTest.openMessages;
import static com.pelmedex.offline.shell.ShellJobTest.pullUp;
import static com.pelmedex.offline.shell.ShellJobTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmedex.offline.AppDriver;
import com.pelmedex.offline.LoginActivity;
import com.hysd.android.platform.net.base.ProtocolType.ResponseEvent;
import com.hysd.android.platform.net.base.ResultItem;
import com.pelmedex.offline.R;
import com.pelmedex.offline.api.base.BaseRequest;
import com.pelmedex.offline.api.base.CommonResult;
import com.pelmedex.offline.bean.message.MessageItem;
import com.pelmedex.offline.common.CommonResource;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.gps.InquiryGPS;
import com.pelmedex.offline.gps.MyGPSService;
import com.pelmedex.offline.ui.MainActivity;
import com.pelmedex.offline.ui.adapter.MyMessageAdapter;
import com.pelmedex.offline.ui.knowledge.KnowledgeActivity;
import com.pelmedex.offline.ui.message.MyMessageActivity;
import com.pelmedex.offline.ui.order.OrderDetailActivity;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The rules, branches and error paths the shell's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ShellRulesTest {
	private final AppDriver app = new AppDriver();

	/**
	 * Runs after every test, passed or failed; one test also stops the driver itself before this.
	 */
	@After
	public void stop() {
		app.stop();
	}

	/**
	 * On the message screen a NEW_ORDER_MSG push shows no banner; a SYSTEM_MSG push names a
	 * message added to the server just before, so the reload finds exactly before + 1 rows,
	 * including that id, and the banner shows the push's text.
	 */
	@Test
	public void onTheMessageScreenANewOrderPushShowsNoBannerAndAnotherReloadsTheList() {
		MyMessageActivity screen = openMessages(app.login());
		MyMessageAdapter rows = rows(screen);
		int before = rows.getCount();
		String id = app.server.addMessage(AppDriver.MOBILE, "SYSTEM_MSG", "", "系统通知", "明天系统维护");
		PushAgent agent = PushAgent.getInstance(screen);
		agent.deliver(push("NEW_ORDER_MSG", "2002", "您有新的清洗订单"));
		idle();
		assertEquals(View.GONE, screen.findViewById(R.id.title_toast_layout).getVisibility());

		agent.deliver(push("SYSTEM_MSG", id, "明天系统维护"));
		waitFor(() -> rows.getCount() > before);
		assertEquals(before + 1, rows.getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.title_toast_layout).getVisibility());
		assertEquals("明天系统维护", ((TextView) screen.findViewById(R.id.title_toast_textview)).getText().toString());
		boolean listed = false;
		for (int i = 0; i < rows.getCount(); i++) {
			listed |= id.equals(((MessageItem) rows.getItem(i)).getId());
		}
		assertTrue(listed);
	}

	/**
	 * ORDER_PAY_SUCCESS_MSG opens the order detail for the push id, ORDER_MSG opens the message
	 * list rather than an order, and a push with an empty type opens login without a typeMsg
	 * extra.
	 */
	@Test
	public void notificationTapsRouteByTypeAndWithoutATypeToLogin() {
		app.login();
		Application ctx = RuntimeEnvironment.getApplication();
		PushAgent agent = PushAgent.getInstance(ctx);
		agent.clickNotification(push("ORDER_PAY_SUCCESS_MSG", "2007", "订单已支付"));
		assertEquals("2007", opens(OrderDetailActivity.class, shadowOf(ctx).getNextStartedActivity()).getStringExtra("orderId"));
		agent.clickNotification(push("ORDER_MSG", "2004", "您明天有一个预约服务"));
		opens(MyMessageActivity.class, shadowOf(ctx).getNextStartedActivity());
		agent.clickNotification(push("", "", "打开应用"));
		assertNull(opens(LoginActivity.class, shadowOf(ctx).getNextStartedActivity()).getStringArrayExtra("typeMsg"));
	}

	/**
	 * Without granted permissions home starts no service and asks for permissions that include
	 * fine location; granting them and replaying the answer with the request's own code then
	 * starts MyGPSService.
	 */
	@Test
	public void withoutPermissionNoLocationServiceStartsUntilThePromptGrantsIt() {
		MainActivity home = app.login();
		assertNull(shadowOf(home).getNextStartedService());
		String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
		assertTrue(Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));
		shadowOf(home.getApplication()).grantPermissions(asked);
		home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode, asked,
				new int[]{PackageManager.PERMISSION_GRANTED});
		opens(MyGPSService.class, shadowOf(home).getNextStartedService());
		// openGPSSettings returns an intent for the system location settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, new InquiryGPS(home).openGPSSettings().getAction());
	}

	/**
	 * loadInitData fills both caches; code 2 gives a different item in each, so install and repair
	 * types are kept apart.
	 */
	@Test
	public void installAndRepairTypesFillTheirOwnCaches() {
		CommonResource.loadInitData(app.login());
		waitFor(() -> CommonResource.getRepair("2") != null && CommonResource.getIntall("2") != null);
		assertEquals("洗衣机", CommonResource.getRepair("2").getText());
		assertEquals("热水器", CommonResource.getIntall("2").getText());
	}

	/**
	 * parseData reads a field the install-products reply does not carry, so it throws; the
	 * callback must still get a finishing ERROR event with a result that is not successful.
	 */
	@Test
	public void aReplyTheRequestCannotReadStillAnswersAsAnError() {
		app.login();
		// One-element arrays let the callback lambda write back what it received.
		ResponseEvent[] got = new ResponseEvent[1];
		CommonResult[] result = new CommonResult[1];
		new BaseRequest<CommonResult>(this, (invoker, event, r) -> {
			if (ResponseEvent.isFinish(event)) {
				got[0] = event;
				result[0] = r;
			}
		}) {
			protected CommonResult getResultObj() {
				return new CommonResult();
			}

			protected void buildParams() {
			}

			protected void parseData(CommonResult r, ResultItem item) {
				((ResultItem) item.get("ORDER_INFO")).getString("id");
			}

			protected String getTypeURL() {
				return GlobalConstants.Common.GET_INSTALLPROCUCTS_URL;
			}
		}.exec();
		waitFor(() -> got[0] != null);
		assertEquals(ResponseEvent.ERROR, got[0]);
		assertFalse(result[0].isSuccess());
	}

	/**
	 * Stopping the driver mid-test makes each later request fail, and each failure must be told by
	 * its own toast.
	 */
	@Test
	public void failedListsAndSearchesAreTold() {
		app.login();
		KnowledgeActivity screen = Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
		ViewGroup labels = screen.findViewById(R.id.data_linear_content);
		waitFor(() -> labels.getChildCount() > 0 && knowledge(screen).getCount() > 0);
		app.stop();
		labels.getChildAt(0).performClick();
		// A failed label search toasts search_request_err.
		waitFor(() -> screen.getString(R.string.search_request_err).equals(lastToast()));
		assertEquals(screen.getString(R.string.search_request_err), lastToast());
		screen.onBackPressed();
		// Going back from the search shows the first page of 10 rows again.
		assertEquals(10, knowledge(screen).getCount());
		pullUp(screen.findViewById(R.id.knowledge_listview));
		// A failed pull-up toasts system_data_error_message and leaves the 10 rows untouched.
		waitFor(() -> screen.getString(R.string.system_data_error_message).equals(lastToast()));
		assertEquals(10, knowledge(screen).getCount());

		Robolectric.buildActivity(KnowledgeActivity.class).setup();
		String noLabels = screen.getString(R.string.lable_request_err);
		// A new screen cannot load its labels and toasts lable_request_err; showedToast looks at
		// every toast shown, not only the last.
		waitFor(() -> ShadowToast.showedToast(noLabels));
		assertTrue(ShadowToast.showedToast(noLabels));
	}
}
