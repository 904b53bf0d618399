/*
 * Lets the user pick a service sub-category from a two-column list. onCreate wires the parent and
 * child lists to their adapters and requests the category tree. OrdersCallback2 parses the reply
 * into orders and parentItems and selects the parent whose id equals the intent's parentId by
 * simulating a click on it. ParentItemClickListener refills childItems from the chosen parent and
 * stores its index in parentAdapter. ChildItemClickListener reads that index back and sends the
 * parent id, the chosen sub-category and the whole tree to the merchant list. A failed load hides
 * the lists and offers a retry that repeats the same request.
 */
package cn.dravadex.app.ui;

import android.widget.AdapterView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.entity.Category;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.ParentCategoryAdapter;
import cn.dravadex.app.adapter.SubCategoryAdapter2;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;

import java.util.ArrayList;
import java.util.List;

public class A_ServiceOrderIndex extends BaseActivity
{
	private ApiClient apiClient;
	private ImageView backButton;

	int parentId = 0;

	List orders;

	List parentItems;
	List childItems;

	ParentCategoryAdapter parentAdapter;
	SubCategoryAdapter2 childAdapter;

	ListView parentListView;
	ListView childListView;
	LinearLayout listLayout;

	A_LoadingView loadingView;

	final void loadOrders() {
		apiClient.request(ApiUrls.ORDER_INDEX_URL, null, 720,
				new OrdersCallback2(this));
	}

	/**
	 * Called on load failure. The retry listener shows the loading state and then calls loadOrders
	 * again.
	 */
	static void showLoadError(A_ServiceOrderIndex index, String message) {
		index.listLayout.setVisibility(View.GONE);
		OrderIndexRetryListener retryListener = new OrderIndexRetryListener(index);
		index.loadingView.showNoData(message, retryListener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_service_order_index);
		backButton = (ImageView)findViewById(R.id.ivBack);
		apiClient = new ApiClient(this);
		loadingView = (A_LoadingView)findViewById(R.id.wgt_loading);
		
		listLayout = (LinearLayout)findViewById(R.id.llList);
		parentListView = (ListView)findViewById(R.id.lvMain);
		childListView = (ListView)findViewById(R.id.lvSub);
		
		parentItems = new ArrayList();
		childItems = new ArrayList();
		parentAdapter = new ParentCategoryAdapter(this, parentItems);
		childAdapter = new SubCategoryAdapter2(this, childItems);
		
		backButton.setOnClickListener(UiUtils.backClickListener(this));
		Intent intent = getIntent();
        // When the caller gives no parentId this is 0, and the first category is selected unless
        // some category has id 0.
        parentId = intent.getIntExtra("parentId", 0);
		
        parentListView.setVisibility(View.GONE);
        childListView.setVisibility(View.GONE);
        parentListView.setAdapter(parentAdapter);
        childListView.setAdapter(childAdapter);

        parentListView.setOnItemClickListener(new ParentItemClickListener(this));
        childListView.setOnItemClickListener(new ChildItemClickListener(this));

        loadOrders();
	}

	/** The categories with their sub-categories: the one of parentId (else the first) is shown. */
	static class OrdersCallback2 extends ApiClient.ApiClientCallback {
		private final A_ServiceOrderIndex index;

		OrdersCallback2(A_ServiceOrderIndex index) {
			this.index = index;
		}

		@Override
		public void onCacheSuccess(Object data) {
			onSuccess(data);
		}

		@Override
		public void onSuccess(Object data) {
			index.orders = new Gson().fromJson(String.valueOf(data), new TypeToken<List<Category>>() {
			}.getType());
			index.parentItems.clear();
			index.parentItems.addAll(index.orders);
			// The loop keeps the last index whose id matches parentId, and 0 when none matches.
			// With ids 3, 5, 8 and parentId 5 it selects index 1.
			int selected = 0;
			for (int i = 0; i < index.orders.size(); i++)
				if (((Category) index.orders.get(i)).getId() == index.parentId)
					selected = i;
			index.loadingView.setVisibility(View.GONE);
			index.listLayout.setVisibility(View.VISIBLE);
			index.parentListView.setVisibility(View.VISIBLE);
			index.childListView.setVisibility(View.VISIBLE);
			// The simulated click needs at least one category, since the listener reads
			// parentItems at the selected index. The listener does not use the view or row id it
			// is passed.
			if (!index.orders.isEmpty())
				new ParentItemClickListener(index).onItemClick(index.parentListView, null, selected, selected);
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			showLoadError(index, StringUtils.defaultIfEmpty(error.getMessage(), "获取数据失败！"));
		}
	}

	static class OrderIndexRetryListener implements View.OnClickListener {
		private final A_ServiceOrderIndex index;

		OrderIndexRetryListener(A_ServiceOrderIndex index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			index.loadingView.showLoading();
			index.loadOrders();
		}
	}

	/** A parent category shows its sub-categories. */
	static class ParentItemClickListener implements AdapterView.OnItemClickListener {
		private final A_ServiceOrderIndex index;

		ParentItemClickListener(A_ServiceOrderIndex index) {
			this.index = index;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Category category = (Category) index.parentItems.get(position);
			// The selected index is kept in parentAdapter. The adapter also highlights that row,
			// and ChildItemClickListener reads the index back.
			index.parentAdapter.setSelectedIndex(position);
			// childItems is childAdapter's backing list, so it is refilled in place.
			index.childItems.clear();
			index.childItems.addAll(category.getChildren());
			index.parentAdapter.notifyDataSetChanged();
			index.childAdapter.notifyDataSetChanged();
		}
	}

	/** A sub-category opens its merchants, with all the categories for the merchant list's filter. */
	static class ChildItemClickListener implements AdapterView.OnItemClickListener {
		private final A_ServiceOrderIndex index;

		ChildItemClickListener(A_ServiceOrderIndex index) {
			this.index = index;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Category category = (Category) index.childItems.get(position);
			// The parent is taken from the adapter's selected index, which is the parent whose
			// children are shown on the right.
			Category parentCategory = (Category) index.parentItems.get(index.parentAdapter.getSelectedIndex());
			Intent intent = new Intent(index, A_ServiceOrderMerchantActivity.class);
			intent.putExtra("categoryName", category.getName());
			intent.putExtra("categoryId", category.getId());
			intent.putExtra("parentId", parentCategory.getId());
			// orders is copied into an ArrayList so it can travel as a Serializable extra.
			// A_ServiceOrderMerchantActivity reads these four extras in its onCreate.
			intent.putExtra("categorys", new ArrayList(index.orders));
			index.startActivity(intent);
		}
	}
}
