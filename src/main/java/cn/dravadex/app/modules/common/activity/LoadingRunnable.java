package cn.dravadex.app.modules.common.activity;

/**
 * Shows or hides the web page's progress dialog (on the main thread).
 */
class LoadingRunnable implements Runnable {
	private final A_AdActivity activity;
	private final boolean show;

	LoadingRunnable(A_AdActivity activity, boolean show) {
		this.activity = activity;
		this.show = show;
	}

	@Override
	public void run() {
		if (show)
			activity.progressDialog.show();
		else
			activity.progressDialog.hide();
	}
}
