package cn.dravadex.app.common;

import android.app.Activity;
import android.util.Log;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

	private static final Stack<Activity> activityStack = new Stack<Activity>();
	private static final AppManager instance = new AppManager();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 结束指定的Activity，并移出堆栈
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing())
				activity.finish();
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		for (Activity activity : activityStack.toArray(new Activity[0])) {
			if (!activity.isFinishing())
				activity.finish();
		}
		activityStack.clear();
	}

	/**
	 * 当前Activity（堆栈中最后压入的）
	 */
	public Activity currentActivity() {
		return activityStack.lastElement();
	}

	public int getActivityCount() {
		return activityStack.size();
	}

	/**
	 * Finishes up to count screens from the top; screens inside the tab host stay.
	 */
	public void finshToActivity(int count) {
		for (int i = activityStack.size() - 1; i >= 0 && count > 0; i--) {
			Activity activity = activityStack.get(i);
			if (activity.getParent() == null) {
				finishActivity(activity);
				count--;
			}
		}
	}

	/**
	 * Finishes the screens opened over the tab host; the tabs (children of the host) stay.
	 */
	public void deleteToBaseActivities() {
		for (Activity activity : activityStack.toArray(new Activity[0])) {
			if (activity.getParent() == null)
				finishActivity(activity);
		}
	}

	/**
	 * Logs the screens on the stack, oldest first.
	 */
	public void printActivityInfo() {
		for (Activity activity : activityStack)
			Log.d("AppManager", activity.getClass().getSimpleName());
	}
}
