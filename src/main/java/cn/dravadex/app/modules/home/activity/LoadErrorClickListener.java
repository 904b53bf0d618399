package cn.dravadex.app.modules.home.activity;

import android.view.View;

/**
 * Retry of the product detail's error page: loads the detail again.
 */
final class LoadErrorClickListener implements View.OnClickListener {
	private final New_MartProductDetailActivity activity;

	LoadErrorClickListener(New_MartProductDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestDetail();
	}
}
