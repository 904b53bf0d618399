/*
 * Runs a full-screen camera capture and returns the saved photo's path. onCreate wires a
 * SurfaceView whose callback opens the camera when the surface appears, picks preview and picture
 * sizes, starts the preview and focuses, and releases the camera when the surface goes. Tapping
 * the preview refocuses; the take button shoots once, after which the back key is ignored.
 * TakePictureCallback writes the JPEG to external storage and rotates and downsamples it when its
 * EXIF asks for a rotation. It then finishes with the path in the photoPath extra.
 */
package cn.dravadex.app.modules.common.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.dravadex.supplier.base.widget.TitleBar;
import com.dravadex.supplier.util.DensityUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TakePhotoActivity extends BaseActivity implements OnClickListener
{
	private String photoPath;
	SurfaceView surfaceView;
	Button takeButton;
	/** 默认采用后置摄像头 */
	int cameraId = 0;
	CameraSurfaceCallback surfaceCallback;
	private Camera camera;
	/**
	 * onDestroy casts this back to ShutterSoundCallback to release its sound, so the field must
	 * keep that type.
	 */
	private ShutterCallback shutterCallback = new ShutterSoundCallback(this);
	private Point screenSize;
	/**
	 * Set by calculateSizes and read by configureCamera, so calculateSizes has to run first, as it
	 * does in surfaceCreated.
	 */
	private Point previewSize;
	/**
	 * Turns false when a picture is taken and is not set back, blocking the back key and refocus
	 * taps for the rest of the screen's life.
	 */
	boolean canTakePhoto = true;
	/**
	 * Preview sizes below 153600 pixels are dropped: 320x240 (76800) goes and 640x480 (307200)
	 * stays.
	 */
	private final int minPreviewArea = 960 * 160;
	private final double aspectTolerance = 0.15;

	public TakePhotoActivity()
	{

	}

	/**
	 * Picks the preview size. The copied list is sorted largest first, and sizes that are too
	 * small or off the screen's aspect ratio are removed. An exact match with the screen returns
	 * at once; otherwise the largest remaining size wins. With no list, or nothing left, the
	 * camera's current preview size is used. On a 1920x1080 screen, 640x480 (ratio 1.33 against
	 * 1.78) is dropped and 1920x1080 matches exactly.
	 */
	private Point chooseBestPreviewSize(Camera.Parameters parameters, Point screenResolution)
	{
		List<Camera.Size> rawSupportedSizes = parameters.getSupportedPreviewSizes();
		if (rawSupportedSizes == null)
		{
			Camera.Size defaultSize = parameters.getPreviewSize();
			return new Point(defaultSize.width, defaultSize.height);
		}
		// The list is copied so sorting and removing leave the parameters' own list alone.
		List<Camera.Size> supportedPreviewSizes = new ArrayList(rawSupportedSizes);
		Collections.sort(supportedPreviewSizes, new PreviewSizeComparator(this));

		double screenAspectRatio = (double) screenResolution.x / (double) screenResolution.y;

		// Remove sizes that are unsuitable
		Iterator<Camera.Size> it = supportedPreviewSizes.iterator();

		while (it.hasNext())
		{
			Camera.Size supportedPreviewSize = it.next();
			int realWidth = supportedPreviewSize.width;
			int realHeight = supportedPreviewSize.height;
			if (realWidth * realHeight < minPreviewArea)
			{
				it.remove();
				continue;
			}

			// Portrait sizes are flipped for comparison because the screen size passed in is
			// already landscape; the returned Point keeps the unflipped size.
			boolean isCandidatePortrait = realWidth < realHeight;
			int maybeFlippedWidth = isCandidatePortrait ? realHeight : realWidth;
			int maybeFlippedHeight = isCandidatePortrait ? realWidth : realHeight;

			double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
			if (Math.abs(aspectRatio - screenAspectRatio) > aspectTolerance)
			{
				it.remove();
				continue;
			}

			if (maybeFlippedWidth == screenResolution.x && maybeFlippedHeight == screenResolution.y)
			{
				Point exactPoint = new Point(realWidth, realHeight);
				return exactPoint;
			}
		}

		// If no exact match, use the first remaining preview size
		if (!supportedPreviewSizes.isEmpty())
		{
			Camera.Size largestPreview = supportedPreviewSizes.get(0);
			Point largestSize = new Point(largestPreview.width, largestPreview.height);
			return largestSize;
		}

		// If there is nothing at all suitable, return current preview size
		Camera.Size defaultPreview = parameters.getPreviewSize();
		Point defaultSize = new Point(defaultPreview.width, defaultPreview.height);
		return defaultSize;
	}

	/**
	 * Display.getSize exists only from API 13 on; older systems throw NoSuchMethodError and fall
	 * back to the deprecated width and height getters.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private Point getScreenSize(Display display)
	{
		Point screenResolution = new Point();
		try
		{
			display.getSize(screenResolution);
		}
		catch (NoSuchMethodError e)
		{
			screenResolution.x = display.getWidth();
			screenResolution.y = display.getHeight();
		}
		return screenResolution;
	}

	private final class CameraSurfaceCallback implements SurfaceHolder.Callback
	{
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{

		}

		/**
		 * Order matters here. Sizes are computed before configureCamera reads previewSize, and the
		 * preview display is set before startPreview. camera is assigned before the later steps,
		 * so if one of them throws, the field still holds the camera for surfaceDestroyed to
		 * release.
		 */
		@SuppressLint("NewApi")
		public void surfaceCreated(SurfaceHolder holder)
		{
			try
			{
				// Camera.open(int) exists only from Gingerbread on; earlier systems open the
				// default camera.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
				{
					camera = Camera.open(cameraId);
				}
				else
				{
					camera = Camera.open();
				}
				calculateSizes(camera);
				configureCamera(camera);
				camera.setPreviewDisplay(holder);
				camera.startPreview();
				camera.autoFocus(null);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				showToast("相机打开出错，请稍后重试！");
				finish();
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder)
		{
			if (camera != null)
			{
				camera.release();
				camera = null;
			}
		}
	}

	/** 如果目录不存在，自动创建目录 */
	private void ensureImageDirectory()
	{
		// A failure to create the folder is ignored here; the FileOutputStream in onPictureTaken
		// then throws, and its IOException path shows the error toast.
		File file = new File(Environment.getExternalStorageDirectory(), "yangche/yangche_image");
		if (!file.exists())
		{
			try
			{
				file.mkdirs();
			}
			catch (Exception e)
			{
			}				
		}
	}
	
	/**
	 * Extracts the integer rotation value defined in the photo's EXIF
	 * information.
	 * 
	 * @param photoPath
	 *            Path to the photo.
	 * @return The rotation in degrees, or 0 if none is set.
	 */
	public int readExifRotation(String photoPath)
	{
		ExifInterface exif;
		int photoRotation = 0;
		try
		{
			exif = new ExifInterface(photoPath);

			// A missing tag reads as 1, the normal orientation; mirrored or transposed values
			// match no case and also give 0.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

			switch (orientation)
			{
				case ExifInterface.ORIENTATION_NORMAL:
					photoRotation = 0;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					photoRotation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					photoRotation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					photoRotation = 270;
					break;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return photoRotation;
	}

	public Bitmap rotateBitmap(int angle, Bitmap bitmap)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// createBitmap sizes the result to the rotated bounds, so a 1600x1200 bitmap turned 90
		// degrees comes back as 1200x1600.
		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return rotatedBitmap;
	}

	public void calculateSizes(Camera camera)
	{

		Camera.Parameters parameters = camera.getParameters();
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = manager.getDefaultDisplay();
		Point size = new Point();
		screenSize = getScreenSize(d);
		// Calculate actual preview size
		Point newScreenSize = new Point();
		newScreenSize.x = screenSize.x;
		newScreenSize.y = screenSize.y;
		// Puts the long side in x, so a portrait 1080x1920 screen becomes 1920x1080 to match
		// landscape camera sizes.
		if (screenSize.x < screenSize.y)
		{
			newScreenSize.x = screenSize.y;
			newScreenSize.y = screenSize.x;
		}
		previewSize = chooseBestPreviewSize(parameters, newScreenSize);
	}

	public void resampleImageFile(String imagePath, int photoRotation)
	{
		if (photoRotation != 0)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			NBSBitmapFactoryInstrumentation.decodeFile(imagePath, options);

			int photoWidth = options.outWidth;
			int photoHeight = options.outHeight;
			// Zero sizes mean the bounds-only decode failed, and the file is left unchanged.
			if (photoWidth != 0 && photoHeight != 0)
			{
				int maxWidth = DensityUtil.getDisplayWidth(this);
				int maxHeight = DensityUtil.getDisplayHeight(this);
				options.inSampleSize = 1;
				// The long side sets the factor by integer division: a 3264x2448 photo with a
				// maxWidth of 1080 gives 3264 / 1080 = 3, while a photo within bounds keeps 1.
				if (photoWidth > photoHeight)
				{
					if (photoWidth > maxWidth)
						options.inSampleSize *= photoWidth / maxWidth;
				}
				else
				{
					if (photoHeight > maxHeight)
						options.inSampleSize *= photoHeight / maxHeight;
				}
				options.inJustDecodeBounds = false;
				Bitmap oldBitmap = NBSBitmapFactoryInstrumentation.decodeFile(imagePath, options);
				Bitmap newBitmap = rotateBitmap(photoRotation, oldBitmap);
				// Overwrites the original path with the rotated bitmap, which saveBitmap encodes
				// as PNG.
				saveBitmap(imagePath, newBitmap);
			}
		}
	}

	public void saveBitmap(String imagePath, Bitmap bitmap)
	{
		File zoomFile = new File(imagePath);
		// The old file is deleted first; if the stream then can't be opened, the method returns
		// with nothing written.
		if (zoomFile.exists())
		{
			zoomFile.delete();
		}

		FileOutputStream zoomFileOs;
		try
		{
			zoomFileOs = new FileOutputStream(zoomFile);
		}
		catch (FileNotFoundException e)
		{
			zoomFileOs = null;
			e.printStackTrace();
			return;
		}

		bitmap.compress(Bitmap.CompressFormat.PNG, 100, zoomFileOs);
		try
		{
			zoomFileOs.flush();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		// Flush and close have separate try blocks, so a failed flush still lets close run.
		try
		{
			zoomFileOs.close();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
	}

	public void configureCamera(Camera camera)
	{

		Camera.Parameters parameters = camera.getParameters();
		if (parameters != null)
		{
			// Set preview size
			parameters.setPreviewSize(previewSize.x, previewSize.y);

			List<Size> sizeList = parameters.getSupportedPictureSizes();

			// 获取最合适的照片尺寸
			int size = sizeList.size();
			Size optimalSize = null;
			// The loop keeps overwriting, so the last listed size with a height strictly between
			// 400 and 1000 wins; with heights 1080, 720 and 480 in that order, 480 is chosen.
			for (int i = 0; i < size; i++)
			{
				if (sizeList.get(i).height > 400 && sizeList.get(i).height < 1000)
				{
					optimalSize = sizeList.get(i);
				}
			}

			if (optimalSize == null)
			{
				optimalSize = parameters.getSupportedPictureSizes().get(0);
			}
			parameters.setPictureSize(optimalSize.width, optimalSize.height);
			parameters.setJpegQuality(100);
			// setRotation(90) has the driver either turn the JPEG or record 90 in its EXIF
			// orientation; readExifRotation and resampleImageFile handle the latter case.
			parameters.setRotation(90);
			camera.setParameters(parameters);
			// Reads the size back after setParameters, so previewSize reflects what the camera
			// actually applied.
			Camera.Size afterSize = camera.getParameters().getPreviewSize();
			if (afterSize != null
					&& (previewSize.x != afterSize.width || previewSize.y != afterSize.height))
			{
				previewSize.x = afterSize.width;
				previewSize.y = afterSize.height;
			}
			// Turns the on-screen preview by 90 degrees, matching the picture rotation set above.
			camera.setDisplayOrientation(90);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Once a picture is being taken, back is ignored, so the save callback is the one that
		// finishes the screen.
		if (canTakePhoto)
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v)
	{
		NBSEventTrace.onClickEvent(v);
		switch (v.getId())
		{

			case R.id.surfaceview:
				// Taps refocus only while no picture has been taken.
				if (canTakePhoto)
				{
					if (camera != null)
					{
						camera.autoFocus(null);
					}
				}
				break;
			case R.id.btnTake:
				if (camera != null)
				{
					/** 通过TakePictureCallback完成对图片的处理 */
					camera.takePicture(shutterCallback, null, new TakePictureCallback());
					// The button is disabled and greyed right after the shot, so a second press
					// can't start another picture.
					takeButton.setClickable(false);
					takeButton.setBackgroundResource(R.drawable.border_gray_bg_gray_button_shape);
					canTakePhoto = false;
				}
				break;
		}
	}

	@Override
	protected TitleBar initCustomTitle()
	{
		// Full screen: no title, requested before any content as onCreate's own request needs.
		return TitleBar.build(this, TitleBar.TITLE_TYPE_NOTITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, as it does here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_takephoto);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		surfaceView.getHolder().setFixedSize(176, 144);
		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceCallback = new CameraSurfaceCallback();
		/** 给SurfaceView添加CallBack监听 */
		surfaceView.getHolder().addCallback(surfaceCallback);
		// Push-buffer surfaces are required for camera preview on systems before Android 3.0;
		// later systems set this type on their own.
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.setOnClickListener(this);

		takeButton = (Button) findViewById(R.id.btnTake);
		takeButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy()
	{
		((ShutterSoundCallback) shutterCallback).sound.release();
		super.onDestroy();
	}

	private final class TakePictureCallback implements Camera.PictureCallback
	{
		public void onPictureTaken(byte[] data, Camera camera)
		{
			try
			{
				ensureImageDirectory();
				// Each photo is named by the current time in milliseconds, so each shot gets its
				// own file.
				String photoName = System.currentTimeMillis() + ".jpeg";
				File photoFile = new File(Environment.getExternalStorageDirectory(),
						"/yangche/yangche_image/" + photoName);
				photoPath = photoFile.getAbsolutePath();
				FileOutputStream fos = new FileOutputStream(photoFile);
				// The finally block closes the stream even when the write throws; the IOException
				// still reaches the outer catch.
				try
				{
					fos.write(data);
				}
				finally
				{
					fos.close();
				}
				// The EXIF is read from the file just written, before resampleImageFile replaces
				// that file.
				int photoRotation = readExifRotation(photoPath);
				resampleImageFile(photoPath, photoRotation);
				Intent intent = new Intent();
				intent.putExtra("photoPath", photoPath);
				setResult(RESULT_OK, intent);
				finish();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				showToast("照片保存出错，请稍后重试！");
				finish();
			}
		}
	}

	/** The shutter's click when the picture is taken. */
	static class ShutterSoundCallback implements ShutterCallback
	{
		private final android.media.MediaActionSound sound = new android.media.MediaActionSound();

		ShutterSoundCallback(TakePhotoActivity activity)
		{
		}

		public void onShutter()
		{
			sound.play(android.media.MediaActionSound.SHUTTER_CLICK);
		}
	}

	/** Largest preview size (width times height) first. */
	static class PreviewSizeComparator implements Comparator<Camera.Size>
	{
		PreviewSizeComparator(TakePhotoActivity activity)
		{
		}

		public int compare(Camera.Size a, Camera.Size b)
		{
			// The arguments are swapped in Integer.compare to sort in descending order, so
			// 1920x1080 (2073600) comes before 1280x720 (921600).
			return Integer.compare(b.width * b.height, a.width * a.height);
		}
	}
}
