package cn.dravadex.app.control;

import android.content.Context;

import java.util.Calendar;

/**
 * A year and month picker showing the given year and month within a range (months start at 0, as
 * in Calendar); the pick (month 1 to 12) goes to the listener and closes the picker.
 */
public class YearMonthPickerDialog extends CustomDatePickerDialog {

	public YearMonthPickerDialog(Context context, LinearLayoutForDatePicker.DatePickListener listener, int year,
			int month, int startYear, int startMonth, int endYear, int endMonth) {
		this(context, new Picked(listener), year, month, startYear, startMonth, endYear, endMonth);
	}

	private YearMonthPickerDialog(Context context, Picked picked, int year, int month, int startYear,
			int startMonth, int endYear, int endMonth) {
		super(context, picked);
		picked.dialog = this;
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, 1);
		setCurrentCalendar(calendar);
		setYearMonthDayRange(startYear, endYear, startMonth, endMonth);
	}

	static class Picked implements LinearLayoutForDatePicker.DatePickListener {
		final LinearLayoutForDatePicker.DatePickListener listener;
		YearMonthPickerDialog dialog;

		Picked(LinearLayoutForDatePicker.DatePickListener listener) {
			this.listener = listener;
		}

		@Override
		public void DatePick(int year, int month, int day) {
			dialog.dismiss();
			listener.DatePick(year, month, day);
		}
	}
}
