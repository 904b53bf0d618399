/* Stand-in for the PullToRefresh library's helpers (PullRefreshHelper). */
package com.lee.pullrefresh.util;

import com.lee.pullrefresh.ui.PullToRefreshBase;

public class PullRefreshHelper {

    public static void finishRefresh(PullToRefreshBase<?> view) {
        view.onRefreshComplete();
    }

    public static void onRefreshComplete(PullToRefreshBase<?> view) {
        view.onRefreshComplete();
    }
}
