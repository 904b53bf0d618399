package cn.dravadex.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Routing helpers of the screens in the IntentUtils vocabulary.
 */
public class IntentUtils {
	/**
	 * The login screen; the caller gets its result under BaseActivity.REQUEST_LOGIN.
	 */
	public static void toLogin(Activity activity) {
		UIHelper.showLogin(activity);
	}

	/**
	 * Go shopping: the catalogue tab (tag2) of the tab host.
	 */
	public static void toShopping(Context context) {
		UIHelper.showMain((Activity) context, "tag2");
	}

	/**
	 * Confirm order for the cart's chosen lines: autos is a JSON array of
	 * {autoModelSubId, year, carParams, items:[{key, itemId, itemCount, mProjectId}]}.
	 */
	public static void toOrderConfirm(Context context, String autos) {
		Intent intent = new Intent();
		intent.setClassName(context, "cn.dravadex.app.modules.order.activity.A_ShoppingOrderNewActivity");
		intent.putExtra("autos", autos);
		context.startActivity(intent);
	}
}
