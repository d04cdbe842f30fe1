package com.pelmedex.offline.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelmedex.offline.R;
import com.pelmedex.offline.ui.view.wheelView.WheelView;
import com.pelmedex.offline.ui.view.wheelView.adapter.NumericWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;

/**
 * Date wheels: the day wheel follows the month (the repair and warranty screens rebuild it with
 * the month's day count when a wheel stops), and a day past the new month's end falls on its
 * last day.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelDayRangeTest {

	@Test
	public void shorterDayRangeKeepsTheCurrentDayInside() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WheelView day = new WheelView(activity, null);
		day.setViewAdapter(new NumericWheelAdapter(activity, 1, 31, "%02d"));
		day.setCurrentItem(30);
		day.setViewAdapter(new NumericWheelAdapter(activity, 1, 29, "%02d"));
		assertEquals(28, day.getCurrentItem());
	}

	@Test
	public void turningJanuary31ToFebruaryInTheDateDialogGivesTheLastDayOfFebruary() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		while (!(year % 4 == 0 && (year % 100 != 0 || year % 400 == 0))) {
			year--;
		}
		TimeDialog dialog = new TimeDialog(activity, year + "-01-31");
		final String[] picked = new String[1];
		dialog.setOnTimeClicklistener(new TimeDialog.OnTimeClicklistener() {
			@Override
			public void onclick(View view, String time) {
				picked[0] = time;
			}
		});
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();

		// drag the month wheel up by one row, slowly, so it moves to the next month without a fling
		WheelView month = (WheelView) dialog.findViewById(R.id.wheel_time_month);
		int row = month.getHeight() / 5;
		long down = SystemClock.uptimeMillis();
		int x = month.getWidth() / 2;
		int y = month.getHeight() / 2;
		month.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			month.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 300, MotionEvent.ACTION_MOVE, x, y - row * i / 10f, 0));
		}
		month.dispatchTouchEvent(MotionEvent.obtain(down, down + 4000, MotionEvent.ACTION_UP, x, y - row, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		dialog.findViewById(R.id.btn_time_ok).performClick();
		assertEquals(year + "-02-29", picked[0]);
	}
}
