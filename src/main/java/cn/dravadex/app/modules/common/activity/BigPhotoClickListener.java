package cn.dravadex.app.modules.common.activity;

import android.app.Activity;
import android.view.View;

/**
 * A tap on a picture closes the viewer.
 */
final class BigPhotoClickListener implements View.OnClickListener {
	BigPhotoClickListener(SeeBigPhotosActiviy.BigPhotoPagerAdapter adapter) {
	}

	@Override
	public void onClick(View v) {
		((Activity) v.getContext()).finish();
	}
}
