package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The group of question-type buttons: one of them is checked at a time.
 */
public class FNRadioGroup extends RadioGroup {
	public FNRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
