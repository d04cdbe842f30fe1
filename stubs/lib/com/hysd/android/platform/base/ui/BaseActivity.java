// Stand-in for the outside framework class com.hysd.android.platform.base.ui.BaseActivity
// (not served by any registry): a small working replacement written from the app's callers.
package com.hysd.android.platform.base.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base screen. Each screen builds its logics in initLogics() with its own Context field, which the
 * app's BasicActivity sets only after super.onCreate() returns. So initLogics() runs once, at the
 * screen's first setContentView (every screen sets its layout after super.onCreate and before it
 * uses a logic), or at the latest in onPostCreate. Messages from the screen's logics and from
 * MessageCenter reach handleStateMessage on the main thread; nothing reaches a destroyed screen.
 */
public abstract class BaseActivity extends Activity {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/** The screen resumed last and not destroyed since: the screen in front (main thread only). */
	private static BaseActivity sFront;

	private Handler mHandler;
	private boolean mLogicsBuilt;
	private boolean mDestroyed;

	protected abstract void initLogics();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (!mDestroyed) {
					handleStateMessage(msg);
				}
			}
		};
	}

	private void buildLogics() {
		if (!mLogicsBuilt) {
			mLogicsBuilt = true;
			initLogics();
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		buildLogics();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		buildLogics();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		buildLogics();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		buildLogics();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sFront = this;
	}

	@Override
	protected void onDestroy() {
		mDestroyed = true;
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (sFront == this) {
			sFront = null;
		}
		super.onDestroy();
	}

	/** Main-looper handler whose messages go to handleStateMessage; the same for the screen's life. */
	protected Handler getHandler() {
		return mHandler;
	}

	protected void handleStateMessage(Message msg) {
	}

	protected void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Framework plumbing for BaseLogic and MessageCenter, callable from any thread: delivers
	 * Message{what, obj} to target's handleStateMessage on the main thread, or, when target is
	 * null, to the screen in front at delivery time (dropped when there is none, or it is finishing).
	 */
	public static void dispatch(final BaseActivity target, final int what, final Object obj) {
		if (target != null) {
			if (target.mHandler != null && !target.mDestroyed) {
				target.mHandler.obtainMessage(what, obj).sendToTarget();
			}
			return;
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				BaseActivity front = sFront;
				if (front != null && !front.mDestroyed && !front.isFinishing()) {
					front.handleStateMessage(front.mHandler.obtainMessage(what, obj));
				}
			}
		});
	}
}
