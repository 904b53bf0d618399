/*
 * Shows a category icon, preferring a copy bundled in the app's assets under home_icons over the
 * path given to setImage. When no bundled file with the same name opens, loading falls back to the
 * parent NetworkThumbView.
 */
package com.dravadex.supplier.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.dravadex.supplier.util.Log;
import com.dravadex.supplier.util.YCUtils;

import java.io.IOException;
import java.io.InputStream;

public class CategoryIconView extends NetworkThumbView
{
	/**
	 * Kept for the asset and screen-size lookups in setImage.
	 */
	private Context mContext;
	
	public CategoryIconView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
	}

	public CategoryIconView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}

	public CategoryIconView(Context context)
	{
		super(context);
		mContext = context;
	}

	@Override
	public void setImage(String imageFilePath)
	{
		// Only the part after the last slash is used to find the asset, e.g. "icons/cat.png" looks
		// for "home_icons/cat.png".
		int lastIndex = imageFilePath.lastIndexOf("/");
		// With no slash there is no file name, so nothing is loaded, neither from assets nor
		// through the parent.
		if(lastIndex < 0)
			return;
		String localFileName = imageFilePath.substring(lastIndex+1);
		
		InputStream iStream = null; 
		//判读是否存在本地图片 
		try{ 
			iStream = mContext.getAssets().open("home_icons/" + localFileName); 
		}catch (IOException e) { 
			Log.d("home_icons not exist:"+localFileName);
		} 
		// The asset opened, so it is decoded with sampling against the screen size in RGB_565, and
		// the stream is closed only after decoding.
		if (iStream != null) { 
			int width = YCUtils.getScreenWidthPixels(mContext);
			int height = YCUtils.getScreenHeightPixels(mContext);
			Bitmap bitmap = YCUtils.decodeSampledBitmapFromStream(Bitmap.Config.RGB_565, iStream, width, height);
			setLocalBitmap(bitmap); 
			try {
				iStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{ 
			super.setImage(imageFilePath);
		} 
	}
}
