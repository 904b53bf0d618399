package cn.dravadex.app.modules.common.activity;

import cn.dravadex.app.common.UIHelper;

/**
 * The start screen's background work: login check, tab theme, start images; home when there is
 * neither a guide nor an ad to show, once the splash has shown for splashDuration ms.
 */
class AppStartTask implements Runnable {
	private final A_AppStartActivity activity;

	AppStartTask(A_AppStartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		long start = System.currentTimeMillis();
		activity.checkLogin();
		activity.syncIndexMenu();
		if (!activity.loadStartImages())
			return;
		try {
			Thread.sleep(Math.max(0, activity.splashDuration - (System.currentTimeMillis() - start)));
		} catch (InterruptedException e) {
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UIHelper.showMain(activity);
				activity.finish();
			}
		});
	}
}
