/*
 * Presents a list of views as an effectively endless pager. The count is Integer.MAX_VALUE, and
 * each position is folded back to a real index by modulo. Because one view backs many positions,
 * instantiateItem detaches the view from any earlier parent before adding it, and destroyItem
 * leaves views attached.
 */
package cn.dravadex.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MPagerAdapter11 extends PagerAdapter {
	//无限循环，翻动历经Integer.max
	private List views;  
	 private int realCount;  

	public MPagerAdapter11(List views) {
		this.views = views;
		// The list must be non-null. An empty list makes realCount 0, and the modulo in
		// instantiateItem then throws ArithmeticException.
		this.realCount = views.size();
	}

    @Override   
    public void destroyItem(ViewGroup container, int position, Object object)  
    {  
    	// 视图在 instantiateItem 中重新挂载，这里不移除
    }  
  
    @Override  
    public int getCount()  
    {  
        return Integer.MAX_VALUE ;   
    }  
  
    @Override  
    public Object instantiateItem(ViewGroup container, int position)  
    {  
    	// With 3 views, position 7 maps to index 1.
    	position %= realCount;
    	
    	
    	View view = (View)views.get(position);
    	if(view.getParent() != null) {
    		((ViewGroup)view.getParent()).removeView(view);
    		
    	}
    	container.addView((View)views.get(position), 0);   

        return views.get(position);   
    }  
  
    @Override  
    public boolean isViewFromObject(View view, Object object)  
    {  
        return view == object ;	
    }  
}
