package com.dravadex.supplier.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view whose text is icon glyphs (such as "\ue64b") from the icon font assets/iconfont.ttf.
 * Without that asset the default font is kept.
 */
public class IconTextView extends TextView {
	private static Typeface iconFont;

	public IconTextView(Context context) {
		super(context);
		useIconFont();
	}

	public IconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		useIconFont();
	}

	private void useIconFont() {
		if (iconFont == null) {
			try {
				iconFont = Typeface.createFromAsset(getContext().getAssets(), "iconfont.ttf");
			} catch (RuntimeException e) {
				return;
			}
		}
		setTypeface(iconFont);
	}
}
