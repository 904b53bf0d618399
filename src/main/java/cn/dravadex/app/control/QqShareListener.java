/*
 * Wraps one IUiListener that turns each share outcome (success, failure or cancel) into a short
 * toast. getListener() returns that same instance every time.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Hears the result of a QQ share (through Tencent.onActivityResultData) and tells the user.
 */
public class QqShareListener {
	private final IUiListener listener;

	public QqShareListener(final Context context) {
		listener = new IUiListener() {
			@Override
			public void onComplete(Object response) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(UiError e) {
				// The UiError's details are not shown, so every failure gives the same message.
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
			}
		};
	}

	public IUiListener getListener() {
		return listener;
	}
}
