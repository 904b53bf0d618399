/*
 * Measures to the full height of all its rows, so the grid never has rows hidden to scroll to.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/** 
 * 不可滚动的GridView
 */
public class ScrollGridView extends GridView {
	public ScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollGridView(final Context context) {
		super(context);
	}

	@Override
	public void onMeasure(final int widthMeasureSpec,final int heightMeasureSpec) {
		// AT_MOST with a huge size lets GridView measure every row, and the shift by 2 keeps the
		// value clear of the two mode bits.
		final int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
