/*
 * Adds vertical padding, but only in the attribute-set constructor. The top padding equals the
 * line spacing extra on API 16 and later, or 10 dp before that. The bottom padding matches the top
 * on API 21 and later and is 0 before that.
 */
package cn.dravadex.app.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.dravadex.supplier.util.DensityUtil;

public class EllipsizeEndLineSpaceTextView extends EllipsizeTextView {

	public EllipsizeEndLineSpaceTextView(Context context) {
		super(context);
	}

	public EllipsizeEndLineSpaceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public EllipsizeEndLineSpaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		int paddingTop;
		// getLineSpacingExtra exists only from API 16, which is why older versions fall back to a
		// fixed 10 dp.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
			paddingTop = (int) this.getLineSpacingExtra();
		}
		else{
			paddingTop = DensityUtil.dip2px(context, 10);
		}
		int paddingBottom=paddingTop;
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			paddingBottom = paddingTop;
		else
			paddingBottom=0;
		this.setPadding(this.getPaddingLeft(), paddingTop, this.getPaddingRight(), paddingBottom);
	}
}
