/*
 * Small indeterminate spinner that sizes itself to 34 by 34 pixels and centres itself in a
 * RelativeLayout parent. Each constructor runs init() after the superclass has set it up.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.dravadex.app.R;

/**
 * ProgressBar
 *
 */
public class A_JDProgressBar extends ProgressBar {

	public A_JDProgressBar(Context context) {
		super(context);
		init();
	}

	public A_JDProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public A_JDProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	private void init(){
		// LayoutParams sizes are in pixels, so the spinner's size does not scale with screen
		// density.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(34, 34);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.setLayoutParams(lp);
		setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_small));
		setIndeterminate(true);
	}
}
