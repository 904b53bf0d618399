/*
 * A TextView that adds top padding equal to its line spacing extra, or 10dp before JELLY_BEAN;
 * from LOLLIPOP on it adds the same bottom padding.
 */
package cn.dravadex.app.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dravadex.supplier.util.DensityUtil;

/**
 * 设置行间距的TextView自定义控件
 */
public class LineSpaceTextView extends TextView {
	public LineSpaceTextView(Context context) {
		this(context, null);
	}

	@SuppressLint("NewApi")
	public LineSpaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int lineSpace = 0;
		// getLineSpacingExtra exists only from API 16, hence this check and the lint suppression.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			lineSpace = (int) getLineSpacingExtra();
		} else {
			// 测试得到大概10dp行间距(Android: (line_space - padding_between_lines)
			// = dp_line_space)
			lineSpace = DensityUtil.dip2px(context, 10.0f);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setPadding(getPaddingLeft(), lineSpace, getPaddingRight(),
					lineSpace);
		} else {
			// Below LOLLIPOP the bottom padding becomes zero, which replaces any bottom padding
			// set in XML.
			setPadding(getPaddingLeft(), lineSpace, getPaddingRight(), 0);
		}

	}
}
