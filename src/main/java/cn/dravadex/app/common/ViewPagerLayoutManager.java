package cn.dravadex.app.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

/**
 * Linear layout of pages; tells how far the list has to scroll to bring a page to its start.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    /**
     * Pixels from the list's start to the page's start; pages not laid out are counted at the size
     * of the first visible one.
     */
    public int getOffsetToPosition(int position) {
        View view = findViewByPosition(position);
        if (view == null)
            view = getChildAt(0);
        if (view == null)
            return 0;
        boolean vertical = getOrientation() == VERTICAL;
        int start = vertical ? getDecoratedTop(view) - getPaddingTop() : getDecoratedLeft(view) - getPaddingLeft();
        int size = vertical ? getDecoratedMeasuredHeight(view) : getDecoratedMeasuredWidth(view);
        return start + (position - getPosition(view)) * size;
    }

    public int getLayoutPositionOfView(View view) {
        return getPosition(view);
    }
}
