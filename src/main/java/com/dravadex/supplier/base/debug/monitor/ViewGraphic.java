package com.dravadex.supplier.base.debug.monitor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.List;

/**
 * Chart of the ServiceReader's readings, newest at the right edge: total CPU in green and, in
 * processes mode 0, this app's CPU in orange, otherwise its memory share of the device's RAM.
 * Graphic mode 0 draws lines, any other mode bars.
 */
public class ViewGraphic extends SurfaceView {
	private final Paint paint = new Paint();
	private ServiceReader service;
	private int graphicMode;
	private int processesMode;

	public ViewGraphic(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
	}

	public void setService(ServiceReader service) {
		this.service = service;
	}

	public void setGraphicMode(int graphicMode) {
		this.graphicMode = graphicMode;
	}

	public void setProcessesMode(int processesMode) {
		this.processesMode = processesMode;
	}

	/**
	 * Draws one frame onto a canvas locked by the caller's drawing thread.
	 */
	public void onDrawCustomised(Canvas canvas, Thread thread) {
		canvas.drawColor(Color.BLACK);
		if (service == null) {
			return;
		}
		plot(canvas, service.getCPUTotalP(), 100f, Color.GREEN);
		if (processesMode == 0) {
			plot(canvas, service.getCPUAMP(), 100f, Color.rgb(0xFF, 0x75, 0x19));
		} else {
			plot(canvas, service.getMemoryAM(), service.getMemTotal(), Color.rgb(0xFF, 0x75, 0x19));
		}
	}

	private void plot(Canvas canvas, List<? extends Number> values, float max, int color) {
		if (max <= 0) {
			return;
		}
		paint.setColor(color);
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		float step = 4;
		float prevX = 0;
		float prevY = 0;
		for (int i = 0; i < values.size() && i * step <= width; i++) {
			float x = width - i * step;
			float y = height - height * values.get(i).floatValue() / max;
			if (graphicMode != 0) {
				canvas.drawLine(x, height, x, y, paint);
			} else if (i > 0) {
				canvas.drawLine(prevX, prevY, x, y, paint);
			}
			prevX = x;
			prevY = y;
		}
	}
}
