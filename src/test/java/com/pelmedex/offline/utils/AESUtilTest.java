package com.pelmedex.offline.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What encrypt writes, decrypt reads back with the same seed; the same text never encrypts the
 * same twice, and a changed byte is refused, not read.
 */
@RunWith(RobolectricTestRunner.class)
public class AESUtilTest {

	@Test
	public void roundTripsIsRandomisedAndRefusesTampering() {
		String json = "{\"cModel\":\"A55\",\"MAC\":\"bcec234e832e\"}";
		String once = AESUtil.encrypt(AESUtil.SECRETKEY, json);
		assertEquals(json, AESUtil.decrypt(AESUtil.SECRETKEY, once));
		assertNotEquals(once, AESUtil.encrypt(AESUtil.SECRETKEY, json));

		byte[] bytes = Base64.decode(once, Base64.DEFAULT);
		bytes[bytes.length - 1] ^= 1;
		assertNull(AESUtil.decrypt(AESUtil.SECRETKEY, Base64.encodeToString(bytes, Base64.DEFAULT)));
		assertNull(AESUtil.decrypt("another key", once));
	}
}
