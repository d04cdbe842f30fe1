/*
 * Starts screens, shows toasts and dialogs, opens the dialer or SMS app, and sets one list style.
 */
package com.pelmedex.offline.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

/**
 * 页面跳转、提示、拨号短信等公共方法
 */
public class UIHelper {

	/** 列表分隔高度 */
	private static final int DIVIDER_HEIGHT = 10;

	/**
	 * 跳转页面
	 * @param finishCurrent 是否关闭当前页面
	 */
	public static void forwardTargetActivity(Context context, Class<?> target, Bundle data, boolean finishCurrent) {
		// Adds no flags, so the context should be an Activity.
		forward(context, new Intent(context, target), data, finishCurrent);
	}

	/**
	 * 从非页面(如推送)启动页面，需新任务栈
	 */
	public static void forwardStartActivity(Context context, Class<?> target, Bundle data, boolean finishCurrent) {
		Intent intent = new Intent(context, target);
		// Needed when the context is not an Activity, since starting from other contexts requires
		// a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		forward(context, intent, data, finishCurrent);
	}

	private static void forward(Context context, Intent intent, Bundle data, boolean finishCurrent) {
		if (data != null) {
			intent.putExtras(data);
		}
		context.startActivity(intent);
		// Finishing applies only to Activity contexts; for others the flag has no effect.
		if (finishCurrent && context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/**
	 * 跳转页面并等待返回结果
	 */
	public static void forwardTargetResultActivity(Context context, Class<?> target, Bundle data, int requestCode) {
		// The context is cast to Activity, so any other context throws ClassCastException.
		Intent intent = new Intent(context, target);
		if (data != null) {
			intent.putExtras(data);
		}
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * 提示信息
	 */
	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 只有一个按钮的提示框
	 */
	public static void showDialog(Context context, String msg, String button) {
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(button, null).show();
	}

	/**
	 * 拨打电话
	 */
	public static void callMobile(Context context, String mobile) {
		// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile)));
	}

	/**
	 * 发送短信
	 */
	public static void sendSms(Context context, String mobile) {
		// smsto: opens a new message to the number without sending it.
		context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile)));
	}

	/**
	 * 订单列表统一样式：透明分隔、无点击背景
	 */
	public static void setListViewAttribute(ListView listView) {
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		// setDividerHeight takes pixels, so the gap is 10 px on any screen density.
		listView.setDividerHeight(DIVIDER_HEIGHT);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setCacheColorHint(Color.TRANSPARENT);
	}
}
