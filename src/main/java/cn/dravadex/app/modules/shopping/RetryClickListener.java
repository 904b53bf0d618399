/*
 * Retry button for a failed cart load: a tap repeats the full cart request on
 * New_ShoppingCartActivity.
 */
package cn.dravadex.app.modules.shopping;

import android.view.View;

/**
 * 购物车加载失败后点击重试
 */
class RetryClickListener implements View.OnClickListener {
	private final New_ShoppingCartActivity activity;

	RetryClickListener(New_ShoppingCartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestCartList();
	}
}
