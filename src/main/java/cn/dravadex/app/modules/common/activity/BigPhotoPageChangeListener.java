/*
 * Keeps the viewer's row of dots in step with the pager: on each page change, dot i turns white
 * when it is the selected page and black otherwise.
 */
package cn.dravadex.app.modules.common.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import cn.dravadex.app.R;

/**
 * Lights the dot of the picture shown; the others go dark.
 */
final class BigPhotoPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final SeeBigPhotosActiviy activity;

	BigPhotoPageChangeListener(SeeBigPhotosActiviy activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// The loop runs over the size of imageUrls, so dotsLayout needs one ImageView child per
		// picture, in page order.
		for (int i = 0; i < activity.imageUrls.size(); i++) {
			((ImageView) activity.dotsLayout.getChildAt(i)).setImageResource(i == position ? R.drawable.guide_dot_white : R.drawable.guide_dot_black);
		}
	}
}
