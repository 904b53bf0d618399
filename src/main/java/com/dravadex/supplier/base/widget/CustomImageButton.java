/*
 * Darkens the button with a gray multiply filter while a finger is down and clears it on release
 * or cancel; both constructors register the button as its own touch listener.
 */
package com.dravadex.supplier.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.dravadex.supplier.widget.BevaImageButton;

public class CustomImageButton extends BevaImageButton implements OnTouchListener
{
	public CustomImageButton(Context context)
	{
		super(context);
		setOnTouchListener(this);
	}
	
	public CustomImageButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOnTouchListener(this);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		}
		
		if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			setColorFilter(null);
		}
		// Returning false leaves the event unconsumed, so normal press and click handling still
		// runs.
		return false;
	}
}
