/*
 * Collects a user's star ratings and written comment for either a service order or a service, and
 * posts them to the server. onCreate reads the ids and the isServiceOrder flag from the launching
 * Intent. When the flag is set, it hides the promotion and charge-standard rows. The complete
 * button shows the loading dialog and calls submitComment, which uses the same flag to choose the
 * endpoint and the parameter set. Both callback types behave the same. On success they show a
 * toast, return RESULT_OK with isChange and finish. On failure they show the error and keep the
 * screen. In either case onAfter closes the dialog.
 */
package cn.dravadex.app.ui;

import android.app.Activity;
import cn.dravadex.app.common.StringUtils;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.A_LoadingDialog;

import java.util.HashMap;

public class A_MineServiceOrderCommentActivity extends BaseActivity {

	private ImageView backButton;
	private TextView completeButton;
	private LinearLayout promotionLayout;
	private LinearLayout chargeLayout;

	/**
	 * The rating bars keep float values. submitComment casts each one to int before sending it.
	 */
	RatingBar serviceStar;
	RatingBar promoteStar;
	RatingBar chargeStar;
	RatingBar environmentStar;
	RatingBar technologyStar;
	A_LoadingDialog loadingDialog;
	private View line1;
	private View line2;

	boolean isServiceOrder;
	int serviceOrderId;
	int serviceId;
	int scorePayApplyId;
	EditText commentInput;

	ApiClient apiClient;

	/**
	 * Both branches send the same three ids plus the service, environment and technology stars.
	 * The branch for a service (flag false) also sends promoteStar and chargeStar, and posts to
	 * SERVICE_COMMENT instead of SERVICE_ORDER_COMMENT. The ratings are read at call time from the
	 * views, so they must already be set up by onCreate.
	 */
	static void submitComment(A_MineServiceOrderCommentActivity activity) {
		// 服务订单不提交推广和收费标准评分
		if (activity.isServiceOrder) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("serviceId", String.valueOf(activity.serviceId));
			params.put("serviceorderId", String.valueOf(activity.serviceOrderId));
			params.put("scorePayApplyId", String.valueOf(activity.scorePayApplyId));
			// The int cast drops any half star, so a rating of 4.5 is sent as "4". A bar left
			// untouched sends its current value.
			params.put("serviceStar", String.valueOf((int) activity.serviceStar.getRating()));
			params.put("environmentStar", String.valueOf((int) activity.environmentStar.getRating()));
			params.put("technologyStar", String.valueOf((int) activity.technologyStar.getRating()));
			// The comment is trimmed before it is sent. Nothing here stops an empty comment, which
			// goes out as "".
			params.put("content", activity.commentInput.getText().toString().trim());
			activity.apiClient.request(ApiUrls.SERVICE_ORDER_COMMENT, params,
					new ServiceOrderCommentCallback(activity));
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("serviceId", String.valueOf(activity.serviceId));
			params.put("serviceorderId", String.valueOf(activity.serviceOrderId));
			params.put("scorePayApplyId", String.valueOf(activity.scorePayApplyId));
			params.put("serviceStar", String.valueOf((int) activity.serviceStar.getRating()));
			params.put("environmentStar", String.valueOf((int) activity.environmentStar.getRating()));
			params.put("technologyStar", String.valueOf((int) activity.technologyStar.getRating()));
			params.put("promoteStar", String.valueOf((int) activity.promoteStar.getRating()));
			params.put("chargeStar", String.valueOf((int) activity.chargeStar.getRating()));
			params.put("content", activity.commentInput.getText().toString().trim());
			activity.apiClient.request(ApiUrls.SERVICE_COMMENT, params,
					new ServiceCommentCallback(activity));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_mine_serviceorder_comment);
		apiClient = new ApiClient(this);
		loadingDialog = new A_LoadingDialog(this);
		backButton = (ImageView) findViewById(R.id.ivBack);
		completeButton = (TextView) findViewById(R.id.tvComplete);

		promotionLayout = (LinearLayout) findViewById(R.id.llPromotion);
		chargeLayout = (LinearLayout) findViewById(R.id.llChargeStandard);

		serviceStar = (RatingBar) findViewById(R.id.rbStarService);
		promoteStar = (RatingBar) findViewById(R.id.rbStarPromotion);
		chargeStar = (RatingBar) findViewById(R.id.rbStarStandar);
		environmentStar = (RatingBar) findViewById(R.id.rbStarEnviroment);
		technologyStar = (RatingBar) findViewById(R.id.rbStarTech);
		commentInput = (EditText) findViewById(R.id.etComment);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);

		Intent intent = getIntent();
		// A missing flag reads as false, which gives the full five-rating form and the service
		// endpoint. Missing ids read as 0 and are sent as "0".
		isServiceOrder = intent.getBooleanExtra("isServiceOrder", false);
		serviceId = intent.getIntExtra("serviceId", 0);
		serviceOrderId = intent.getIntExtra("serviceOrderId", 0);
		scorePayApplyId = intent.getIntExtra("scorePayApplyId", 0);
		// Hiding these rows matches submitComment's order branch, which leaves out promoteStar and
		// chargeStar. The hidden bars still exist but are never read.
		if (isServiceOrder) {
			this.promotionLayout.setVisibility(View.GONE);
			this.chargeLayout.setVisibility(View.GONE);
			this.line1.setVisibility(View.GONE);
			this.line2.setVisibility(View.GONE);
		}
		backButton.setOnClickListener(UiUtils.backListener(this));
		completeButton.setOnClickListener(new CompleteClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the dialog if the activity goes away while a request is still showing it.
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	static class CompleteClickListener implements View.OnClickListener {
		private final A_MineServiceOrderCommentActivity activity;

		CompleteClickListener(A_MineServiceOrderCommentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The dialog is shown before the request starts. The callback's onAfter is what closes
			// it again.
			activity.loadingDialog.show();
			submitComment(activity);
		}
	}

	/** Kept: back to the order, which reloads (isChange). Refused: the server's message, and the screen stays. */
	static class ServiceOrderCommentCallback extends ApiClient.ApiClientCallback {
		final A_MineServiceOrderCommentActivity activity;

		ServiceOrderCommentCallback(A_MineServiceOrderCommentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			UiUtils.showToast(activity, "评价成功");
			// The isChange extra is what A_MineServiceOrderDetailActivity.onActivityResult checks
			// before it reloads the order.
			activity.setResult(Activity.RESULT_OK, new Intent().putExtra("isChange", true));
			activity.finish();
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			// If the error carries no message, the fixed failure text is shown instead.
			UiUtils.showToast(activity, StringUtils.defaultIfEmpty(error.getMessage(), "评价失败"));
		}

		@Override
		public void onAfter() {
			activity.loadingDialog.dismiss();
		}
	}

	/**
	 * Adds nothing to its parent, so the service endpoint gets exactly the same success, failure
	 * and dismiss handling.
	 */
	static class ServiceCommentCallback extends ServiceOrderCommentCallback {
		ServiceCommentCallback(A_MineServiceOrderCommentActivity activity) {
			super(activity);
		}
	}
}
