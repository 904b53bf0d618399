package cn.dravadex.app.modules.common.activity;

import cn.dravadex.app.control.A_InputDialog;

/**
 * The web page's number input: hands the number typed to the page's function named "jsBack".
 */
class InputDialogListener implements A_InputDialog.OnContentListener {
	private final A_AdActivity activity;

	InputDialogListener(A_AdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnContent(String data) {
		activity.webView.loadUrl("javascript:" + activity.jsBackName + "('" + data + "');");
	}
}
