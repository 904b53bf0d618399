package cn.dravadex.app.modules.common.activity;

import cn.dravadex.app.entity.AdPicEntity;

import java.util.ArrayList;

/**
 * Shows the unexpired start ads on the guide screen, which goes home after 3 s, on skip or on the
 * last page; a click on an ad opens its link.
 */
class StartAdRunnable extends GuidePageRunnable {
	StartAdRunnable(A_AppStartActivity activity, ArrayList<AdPicEntity> ads) {
		super(activity, ads, false);
	}
}
