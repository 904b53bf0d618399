package cn.dravadex.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dravadex.app.modules.mine.activity.A_MineAddressDetailActivity;
import cn.dravadex.app.modules.mine.activity.A_MineInfoManageActivity;
import cn.dravadex.app.modules.mine.activity.A_MineMobileBindActivity;
import cn.dravadex.app.modules.mine.activity.PS_setPasswordActivity;

import com.umeng.analytics.MobclickAgent;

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

	/**
	 * A title bar's back arrow: behaves as the back key.
	 */
	public static View.OnClickListener createBackListener(final Activity activity) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		};
	}

	public static void toActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/**
	 * Edits the nickname (reviseType 0), email (1) or mobile (2); the result comes back under
	 * request code 2 with "reviseType".
	 */
	public static void toReviseInfo(Activity activity, int reviseType) {
		activity.startActivityForResult(new Intent(activity, A_MineInfoManageActivity.class)
				.putExtra("reviseType", reviseType), 2);
	}

	/**
	 * The bound number, masked, and how to change it.
	 */
	public static void toChangeMobile(Context context, String mobile) {
		context.startActivity(new Intent(context, A_MineMobileBindActivity.class).putExtra("mobile", mobile));
	}

	/**
	 * Sets or changes the login password (valuekey 1) or the pay password (2) in three steps.
	 */
	public static void toUpdatePassword(Activity activity, int valuekey) {
		activity.startActivity(new Intent(activity, PS_setPasswordActivity.class).putExtra("valuekey", valuekey));
	}

	/**
	 * Adds (extra "type" 0) or edits (1, with the address) a contact; a save returns RESULT_OK under
	 * request code 1.
	 */
	public static void toAddressEdit(Activity activity, Bundle extras) {
		activity.startActivityForResult(new Intent(activity, A_MineAddressDetailActivity.class).putExtras(extras), 1);
	}

	public static void setLoginStatus(Context context, boolean isLogin) {
		AppSession.getInstance().isLogin = isLogin;
	}

	/**
	 * Counts a log out in the statistics.
	 */
	public static void recordExitLogin(Context context) {
		MobclickAgent.onEvent(context, "exit_login");
	}
}
