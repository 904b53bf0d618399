package cn.dravadex.app.common;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载：hands the URL to the app's image loader (set up in AppApplication with its
 * placeholder, memory and disk caches).
 */
public class GlideUtils {

	public static void loadImage(Context context, String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
