/*
 * Small round count badge built on TextView. The constructor fixes a 50 by 50 size, a
 * yellow-bordered background and white 10sp centered text, and starts the badge hidden. The
 * showNums overloads all reach the integer forms, which decide the text and the visibility.
 */
package com.dravadex.supplier.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravadex.supplier.R;
import com.dravadex.supplier.util.StringUtil;

public class A_Badge extends TextView{

	public A_Badge(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setLayoutParams(new LinearLayout.LayoutParams(50, 50));
		setBackgroundResource(R.drawable.round_borderwhie_bgyellow);
		setGravity(Gravity.CENTER);
		setTextColor(getResources().getColor(R.color.content_white));
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		
		hide();
	}

	public void showNums(String nums) {
		showNums(nums, false);
	}

	public void showNums(int nums) {
		showNums(nums, false);
	}	
	
	public void showNums(String nums, boolean isClearText) {
		// Text that StringUtil.isNumber rejects leaves the badge as it is.
		if(StringUtil.isNumber(nums)){
			showNums(StringUtil.parseInt(nums), isClearText);
		}
	}
	
	public void showNums(int nums, boolean isClearText) {
		// Zero hides the badge. Any other value shows it: blank text when isClearText is set,
		// "..." above 99, otherwise the number. For example, 120 shows "...", 7 shows "7".
		if(nums == 0){
			hide();
		}else{
					if(isClearText){
						setText("");
					}else if(nums>99) {
						setText("...");
					}else{
						setText("" + nums);
					}
					setVisibility(View.VISIBLE);	
		}

	}
	
	public void showNums(int nums, boolean isClearText, boolean isSelected) {
		if(nums == 0){
			hide();
		}else{
					if(isClearText){
						setText("");
					}else if(nums>99) {
						setText("...");
					}else{
						setText("" + nums);
					}
					// The selected style stays after this call; none of these methods restore the
					// yellow background or the white text.
					if(isSelected){
						setBackgroundResource(R.drawable.round_borderwhie_bgwhite);
						setTextColor(Color.parseColor("#FF7519"));
					}
					setVisibility(View.VISIBLE);	
		}

	}
	
	public void hide() {
        setVisibility(View.GONE);
	}

}
