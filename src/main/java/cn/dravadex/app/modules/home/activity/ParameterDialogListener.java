package cn.dravadex.app.modules.home.activity;

import cn.dravadex.app.common.AnimationUtil;
import cn.dravadex.app.control.ItemParameterDialog;

/**
 * When the parameter sheet closes, the page that shrank behind it grows back.
 */
final class ParameterDialogListener implements ItemParameterDialog.DismissListener {
	private final New_MartProductDetailActivity activity;

	ParameterDialogListener(New_MartProductDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void DismissDialog() {
		AnimationUtil.ZoomInZoomOutAnimation(activity.rlContent, activity.mContext, true, false);
	}
}
