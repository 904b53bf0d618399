package cn.dravadex.app.modules.serviceshop.activity;

import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.service.locationservice.BaiduLocationService;
import cn.dravadex.app.service.locationservice.LocationListener;
import cn.dravadex.app.service.locationservice.LocationService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Waits (10 s at most) for the location that the refresh button asked for, then, on the main
 * thread, shows the located address, lets the button be tapped again and resets the filters to the
 * new location.
 */
final class LocationTask implements Runnable, LocationListener {
	private final New_ServiceShopActivity activity;
	private final CountDownLatch located = new CountDownLatch(1);

	LocationTask(New_ServiceShopActivity activity) {
		this.activity = activity;
		BaiduLocationService.getInstance().addListener(this);
	}

	@Override
	public void onLocationChanged(LocationService service) {
		located.countDown();
	}

	@Override
	public void run() {
		try {
			located.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				BaiduLocationService.getInstance().removeListener(LocationTask.this);
				boolean fixed = BaiduLocationService.getInstance().status() == LocationService.STATUS_IDLE;
				activity.locAddressView.setText(fixed ? AppSession.getInstance().address : "定位失败");
				activity.refreshLocView.clearAnimation();
				activity.refreshLocView.setClickable(true);
				activity.resetFilterState();
			}
		});
	}
}
