/*
 * Converts dp to pixels by the display density and reads the screen's width and height in pixels.
 */
package com.dravadex.supplier.util;

import android.content.Context;

public class DensityUtil {

	/**
	 * dp to pixels, rounded: 10dp at density 1.5 gives 15.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values instead of truncating: 7dp at 1.5
		// is 10.5, which becomes 11.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
