/*
 * ImageView that carries a GA element string and a GAUserInfo holding a title and an index. They
 * are set through the setGAString overloads and read back through the getters. performClick only
 * hands the click on to the normal ImageView handling.
 */
package com.dravadex.supplier.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BevaImageView extends ImageView {

	private String mGAElementString = null;
	public GAUserInfo gaUserInfo = new GAUserInfo();

	public BevaImageView(Context context) {
		super(context);
	}

	public BevaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BevaImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public String getGAString() {
		return mGAElementString;
	}

	public GAUserInfo getGAUserInfo() {
		return gaUserInfo;
	}

	@Override
	public boolean performClick() {

		return super.performClick();
	}

	public void setGAString(String elementString) {
		this.mGAElementString = elementString;

	}

	public void setGAString(String elementString, GAUserInfo userInfo) {
		this.mGAElementString = elementString;
		// The given object is stored, not copied, so later title-setting calls write into it.
		// Passing null here makes those calls throw a NullPointerException.
		this.gaUserInfo = userInfo;
	}

	public void setGAString(String elementString, String title) {
		setGAString(elementString, title, Integer.MAX_VALUE);
	}

	public void setGAString(String elementString, String title, int index) {
		this.mGAElementString = elementString;
		this.gaUserInfo.title = title;
		this.gaUserInfo.index = index;
	}

}
