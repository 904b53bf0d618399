/*
 * Pages through a fixed list of prebuilt views. instantiateItem adds the view for a position to
 * the ViewPager and returns that same view as the page key. isViewFromObject matches by identity,
 * and destroyItem removes the same view, so each view must be attached to no other parent.
 */
package cn.dravadex.app.modules.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * ViewPager适配器
 *
 */
public class YCViewPagerAdapter extends PagerAdapter {

        private List<View> views = null;
        
        public YCViewPagerAdapter(List<View> views) {
            this.views = views;
        }
        
        @Override
        public int getCount() {
            // A null list gives zero pages.
            return views != null ? views.size() : 0;
        }
        
        @Override
        public void destroyItem(View container, int position, Object object) {
        	((ViewPager) container).removeView(views.get(position));
        }
        
        @Override
        public Object instantiateItem(View container, int position) {
        	((ViewPager) container).addView(views.get(position), 0);  
            return views.get(position);
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the view itself, so identity comparison is
            // enough.
            return view == object;
        }

        public static void main(String[] args) {
        }

    }
