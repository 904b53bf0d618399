package cn.dravadex.app.ui;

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

/**
 * Category screen with a parent list and a child list.
 */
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

	/**
	 * Fetches the index with no parameters. OrdersCallback2 receives the result.
	 */
	final void loadOrders() {
		apiClient.request(ApiUrls.ORDER_INDEX_URL, null, 720,
				new OrdersCallback2(this));
	}

	/**
	 * Hides the lists and shows the message on the loading view, with a retry action.
	 */
	static void showLoadError(A_ServiceOrderIndex index, String message) {
		index.listLayout.setVisibility(View.GONE);
		OrderIndexRetryListener retryListener = new OrderIndexRetryListener(index);
		index.loadingView.showErrorTip(message, retryListener);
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
        // Falls back to 0 when the extra is absent.
        parentId = intent.getIntExtra("parentId", 0);
		
        // Both lists start hidden, and nothing in onCreate makes them visible again.
        parentListView.setVisibility(View.GONE);
        childListView.setVisibility(View.GONE);
        parentListView.setAdapter(parentAdapter);
        childListView.setAdapter(childAdapter);

        parentListView.setOnItemClickListener(new ParentItemClickListener(this));
        childListView.setOnItemClickListener(new ChildItemClickListener(this));

        loadOrders();
	}
}
