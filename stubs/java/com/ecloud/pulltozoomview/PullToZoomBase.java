/* Stand-in for the PullToZoomView library (PullToZoomBase): holds the pull-zoom listener type; the list is PullToZoomListViewEx. */
package com.ecloud.pulltozoomview;

public class PullToZoomBase {

    public interface OnPullZoomListener {
        /** newScrollValue is negative: half the distance pulled down past the top. */
        void onPullZooming(int newScrollValue);

        void onPullZoomEnd();
    }
}
