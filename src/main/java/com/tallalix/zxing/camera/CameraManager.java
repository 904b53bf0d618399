package com.tallalix.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 相机管理：打开后置相机，在竖屏预览，并把下一帧预览数据交给请求它的 Handler
 */
public class CameraManager {

	private Camera camera;
	private final PreviewCallback previewCallback = new PreviewCallback();

	/**
	 * Opens the back camera and shows its preview on the holder, turned for a portrait screen.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		Camera theCamera = Camera.open();
		if (theCamera == null) {
			throw new IOException("no back camera");
		}
		camera = theCamera;
		camera.setPreviewDisplay(holder);
		camera.setDisplayOrientation(90);
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		camera.startPreview();
	}

	public void stopPreview() {
		camera.setPreviewCallback(null);
		camera.stopPreview();
		previewCallback.setHandler(null, 0);
	}

	/**
	 * A new Size on each call: the decoder turns the one it gets.
	 */
	public Camera.Size getPreviewSize() {
		return camera.getParameters().getPreviewSize();
	}

	/**
	 * The next preview frame goes to handler as a message: what, arg1 width, arg2 height, obj the
	 * frame's bytes.
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		previewCallback.setHandler(handler, message);
		camera.setOneShotPreviewCallback(previewCallback);
	}

	static class PreviewCallback implements Camera.PreviewCallback {
		private Handler previewHandler;
		private int previewMessage;

		void setHandler(Handler previewHandler, int previewMessage) {
			this.previewHandler = previewHandler;
			this.previewMessage = previewMessage;
		}

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Handler thePreviewHandler = previewHandler;
			if (thePreviewHandler != null) {
				Camera.Size size = camera.getParameters().getPreviewSize();
				thePreviewHandler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
				previewHandler = null;
			}
		}
	}
}
