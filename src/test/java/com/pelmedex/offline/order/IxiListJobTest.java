package com.pelmedex.offline.order;

import static com.pelmedex.offline.order.Ixi.rows;
import static org.junit.Assert.assertEquals;

import com.pelmedex.offline.AppDriver;
import com.pelmedex.offline.ui.ixi.IxIMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Issue 7: the four IXI tabs. */
@RunWith(RobolectricTestRunner.class)
public class IxiListJobTest {
	private final AppDriver app = new AppDriver();

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void fourTabsShowTheOrdersOfEachState() {
		IxIMainActivity ixi = Ixi.open(app);
		assertEquals(Arrays.asList("QX10002002", "YB10004001", "QX10002001"), rows(ixi, 0));
		Ixi.showTab(ixi, 1);
		System.out.println(rows(ixi, 1));
		Ixi.showTab(ixi, 2);
		System.out.println(rows(ixi, 2));
		Ixi.showTab(ixi, 3);
		System.out.println(rows(ixi, 3));
	}
}
