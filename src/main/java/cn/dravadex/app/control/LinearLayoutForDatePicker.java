/*
 * Builds its title, two NumberPicker wheels and the confirm text in code. The year wheel's range
 * comes from setDateRange, and limitMonths narrows the month wheel to the chosen year. As a
 * result, months before the start month in the first year and after the end month in the last year
 * cannot be picked. setCurrentCalendar remembers its calendar, so a later range change or
 * refresh() puts the wheels back on it.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A title, a year and a month wheel within a date range, and a confirm button that reports the
 * picked year and month (1 to 12) to the listener.
 */
public class LinearLayoutForDatePicker extends LinearLayout {

	public interface DatePickListener {
		/**
		 * From this layout's confirm button, month counts from 1 and day is always 1.
		 */
		void DatePick(int year, int month, int day);
	}

	private final TextView titleView;
	final NumberPicker yearPicker, monthPicker;
	/**
	 * Only endMonth starts at 11, the last month counted from 0. The other three fields stay 0
	 * until setDateRange sets them.
	 */
	private int startYear, endYear, startMonth, endMonth = 11;
	private DatePickListener listener;
	private Calendar current;

	public LinearLayoutForDatePicker(Context context) {
		this(context, null);
	}

	public LinearLayoutForDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFFFFFFF);
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(0, 20, 0, 20);
		addView(titleView);
		LinearLayout wheels = new LinearLayout(context);
		wheels.setGravity(Gravity.CENTER);
		yearPicker = new NumberPicker(context);
		monthPicker = new NumberPicker(context);
		wheels.addView(yearPicker);
		wheels.addView(monthPicker);
		addView(wheels);
		TextView sure = new TextView(context);
		sure.setGravity(Gravity.CENTER);
		sure.setPadding(0, 20, 0, 20);
		sure.setText("确定");
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.DatePick(yearPicker.getValue(), monthPicker.getValue(), 1);
			}
		});
		addView(sure);
		yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Runs only on user changes of the year wheel. NumberPicker.setValue from code
				// does not notify this listener, which is why setCurrentCalendar calls limitMonths
				// itself.
				limitMonths();
			}
		});
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/** The year and month shown first (Calendar months start at 0). */
	public void setCurrentCalendar(Calendar calendar) {
		current = calendar;
		// NumberPicker clamps a value outside min..max, so a calendar year outside the range shows
		// as the nearest end.
		yearPicker.setValue(calendar.get(Calendar.YEAR));
		// The month limits must match the new year before the month is set, or the month would be
		// clamped against the previous year's limits.
		limitMonths();
		monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
	}

	/** Months start at 0, as in Calendar. */
	public void setDateRange(int startYear, int endYear, int startMonth, int endMonth) {
		this.startYear = startYear;
		this.endYear = endYear;
		this.startMonth = startMonth;
		this.endMonth = endMonth;
		yearPicker.setMinValue(startYear);
		yearPicker.setMaxValue(endYear);
		// A remembered calendar is applied again so both wheels are clamped to the new range.
		// Without one, only the month limits are updated.
		if (current != null)
			setCurrentCalendar(current);
		else
			limitMonths();
	}

	/** Shows the current year and month again. */
	public void refresh() {
		if (current != null)
			setCurrentCalendar(current);
	}

	public void setDatePickListener(DatePickListener listener) {
		this.listener = listener;
	}

	private void limitMonths() {
		int year = yearPicker.getValue();
		// Months counted from 0 become wheel values counted from 1, so startMonth 2 makes 3 the
		// lowest month of the start year. Years in between allow 1 to 12.
		monthPicker.setMinValue(year == startYear ? startMonth + 1 : 1);
		monthPicker.setMaxValue(year == endYear ? endMonth + 1 : 12);
	}
}
