/*
 * Exposes methods to page JavaScript through the WebView bridge and turns their string or JSON
 * arguments into app actions: social sharing through the Frontia library, payment routing, service
 * orders, merchant-list navigation and settings on the hosting A_AdActivity. Bridge calls arrive
 * off the UI thread, so work that touches the UI is posted to a Handler or sent to the activity's
 * uploadHandler. Several methods cast the context to A_AdActivity, so this object must be created
 * from that activity for them to work.
 */
package cn.dravadex.app.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.ui.A_AdActivity;
import cn.dravadex.app.ui.ServiceOrderActiveActivity;
import cn.dravadex.app.ui.ServiceOrderActiveCheckFirstActivity;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;

import org.json.JSONException;
import org.json.JSONObject;

public class JsInterface {
	/**
	 * Instantiate the interface and set the context
	 * 
	 * @param mContext
	 * @param categoryId 
	 */
	public JsInterface(Context mContext, int serviceId, int categoryId) {
		this.mContext = mContext;
		this.serviceId = serviceId;
		this.categoryId = categoryId;
		app = (AppApplication) ((Activity) this.mContext).getApplication();
	}

	int serviceId;
	int categoryId;
	/**
	 * With this constructor serviceId and categoryId stay 0, and setServiceOrderValue passes those
	 * zeros on.
	 */
	public JsInterface(Context mContext) {
		this.mContext = mContext;
		app = (AppApplication) ((Activity) this.mContext).getApplication();
	}

	/**
	 * 赋值需要分享的信息
	 * 
	 * @param str
	 */
	@JavascriptInterface
	public void setValue(String str) {
		// The text is kept so getValue can return it, then CallBack is posted so sharing runs on
		// the handler's thread rather than the bridge thread.
		shareText = str;
		// 内容解析
		handler.post(new Runnable() {
			public void run() {
				CallBack();
			}
		});
	}

	/**
	 * 需要分享的信息
	 */
	@JavascriptInterface
	public String getValue() {
		return shareText;
	}

	/**
	 * 分享js回调
	 */
	public void CallBack() {
		try {
			Log.v("callBack", getValue());
			// optString returns an empty string for missing keys, so the toast below only shows
			// when the text is not a valid JSON object.
			JSONObject json = new JSONObject(getValue());
			Log.v("shareTitle", json.optString("shareTitle").toString());
			Log.v("shareTex", json.optString("shareTex").toString());
			Log.v("url", json.optString("url").toString());

			frontiaShare(0, json.optString("shareTitle"),
					json.optString("shareTex"), json.optString("url"),
					json.optString("imageUrl"));
		} catch (JSONException e) {
			UiUtils.showToast(mContext, "JSON转化失败");
			e.printStackTrace();
		}
	}

	/**
	 * 百度分享
	 * 
	 * @param shareType
	 *            0所有分享 其他值微信分享
	 * @param shareTitle
	 * @param shareTex
	 * @param shareUrl
	 * @param imageUrl
	 */
	public void frontiaShare(int shareType, String shareTitle,
			String shareTex, String shareUrl, String imageUrl) {
		FrontiaSocialShare mSocialShare = Frontia.getSocialShare();
		FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
		mSocialShare.setContext(mContext);
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.SINAWEIBO
				.toString(), "YOUR_SINA_WEIBO_APP_KEY");
		mImageContent.setTitle(shareTitle);
		mImageContent.setContent(shareTex);
		mImageContent.setLinkUrl(shareUrl);
		// An empty or null image URL falls back to a fixed logo image.
		if (!StringUtils.isEmpty(imageUrl)) {
			mImageContent.setImageUri(Uri.parse(imageUrl));
		} else {
			mImageContent.setImageUri(Uri
					.parse("http://images.example/webresources/images/logo.png"));
		}
		mImageContent.setWXMediaObjectType(5);

		mSocialShare.setClientId(
				FrontiaAuthorization.MediaType.WEIXIN.toString(),
				"YOUR_WEIXIN_APP_ID");

		// Type 0 opens the share panel over the activity's decor view with every configured
		// platform; any other value shares straight to WeChat.
		if (shareType == 0) {
			mSocialShare.setClientId(
					FrontiaAuthorization.MediaType.QZONE.toString(), "YOUR_QQ_APP_ID");
			mSocialShare.setClientId(
					FrontiaAuthorization.MediaType.QQFRIEND.toString(), "YOUR_QQ_APP_ID");
			mSocialShare.setClientName(FrontiaAuthorization.MediaType.QQFRIEND.toString(), "百度");
			mSocialShare.show(((Activity) mContext).getWindow().getDecorView(),
					mImageContent, FrontiaSocialShare.FrontiaTheme.DARK,
					new ShareListener(this));
		} else
			mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.WEIXIN
					.toString(), new ShareListener(this));

	}

	/**
	 * 检测 当前类型的支付状态
	 */
	@JavascriptInterface
	public void setUserPayValue(String payValue) {
		boolean CheckPhone = false;
		boolean CheckPay = false;
		String mobile = "";
		try {
			// Fields are read in order; if one is missing, the ones before it keep their parsed
			// values and the rest keep their defaults. An unparsable string leaves both flags
			// false and routes to the check-first screen with an empty mobile.
			JSONObject json = new JSONObject(payValue);
			CheckPhone = json.getInt("isValidMobile") == 1;
			CheckPay = json.getInt("isChinapnr") == 1;
			mobile = json.getString("mobile");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 检测是否支持充值
		if (CheckPay)
			UiUtils.showToast(mContext, "不支持充值");
		// 是否验证过
		else if (CheckPhone) {
			Intent intent = new Intent(mContext, ServiceOrderActiveActivity.class);
			intent.putExtra("mobile", mobile);
			mContext.startActivity(intent);
		} else {
			Intent intent = new Intent(mContext, ServiceOrderActiveCheckFirstActivity.class);
			intent.putExtra("mobile", mobile);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 设置 是否显示右上角按钮
	 */
	@JavascriptInterface
	public void setIsRightShowValue(int isShow) {
		handler.post(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * 设置返回目标
	 */
	@JavascriptInterface
	public void setBackTypeValue(int type) {
		((A_AdActivity) mContext).backTarget = type;
	}

	/**
	 * 键盘输入界面
	 */
	@JavascriptInterface
	public void setNumKeyValue(String numKey) {
		Log.v("numKey", numKey);
		((A_AdActivity) mContext).inputDialogJson = numKey;

		// what=1 signals the activity's uploadHandler that inputDialogJson was set; the value is
		// stored first so the handler sees it.
		Message msg = new Message();
		msg.what = 1;
		((A_AdActivity) mContext).uploadHandler.sendMessage(msg);
	}

	/**
	 * 设置页面右上角位置
	 */
	@JavascriptInterface
	public void setTopRightValue(String title, String url) {
		((A_AdActivity) mContext).rightButtonText = title;
		((A_AdActivity) mContext).rightButtonAction = url;
		
		// what=0 signals that the right button text and action were set, both assigned just
		// before.
		Message msg = new Message();
		msg.what = 0;
		((A_AdActivity) mContext).uploadHandler.sendMessage(msg);
	}

	/**
	 * 下服务订单
	 */
	@JavascriptInterface
	public void setServiceOrderValue(final String serviceOrderValue) {
		UiUtils.placeServiceOrder(mContext, this.serviceId, serviceOrderValue, this.categoryId);
	}

	
	/**
	 * 跳转到商户列表
	 */
	@JavascriptInterface
	public void setnServiceMerchantListValue(String serviceOrderValue) {
		Log.v("ServiceMerchantList", serviceOrderValue);
		try {
			// For {"cId":"3","cName":"Oil"} this stores "3|Oil" under JumpMerchantListData; a
			// missing key throws before the jump, so no tab change happens.
			app.putAttribute("JumpMerchantListData", new JSONObject(serviceOrderValue).getString("cId") + "|" + new JSONObject(serviceOrderValue).getString("cName"));
			// 保留选取的品类的ID和名称
			UiUtils.jumpToMainTab((Activity) mContext, "tag4");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Created with no looper argument, so it posts to the looper of the thread that constructs
	 * this object.
	 */
	private Handler handler = new Handler();
	private String shareText;
	Context mContext;
	AppApplication app;
}
