/*
 * Draws one extra header view over the rows after they are drawn, without adding it as a child.
 * Its size comes from onMeasure, its place from onLayout and configureHeaderView, and its content
 * from the adapter, which must also implement PinnedHeaderAdapter. Without such an adapter or a
 * setPinnedHeaderView call, nothing is pinned. configureHeaderView has to run as the list scrolls
 * so the header follows each new first visible row.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Arrays;

/**
 * A ListView that keeps the header of the current section pinned at its top; the next section's
 * header pushes it up. The adapter says per row whether the header is gone, pinned or pushed up.
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter {
        /**
         * GONE hides the header, VISIBLE holds it at the top fully opaque, and PUSHED_UP lets the
         * first row's bottom push it up and fade it.
         */
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        int getPinnedHeaderState(int position);

        /**
         * alpha runs from 0 to 255 and drops as the header is pushed out.
         */
        void configurePinnedHeader(View header, int position, int alpha);
    }

    private static final int MAX_ALPHA = 255;

    private PinnedHeaderAdapter mAdapter;
    private View mHeaderView;
    /**
     * Read by dispatchDraw and changed only by configureHeaderView.
     */
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        // The header is drawn over the list, so leave no fading edge under it.
        if (mHeaderView != null)
            setFadingEdgeLength(0);
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that does not implement PinnedHeaderAdapter turns the pinned header off, and
        // configureHeaderView then returns early.
        mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    /**
     * A ListView reports onScroll after every layout, also one that moved no row; the listener hears
     * only of a change of the rows shown or of where the first one stands.
     */
    @Override
    public void setOnScrollListener(final OnScrollListener l) {
        super.setOnScrollListener(l == null ? null : new OnScrollListener() {
            // Null until the first onScroll, so the first report is always passed on.
            private int[] last;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                l.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // The first row's top is part of the key, so a scroll within one row still reaches
                // the listener. For example, rows 3 to 9 of 40 moving from top -10 to -20 counts
                // as a change.
                int[] now = {first, visible, total, getChildCount() == 0 ? 0 : getChildAt(0).getTop()};
                if (!Arrays.equals(now, last)) {
                    last = now;
                    l.onScroll(view, first, visible, total);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is not a child, so it has to be measured here, with the list's own specs,
            // each time the list is measured.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeaderView != null) {
            // The header is first placed at the top, and configureHeaderView then moves it if the
            // first row is pushing it up.
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * Called from the adapter's onScroll with the first visible row.
     */
    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null)
            return;
        switch (mAdapter.getPinnedHeaderState(position)) {
            case PinnedHeaderAdapter.PINNED_HEADER_GONE:
                mHeaderViewVisible = false;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
                // layout is called only when the header is out of place, so a steady scroll does
                // not lay it out again on every step.
                if (mHeaderView.getTop() != 0)
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                mHeaderViewVisible = true;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP: {
                View firstView = getChildAt(0);
                // With no row laid out, bottom is taken as the header's measured height, so
                // normally the header gets just enough room and stays at the top.
                int bottom = firstView == null ? mHeaderViewHeight : firstView.getBottom();
                int headerHeight = mHeaderView.getHeight();
                int y;
                int alpha;
                // Once the first row's bottom rises above the header's height, the header moves up
                // by the gap and fades in proportion. For example, height 40 and bottom 30 give y
                // -10 and alpha 255 * 30 / 40 = 191.
                if (bottom < headerHeight) {
                    y = bottom - headerHeight;
                    alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
                } else {
                    y = 0;
                    alpha = MAX_ALPHA;
                }
                mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
                if (mHeaderView.getTop() != y)
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                mHeaderViewVisible = true;
                break;
            }
        }
        // Redraws in every case, including GONE, so a header that was just hidden also leaves the
        // screen.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The header is drawn after the rows so it covers them. Since it is never added as a
        // child, touches pass to the rows underneath.
        if (mHeaderViewVisible)
            drawChild(canvas, mHeaderView, getDrawingTime());
    }
}
