/*
 * Declares one callback that receives a view's current and previous scroll offsets.
 */
package com.ecloud.pulltozoomview;

public interface OnListViewScrollListenner {
	public void onScroll(int scrollX, int scrollY, int oldScrollX,
			int oldScrollY);
}
