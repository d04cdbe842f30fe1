/*
 * Builds one province holding one city with two districts, shows the dialog on a bare activity,
 * and records what a screen-side listener reads from the dialog's fields on each button click. The
 * first next reads district 110105, an ok before any street tap falls back to that district, and
 * after reopening and tapping street 0 the ok reads its street code.
 */
package com.pelmedex.offline.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.common.AddressItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The warranty applicant's region: the dialog holds the picked province, city and district, asks
 * the screen for streets on "next", holds no street until one is tapped (the screen then falls
 * back to the district's code), and closes itself on "ok" after the screen has read it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressSelectDialogTest {

	/**
	 * Builds a district item holding only its code and name.
	 */
	private static AddressItem district(String code, String name) {
		AddressItem d = new AddressItem();
		d.setDistrict_code(code);
		d.setDistrict_name(name);
		return d;
	}

	@Test
	public void streetIsHeldOnlyOnceTapped_okClosesAfterTheScreenReadsIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AddressItem city = new AddressItem();
		city.setCity_name("北京市");
		city.setDistricts(Arrays.asList(district("110105", "朝阳区"), district("110108", "海淀区")));
		AddressItem province = new AddressItem();
		province.setProvince_code("11");
		province.setProvince_name("北京市");
		province.setCitys(Arrays.asList(city));

		final AddressSelectDialog dialog = new AddressSelectDialog(activity, Arrays.asList(province));
		final List<String> clicks = new ArrayList<String>();
		View.OnClickListener screen = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are read at click time, as the screen reads them: next takes the district
				// code, ok takes the street code or, with no street held, the district's.
				AddressItem area = dialog.mCurrentArea;
				clicks.add(v.getId() == R.id.btn_next ? "next:" + dialog.mCurrentDistrict.getDistrict_code()
						: "ok:" + (area == null ? dialog.mCurrentDistrict.getDistrict_code() : area.getStreet_code()));
			}
		};
		dialog.setNextClicklistener(screen);
		dialog.setOkClicklistener(screen);
		dialog.show();
		// Runs the main looper's pending work after show, before any button is clicked.
		shadowOf(Looper.getMainLooper()).idle();

		dialog.findViewById(R.id.btn_next).performClick();
		AddressItem street = new AddressItem();
		street.setStreet_code("110105001");
		street.setStreet_name("建外街道");
		// Streets handed in after next fill the list but must not select one.
		dialog.notifiAreaUpdate(Arrays.asList(street));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(dialog.mCurrentArea);
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());

		// The dialog closed on ok; shown again it still lists the street, so row 0 is the one
		// handed in.
		dialog.show();
		ListView streets = (ListView) dialog.findViewById(R.id.lv_address_street);
		shadowOf(streets).performItemClick(0);
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(Arrays.asList("next:110105", "ok:110105", "ok:110105001"), clicks);
	}
}
