/*
 * Draws the image normally, then strokes a one-pixel rectangle around the clip area in a colour
 * read from a BorderColor attribute in a custom XML namespace.
 */
package cn.dravadex.app.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YCImageView extends ImageView
{
	public YCImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		String color = attrs.getAttributeValue(namespace, "BorderColor");
		// An absent attribute leaves borderColor at 0, which is fully transparent, so no border
		// shows; a malformed colour string makes parseColor throw.
		if (color != null)
			borderColor = Color.parseColor(color);
		borderPaint = new Paint();
	}

	public YCImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		String color = attrs.getAttributeValue(namespace, "BorderColor");
		if (color != null)
			borderColor = Color.parseColor(color);
		borderPaint = new Paint();
	}

	private Paint borderPaint;
	private int borderColor;
	private String namespace = "http://dravadex.com";

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Rect r = canvas.getClipBounds();
		// Rect edges are exclusive, so shrinking right and bottom by one keeps the stroke inside:
		// a 100x50 clip gives a rectangle from 0,0 to 99,49.
		r.bottom -= 1;
		r.right -= 1;
		borderPaint.setColor(borderColor);
		borderPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(r, borderPaint);
	}
}
