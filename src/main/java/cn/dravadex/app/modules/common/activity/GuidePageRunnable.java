package cn.dravadex.app.modules.common.activity;

import android.content.Intent;

import cn.dravadex.app.R;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.entity.AdPicEntity;

import java.util.ArrayList;

/**
 * Opens the guide screen with the pages and closes the start screen. Pages without an image get
 * the built-in guide pictures. The first-run guide waits for the user; start ads skip on their own.
 */
class GuidePageRunnable implements Runnable {
	private static final int[] GUIDE_IMAGES = {R.drawable.guidance2, R.drawable.guidance3, R.drawable.guidance4};
	private final A_AppStartActivity activity;
	private final ArrayList<AdPicEntity> pages;
	private final boolean waitForUser;

	GuidePageRunnable(A_AppStartActivity activity, ArrayList<AdPicEntity> pages) {
		this(activity, pages, true);
	}

	GuidePageRunnable(A_AppStartActivity activity, ArrayList<AdPicEntity> pages, boolean waitForUser) {
		this.activity = activity;
		this.pages = pages;
		this.waitForUser = waitForUser;
	}

	@Override
	public void run() {
		for (int i = 0; i < pages.size() && i < GUIDE_IMAGES.length; i++) {
			if (StringUtils.isEmpty(pages.get(i).getImage()))
				pages.get(i).setImage(String.valueOf(GUIDE_IMAGES[i]));
		}
		Intent intent = new Intent(activity, A_AppGuideActivity.class);
		intent.putExtra("guidelist", pages);
		intent.putExtra("", waitForUser);
		activity.startActivity(intent);
		activity.finish();
	}
}
