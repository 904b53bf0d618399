package cn.dravadex.app.common;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows pictures from local files (the gallery) in image views, with a default picture while one
 * loads or when it can't be read.
 */
public class ImageLoader3 {
	private static ImageLoader3 instance;

	public static synchronized ImageLoader3 getInstance(Context context) {
		if (instance == null)
			instance = new ImageLoader3();
		return instance;
	}

	/** The file at path in view; width and height are the size it is shown at. */
	public void display(ImageView view, String path, int defaultRes, int width, int height, Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
				.showImageOnFail(defaultRes).cacheInMemory(true).build();
		ImageLoader.getInstance().displayImage("file://" + path, view, options);
	}
}
