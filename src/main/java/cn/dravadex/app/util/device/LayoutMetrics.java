package cn.dravadex.app.util.device;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the device and the installed app.
 */
public class LayoutMetrics {

	/** The installed version name, "" when it can't be read. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
