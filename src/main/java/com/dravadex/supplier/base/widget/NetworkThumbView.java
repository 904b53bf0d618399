package com.dravadex.supplier.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Image view that loads its picture from a URL or a local file path through the app's image
 * loader (set up by the application), with placeholders while loading, for an empty address and
 * after a failure.
 */
public class NetworkThumbView extends ImageView {
	/**
	 * Shown while the image loads.
	 */
	public int smallImageDefaultRid;
	/**
	 * Shown after a failed load.
	 */
	public int smallImageErrorRid;
	/**
	 * Shown when there is no address at all.
	 */
	public int bigImageDefaultRid;

	public NetworkThumbView(Context context) {
		super(context);
	}

	public NetworkThumbView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetworkThumbView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The loader's memory cache of decoded images.
	 */
	public static MemoryCacheAware<String, Bitmap> memcache() {
		return ImageLoader.getInstance().getMemoryCache();
	}

	public void setPlaceholderEmpty(int resId) {
		bigImageDefaultRid = resId;
	}

	public void setPlaceholderError(int resId) {
		smallImageErrorRid = resId;
	}

	public void setPlaceholderLoading(int resId) {
		smallImageDefaultRid = resId;
	}

	/**
	 * Shows the drawable now, until an image is set.
	 */
	public void setPlaceHolder(int resId) {
		setImageResource(resId);
	}

	/**
	 * An http(s) URL, or a file path starting with "/".
	 */
	public void setImage(String url) {
		String uri = url != null && url.startsWith("/") ? "file://" + url : url;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(smallImageDefaultRid)
				.showImageForEmptyUri(bigImageDefaultRid)
				.showImageOnFail(smallImageErrorRid)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		ImageLoader.getInstance().displayImage(uri, this, options);
	}

	/**
	 * Shows a bitmap the caller already has; a load still running for this view is dropped.
	 */
	public void setLocalBitmap(Bitmap bitmap) {
		ImageLoader.getInstance().cancelDisplayTask(this);
		setImageBitmap(bitmap);
	}
}
