/*
 * Lists car brands in a pinned-header list fetched from AUTO_BRANDS by loadBrands. BrandsCallback
 * and BrandItemClickListener handle the reply and taps. countLetters tallies brands per first
 * letter for the A to Z index. When a screen opened with request code 2 returns RESULT_OK, this
 * activity passes RESULT_OK up and closes. searchBrands hides the list and hands the key to the
 * loading view together with a BrandSearchListener.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.BrandListAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.IndexSideBar;
import cn.dravadex.app.control.PinnedHeaderListView;
import cn.dravadex.app.entity.AutoBrand;

import java.util.ArrayList;
import java.util.List;

public class A_AutoBrandActivity extends BaseActivity {

	private ImageView backButton;
	PinnedHeaderListView brandListView;
	BrandListAdapter brandAdapter;
	List brands = new ArrayList();
	IndexSideBar letterIndexBar;
	/**
	 * Entry i counts the brands whose first letter is letters.charAt(i), which is also
	 * letterLabels[i].
	 */
	int[] letterCounts;	
	A_LoadingView loadingView;
	private ApiClient apiClient;
	private final String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	String[] letterLabels = new String[]{"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All setup is skipped when the activity is already finishing.
		if(!isFinishing()){
			setContentView(R.layout.a_activity_car_autobrand);
			
			apiClient = new ApiClient(this);
			loadingView = (A_LoadingView)findViewById(R.id.wgt_loading);
			brandListView = (PinnedHeaderListView) findViewById(R.id.lvAutoBrand);
			backButton = (ImageView)findViewById(R.id.ivBack);
			
			AppApplication app = (AppApplication)getApplication();
			
			brandListView.setOnItemClickListener(new BrandItemClickListener(this, app));
			backButton.setOnClickListener(UiUtils.backClickListener(this));
			loadBrands();
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK && requestCode == 2){
			setResult(RESULT_OK);
			finish();
		}
	}
	
	final void loadBrands(){
		apiClient.post(ApiUrls.AUTO_BRANDS, null, 24*60,new BrandsCallback(this));
	}

	// 统计每个首字母下的品牌数量
	static void countLetters(A_AutoBrandActivity activity, List list) {
		// Each call starts a new zeroed array. A first letter outside uppercase A to Z gives index
		// -1 and is not counted.
		activity.letterCounts = new int[activity.letterLabels.length];
		for (AutoBrand brand : (List<AutoBrand>) list) {
			int index = activity.letters.indexOf(brand.getFirstLetter());
			if (index >= 0) {
				activity.letterCounts[index]++;
			}
		}
	}
	
	public final void searchBrands(String key){
		// The list stays hidden while the loading view shows the search key.
		brandListView.setVisibility(View.GONE);
		BrandSearchListener listener = new BrandSearchListener(this);
		loadingView.showMessage(key, listener);
	}
}
