/*
 * Lets the user pick the year and month a car first went on the road, then saves it with the
 * current car model. onCreate derives the picker's allowed range from the model's start and end
 * year-months, and its initial value from the stored first time. The date listener records the
 * pick, and the sure listener saves the selected year and month and returns RESULT_OK. The screen
 * closes on resume whenever the current model's status is not 0.
 */
package cn.dravadex.app.ui;

import android.os.Bundle;
import android.view.View;
import android.text.format.Time;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UiUtils;
import cn.dravadex.app.control.LinearLayoutForDatePicker;
import cn.dravadex.app.control.YearMonthPickerDialog;
import cn.dravadex.app.entity.UserCarInfo;

public class A_SelfFirstTimeActivity extends BaseActivity {

	private ImageView backButton;

	private TextView sureButton;

	private LinearLayout firstTimeLayout;

	TextView paramTypeValue;

	/**
	 * Months in these fields count from 0, as in android.text.format.Time. selectedYear stays 0
	 * until the user picks a date.
	 */
	int startYear, endYear, startMonth, endMonth, selectedYear, selectedMonth;

	final Time timezoneTime = new Time("GMT+8");

	/**
	 * Limits are written as yyyymm; a maxDate of 300000 means the model supplied no end limit.
	 */
	private int minDate = 190001;

	private int maxDate = 300000;

	int pickerYear = 2014;

	int pickerMonth = 1;

	AppApplication app;

	// 显示年月选择框，可选范围为起止年月之间
	static void showDatePicker(A_SelfFirstTimeActivity activity) {
		// Skipped once the activity is finishing, so no dialog opens over a closing window.
		if (!activity.isFinishing()) {
			new YearMonthPickerDialog(activity, new FirstTimeDateSetListener(activity), activity.pickerYear,
					activity.pickerMonth, activity.startYear, activity.startMonth, activity.endYear,
					activity.endMonth).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_self_first_time_old);

		app = (AppApplication) this.getApplication();

		backButton = (ImageView) findViewById(R.id.ivBack);
		sureButton = (TextView) findViewById(R.id.tvSure);
		firstTimeLayout = (LinearLayout) findViewById(R.id.llFirstTime);
		paramTypeValue = (TextView) findViewById(R.id.tvParamTypeValue);

		Time now = new Time("GMT+8");
		now.setToNow();

		pickerYear = now.year;
		pickerMonth = now.month;

		UserCarInfo model = app.getCurrentAutoModel();
		if (model != null) {
			// Only six-digit values replace the defaults: 201003 does, but 0 or 20103 does not.
			if ((model.getStartYearMonth() + "").length() == 6) {
				minDate = model.getStartYearMonth();
			}
			if ((model.getEndYearMonth() + "").length() == 6) {
				maxDate = model.getEndYearMonth();
			}
		}

		// With minDate 201003 this gives startYear 2010 and startMonth 2 (March, counted from 0);
		// the default 190001 gives 1900 and 0.
		startYear = minDate / 100;
		startYear = startYear > 1900 ? startYear : 1900;
		endYear = maxDate / 100;
		// Without an end from the model, the range ends at the current year and month; with
		// maxDate 201512 it ends at 2015 and month 11.
		endYear = maxDate < 300000 ? endYear : pickerYear;

		startMonth = minDate % 100;
		startMonth = startMonth > 0 ? startMonth - 1 : 0;
		endMonth = maxDate % 100;
		endMonth = maxDate < 300000 ? endMonth - 1 : pickerMonth;

		if (model != null && model.getCarDetail() != null
				&& !StringUtils.isEmpty(model.getCarDetail().getFirstTime())) {
			// The stored first time is read as a four-digit year, one separator character, then
			// the month. A value shaped like 2014-05 gives pickerYear 2014 and month text 05, so
			// pickerMonth is 4.
			pickerYear = StringUtils.toInt(model.getCarDetail().getFirstTime().substring(0, 4));
			String month = model.getCarDetail().getFirstTime().substring(5);
			if (month.startsWith("0")) {
				pickerMonth = StringUtils.toInt(month.replace("0", "")) - 1;
			} else {
				pickerMonth = StringUtils.toInt(month) - 1;
			}
		} else {
			// With no stored first time, the picker opens at the start of the allowed range.
			pickerYear = startYear;
			pickerMonth = startMonth;
		}

		this.firstTimeLayout.setOnClickListener(new OpenPickerClickListener(this));
		this.backButton.setOnClickListener(UiUtils.backClickListener(this));
		this.sureButton.setOnClickListener(new FirstTimeSureClickListener(this));
	}

	@Override
    protected void onResume() {
        super.onResume();
        if(app.getCurrentAutoModel()!=null && app.getCurrentAutoModel().getStatus()!=0){
        	this.finish();
		}
    }

	/**
	 * Opens the year-month picker when the first-time row is tapped.
	 */
	static class OpenPickerClickListener implements View.OnClickListener {
		private final A_SelfFirstTimeActivity activity;

		OpenPickerClickListener(A_SelfFirstTimeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			showDatePicker(activity);
		}
	}

	/** The picked year and month (1 to 12) are shown and kept (month from 0) for sure. */
	static class FirstTimeDateSetListener implements LinearLayoutForDatePicker.DatePickListener {
		private final A_SelfFirstTimeActivity activity;

		FirstTimeDateSetListener(A_SelfFirstTimeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void DatePick(int year, int month, int day) {
			// The picked year becomes both the value to save and the picker's next initial value.
			activity.selectedYear = activity.pickerYear = year;
			activity.selectedMonth = activity.pickerMonth = month - 1;
			activity.paramTypeValue.setText(year + "年" + month + "月");
		}
	}

	/** The picked first use date is saved with the current car (CurrentAutoModel.savaFirstTime). */
	static class FirstTimeSureClickListener implements View.OnClickListener {
		private final A_SelfFirstTimeActivity activity;

		FirstTimeSureClickListener(A_SelfFirstTimeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Only the date listener sets selectedYear, so a save is rejected until a date is
			// picked, even though the picker starts preset.
			if (activity.selectedYear == 0) {
				UiUtils.showToast(activity, "请选择上路时间");
				return;
			}
			AppSession.getInstance().getCurrentAutoModel(activity).savaFirstTime(activity, activity.selectedYear,
					activity.selectedMonth + 1);
			activity.setResult(RESULT_OK);
			activity.finish();
		}
	}
}
