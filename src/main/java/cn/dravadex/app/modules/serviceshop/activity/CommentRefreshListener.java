package cn.dravadex.app.modules.serviceshop.activity;

import android.widget.ListView;

import com.lee.pullrefresh.ui.PullToRefreshBase;

/**
 * The comment list's pull listener: pulling down (or a tab change) loads page 1, reaching the end
 * loads the next page while there is one.
 */
final class CommentRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final A_ServiceShopCommentListActivity activity;

	CommentRefreshListener(A_ServiceShopCommentListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.pageIndex = 1;
		activity.requestComments();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (activity.noMoreData) {
			refreshView.onRefreshComplete();
		} else {
			activity.pageIndex++;
			activity.requestComments();
		}
	}
}
