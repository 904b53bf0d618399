package cn.dravadex.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.dravadex.app.modules.common.activity.A_AdActivity;
import cn.dravadex.app.modules.mine.activity.A_MineUserCenterActivity;

/**
 * The older screens' navigation helpers, on the main program's: the back listeners are
 * IntentUtils.getBackListener under their older names; home, tabs, login and the car picker are
 * the main tab host's and screens (UIHelper, IntentUtils).
 */
public class UiUtils {

	public static void showToast(Context context, String msg) {
		UIHelper.ToastMessage(context, msg);
	}

	public static View.OnClickListener getBackClickListener(Activity activity) {
		return IntentUtils.getBackListener(activity);
	}

	public static View.OnClickListener backClickListener(Activity activity) {
		return getBackClickListener(activity);
	}

	public static View.OnClickListener backListener(Activity activity) {
		return getBackClickListener(activity);
	}

	public static View.OnClickListener getBackListener(Activity activity) {
		return getBackClickListener(activity);
	}

	public static View.OnClickListener createBackListener(Activity activity) {
		return getBackClickListener(activity);
	}

	public static void goBack(Activity activity) {
		getBackClickListener(activity).onClick(null);
	}

	public static boolean isAppInBackground(Context context) {
		return UIHelper.isBackground(context);
	}

	public static void goHome(Activity activity) {
		UIHelper.showMain(activity);
	}

	/** @param tag the tab host's tab, "tag1" to "tag4" */
	public static void openTab(Activity activity, String tag) {
		UIHelper.showMain(activity, tag);
	}

	public static void selectTab(Activity activity, String tag) {
		openTab(activity, tag);
	}

	public static void goLogin(Activity activity) {
		UIHelper.showLogin(activity);
	}

	public static void promptLogin(Activity activity) {
		goLogin(activity);
	}

	public static void goSelectCar(Activity activity) {
		IntentUtils.toSelectCarModel(activity);
	}

	public static void promptCarSelection(Activity activity) {
		goSelectCar(activity);
	}

	public static void confirmExit(Context context) {
		UIHelper.AlertExit((Activity) context);
	}

	public static void openUserPage(Activity activity, String userId) {
		activity.startActivity(new Intent(activity, A_MineUserCenterActivity.class));
	}

	/** A web page in the app's web screen. */
	public static void openPage(Activity activity, String url, String title) {
		activity.startActivity(new Intent(activity, A_AdActivity.class).putExtra("url", url).putExtra("title", title));
	}

	/** A merchant's page on the web: the service shop's page of the app's web screen. */
	public static void openWebView(Activity activity, int serviceId, int categoryId, String url, boolean showTitle) {
		openPage(activity, url, "");
	}

	/** A merchant (service shop) of the service orders: the app's shop page. */
	public static void openMerchantDetail(Activity activity, int serviceId) {
		UIHelper.showServiceShopDetailActivity(activity, serviceId);
	}

	/**
	 * Choosing the services to book at a merchant: the reservation screen, with the chosen items
	 * (ids joined by ",", "" for none yet) and where it was opened from (IsIndex 2: a merchant's
	 * list, which shows the items at once).
	 */
	public static void openSelectPage(Activity activity, int serviceId, int categoryId, String selectItems, int isIndex) {
		Intent intent = new Intent().setClassName(activity, "cn.dravadex.app.ui.A_ServiceOrderReservationConfirmActivity");
		intent.putExtra("serviceId", serviceId);
		intent.putExtra("categoryId", categoryId);
		intent.putExtra("selectItems", selectItems);
		intent.putExtra("IsIndex", isIndex);
		activity.startActivity(intent);
	}
}
