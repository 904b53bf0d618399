package cn.dravadex.app.modules.common.activity;

import android.content.Context;

import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.ThemeDownloader;
import cn.dravadex.app.modules.common.model.ThemeEntity;

/**
 * Drops the saved tab theme when its icons could not be fetched, so the tabs keep their own icons
 * and the next start fetches the theme again.
 */
class ThemeDownloadCallback implements ThemeDownloader.Callback {
	private final Context context;

	ThemeDownloadCallback(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void onFinish(boolean success) {
		if (!success)
			AppSession.getInstance().setThemeEntity(context, new ThemeEntity());
	}
}
