/*
 * Lets the signed-in user type feedback and send it to the advice endpoint. onCreate wires the
 * views and puts an AdviceSubmitClickListener on the confirm button; submitAdvice is the static
 * entry that shows the loading dialog and posts the user id with the trimmed text, and its result
 * goes to an AdviceSubmitCallback. onDestroy dismisses the dialog so it does not outlive the
 * screen.
 */
package cn.dravadex.app.ui;

import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.LoadingDialog;

import java.util.HashMap;

public class A_MineAdviceCallBackActivity extends BaseActivity {
	EditText contentInput;
	ImageView backButton;
	TextView sureButton;
	InputMethodManager inputMethodManager;
	AppApplication app;
	ApiClient requestHelper;
	LoadingDialog loadingDialog;

	/**
	 * Static and package-visible, so it is reached with the activity passed in; it does nothing
	 * once the activity is finishing, which keeps a late tap from showing a dialog on a closing
	 * screen.
	 */
	static void submitAdvice(A_MineAdviceCallBackActivity activity) {
		if (!activity.isFinishing()) {
			// The dialog is shown before the request starts, so it covers the whole time the
			// request is running.
			activity.loadingDialog.show();
			HashMap params = new HashMap();
			params.put("userid", activity.app.getUserId());
			// Leading and trailing spaces are trimmed; text made only of spaces goes out as an
			// empty string.
			params.put("content", activity.contentInput.getText().toString().trim());
			activity.requestHelper.request(ApiUrls.ADVICE_SUBMIT, params,
					new AdviceSubmitCallback(activity));
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_mine_advicecallback);
		requestHelper = new ApiClient(this);
		loadingDialog = new LoadingDialog(this);
		contentInput = (EditText) findViewById(R.id.etAdviceContent);
		backButton = (ImageView) findViewById(R.id.ivBack);
		sureButton = (TextView) findViewById(R.id.tvSure);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		app = (AppApplication) getApplication();
		backButton.setOnClickListener(UiUtils.backClickListener(this));
		sureButton.setOnClickListener(new AdviceSubmitClickListener(this));
	}

	/**
	 * Dismissing here keeps the dialog from staying attached to a window that is going away; the
	 * null check covers the case where onCreate never created it.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}
}
