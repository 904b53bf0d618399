/*
 * Loads the cancel reasons for one order, lets the user pick some, and sends the cancellation.
 * submitCancel is the single entry point and branches on isSubmitting: when it is false it loads
 * the reasons, and when it is true it posts the order id with the selected ids. The confirm click
 * sets the flag and shows the dialog before calling it, and CancelSubmitCallback.onAfter clears
 * the flag and dismisses the dialog. appendReason and removeReason keep selectedReasonIds and its
 * joined string reasonIds in step.
 */
package cn.dravadex.app.ui;

import android.os.Bundle;
import android.text.TextUtils;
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
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.entity.CancelReason;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class A_MineOrderCancleActivity extends BaseActivity {
	private ImageView backButton;
	private TextView sureButton;
	ListView reasonList;
	TextView reasonTipView;
	CancelReasonAdapter reasonAdapter;
	/**
	 * Holds the reasons shown in the list; CancelReasonsCallback replaces its contents and then
	 * tells the adapter to redraw.
	 */
	List reasons = new ArrayList();
	/**
	 * Always equal to selectedReasonIds joined with no separator, rebuilt on every add or remove.
	 */
	String reasonIds = "";
	private final List<String> selectedReasonIds = new ArrayList<String>();
	private ApiClient requestHelper;
	/**
	 * The "0" default is overwritten in onCreate by the "orderId" extra, which is null when the
	 * caller did not pass one.
	 */
	private String orderId = "0";
	A_LoadingView loadingView;
	/**
	 * Chooses the branch in submitCancel: false loads reasons, true sends the cancellation.
	 */
	boolean isSubmitting = false;
	A_LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isFinishing()) {
			setContentView(R.layout.a_activity_mine_order_cancle_list);
			loadingDialog = new A_LoadingDialog(this);
			requestHelper = new ApiClient(this);
			loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
			reasonList = (ListView) findViewById(R.id.lvCancle);
			backButton = (ImageView) findViewById(R.id.ivBack);
			sureButton = (TextView) findViewById(R.id.tvSure);
			reasonTipView = (TextView) findViewById(R.id.tvReasonTip);
			orderId = getIntent().getStringExtra("orderId");
			reasonAdapter = new CancelReasonAdapter(this, reasons);
			reasonList.setAdapter(reasonAdapter);
			backButton.setOnClickListener(UiUtils.backClickListener(this));
			sureButton.setOnClickListener(new CancelSubmitClickListener(this));
			// isSubmitting is still false at this point, so this first call loads the reasons and
			// does not submit.
			submitCancel();
		}
	}

	final void submitCancel() {
		// The flag is checked on every call, so it must be set before calling to submit and
		// cleared afterwards to load again.
		if (isSubmitting) {
			HashMap params = new HashMap();
			params.put("orderId", orderId);
			// Sends the joined id string as it stands; with no reason selected this is an empty
			// string.
			params.put("reasonIds", new StringBuilder(String.valueOf(reasonIds))
					.toString());
			requestHelper.request(
					ApiUrls.ORDER_CANCEL_SUBMIT, params,
					new CancelSubmitCallback(this));
		} else {
			loadReasons();
		}
	}

	/**
	 * Uses the loading view's no-data state, not its error state, and attaches a retry listener
	 * that reloads the reasons.
	 */
	static void showLoadError(A_MineOrderCancleActivity activity, String message) {
		activity.reasonList.setVisibility(View.GONE);
		CancelRetryListener retryListener = new CancelRetryListener(activity);
		activity.loadingView.showNoData(message, retryListener);
	}

	final void loadReasons() {
		HashMap params = new HashMap();
		params.put("orderId", orderId);
		requestHelper.request(
				ApiUrls.ORDER_CANCEL_REASONS, params,
				new CancelReasonsCallback(this));
	}

	public final void appendReason(String reasionId) {
		selectedReasonIds.add(reasionId);
		// With no separator, selecting "3" and then "12" gives "312"; selecting the same id twice
		// gives "33".
		this.reasonIds = TextUtils.join("", selectedReasonIds);
	}

	public final void removeReason(String reasionId) {
		// Removes one selected id as a whole entry, leaving the other selected ids intact.
		selectedReasonIds.remove(reasionId);
		// List.remove drops only the first match, so an id added twice stays selected once.
		this.reasonIds = TextUtils.join("", selectedReasonIds);
	}

	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	/** Sends the chosen reasons. */
	static class CancelSubmitClickListener implements View.OnClickListener {
		private final A_MineOrderCancleActivity activity;

		CancelSubmitClickListener(A_MineOrderCancleActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The flag is set before submitCancel runs, so that call sends the cancellation
			// instead of reloading reasons.
			activity.isSubmitting = true;
			activity.loadingDialog.show();
			activity.submitCancel();
		}
	}

	/** The reasons to choose from, and the tip shown above them. */
	static class CancelReasonsCallback extends ApiClient.ApiClientCallback {
		private final A_MineOrderCancleActivity activity;

		CancelReasonsCallback(A_MineOrderCancleActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			JSONObject body = (JSONObject) data;
			// The "reasons" value is read as a JSON string and parsed by Gson into CancelReason
			// objects.
			List<CancelReason> list = new Gson().fromJson(body.optString("reasons"), new TypeToken<List<CancelReason>>() {
			}.getType());
			// Clearing before adding makes a reload replace the old reasons instead of appending
			// to them.
			activity.reasons.clear();
			activity.reasons.addAll(list);
			activity.reasonAdapter.notifyDataSetChanged();
			// optString gives an empty string when the response has no "tip".
			activity.reasonTipView.setText(body.optString("tip"));
			activity.loadingView.setVisibility(View.GONE);
			activity.reasonList.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			// Falls back to a fixed message when the error has no message or an empty one.
			showLoadError(activity, StringUtils.isEmpty(error.getMessage()) ? "获取数据失败！" : error.getMessage());
		}
	}

	/** A cancelled order closes the screen with RESULT_OK; a refusal is shown and may be sent again. */
	static class CancelSubmitCallback extends ApiClient.ApiClientCallback {
		private final A_MineOrderCancleActivity activity;

		CancelSubmitCallback(A_MineOrderCancleActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			UiUtils.showToast(activity, "订单已取消");
			activity.setResult(RESULT_OK);
			activity.finish();
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			// The screen stays open, so the user can tap confirm again.
			UiUtils.showToast(activity, StringUtils.isEmpty(error.getMessage()) ? "取消订单失败！" : error.getMessage());
		}

		@Override
		public void onAfter() {
			// Clearing the flag puts submitCancel back into loading mode for any later call.
			activity.isSubmitting = false;
			activity.loadingDialog.dismiss();
		}
	}

	static class CancelRetryListener implements View.OnClickListener {
		private final A_MineOrderCancleActivity activity;

		CancelRetryListener(A_MineOrderCancleActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Shows the loading state and makes the list visible again, since showLoadError set it
			// to GONE.
			activity.loadingView.showLoading();
			activity.reasonList.setVisibility(View.VISIBLE);
			activity.loadReasons();
		}
	}
}
