/*
 * Pull listener for the shopping cart list. Pulling down asks New_ShoppingCartActivity to request
 * the whole cart again; pulling up does nothing, so no further pages load.
 */
package cn.dravadex.app.modules.shopping;

import android.widget.ListView;

import com.lee.pullrefresh.ui.PullToRefreshBase;

/**
 * 购物车下拉刷新：重新请求购物车
 */
class CartRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final New_ShoppingCartActivity activity;

	CartRefreshListener(New_ShoppingCartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.requestCartList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
}
