/*
 * Opens the full-size picture viewer at the tapped picture and hands it the detail's picture URLs.
 */
package cn.dravadex.app.modules.home.activity;

import android.content.Intent;
import android.view.View;

/**
 * A tap on a product picture opens the pictures full size at that one.
 */
final class ProductImageClickListener implements View.OnClickListener {
	private final New_MartProductDetailActivity activity;
	private final int index;

	ProductImageClickListener(New_MartProductDetailActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The target is named by a string; it must match a declared activity or startActivity
		// throws.
		intent.setClassName(activity, "cn.dravadex.app.modules.common.activity.SeeBigPhotosActiviy");
		intent.putStringArrayListExtra("imgUrls", activity.imageUrls);
		// The same list is sent as both the small and the big URLs.
		intent.putStringArrayListExtra("bigImgUrls", activity.imageUrls);
		intent.putExtra("position", index);
		activity.startActivity(intent);
	}
}
