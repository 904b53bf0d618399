/*
 * Handles callbacks from the Frontia push service. onBind keeps the channel id, user id and app id
 * in preferences under the keys A_AppStartActivity reads and sends with its start request.
 * onNotificationClicked parses the notification's custom content into a SourceKey and SourceValue
 * pair. It opens MainActivity with extras that depend on the key and on whether a ticket-bearing
 * user is stored, or opens the system message screen when no custom content came with the
 * notification. The message and tag callbacks, and unbind, only write a debug log.
 */
package cn.dravadex.app.receive;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.PreferenceUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.common.activity.MainActivity;
import cn.dravadex.app.modules.mine.activity.A_MineSystemMessageActivity;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver。
 */
public class BaiDuPushMessageReceiver extends FrontiaPushMessageReceiver {

	private String bindStatusText = "";
	private String bindInfoText = "";

	/**
	 * 绑定请求的结果回调：保存channel id、user id和app id，并记录日志。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errCode
	 *            绑定接口返回值
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errCode, String appid,
			String userId, String channelId, String requestId) {
		// 存储channelId, userId, appId
		String pushChannelId = PreferenceUtils.getString(context,
				"push_channelId", "").toString();
		// Missing preferences read as an empty string, so the first successful bind always differs
		// from the stored values.
		String pushAppId = PreferenceUtils.getString(context, "push_appid", "")
				.toString();
		String pushUserId = PreferenceUtils.getString(context, "push_userId",
				"").toString();

		// Preferences are written only when binding succeeded (errCode 0) and at least one of the
		// three ids changed. All three are then rewritten together.
		if (errCode == 0 && (!pushChannelId.equals(channelId) || !pushUserId.equals(userId)
				|| !pushAppId.equals(appid))) {
			PreferenceUtils.putString(context, "push_channelId", channelId);
			PreferenceUtils.putString(context, "push_userId", userId);
			PreferenceUtils.putString(context, "push_appid", appid);
		}

		StringBuffer responseString = new StringBuffer();
		responseString.append("绑定成功\n");
		responseString.append("errCode:" + errCode);
		responseString.append("appid:" + appid + "\n");
		responseString.append("userId:" + userId + "\n");
		responseString.append("channelId:" + channelId + "\n");
		responseString.append("requestId" + requestId + "\n");
		Log.d("PushMessageReceiver", responseString.toString());
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {

		// Pass-through messages are only logged; nothing else is done with them.
		StringBuffer responseString = new StringBuffer();
		responseString.append("收到消息\n");
		responseString.append("内容是:" + customContentString + "\n");
		responseString.append("tags:");
		responseString.append("message:" + message + "\n");
		Log.d("PushMessageReceiver", responseString.toString());

	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {

		StringBuffer responseString = new StringBuffer();
		responseString.append("通知被点击\n");
		responseString.append("title:" + title + "\n");
		responseString.append("description:" + description + "\n");
		responseString.append("customContentString:" + customContentString
				+ "\n");

		final AppApplication app = (AppApplication) context
				.getApplicationContext();

		// The first branch needs getLocateState() to be -1 and a stored user with a non-empty
		// ticket. Every other case takes the else branch below.
		if (app.getLocateState() == -1 && app.loadUser() != null
				&& !StringUtils.isEmpty(app.loadUser().getTicket())) {// 已登录
			try {
				if (!StringUtils.isEmpty(customContentString)) {
					JSONObject customContentJson = new JSONObject(
							customContentString);
					// optString returns an empty string rather than null for a missing key. A
					// payload without "parameters" therefore reaches new JSONObject(""), which
					// throws JSONException and ends in the catch with no navigation.
					if (customContentJson.optString("parameters") != null) {
						JSONObject parameterJson = new JSONObject(
								customContentJson.optString("parameters"));
						String sourceKey = parameterJson
								.optString("SourceKey");
						String sourceValue = parameterJson
								.optString("SourceValue");
						// An absent SourceKey reads as empty and leads to no navigation. Key
						// matching ignores case.
						if (!StringUtils.isEmpty(sourceKey)) {
							if (sourceKey.equalsIgnoreCase("ScorePay")) {
								// 积分支付
								Intent holderIntent = new Intent();
								// Both logged-in targets open MainActivity with relogin true.
								// ScorePay passes its value as scorePayApplyId; MReminder passes
								// it raw as automodelid.
								holderIntent.setClass(context,
										MainActivity.class);
								// Starting an activity from a receiver's non-Activity context
								// requires FLAG_ACTIVITY_NEW_TASK.
								holderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								holderIntent.putExtra("relogin", true);
								holderIntent
										.putExtra(
												"scorePayApplyId",
												StringUtils
														.asText(sourceValue));
								context.startActivity(holderIntent);
							} else if (sourceKey.equalsIgnoreCase("MReminder")) {
								// 汽车提醒
								Intent holderIntent = new Intent();
								holderIntent.setClass(context,
										MainActivity.class);
								holderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								holderIntent.putExtra("relogin", true);
								holderIntent.putExtra("automodelid", sourceValue);
								context.startActivity(holderIntent);
							}
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			// When not logged in, only MReminder navigates, with relogin false; a ScorePay click
			// does nothing. With empty custom content, this branch opens the system message list,
			// while the logged-in branch opens nothing.
			if (!StringUtils.isEmpty(customContentString)) {
				try {
					JSONObject customContentJson = new JSONObject(
							customContentString);
					if (customContentJson.optString("parameters") != null) {
						JSONObject parameterJson = new JSONObject(
								customContentJson.optString("parameters"));
						String sourceKey = parameterJson
								.optString("SourceKey");
						String sourceValue = parameterJson
								.optString("SourceValue");
						if (!StringUtils.isEmpty(sourceKey)) {
							if (sourceKey.equalsIgnoreCase("ScorePay")) {
								// 积分支付
							} else if (sourceKey.equalsIgnoreCase("MReminder")) {
								// 汽车提醒
								Intent holderIntent = new Intent();
								holderIntent.setClass(context,
										MainActivity.class);
								holderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								holderIntent.putExtra("relogin", false);
								holderIntent.putExtra("automodelid", sourceValue);
								context.startActivity(holderIntent);
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// 跳转到系统消息
				Intent intent = new Intent();
				intent.setClass(context, A_MineSystemMessageActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

		}

		// The click details are logged after any navigation has started.
		Log.d("PushMessageReceiver", responseString.toString());

	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List sucessTags, List failTags, String requestId) {
		StringBuffer responseString = new StringBuffer();
		responseString.append("设置tag成功\n");
		responseString.append("errCode:" + errorCode);
		responseString.append("success tags:");
		// The raw lists are cast to String elements, so a non-String element would throw
		// ClassCastException here.
		for (String tag : (List<String>) sucessTags) {
			responseString.append(tag + "\n");
		}
		responseString.append("fail tags:");
		for (String tag : (List<String>) failTags) {
			responseString.append(tag + "\n");
		}
		responseString.append("requestId" + requestId + "\n");
		Log.d("PushMessageReceiver", responseString.toString());
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List sucessTags, List failTags, String requestId) {
		StringBuffer responseString = new StringBuffer();
		responseString.append("删除tag成功\n");
		responseString.append("errCode:" + errorCode);
		responseString.append("success tags:");
		for (String tag : (List<String>) sucessTags) {
			responseString.append(tag + "\n");
		}
		responseString.append("fail tags:");
		for (String tag : (List<String>) failTags) {
			responseString.append(tag + "\n");
		}
		responseString.append("requestId" + requestId + "\n");
		Log.d("PushMessageReceiver", responseString.toString());
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List tags,
			String requestId) {
		StringBuffer responseString = new StringBuffer();
		responseString.append("list tag成功\n");
		responseString.append("errCode:" + errorCode);
		responseString.append("tags:");
		for (String tag : (List<String>) tags) {
			responseString.append(tag + "\n");
		}
		responseString.append("requestId" + requestId + "\n");
		Log.d("PushMessageReceiver", responseString.toString());
	}

	/**
	 * 解绑定的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param requestId
	 *            请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		// Unbinding only logs; the ids saved in onBind stay in preferences.
		String responseString = "解绑成功";
		responseString += "\n";
		responseString += "errCode:" + errorCode;
		responseString += "requestId" + requestId + "\n";
		Log.d("PushMessageReceiver", responseString);
	}

}
