package com.pelmedex.offline.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A star count raised through its setter gets its stars, and a rating set after shows on them. */
@RunWith(RobolectricTestRunner.class)
public class RatingBarViewTest {

	@Test
	public void raisedStarCountTakesARating() {
		RatingBarView bar = new RatingBarView(RuntimeEnvironment.getApplication(), null);
		ColorDrawable fill = new ColorDrawable(Color.YELLOW);
		bar.setStarFillDrawable(fill);
		bar.setStarCount(7);
		bar.setFullCount(6);
		assertEquals(7, bar.getChildCount());
		assertSame(fill, ((ImageView) bar.getChildAt(5)).getDrawable());
	}
}
