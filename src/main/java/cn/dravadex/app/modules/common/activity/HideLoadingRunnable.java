package cn.dravadex.app.modules.common.activity;

/**
 * Hides the web page's progress dialog (on the main thread).
 */
class HideLoadingRunnable extends LoadingRunnable {
	HideLoadingRunnable(A_AdActivity activity) {
		super(activity, false);
	}
}
