/*
 * Wraps the shared ImageLoader to show remote images in ImageViews with memory and disk caching.
 * An optional default bitmap covers the loading, empty-URL and failure states, and an optional
 * rounded displayer shapes the result. A default set by one call stays on the manager for all
 * later loads. getBitmapFromImageCache reads the same caches directly without starting a download.
 */
package cn.dravadex.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.dravadex.app.service.LogUtil;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

public class BitmapManager {

	protected ImageLoader imageLoader;
	private Bitmap defaultBmp;
	private Context context;
	public BitmapManager(Context context){
		imageLoader = ImageLoader.getInstance();
		this.context = context;
	}
    /**
 	 * 构造方法
 	 *
 	 * @param def
 	 *            默认显示的Bitmap
 	 */
 	public BitmapManager(Context context,Bitmap def ) {
 		imageLoader = ImageLoader.getInstance();
 		this.defaultBmp = def;
		this.context = context;
 	}

	public void setDefaultBmp(Bitmap def){
		this.defaultBmp = def;
	}

	public void loadBitmap(String url, ImageView imageView, int defaultImage){
		// The resource is decoded on every call and replaces the manager's default, so later
		// loadBitmap calls without an id also show this image.
		this.setDefaultBmp(NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), defaultImage));

		this.loadBitmap(url, imageView);
	}
 	/**
 	 * 指定url下载图片并显示
 	 *
 	 * @param url
 	 * @param imageView
 	 */
 	public void loadBitmap(String url,final ImageView imageView) {

		this.loadBitmap(url, imageView, null, null);
 	}

	public void loadBitmap(String url,final ImageView imageView,RoundedBitmapDisplayer displayer) {

		this.loadBitmap(url, imageView, null,displayer);
	}

	@SuppressWarnings("deprecation")
	public void loadBitmap(String url,final ImageView imageView,ImageLoadingListener listener,RoundedBitmapDisplayer displayer) {
		LogUtil.log_image(url);
		BitmapDrawable defaultImageBitmap = new BitmapDrawable(context.getResources(), this.defaultBmp);

		DisplayImageOptions.Builder builder=  new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true);
		// With no default bitmap, no placeholder images are configured.
		if(this.defaultBmp!=null)
			builder.showImageOnLoading(defaultImageBitmap)
					.showImageForEmptyUri(defaultImageBitmap)
					.showImageOnFail(defaultImageBitmap);
		if(displayer != null)
			builder.displayer(displayer);

		DisplayImageOptions options = builder.build();

		imageLoader.displayImage(url,imageView,options,listener);

	}

	public Bitmap getBitmapFromImageCache(String url)
	{
		Bitmap bitmap=null;
		if(!StringUtils.isEmpty(url))
		{
			// The memory cache is checked first, and the disk-cached file is decoded only on a
			// miss. An empty URL returns null.
			bitmap = this.imageLoader.getMemoryCache().get(url);
			if(bitmap==null){
				File f = this.imageLoader.getDiscCache().get(url);
				if(f!=null)
				{
					try {
						bitmap = NBSBitmapFactoryInstrumentation.decodeFile(f.getPath());
					} catch (OutOfMemoryError e)
					{
						e.printStackTrace();
						return bitmap;
					}
				}
			}
		}

		return bitmap;
	}

}
