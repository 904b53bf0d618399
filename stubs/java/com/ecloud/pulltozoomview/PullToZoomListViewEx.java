/* Stand-in for the PullToZoomView library (PullToZoomListViewEx): a ListView whose first header holds a zoom view behind a
   header view; pulling down at the top stretches it and reports to the OnPullZoomListener, release restores it. The served
   com.github.frank-zhu:pullzoomview:1.0.0 lacks setOnListViewScrollListenner, which the app's copy of the library had. */
package com.ecloud.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A ListView that stretches its first header while the user pulls down at the top and reports half
 * the pulled distance to the pull-zoom listener.
 */
public class PullToZoomListViewEx extends ListView implements AbsListView.OnScrollListener {

    private static final float FRICTION = 2.0f;

    private final FrameLayout mHeaderContainer;
    private int mHeaderHeight;
    private PullToZoomBase.OnPullZoomListener onPullZoomListener;
    private OnListViewScrollListenner onListViewScrollListenner;
    private float mInitialMotionY;
    private boolean zooming;
    private int lastScrollY;

    public PullToZoomListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderContainer = new FrameLayout(context);
        addHeaderView(mHeaderContainer);
        setOnScrollListener(this);
    }

    public void setHeaderView(View headerView, View zoomView) {
        mHeaderContainer.removeAllViews();
        mHeaderContainer.addView(zoomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mHeaderContainer.addView(headerView);
    }

    public void setHeaderLayoutParams(AbsListView.LayoutParams params) {
        mHeaderContainer.setLayoutParams(params);
        mHeaderHeight = params.height;
    }

    public void setOnPullZoomListener(PullToZoomBase.OnPullZoomListener listener) {
        onPullZoomListener = listener;
    }

    public void setOnListViewScrollListenner(OnListViewScrollListenner listener) {
        onListViewScrollListenner = listener;
    }

    private boolean isReadyForPullStart() {
        View first = getChildAt(0);
        return first == null || (getFirstVisiblePosition() == 0 && first.getTop() >= 0);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!zooming && (!isReadyForPullStart() || ev.getY() <= mInitialMotionY)) {
                    mInitialMotionY = ev.getY();
                    break;
                }
                zooming = true;
                int value = Math.round(Math.min(mInitialMotionY - ev.getY(), 0) / FRICTION);
                setHeaderHeight(mHeaderHeight - value);
                if (onPullZoomListener != null) onPullZoomListener.onPullZooming(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (zooming) {
                    zooming = false;
                    // The library eases the header back to its height over a short animation; this
                    // stub restores the height at once when the finger lifts.
                    setHeaderHeight(mHeaderHeight);
                    if (onPullZoomListener != null) onPullZoomListener.onPullZoomEnd();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /** Reports how far the header has scrolled up (its full height once it is out of sight). */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int y = firstVisibleItem == 0 ? -mHeaderContainer.getTop() : mHeaderContainer.getHeight();
        if (y != lastScrollY && onListViewScrollListenner != null) onListViewScrollListenner.onScroll(0, y, 0, lastScrollY);
        lastScrollY = y;
    }
}
