package cn.dravadex.app.modules.home.activity;

import android.content.Intent;
import android.view.View;

/**
 * "See all comments" under the product's first comment: the product's comment list.
 */
final class SeeAllCommentsClickListener implements View.OnClickListener {
	private final New_MartProductDetailActivity activity;

	SeeAllCommentsClickListener(New_MartProductDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, A_MartCommentListActivity.class);
		intent.putExtra("itemId", activity.itemId);
		activity.startActivity(intent);
	}
}
