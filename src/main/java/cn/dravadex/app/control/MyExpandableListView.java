/*
 * Wraps ExpandableListView so that, once setEnableOnMeasure(true) is called, it measures its
 * height from all rows instead of the parent's limit.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * 可选择按全部内容高度测量的ExpandableListView
 */
@Deprecated
public class MyExpandableListView extends ExpandableListView {
	private boolean isOnMeasure = false;
	
	public MyExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyExpandableListView(Context context) {
		super(context);
	}

	public void setEnableOnMeasure(boolean enable) {
		isOnMeasure = enable;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by 2 keeps the size within the 30 bits a MeasureSpec holds below its mode bits,
		// giving an effectively unbounded AT_MOST height.
		int expandSpec = isOnMeasure ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST): heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
