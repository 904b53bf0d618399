/*
 * Shows the project cart. On create it copies the application's "current_projects" map into a
 * local map, turns each "id_name" key and its value into a ProjectItem, and lists the items with a
 * count badge. removeCartItem drops one entry from both the local map and the shown list,
 * rebuilding its key in the same format. projectMap, cartItems and the adapter are shared by both
 * paths, so removeCartItem only finds its entry after onCreate has filled them.
 */
package cn.dravadex.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.CartProjectAdapter;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_Badge;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.control.ScrollListView;
import cn.dravadex.app.entity.ProjectItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class A_SelfProjectCartActivity extends BaseActivity
{

	private CartProjectAdapter cartAdapter;
	private ScrollListView cartListView;
	
	private TextView headTitle;
	private TextView submitButton;
	private ImageView backButton;
	
	private List cartItems = new ArrayList();
	private List parsedItems = new ArrayList();
	Map projectMap = new HashMap();
	
	private LoadingDialog loadingDialog;
	private TextView emptyTip;
	
	AppApplication app;
	private A_Badge cartBadge;

	private final String keySeparator = "_";
	
    /**
     * Removes one item using the key format onCreate parses: id 12 with an empty name gives "12_",
     * and id 7 with name "a_b" gives "7_a_b". Only the local copy changes, because onCreate copied
     * the application's map with putAll, so the attribute map keeps its entry. The badge then
     * shows the number of items left.
     */
    public final void removeCartItem(ProjectItem category)
    {
        if(isFinishing())
            return;
        loadingDialog.show();
        Map map = projectMap;
        StringBuilder stringbuilder = new StringBuilder(String.valueOf(category.getId()));
		String s = keySeparator;
		String s2 = category.getName();
		if(StringUtils.isEmpty(s2))
        	s2 = "";
        map.remove(stringbuilder.append(s).append(s2).toString());
        cartItems.remove(category);
        // The list stays hidden while the adapter refreshes.
        cartListView.setVisibility(View.GONE);
        cartAdapter.notifyDataSetChanged();
        cartListView.setVisibility(View.VISIBLE);
        cartBadge.setNumber(cartItems.size());
        loadingDialog.hide();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (isFinishing())
			return;
		
		setContentView(R.layout.a_activity_self_project_cart);
		loadingDialog = new LoadingDialog(this);

		app = (AppApplication)getApplication();

		cartListView = (ScrollListView)findViewById(R.id.slvProjectCart);
		backButton = (ImageView)findViewById(R.id.ivBack);
		submitButton = (TextView)findViewById(R.id.tvSure);
		headTitle = (TextView)findViewById(R.id.tvHead);
		emptyTip = (TextView)findViewById(R.id.tvNoProduct);
		
		cartAdapter = new CartProjectAdapter(this, cartItems);
		cartBadge = (A_Badge)findViewById(R.id.wgt_badge);
		
		if (!isFinishing()) {
			loadingDialog.show();

			//购物车的服务列表
			cartListView.setAdapter(cartAdapter);
			backButton.setOnClickListener(UiUtils.backClickListener(this));
			submitButton.setOnClickListener(new CartSubmitListener(this));
		}

		//get item from app global variable
		projectMap.clear();
		// putAll copies the entries into this activity's own map, so later removals leave the
		// application's attribute alone. The attribute must hold a map whose keys and values are
		// both Strings, since the loop below casts both.
		projectMap.putAll((HashMap)app.getAttribute("current_projects"));
		parsedItems.clear();
		ProjectItem projectItem = null;
		for (Iterator iterator = projectMap.keySet().iterator(); iterator.hasNext();   ) {
			String key = (String)iterator.next();
			projectItem = new ProjectItem();
			// split with a limit of 2 keeps the rest of the key as the name, so "12_" gives
			// ["12", ""] and "7_a_b" gives the name "a_b". A non-numeric id becomes 0.
			String[] keys = key.split("_", 2);
			if(keys!=null){
				projectItem.setId(StringUtils.parseIntOrDefault(keys[0], 0));
				if(keys.length>1)
					projectItem.setName(keys[1]);
			}
				
			projectItem.setValue((String)projectMap.get(key));
			parsedItems.add(projectItem);
		}
		// cartItems is the adapter's backing list, so it is cleared and refilled in place rather
		// than replaced.
		if(cartItems!=null){
			cartItems.clear();
		}
        cartItems.addAll(parsedItems);
        
        // A non-empty cart hides the empty tip and shows the list with its count. An empty cart
        // hides the list, shows the empty tip and sets the badge to 0.
        if(parsedItems!=null && parsedItems.size()>0){
        	emptyTip.setVisibility(View.GONE);
        	cartListView.setVisibility(View.GONE);
            cartAdapter.notifyDataSetChanged();
            cartListView.setVisibility(View.VISIBLE);
            cartBadge.setNumber(cartItems.size());
        }else{
        	cartListView.setVisibility(View.GONE);
        	emptyTip.setVisibility(View.VISIBLE);
        	cartBadge.setNumber(0);
        }
        
		if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing())
			loadingDialog.hide();
	}

	@Override
	protected void onDestroy()
	{
		// Dismisses the dialog so it is not left attached to the destroyed activity's window.
		if (loadingDialog != null)
			loadingDialog.dismiss();
		super.onDestroy();
	}
}
