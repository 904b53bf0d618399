/*
 * Shows product brands read from the application's memory cache under "mart_brandlist.dat", with
 * no network request, and passes the incoming brand and part ids to the adapter. Picking a brand
 * returns its id with RESULT_OK and finishes the screen.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.BrandAdapter;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.modules.home.model.ProductBrandEntity;
import cn.dravadex.app.control.ScrollListView;

import java.util.ArrayList;
import java.util.List;

public class A_MartBrandActivity extends BaseActivity {
	private AppApplication app;
	private ScrollListView brandList;
	private ImageView backButton;
	List brands = new ArrayList();
	private BrandAdapter adapter;
	private A_LoadingDialog loadingDialog;
	private int brandId=0;//所选品牌
	private int productId=0;//所选部位
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isFinishing()) {
			setContentView(R.layout.a_activity_mart_brand);
			loadingDialog = new A_LoadingDialog(this);
			app = (AppApplication) getApplication();
			brandList = (ScrollListView) findViewById(R.id.lvBrand);
			backButton = (ImageView) findViewById(R.id.ivBack);

			if(!isFinishing()){
				loadingDialog.show();
				
				// Both ids default to 0 when the caller did not send them.
				brandId=getIntent().getIntExtra("brandID", 0);
				productId=getIntent().getIntExtra("productID", 0);
				adapter = new BrandAdapter(A_MartBrandActivity.this, brands,brandId,productId);
				brandList.setAdapter(adapter);
				brandList.setOnItemClickListener(new BrandItemClickListener(
						A_MartBrandActivity.this));
				backButton.setOnClickListener(UiUtils.backListener(A_MartBrandActivity.this));
			}
			// 数据
			brands.clear();
			List temps = (List) app.getMemCache("mart_brandlist.dat");
			if(temps!=null)
				brands.addAll(temps);
			
			// The adapter is notified only when at least one brand was found.
			if (brands != null && brands.size() > 0) {
				adapter.notifyDataSetChanged();
			}
			// Hidden rather than dismissed here; onDestroy dismisses it.
			loadingDialog.hide();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	/** The brand picked goes back to the product list as "brandID", its part filter ("productID") cleared. */
	static class BrandItemClickListener implements AdapterView.OnItemClickListener {
		private final A_MartBrandActivity activity;

		BrandItemClickListener(A_MartBrandActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes brands, the list the adapter shows.
			ProductBrandEntity brand = (ProductBrandEntity) activity.brands.get(position);
			activity.setResult(RESULT_OK, new Intent().putExtra("brandID", brand.getBrandId()).putExtra("productID", 0));
			activity.finish();
		}
	}
}
