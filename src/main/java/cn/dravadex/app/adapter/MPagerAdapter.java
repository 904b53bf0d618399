/*
 * Backs a ViewPager with a fixed list of page views. instantiateItem attaches the view at a
 * position to the container and returns that same view as the page key, so isViewFromObject can
 * match pages by identity, and destroyItem detaches the view again.
 */
package cn.dravadex.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page per view given to the constructor; a null list gives 0 pages.
 */
public class MPagerAdapter extends PagerAdapter {
	/**
	 * Elements must be View instances, or the casts in instantiateItem and destroyItem throw.
	 */
	private List views; 

	public MPagerAdapter(List views) {
		this.views = views;
	}

	@Override  
    public void destroyItem(ViewGroup container, int position, Object object)  
    {  
        container.removeView((View)views.get(position));   
    }  
  
    @Override  
    public int getCount()  
    {  
        return (views != null ? views.size() : 0);   
    }  
  
    @Override  
    public Object instantiateItem(ViewGroup container, int position)  
    {  
        container.addView((View)views.get(position), 0);   
        return views.get(position);   
    }  
  
    @Override  
    public boolean isViewFromObject(View view, Object object)  
    {  
        return view == object ;
    }  
}
