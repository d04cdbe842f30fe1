/*
 * Slides a bar into view and out again: the setters build translation and alpha animators for the
 * layout, and onShowing plays the show pair together and schedules dismissal after autoDismiss ms.
 * The dismissal plays the dismiss pair and then hides the bar and resets its position and alpha.
 * onCancel stops the pending dismissal and any running set.
 */
package com.pelmedex.offline.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 推送提示栏动画：下滑弹出，停留一段时间后收起
 */
public class TitleAnimation {

	private View layout;
	private AnimatorSet showSet;
	private AnimatorSet dismissSet;
	private ObjectAnimator translationShow, translationDismiss, alphaShow, alphaDismiss;
	/**
	 * Left unset, it is 0, and dismissal is posted with no delay.
	 */
	private int autoDismiss;

	/**
	 * One instance, so onCancel can remove exactly what onShowing posted.
	 */
	private Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			onDismiss();
		}
	};

	public TitleAnimation(View layout) {
		this.layout = layout;
	}

	/**
	 * 弹出时的位移
	 * @param delay 延迟
	 * @param duration 时长
	 * @param ys 依次经过的纵向位置
	 */
	public void setAnimationTranslationShow(long delay, long duration, float... ys) {
		// The values are translationY positions in order, so each show runs through the same path.
		translationShow = ObjectAnimator.ofFloat(layout, "translationY", ys);
		translationShow.setStartDelay(delay);
		translationShow.setDuration(duration);
	}

	/**
	 * 收起时的位移
	 */
	public void setAnimationTranslationDismiss(long delay, long duration, float... ys) {
		translationDismiss = ObjectAnimator.ofFloat(layout, "translationY", ys);
		translationDismiss.setStartDelay(delay);
		translationDismiss.setDuration(duration);
	}

	public void setAnimationAlphaShow(int duration, float from, float to) {
		alphaShow = ObjectAnimator.ofFloat(layout, "alpha", from, to);
		alphaShow.setDuration(duration);
	}

	public void setAnimationAlphaDismiss(int duration, float from, float to) {
		alphaDismiss = ObjectAnimator.ofFloat(layout, "alpha", from, to);
		alphaDismiss.setDuration(duration);
	}

	/**
	 * 弹出后多少毫秒自动收起
	 */
	public void setAutoDismiss(int ms) {
		autoDismiss = ms;
	}

	/**
	 * 弹出提示栏
	 */
	public void onShowing() {
		// The show and dismiss setters must have been called before this, because both animators
		// are used here.
		layout.setVisibility(View.VISIBLE);
		showSet = new AnimatorSet();
		showSet.playTogether(translationShow, alphaShow);
		showSet.start();
		// Posted on the layout, so it runs on the main thread.
		layout.postDelayed(dismissRunnable, autoDismiss);
	}

	private void onDismiss() {
		// A new set for each dismissal, so onCancel reaches the latest one.
		dismissSet = new AnimatorSet();
		dismissSet.playTogether(translationDismiss, alphaDismiss);
		dismissSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Resets translation and alpha so the next show starts from a known state.
				layout.setVisibility(View.GONE);
				layout.setTranslationY(0);
				layout.setAlpha(1.0f);
			}
		});
		dismissSet.start();
	}

	/**
	 * 取消动画（新的提示到来时）
	 */
	public void onCancel() {
		// Without this, dismissal scheduled by an earlier show would fire during the next one.
		layout.removeCallbacks(dismissRunnable);
		if (showSet != null) {
			showSet.cancel();
		}
		if (dismissSet != null) {
			// cancel() also calls onAnimationEnd, so the listener is removed first to keep the bar
			// from being hidden and reset.
			dismissSet.removeAllListeners();
			dismissSet.cancel();
		}
	}
}
