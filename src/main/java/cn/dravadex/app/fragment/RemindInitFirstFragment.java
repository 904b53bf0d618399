/*
 * Runs the first step of the reminder set-up: the first-use year and month, and the current
 * mileage. initData works out the bounds of the year-month picker, preselects a month and fills
 * the form from the current car. It then posts REMIND_INIT through saveFirstTime(0, 0), whose
 * callback fills any field still empty. Next checks the form and posts REMIND_FIRST_TIME with a
 * 1-based month. On success RemindInitSecondFragment gets the server's lastKM and lastDate.
 * selectedMonth is kept 0-based throughout.
 */
package cn.dravadex.app.fragment;

import android.os.Bundle;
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
import cn.dravadex.app.entity.UserCarInfo;
import cn.dravadex.app.ui.A_HomeNewActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindInitFirstFragment extends BaseFragment {
	int type;

	EditText kmEdit;
	TextView firstTimeText;
	AppApplication app;
	A_HomeNewActivity homeActivity;
	private Button nextButton;
	
	private ApiClient requestHelper;
	A_LoadingDialog dialog;
	
	int firstYear;
	int lastYear;
	int firstMonth;
	int lastMonth;
	/**
	 * Both are yyyyMM numbers. 190001 is the default lower bound, and 300000 or more means no
	 * fixed upper bound, so the picker then ends at the current month.
	 */
	private int firstTimeValue=190001;
	private int lastTimeValue=300000;

	int selectedYear=0;
	int selectedMonth=0;

	/**
	 * Sent as isSaveMileage. NextClickListener sets it to "1" when the typed mileage differs from
	 * the car's.
	 */
	String saveMileageFlag="0";
	int retryCount=0;

	static void showFirstTimePicker(RemindInitFirstFragment fragment) {
		// Showing a dialog over a finishing activity fails, so the tap is ignored then.
		if (!fragment.activity.isFinishing()) {
			new YearMonthPickerDialog(fragment.activity.getParent(), new FirstTimePickListener(fragment),
					fragment.selectedYear, fragment.selectedMonth,
					fragment.firstYear, fragment.firstMonth, fragment.lastYear, fragment.lastMonth).show();
		}
	}
	
	@Override
	public final int getLayoutId() {
		return R.layout.a_activity_maintaince_remind_initfirst;
	}

	@Override
	public final void initViews(View view) {
		requestHelper = new ApiClient(activity);
		dialog=new A_LoadingDialog(activity.getParent());

		if(getArguments()!=null){
			type=getArguments().getInt("type",1);
		}

		homeActivity=(A_HomeNewActivity)activity;
		app=(AppApplication) activity.getApplication();

		nextButton=(Button) view.findViewById(R.id.btnNext);
		firstTimeText=(TextView) view.findViewById(R.id.tvFirstTime);
		kmEdit=(EditText) view.findViewById(R.id.etKM);

		nextButton.setOnClickListener(new NextClickListener(this));
		firstTimeText.setOnClickListener(new FirstTimeClickListener(this));
	}

	@Override
	public final void initData() {
		final Time now = new Time("GMT+8");
		now.setToNow();
		selectedYear = now.year;
		selectedMonth = now.month;

		UserCarInfo curAutoModel = app.getCurrentAutoModel();
		if (curAutoModel != null) {
			// only six-digit yyyyMM values replace the defaults
			if ((curAutoModel.getFirstTime() + "").length() == 6) {
				firstTimeValue = curAutoModel.getFirstTime();
			}
			if ((curAutoModel.getLastTime() + "").length() == 6) {
				lastTimeValue = curAutoModel.getLastTime();
			}
		}

		// Bounds come from yyyyMM. 190001 gives year 1900 and month index 0; a year of 1900 or
		// less becomes 1900, and a month of 00 becomes index 0.
		firstYear = firstTimeValue / 100;
		firstYear = firstYear > 1900 ? firstYear : 1900;
		lastYear = lastTimeValue / 100;
		// At 300000 or more, the upper bound is the current year and month. These are read from
		// selectedYear and selectedMonth, which still hold today's values here and are overwritten
		// below.
		lastYear = lastTimeValue < 300000 ? lastYear : selectedYear;
		firstMonth = firstTimeValue % 100;
		firstMonth = firstMonth > 0 ? (firstMonth - 1) : 0;
		lastMonth = lastTimeValue % 100;
		lastMonth = lastTimeValue < 300000 ? (lastMonth - 1) : selectedMonth;

		if (curAutoModel != null
				&& curAutoModel.getCarModel() != null
				&& !StringUtils.isBlank(curAutoModel
						.getCarModel().getModelDate())) {
			// The year is read from the first four characters and the month from index 5, so a
			// separator is assumed at index 4. "03" loses its zeros and gives index 2; "10" gives
			// index 9.
			selectedYear = StringUtils.toInt(curAutoModel
					.getCarModel().getModelDate().substring(0, 4));
			String month = curAutoModel.getCarModel()
					.getModelDate().substring(5);
			if (month.startsWith("0")) {
				selectedMonth = StringUtils.toInt(
						month.replace("0", "")) - 1;
			} else {
				selectedMonth = StringUtils.toInt(month) - 1;
			}
		} else {
			// Without a model date, the picker starts at the lower bound.
			selectedYear = firstYear;
			selectedMonth = firstMonth;
		}

		UserCarInfo userCar = app.getCurrentAutoModel();
		if (userCar != null && userCar.getCarModel() != null
				&& !StringUtils.isBlank(userCar.getCarModel()
						.getModelDate())) {
			firstTimeText.setText(userCar.getCarModel()
					.getModelDate());
		} else {
			// This placeholder is the marker that NextClickListener and AutoModelSaveCallback test
			// for when no month has been chosen.
			firstTimeText.setText("请选择");
		}
		if (userCar != null && userCar.getMileage() > 0) {
			kmEdit.setText(userCar.getMileage() + "");
		} else {
			kmEdit.setText("");
		}

		homeActivity.initPullRefresh();

		// Year and month 0 take the REMIND_INIT branch, which sends only the car model.
		saveFirstTime(0,0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the loading dialog from outliving the fragment.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	final void saveFirstTime(int year, int month) {
		// Both parts must be positive to save. NextClickListener passes selectedMonth + 1, so the
		// first month arrives as 1, not 0.
		if (year > 0 && month > 0) {
			{
				HashMap params=new HashMap();
				// firstTime is the year, a dash and the unpadded month; month 3 gives "-3" after
				// the year.
				params.put("firstTime",year+"-"+month);
				// curMileage already holds a changed mileage, because NextClickListener stores it
				// on the car before calling.
				params.put("curMileage",app.getCurrentAutoModel().getMileage()+"");
				params.put("isSaveMileage",saveMileageFlag);

				String carModel="";
				try {
					carModel=app.getCurrentAutoModel()!=null&&app.getCurrentAutoModel().getCarModel()!=null?
							AutoModelCodec.encode(app.getCurrentAutoModel().getCarModel()):"";
				} catch (JSONException e) {
					e.printStackTrace();
				}
				params.put("autoModel",carModel);

				requestHelper.post(ApiUrls.REMIND_FIRST_TIME,params,new FirstTimeSaveCallback(this));
			}
		} else {
			{
				HashMap params=new HashMap();
				String carModel="";
				try {
					carModel=app.getCurrentAutoModel()!=null&&app.getCurrentAutoModel().getCarModel()!=null?
							AutoModelCodec.encode(app.getCurrentAutoModel().getCarModel()):"";
				} catch (JSONException e) {
					e.printStackTrace();
				}
				params.put("autoModel",carModel);

				requestHelper.post(ApiUrls.REMIND_INIT,params,new AutoModelSaveCallback(this));
			}
		}
	}

	static class FirstTimeClickListener implements View.OnClickListener {
		final RemindInitFirstFragment fragment;

		FirstTimeClickListener(RemindInitFirstFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			showFirstTimePicker(fragment);
		}
	}

	static class FirstTimePickListener implements LinearLayoutForDatePicker.DatePickListener {
		final RemindInitFirstFragment fragment;

		FirstTimePickListener(RemindInitFirstFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void DatePick(int year, int month, int day) {
			fragment.selectedYear = year;
			// The month arrives 1-based and is stored 0-based, so 3 becomes index 2. The text
			// shows it padded.
			fragment.selectedMonth = month - 1;
			fragment.firstTimeText.setText(year + "-" + StringUtils.padLeftMonth(String.valueOf(month)));
		}
	}

	/** Next: the first use and the mileage now (saved when changed). */
	static class NextClickListener implements View.OnClickListener {
		final RemindInitFirstFragment fragment;

		NextClickListener(RemindInitFirstFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			int km = StringUtils.toInt(fragment.kmEdit.getText().toString(), 0);
			if (fragment.firstTimeText.getText().toString().equals("请选择")) {
				UiUtils.showToast(fragment.activity, "请选择新车上路时间");
			} else if (km <= 0) {
				fragment.kmEdit.setError(Html.fromHtml("<font color='red'>请填写当前里程</font>"));
			} else {
				UserCarInfo car = fragment.app.getCurrentAutoModel();
				// Only a changed mileage sets the flag. The car takes the new value before
				// saveFirstTime reads it.
				if (car.getMileage() != km) {
					fragment.saveMileageFlag = "1";
					car.setMileage(km);
				}
				fragment.saveFirstTime(fragment.selectedYear, fragment.selectedMonth + 1);
			}
		}
	}

	/** What the server knows of the car: its first use and mileage fill an empty form. */
	static class AutoModelSaveCallback extends ApiClient.ApiClientCallback {
		final RemindInitFirstFragment fragment;

		AutoModelSaveCallback(RemindInitFirstFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(Object data) {
			JSONObject body = (JSONObject) data;
			String firstTime = body.optString("firstTime");
			// Server values fill only untouched fields. The month is taken only while the
			// placeholder shows and the text is longer than 5 characters, with a month part
			// defaulting to 1, i.e. index 0. The mileage goes only into an empty field, and only
			// when positive.
			if (fragment.firstTimeText.getText().toString().equals("请选择") && firstTime.length() > 5) {
				fragment.selectedYear = StringUtils.toInt(firstTime.substring(0, 4), fragment.selectedYear);
				fragment.selectedMonth = StringUtils.toInt(firstTime.substring(5), 1) - 1;
				fragment.firstTimeText.setText(firstTime);
			}
			if (fragment.kmEdit.getText().length() == 0 && body.optInt("mileage") > 0)
				fragment.kmEdit.setText(String.valueOf(body.optInt("mileage")));
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			UiUtils.showToast(fragment.activity, error.getMessage());
		}
	}

	/** Saved: the second step, with the last maintenance the server knows of. */
	static class FirstTimeSaveCallback extends ApiClient.ApiClientCallback {
		final RemindInitFirstFragment fragment;

		FirstTimeSaveCallback(RemindInitFirstFragment fragment) {
			this.fragment = fragment;
			// The dialog shows as the save starts and closes in onAfter; onDestroy also closes it
			// if the fragment goes first.
			fragment.dialog.show();
		}

		@Override
		public void onSuccess(Object data) {
			JSONObject body = (JSONObject) data;
			RemindInitSecondFragment second = new RemindInitSecondFragment();
			Bundle args = new Bundle();
			// optInt and optString give 0 and an empty string when the server leaves these out.
			args.putInt("lastKM", body.optInt("lastKM"));
			args.putString("lastDate", body.optString("lastDate"));
			second.setArguments(args);
			fragment.homeActivity.switchFragment(second);
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {
			UiUtils.showToast(fragment.activity, error.getMessage());
		}

		@Override
		public void onAfter() {
			fragment.dialog.dismiss();
		}
	}
}
