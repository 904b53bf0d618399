/*
 * A pull-to-refresh list whose inner list is a SwipeMenuListView, so rows get swipe menus inside
 * the refresh container. createRefreshableView builds that list, stores it in the base class's
 * mListView, clears its default list styling and registers this view as its scroll listener.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import cn.dravadex.app.control.swipemenulistview.SwipeMenuListView;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.lee.pullrefresh.utils.UtilPullToRefresh;

public class PullToRefreshSwipeListView extends PullToRefreshListView {
    public PullToRefreshSwipeListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshSwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuListView listView = new SwipeMenuListView(context);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mListView = listView;

        UtilPullToRefresh.clearListViewStyle(mListView);

        // Registering this view keeps the base class's scroll handling receiving events from the
        // replaced list.
        listView.setOnScrollListener(this);

        return listView;
    }
}
