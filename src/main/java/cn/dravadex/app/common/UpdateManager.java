/*
 * Sends the running build's version code to the upgrade service through the activity's mapi
 * service and reads the reply's body object. The result reaches the caller's listener as noUpdate,
 * hasUpdate(force) or error. The single shared instance keeps the last dialog it showed, so
 * Release() can dismiss it when the asking screen goes away.
 */
package cn.dravadex.app.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.dravadex.app.BuildConfig;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;

import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import org.json.JSONObject;

/**
 * Version check (/versionupdate/getversion_1_0.ashx): a server version code above the app's is an
 * update; it sets app.isUpdate and, when asked, offers the download (a forced one gives no "later").
 */
public class UpdateManager {
	public interface OnUpdateAppListenner {
		void noUpdate();

		/**
		 * force comes from the reply's forceUpdate flag, which optBoolean reads as false when the
		 * flag is absent.
		 */
		void hasUpdate(boolean force);

		void error();
	}

	private static final UpdateManager instance = new UpdateManager();
	private AlertDialog dialog;

	public static UpdateManager getUpdateManager() {
		return instance;
	}

	/**
	 * @param showLatest toast "already the latest version" when there is no update
	 * @param showDialog offer a found update in a dialog
	 */
	public void checkAppUpdate(final BaseActivity activity, final boolean showLatest, final boolean showDialog,
			final OnUpdateAppListenner listener) {
		MApiRequest request = MApiHelper.mapiPostArgs(activity, URLConfig.SERVICE_UPGRADE,
				"versionCode", String.valueOf(BuildConfig.VERSION_CODE));
		activity.mapiService().exec(request, new MApiRequestHandler() {
			@Override
			public void onRequestStart(MApiRequest request) {
			}

			@Override
			public void onRequestProgress(MApiRequest request, int current, int total) {
			}

			@Override
			public void onRequestFinish(MApiRequest request, MApiResponse response) {
				// The update data sits under "body". A missing body counts as no update rather
				// than failing, and optInt gives 0 for a missing versionCode, so such a reply also
				// lands in the no-update branch.
				final JSONObject body = ((JSONObject) response.result()).optJSONObject("body");
				// Equal codes count as up to date because only a strictly higher server code is an
				// update; for example, server 12 against app 12 goes to noUpdate.
				if (body == null || body.optInt("versionCode") <= BuildConfig.VERSION_CODE) {
					if (showLatest)
						activity.showToast("已是最新版本");
					listener.noUpdate();
					return;
				}
				// isUpdate is set apart from the dialog, so a check with showDialog false still
				// marks the update.
				activity.app.isUpdate = true;
				boolean force = body.optBoolean("forceUpdate");
				// A finishing activity can no longer host a window, so the dialog is skipped then,
				// but the listener still hears hasUpdate.
				if (showDialog && !activity.isFinishing()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity)
							.setTitle("发现新版本 " + body.optString("versionName"))
							.setMessage(body.optString("updateLog"))
							.setCancelable(!force)
							.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface d, int which) {
									activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(body.optString("downloadUrl"))));
								}
							});
					// A forced update gets no cancel (setCancelable(!force)) and no later button,
					// so the download is the only way out of the dialog.
					if (!force) {
						builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								// Choosing later records it with setLateUpdate(1) on the
								// application, and the dialog closes by itself as AlertDialog
								// buttons do.
								activity.app.setLateUpdate(1);
							}
						});
					}
					// show() returns the dialog, which is kept so Release() can dismiss it.
					dialog = builder.show();
				}
				// hasUpdate is reported after the dialog is shown, or at once when no dialog is
				// wanted.
				listener.hasUpdate(force);
			}

			@Override
			public void onRequestFailed(MApiRequest request, MApiResponse response) {
				// A failed request reports error only, and no toast is shown even when showLatest
				// is set.
				listener.error();
			}
		});
	}

	/**
	 * Dismisses the kept dialog if there is one and forgets it, so a second call does nothing.
	 */
	public void Release() {
		if (dialog != null)
			dialog.dismiss();
		dialog = null;
	}
}
