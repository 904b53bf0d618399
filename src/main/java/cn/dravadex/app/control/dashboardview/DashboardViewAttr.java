/*
 * Reads the DashboardView styleable attributes once in the constructor, defaulting the ring colour
 * to white and the padding to 0 pixels.
 */
package cn.dravadex.app.control.dashboardview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import cn.dravadex.app.R;

/**
 * The dashboard's layout attributes: the ring colour and the padding (0 when not given).
 */
public class DashboardViewAttr {
	private int circleColor;
	private int padding;

	public DashboardViewAttr(Context context, AttributeSet attrs, int defStyleAttr) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DashboardView, defStyleAttr, 0);
		circleColor = a.getColor(R.styleable.DashboardView_circleColor, Color.WHITE);
		padding = a.getDimensionPixelSize(R.styleable.DashboardView_dashboardPadding, 0);
		// The TypedArray is recycled only after both values are copied into fields.
		a.recycle();
	}

	public int getCircleColor() {
		return circleColor;
	}

	public int getPadding() {
		return padding;
	}
}
