package cn.dravadex.app.modules.common.activity;

import android.view.View;

import cn.dravadex.app.common.StringUtils;

/**
 * Sets the text of the web page's top-right button (on the main thread); an empty text hides it.
 */
class RightTitleRunnable implements Runnable {
	private final A_AdActivity activity;
	private final String title;

	RightTitleRunnable(A_AdActivity activity, String title) {
		this.activity = activity;
		this.title = title;
	}

	@Override
	public void run() {
		activity.rightButton.setText(title);
		activity.rightButton.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}
}
