/*
 * Decodes local image files into downscaled bitmaps on a shared two-thread pool and hands each
 * result back through a Handler on the thread that built the loader. loadImage records the
 * requested path for its ImageView, shows a default image at once and queues loadDrawable, whose
 * callback sets the bitmap only if that view still waits for the same path. loadDrawableFromPath
 * scales against a third of the screen instead and gives its bitmap straight to the caller's
 * callback.
 */
package cn.dravadex.app.imagepicker.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.widget.ImageView;

import cn.dravadex.app.R;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.service.LogUtil;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SDCardImageLoader {
	// 创建一个线程池对象，以固定个数的线程循环执行
	private static ExecutorService executorService = Executors.newFixedThreadPool(2);
	/**
	 * Latest path requested per view; weak keys let a discarded view drop out of the map.
	 */
	private final Map<ImageView, String> pendingPaths = new WeakHashMap<ImageView, String>();
	/**
	 * Handler() binds to the constructing thread's Looper, so the loader must be built on a thread
	 * with one, and all callbacks run there.
	 */
	private Handler handler=new Handler();
	
	private int screenW;
	private int screenH;
	private int viewWidth;
	private int viewHeight;
	
  /**
   * ctx must be an Activity; a width or height of zero or less falls back to screen width for
   * scaling and skips the thumbnail step.
   */
  public SDCardImageLoader(Context ctx,int width,int height) {
      this.screenW=DensityUtil.getDisplayWidth((Activity) ctx);
      this.screenH=DensityUtil.getDisplayHeight((Activity) ctx);
      this.viewWidth=width;
      this.viewHeight=height;
  }

  // 对外界开放的回调接口
  public interface ImageCallback {
      // 注意 此方法是用来设置目标对象的图像资源
      public void imageLoaded(Bitmap bitmap);
  }
  

  // 加载本地图片
  private Bitmap loadDrawable(final int imageId,
		  final String filePath, final ImageCallback callback) {
      if(filePath!=null){
	  executorService.submit(new Runnable() {
	      public void run() {
	    	  try {
	    		  BitmapFactory.Options options = new BitmapFactory.Options();
	    		  options.inJustDecodeBounds = true;
	    		  NBSBitmapFactoryInstrumentation.decodeFile(filePath,options);
	    		  final int bmw=options.outWidth;
	    		  final int bmh=options.outHeight;
	    		  // A zero size means the file could not be decoded, and then no callback is ever
	    		  // made.
	    		  if(bmw!=0&&bmh!=0){
	    			  int maxSize = (bmw>bmh)?bmw:bmh;
	        		  int showSize = viewHeight>0?viewHeight:screenW;
	        		  // 整数相除
	        		  double scaling = maxSize/showSize;
	        		  // scaling comes from integer division, e.g. 300 against 400 gives 0, so the
	        		  // image is decoded at full size.
	        		  if (scaling < 1) {
	        			  options.inSampleSize = 1;
					  } else {
						  int s = (bmw>bmh)?bmw:bmh;
						  int sv = viewHeight>0?viewHeight:screenW;
						  double inSampleSize = getSize(s,sv,scaling);
						  // Odd sizes round up to even: 1000 against 400 gives scaling 2, getSize
						  // returns 3 since 1000/2 is 500 and 1000/3 is 333, then 4; 3000 against
						  // 400 gives 7, then 8, kept.
						  options.inSampleSize = (int) ((inSampleSize%2)>0?(inSampleSize+1):inSampleSize);
					  }
					  options.inJustDecodeBounds = false;
					  Bitmap bmp=NBSBitmapFactoryInstrumentation.decodeFile(filePath,options);
					  if(viewWidth>0){
						  // Images smaller than the view in either dimension are center-cropped
						  // and scaled to exactly viewWidth by viewHeight.
						  if(viewWidth>bmp.getWidth() || viewHeight>bmp.getHeight()){
							  bmp=ThumbnailUtils.extractThumbnail(bmp, viewWidth, viewHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
						  }
					  }
					  
					  LogUtil.log_msg("bmp:"+bmp.getWidth()+","+bmp.getHeight());
					  
					  final Bitmap mybmp=bmp;
					  handler.post(
							  new Runnable() {
		                          @Override
		                          public void run() {
		                              callback.imageLoaded(mybmp);
		                          }
	                          });
					  
	    		  }    		  
			  } catch (Exception e) {   
				  e.printStackTrace();
			  }   
	      }
	  });
      }
      // Every path returns null, so loadImage always shows the default image first and the decoded
      // bitmap arrives later.
      return null;
  }
  
  /**
   * Raises cur by one until s/cur fits within viewSize; it stops because cur starts at 1 or more
   * and keeps growing.
   */
  private double getSize(int s,int viewSize ,double cur) {
	if ((s / cur) > viewSize) {
		return getSize(s, viewSize, cur + 1);
	} else {
		return cur;
	}
  }
  
  // 加载本地图片
  public Bitmap loadDrawableFromPath(final int imageId,
		  final String filePath, final ImageCallback callback) {
      if(filePath!=null){
	  executorService.submit(new Runnable() {
	      public void run() {
	    	  try {
	    		  BitmapFactory.Options options = new BitmapFactory.Options();
	    		  options.inJustDecodeBounds = true;
	    		  NBSBitmapFactoryInstrumentation.decodeFile(filePath,options);
	    		  final int maxh=options.outHeight;
	    		  final int maxw=options.outWidth;
	    		  if(maxw!=0&&maxh!=0){
	    			  if(maxw>maxh)
					  {
						  if(maxw>screenW/3)
						  {
							  // E.g. screenW 1080 and a 4000-wide image: 4000 > 360, so
							  // 4000*3/1080 = 12.
							  options.inSampleSize = maxw*3/screenW;
						  }
						 
					  }
					  else
					  {
						  if(maxh>screenH/3)
						  {
							  options.inSampleSize = maxh*3/screenH;
						  }
					  }
					  if (options.inSampleSize<1) {
						  options.inSampleSize = 1;
					  }
					  // Always adds one, so even a small image is halved: 12 becomes 13, and an
					  // unset 0 becomes 1 then 2.
					  options.inSampleSize+=1;  
					  options.inJustDecodeBounds = false;    
					  final Bitmap bmp=NBSBitmapFactoryInstrumentation.decodeFile(filePath,options);
					  
					  LogUtil.log_msg("bmp:"+bmp.getWidth()+","+bmp.getHeight());
					  
					  handler.post(
							  new Runnable() {
		                          @Override
		                          public void run() {
		                              callback.imageLoaded(bmp);
		                          }
	                          });
					  
	    		  }    		  
			  } catch (Exception e) {   
				  e.printStackTrace();
			  }   
	      }
	  });
      }
      return null;
  }

  public void loadImage(final int imageId,final String filePath, final ImageView imageView) {
	  this.loadImage(imageId, filePath, imageView, R.drawable.empty_photo);
  }
  
  // 通过此方法来同步本地的图片到UI
  public void loadImage(final int imageId,final String filePath, final ImageView imageView,int defaultId) {
	LogUtil.log_msg(filePath);  
	if (imageView != null) {
		// The latest request for a view replaces any earlier one, so a result for an older path is
		// ignored in the callback.
		pendingPaths.put(imageView, filePath);
	}
 
  	Bitmap cacheDrawable = loadDrawable(imageId,filePath, new ImageCallback() {

          @Override
          public void imageLoaded(Bitmap bitmap) {
              if (imageView != null && filePath!=null && bitmap!=null && filePath.equals(pendingPaths.get(imageView))) {
                  // 这里执行更新UI操作
                  imageView.setImageBitmap(bitmap);
              }
          }
      });
      // 如果已直接取得图片则立即显示，否则显示默认图片
      if (cacheDrawable != null) {
    	  imageView.setImageBitmap(cacheDrawable);
      }
      else {
            // A defaultId of 0 leaves whatever the view showed before until the bitmap arrives.
            if(defaultId!=0)
          	  imageView.setImageResource(defaultId);
      }
  }

}
