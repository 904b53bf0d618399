/*
 * Uses the same one-page-per-view scheme through the older PagerAdapter callbacks that take a
 * plain View container. That container is cast to ViewPager to add and remove the list's views,
 * and the returned view doubles as the page key for the identity check.
 */
package cn.dravadex.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class YCViewPagerAdapter extends PagerAdapter {

	private List views = null;

	public YCViewPagerAdapter(List views) {
		super();

		this.views = views;
	}

	/**
	 * The container must be a ViewPager, or the cast throws.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) views.get(position));
	}

	@Override
	public int getCount() {
		return (views != null ? views.size() : 0);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) views.get(position), 0);

		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
