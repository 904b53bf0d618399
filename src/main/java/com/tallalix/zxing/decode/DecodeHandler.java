/*
 * Decodes camera preview frames on this handler's looper thread and reports each outcome to the
 * capture activity's handler. A "decode" message carries one frame, which is rotated 90 degrees,
 * cut to the activity's crop rectangle, binarized and passed to the ZXing multi-format reader. A
 * success posts "decode_succeeded" with the result and a JPEG thumbnail; any other outcome posts
 * "decode_failed". A "quit" message stops the looper, and messages after it are ignored.
 */
package com.tallalix.zxing.decode;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tallalix.zxing.R;
import com.tallalix.zxing.activity.CaptureActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
　 * 执行解码操作
　 */
public class DecodeHandler extends Handler {

	private final MultiFormatReader reader = new MultiFormatReader();
	private final CaptureActivity captureActivity;

	/**
	 * Set to false once by "quit", so any messages still queued afterwards do nothing.
	 */
	private boolean running = true;

	public DecodeHandler(CaptureActivity captureActivity, Map<DecodeHintType,Object> hints) {
		reader.setHints(hints);
		this.captureActivity = captureActivity;
	}

	/**
	　　 * 消息处理函数
	　　 */
	@Override
	public void handleMessage(Message message) {
		if (!running) {
			return;
		}
		if (message.what == R.id.decode) {
			decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == R.id.quit) {
			running = false;
			Looper.myLooper().quit();
		}
	}

	/**
	　　　* 解码操作函数
	　　　*/
	private void decodeFrame(byte[] data, int width,int height) {
		Camera.Size size = captureActivity.getCameraManager().getPreviewSize();
		// 将预览帧旋转90度
		byte[] rotatedData = new byte[data.length];
		// Rotates only the luminance plane: pixel (x,y) moves to row x, column height-1-y. With
		// width 4 and height 3, pixel (0,0) lands at index 2.
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++)
				rotatedData[x * size.height + size.height - y - 1] = data[x + y* size.width];
		}
		// Swaps the dimensions so they describe the rotated, portrait frame.
		int tmp = size.width;
		size.width = size.height;
		size.height = tmp;

		Result rawResult = null;
		PlanarYUVLuminanceSource source = buildLuminanceSource(rotatedData,size.width, size.height);
		if (source != null) {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				// A ReaderException means no barcode was found, so rawResult stays null and the
				// frame is reported as failed.
				rawResult = reader.decodeWithState(bitmap);
			} catch (ReaderException re) {
				// continue
			} finally {
				// Clears the reader's state so the next frame starts fresh.
				reader.reset();
			}
		}

		// If the activity has no handler, the outcome is dropped.
		Handler handler = captureActivity.getHandler();
		if (rawResult != null) {
			if (handler != null) {
				Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
				Bundle bundle = new Bundle();
				attachThumbnail(source,bundle);
				message.setData(bundle);
				message.sendToTarget();
			}
		} else {
			if (handler != null) {
				Message message = Message.obtain(handler, R.id.decode_failed);
				message.sendToTarget();
			}
		}
	}

	/**
	　　　* 将缩略图添加到返回结果中
	　　　*/
	private static void attachThumbnail(PlanarYUVLuminanceSource source,Bundle bundle) {
		int[] pixels = source.renderThumbnail();
		int width = source.getThumbnailWidth();
		// Builds an ARGB bitmap from the cropped region's thumbnail. It is stored as a quality-50
		// JPEG under "barcode_bitmap", the key ResultActivity reads.
		Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width,source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
	    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
	    bundle.putByteArray("barcode_bitmap", out.toByteArray());
	}

	/**
	　　　* 将预览帧数据转换成PlanarYUVLuminanceSource数据格式
	　　　* @param data  预览帧数据
	　　　* @param width 图像宽度
　　　　　　　* @param height 图像高度
	　　　* @return 图像数据
	　　　*/
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = captureActivity.getCropRect();
		// With no crop rectangle there is nothing to decode, and the frame counts as a failure.
		if (rect == null) 
			return null;
		// The crop must lie within the rotated frame. The final false means the image is not
		// mirrored horizontally.
		return new PlanarYUVLuminanceSource(data, width, height, rect.left,rect.top, rect.width(), rect.height(), false);
	}
}
