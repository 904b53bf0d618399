/*
 * Runs a Looper on its own thread and builds a DecodeHandler there, so preview frames are decoded
 * off the UI thread. The latch lets other threads block in getHandler until that handler exists.
 */
package com.tallalix.zxing.decode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.DecodeHintType;
import com.tallalix.zxing.activity.CaptureActivity;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：DecodeHandler 在这条线程的 Looper 上解码预览帧
 */
public class DecodeThread extends Thread {

	private final CaptureActivity activity;
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	public DecodeThread(CaptureActivity activity) {
		this.activity = activity;
	}

	/** Waits until the thread's handler is made. */
	public Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
			// continue
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler(activity, hints);
		// Released only after the handler is assigned, so a waiting getHandler sees it; only an
		// interrupted wait can return null.
		handlerInitLatch.countDown();
		Looper.loop();
	}
}
