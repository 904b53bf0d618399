/* Stand-in for the PullToRefresh library (PullToRefreshListView): a ListView that also loads more when scrolled to its end. */
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    protected ListView mListView;
    private boolean hasMoreData = true;
    private AbsListView.OnScrollListener mScrollListener;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        mListView = listView;
        listView.setOnScrollListener(this);
        return listView;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    /** Gets the list's scroll events after this view has handled them. */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    protected boolean isReadyForPullDown() {
        View first = mListView.getChildAt(0);
        return first == null || (mListView.getFirstVisiblePosition() == 0 && first.getTop() >= mListView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullUp() {
        View last = mListView.getChildAt(mListView.getChildCount() - 1);
        return last == null || (mListView.getLastVisiblePosition() == mListView.getCount() - 1
                && last.getBottom() <= mListView.getHeight() - mListView.getPaddingBottom());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) mScrollListener.onScrollStateChanged(view, scrollState);
    }

    /** Reaching the last item of a list that has been scrolled loads more, when scroll loading is on. */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollLoadEnabled && hasMoreData && !refreshing && firstVisibleItem > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startRefreshing(Mode.PULL_FROM_END);
        }
        if (mScrollListener != null) mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
