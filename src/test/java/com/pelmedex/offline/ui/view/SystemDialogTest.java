package com.pelmedex.offline.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.pelmedex.offline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start-service confirmation is not cancelable and its callers never dismiss it: confirm must
 * run their action and close the dialog, cancel must close it without the action.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemDialogTest {

	@Test
	public void confirmRunsTheActionAndCloses_cancelOnlyCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] confirmed = new int[1];
		View.OnClickListener action = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmed[0]++;
			}
		};

		SystemDialog dialog = new SystemDialog(activity);
		dialog.setCancelable(false);
		dialog.show();
		dialog.setOnConfirmClickListener(action);
		dialog.findViewById(R.id.btn_system_confirm).performClick();
		assertEquals(1, confirmed[0]);
		assertFalse(dialog.isShowing());

		dialog = new SystemDialog(activity);
		dialog.show();
		dialog.setOnConfirmClickListener(action);
		dialog.findViewById(R.id.btn_system_cancel).performClick();
		assertEquals(1, confirmed[0]);
		assertFalse(dialog.isShowing());
	}
}
