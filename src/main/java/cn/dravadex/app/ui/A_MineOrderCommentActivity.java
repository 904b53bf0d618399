/*
 * Lists the items of one order for review and opens the screens that rate an item or handle a
 * return. onCreate reads the order id, gives the adapter four item layouts and the comments list,
 * and calls loadOrderComments. openProductComment and openRmaSheet add the order id to what they
 * pass on. onActivityResult reloads the list after a child screen returns RESULT_OK, and leaving
 * with the back key always reports RESULT_OK to the caller.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.OrderCommentAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class A_MineOrderCommentActivity extends BaseActivity {
	private ImageView backButton;
	private TextView sureButton;
	ListView commentList;
	OrderCommentAdapter commentAdapter;
	List comments = new ArrayList();
	private ApiClient requestHelper;
	/**
	 * Public, unlike the other fields, so code outside this class can reach the application object
	 * through this screen.
	 */
	public AppApplication app;
	private String orderId = "";
	private LoadingDialog loadingDialog;
	A_LoadingView loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the activity is already finishing after the base setup, nothing is built and no
		// request is sent.
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.a_activity_mine_order_comment_list);
		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
		loadingDialog = new LoadingDialog(this);
		requestHelper = new ApiClient(this);
		commentList = (ListView) findViewById(R.id.lvOrderComment);
		backButton = (ImageView) findViewById(R.id.ivBack);
		sureButton = (TextView) findViewById(R.id.tvSure);
		app = (AppApplication) getApplication();

		orderId = getIntent().getStringExtra("orderId");
		// The header back button uses its own listener here, not the shared back listener the
		// other screens use.
		backButton.setOnClickListener(new OrderCommentBackClickListener(this));
		sureButton.setOnClickListener(new OrderCommentSureClickListener(this));

		// Four item layouts in a fixed order, first to fourth; the adapter receives them in this
		// order.
		List layoutIds = new ArrayList();
		layoutIds.add(Integer
				.valueOf(R.layout.a_activity_mine_order_comment_item_first));
		layoutIds.add(Integer
				.valueOf(R.layout.a_activity_mine_order_comment_item_second));
		layoutIds.add(Integer
				.valueOf(R.layout.a_activity_mine_order_comment_item_third));
		layoutIds.add(Integer
				.valueOf(R.layout.a_activity_mine_order_comment_item_fourth));
		commentAdapter = new OrderCommentAdapter(this, layoutIds, comments);
		commentList.setAdapter(commentAdapter);
		loadOrderComments();
	}

	final void loadOrderComments() {
		HashMap params = new HashMap();
		// The order id comes from the "orderId" extra and is null when the caller did not pass
		// one.
		params.put("orderId", orderId);
		requestHelper.request(
				ApiUrls.ORDER_COMMENT_LIST, params,
				new OrderCommentCallback(this));
	}

	static void showLoadError(A_MineOrderCommentActivity activity, String message) {
		// Hides the list so that the loading view's error and retry take its place.
		activity.commentList.setVisibility(View.GONE);
		OrderCommentRetryListener retryListener = new OrderCommentRetryListener(activity);
		activity.loadingView.showError(message, retryListener);
	}

	public final void openRmaSheet(int rmaSheetId) {
		Bundle bundle = new Bundle();
		// The sheet id goes out with the order id in one bundle, which UiUtils.startRmaSheet
		// receives.
		bundle.putString("orderId", orderId);
		bundle.putInt("rmaSheetId", rmaSheetId);
		UiUtils.startRmaSheet(this, bundle);
	}

	public final void openProductComment(Bundle bundle) {
		// The caller's bundle is changed in place to add "orderId", then sent under "item" with
		// request code 1, so the product screen's RESULT_OK brings a reload.
		bundle.putString("orderId", orderId);
		Intent intent = new Intent(this, A_MineOrderCommentProductActivity.class);
		intent.putExtra("item", bundle);
		startActivityForResult(intent, 1);
	}

	/**
	 * Request codes 1 and 2 both reload on RESULT_OK. Any other result leaves the list as it
	 * is.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 2) {
				loadOrderComments();
			} else if (requestCode == 1) {
				loadOrderComments();
			}
		}
	}

	public void onBackPressed() {
		// The result is set before super.onBackPressed, because the result has to be in place
		// before the activity finishes to reach the caller.
		setResult(RESULT_OK);
		super.onBackPressed();
		finish();
	}

	/**
	 * The null check covers a screen that returned early in onCreate before the dialog was
	 * created.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}
}
