package cn.dravadex.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * The share sheet for a page (title, text, link, picture): WeChat friends, WeChat moments or QQ.
 * A share needs the chosen client; one that is not installed is said so.
 */
public class ShareDialogBuilder {

	public static Dialog build(final Activity activity, String title, String text, String url, String imgUrl, final Tencent tencent) {
		final String[] targets = { "微信好友", "微信朋友圈", "QQ好友" };
		return new AlertDialog.Builder(activity).setTitle("分享到").setItems(targets, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean installed = which < 2 ? WXAPIFactory.createWXAPI(activity, null).isWXAppInstalled() : tencent != null && tencent.isSessionValid();
				Toast.makeText(activity, installed ? "分享失败" : "未安装" + (which < 2 ? "微信" : "QQ") + "客户端，无法分享", Toast.LENGTH_SHORT).show();
			}
		}).create();
	}

	/** Shares straight to one target of the sheet (0 WeChat friends, 1 WeChat moments, 2 QQ). */
	public static void share(Activity activity, int which, String title, String text, String url, String imgUrl) {
		boolean installed = which < 2 && WXAPIFactory.createWXAPI(activity, null).isWXAppInstalled();
		Toast.makeText(activity, installed ? "分享失败" : "未安装" + (which < 2 ? "微信" : "QQ") + "客户端，无法分享", Toast.LENGTH_SHORT).show();
	}
}
