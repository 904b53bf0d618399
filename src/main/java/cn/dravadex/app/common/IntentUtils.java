package cn.dravadex.app.common;

import android.content.Context;

import cn.dravadex.app.service.locationservice.BaiduLocationService;

import com.umeng.message.PushAgent;

/**
 * Start-up and push helpers of the screens (the routing helpers are in UIHelper).
 */
public class IntentUtils {
	/**
	 * Forgets the link of an earlier launch before the start screen reads its own.
	 */
	public static void prepare(Context context) {
		AppSession session = AppSession.getInstance();
		session.type = -1;
		session.url = "";
		session.link = "";
	}

	/**
	 * Starts locating; the fix lands in AppSession (latitude, longitude, address).
	 */
	public static void startServices(Context context) {
		BaiduLocationService.getInstance().start();
	}

	/**
	 * Push is on unless the user switched it off in the settings ("PushToggle").
	 */
	public static boolean isPushEnabled(Context context) {
		return !"false".equalsIgnoreCase(UIHelper.getSPValue(context, Conf.SHAREDPREFERENCE_PUSH_TOGGLE_ON));
	}

	public static void registerPush(Context context) {
		PushAgent.getInstance(context).enable();
	}

	public static String getPushDeviceToken(Context context) {
		return PushAgent.getInstance(context).getRegistrationId();
	}
}
