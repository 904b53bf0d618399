package cn.dravadex.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.adapter.CancelReasonAdapter;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the cancel reasons for an order, collects the selected reason ids and submits the
 * cancellation.
 */
public class A_MineOrderCancleActivity extends BaseActivity {
	private ImageView backButton;
	private TextView sureButton;
	ListView reasonList;
	TextView reasonTipView;
	CancelReasonAdapter reasonAdapter;
	List reasons = new ArrayList();
	/**
	 * Selected ids are concatenated with no separator, so appending "3" and then "12" gives "312".
	 */
	String reasonIds = "";
	private ApiClient requestHelper;
	private String orderId = "0";
	A_LoadingView loadingView;
	boolean isSubmitting = false;
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isFinishing()) {
			setContentView(R.layout.a_activity_mine_order_cancle_list);
			loadingDialog = new LoadingDialog(this);
			requestHelper = new ApiClient(this);
			loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
			reasonList = (ListView) findViewById(R.id.lvCancle);
			backButton = (ImageView) findViewById(R.id.ivBack);
			sureButton = (TextView) findViewById(R.id.tvSure);
			reasonTipView = (TextView) findViewById(R.id.tvReasonTip);
			// getStringExtra returns null when no "orderId" was passed, which replaces the "0"
			// default.
			orderId = getIntent().getStringExtra("orderId");
			reasonAdapter = new CancelReasonAdapter(this, reasons);
			reasonList.setAdapter(reasonAdapter);
			backButton.setOnClickListener(UiUtils.backClickListener(this));
			sureButton.setOnClickListener(new CancelSubmitClickListener(this));
			submitCancel();
		}
	}

	/**
	 * This single entry point switches on isSubmitting: false loads the reasons, as on first
	 * start, and true posts the cancellation. Set the flag before calling.
	 */
	final void submitCancel() {
		if (isSubmitting) {
			HashMap params = new HashMap();
			params.put("orderId", orderId);
			params.put("reasonIds", new StringBuilder(String.valueOf(reasonIds))
					.toString());
			requestHelper.request(
					ApiUrls.ORDER_CANCEL_SUBMIT, params,
					new CancelSubmitCallback(this));
		} else {
			loadReasons();
		}
	}

	static void showLoadError(A_MineOrderCancleActivity activity, String message) {
		// Hides the reason list and shows the error with a retry listener.
		activity.reasonList.setVisibility(View.GONE);
		CancelRetryListener retryListener = new CancelRetryListener(activity);
		activity.loadingView.showError(message, retryListener);
	}

	final void loadReasons() {
		HashMap params = new HashMap();
		params.put("orderId", orderId);
		requestHelper.request(
				ApiUrls.ORDER_CANCEL_REASONS, params,
				new CancelReasonsCallback(this));
	}

	public final void appendReason(String reasionId) {
		this.reasonIds = new StringBuilder(String.valueOf(this.reasonIds))
				.append(reasionId).toString();
	}

	public final void removeReason(String reasionId) {
		// String.replace removes every occurrence of the id as a substring, so removing "1" from
		// "312" leaves "32".
		this.reasonIds = this.reasonIds.replace(reasionId, "");
	}

	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}
}
