/*
 * A RadioGroup that gives its inflated children segmented backgrounds. The first child gets a
 * left-end drawable and the last a right-end drawable, with a middle drawable for those between. A
 * lone child gets a standalone button drawable.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import cn.dravadex.app.R;

public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children from XML only exist once inflation finishes; buttons added later in code are
		// not restyled.
		changeButtonsImages();
	}
	
	private void changeButtonsImages() {
	    int count = super.getChildCount();
	    
	    if (count > 1) {
	        super.getChildAt(0).setBackgroundResource(R.drawable.segment_radio_login_left);
	        
	        // With three children only index 1 gets the middle drawable; with two the loop does
	        // not run.
	        for (int i = 1; i < count - 1; ++i) {
	            super.getChildAt(i).setBackgroundResource(R.drawable.segment_radio_mid);
	        }
	        
	        super.getChildAt(count - 1).setBackgroundResource(R.drawable.segment_radio_login_right);
	        
	    } else if (count == 1) {
	        super.getChildAt(0).setBackgroundResource(R.drawable.segment_radio_button);
	    }
	}
}
