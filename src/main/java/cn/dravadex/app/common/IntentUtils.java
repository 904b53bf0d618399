package cn.dravadex.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.modules.common.activity.A_AutoBrandActivity;
import cn.dravadex.app.modules.common.activity.A_AutoModelYearActivity;
import cn.dravadex.app.modules.common.activity.A_FindPasswdReviseActivity;
import cn.dravadex.app.modules.common.activity.A_FindPasswdSuccessActivity;
import cn.dravadex.app.modules.common.activity.A_LoginActivity;
import cn.dravadex.app.modules.common.activity.AutoModelActivity;
import cn.dravadex.app.modules.home.activity.A_MartCommentTabActivity;
import cn.dravadex.app.modules.home.activity.A_MartProductArrivalNotify;
import cn.dravadex.app.modules.question.activity.QSAddAnswerActivity;
import cn.dravadex.app.modules.question.activity.QSAddFirstActivity;
import cn.dravadex.app.modules.question.activity.QSCallActivity;
import cn.dravadex.app.modules.question.activity.QSCategoryActivity;
import cn.dravadex.app.modules.question.activity.QSExpertApplyInputActivity;
import cn.dravadex.app.modules.question.activity.QSMainActivity;
import cn.dravadex.app.service.locationservice.BaiduLocationService;
import cn.dravadex.app.modules.mine.activity.A_MineAddressDetailActivity;
import cn.dravadex.app.modules.mine.activity.A_MineAdviceCallBackActivity;
import cn.dravadex.app.modules.mine.activity.A_MineInfoManageActivity;
import cn.dravadex.app.modules.mine.activity.A_MineMobileBindActivity;
import cn.dravadex.app.modules.mine.activity.PS_setPasswordActivity;
import cn.dravadex.app.modules.mine.activity.A_MineReviewListActivity;

import com.umeng.message.PushAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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

	public static View.OnClickListener finishListener(final Activity activity) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		};
	}

	public static View.OnClickListener getBackListener(Activity activity) {
		return finishListener(activity);
	}

	/**
	 * Where the find-password code went (findType 0 phone, 1 email); the reset screen answers
	 * under request 1.
	 */
	public static void toFindPasswdRevise(Activity activity, int findType, String mobile, String email) {
		Intent intent = new Intent(activity, A_FindPasswdReviseActivity.class);
		intent.putExtra("findType", findType);
		intent.putExtra("mobile", mobile);
		intent.putExtra("email", email);
		activity.startActivityForResult(intent, 1);
	}

	public static void toFindPasswdSuccess(Activity activity) {
		activity.startActivityForResult(new Intent(activity, A_FindPasswdSuccessActivity.class), 1);
	}

	/**
	 * The login screen; the caller gets its result under BaseActivity.REQUEST_LOGIN.
	 */
	public static void toLogin(Activity activity) {
		activity.startActivityForResult(new Intent(activity, A_LoginActivity.class), BaseActivity.REQUEST_LOGIN);
	}

	/**
	 * Puts the cursor in the field and shows the keyboard.
	 */
	public static void focusEdit(EditText edit) {
		edit.requestFocus();
		InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * The models of one engine and year (extra autoModelList); answers under request 2.
	 */
	public static void startAutoModelSubActivity(Activity activity, Bundle bundle) {
		activity.startActivityForResult(new Intent(activity, AutoModelActivity.class).putExtras(bundle), 2);
	}

	/**
	 * The years of an engine (extra automodelSubIds); answers under request 2.
	 */
	public static void startAutoModelYearActivity(Activity activity, Bundle bundle) {
		activity.startActivityForResult(new Intent(activity, A_AutoModelYearActivity.class).putExtras(bundle), 2);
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
		Intent intent = new Intent(context, cn.dravadex.app.modules.order.activity.A_ShoppingOrderNewActivity.class);
		intent.putExtra("autos", autos);
		context.startActivity(intent);
	}

	/** Opens a link: a web page in the app, a "dravadex:" link on its screen. */
	public static void openLink(Context context, String url, String title) {
		UIHelper.JumpToNativePageUsingScheme(context, url, false);
	}

	/** After a payment: the order with the paid tip when success. */
	public static void startPayResult(Context context, int orderId, boolean success, boolean fromShoppingOrder) {
		Intent intent = new Intent(context, cn.dravadex.app.modules.order.activity.OrderDetailActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("isShowSuccessTip", success);
		intent.putExtra("isFromShoppingOrder", fromShoppingOrder);
		context.startActivity(intent);
	}

	/**
	 * The product list searching for keyword (A_MartProductActivity reads "Keywords"); by name until
	 * the product list is in the build.
	 */
	public static void toProductSearch(Context context, String keyword) {
		Intent intent = new Intent();
		intent.setClassName(context, "cn.dravadex.app.modules.home.activity.A_MartProductActivity");
		intent.putExtra("Keywords", keyword);
		context.startActivity(intent);
	}

	/**
	 * The car picker; the caller hears back under request 2.
	 */
	public static void toSelectCarModel(Activity activity) {
		UIHelper.showControlCar(activity);
	}

	/**
	 * The Q&A home; showApplySuccess shows the expert application's success page above it.
	 */
	public static void startQuestionHome(Context context, boolean showApplySuccess) {
		Intent intent = new Intent(context, QSMainActivity.class).putExtra("applySuccess", showApplySuccess);
		context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
	}

	/**
	 * Asking a question starts with its title; a logged-out user logs in first.
	 */
	public static void startAskQuestion(Activity activity) {
		if (!AppSession.getInstance().isLogin) {
			toLogin(activity);
			return;
		}
		activity.startActivity(new Intent(activity, QSAddFirstActivity.class));
	}

	/**
	 * One field of the expert application (key 1 name, 2 phone, 3 company, 4 introduction);
	 * answers under request 1.
	 */
	public static void startExpertApplyInput(Activity activity, int key, String value) {
		Intent intent = new Intent(activity, QSExpertApplyInputActivity.class).putExtra("key", key);
		activity.startActivityForResult(intent.putExtra("value", value), 1);
	}

	public static void startCategoryQuestions(Activity activity, String categoryId, String categoryName) {
		Intent intent = new Intent(activity, QSCategoryActivity.class).putExtra("CategoryId", categoryId);
		activity.startActivity(intent.putExtra("CategoryName", categoryName));
	}

	/**
	 * Answering a question; a posted answer comes back under request 2.
	 */
	public static void startAnswerQuestion(Activity activity, String questionId) {
		activity.startActivityForResult(new Intent(activity, QSAddAnswerActivity.class).putExtra("QuestionId", questionId), 2);
	}

	/**
	 * Reporting a question (type 1), an answer (2) or a comment (3); a sent report comes back under
	 * request 99 + type.
	 */
	public static void startReport(Activity activity, String sourceId, String reportType) {
		Intent intent = new Intent(activity, QSCallActivity.class).putExtra("SourceId", sourceId);
		activity.startActivityForResult(intent.putExtra("ReportType", reportType), 99 + StringUtils.toInt(reportType));
	}

	/**
	 * Shows the picture left of the text.
	 */
	public static void setTextDrawable(Context context, TextView view, int resId) {
		view.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(resId), null, null, null);
	}

	/**
	 * A product's comments, all or with pictures.
	 */
	public static void startProductComments(Context context, int itemId) {
		context.startActivity(new Intent(context, A_MartCommentTabActivity.class).putExtra("itemId", itemId));
	}

	/**
	 * The arrival notice of a product out of stock; it answers RESULT_OK once subscribed.
	 */
	public static void startUrgeBuy(Activity activity, String email, String mobile, String itemId, ArrayList items) {
		activity.startActivityForResult(new Intent(activity, A_MartProductArrivalNotify.class)
				.putExtra("itemID", StringUtils.toInt(itemId, 0)), 2);
	}

	/**
	 * Checks out one piece of the product for the current car, without the cart.
	 */
	public static void startBuyNow(Context context, int itemId) {
		try {
			JSONObject item = new JSONObject().put("itemId", itemId).put("itemCount", 1).put("key", "").put("mProjectId", 0);
			JSONObject auto = new JSONObject(AppSession.getInstance().getCurrentAutoModel(context).getAutoModel().toJsonStr());
			auto.put("items", new JSONArray().put(item));
			toOrderConfirm(context, new JSONArray().put(auto).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void startShoppingCart(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, "cn.dravadex.app.modules.shopping.New_ShoppingCartActivity");
		context.startActivity(intent);
	}

	/**
	 * Customer service (questions and the online chat).
	 */
	public static void startCustomerService(Context context, int type, String text) {
		context.startActivity(new Intent(context, cn.dravadex.app.modules.customservice.activity.CustomerServiceMainActivity.class));
	}

	/**
	 * The online chat about a product (its name, price and picture).
	 */
	public static void startCustomerServiceWithGoods(Context context, int type, String name, String price, String image) {
		openOnlineService(context, type, name, price, image);
	}

	/**
	 * The choice of a car; the chosen car comes back as RESULT_OK.
	 */
	public static void startSelectAutoModel(Activity activity) {
		activity.startActivityForResult(new Intent(activity, A_AutoBrandActivity.class), 3);
	}

	/**
	 * Reviews of the user's write-ups (the "Mine" review list).
	 */
	public static void toMyReviews(Activity activity) {
		activity.startActivity(new Intent(activity, A_MineReviewListActivity.class));
	}

	/** Records an order placed (paid false) or paid, with its amount, to the statistics. */
	public static void trackOrder(Context context, String orderCode, double amount, boolean paid) {
		java.util.Map<String, Object> data = new java.util.HashMap<String, Object>();
		data.put("orderAmount", amount);
		com.tendcloud.tenddata.TCAgent.onEvent(context, paid ? "PostOrderOnlineSuccess" : "PostOrder", orderCode, data);
	}

	/** The number in an amount text such as "￥123.50"; 0 when there is none. */
	public static double parseAmount(String amount) {
		try {
			return Double.parseDouble(amount.replaceAll("[^0-9.]", ""));
		} catch (Exception e) {
			return 0;
		}
	}

	/** The cashier for an order just placed; it answers "payReturn" under request 4. */
	public static void startPay(Activity activity, String orderId, String orderCode, double amount) {
		UIHelper.showShoppingPayment(activity, orderId, orderCode, String.format("%.2f", amount));
	}

	/** The cashier's paid order: recorded to the statistics (its caller shows the result). */
	public static void openPayResult(Context context, String orderCode, String price, boolean success) {
		if (success)
			trackOrder(context, orderCode, parseAmount(price), true);
	}

	/** Whether the WeChat app (for WeChat pay) is installed. */
	public static boolean isInstalled(Context context) {
		return UIHelper.isWXInstalled(context);
	}

	/** The UnionPay payment plugin for the trade number; it isn't part of this app, so nothing is paid. */
	public static void startPayPlugin(Activity activity, String tradeNumber, String mode) {
		android.widget.Toast.makeText(activity, "暂不支持银联支付", android.widget.Toast.LENGTH_SHORT).show();
	}

	/** Hands a WeChat pay request to WeChat; its answer comes back as a "WXPay" broadcast. */
	public static void sendPayReq(com.tencent.mm.sdk.modelpay.PayReq req, Context context) {
		com.tencent.mm.sdk.openapi.IWXAPI api = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(context, req.appId);
		api.registerApp(req.appId);
		api.sendReq(req);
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

	/** Shows a text (a scanned code) briefly. */
	/** The system settings page of this app (its permissions). */
	public static void openSettings(Activity activity) {
		activity.startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				android.net.Uri.fromParts("package", activity.getPackageName(), null)));
	}

	public static void showText(Context context, String text) {
		android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_LONG).show();
	}

	/** Self-service maintenance (pick projects and parts). */
	public static void startMaintenance(Context context) {
		context.startActivity(new Intent().setClassName(context, "cn.dravadex.app.modules.home.activity.A_SelfProductsActivity"));
	}

	/** The dialer with the number filled in. */
	public static void callPhone(Context context, String phone) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + phone)));
	}

	/** The online chat (Ntalker) without goods. */
	public static void openOnlineService(Context context, int type, String name) {
		openOnlineService(context, type, name, "", "");
	}

	/**
	 * The online chat (Ntalker): the logged-in user goes to the chat, and type (0: none) is the kind
	 * of goods card it shows with the goods' name, price and picture. A chat that can't start says so.
	 */
	public static void openOnlineService(Context context, int type, String name, String price, String image) {
		cn.xiaoneng.uiapi.Ntalker ntalker = cn.xiaoneng.uiapi.Ntalker.getInstance();
		if (AppSession.getInstance().isLogin) {
			cn.dravadex.app.modules.mine.model.UserEntity user = AppSession.getInstance().getLoginInfo();
			ntalker.login(user.getUserID(), user.getUserName(), 0);
		}
		cn.xiaoneng.coreapi.ChatParamsBody chat = new cn.xiaoneng.coreapi.ChatParamsBody();
		chat.itemparams.clientgoodsinfo_type = type;
		chat.itemparams.goods_name = name;
		chat.itemparams.goods_price = price;
		chat.itemparams.goods_image = image;
		if (ntalker.startChat(context, Conf.settingid, Conf.groupName, chat) != 0)
			android.widget.Toast.makeText(context, "在线客服暂不可用", android.widget.Toast.LENGTH_SHORT).show();
	}

	/** A service shop's comments. */
	public static void startShopComments(Activity activity, int serviceShopId) {
		activity.startActivity(new Intent(activity, cn.dravadex.app.modules.serviceshop.activity.A_ServiceShopCommentListActivity.class).putExtra("ServiceShopId", serviceShopId));
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void toFeedback(Context context) {
		context.startActivity(new Intent(context, A_MineAdviceCallBackActivity.class));
	}

	/** Asks the server for a newer version: says so when there is none, offers one in a dialog. */
	public static void checkUpdate(Activity activity, String unused) {
		UpdateManager.getUpdateManager().checkAppUpdate((BaseActivity) activity, true, true, new UpdateManager.OnUpdateAppListenner() {
			public void noUpdate() {
			}

			public void hasUpdate(boolean force) {
			}

			public void error() {
			}
		});
	}

	/** Push switched on in the settings: remembered and started. */
	public static void libPush(Context context) {
		UIHelper.setSPValue(context, Conf.SHAREDPREFERENCE_PUSH_TOGGLE_ON, "true");
		registerPush(context);
	}

	public static void stopPush(Context context) {
		UIHelper.setSPValue(context, Conf.SHAREDPREFERENCE_PUSH_TOGGLE_ON, "false");
		PushAgent.getInstance(context).disable();
	}

	/** Comment on an order's goods and shop; RESULT_OK (all commented) comes back under request 2. */
	public static void toOrderComment(Activity activity, String orderId) {
		Intent intent = new Intent(activity, cn.dravadex.app.modules.order.activity.A_MineOrderCommentActivity.class);
		intent.putExtra("orderId", orderId);
		activity.startActivityForResult(intent, 2);
	}

	/**
	 * The comment form of one ordered item (bundle: orderId, orderDetailId, itemId, itemName,
	 * itemPrice, imageSrc, read as "item"); RESULT_OK comes back under request 1 once it is sent.
	 */
	public static void startOrderDetail(Activity activity, Bundle bundle) {
		Intent intent = new Intent(activity, cn.dravadex.app.modules.order.activity.A_MineOrderCommentProductActivity.class);
		intent.putExtra("item", bundle);
		activity.startActivityForResult(intent, 1);
	}

	/**
	 * What the activity's window shows now, or null before it is laid out.
	 */
	public static Bitmap getScreenshot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		if (view.getWidth() == 0 || view.getHeight() == 0)
			return null;
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
