/*
 * Receives Frontia share results for one JsInterface: cancel and failure are only logged, while
 * success also shows a toast through the owner's context.
 */
package cn.dravadex.app.entity;

import android.util.Log;

import cn.dravadex.app.common.UiUtils;

import com.baidu.frontia.api.FrontiaSocialShareListener;

class ShareListener implements FrontiaSocialShareListener {

	@Override
	public void onCancel() {
		Log.d("Test", "cancel ");
	}

	@Override
	public void onFailure(int errCode, String errMsg) {
		Log.d("Test", "share errCode " + errCode);
	}

	@Override
	public void onSuccess() {
		Log.d("Test", "share success");
		UiUtils.showToast(owner.mContext, "分享成功");
	}
	
	ShareListener(JsInterface owner){
		this.owner = owner;
	}
	
	final JsInterface owner;
}
