package cn.dravadex.app.modules.serviceshop.activity;

import android.widget.ListView;

import com.lee.pullrefresh.ui.PullToRefreshBase;

/**
 * The shop list's pull listener: pulling down (or a filter change) reloads page 1, scrolling to
 * the end loads the next page while there is one.
 */
final class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final New_ServiceShopActivity activity;

	RefreshListener(New_ServiceShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.pageIndex = 1;
		activity.loadShopList(activity.coopType);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (activity.isNoMore) {
			refreshView.onRefreshComplete();
		} else {
			activity.pageIndex++;
			activity.loadShopList(activity.coopType);
		}
	}
}
