package com.dravadex.supplier.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class YCUtils {

	public static int getScreenWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeightPixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Decodes the stream, halving the size as long as the result stays at least reqWidth by
	 * reqHeight: a 2000x1600 image asked for 480x320 is decoded at 1000x800. Null when the stream
	 * cannot be read or holds no image.
	 */
	public static Bitmap decodeSampledBitmapFromStream(Bitmap.Config config, InputStream is, int reqWidth, int reqHeight) {
		byte[] data;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = is.read(buf)) != -1; ) {
				out.write(buf, 0, n);
			}
			data = out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		options.inPreferredConfig = config;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
