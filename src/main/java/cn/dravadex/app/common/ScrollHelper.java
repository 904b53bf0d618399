/*
 * Smoothly scrolls a RecyclerView by the offset its ViewPagerLayoutManager reports for a target
 * position or view. The scroll runs on the y axis for VERTICAL orientation and on the x axis
 * otherwise, with the other axis left at 0.
 */
package cn.dravadex.app.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScrollHelper {

    /**
     * 滑动recyclerView到指定position
     * @param position 滑动的位置
     */
    static void smoothScrollToPosition(RecyclerView recyclerView, ViewPagerLayoutManager manager, int position) {
        int offsetToPosition = manager.getOffsetToPosition(position);
        if (manager.getOrientation() == ViewPagerLayoutManager.VERTICAL) {
            recyclerView.smoothScrollBy(0, offsetToPosition);
        } else {
            recyclerView.smoothScrollBy(offsetToPosition, 0);
        }
    }

    /**
     * 滑动recyclerView到指定的View
     */
    public static void smoothScrollToTargetView(RecyclerView recyclerView, View targetView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // With any other layout manager this call does nothing.
        if (layoutManager instanceof ViewPagerLayoutManager) {
            int layoutPositionOfView = ((ViewPagerLayoutManager)layoutManager).getLayoutPositionOfView(targetView);
            smoothScrollToPosition(recyclerView, (ViewPagerLayoutManager)layoutManager, layoutPositionOfView);
        }
    }
}
