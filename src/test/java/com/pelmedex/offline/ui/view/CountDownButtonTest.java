package com.pelmedex.offline.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The SMS-code button: start() locks it for 60 seconds with the seconds left shown, then it comes
 * back as it was; initDefaultBtn() brings it back at once and the old countdown no longer runs.
 */
@RunWith(RobolectricTestRunner.class)
public class CountDownButtonTest {

	private CountDownButton button;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the text comes from the layout, as on the SMS-code screens
		button = new CountDownButton(activity,
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "获取验证码").build());
		activity.setContentView(button);
	}

	@Test
	public void countsDownSixtySecondsThenComesBack() {
		button.start();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(button.isEnabled());
		assertEquals("60秒后重新获取", button.getText().toString());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertFalse(button.isEnabled());
		assertEquals("30秒后重新获取", button.getText().toString());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertTrue(button.isEnabled());
		assertEquals("获取验证码", button.getText().toString());
	}

	@Test
	public void initDefaultBtnResetsAtOnce() {
		button.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		button.initDefaultBtn();
		assertTrue(button.isEnabled());
		assertEquals("获取验证码", button.getText().toString());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("获取验证码", button.getText().toString());
	}
}
