package cn.dravadex.app.modules.common.activity;

/**
 * Shows a message of the web page as a toast (on the main thread).
 */
class MessageRunnable implements Runnable {
	private final A_AdActivity activity;
	private final String text;

	MessageRunnable(A_AdActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void run() {
		activity.showToast(text);
	}
}
