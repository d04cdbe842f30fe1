/*
 * Drives the app through Robolectric and checks each user-facing job end to end against the server
 * held by AppDriver: the paged message list with read marking and routing by message type, push
 * banners and notification taps, location upload, the knowledge library's labels, paging, search
 * and page view, the home badges, and the multi-choice and photo screens. The static helpers here
 * are shared with ShellRulesTest. Most checks compare what a screen shows with records read from
 * the server's tables, after waitFor has let background requests finish.
 */
package com.pelmedex.offline.shell;

import static com.pelmedex.offline.AppDriver.click;
import static com.pelmedex.offline.AppDriver.idle;
import static com.pelmedex.offline.AppDriver.type;
import static com.pelmedex.offline.AppDriver.waitFor;
import static com.pelmedex.offline.AppDriver.field;
import static com.pelmedex.offline.shell.Shell.opens;
import static com.pelmedex.offline.shell.Shell.push;
import static com.pelmedex.offline.shell.Shell.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmedex.offline.AppDriver;
import com.pelmedex.offline.LoginActivity;
import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.common.MultiChoiceItem;
import com.pelmedex.offline.bean.knowledge.KnowledgeItem;
import com.pelmedex.offline.bean.message.MessageItem;
import com.pelmedex.offline.gps.MyGPSService;
import com.pelmedex.offline.ui.MainActivity;
import com.pelmedex.offline.ui.adapter.KnowledgeLibraryAdapter;
import com.pelmedex.offline.ui.adapter.MyMessageAdapter;
import com.pelmedex.offline.ui.basic.MultiChoiceActivity;
import com.pelmedex.offline.ui.basic.PhotoActivity;
import com.pelmedex.offline.ui.ixi.IxIMainActivity;
import com.pelmedex.offline.ui.knowledge.KnowledgeActivity;
import com.pelmedex.offline.ui.knowledge.KnowledgeWebViewActivity;
import com.pelmedex.offline.ui.message.MyMessageActivity;
import com.pelmedex.offline.ui.message.MyMessageInfo;
import com.pelmedex.offline.ui.order.OrderDetailActivity;
import com.pelmedex.offline.ui.user.UserAppraiseListActivity;
import com.pelmedex.offline.ui.view.BadgeView;
import com.pelmedex.offline.ui.view.pull.PullToRefreshBase;
import com.pelmedex.offline.ui.view.pull.PullToRefreshListView;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The shell's jobs, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobTest {
	/**
	 * JUnit makes a new instance for every test method, so every test gets its own driver and none
	 * sees another's login.
	 */
	private final AppDriver app = new AppDriver();

	/**
	 * Runs after every test, passed or failed, so the driver is stopped even when an assertion
	 * throws.
	 */
	@After
	public void stop() {
		app.stop();
	}

	/**
	 * Clicks position 0 of the home_otherType grid, which opens the message list, and returns the
	 * activity that click started.
	 */
	static MyMessageActivity openMessages(MainActivity home) {
		((GridView) home.findViewById(R.id.home_otherType)).performItemClick(null, 0, 0);
		return AppDriver.next(home);
	}

	static MyMessageAdapter rows(MyMessageActivity screen) {
		// Reads the screen's private adapter by reflection and waits for the first load; callers
		// keep this live adapter, so later counts include pages loaded after it returns.
		MyMessageAdapter rows = field(screen, "adapter");
		waitFor(() -> rows.getCount() > 0);
		return rows;
	}

	/** The first row of a type, bound as the list binds it. */
	static View row(MyMessageActivity screen, String type) {
		// Binds a fresh view with no convertView, so the row reflects its item's current state;
		// when no item has the type, the AssertionError fails the test and names the type.
		MyMessageAdapter rows = field(screen, "adapter");
		for (int i = 0; i < rows.getCount(); i++) {
			if (type.equals(((MessageItem) rows.getItem(i)).getType())) {
				return rows.getView(i, null, screen.findViewById(R.id.my_message_listview));
			}
		}
		throw new AssertionError("no " + type + " row");
	}

	static Intent tap(MyMessageActivity screen, String type) {
		// Returns the next activity the screen started, or null when the tap started none.
		row(screen, type).findViewById(R.id.ll_my_msg_info).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * Calls the list's private refresh listener directly, which makes the screen load its next
	 * page as a pull-up would, without simulating a drag.
	 */
	@SuppressWarnings("unchecked")
	static void pullUp(PullToRefreshListView list) {
		((PullToRefreshBase.OnRefreshListener<ListView>) field(list, "mRefreshListener")).onPullUpToRefresh(list);
	}

	@Test
	public void messagesFromHomeArePagedMarkedReadOnTapAndRouted() {
		// Ten system messages on top of those the server already holds, so the first page comes
		// back full with 10 rows and a pull-up has more to load.
		for (int i = 0; i < 10; i++) {
			app.server.addMessage(AppDriver.MOBILE, "SYSTEM_MSG", "", "系统通知", "通知" + i);
		}
		MyMessageActivity screen = openMessages(app.login());
		MyMessageAdapter rows = rows(screen);
		assertEquals(10, rows.getCount());
		pullUp(screen.findViewById(R.id.my_message_listview));
		waitFor(() -> rows.getCount() > 10);
		// After one pull-up the list must hold as many rows as the server's whole messages table.
		assertEquals(Shell.table(app.server, "messages").size(), rows.getCount());

		View reward = row(screen, "REWARD_MSG");
		// The reward row starts unread and shows its dot; the order row is already read and hides
		// it.
		assertEquals(View.VISIBLE, reward.findViewById(R.id.my_msg_round).getVisibility());
		assertEquals(View.GONE, row(screen, "ORDER_MSG").findViewById(R.id.my_msg_round).getVisibility());
		reward.findViewById(R.id.ll_my_msg_info).performClick();
		// The tapped view hides its dot at once as INVISIBLE, before the server has been told.
		assertEquals(View.INVISIBLE, reward.findViewById(R.id.my_msg_round).getVisibility());
		MessageItem item = (MessageItem) opens(MyMessageInfo.class, shadowOf(screen).getNextStartedActivity())
				.getSerializableExtra("msg");
		// Polls the server until the tapped message is marked read; a row bound after that gets
		// GONE rather than INVISIBLE.
		waitFor(() -> Boolean.TRUE.equals(record(app.server, "messages", item.getId()).get("is_read")));
		assertEquals(true, record(app.server, "messages", item.getId()).get("is_read"));
		assertEquals(View.GONE, row(screen, "REWARD_MSG").findViewById(R.id.my_msg_round).getVisibility());

		// Each type routes differently: appraisals to the appraisal list, ORDER_MSG to the order
		// detail, NEW_ORDER_MSG to IxIMainActivity with refresh set, SYSTEM_MSG to the detail
		// screen with the item as the msg extra.
		opens(UserAppraiseListActivity.class, tap(screen, "APPRISE_MSG"));
		// Server message 8005 is the first ORDER_MSG row listed, so its ex_id is the orderId the
		// tap must pass.
		Map<String, Object> order = record(app.server, "messages", "8005");
		assertEquals(order.get("ex_id"), opens(OrderDetailActivity.class, tap(screen, "ORDER_MSG")).getStringExtra("orderId"));
		assertTrue(opens(IxIMainActivity.class, tap(screen, "NEW_ORDER_MSG")).getBooleanExtra("refresh", false));
		Intent system = opens(MyMessageInfo.class, tap(screen, "SYSTEM_MSG"));
		// Builds the detail screen from the very intent the tap started and checks it shows the
		// message text carried in that intent.
		MyMessageInfo info = Robolectric.buildActivity(MyMessageInfo.class, system).setup().get();
		MessageItem shown = (MessageItem) system.getSerializableExtra("msg");
		assertEquals(shown.getMessage(), ((TextView) info.findViewById(R.id.tv_msg_info_content)).getText().toString());
	}

	@Test
	public void pushShowsTheBannerOnTheScreenInFrontAndItsTapRoutes() {
		MainActivity home = app.login();
		// The push arrives while home is in front; idle() runs the main looper so the banner is
		// shown before it is checked.
		PushAgent.getInstance(home).deliver(push("APPRISE_MSG", "", "客户王丽给了您5星好评"));
		idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.title_toast_layout).getVisibility());
		assertEquals("客户王丽给了您5星好评", ((TextView) home.findViewById(R.id.title_toast_textview)).getText().toString());
		// The banner's button routes like an appraisal row in the list.
		click(home, R.id.title_toast_button);
		opens(UserAppraiseListActivity.class, shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void notificationTapRoutesThroughLoginOnceLoggedOut() {
		MainActivity home = app.login();
		Application ctx = RuntimeEnvironment.getApplication();
		// While the session is valid, a tapped REWARD_MSG notification opens the order detail with
		// the push's id, 2007, as orderId.
		PushAgent.getInstance(ctx).clickNotification(push("REWARD_MSG", "2007", "订单奖励20元已到账"));
		assertEquals("2007", opens(OrderDetailActivity.class, shadowOf(ctx).getNextStartedActivity()).getStringExtra("orderId"));

		// With every token expired, the message screen's load fails, so it finishes itself and
		// starts the login screen.
		app.server.expireTokens();
		MyMessageActivity screen = openMessages(home);
		waitFor(screen::isFinishing);
		opens(LoginActivity.class, shadowOf(screen).getNextStartedActivity());
		// A notification tapped while logged out starts the login screen; after a successful login
		// that screen finishes and opens the notification's target, here IxIMainActivity with
		// refresh set.
		PushAgent.getInstance(ctx).clickNotification(push("NEW_ORDER_MSG", "2002", "您有新的清洗订单"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				opens(LoginActivity.class, shadowOf(ctx).getNextStartedActivity())).setup().get();
		type(login, R.id.login_edit_username, AppDriver.MOBILE);
		type(login, R.id.login_edit_password, AppDriver.PASSWORD);
		click(login, R.id.login_button);
		waitFor(login::isFinishing);
		assertTrue(opens(IxIMainActivity.class, shadowOf(login).getNextStartedActivity()).getBooleanExtra("refresh", false));
	}

	@Test
	public void withPermissionTheLocationReachesTheServer() {
		Application ctx = RuntimeEnvironment.getApplication();
		// Both location permissions are granted before login, so the home screen starts
		// MyGPSService on its own.
		shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		MainActivity home = app.login();
		// Robolectric does not run the started service, so it is built from the intent home sent
		// and created by hand.
		Robolectric.buildService(MyGPSService.class, opens(MyGPSService.class, shadowOf(home).getNextStartedService())).create();
		Location at = new Location(LocationManager.GPS_PROVIDER);
		at.setLatitude(39.9087);
		at.setLongitude(116.3975);
		at.setAccuracy(12);
		at.setTime(System.currentTimeMillis());
		at.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(at);
		// The record map is polled as returned, so this relies on the server writing _gps into
		// that same map; the coordinates must reach it as strings with the same digits.
		Map<String, Object> worker = record(app.server, "workers", "1001");
		waitFor(() -> worker.get("_gps") != null);
		@SuppressWarnings("unchecked")
		Map<String, Object> gps = (Map<String, Object>) worker.get("_gps");
		assertEquals("39.9087", gps.get("latitude"));
		assertEquals("116.3975", gps.get("longitude"));
	}

	static KnowledgeLibraryAdapter knowledge(KnowledgeActivity screen) {
		// Reads the screen's private adapter by reflection.
		return field(screen, "adapter");
	}

	/**
	 * Collects main titles in adapter order, reading the adapter anew on each call so a swapped or
	 * reloaded list is seen.
	 */
	static List<String> titles(KnowledgeActivity screen) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < knowledge(screen).getCount(); i++) {
			l.add(((KnowledgeItem) knowledge(screen).getItem(i)).getMainTitle());
		}
		return l;
	}

	@Test
	public void knowledgeShowsServerLabelsAndPagesSearchesAndOpensAPage() {
		app.login();
		KnowledgeActivity screen = Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
		ViewGroup labels = screen.findViewById(R.id.data_linear_content);
		// Waits for both the label row and the first page, which load separately.
		waitFor(() -> labels.getChildCount() > 0 && knowledge(screen).getCount() > 0);
		assertEquals("安全规范", ((TextView) labels.getChildAt(5)).getText().toString());
		assertEquals(10, knowledge(screen).getCount());
		// The second page brings the list from 10 to 12 rows, so index 11 is the last title.
		pullUp(screen.findViewById(R.id.knowledge_listview));
		waitFor(() -> knowledge(screen).getCount() > 10);
		assertEquals("上门服务礼仪", titles(screen).get(11));

		labels.getChildAt(5).performClick();
		// Waits on the contents and not only the size, so a list of two that is not yet the
		// label's result does not pass.
		waitFor(() -> titles(screen).size() == 2 && titles(screen).contains("上门服务礼仪"));
		assertEquals(List.of("高空作业安全须知", "上门服务礼仪"), titles(screen));
		click(screen, R.id.btn_search_cancel);
		// Cancelling restores all 12 rows with no wait, so the full list comes back without a new
		// request finishing first.
		assertEquals(12, knowledge(screen).getCount());

		// An ACTION_UP touch at (1, 1) on the input puts the screen into search mode before
		// typing.
		screen.findViewById(R.id.et_search_input).dispatchTouchEvent(
				android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		type(screen, R.id.et_search_input, "不制冷");
		assertEquals(List.of("空调不制冷的常见原因", "冰箱不制冷的判断"), titles(screen));

		// Binds row 1 of the search result, the second title, and taps its content area.
		View row = knowledge(screen).getView(1, null, screen.findViewById(R.id.knowledge_listview));
		row.findViewById(R.id.data_content).performClick();
		Intent page = opens(KnowledgeWebViewActivity.class, shadowOf(screen).getNextStartedActivity());
		// The page URL is the API URL with "1.0/" removed plus page/knowledge/5; for an API URL
		// ending in ".../1.0/" the page is ".../page/knowledge/5".
		assertEquals(app.server.url().replace("1.0/", "") + "page/knowledge/5", page.getStringExtra("url"));
		KnowledgeWebViewActivity web = Robolectric.buildActivity(KnowledgeWebViewActivity.class, page).setup().get();
		assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	static BadgeView badge(MainActivity home, int grid, int cell) {
		View v = ((GridView) home.findViewById(grid)).getChildAt(cell);
		// The BadgeView is the second child of the parent holding the class_count view in that
		// grid cell.
		return (BadgeView) ((ViewGroup) v.findViewById(R.id.class_count).getParent()).getChildAt(1);
	}

	/**
	 * Counts rows of a server table whose _worker is 1001 and that pass the predicate, giving the
	 * numbers the home badges must show.
	 */
	static int count(AppDriver app, String table, java.util.function.Predicate<Map<String, Object>> which) {
		int n = 0;
		for (Object o : Shell.table(app.server, table)) {
			@SuppressWarnings("unchecked")
			Map<String, Object> m = (Map<String, Object>) o;
			if ("1001".equals(m.get("_worker")) && which.test(m)) {
				n++;
			}
		}
		return n;
	}

	static int newOrders(AppDriver app, String... types) {
		// New orders are those on tab 0 whose order_type is one of the given types; newOrders(app,
		// "INSTALL", "REPAIR") feeds grid cell 1.
		return count(app, "orders", o -> ((Number) o.get("_tab")).intValue() == 0 && List.of(types).contains(o.get("order_type")));
	}

	@Test
	public void homeBadgesShowUnreadMessagesAndNewInstallRepairAndWarrantyOrders() {
		MainActivity home = app.login();
		waitFor(() -> badge(home, R.id.home_otherType, 0).getVisibility() == View.VISIBLE);
		int unread = count(app, "messages", m -> !Boolean.TRUE.equals(m.get("is_read")));
		// The message badge shows the unread count for worker 1001; cells 1 and 2 of the class
		// grid show install-and-repair and warranty orders.
		assertEquals(String.valueOf(unread), badge(home, R.id.home_otherType, 0).getText().toString());
		assertEquals(String.valueOf(newOrders(app, "INSTALL", "REPAIR")), badge(home, R.id.home_classType, 1).getText().toString());
		assertEquals(String.valueOf(newOrders(app, "WARRANTY")), badge(home, R.id.home_classType, 2).getText().toString());
		assertEquals(View.VISIBLE, badge(home, R.id.home_classType, 2).getVisibility());

		// The new message is unread, so the badge must go up by one once home asks again.
		app.server.addMessage(AppDriver.MOBILE, "SYSTEM_MSG", "", "系统通知", "新通知");
		// Pausing and resuming home makes it fetch its counts again; without that the badge would
		// keep the old number.
		new Instrumentation().callActivityOnPause(home);
		new Instrumentation().callActivityOnResume(home);
		waitFor(() -> String.valueOf(unread + 1).equals(badge(home, R.id.home_otherType, 0).getText().toString()));
		assertEquals(String.valueOf(unread + 1), badge(home, R.id.home_otherType, 0).getText().toString());
	}

	static MultiChoiceItem choice(String text, boolean checked) {
		MultiChoiceItem i = new MultiChoiceItem();
		i.setText(text);
		i.setChecked(checked);
		return i;
	}

	@Test
	public void multiChoiceTogglesAndReturnsTheList() {
		// The item list is passed as the list extra; the second item starts checked.
		ArrayList<MultiChoiceItem> items = new ArrayList<>(List.of(choice("空调", false), choice("冰箱", true)));
		MultiChoiceActivity screen = Robolectric.buildActivity(MultiChoiceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MultiChoiceActivity.class).putExtra("list", items)).setup().get();
		ListView list = screen.findViewById(R.id.listview);
		assertTrue(list.isItemChecked(1));
		// Clicking each row toggles it, so the first becomes checked and the second unchecked.
		list.performItemClick(list.getChildAt(0), 0, 0);
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(list.isItemChecked(0));
		// Saving returns RESULT_OK with the toggled list under the same key and finishes the
		// screen.
		click(screen, R.id.save_btn);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		@SuppressWarnings("unchecked")
		List<MultiChoiceItem> back = (List<MultiChoiceItem>) shadowOf(screen).getResultIntent().getSerializableExtra("list");
		assertTrue(back.get(0).isChecked());
		assertFalse(back.get(1).isChecked());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void photoPreviewShowsThePictureAndGoesBack() {
		// The picture URL is built from the API URL without its "1.0/" part, as for the knowledge
		// pages.
		String url = app.server.url().replace("1.0/", "") + "files/avatar.png";
		PhotoActivity screen = Robolectric.buildActivity(PhotoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class).putExtra("picUrl", url)).setup().get();
		ImageView pic = screen.findViewById(R.id.pic_im);
		// The picture loads in the background, so the test waits for a drawable and then checks it
		// has a real width.
		waitFor(() -> pic.getDrawable() != null);
		assertTrue(pic.getDrawable().getIntrinsicWidth() > 0);
		click(screen, R.id.button_back);
		assertTrue(screen.isFinishing());
	}
}
