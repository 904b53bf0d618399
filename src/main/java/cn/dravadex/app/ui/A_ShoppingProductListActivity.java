/*
 * Shows the products passed in the "items" extra. It records the shopping-cart string at creation.
 * When a screen opened with request code 4 returns result 1 and the cart string has changed, this
 * activity returns RESULT_OK and closes, so the caller can refresh.
 */
package cn.dravadex.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.ProductListAdapter2;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单提交后清单详情
 */
public class A_ShoppingProductListActivity extends BaseActivity {
	private ImageView backView;
	private ProductListAdapter2 productAdapter;
	private ListView productList;

	private List products = new ArrayList();
	/**
	 * Snapshot taken in onCreate. onActivityResult compares against it to detect a cart change.
	 */
	private String initialCartKey = "";

	boolean changed = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1 && requestCode == 4) {
			String cartKey = ((AppApplication) getApplication())
					.getShoppingCartString();
			// A cart string that StringUtils.b flags is never treated as a change.
			if (StringUtils.b(cartKey))
				return;
			
			if (!cartKey.equals(initialCartKey)) {
				changed = true;

				// 如果有更新返回上一层Activity
				this.setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!this.isFinishing()) {
			setContentView(R.layout.a_activity_shopping_checkout_product_list);

			backView = (ImageView) findViewById(R.id.ivBack);
			productList = (ListView) findViewById(R.id.lvProductList);

			initialCartKey = ((AppApplication) getApplication())
					.getShoppingCartString();

			backView.setOnClickListener(new ProductListBackClickListener(this));

			productAdapter = new ProductListAdapter2(this, products);
			productList.setAdapter(productAdapter);

			// getExtras() must be non-null or this throws. The rows are copied into products, the
			// list the adapter shares.
			List rows = (List) this.getIntent().getExtras().get("items");
			products.clear();

			if (rows != null && rows.size() > 0) {
				products.addAll(rows);
				if (products != null && products.size() > 0) {
					productAdapter.notifyDataSetChanged();
				}
			}else{
				UiUtils.c((Context) this, "没有商品清单列表");
			}
		}
	}
}
