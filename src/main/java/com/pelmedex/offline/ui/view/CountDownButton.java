/*
 * A button that forwards clicks to a listener. Once start is called it disables itself and shows a
 * 60-second countdown updated every second. It restores its original text and enabled state when
 * the countdown ends or when initDefaultBtn is called.
 */
package com.pelmedex.offline.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 获取验证码按钮：开始后不可点击并倒计时60秒，结束后恢复
 */
public class CountDownButton extends Button {

	private static final long TOTAL = 60 * 1000;
	private static final long INTERVAL = 1000;

	private CharSequence defaultText;
	private CountDownTimer timer;
	private OnCountDownClickListener onCountDownClickListener;

	public interface OnCountDownClickListener {
		void click(View v);
	}

	public CountDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Captured once from the XML text so it can be restored after the countdown.
		defaultText = getText();
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onCountDownClickListener.click(v);
			}
		});
	}

	public void setOnCountDownClickListener(OnCountDownClickListener listener) {
		this.onCountDownClickListener = listener;
	}

	/**
	 * 开始倒计时
	 */
	public void start() {
		setEnabled(false);
		timer = new CountDownTimer(TOTAL, INTERVAL) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up so the label runs from 60 down to 1 rather than 59 down to 0; e.g.
				// 59,400 ms left shows 60.
				setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				initDefaultBtn();
			}
		};
		timer.start();
	}

	/**
	 * 停止倒计时，恢复为可点击的初始状态
	 */
	public void initDefaultBtn() {
		if (timer != null) {
			// Cancelling stops pending ticks from overwriting the restored text.
			timer.cancel();
			timer = null;
		}
		setEnabled(true);
		setText(defaultText);
	}
}
