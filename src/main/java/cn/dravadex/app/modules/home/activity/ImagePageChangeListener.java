package cn.dravadex.app.modules.home.activity;

import android.support.v4.view.ViewPager;

/**
 * Moves the dot under the product pictures to the picture shown.
 */
final class ImagePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final New_MartProductDetailActivity activity;

	ImagePageChangeListener(New_MartProductDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.navigationDots.setCurrentDot(position);
	}
}
