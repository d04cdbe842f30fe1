/*
 * Starts a local server once for the class and points SERVICES_URL, QINIU_UP_HOST and QINIU_URL at
 * it through system properties, which are cleared again afterwards. upload() hands a file to
 * QiniuUploader.uploadFile and pumps the main looper until the Result handler records a response.
 * One test first logs in through UserLogic so the token request carries an access token, then
 * fetches QINIU_URL plus the returned key and compares the bytes. The other test clears the token
 * and checks that complete() still arrives on the main thread, with an empty key.
 */
package com.pelmedex.offline.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.hysd.android.platform.base.ui.BaseActivity;
import com.hysd.android.platform.net.base.ResultItem;
import com.pelmedex.offline.api.base.dyna.DynaCommonResult;
import com.pelmedex.offline.common.GlobalConstants;
import com.pelmedex.offline.logic.user.UserLogic;
import com.pelmedex.offline.user.UserContext;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import standin.StandInServer;

/**
 * Registration uploads the head photo and ID card through QiniuUploader and stores
 * QINIU_URL + the key from complete(): the key must be the one the upload host gave, the file must
 * be served back there, and complete() must come on the main thread with a JSONObject even when
 * the upload cannot happen.
 */
@RunWith(RobolectricTestRunner.class)
public class QiniuUploaderTest {

	/**
	 * Shared by both tests: startServer starts it before either test runs and stopServer stops it
	 * after both.
	 */
	private static StandInServer server;

	/**
	 * A minimal BaseActivity that gives UserLogic a host; handleStateMessage keeps the last state
	 * message so login() can read the login reply.
	 */
	public static class Host extends BaseActivity {
		UserLogic userLogic;
		Message reply;

		@Override
		protected void initLogics() {
			userLogic = new UserLogic(this);
		}

		@Override
		protected void handleStateMessage(Message msg) {
			// Message.obtain(msg) copies the message, because the looper recycles the original
			// once handling returns.
			reply = Message.obtain(msg);
		}
	}

	private static class Result implements UpCompletionHandler {
		JSONObject response;
		boolean onMain;

		@Override
		public void complete(String key, ResponseInfo info, JSONObject response) {
			// Captured at call time so the tests can assert that the callback was posted to the
			// main looper rather than run on the upload thread.
			this.onMain = Looper.myLooper() == Looper.getMainLooper();
			this.response = response;
		}
	}

	@BeforeClass
	public static void startServer() {
		server = StandInServer.start(0);
		System.setProperty("SERVICES_URL", server.url());
		System.setProperty("QINIU_UP_HOST", server.qiniuUpHost());
		System.setProperty("QINIU_URL", server.mediaUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("SERVICES_URL");
		System.clearProperty("QINIU_UP_HOST");
		System.clearProperty("QINIU_URL");
	}

	private static Result upload(File file) throws InterruptedException {
		final Result result = new Result();
		QiniuUploader.uploadFile(file, result);
		// Up to 1000 rounds of 10 ms, about ten seconds; each round idles the main looper so that
		// a posted complete() can run, and the loop stops as soon as response is set.
		for (int i = 0; i < 1000 && result.response == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A null response here means complete() never ran within the wait, or ran with a null
		// JSONObject.
		assertNotNull("complete() was not called", result.response);
		return result;
	}

	/** Logs the seed worker in, so the token request carries an access_token. */
	private static void login() throws InterruptedException {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		host.userLogic.login("13800138000", "gc123456", null);
		for (int i = 0; i < 500 && host.reply == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The reply's obj is a DynaCommonResult whose "data" entry is a ResultItem carrying
		// access_token; it is stored in UserContext so the upload-token request uses it.
		ResultItem data = (ResultItem) ((DynaCommonResult) host.reply.obj).data.get("data");
		UserContext.setAuthToken(data.getString("access_token"));
	}

	@Test
	public void uploadReturnsTheHostsKeyAndTheFileIsServedThere() throws Exception {
		login();
		File file = File.createTempFile("idcard", ".jpg");
		byte[] bytes = "身份证照片".getBytes("UTF-8");
		Files.write(file.toPath(), bytes);

		Result result = upload(file);

		assertTrue(result.onMain);
		String key = result.response.optString("key");
		assertFalse(key.isEmpty());
		// Confirms that the system property reached GlobalConstants, so the URL built from it
		// points at the server and not elsewhere.
		assertEquals(server.mediaUrl(), GlobalConstants.Common.QINIU_URL);
		InputStream in = new URL(GlobalConstants.Common.QINIU_URL + key).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		// Reads the served file in 1 KB chunks until read returns -1, so the comparison covers the
		// whole body.
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		assertArrayEquals(bytes, out.toByteArray());
	}

	@Test
	public void withoutATokenCompleteStillGetsAJsonObjectOnTheMainThread() throws Exception {
		UserContext.setAuthToken(null);
		File file = File.createTempFile("head", ".jpg");
		Result result = upload(file);
		assertTrue(result.onMain);
		// org.json's optString gives "" for a missing key as well as for an empty one, so either
		// reply from the failed upload passes.
		assertEquals("", result.response.optString("key"));
	}
}
