package cn.dravadex.app.modules.common.activity;

/**
 * Sets the web page's title (on the main thread).
 */
class TitleRunnable implements Runnable {
	private final A_AdActivity activity;
	private final String title;

	TitleRunnable(A_AdActivity activity, String title) {
		this.activity = activity;
		this.title = title;
	}

	@Override
	public void run() {
		activity.titleView.setText(title);
	}
}
