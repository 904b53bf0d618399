/*
 * A ScrollView that takes touches from its children only for mainly vertical scrolls, asking a
 * GestureDetector at each intercept check.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 
 * 结合手势判断来拦截触摸事件的ScrollView
 * 
 */
public class PagerScrollView extends ScrollView {
	
	private GestureDetector gestureDetector;
	
	public PagerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		gestureDetector = new GestureDetector(this.getContext(), new PagerGestureListener());
		this.setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because && short-circuits, the detector is consulted and fed events only when ScrollView
		// itself wants to intercept.
		return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
	}

	/** Takes a scroll only when it is more vertical than horizontal, leaving sideways swipes to a pager inside. */
	static class PagerGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// The distances are the travel since the previous scroll callback, so 4 px down and 12
			// px across returns false and the child keeps the touch.
			return Math.abs(distanceY) > Math.abs(distanceX);
		}
	}
}
