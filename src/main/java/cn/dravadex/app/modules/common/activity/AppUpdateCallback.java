package cn.dravadex.app.modules.common.activity;

import cn.dravadex.app.common.UpdateManager;

/**
 * The start goes on whatever the version check says; the home tab offers a found update.
 */
class AppUpdateCallback implements UpdateManager.OnUpdateAppListenner {
	private final A_AppStartActivity activity;

	AppUpdateCallback(A_AppStartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void noUpdate() {
		activity.startBackgroundTask();
	}

	@Override
	public void hasUpdate(boolean force) {
		activity.startBackgroundTask();
	}

	@Override
	public void error() {
		activity.startBackgroundTask();
	}
}
