package cn.dravadex.app.modules.common.activity;

import android.view.View;

/**
 * The web page's top-right button: loads the link the page gave for it (setTopRightValue).
 */
class RightButtonClickListener implements View.OnClickListener {
	private final A_AdActivity activity;

	RightButtonClickListener(A_AdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.webView.loadUrl(activity.topRightValue);
	}
}
