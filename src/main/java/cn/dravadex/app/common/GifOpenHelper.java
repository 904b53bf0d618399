/*
 * read decodes the stream once and closes it even when decoding throws; getImage returns the
 * result.
 */
package cn.dravadex.app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a GIF and keeps its first frame.
 */
public class GifOpenHelper {
	private Bitmap image;

	public void read(InputStream is) {
		try {
			// Null when the data is not a picture; a GIF yields only its first frame.
			image = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public Bitmap getImage() {
		return image;
	}
}
