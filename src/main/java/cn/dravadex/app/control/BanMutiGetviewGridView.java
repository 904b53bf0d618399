/*
 * A GridView that exposes whether it is inside its measure pass, so code driven by the grid can
 * tell getView calls made while measuring from those made during layout.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * isOnMeasure 标记当前是否处于测量阶段(onMeasure 中置为 true, onLayout 中置为 false)
 */
public class BanMutiGetviewGridView extends GridView{
	public boolean isOnMeasure;
	public BanMutiGetviewGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public BanMutiGetviewGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BanMutiGetviewGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set before super.onMeasure so every getView the grid makes while measuring sees true.
		isOnMeasure = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		isOnMeasure = false;
		super.onLayout(changed, l, t, r, b);
	}
	
}
