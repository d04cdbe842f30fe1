/*
 * Shows a centred payment dialog with an amount, a QR code and a pay button, and polls the hosting
 * screen for the payment result while the dialog exists. The constructor lays out the window,
 * binds the views and starts a repeating 2-second check that calls payCheckByTimer on the owning
 * activity. stopTimerTask ends the polling, and both buttons and dismiss() call it. Callers set
 * the amount, the QR content and the listeners after construction, because the views are bound
 * there.
 */
package com.pelmedex.offline.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hysd.android.platform.utils.Logger;
import com.pelmedex.offline.R;
import com.pelmedex.offline.ui.user.KeepServerInfoActivity;
import com.pelmedex.offline.ui.user.KeepServerInvoiceSubmit;
import com.pelmedex.offline.utils.QRCodeUtil;

public class PayDialog extends Dialog implements android.view.View.OnClickListener {

	public Context context;
	// 按钮监听 
	private View.OnClickListener onOkClickListener;
	// 控件
	private Button btnPay;// 支付按钮
	private ImageView payCancel;// 取消按钮
	private TextView payMoney;// 支付金额
	private ImageView ivPayBarCode;// 支付二维码
	/**
	 * Notified only for the close icon; it is set through setOnPayCancelListeneer.
	 */
	private OnPayCancelListener mCancelListener;// 支付取消按钮

	public interface OnPayCancelListener {
		abstract void onCancel(View view);
	}

	public PayDialog(Context context) {
		super(context, R.style.payDialog);
		this.context = context;
		setContentView(R.layout.w_pay_dialog);
		// 设置具体的View的高度和位置问题
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;// 设置位置居中
		// 设置具体宽度
		Display dp = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		// Width is three quarters of the screen width, truncated, so a 1080 px display gives 810
		// px. The cast above requires the context to be an Activity.
		params.width = (int) (dp.getWidth() * 0.75);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);

		bindView();
		// Polling begins as soon as the dialog is built, even before show() is called.
		startTimerTask();
	}

	private void bindView() {
		btnPay = (Button) findViewById(R.id.btn_pay);
		payCancel = (ImageView) findViewById(R.id.pay_cancel);
		payMoney = (TextView) findViewById(R.id.tv_pay_money);
		ivPayBarCode = (ImageView) findViewById(R.id.iv_pay_barCode);
		btnPay.setOnClickListener(this);
		payCancel.setOnClickListener(this);
	}

	// 定时查询支付状态
	public Handler checkPayHandler;
	public Runnable checkPayRunnable;

	public void startTimerTask() {
		// The no-argument Handler binds to the constructing thread's Looper, so every check runs
		// on that thread.
		checkPayHandler = new Handler();
		checkPayRunnable = new Runnable() {
			@Override
			public void run() {
				// Any context that is not a KeepServerInvoiceSubmit is cast to
				// KeepServerInfoActivity, so only one of these two screens may create the dialog.
				if (context instanceof KeepServerInvoiceSubmit) {
					((KeepServerInvoiceSubmit) context).payCheckByTimer();
				} else {
					((KeepServerInfoActivity) context).payCheckByTimer();
				}
				// Re-posting itself after each check keeps the poll going every 2000 ms until
				// stopTimerTask removes it.
				checkPayHandler.postDelayed(this, 2000);
			}
		};
		checkPayHandler.postDelayed(checkPayRunnable, 2000);// 打开定时器，执行操作
	}

	public void stopTimerTask() {
		Logger.e("----延保支付(后台定时器运行)-----", "-----  关闭定时器    -----");
		// removeCallbacks drops only the pending post, so a second call, or a call after
		// dismissal, has no further effect.
		if (checkPayHandler != null)
			checkPayHandler.removeCallbacks(checkPayRunnable);
	}

	public void setOnOkClickListener(String str,
			android.view.View.OnClickListener onOKClickListener) {
		btnPay.setText(str);
		this.onOkClickListener = onOKClickListener;
	}

	public void setOnOkClickListener(
			android.view.View.OnClickListener onOKClickListener) {
		this.onOkClickListener = onOKClickListener;
	}

	// 二维码图片
	public void setbarCodeUrl(String url) {
		ivPayBarCode.setImageBitmap(QRCodeUtil.createImage(url, null));
	}

	// 设置支付金额
	public void setPayMoney(String money) {
		payMoney.setText(new StringBuilder().append(
				context.getString(R.string.money_symbol)).append(money)
				.toString());
	}

	@Override
	public void onClick(View v) {
		// The timer is stopped before the listener runs, so no further status check fires once the
		// user has acted.
		if (v.getId() == R.id.btn_pay) {
			if (onOkClickListener != null) {
				stopTimerTask();
				onOkClickListener.onClick(v);
			}
		}
		if (v.getId() == R.id.pay_cancel) {
			if (mCancelListener != null) {
				stopTimerTask();
				mCancelListener.onCancel(v);
			}
		}
		// Every click reaches this line, even when no listener is set, so either control closes
		// the dialog. The dismiss() override also stops the timer.
		this.dismiss();
	}

	// 取消按钮监听
	public void setOnPayCancelListeneer(OnPayCancelListener cancelListener) {
		mCancelListener = cancelListener;
	}

	/**
	 * Overridden so that every close, including cancel, which ends in dismiss(), also ends the
	 * polling.
	 */
	@Override
	public void dismiss() {
		stopTimerTask();
		super.dismiss();
	}
}
