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
            return views != null ? views.size() : 0;
        }
        
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
        	((ViewPager) arg0).removeView(views.get(arg1));
        }
        
        /**
         * Each page object is the view itself, taken from the list by position. The list must not
         * change while pages are attached.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
        	((ViewPager) arg0).addView(views.get(arg1), 0);  
            return views.get(arg1);
        }
        
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity check is enough because instantiateItem returns the page view itself.
            return arg0 == arg1;
        }

        public static void main(String[] args) {
        }

    }
