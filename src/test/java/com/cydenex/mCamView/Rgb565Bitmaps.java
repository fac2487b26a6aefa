package com.cydenex.mCamView;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLegacyBitmap;

/**
 * Host setting for tests that turn the engine's RGB565 frames into pictures: Robolectric's
 * bitmaps copy pixels from a buffer only for 4 bytes per pixel; this adds 2-byte RGB565.
 */
@Implements(Bitmap.class)
public class Rgb565Bitmaps extends ShadowLegacyBitmap {
	@RealObject
	Bitmap bitmap;

	@Implementation
	@Override
	protected void copyPixelsFromBuffer(Buffer src) {
		if (bitmap.getConfig() != Bitmap.Config.RGB_565) {
			super.copyPixelsFromBuffer(src);
			return;
		}
		ByteBuffer in = ((ByteBuffer) src).duplicate().order(ByteOrder.LITTLE_ENDIAN);
		int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
		for (int k = 0; k < argb.length; k++) {
			int v = in.getShort() & 0xFFFF;
			argb[k] = 0xFF000000 | (v >> 11) * 255 / 31 << 16 | (v >> 5 & 63) * 255 / 63 << 8 | (v & 31) * 255 / 31;
		}
		bitmap.setPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
	}
}
