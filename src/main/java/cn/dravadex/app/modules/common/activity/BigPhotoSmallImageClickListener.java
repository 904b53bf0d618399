package cn.dravadex.app.modules.common.activity;

import android.app.Activity;
import android.view.View;

/**
 * A tap on the small picture shown while the large one loads closes the viewer, as a tap on the
 * page does.
 */
final class BigPhotoSmallImageClickListener implements View.OnClickListener {
	BigPhotoSmallImageClickListener(SeeBigPhotosActiviy.BigPhotoPagerAdapter adapter) {
	}

	@Override
	public void onClick(View v) {
		((Activity) v.getContext()).finish();
	}
}
