package com.pelmedex.offline.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * WeChat pay is a billing service that cannot be had here: confirming a payment must end on the
 * listener's failure path, cancelling on its cancel path, and never on payOk.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatPayApplocationTest {

	private final StringBuilder outcome = new StringBuilder();

	private void pay(Activity activity, int button) {
		WechatPayApplocation pay = WechatPayApplocation.getInstance(activity);
		pay.setOnPayListener(new WechatPayApplocation.onPayListener() {
			@Override
			public void payOk() {
				outcome.append("ok;");
			}

			@Override
			public void payError() {
				outcome.append("error;");
			}

			@Override
			public void payCancel() {
				outcome.append("cancel;");
			}
		});
		WechatPayApplocation.payDialog(activity, "T20261217001", "80.00", "家电清洗", null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void confirmingEndsUnpaid_cancellingEndsCancelled() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		pay(activity, DialogInterface.BUTTON_POSITIVE);
		pay(activity, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("error;cancel;", outcome.toString());
	}
}
