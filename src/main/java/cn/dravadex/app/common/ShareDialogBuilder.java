/*
 * Builds a list dialog of three share targets. The first two go through share, which wraps the
 * page as a WeChat web-page message and loads the thumbnail on a pool thread before sending. The
 * third fills a QQ share bundle and hands it to the given Tencent instance, with a QqShareListener
 * taking the outcome. The Activity has to stay alive until the background load ends, since the
 * send and any toast run on its UI thread.
 */
package cn.dravadex.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import cn.dravadex.app.control.QqShareListener;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * The share sheet for a page (title, text, link, picture): WeChat friends, WeChat moments or QQ.
 * What the client answers is what the user is told.
 */
public class ShareDialogBuilder {

	public static Dialog build(final Activity activity, final String title, final String text, final String url, final String imgUrl, final Tencent tencent) {
		final String[] targets = { "微信好友", "微信朋友圈", "QQ好友" };
		return new AlertDialog.Builder(activity).setTitle("分享到").setItems(targets, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Indices 0 and 1 are the two WeChat entries, which share turns into a scene; only
				// index 2 takes the QQ path below.
				if (which < 2) {
					share(activity, which, title, text, url, imgUrl);
					return;
				}
				Bundle params = new Bundle();
				params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
				params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
				params.putString(QQShare.SHARE_TO_QQ_SUMMARY, text);
				params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
				params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl);
				tencent.shareToQQ(activity, params, new QqShareListener(activity).getListener());
			}
		}).create();
	}

	/**
	 * Shares straight to one target of the sheet (0 WeChat friends, 1 WeChat moments): the page as a
	 * WeChat web page, with the picture (fetched in the background) as its thumbnail.
	 */
	public static void share(final Activity activity, int which, String title, String text, String url, final String imgUrl) {
		final IWXAPI api = WXAPIFactory.createWXAPI(activity, UIHelper.WX_APP_ID);
		final WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
		message.title = title;
		message.description = text;
		final SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		// Any which other than 0 goes to moments, so a value past 1 would not reach friends.
		req.scene = which == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		ThreadPoolFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Fetched off the UI thread because the picture comes from a URL; a null result
				// sends the message without a thumbnail, still scaled to 150 by 150 when present.
				Bitmap picture = ImageUtils.getBitmap(imgUrl);
				if (picture != null)
					message.setThumbImage(Bitmap.createScaledBitmap(picture, 150, 150, true));
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// sendReq runs only after the thumbnail step finishes; on false,
						// isWXAppInstalled decides between the two toasts.
						if (!api.sendReq(req))
							Toast.makeText(activity, api.isWXAppInstalled() ? "分享失败" : "未安装微信客户端，无法分享", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}
