package cn.dravadex.app.control;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import cn.dravadex.app.R;

import java.util.Calendar;

/**
 * A year and month picker at the bottom of the screen; the pick goes to the listener.
 */
public class CustomDatePickerDialog extends Dialog {
	final LinearLayoutForDatePicker picker;

	public CustomDatePickerDialog(Context context, LinearLayoutForDatePicker.DatePickListener listener) {
		super(context, R.style.Dialog);
		picker = new LinearLayoutForDatePicker(context);
		picker.setDatePickListener(listener);
		setContentView(picker);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	public CustomDatePickerDialog setTitle(String title) {
		picker.setTitle(title);
		return this;
	}

	public CustomDatePickerDialog setCurrentCalendar(Calendar calendar) {
		picker.setCurrentCalendar(calendar);
		return this;
	}

	/** Months start at 0, as in Calendar. */
	public CustomDatePickerDialog setYearMonthDayRange(int startYear, int endYear, int startMonth, int endMonth) {
		picker.setDateRange(startYear, endYear, startMonth, endMonth);
		return this;
	}

	public void showDialog() {
		show();
	}
}
