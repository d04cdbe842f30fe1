package com.pelmedex.offline.ui.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pelmedex.offline.bean.user.VersionInfo;
import com.pelmedex.offline.config.JmedConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import standin.StandInServer;

/**
 * Version update: a newer version on the server brings the update dialog (a forced one cannot be
 * put off); updating saves the file at download_url under JmedConfig.DOWNLOAD and hands it to the
 * package installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	private static StandInServer server;

	@BeforeClass
	public static void startServer() {
		server = StandInServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static VersionInfo newer(boolean force) {
		VersionInfo info = new VersionInfo();
		info.setVersionCode(2);
		info.setVersionName("1.1");
		info.setDownUrl(server.url().replace("1.0/", "files/offline-1.1.apk"));
		info.setContent("1. 工单列表支持下拉刷新");
		info.setForce(force);
		return info;
	}

	@Test
	public void updatingDownloadsTheFileAndOpensTheInstaller() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		VersionInfo info = newer(false);
		UpdateManager.checkUpdate(activity, info);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent intent = null;
		for (int i = 0; i < 500 && intent == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(activity).getNextStartedActivity();
		}
		assertNotNull("installer not started", intent);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		File apk = new File(intent.getData().getPath());
		assertTrue(apk.getPath().startsWith(new File(JmedConfig.DOWNLOAD).getPath()));
		InputStream in = new URL(info.getDownUrl()).openStream();
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			served.write(buf, 0, n);
		}
		in.close();
		assertArrayEquals(served.toByteArray(), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void forcedUpdateCannotBePutOff_sameVersionAsksNothing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UpdateManager.checkUpdate(activity, newer(true));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertFalse(shadowOf(dialog).isCancelable());

		ShadowDialog.reset();
		VersionInfo same = newer(false);
		same.setVersionCode(UpdateManager.getVersionCode(activity));
		UpdateManager.checkUpdate(activity, same);
		assertNull(ShadowDialog.getLatestDialog());
	}
}
