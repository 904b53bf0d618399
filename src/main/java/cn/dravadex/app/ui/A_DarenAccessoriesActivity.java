/*
 * Shows recommended accessories for the current car, grouped by category in an expandable list
 * with paging and multi-select. onCreate reads any preselected accessories from the intent, builds
 * the adapter over groupNames and childrenMap, and calls loadAccessories, which sends the current
 * car's sub-model id and year with a page index and page size 10. groupByCategory rebuilds
 * childrenMap and the sorted group names from a page of items. Clicks send the selection back as
 * the result, load the next page or jump to the main screen's shop tab, and returning from car
 * selection restarts at page 1.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.AccessoriesAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.AutoModelSelView;
import cn.dravadex.app.control.LoadingDialog;
import cn.dravadex.app.control.MyExpandableListView;
import cn.dravadex.app.entity.ProductPackageCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class A_DarenAccessoriesActivity extends BaseActivity implements View.OnClickListener{
	/** 列表多级件 */
	MyExpandableListView expandableListView;
	/** 适配器 */
	AccessoriesAdapter accessoriesAdapter;
	/** 请求 */
	ApiClient requestHelper;
	Button moreButton,buyNowButton;
	LoadingDialog loadingHelper;
	/** 保存在全局 */
	AppApplication appApplication;

	/**
	 * Page counter starting at 1; page 1 clears the grouped data before the request, later pages
	 * keep it.
	 */
	int pageIndex = 1;
	// 数据列表标签
	ArrayList groups = new ArrayList();
	// 子类列表
	HashMap childrenMap = new HashMap();
	// 组名称
	ArrayList groupNames = new ArrayList();
	/** 使用按钮 */
	TextView sendText;
	
	/**
	 * Accessories the user has picked; replaced by the intent's list in onCreate and returned
	 * under the extra accessories.
	 */
	ArrayList selectedAccessories = new ArrayList();
	
	private AutoModelSelView autoModelSelView;
	
	/** 按分类名分组配件，返回排序后的组名 */
	ArrayList groupByCategory(List items, ArrayList names) {
		// First pass creates an empty list for each distinct category name; duplicates map to the
		// same key.
		for (int i = 0; i < items.size(); i++) {
			childrenMap.put(((ProductPackageCodec) items.get(i)).getCategoryName(), new ArrayList());
		}
		// The names list is cleared and refilled from every key in childrenMap, including keys
		// left over from earlier pages.
		names.clear();
		// Second pass fills each key with the items of this call that carry that category; items
		// A, B, A give A to items 0 and 2 and B to item 1.
		for (Map.Entry entry : (Set<Map.Entry>) childrenMap.entrySet()) {
			Object key = entry.getKey();
			ArrayList children = new ArrayList();
			for (int i = 0; i < items.size(); i++) {
				if (((ProductPackageCodec) items.get(i)).getCategoryName().equals(key.toString())) {
					children.add((ProductPackageCodec) items.get(i));
				}
			}
			childrenMap.put((String) key, children);
			names.add(key.toString());
		}
		// Group names are ordered by GroupNameComparator before being returned.
		Collections.sort(names, new GroupNameComparator(this));
		return names;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 means a car choice may have changed: the selector is reloaded, earlier
		// selections dropped and paging restarts. Code 10011 restarts paging but keeps the
		// selection.
		if(requestCode==2){
			autoModelSelView.reload();
			selectedAccessories.clear();
			pageIndex = 1;
			
			loadAccessories();
		}else if(requestCode == 10011){
			pageIndex = 1;
			loadAccessories();
		}
	}
	
	/** 加载配件数据 */
	private void loadAccessories() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Clearing here makes page 1 a full reload, so the next grouping starts from empty maps.
		if (pageIndex == 1) {
			childrenMap.clear();
			Log.i("children.size()", "" + childrenMap.size());
			groups.clear();
		}
		
		// Sub-model id and year are only sent when the current selection holds an AutoModelCodec;
		// otherwise the request goes without them.
		if(appApplication.getCurrentAutoModel().getAutoModel()!=null){
			map.put("autoModelSubId", appApplication.getCurrentAutoModel()
				.getAutoModel().getSubId() + "");
			map.put("year", appApplication.getCurrentAutoModel()
				.getAutoModel().getYear() + "");
		}
		
		map.put("pageIndex", String.valueOf(pageIndex));
		// Page size is fixed at 10 items per request.
		map.put("pSize", String.valueOf(10));

		requestHelper.request(ApiUrls.DAREN_ACCESSORIES, map, 
				new AccessoriesCallback(this));

	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 使用
		case R.id.btn_send1:
			// The selected list is returned as a serializable extra with RESULT_OK and the screen
			// closes.
			Intent data = new Intent();
			data.putExtra("accessories", selectedAccessories);
			setResult(RESULT_OK, data);
			finish();
			break;
			// 更多
		case R.id.more_expand:
			// The counter is raised before the request, so a click on page 1 asks for page 2.
			pageIndex++;
			
			loadAccessories();
			
			break;
			//购买
		case R.id.buy_now:
			// FLAG_ACTIVITY_CLEAR_TOP brings back an existing main activity, while tag2 and the
			// jumpMart attribute tell it which section to show.
			Intent intent = new Intent(this,A_MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("tag", "tag2");
			appApplication.putAttribute("jumpMart", true);
			startActivity(intent);
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.a_activity_daren_accessories);
		// Keeps the soft keyboard hidden when this screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		requestHelper = new ApiClient(this);
		loadingHelper = new LoadingDialog(this);
		appApplication = (AppApplication) this.getApplication();
		
		// 传递过来预选的配件集合
		selectedAccessories = (ArrayList) getIntent()
				.getSerializableExtra("accessories");
		
		autoModelSelView = (AutoModelSelView) this.findViewById(R.id.controlSelCar);
		autoModelSelView.reload();
		
		moreButton = (Button) this.findViewById(R.id.more_expand);
		moreButton.setOnClickListener(this);
		sendText = (TextView) this.findViewById(R.id.btn_send1);
		sendText.setOnClickListener(this);
		
		buyNowButton = (Button) this.findViewById(R.id.buy_now);
		buyNowButton.setOnClickListener(this);

		// 多级列表
		expandableListView = (MyExpandableListView) findViewById(R.id.my_listview);

		// 适配器
		accessoriesAdapter = new AccessoriesAdapter(this, groupNames,childrenMap,
				new AccessoriesReloadListener(this));

		// A preselected list is passed to the adapter; when none came, an empty list is created so
		// the send button never returns null.
		if(selectedAccessories!=null){ 
			accessoriesAdapter.setSelected(selectedAccessories);
		}else
			selectedAccessories = new ArrayList();
		
		// The adapter is given this activity's own groupNames and childrenMap objects, and refresh
		// runs before any data has loaded.
		accessoriesAdapter.refresh();
		// 设置两级列表
		expandableListView.setup();
		expandableListView.setAdapter(accessoriesAdapter);

		// 孩子监听
		expandableListView
				.setOnChildClickListener(new AccessoryChildClickListener(this));

		// 返回
		((ImageView) findViewById(R.id.ivBack))
				.setOnClickListener(UiUtils.backClickListener(this));
		
		// First load with pageIndex 1, which clears any grouped data before requesting.
		loadAccessories();
	}
	
}
