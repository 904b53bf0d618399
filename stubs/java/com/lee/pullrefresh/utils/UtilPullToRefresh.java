/* Stand-in for the PullToRefresh library's helpers (UtilPullToRefresh). */
package com.lee.pullrefresh.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import com.lee.pullrefresh.ui.PullToRefreshBase;

public class UtilPullToRefresh {

    public static void refreshComplete(PullToRefreshBase<?> view) {
        view.onRefreshComplete();
    }

    /** No divider, selector highlight or cache colour. */
    public static void clearListViewStyle(ListView listView) {
        listView.setDivider(null);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setCacheColorHint(Color.TRANSPARENT);
    }
}
