package com.pelmedex.offline;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmedex.offline.ui.basic.BasicActivity;
import com.pelmedex.offline.user.UserContext;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Drives the app as a person would, from its own start: a fresh stand-in server on this machine,
 * the settings pointed at it, LoginActivity started, then screens followed as the app starts them.
 */
public class AppDriver {
	public static final String MOBILE = "13800138000";
	public static final String PASSWORD = "gc123456";

	public final StandInServer server;

	public AppDriver() {
		server = StandInServer.start(0);
		System.setProperty("SERVICES_URL", server.url());
		System.setProperty("QINIU_UP_HOST", server.qiniuUpHost());
		System.setProperty("QINIU_URL", server.mediaUrl());
	}

	public void stop() {
		server.stop();
	}

	/** The launcher screen, as the system starts it. */
	public LoginActivity start() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Logs in as the seed worker from the app's start and returns the home screen it opens. */
	public <T extends Activity> T login() {
		LoginActivity login = start();
		type(login, R.id.login_edit_username, MOBILE);
		type(login, R.id.login_edit_password, PASSWORD);
		click(login, R.id.login_button);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login);
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
		v.performClick();
		idle();
	}

	/** Runs what is due on the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles the main thread while the background HTTP answers, until the condition holds and no
	 * request of the app is still on its way (10 s at most).
	 */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 1000 && !(condition.getAsBoolean() && !httpBusy()); i++) {
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		idle();
	}

	/** Whether a request thread of the framework's HttpRequest is still running. */
	private static boolean httpBusy() {
		Thread[] threads = new Thread[Thread.activeCount() + 16];
		int n = Thread.enumerate(threads);
		for (int i = 0; i < n; i++) {
			if ("HttpRequest".equals(threads[i].getName())) {
				return true;
			}
		}
		return false;
	}

	/** Builds and shows the screen the given one started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T shown = Robolectric.buildActivity(cls, intent).setup().get();
			idle();
			return shown;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the screen's requests are answered (its loading dialog closed). */
	public static void settle(Activity a) {
		idle();
		waitFor(() -> !((BasicActivity) a).loadingDialog.isShowing());
	}

	/** A field of an object or of its superclasses, for what a screen keeps to itself. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps a button of the popup shown last. */
	public static void popupClick(int id) {
		popup().getContentView().findViewById(id).performClick();
		idle();
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	public static void dialogClick(int id) {
		dialog().findViewById(id).performClick();
		idle();
	}

	/** What the WeChat payment service does once the customer has paid: the notify call. */
	public static void paid(AppDriver app, String outTradeNo) throws IOException {
		call(app, "weixin/notify.json?out_trade_no=" + outTradeNo, "");
	}

	/** A request to the backend from outside this app (the worker's other device, the back office). */
	public static void call(AppDriver app, String path, String form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(app.server.url() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(form.getBytes("UTF-8"));
		String reply = new String(c.getInputStream().readAllBytes(), "UTF-8");
		if (!reply.contains("\"code\":0")) {
			throw new IOException(path + ": " + reply);
		}
	}

	/** Posts to the stand-in's API as the logged-in worker; returns the reply envelope. */
	public static JSONObject api(AppDriver app, String path, String... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			b.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(app.server.url() + path + "?access_token="
				+ UserContext.getAuthToken()).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(b.toString().getBytes("UTF-8"));
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}
}
