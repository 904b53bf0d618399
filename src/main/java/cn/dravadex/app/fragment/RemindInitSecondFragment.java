/*
 * Lets the user enter the month and mileage of the car's last maintenance, then posts them to set
 * up the maintenance reminder. initViews fills the form from the "lastKM" and "lastDate"
 * arguments, or from the current auto model's mileage. DateClickListener stores the picked year
 * and month in lastYear and lastMonth. SubmitClickListener checks both inputs before calling
 * submitRemindInfo. RemindSubmitListener shows the loading dialog while the request runs and, on
 * success, switches the home activity to a fresh RemindFragment.
 */
package cn.dravadex.app.fragment;

import android.text.Html;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.LinearLayoutForDatePicker;
import cn.dravadex.app.control.YearMonthPickerDialog;
import cn.dravadex.app.entity.AutoModelCodec;
import cn.dravadex.app.ui.A_HomeNewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class RemindInitSecondFragment extends BaseFragment {

	private Button submitButton;
	A_HomeNewActivity homeActivity;
	AppApplication app;
	TextView dateView;
	EditText mileageInput;	
	/**
	 * Zero means no month has been chosen yet, and SubmitClickListener refuses to submit while
	 * lastYear is 0. The month is kept 1-based: the picker is opened at lastMonth - 1.
	 */
	int lastYear = 0;
	int lastMonth = 0;
	private ApiClient apiClient;
	A_LoadingDialog loadingDialog;	

	@Override
	public final int getLayoutId() {
		return R.layout.a_activity_maintaince_remind_initsecond;
	}

	@Override
	public final void initViews(View contentView) {
		apiClient = new ApiClient(activity);
        // The dialog is built on the parent of the hosting activity, not on the activity itself.
        loadingDialog = new A_LoadingDialog(activity.getParent());
        
		// The host must be an A_HomeNewActivity, or this cast throws ClassCastException.
		homeActivity = (A_HomeNewActivity) activity;
		app = (AppApplication) activity.getApplication();		
		dateView = (TextView) contentView.findViewById(R.id.tvDate);
		submitButton = (Button) contentView.findViewById(R.id.btnNext);
		mileageInput = (EditText) contentView.findViewById(R.id.etKM);
		
		// The GMT+8 "now" is the picker's default and its latest selectable year and month.
		Time t = new Time("GMT+8");
		t.setToNow();		
		
		int lastKM = 0;
		String lastDate = "";
		if(getArguments() != null){		
			lastKM = getArguments().getInt("lastKM",0);
			lastDate = getArguments().getString("lastDate");
		}
		// When the arguments give no positive mileage, the current auto model's stored mileage is
		// used instead.
		if(lastKM <= 0) lastKM = app.getCurrentAutoModel().getMileage();		
		if (!StringUtils.isEmpty(lastDate)) {
			try {
				// For a yyyy-MM value, the first four characters give the year and everything
				// after index 5 gives the month, with parseInt falling back to 0. A string shorter
				// than five characters throws here, and the catch leaves the date text unset.
				lastYear = StringUtils.parseInt(lastDate.substring(0, 4), 0);
				lastMonth = StringUtils.parseInt(lastDate.substring(5), 0);
				dateView.setText(lastDate);
			} catch (Exception e) {
				e.printStackTrace();				
			}			
		}
		// A zero mileage leaves the field blank rather than showing "0".
		mileageInput.setText(lastKM > 0 ? lastKM + "" : "");
		dateView.setOnClickListener(new DateClickListener(this,t));
		submitButton.setOnClickListener(new SubmitClickListener(this));
	}
	
	@Override
	public final void initData() {
		homeActivity.initPullRefresh();
		// This submits without any user action only when the fragment has no arguments and a year
		// is already set.
		if(getArguments() == null && lastYear > 0)
			submitRemindInfo();
	}

	final void submitRemindInfo() {

		Map<String, String> data = new HashMap<String, String>();
		// The month is padded to two digits, so 3 becomes "03" and 11 stays "11", giving a year-MM
		// value.
		data.put("lastTime", lastYear + "-"
				+ (lastMonth > 9 ? lastMonth : "0" + lastMonth));
		// The mileage is sent as typed. Only the click path checks that it is positive; the
		// automatic submit from initData does not.
		data.put("lastMileage", mileageInput.getText().toString().trim());
		String automodel = "";
		try {
			// autoModel is empty when there is no current model or model id. It is also empty if
			// encoding throws JSONException, since the default is never replaced.
			automodel = app.getCurrentAutoModel() != null
					&& app.getCurrentAutoModel().getModelId() != null ? AutoModelCodec
					.encode(app.getCurrentAutoModel().getModelId())
					: "";
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		data.put("autoModel", automodel);
		// Constructing the callback shows the loading dialog, so the dialog appears before the
		// request is sent.
		apiClient.post(ApiUrls.REMIND_SUBMIT, data, new RemindSubmitListener(this));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}	

	/** The last maintenance's year and month, up to this month. */
	static class DateClickListener implements View.OnClickListener, LinearLayoutForDatePicker.DatePickListener {
		final RemindInitSecondFragment fragment;
		final Time now;

		DateClickListener(RemindInitSecondFragment fragment, Time now) {
			this.fragment = fragment;
			this.now = now;
		}

		@Override
		public void onClick(View v) {
			// Android Time.month is 0-based, which is why lastMonth - 1 is passed. Selection runs
			// from year 1900, month 0, up to the current year and month.
			new YearMonthPickerDialog(fragment.activity.getParent(), this, fragment.lastYear > 0 ? fragment.lastYear : now.year,
					fragment.lastMonth > 0 ? fragment.lastMonth - 1 : now.month, 1900, 0, now.year, now.month).show();
		}

		@Override
		public void DatePick(int year, int month, int day) {
			fragment.lastYear = year;
			fragment.lastMonth = month;
			// The label uses the same padded year-MM form that submitRemindInfo sends.
			fragment.dateView.setText(year + "-" + StringUtils.padLeftMonth(String.valueOf(month)));
		}
	}

	static class SubmitClickListener implements View.OnClickListener {
		final RemindInitSecondFragment fragment;

		SubmitClickListener(RemindInitSecondFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// The month is checked before the mileage. Non-numeric mileage converts to 0 and is
			// reported as missing.
			if (fragment.lastYear == 0)
				UiUtils.showToast(fragment.activity, "请选择上次保养时间");
			else if (StringUtils.toInt(fragment.mileageInput.getText().toString(), 0) <= 0)
				fragment.mileageInput.setError(Html.fromHtml("<font color='red'>请填写上次保养里程</font>"));
			else
				fragment.submitRemindInfo();
		}
	}

	/** Set up: the reminder. */
	static class RemindSubmitListener extends ApiClient.ApiClientCallback {
		final RemindInitSecondFragment fragment;

		RemindSubmitListener(RemindInitSecondFragment fragment) {
			this.fragment = fragment;
			// The dialog shown here is dismissed in onAfter.
			fragment.loadingDialog.show();
		}

		@Override
		public void onSuccess(Object data) {
			// A new RemindFragment replaces the stored one, so the reminder screen starts from
			// fresh state.
			fragment.homeActivity.remindFragment = new RemindFragment();
			fragment.homeActivity.switchFragment(fragment.homeActivity.remindFragment);
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			UiUtils.showToast(fragment.activity, error.getMessage());
		}

		@Override
		public void onAfter() {
			fragment.loadingDialog.dismiss();
		}
	}
}
