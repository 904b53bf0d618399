/*
 * Lays out children left to right and wraps them onto new rows when the width runs out, using
 * lineWidth as both the horizontal and the vertical gap. onMeasure computes a box for every child,
 * stores it in map and sets the height from the lowest child. onLayout then places each child from
 * map, so it depends on the measure pass that came before it.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.dravadex.supplier.util.DensityUtil;

import java.util.Hashtable;

public class AutoSwitchLineViewGroup extends LinearLayout {
	int mLeft, mTop, mRight, mBottom;
	private int lineWidth;

	Hashtable<View, Position> map = new Hashtable<View, Position>();

	protected Context mContext;

	public AutoSwitchLineViewGroup(Context context) {
		super(context);
		init(context);

	}

	public AutoSwitchLineViewGroup(Context context, int lespace, int verticl) {
		super(context);
		init(context);
	}

	public AutoSwitchLineViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 文字之间留出的空白(文字与文字之间最短距离)
	 * @return
	 */
	public int getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}
	
	/**
	 * 是否单行
	 */
	private boolean isSingleLine=false;
	public void setSingleLine(boolean singleLine) {
		isSingleLine = singleLine;
	}
	
	private void init(Context context) {
		this.mContext = context;
		// The default gap is 10 dp converted to pixels.
		this.lineWidth = DensityUtil.dip2px(mContext, 10);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		map.clear();
		int count = getChildCount();

		int xpos = 0, ypos = 0;
		mLeft = mRight = 0;
		mTop = getPaddingTop();
		mBottom = 0;
		int line = 0;
		int rowHeight = 0, maxBottom = 0;
		for (int i = 0, xposAll = 0; i < count; i++) {
			
			View child = getChildAt(i);

			// Measured with an unspecified spec, so each child takes its natural size regardless
			// of the parent width or its layout params.
			child.measure(0, 0);
			
			int xoffset = child.getMeasuredWidth();
			int yoffset = child.getMeasuredHeight();
			// The wrap test counts the trailing gap too. Trace with no padding, width 100, gap 10
			// and child widths 40, 40, 30: the first two fit, ending at 50 and 100. The third
			// gives 140, so it starts a new row at left 0, placed one row height plus 10 below the
			// first row.
			xposAll = xpos + xoffset + lineWidth;

			Position p = new Position();

			// line holds the index of the first child in the current row, so i - line is the
			// number of children before this one in its row.
			mLeft = getPosition(i - line, i);
			mRight = mLeft + child.getMeasuredWidth();

			if (xposAll > width - getPaddingLeft() - getPaddingRight()) {
				if(isSingleLine)
				{
					// In single-line mode measuring stops here; children from this one on get no
					// map entry and are laid out with zero size.
					break;
				}
				line = i;
				mLeft = getPaddingLeft();
				mRight = mLeft + child.getMeasuredWidth();
				// The next row's top uses the tallest child in the row above.
				mTop = ypos + rowHeight + lineWidth;
				rowHeight = 0;
				xpos = xoffset;
			} else {
				xpos = xpos + xoffset + lineWidth;
			}

			mBottom = mTop + child.getMeasuredHeight();
			ypos = mTop;
			rowHeight = Math.max(rowHeight, yoffset);
			maxBottom = Math.max(maxBottom, mBottom);

			p.left = mLeft;
			p.top = mTop;
			p.right = mRight;
			p.bottom = mBottom;
			map.put(child, p);
		}
		// With no children the height is only the bottom padding, since maxBottom stays 0.
		setMeasuredDimension(width, maxBottom + getPaddingBottom());
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LinearLayout.LayoutParams(1, 1);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			Position pos = map.get(view);
			if (null != pos) {
				view.layout(pos.left, pos.top, pos.right, pos.bottom);
			} else {
				Log.i("MyLayout", "error");
				view.layout(0, 0, 0, 0);
			}
		}
	}

	/**
	 * 获取view前面已经有几个view的长度,在加上他们之间的空格
	 * @param viewCount view个数
	 * @param viewIndex view索引
	 * @return
	 */
	public int getPosition(int viewCount, int viewIndex) {
		// Recurses once for each earlier child in the row, adding its measured width plus one gap
		// to the left padding. For the second child in the trace above it returns 0 + 40 + 10 =
		// 50.
		int position = 0;
		 if (viewCount > 0) {
		 position = getPosition(viewCount - 1, viewIndex - 1)
		 + getChildAt(viewIndex - 1).getMeasuredWidth() + lineWidth;// 宽度加两个view之间的距离
		 } else {
			 position = getPaddingLeft();// 前面没有view时,返回左内边距
		 }

		return position;
	}

	/**
	 * view的位置包括上下左右
	 */
	private class Position {
		int left, top, right, bottom;
	}

}
