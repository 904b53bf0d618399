package cn.dravadex.app.modules.serviceshop.activity;

import cn.dravadex.app.control.ActionSheetDialog;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;

/**
 * "Navigate with Baidu Maps": hands the driving route from the user's position to the shop to
 * the Baidu Maps app.
 */
final class BaiduMapNavigateListener implements ActionSheetDialog.OnSheetItemClickListener {
	private final New_ServiceShopMapActivity activity;

	BaiduMapNavigateListener(New_ServiceShopMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(int which) {
		RouteParaOption para = new RouteParaOption()
				.startPoint(new LatLng(activity.myLat, activity.myLng))
				.endPoint(new LatLng(activity.shopLat, activity.shopLng));
		try {
			BaiduMapRoutePlan.openBaiduMapDrivingRoute(para, activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
