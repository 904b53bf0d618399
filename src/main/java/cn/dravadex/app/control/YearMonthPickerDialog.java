package cn.dravadex.app.control;

import android.content.Context;

import java.util.Calendar;

/**
 * A year and month picker at the bottom of the screen (the picker of CustomDatePickerDialog), set up
 * in a chain: withTitle, withSelected, withRange, then showPicker. Months start at 0, as in
 * Calendar; the listener hears the picked year, the month (1 to 12) and the selected day, kept
 * within the day range when one is given.
 */
public class YearMonthPickerDialog extends CustomDatePickerDialog {
	private int day = 1;
	private int startDay = 1;
	private int endDay = 31;

	public YearMonthPickerDialog(Context context, LinearLayoutForDatePicker.DatePickListener listener) {
		super(context, null);
		picker.setDatePickListener(new PickListener(this, listener));
	}

	/** Showing year and month (month from 0) within the range from start to end year and month. */
	public YearMonthPickerDialog(Context context, LinearLayoutForDatePicker.DatePickListener listener, int year,
			int month, int startYear, int startMonth, int endYear, int endMonth) {
		this(context, listener);
		withSelected(year, month);
		withRange(startYear, endYear, startMonth, endMonth);
	}

	/** The pick closes the dialog and goes on with the selected day. */
	static class PickListener implements LinearLayoutForDatePicker.DatePickListener {
		private final YearMonthPickerDialog dialog;
		private final LinearLayoutForDatePicker.DatePickListener listener;

		PickListener(YearMonthPickerDialog dialog, LinearLayoutForDatePicker.DatePickListener listener) {
			this.dialog = dialog;
			this.listener = listener;
		}

		@Override
		public void DatePick(int year, int month, int day) {
			dialog.dismiss();
			if (listener != null)
				listener.DatePick(year, month, Math.max(dialog.startDay, Math.min(dialog.endDay, dialog.day)));
		}
	}

	public YearMonthPickerDialog withTitle(String title) {
		setTitle(title);
		return this;
	}

	public YearMonthPickerDialog withSelected(int year, int month) {
		return withSelected(year, month, day);
	}

	public YearMonthPickerDialog withSelected(int year, int month, int day) {
		this.day = day;
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, 1);
		setCurrentCalendar(calendar);
		return this;
	}

	public YearMonthPickerDialog withRange(int startYear, int endYear, int startMonth, int endMonth) {
		setYearMonthDayRange(startYear, endYear, startMonth, endMonth);
		return this;
	}

	public YearMonthPickerDialog withRange(int startYear, int endYear, int startMonth, int endMonth,
			int startDay, int endDay) {
		this.startDay = startDay;
		this.endDay = endDay;
		return withRange(startYear, endYear, startMonth, endMonth);
	}

	public void showPicker() {
		show();
	}
}
