/*
 * Rebuilds one round dot per page on setTotalDot and colors them on setCurrentDot. The view does
 * not follow the pager by itself, so the pager's page changes must call setCurrentDot.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dravadex.supplier.util.DensityUtil;

/**
 * A row of dots under a picture pager; the dot of the page shown is highlighted.
 */
public class NavigationDotsView extends LinearLayout {

	public NavigationDotsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setTotalDot(int count) {
		removeAllViews();
		// Dots are 6 dp across with 3 dp of margin on each side, so neighbouring dots are 6 dp
		// apart.
		int size = DensityUtil.dip2px(getContext(), 6);
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			// Each dot gets its own GradientDrawable, so setCurrentDot can recolor one without
			// affecting the others.
			dot.setBackground(new GradientDrawable());
			((GradientDrawable) dot.getBackground()).setShape(GradientDrawable.OVAL);
			addView(dot, params);
		}
		// The first dot starts highlighted; a count of 0 leaves the row empty.
		setCurrentDot(0);
	}

	public void setCurrentDot(int index) {
		// An index outside 0..count-1 leaves every dot gray.
		for (int i = 0; i < getChildCount(); i++) {
			((GradientDrawable) getChildAt(i).getBackground()).setColor(i == index ? Color.parseColor("#F5A623") : Color.parseColor("#D8D8D8"));
		}
	}
}
