/*
 * Shows the camera preview behind a viewfinder and hands decoded codes back to the caller. Each
 * onResume makes a new CameraManager and opens the camera at once if the surface already exists,
 * otherwise from surfaceCreated. initCamera checks the permission, opens the camera, maps the
 * viewfinder into preview coordinates and creates the CaptureActivityHandler that drives decoding,
 * and handleDecode posts the decoded result to that handler. onPause shuts the handler down before
 * closing the camera, so every resume starts from scratch.
 */
package com.tallalix.zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import android.support.v4.app.ActivityCompat;

import com.google.zxing.Result;
import com.tallalix.zxing.R;
import com.tallalix.zxing.camera.CameraManager;
import com.tallalix.zxing.utils.CaptureActivityHandler;

/**
 * 扫一扫：相机预览中取景框里的二维码/条码解出后，把文字以 "result" 交回调用者（RESULT_OK）
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	private CameraManager cameraManager;
	/**
	 * Null until initCamera succeeds and again after onPause; handleDecode and getHandler use
	 * whatever is held here.
	 */
	private CaptureActivityHandler handler;

	private SurfaceView scanPreview;
	private RelativeLayout scanContainer;
	private RelativeLayout scanCropView;

	private Rect mCropRect;
	/**
	 * Set between surfaceCreated and surfaceDestroyed; it tells onResume whether it can open the
	 * camera at once or must wait for the callback.
	 */
	private boolean isHasSurface;

	private static final int REQUEST_CAMERA = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_capture);

		scanPreview = (SurfaceView) findViewById(R.id.capture_preview);
		scanContainer = (RelativeLayout) findViewById(R.id.capture_container);
		scanCropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
		ImageView scanLine = (ImageView) findViewById(R.id.capture_scan_line);
		findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this));

		// 扫描线在取景框内上下移动
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.9f);
		// The line moves from the top to 90% of its parent's height in 4.5 s, then restarts at the
		// top, forever.
		animation.setDuration(4500);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		scanLine.startAnimation(animation);
	}

	@Override
	protected void onResume() {
		super.onResume();
		cameraManager = new CameraManager();
		// Cleared so that initCamera creates a fresh handler for the new CameraManager.
		handler = null;
		if (isHasSurface) {
			initCamera(scanPreview.getHolder());
		} else {
			// 等 surfaceCreated 再打开相机
			scanPreview.getHolder().addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		cameraManager.closeDriver();
		// If the surface never came, the callback added in onResume is removed so that it cannot
		// open the camera while paused.
		if (!isHasSurface) {
			scanPreview.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!isHasSurface) {
			isHasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isHasSurface = false;
	}

	public Handler getHandler() {
		return handler;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	/** The viewfinder in the turned (portrait) preview frame; null before the camera opens. */
	public Rect getCropRect() {
		return mCropRect;
	}

	/**
	 * A decoded code: its text goes back under "result", with the decoder's bundle (thumbnail).
	 */
	public void handleDecode(Result rawResult, Bundle bundle) {
		Intent data = new Intent();
		data.putExtras(bundle);
		data.putExtra("result", rawResult.getText());
		Message.obtain(handler, R.id.return_scan_result, data).sendToTarget();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// 先申请相机权限；授权后回到 onResume 再打开相机
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// Nothing opens now; a denial or an empty answer in onRequestPermissionsResult
			// finishes the activity.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
			return;
		}
		try {
			// initCrop needs the opened camera for its preview size, and the handler is made only
			// after both of these succeed.
			cameraManager.openDriver(surfaceHolder);
			initCrop();
			if (handler == null) {
				handler = new CaptureActivityHandler(this, cameraManager);
			}
		} catch (Exception e) {
			// 没有相机，或相机被占用
			Toast.makeText(this, "相机打开失败", Toast.LENGTH_SHORT).show();
			// Any exception on the way, such as openDriver finding no back camera, ends the
			// screen.
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(this, "没有相机权限", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Maps the viewfinder from the screen onto the preview frame, which the decoder turns to
	 * portrait (width and height swapped).
	 */
	private void initCrop() {
		Camera.Size size = cameraManager.getPreviewSize();
		// Preview sizes are landscape; swapping them gives the portrait frame that the viewfinder
		// is measured against.
		int cameraWidth = size.height;
		int cameraHeight = size.width;

		int containerWidth = scanContainer.getWidth();
		int containerHeight = scanContainer.getHeight();

		// Each edge scales by frame size over container size, multiplying first so that integer
		// division loses only the final fraction: a 1080-wide container, a 720-wide turned frame
		// and a crop view at left 180 give x = 180*720/1080 = 120, and a crop width of 720 gives
		// 480.
		int x = scanCropView.getLeft() * cameraWidth / containerWidth;
		int y = scanCropView.getTop() * cameraHeight / containerHeight;
		int width = scanCropView.getWidth() * cameraWidth / containerWidth;
		int height = scanCropView.getHeight() * cameraHeight / containerHeight;
		mCropRect = new Rect(x, y, width + x, height + y);
	}

	static class BackClickListener implements View.OnClickListener {
		private final CaptureActivity activity;

		BackClickListener(CaptureActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
