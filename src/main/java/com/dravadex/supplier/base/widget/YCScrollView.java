/*
 * Extends ScrollView so that, after the base class has handled a scroll, a listener hears the new
 * and old offsets; with no listener it scrolls like a plain ScrollView.
 */
package com.dravadex.supplier.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll to a listener.
 */
public class YCScrollView extends ScrollView {
	/**
	 * The view passes itself as scrollView, so one listener can tell several scroll views apart.
	 */
	public interface ScrollViewListener {
		void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy);
	}

	private ScrollViewListener scrollViewListener;

	public YCScrollView(Context context) {
		super(context);
	}

	public YCScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		scrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// The listener stays null until set, and setting null stops the reports.
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
