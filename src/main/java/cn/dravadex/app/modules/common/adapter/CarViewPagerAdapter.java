/*
 * Supplies one page per car entity to a ViewPager. Each page is an inflated layout whose web view
 * loads a promotion page built from that entity's year and sub-model id. Pages are built when the
 * pager asks for a position and removed from the container when it destroys them. The page view
 * itself is the key object, which isViewFromObject relies on.
 */
package cn.dravadex.app.modules.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dravadex.app.R;
import cn.dravadex.app.control.web.YCWebView;
import cn.dravadex.app.modules.common.model.AutoCarEntity;
import cn.dravadex.app.service.LogUtil;

import java.util.List;

public class CarViewPagerAdapter extends PagerAdapter{  
	private List<AutoCarEntity> items;
	private Context context;
	private LayoutInflater inflater; 
	
	public CarViewPagerAdapter(List<AutoCarEntity> items, Context context){
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(this.context); 
	}

	@Override
	public int getCount() {
		return items.size();
	}

    @Override  
    public boolean isViewFromObject(View view, Object object) {  
        return view == object;  
    }  
    
    @Override  
    public Object instantiateItem(ViewGroup container, int position) { 
        return createPage(container, position); 
    }
    
    /**
     * The layout is inflated without a parent and then added to the container at match-parent
     * size. The same view is returned as the key, so destroyItem later removes exactly this view.
     */
    public View createPage(ViewGroup container,int position)  
    {  
    	View contentView = inflater.inflate(R.layout.a_activity_car_mycarlist_viewpager_item, null);
    	YCWebView webView = (YCWebView) contentView.findViewById(R.id.webview);
    	// Both query values come from the entity at this position, so the list must hold at least
    	// position + 1 items.
    	String url = "http://mm.shop.example/promotion/chebaoka/index.shtml?year=" + items.get(position).getYear() + "&autoModelSubId=" + items.get(position).getAutoModelSubId();
    	LogUtil.log_msg(url);
    	webView.loadUrl(url);
    	webView.setLoading(null);
    	
    	container.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
         return contentView;  
    }  
    
    @Override  
    public void destroyItem(ViewGroup container, int position, Object object) {  
        container.removeView((View) object);    
    }
    
}
