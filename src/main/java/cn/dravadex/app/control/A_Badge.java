/*
 * A small round counter badge that starts hidden and can show a count, a bare dot or an overflow
 * mark. Every setNumber overload ends in the int-and-dot version, which alone sets the text and
 * visibility.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.StringUtils;

public class A_Badge extends TextView {
	public A_Badge(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The size is 50 by 50 raw pixels, not scaled by screen density.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(50, 50);
		setLayoutParams(p);
		setBackgroundResource(R.drawable.round_borderwhie_bgyellow);
		setGravity(Gravity.CENTER);
		setTextColor(Color.parseColor("#FFFFFF"));
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setVisibility(View.GONE);
	}

	public final void hide() {
		setVisibility(View.GONE);
	}

	public final void setNumber(int aNumber) {
		setNumber(aNumber, false);
	}

	public final void setNumber(int aNumber, boolean dot) {
		// Zero hides the badge even when dot is set, and a dot shows empty text. Counts over 99
		// show an ellipsis, so 120 shows "..." while 7 shows "7", and negatives reach the last
		// branch and print as they are.
		if (aNumber == 0) {
			hide();
		} else if (dot == true) {
			setText("");
			setVisibility(View.VISIBLE);
		}else if (aNumber > 99){
			setText("...");
			setVisibility(View.VISIBLE);
		} else {
			setText(aNumber + "");
			setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The white badge (white round, orange text) for dark backgrounds; otherwise as setNumber.
	 */
	public final void setNumber(int aNumber, boolean dot, boolean white) {
		// The white background and orange text stay for all later calls, since nothing here
		// restores the yellow look.
		if (white) {
			setBackgroundResource(R.drawable.round_borderwhie_bgwhite);
			setTextColor(Color.parseColor("#FF7519"));
		}
		setNumber(aNumber, dot);
	}

	public final void setNumber(String aNumber) {
		setNumber(aNumber, false);
	}

	public final void setNumber(String aNumber, boolean dot) {
		// Text that StringUtils.isNumeric rejects leaves the badge as it was rather than hiding
		// it.
		if (StringUtils.isNumeric(aNumber)) {
			setNumber(Integer.parseInt(aNumber), dot);
		}
	}
}
