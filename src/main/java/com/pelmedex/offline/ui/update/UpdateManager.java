/*
 * Compares the installed version code with a server-supplied VersionInfo and prompts to update
 * only when the server's code is higher. If the update is forced, the prompt's only choice is to
 * update. Choosing update opens a non-cancelable progress dialog and downloads the package on a
 * background thread into JmedConfig.DOWNLOAD. Progress and the outcome are posted back to the main
 * thread through a Handler. On success the file goes to the system installer; on failure a toast
 * appears, and a forced update shows the prompt again.
 */
package com.pelmedex.offline.ui.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.Toast;

import com.pelmedex.offline.bean.user.VersionInfo;
import com.pelmedex.offline.config.JmedConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本信息与版本更新：有新版本时提示（强制更新不可取消），下载安装包后交给系统安装
 */
public class UpdateManager {

	/**
	 * 当前版本名
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionName : "";
	}

	/**
	 * 当前版本号
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Returns 0 when the package info is unavailable, so checkUpdate then prompts for any
		// positive server version code.
		return info != null ? info.versionCode : 0;
	}

	/**
	 * Returns null when the package manager cannot find this app's own package name; both getters
	 * then fall back to an empty name or code 0.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 服务器版本比当前新时弹出更新提示
	 */
	public static void checkUpdate(Context context, VersionInfo info) {
		// Only a strictly higher server code prompts; equal codes, e.g. 5 and 5, show nothing.
		if (getVersionCode(context) < info.getVersionCode()) {
			showNoticeDialog(context, info);
		}
	}

	private static void showNoticeDialog(final Context context, final VersionInfo info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发现新版本 " + info.getVersionName());
		// The content is rendered as HTML, and a null content is treated as empty text.
		builder.setMessage(Html.fromHtml(info.getContent() == null ? "" : info.getContent()));
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				download(context, info);
			}
		});
		// 强制更新时只能更新
		if (!info.isForce()) {
			builder.setNegativeButton("以后再说", null);
		}
		// A forced update also blocks back and outside-touch cancel, leaving 立即更新 as the only way
		// out.
		builder.setCancelable(!info.isForce());
		builder.show();
	}

	/**
	 * 下载安装包到 JmedConfig.DOWNLOAD，完成后安装
	 */
	private static void download(final Context context, final VersionInfo info) {
		final ProgressDialog progress = new ProgressDialog(context);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setTitle("正在下载新版本");
		progress.setCancelable(false);
		progress.setMax(100);
		progress.show();
		final Handler main = new Handler(Looper.getMainLooper());
		// The file name comes from the version name, so downloading the same version again
		// overwrites the earlier file.
		final File apk = new File(JmedConfig.DOWNLOAD, info.getVersionName() + ".apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					apk.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(info.getDownUrl()).openConnection();
					// This is -1 when the server sends no length; progress updates are then
					// skipped and the bar stays at 0.
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					int len;
					long done = 0;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
						done += len;
						if (total > 0) {
							// done is a long, so done * 100 does not overflow on large files; e.g.
							// 4,000,000 of 8,000,000 bytes gives 50.
							final int percent = (int) (done * 100 / total);
							main.post(new Runnable() {
								@Override
								public void run() {
									progress.setProgress(percent);
								}
							});
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied into a final local so the main-thread Runnable can read it.
				final boolean success = ok;
				// Dismissing, installing and re-prompting run on the main thread because they
				// touch dialogs and start activities.
				main.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						if (success) {
							installApk(context, apk);
						} else {
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
							// 强制更新下载失败时再次提示
							if (info.isForce()) {
								showNoticeDialog(context, info);
							}
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 交给系统安装程序
	 */
	private static void installApk(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// The context need not be an Activity, and starting an activity from a non-Activity
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
