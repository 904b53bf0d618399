/*
 * A date picker dialog that keeps the chosen date between a minimum and a maximum and shows the
 * current choice in its title. The first constructor picks a full date. The second picks only a
 * year and month, and `show` hides the day column for it. Every change from the picker goes
 * through `onDateChanged`, which compares the date with the bounds, snaps the picker back to the
 * bound it crossed and sets the title. `show` must call the dialog's own `show` first so the
 * window's view tree exists for `findDatePicker` to search.
 */
package com.dravadex.supplier.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.dravadex.supplier.util.BaseUtilText;

import java.lang.reflect.Field;

public class MyDatePicker  extends DatePickerDialog{
	int maxYear = 1900;
	int maxMonth = 0;
	int maxDay = 31;
	int minYear = 0;
	int minMonth = 0;
	int minDay = 1;
	boolean showDay = true;//是否显示天
	public MyDatePicker(Context context,OnDateSetListener callBack,int year,int monthOfYear,int dayOfMonth,int minYear,int minMonth,int minDay,int maxYear,int maxMonth,int maxDay){
		super(context, callBack,year,monthOfYear,dayOfMonth);
		this.minYear = minYear;
		this.minMonth = minMonth;
		this.minDay = minDay;
		this.maxYear = maxYear;
		this.maxMonth = maxMonth;
		this.maxDay = maxDay;
		showDay = true;
		this.setTitle(year+"年"+(monthOfYear+1)+"月"+dayOfMonth+"日");
	}
    /**
     * Month-only mode: the day is fixed at 1, and `minDay`/`maxDay` keep their defaults because
     * `onDateChanged` ignores them when `showDay` is false.
     */
    public MyDatePicker(Context context, OnDateSetListener callBack, int year, int monthOfYear, int minYear,int minMonth,int maxYear,int maxMonth) {
    	super(context, callBack,year,monthOfYear,1);
    	this.minYear = minYear;
    	this.minMonth = minMonth;
    	this.maxYear = maxYear;
    	this.maxMonth = maxMonth;
    	showDay = false;
    	this.setTitle(year+"年"+(monthOfYear+1)+"月");
   }
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
    		int dayOfMonth) {
    	// Bounds are compared year first, then month, then day. For example, with a month-only
    	// maximum of year 2020 and month 5 (zero-based, so June), choosing 2020 and month 7 passes
    	// the max check, so the picker is reset to 2020, month 5, day 1 and the title reads June.
    	if(!showDay){
    		if(year>maxYear||(monthOfYear>maxMonth&&year==maxYear)){
    			view.updateDate(maxYear, maxMonth, 1);
        		this.setTitle(maxYear+"年"+(maxMonth+1)+"月");
        	}
    		else if(year<minYear||(monthOfYear<minMonth&&year==minYear)){
    			view.updateDate(minYear, minMonth, 1);
        		this.setTitle(minYear+"年"+(minMonth+1)+"月");
        	}
    		else{
    			this.setTitle(year+"年"+(monthOfYear+1)+"月");
        	}
    	}
    	else{
    		if(year>maxYear||(monthOfYear>maxMonth&&year==maxYear)||(year==maxYear&&monthOfYear==maxMonth&&dayOfMonth>maxDay)){
    			view.updateDate(maxYear, maxMonth, maxDay);
        		this.setTitle(maxYear+"年"+(maxMonth+1)+"月"+maxDay+"日");
        	}
    		else if(year<minYear||(monthOfYear<minMonth&&year==minYear)||(year==minYear&&monthOfYear==minMonth&&dayOfMonth<minDay)){
    			view.updateDate(minYear, minMonth, minDay);
        		this.setTitle(minYear+"年"+(minMonth+1)+"月"+minDay+"日");
        	}
    		else{
    			this.setTitle(year+"年"+(monthOfYear+1)+"月"+dayOfMonth+"日");
        	}
    	}
    	
        
    }
    @Override
    public void show() {
    	super.show();
    	DatePicker datePicker = findDatePicker((ViewGroup) getWindow().getDecorView());
        if (datePicker != null) {
            
            // 初始化时设置其内容不可获取焦点，否则默认获取焦点
            datePicker
                    .setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            // Only month-only dialogs hide the day column; full-date dialogs keep every column.
            if(!showDay){
            	try {
            		// hide the day column through the private field of the platform DatePicker
            		Class<?> superDatePicker = datePicker.getClass();
            		// On SDK levels above 14 the day column is read from a field named
            		// `mDaySpinner`, otherwise from `mDayPicker`. If the parse in
            		// `getAndroidSDKVersion` fails it returns 0, which takes the second branch.
            		if (getAndroidSDKVersion() > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            		Field f2;
            			f2 = superDatePicker.getDeclaredField("mDaySpinner");
            			f2.setAccessible(true);
            			LinearLayout mDaySpinner=(LinearLayout) f2.get(datePicker);
                		mDaySpinner.setVisibility(View.GONE);
            		} else {
            			Field f2= superDatePicker.getDeclaredField("mDayPicker");
            			f2.setAccessible(true);
            			LinearLayout mDaySpinner=(LinearLayout) f2.get(datePicker);
                		mDaySpinner.setVisibility(View.GONE);
            		}
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            } 
        }
    }
	/**
	 * Returns 0 when `Build.VERSION.SDK` cannot be parsed as a number.
	 */
	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = BaseUtilText.parseInt(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return version;
	}
	/**
	 * Searches depth-first in child order and returns the first `DatePicker` found. It returns
	 * null for a null group or when no picker exists in the tree.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }
}
