package cn.dravadex.app.modules.home.activity;

import android.view.View;

import cn.dravadex.app.control.ScrollViewContainer;

/**
 * Pulling the detail up past its end shows the second page, the product's introduction; it is
 * loaded into the web view the first time that page is shown.
 */
final class ContainerScrollListener implements ScrollViewContainer.OnPageChangeListener {
	private final New_MartProductDetailActivity activity;

	ContainerScrollListener(New_MartProductDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageChanged(int page) {
		if (page == 1 && activity.pageIndex == 0) {
			activity.pageIndex = 1;
			activity.webView.loadDataWithBaseURL(null, activity.introduce, "text/html", "utf-8", null);
			activity.loadingViewWeb.setVisibility(View.GONE);
		}
	}
}
