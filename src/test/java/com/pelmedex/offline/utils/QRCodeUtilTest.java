/*
 * Renders a URL-like string that mixes ASCII and CJK characters through QRCodeUtil.createImage. It
 * copies the bitmap's pixels into a ZXing luminance source, binarizes them and decodes them with
 * QRCodeReader. The decoded text must equal the input exactly.
 */
package com.pelmedex.offline.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pay and "my QR code" dialogs show QRCodeUtil's image: it must decode back to its text.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeUtilTest {

	@Test
	public void imageDecodesBackToItsText() throws Exception {
		String text = "weixin://wxpay/bizpayurl?pr=订单123";
		Bitmap bitmap = QRCodeUtil.createImage(text, null);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// getPixels writes one ARGB int per pixel with a stride of w, so the array must hold w * h
		// entries.
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		assertEquals(text, new QRCodeReader().decode(image).getText());
	}
}
