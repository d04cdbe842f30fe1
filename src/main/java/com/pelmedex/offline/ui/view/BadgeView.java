/*
 * Creates a red rounded count badge and, when constructed, moves the target view into a new
 * FrameLayout that takes the target's old place. The badge is pinned to the container's top-right
 * corner. It starts hidden; show and hide toggle it, and the caller sets the text.
 */
package com.pelmedex.offline.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 数字角标：挂在目标控件的右上角
 */
public class BadgeView extends TextView {

	/**
	 * The target must already be inside a parent ViewGroup, since attachTo reads
	 * target.getParent().
	 */
	public BadgeView(Context context, View target) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		// A 9dp radius is half the 18dp minimum height, so a one-digit badge is a circle and
		// longer text becomes a pill.
		bg.setCornerRadius(9 * density);
		setBackground(bg);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		setMinWidth((int) (18 * density));
		setMinHeight((int) (18 * density));
		setPadding((int) (5 * density), 0, (int) (5 * density), 0);
		setVisibility(View.GONE);
		attachTo(target);
	}

	/**
	 * 用一个FrameLayout替换目标在父布局中的位置，目标和角标都放进去
	 */
	private void attachTo(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		// The container reuses the target's index and layout params so it fills the same slot; the
		// target itself is re-added with wrap_content.
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
