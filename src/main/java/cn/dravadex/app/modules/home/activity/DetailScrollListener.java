package cn.dravadex.app.modules.home.activity;

import android.view.View;

import cn.dravadex.app.control.ScrollViewWithListener;

/**
 * Fades the top bar in as the detail scrolls up over the pictures: transparent at the top, opaque
 * (with its title and line) once the pictures are out of sight.
 */
final class DetailScrollListener implements ScrollViewWithListener.OnScrollListener {
	private final New_MartProductDetailActivity activity;

	DetailScrollListener(New_MartProductDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(int scrollY) {
		int height = Math.max(1, activity.viewPager.getHeight() - activity.topBar.getHeight());
		int alpha = Math.min(255, Math.max(0, scrollY * 255 / height));
		activity.topBar.getBackground().setAlpha(alpha);
		activity.titleView.setVisibility(alpha == 255 ? View.VISIBLE : View.INVISIBLE);
		activity.topLine.setVisibility(alpha == 255 ? View.VISIBLE : View.GONE);
	}
}
