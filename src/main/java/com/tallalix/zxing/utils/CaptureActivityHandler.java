/*
 * Runs a frame-by-frame decode loop for the scan screen. The constructor starts the decode thread
 * and the preview, then asks for one preview frame addressed to the decode thread's handler with
 * R.id.decode. A decode_succeeded message goes to the activity, and a decode_failed message
 * requests the next frame. quitSynchronously sets the shared done flag, after which handleMessage
 * ignores every message.
 */
package com.tallalix.zxing.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.tallalix.zxing.R;
import com.tallalix.zxing.activity.CaptureActivity;
import com.tallalix.zxing.camera.CameraManager;
import com.tallalix.zxing.decode.DecodeThread;

/**
 * 扫描界面的消息处理：把预览帧交给解码线程，一帧解不出就再取下一帧，解出后交回扫描界面
 */
public class CaptureActivityHandler extends Handler {

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	private final CameraManager cameraManager;
	/**
	 * Set only by quitSynchronously and never reset, so this handler cannot be restarted.
	 */
	private boolean done;

	public CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager) {
		this.activity = activity;
		this.cameraManager = cameraManager;
		decodeThread = new DecodeThread(activity);
		decodeThread.start();
		cameraManager.startPreview();
		// The first frame request. Later requests come only from decode_failed.
		cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
	}

	@Override
	public void handleMessage(Message message) {
		if (done) {
			return;
		}
		if (message.what == R.id.decode_succeeded) {
			activity.handleDecode((Result) message.obj, message.getData());
		} else if (message.what == R.id.decode_failed) {
			// 没有解出，继续扫描下一帧
			cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		} else if (message.what == R.id.return_scan_result) {
			activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
			activity.finish();
		}
	}

	/** Stops the preview and the decode thread before the camera is closed. */
	public void quitSynchronously() {
		done = true;
		cameraManager.stopPreview();
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			// Waits at most 500 ms. An interrupt is swallowed and cleanup goes on.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		// Drops results the decode thread queued before it quit.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}
}
