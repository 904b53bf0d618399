package cn.dravadex.app.common;

import android.app.Activity;

/**
 * The older screens' register of open screens: the app's activity stack (AppManager), so the
 * main program's exit and back-to-home finish them too.
 */
public class ActivityNavigator {

	/** The stack is AppManager's, ready from the start: nothing to set up. */
	public static void init() {
	}

	public static void prepare() {
		init();
	}

	public static void markReady() {
	}

	public static void register(Activity activity) {
		AppManager.getAppManager().addActivity(activity);
	}

	public static void add(Activity activity) {
		register(activity);
	}

	/** Takes a destroyed screen off the stack (finishActivity leaves a finishing one as it is). */
	public static void unregister(Activity activity) {
		AppManager.getAppManager().finishActivity(activity);
	}
}
