package cn.dravadex.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows network pictures in image views through Universal Image Loader, with a default bitmap
 * until the picture arrives.
 */
public class ImageLoader2 {
	private final Bitmap defaultBitmap;

	public ImageLoader2(Context context, Bitmap defaultBitmap) {
		this.defaultBitmap = defaultBitmap;
	}

	public void displayImage(String url, ImageView view) {
		if (defaultBitmap != null)
			view.setImageBitmap(defaultBitmap);
		ImageLoader.getInstance().displayImage(url, view);
	}
}
