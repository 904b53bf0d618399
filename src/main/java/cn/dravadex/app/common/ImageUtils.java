package cn.dravadex.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Picture helpers.
 */
public class ImageUtils {
	/**
	 * The picture in a local file, or null when the file is missing or not a picture.
	 */
	public static Bitmap getBitmapByPath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * The picture at a web address, or null when it can't be fetched (call off the main thread).
	 */
	public static Bitmap getBitmap(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Writes the bitmap as fileName into "sampleapp" on the external storage, as PNG or else JPEG by
	 * the extension; false when it can't be written.
	 */
	public static boolean saveFile(Bitmap bitmap, String fileName, String extension) {
		File dir = new File(Environment.getExternalStorageDirectory(), "sampleapp");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
			return bitmap.compress("png".equalsIgnoreCase(extension) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			return false;
		}
	}

	/** True when the external storage (the "SD card") is mounted and writable. */
	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** True for a picture file name: .jpg, .jpeg, .png, .gif or .bmp, in any case. */
	public static boolean isImageFile(String fileName) {
		String name = fileName.toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".bmp");
	}

	/**
	 * Shows a picture of the app at the given width (px), its height in the picture's proportion.
	 */
	public static void setScaledImage(Context context, int resId, ImageView imageView, int width) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		imageView.setImageBitmap(bitmap);
		imageView.getLayoutParams().width = width;
		imageView.getLayoutParams().height = bitmap == null ? 0 : width * bitmap.getHeight() / bitmap.getWidth();
	}
}
