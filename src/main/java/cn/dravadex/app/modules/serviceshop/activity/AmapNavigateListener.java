/*
 * Action-sheet item that builds an androidamap route URI from the map activity's current position
 * to the shop's coordinates and name, then starts it in the Amap app's package. The activity's
 * fields are read at click time, so they must be set before the sheet is tapped.
 */
package cn.dravadex.app.modules.serviceshop.activity;

import android.content.Intent;
import android.net.Uri;

import cn.dravadex.app.control.ActionSheetDialog;

/**
 * "Navigate with Amap": opens the Amap app's route from the user's position to the shop.
 */
final class AmapNavigateListener implements ActionSheetDialog.OnSheetItemClickListener {
	private final New_ServiceShopMapActivity activity;

	AmapNavigateListener(New_ServiceShopMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication=softname&slat="
				+ activity.myLat + "&slon=" + activity.myLng + "&sname=我的位置&dlat=" + activity.shopLat
				+ "&dlon=" + activity.shopLng + "&dname=" + activity.shopName + "&dev=0&m=0&t=2"));
		// Fixing the package keeps the intent from going to any other app that handles the scheme.
		intent.setPackage("com.autonavi.minimap");
		activity.startActivity(intent);
	}
}
