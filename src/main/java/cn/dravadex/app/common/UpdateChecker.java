package cn.dravadex.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.dravadex.app.BuildConfig;
import cn.dravadex.app.base.AppApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The older home's version check (URLConfig.SERVICE_UPGRADE, as UpdateManager asks it): a server
 * version code above the app's is offered for download; "later" is kept (AppApplication's late
 * update) so it isn't offered again.
 */
public class UpdateChecker {
	private static final UpdateChecker instance = new UpdateChecker();

	public static UpdateChecker getInstance() {
		return instance;
	}

	/** @param showLatest toast "already the latest version" when there is no update */
	public void check(final Context context, final boolean showLatest) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("versionCode", String.valueOf(BuildConfig.VERSION_CODE));
		new ApiClient(context).post(URLConfig.SERVICE_UPGRADE, params, new ApiClient.ApiClientCallback() {
			@Override
			public void onSuccess(Object data) {
				final JSONObject body = data instanceof JSONObject ? (JSONObject) data : null;
				Activity activity = (Activity) context;
				if (body == null || body.optInt("versionCode") <= BuildConfig.VERSION_CODE) {
					if (showLatest)
						UiUtils.showToast(context, "已是最新版本");
					return;
				}
				final AppApplication app = (AppApplication) activity.getApplication();
				app.isUpdate = true;
				if (activity.isFinishing())
					return;
				new AlertDialog.Builder(activity.getParent() != null ? activity.getParent() : activity)
						.setTitle("发现新版本 " + body.optString("versionName")).setMessage(body.optString("updateLog"))
						.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(body.optString("downloadUrl"))));
							}
						}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								app.setLateUpdate(1);
							}
						}).show();
			}
		});
	}
}
