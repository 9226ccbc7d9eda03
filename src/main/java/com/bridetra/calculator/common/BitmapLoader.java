/*
 * Decodes a raw resource into a full-size ARGB_8888 bitmap, returning null if the stream is null
 * or decoding runs out of memory; the stream is closed afterwards either way.
 */
package com.bridetra.calculator.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapLoader {

	public static Bitmap loadBitmap(Context context, int resourceId) {
		InputStream stream = context.getResources().openRawResource(resourceId);
		if (stream == null)
			return null;
		Bitmap bitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		// Scratch buffer the decoder reuses while reading, 64 * 1024 = 65536 bytes.
		opts.inTempStorage = new byte[64 * 1024];
		opts.inDither = false;
		opts.inPurgeable = true;
		opts.inInputShareable = true;

		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		try {
			bitmap = BitmapFactory.decodeStream(stream, null, opts);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		try {
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
