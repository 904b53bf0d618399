package cn.dravadex.app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
}
