/*
 * Lets a user report an item. On creation it reads the item id and report type from the launching
 * Intent, requests the list of report reasons, and builds one tappable row per reason returned.
 * Tapping a row marks it as the only selected one and stores it in reasonView. The submit control
 * then posts that row's tag value, plus the typed text when the value is "99", and closes with
 * RESULT_OK on success. Both requests report to the same MApiRequestHandler callbacks, which tell
 * them apart by reference against reportTypeRequest and submitRequest, so each field must hold the
 * latest request sent.
 */
package cn.dravadex.app.modules.question.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.common.AppSession;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.A_LoadingDialog;

import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QSCallActivity extends BaseActivity implements MApiRequestHandler {

	private A_LoadingView loadingView;//加载等待样式view
	/**
	 * Declared as TextView but bound to an EditText; its text is sent as Remarks only when the
	 * chosen reason value is "99".
	 */
	TextView otherReason;
	private String sourceId;
	private String reportType;
	private String reason = "";
	private String remarks = "";
	private A_LoadingDialog loadingDialog;
	/**
	 * The option row last tapped, or null until one is; its tag holds the value submitted as
	 * ReportReason.
	 */
	TextView reasonView;
	private LinearLayout contentLayout;
	/**
	 * Every option row built from the reason list; the reason click listener walks it to clear the
	 * selected state on all but the tapped row.
	 */
	List<TextView> optionViews = new ArrayList<TextView>();
	/**
	 * Held so the callbacks can recognise, by reference comparison, which request an event belongs
	 * to.
	 */
	private MApiRequest reportTypeRequest;
	private MApiRequest submitRequest;

	/**
	 * 隐藏键盘
	 *
	 * @param view
	 */
	void hideKeyboard(View view) {
		//隐藏键盘
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard for the view's window, but only when the input method reports
		// itself active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		}
	}

	private void showMessage(String msg, OnClickListener listener) {
		// A null listener defaults to one that re-requests the reason list, so the no-data screen
		// doubles as a retry button.
		if (listener == null) {
			listener = new QSCallLoadingClickListener(this);
		}
		loadingView.showNoData(msg, listener);
	}

	/***
	 * 初始化界面
	 */
	private void initViews() {
		loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
		otherReason = (EditText) findViewById(R.id.etOther);
		contentLayout = (LinearLayout) findViewById(R.id.llContent);
		Intent intent = getIntent();
		// Both extras are passed through unchanged as SourceId and ReportType on submit; a missing
		// extra leaves the field null.
		sourceId = intent.getStringExtra("SourceId");
		reportType = intent.getStringExtra("ReportType");
		loadingDialog = new A_LoadingDialog(this);
	}

	/**
	 * 获取举报类型
	 */
	final void requestReportTypes() {
		String userId = AppSession.getInstance().getLoginInfo().getUserID();
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		// An empty or null user id is sent as "0", as in every request built by this activity.
		parameters.put("UserId", StringUtils.isEmpty(userId) ? "0" : userId);
		reportTypeRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST + "/Common/ReportType_1_0.ashx",
				parameters);
		// The outcome arrives through this activity's onRequestStart, onRequestFinish and
		// onRequestFailed.
		mapiService().exec(reportTypeRequest, this);
	}

	/**
	 * 提交举报
	 */
	private void submitReport() {

		// A reason row must have been tapped first; otherwise a toast prompts for a reason and
		// nothing is sent.
		if (reasonView == null) {
			showToast("请选择举报原因");
			return;
		}

		// The tag is the ReportTypeValue string set when the row was built in onRequestFinish.
		reason = reasonView.getTag().toString();
		// Value "99" also requires non-empty text in the other-reason box; empty text shows the
		// same prompt toast and stops before any request.
		if (reason.equals("99")) {
			if (StringUtils.isEmpty(otherReason.getText().toString())) {
				showToast("请选择举报原因");
				return;
			}
		}

		// Remarks is reset to empty for any other value, so text typed during an earlier "99"
		// attempt is not resent.
		if (reason.equals("99")) {
			remarks = otherReason.getText().toString();
		} else {
			remarks = "";
		}

		String userId = AppSession.getInstance().getLoginInfo().getUserID();
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("UserId", StringUtils.isEmpty(userId) ? "0" : userId);
		parameters.put("SourceId", sourceId);
		parameters.put("ReportType", reportType);
		parameters.put("ReportReason", reason);
		parameters.put("Remarks", remarks);

		submitRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST + "/Common/SummitReport_1_0.ashx",
				parameters);
		mapiService().exec(submitRequest, this);
	}

	@Override
	public void onRequestStart(MApiRequest request) {
		// The full-screen loading state is used only while the loading view is still visible, that
		// is before the options are shown; a submit uses the modal dialog instead.
		if (request == reportTypeRequest) {
			if (loadingView.getVisibility() == View.VISIBLE) {
				loadingView.showLoading();
			}
		} else if (request == submitRequest) {
			loadingDialog.show();
		}
	}

	@Override
	public void onRequestProgress(MApiRequest request, int current, int count) {
	}

	@Override
	public void onRequestFailed(MApiRequest request, MApiResponse response) {
		if (request == reportTypeRequest) {
			// A failed reason load shows the server's message together with the retry listener.
			showMessage(response.message().content(), null);
		} else if (request == submitRequest) {
			loadingDialog.dismiss();
			showToast(response.message().content());
		}
	}

	@Override
	public void onRequestFinish(MApiRequest request, MApiResponse response) {
		// Dismissed for every finished request, including a reason load, before dispatching on
		// which request it was.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (request == reportTypeRequest) {
			JSONObject jo = (JSONObject) response.result();
			// A missing or empty body string returns without changing the screen.
			if (StringUtils.isEmpty(jo.optString("body"))) {
				return;
			}

			JSONObject body = null;
			try {
				// The body arrives as a JSON string and is parsed a second time; malformed text
				// shows a service-error screen with retry.
				body = new JSONObject(jo.optString("body"));
			} catch (JSONException e) {
				e.printStackTrace();
				showMessage("服务异常", null);
				return;
			}
			List<JSONObject> reportTypeList = new ArrayList<JSONObject>();
			JSONArray list = body.optJSONArray("ReportTypeList");
			if (list != null && list.length() > 0) {
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.optJSONObject(i);
					reportTypeList.add(item);
				}
			}
			// 动态加载举报类型
			if (reportTypeList != null && reportTypeList.size() > 0) {
				// A non-empty list swaps the loading view for the option column and rebuilds the
				// column from scratch.
				loadingView.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				contentLayout.removeAllViews();
				for (int i = 0; i < reportTypeList.size(); i++) {
					final JSONObject item = reportTypeList.get(i);
					TextView view = (TextView) LayoutInflater.from(this).inflate(
							R.layout.checkbox_qs_call, null);
					view.setText(item.optString("ReportTypeText"));
					// The tag carries the value that submitReport later reads as the reason.
					view.setTag(item.optString("ReportTypeValue"));
					view.setOnClickListener(new QSCallReasonClickListener(this));
					contentLayout.addView(view);
					// Every row except the last gets a 30 dp bottom margin, converted to pixels
					// for the screen density. The params exist only after addView has placed the
					// row in the LinearLayout, so this step must follow it.
					if (i != reportTypeList.size() - 1) {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
						params.setMargins(0, 0, 0, DensityUtil.dip2px(this, 30));
					}
					optionViews.add(view);
				}
			} else {
				// An empty reason list is treated as a service error and offers a retry.
				showMessage("服务异常", null);
			}
		} else if (request == submitRequest) {
			showToast("举报成功");
			// RESULT_OK tells the calling screen that the report was accepted, before this one
			// closes.
			setResult(RESULT_OK);
			finish();
		}
	}

	public void onClick(View v) {
		// The back icon closes the screen; the right-hand title control submits the report.
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvRight:
			submitReport();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qs_call);
		// initViews must run before the request, because the callbacks use loadingView and
		// loadingDialog, which it creates.
		initViews();
		requestReportTypes();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed here.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Retry listener for the no-data screen; each click re-sends the reason list request.
	 */
	static class QSCallLoadingClickListener implements OnClickListener {
		private final QSCallActivity activity;

		QSCallLoadingClickListener(QSCallActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.requestReportTypes();
		}
	}

	/** One reason is picked at a time; "99" (other) sends the text typed below. */
	static class QSCallReasonClickListener implements OnClickListener {
		private final QSCallActivity activity;

		QSCallReasonClickListener(QSCallActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Selects the tapped row and deselects all others, so only the tapped row shows as
			// chosen.
			for (TextView option : activity.optionViews) {
				option.setSelected(option == v);
			}
			activity.reasonView = (TextView) v;
			// Tapping a reason also dismisses any keyboard the other-reason box may have opened.
			activity.hideKeyboard(v);
		}
	}
}
