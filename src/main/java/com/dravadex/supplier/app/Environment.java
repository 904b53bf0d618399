package com.dravadex.supplier.app;

import com.dravadex.supplier.base.BevaApplication;

/**
 * Facts about the running app, read from the application instance.
 */
public class Environment {

	/**
	 * True for a debuggable build.
	 */
	public static boolean isDebug() {
		return BevaApplication.getInstance().isApkDebugable();
	}

	public static String versionName() {
		return BevaApplication.getInstance().getPackageInfo().versionName;
	}

	/**
	 * The id of the current application session; null while no activity is alive.
	 */
	public static String sessionId() {
		return BevaApplication.getInstance().sessionId();
	}
}
