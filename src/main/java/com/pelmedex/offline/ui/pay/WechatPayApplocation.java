/*
 * Shows a confirmation dialog for a WeChat payment, starts the payment through
 * WechatPayStandIn.pay when the user confirms, and turns the returned code into a toast plus one
 * onPayListener callback. The single shared instance holds the application context and the
 * listener, so setOnPayListener has to be called before payDialog for the result to reach the
 * caller. Merchant settings from setWechatConfigData go into static WXPayConstants fields, which
 * payDialog reads at the moment the user confirms.
 */
package com.pelmedex.offline.ui.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.hysd.android.platform.net.base.ResultItem;
import com.pelmedex.offline.common.WXPayConstants;

import standin.wxpay.WechatPayStandIn;

/**
 * 微信支付：确认金额后发起支付，支付结果通过onPayListener回调
 */
public class WechatPayApplocation {

	private static WechatPayApplocation instance;

	private Context context;
	private onPayListener payListener;

	/**
	 * 支付结果回调
	 */
	public interface onPayListener {
		void payOk();

		void payError();

		void payCancel();
	}

	private WechatPayApplocation(Context context) {
		// Keeps the application context rather than the passed one, because the instance sits in a
		// static field and would otherwise keep the first caller's Activity alive.
		this.context = context.getApplicationContext();
	}

	public static synchronized WechatPayApplocation getInstance(Context context) {
		if (instance == null) {
			instance = new WechatPayApplocation(context);
		}
		return instance;
	}

	public void setOnPayListener(onPayListener listener) {
		this.payListener = listener;
	}

	/**
	 * 保存服务器下发的微信商户配置
	 */
	public void setWechatConfigData(ResultItem data) {
		// These fields are static, so the values written here are the ones every later payDialog
		// confirmation reads.
		WXPayConstants.PAY_APP_ID = data.getString("app_id");
		WXPayConstants.MCH_ID = data.getString("mch_id");
		WXPayConstants.API_KEY = data.getString("api_key");
	}

	/**
	 * 确认支付对话框，确认后发起微信支付
	 * @param outTradeNo 商户订单号
	 * @param totalFee 支付金额
	 * @param body 订单内容
	 * @param notifyUrl 支付结果通知地址
	 */
	public static void payDialog(Context context, final String outTradeNo, final String totalFee, final String body,
			final String notifyUrl) {
		// Both button handlers report to this shared instance, so the result goes to whichever
		// listener was set most recently.
		final WechatPayApplocation pay = getInstance(context);
		new AlertDialog.Builder(context).setTitle("微信支付").setMessage(body + "\n支付金额：¥" + totalFee)
				.setPositiveButton("确认支付", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// App id and merchant id are read when the button is pressed, not when the
						// dialog is built, so config stored while the dialog is open is still
						// used.
						WechatPayStandIn.pay(WXPayConstants.PAY_APP_ID, WXPayConstants.MCH_ID, outTradeNo, totalFee, body,
								notifyUrl, new WechatPayStandIn.PayCallback() {
									@Override
									public void onResp(int errCode) {
										pay.onPayResult(errCode);
									}
								});
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling sends the same code as a user cancel from the payment call,
						// so onPayResult handles both cases the same way.
						pay.onPayResult(WechatPayStandIn.ERR_USER_CANCEL);
					}
				}).setCancelable(false).show();
	}

	/**
	 * 微信返回的支付结果
	 */
	private void onPayResult(int errCode) {
		// Any code other than ERR_OK or ERR_USER_CANCEL counts as a failure.
		if (errCode == WechatPayStandIn.ERR_OK) {
			Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
			payListener.payOk();
		} else if (errCode == WechatPayStandIn.ERR_USER_CANCEL) {
			Toast.makeText(context, "支付已取消", Toast.LENGTH_SHORT).show();
			payListener.payCancel();
		} else {
			Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
			payListener.payError();
		}
	}
}
