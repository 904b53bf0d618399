package cn.dravadex.app.modules.serviceshop.activity;

import android.view.View;
import android.widget.AbsListView;

/**
 * Pins the comment tabs: once the score header has scrolled away, the copy of the tabs above the
 * list (rl_comment_tittle) shows in place of the tab row in the list.
 */
final class CommentScrollListener implements AbsListView.OnScrollListener {
	private final A_ServiceShopCommentListActivity activity;

	CommentScrollListener(A_ServiceShopCommentListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		activity.commentTitleLayout.setVisibility(firstVisibleItem >= 1 ? View.VISIBLE : View.GONE);
	}
}
