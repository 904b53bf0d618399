/*
 * A pull-to-refresh list whose inner list is a PinnedHeaderListView, with scroll updates forwarded
 * so the pinned header tracks the first visible item. createRefreshableView builds that list,
 * stores it in the base class's mListView, clears its default styling and registers this view as
 * its scroll listener. onScroll runs the base class's scroll handling and then updates the header.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.lee.pullrefresh.utils.UtilPullToRefresh;

public class PullToRefreshPinnedListView extends PullToRefreshListView {
    public PullToRefreshPinnedListView(Context context) {
        super(context);
    }

    public PullToRefreshPinnedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshPinnedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        PinnedHeaderListView listView = new PinnedHeaderListView(context);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // mListView is assigned before clearListViewStyle because the helper is given that field.
        mListView = listView;

        UtilPullToRefresh.clearListViewStyle(mListView);

        // This registration is what routes the list's scroll events into onScroll below.
        listView.setOnScrollListener(this);

        return listView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The base handling runs first; the header update follows for the same first visible
        // position.
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }
}
