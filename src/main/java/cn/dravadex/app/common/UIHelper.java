package cn.dravadex.app.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.dravadex.app.base.AppApplication;

import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.control.A_CustomAlertDialog;
import cn.dravadex.app.modules.common.activity.A_AutoBrandActivity;
import cn.dravadex.app.modules.common.activity.ShareJumpActivity;
import cn.dravadex.app.modules.common.activity.A_AutoCarDetailActivity;
import cn.dravadex.app.modules.common.activity.A_AutoCarListActivity;
import cn.dravadex.app.modules.common.activity.A_AutoModelSubActivity;
import cn.dravadex.app.modules.common.activity.A_AutoSearchActivity;
import cn.dravadex.app.modules.common.activity.A_UpdateAutoParamActivity;
import cn.dravadex.app.modules.common.model.CurrentAutoModel;
import cn.dravadex.app.modules.home.activity.A_SelfProductsActivity;
import cn.dravadex.app.modules.mine.model.UserEntity;
import cn.dravadex.app.modules.shopping.model.ShoppingCar;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 */
public class UIHelper {

	/** Request code of the register screen; the login screen reads its result under it. */
	public static final int REQUEST_REGISTER = 4;

	/**
	 * Opens the tab host ("dravadex://Main") over the screens above it.
	 */
	public static void showMain(Activity activity) {
		showMain(activity, null);
	}

	/**
	 * @param tag the tab to show, "tag1" to "tag4"
	 */
	public static void showMain(Activity activity, String tag) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("dravadex://Main"));
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (tag != null)
			intent.putExtra("tag", tag);
		activity.startActivity(intent);
	}

	/**
	 * Register (isRegister true) or complete the phone number (false); the result comes back
	 * under REQUEST_REGISTER.
	 */
	public static void showRegister(Activity activity, boolean isRegister) {
		Intent intent = new Intent();
		intent.setClassName(activity, "cn.dravadex.app.modules.common.activity.A_NewRegisterActivity");
		intent.putExtra("activity", activity.getClass().getSimpleName());
		intent.putExtra("isRegister", isRegister);
		activity.startActivityForResult(intent, REQUEST_REGISTER);
	}

	/**
	 * Opens a native page from a link: "dravadex:Name?query" and "dravadex://Name?query" go to the
	 * screen of that scheme, http(s) links to the in-app web page; a leading "url=" is dropped.
	 *
	 * @param newTask true when context may not be an activity (push clicks)
	 * @return false when no screen takes the link
	 */
	public static boolean JumpToNativePageUsingScheme(Context context, String url, boolean newTask) {
		if (StringUtils.isEmpty(url))
			return false;
		if (url.startsWith("url="))
			url = url.substring(4); // a push link as the start screen keeps it (the query from "url=")
		if (url.startsWith("http"))
			url = "dravadex://AdDetailView?adUrl=" + Uri.encode(url);
		else if (url.startsWith("dravadex:") && !url.startsWith("dravadex://"))
			url = "dravadex://" + url.substring("dravadex:".length());
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (newTask)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * True when no process of the app is in the foreground.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				if (p.processName.equals(context.getPackageName()))
					return p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return true;
	}

	/**
	 * Image paths from the server may use backslashes; these give a URL.
	 */
	public static String changeImage(String url) {
		return StringUtils.isEmpty(url) ? "" : url.trim().replace('\\', '/');
	}

	/**
	 * A string from the app's preferences file; "" when absent.
	 */
	public static String getSPValue(Context context, String key) {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setSPValue(Context context, String key, String value) {
		context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	/**
	 * Opens the login screen; the caller gets its result under BaseActivity.REQUEST_LOGIN.
	 */
	public static void showLogin(Activity activity) {
		showLogin(activity, 0, "");
	}

	/**
	 * @param tab 2 opens the SMS-code login with mobile filled in
	 */
	public static void showLogin(Activity activity, int tab, String mobile) {
		Intent intent = new Intent();
		intent.setClassName(activity, "cn.dravadex.app.modules.common.activity.A_LoginActivity");
		intent.putExtra("tab", tab);
		intent.putExtra("mobile", mobile);
		activity.startActivityForResult(intent, BaseActivity.REQUEST_LOGIN);
	}

	public static void showServiceProtocol(Context context) {
		Intent intent = new Intent();
		intent.setClassName(context, "cn.dravadex.app.modules.common.activity.A_RegisterProtocolActivity");
		context.startActivity(intent);
	}

	public static void showUserFindPasswd(Activity activity, String userId) {
		Intent intent = new Intent();
		intent.setClassName(activity, "cn.dravadex.app.modules.common.activity.A_FindPasswdActivity");
		intent.putExtra("userId", userId);
		activity.startActivity(intent);
	}

	public static boolean isWXInstalled(Context context) {
		return WXAPIFactory.createWXAPI(context, WX_APP_ID).isWXAppInstalled();
	}

	public static boolean isWXAppSupportAPI(Context context) {
		return WXAPIFactory.createWXAPI(context, WX_APP_ID).isWXAppSupportAPI();
	}

	/**
	 * Asks WeChat to sign in; its answer comes back as a "LoginActivity" broadcast with the code.
	 */
	public static void sendAuthRequest(SendAuth.Req req, Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
		api.registerApp(WX_APP_ID);
		api.sendReq(req);
	}

	static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * Keeps a logged-in user (from 1 the login screen, 2 the start's saved ticket, 3 a web page):
	 * session and saved ticket, the account's cart, and the account's car unless it has none (then
	 * localCar, the car on this device, stays). When the account's car parameters conflict with
	 * localCar, conflictDialog (set up by the login screen) lets the user pick which one wins.
	 * Without a conflict, from 1 returns RESULT_OK to the login screen's caller.
	 */
	public static void HandleLoginInfo(Context context, UserEntity user, int thirdLogin, String password, int thirdLoginType,
			CurrentAutoModel localCar, A_CustomAlertDialog conflictDialog, int from) {
		user.setThirdLogin(thirdLogin);
		user.setUserPwd(password);
		user.setThirdLoginType(thirdLoginType);
		AppSession.getInstance().saveLoginInfo(context, user);
		AppSession.getInstance().setShoppingCart(context, new ShoppingCar(user.getShoppingCartString(), user.getCartTotalItemCount()));
		if (conflictDialog != null && localCar != null && localCar.hasAutoModel() && !user.getConfictParams().isEmpty()) {
			conflictDialog.show();
			return;
		}
		if (user.getAutoModel() != null && user.getAutoModel().hasAutoModel())
			AppSession.getInstance().setCurrentAutoModel(context, user.getAutoModel());
		if (from == 1) {
			((Activity) context).setResult(Activity.RESULT_OK);
			((Activity) context).finish();
		}
	}

	/**
	 * The car picker (brand, series, engine, year); it answers under request 2 with RESULT_OK once
	 * the current car is set.
	 */
	public static void showControlCar(Activity activity) {
		activity.startActivityForResult(new Intent(activity, A_AutoBrandActivity.class), 2);
	}

	/**
	 * Opens the car search from the picker; a car found there answers under request 2.
	 */
	public static View.OnClickListener showAutoSearch(final Activity activity) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivityForResult(new Intent(activity, A_AutoSearchActivity.class), 2);
			}
		};
	}

	/**
	 * The engines of a series (extras mainAutoModelId, mainAutoModelName, autoBrandName, autoBrandPic).
	 */
	public static void showAutoModelSub(Activity activity, Bundle bundle) {
		activity.startActivityForResult(new Intent(activity, A_AutoModelSubActivity.class).putExtras(bundle), 2);
	}

	/**
	 * My cars; picking one answers under request 2.
	 */
	public static void showCarList(Activity activity) {
		activity.startActivityForResult(new Intent(activity, A_AutoCarListActivity.class), 2);
	}

	/**
	 * My cars when there are any to show (logged in, or a car chosen), else the car picker.
	 */
	public static void showCarListOrControlCar(Activity activity) {
		if (AppSession.getInstance().isLogin || AppSession.getInstance().getCurrentAutoModel(activity).hasAutoModel())
			showCarList(activity);
		else
			showControlCar(activity);
	}

	/**
	 * The current car's parameters and mileage ("dravadex://CarParamsInfo").
	 */
	public static void showCarDetail(Activity activity) {
		activity.startActivity(new Intent(activity, A_AutoCarDetailActivity.class));
	}

	/**
	 * The options of one car parameter; the bundle (extra "bundle") holds autoModelSubId, year,
	 * month, firstTime, paramTypeId and params. It answers under request 4.
	 */
	public static void showUpdateAutoParam(Activity activity, Bundle bundle) {
		activity.startActivityForResult(new Intent(activity, A_UpdateAutoParamActivity.class).putExtra("bundle", bundle), 4);
	}

	/**
	 * The height that keeps a design of designWidth x designHeight in proportion at width.
	 */
	public static int getViewHeight(int designWidth, int designHeight, int width) {
		return width * designHeight / designWidth;
	}

	/** The tire parameter dialog on screen, if any; screens release it when they close. */
	public static Dialog tireDialog;

	/**
	 * Opens an ad's or a shortcut's link (a native page or a web page); nothing for an empty link.
	 */
	public static void onUriAction(String url, String title, AppApplication app, Context context) {
		JumpToNativePageUsingScheme(context, url, false);
	}

	/**
	 * A list row holding a line of the given height (px) and colour (its first child), used as a
	 * divider or a gap; hiding the line collapses the row.
	 */
	public static View getLine(Context context, int height, int colorRes) {
		LinearLayout row = new LinearLayout(context);
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		View line = new View(context);
		line.setBackgroundResource(colorRes);
		row.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		return row;
	}

	/** Self-service maintenance for the current car. */
	public static void showSelfProducts(Activity activity) {
		activity.startActivity(new Intent(activity, A_SelfProductsActivity.class));
	}

	/** The system messages. */
	public static void showMineSysMsg(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("dravadex://MyMessage")));
	}

	/** A web page (an ad's) in the app. */
	public static void showAdDetail(Context context, String url, String title) {
		JumpToNativePageUsingScheme(context, url, false);
	}

	/**
	 * A "dravadex:" link copied to the clipboard (shared from elsewhere) opens its page once.
	 */
	public static void YangcheCommand(Activity activity) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence text = clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0
				? clipboard.getPrimaryClip().getItemAt(0).getText() : null;
		if (text != null && text.toString().trim().startsWith("dravadex:")) {
			clipboard.setPrimaryClip(android.content.ClipData.newPlainText("", ""));
			JumpToNativePageUsingScheme(activity, text.toString().trim(), false);
		}
	}

	public static void ReleaseTireDialog() {
		if (tireDialog != null)
			tireDialog.dismiss();
		tireDialog = null;
	}

	/**
	 * Asks before leaving the app; yes closes every screen (a tab closes its host).
	 */
	public static void AlertExit(final Activity activity) {
		final Activity host = activity.getParent() != null ? activity.getParent() : activity;
		new A_CustomAlertDialog(host).reset().setTitle("提示").setMessage("确定要退出吗？").setLeftButton("取消", null)
				.setRightButton("退出", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppManager.getAppManager().finishAllActivity();
						host.finish();
					}
				}).show();
	}

	public static void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** Dials phone, given with or without "tel:". */
	public static void Call(Context context, String phone) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(phone.startsWith("tel:") ? phone : "tel:" + phone)));
	}

	/** The cashier; it answers "payReturn" ("1" paid, "0" not) under request 4. */
	public static void showShoppingPayment(Activity activity, String orderId, String orderCode, String price) {
		Intent intent = new Intent(activity, cn.dravadex.app.modules.order.activity.A_ShoppingPaymentActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("orderCode", orderCode);
		intent.putExtra("price", price);
		activity.startActivityForResult(intent, 4);
	}

	/** The product list of a category; isTire with the tyre size. */
	public static void showMartProduct(Context context, int navCategoryId, String navCategoryName, String tireWidth, String tireFlat,
			String tireRim, boolean isTire) {
		Intent intent = new Intent().setClassName(context, "cn.dravadex.app.modules.home.activity.A_MartProductActivity");
		intent.putExtra("navCategoryID", navCategoryId);
		intent.putExtra("navCategoryName", navCategoryName);
		intent.putExtra("tireWidth", tireWidth);
		intent.putExtra("tireFlat", tireFlat);
		intent.putExtra("tireRim", tireRim);
		intent.putExtra("isTire", isTire);
		context.startActivity(intent);
	}

	/** Choose a car before a category that needs one; the car answers under request 1. */
	public static void showAutoModelRegister(Activity activity, int navCategoryId, String categoryName) {
		Intent intent = new Intent();
		intent.setClassName(activity, "cn.dravadex.app.modules.common.activity.A_AutoModelRegisterActivity");
		intent.putExtra("navCategoryId", navCategoryId);
		intent.putExtra("categoryName", categoryName);
		activity.startActivityForResult(intent, 1);
	}

	public static void showServiceShopDetailActivity(Context context, int serviceShopId) {
		Intent intent = new Intent().setClassName(context, "cn.dravadex.app.modules.serviceshop.activity.New_ServiceShopDetailActivity");
		intent.putExtra("ServiceShopId", serviceShopId);
		context.startActivity(intent);
	}

	public static void showMineOrderListActivity(Activity activity) {
		activity.startActivity(new Intent(activity, cn.dravadex.app.modules.order.activity.A_MineOrderListActivity.class));
	}

	public static void showShoppingOrderDetailNoRequestCode(Context context, int orderId) {
		Intent intent = new Intent(context, cn.dravadex.app.modules.order.activity.OrderDetailActivity.class);
		intent.putExtra("orderId", orderId);
		context.startActivity(intent);
	}

	public static void showMineCouponList(Activity activity) {
		activity.startActivity(new Intent(activity, cn.dravadex.app.modules.mine.activity.A_MineCouponActivity.class));
	}

	/** Self-service maintenance with oneProject ("projectId_itemId|...") picked. */
	public static void showPart(Context context, String oneProject) {
		Intent intent = new Intent(context, A_SelfProductsActivity.class);
		intent.putExtra("oneProject", oneProject);
		context.startActivity(intent);
	}

	/** Self-service maintenance. */
	public static void showfirstTime(Context context) {
		context.startActivity(new Intent(context, A_SelfProductsActivity.class));
	}

	/** The address book with deliveryId picked; a picked address answers under requestCode. */
	public static void showMineAddressList(Activity activity, int deliveryId, int requestCode) {
		Intent intent = new Intent().setClassName(activity, "cn.dravadex.app.modules.mine.activity.A_MineAddressListActivity");
		intent.putExtra("deliveryId", deliveryId);
		activity.startActivityForResult(intent, requestCode);
	}

	/** Checkout of autos (a JSON array of cars with their items). */
	public static void showShoppingOrderActivity(Activity activity, String autos) {
		Intent intent = new Intent(activity, cn.dravadex.app.modules.order.activity.A_ShoppingOrderNewActivity.class);
		intent.putExtra("autos", autos);
		activity.startActivity(intent);
	}

	/** Shares a page (ShareJumpActivity); a share made answers RESULT_OK under request 13. */
	public static void showShareActivity(Context context, String title, String content, String imgUrl, String url) {
		ShareJumpActivity.firstLaunch = true;
		Intent intent = new Intent(context, ShareJumpActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("imgUrl", imgUrl);
		intent.putExtra("url", url);
		if (context instanceof Activity)
			((Activity) context).startActivityForResult(intent, 13);
		else
			context.startActivity(intent);
	}

	/**
	 * The car parameters that a project's parts still need (list_projectPartIds, "projectId_partId"
	 * each), asked one by one; it answers RESULT_OK under request 4 once they are kept.
	 */
	public static void showUpdateAutoParam(Activity activity, String projectPartId, String projectName, String itemId,
			List<String> projectPartIds) {
		Intent intent = new Intent(activity, A_UpdateAutoParamActivity.class);
		intent.putExtra("projectPartId", projectPartId);
		intent.putExtra("projectName", projectName);
		intent.putExtra("itemId", itemId);
		intent.putStringArrayListExtra("list_projectPartIds", new ArrayList<String>(projectPartIds));
		activity.startActivityForResult(intent, 4);
	}

	/**
	 * A server link "dravadex:Name?query" in the form the manifest's filters take,
	 * "dravadex://Name?query"; other links are returned as they are.
	 */
	public static String changeScheme(String url) {
		if (url != null && url.startsWith("dravadex:") && !url.startsWith("dravadex://"))
			return "dravadex://" + url.substring("dravadex:".length());
		return url;
	}

	/** Registers the app with WeChat (AppRegister, when WeChat starts); the handle is AppApplication.api. */
	public static void initWXApi(Context context) {
		AppApplication.api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
		AppApplication.api.registerApp(WX_APP_ID);
	}

	/** A customer-service question with its answer. */
	public static void showCustomerServiceQuestionDetail(Context context, int questionId, String questionTypeName) {
		Intent intent = new Intent(context, cn.dravadex.app.modules.customservice.activity.CustomerServiceQuestionDetail.class);
		context.startActivity(intent.putExtra("QuestionID", questionId).putExtra("QuestionTypeName", questionTypeName));
	}

	/** Log in from a fragment's page; the fragment hears the answer under request 3. */
	public static void showLogin(Activity activity, android.support.v4.app.Fragment fragment) {
		fragment.startActivityForResult(new Intent(activity, cn.dravadex.app.modules.common.activity.A_LoginActivity.class), 3);
	}

	/** The cashier for a listed order; the list's fragment hears "payReturn" under request 4. */
	public static void showShoppingPayment(Activity activity, String orderId, String orderCode, String price,
			android.support.v4.app.Fragment fragment) {
		Intent intent = new Intent(activity, cn.dravadex.app.modules.order.activity.A_ShoppingPaymentActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("orderCode", orderCode);
		intent.putExtra("price", price);
		fragment.startActivityForResult(intent, 4);
	}

	/** The number of an amount text such as "¥123.50" ("123.50"). */
	public static String getPrice(String amount) {
		return amount == null ? "" : amount.replaceAll("[^0-9.]", "");
	}

	/** Comment on an order's goods and shop; RESULT_OK (all commented) reaches the fragment under request 2. */
	public static void showMineOrderComment(Activity activity, String orderId, android.support.v4.app.Fragment fragment) {
		Intent intent = new Intent(activity, cn.dravadex.app.modules.order.activity.A_MineOrderCommentActivity.class);
		intent.putExtra("orderId", orderId);
		fragment.startActivityForResult(intent, 2);
	}

	/** An order's detail; RESULT_OK (cancelled, deleted, paid) reaches the fragment under request 2. */
	public static void showShoppingOrderDetail(Context context, int orderId, android.support.v4.app.Fragment fragment) {
		Intent intent = new Intent(context, cn.dravadex.app.modules.order.activity.OrderDetailActivity.class);
		intent.putExtra("orderId", orderId);
		fragment.startActivityForResult(intent, 2);
	}

	/** An order's packages and their tracking. */
	public static void showOrderLogisticsActivity(Context context, int orderId) {
		Intent intent = new Intent(context, cn.dravadex.app.modules.order.activity.A_ShoppingOrderLogisticsActivity.class);
		intent.putExtra("orderId", orderId);
		context.startActivity(intent);
	}

	/** Write up the maintenance of an order (the riders' post form). */
	public static void showSendheartActivity(Context context, int orderId) {
		context.startActivity(new Intent(context, cn.dravadex.app.modules.home.activity.A_DarenSendHeartActivity.class));
	}

	/** A service shop on the map. */
	public static void showServiceMapActivity(Context context, int serviceShopId) {
		Intent intent = new Intent(context, cn.dravadex.app.modules.serviceshop.activity.New_ServiceShopMapActivity.class);
		intent.putExtra("serviceId", serviceShopId);
		context.startActivity(intent);
	}

	public static void showShoppingcartActivity(Activity activity) {
		activity.startActivity(new Intent(activity, cn.dravadex.app.modules.shopping.New_ShoppingCartActivity.class));
	}

	/** Self-service maintenance of the current car with an order's projects (projectInfo) picked. */
	public static void JumpSelfMaintainceWithProjectInfo(Activity activity, String projectInfo) {
		showPart(activity, projectInfo);
	}

	/** Makes the order's car (sub-model, year, parameters) the current car, then maintains it with projectInfo. */
	public static void saveCarAndJumpMaintain(Activity activity, org.json.JSONArray autoParams, int autoModelSubId, int year,
			String projectInfo) {
		String json = "{\"autoModelSubId\":" + autoModelSubId + ",\"year\":" + year + ",\"carParams\":"
				+ (autoParams == null ? "[]" : autoParams.toString()) + "}";
		CurrentAutoModel car = new CurrentAutoModel();
		car.setAutoModel(new com.google.gson.Gson().fromJson(json, cn.dravadex.app.modules.common.model.CurrentRequestAutoModel.class));
		AppSession.getInstance().setCurrentAutoModel(activity, car);
		JumpSelfMaintainceWithProjectInfo(activity, projectInfo);
	}

	/**
	 * An order's car differs from the current one: shows the order's car and offers to switch to it
	 * and maintain it with projectInfo.
	 */
	public static cn.dravadex.app.control.EntryLeaveDialog showCarDifferDialog(final Context context, final org.json.JSONArray autoParams,
			final int autoModelSubId, final int year, String cityName, int marketId, String autoImg, String autoFullName, int p, int t,
			String marketName, String upkeepProjectName, String changedCity, final String projectInfo, BitmapManager bitmapManager) {
		final cn.dravadex.app.control.EntryLeaveDialog dialog = new cn.dravadex.app.control.EntryLeaveDialog(context);
		View view = android.view.LayoutInflater.from(context).inflate(cn.dravadex.app.R.layout.dialog_order_car_differ, null);
		bitmapManager.loadBitmap(autoImg, (android.widget.ImageView) view.findViewById(cn.dravadex.app.R.id.ivCar));
		((android.widget.TextView) view.findViewById(cn.dravadex.app.R.id.tvCar)).setText(autoFullName);
		view.findViewById(cn.dravadex.app.R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(cn.dravadex.app.R.id.tvSure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				saveCarAndJumpMaintain((Activity) context, autoParams, autoModelSubId, year, projectInfo);
			}
		});
		dialog.setContent(view).show();
		return dialog;
	}
}
