/*
 * ListView that reports the full height of all its rows, so a surrounding ScrollView scrolls the
 * whole list instead of a clipped window of it.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 在scrollView中使用listView
 */
@Deprecated
public class A_ListViewForScrollView extends ListView {

    public A_ListViewForScrollView(Context context) {
        super(context);
    }

    public A_ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public A_ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size is shifted right by two to
        // fit. AT_MOST with this huge bound lets the list measure every row and take their total
        // height.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
