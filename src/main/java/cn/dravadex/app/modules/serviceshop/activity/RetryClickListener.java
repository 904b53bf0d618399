package cn.dravadex.app.modules.serviceshop.activity;

import android.view.View;

/** The comment list's retry: asks for the current page again. */
final class RetryClickListener implements View.OnClickListener {
	private final A_ServiceShopCommentListActivity activity;

	RetryClickListener(A_ServiceShopCommentListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestComments();
	}
}
