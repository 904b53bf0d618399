/*
 * Keeps two floating debug overlays, a small panel and a GA panel, in static fields along with
 * their layout parameters and one cached WindowManager, so every caller shares one copy of each.
 * The show and create methods build a view only when its field is null and add it through the
 * window manager. The remove methods detach the view and null the field, and isWindowShowing and
 * isGAWindowShown read that field. The info methods write request text into the small panel only
 * in a debuggable build and only while the panel exists.
 */
package com.dravadex.supplier.base.debug;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.dravadex.supplier.base.BevaApplication;
import com.dravadex.supplier.base.debug.monitor.ServiceReader;
import com.dravadex.supplier.dataservice.http.HttpRequest;
import com.dravadex.supplier.util.json.Formatter;

public class DebugWindowManager {
	private static ActivityManager mActivityManager;
	private static WindowManager mWindowManager;
	private static DebugWindowView smallWindow;
	public static DebugWindowGAView gaWindow;
	/**
	 * Small-window params are nulled on every removal and rebuilt for the next panel, but
	 * gaWindowParams is never reset, so each GA window after the first reuses the position
	 * computed the first time.
	 */
	private static LayoutParams smallWindowParams;
	private static LayoutParams gaWindowParams;

	public static DebugWindowView getSmallWindow() {
		return smallWindow;
	}
	
	public static void setSmallWindow(DebugWindowView ctxSmallWindow) {
		smallWindow = ctxSmallWindow;
	}

	public static android.view.WindowManager.LayoutParams getSmallWindowParams() {
		return smallWindowParams;
	}

	public static void setSmallWindowParams(
			android.view.WindowManager.LayoutParams smallWindowParams) {
		DebugWindowManager.smallWindowParams = smallWindowParams;
	}

	/**
	 * Shows the failing URL and the raw reply. No start time is known on this path, so the runtime
	 * label shows NA instead of a number.
	 */
	public static void showDebugErrorInfos(String url,String result) {
		if(BevaApplication.getInstance().isApkDebugable() ){
			if(getSmallWindow() != null && getSmallWindow().getDebugTextView() != null ){
				if(getSmallWindow().getDebugTextView() != null){
					getSmallWindow().getDebugTextView().setText("服务器出错:\r\n\r\n"+
					url+"\r\n\r\n"+
					result);
					getSmallWindow().getDebugTextView().invalidate();
					getSmallWindow().getRuntime().setText("接口执行时间:"+"NA"+"毫秒");
					getSmallWindow().getRuntime().invalidate();
				}
			}
		}
		
	}
	
	/**
	 * Elapsed time is now minus the request's start stamp: a request started at 1000 ms and shown
	 * at 1250 ms reports 250. Any exception, such as the formatter rejecting malformed JSON or a
	 * null request, is printed and swallowed so the caller continues.
	 */
	public static void showDebugInfos(HttpRequest request,String json) {

		try {
			if(BevaApplication.getInstance().isApkDebugable() ){
				if(getSmallWindow() != null && getSmallWindow().getDebugTextView() != null ){
					if(getSmallWindow().getDebugTextView() != null){
						String result = Formatter.getJsonInstance().format(json);

						getSmallWindow().getDebugTextView().setText("Url: \r\n"+request.url()+"\r\n\r\nResponse: \r\n"+result);
						getSmallWindow().getDebugTextView().invalidate();

						getSmallWindow().getRuntime().setText("接口执行时间:"+(System.currentTimeMillis() - request.getTimeStart())+"毫秒");
						getSmallWindow().getDebugTextView().invalidate();
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}	
	
	public static void createGAWindow(Context context) {
		WindowManager windowManager = getWindowManager(context);
		@SuppressWarnings("deprecation")
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		@SuppressWarnings("deprecation")
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		if (gaWindow == null) {
			gaWindow = new DebugWindowGAView(context);
			if (gaWindowParams == null) {
				gaWindowParams = new LayoutParams();	
				// Centres the view by subtracting half its size from half the screen: a 1080-pixel
				// width and a 400-pixel view width give x = 540 - 200 = 340, and y is worked out
				// the same way.
				gaWindowParams.x = screenWidth / 2 - DebugWindowGAView.viewWidth / 2;
				gaWindowParams.y = screenHeight / 2 - DebugWindowGAView.viewHeight / 2;
				gaWindowParams.type = LayoutParams.TYPE_PHONE;  //设置window type 
				gaWindowParams.format = PixelFormat.RGBA_8888;   //设置图片格式，效果为背景透明 
				// NOT_TOUCH_MODAL lets touches outside this overlay fall through to the app beneath it.
				gaWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE|LayoutParams.FLAG_NOT_TOUCH_MODAL; //设置Window flag   
				gaWindowParams.width = DebugWindowGAView.viewWidth;
				gaWindowParams.height = DebugWindowGAView.viewHeight;
			}	
			windowManager.addView(gaWindow, gaWindowParams);
			
			gaWindow.showGA();
			
		}
	}		
		
	/**
	 * Acts only while a small panel is on screen. It detaches that panel, clears the caller's flag
	 * so the service's refresh task does not repeat this on its next tick, then adds a panel built
	 * with the one-argument constructor and starts ServiceReader.
	 */
	public static void showBigWindows(Context context,DebugPanelStatus bigWindowsShow) {  //显示大窗口 
		if (smallWindow != null) {      
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(smallWindow);
			smallWindow = null;
			smallWindowParams=null;
			
			bigWindowsShow.setShowDebugPanel(false);
			
			windowManager = getWindowManager(context);
			@SuppressWarnings("deprecation")
			int screenWidth = windowManager.getDefaultDisplay().getWidth();
			@SuppressWarnings("deprecation")
			int screenHeight = windowManager.getDefaultDisplay().getHeight();
			// Always true here, because smallWindow and its params were nulled just above.
			if (smallWindow == null) {      
				smallWindow = new DebugWindowView(context);
				
				if (smallWindowParams == null) {      
					smallWindowParams = new LayoutParams();         
					smallWindowParams.type = LayoutParams.TYPE_PHONE;  //设置window type 
					smallWindowParams.format = PixelFormat.RGBA_8888;   //设置图片格式，效果为背景透明 
					
	                smallWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE|LayoutParams.FLAG_NOT_TOUCH_MODAL;
	                smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;   //调整悬浮窗口至左上角，便于调整坐标 
					smallWindowParams.width = DebugWindowView.viewWidth;  //设置悬浮窗口长宽数据   
					smallWindowParams.height = DebugWindowView.viewHeight;
					smallWindowParams.x = screenWidth;
					// Unlike the other two small-panel builders, y is the full screen height, so a
					// 1080x1920 display requests (1080, 1920).
					smallWindowParams.y = screenHeight;
				}
				smallWindow.setParams(smallWindowParams);
				windowManager.addView(smallWindow, smallWindowParams); 
				
				
				BevaApplication.getInstance().startService(new Intent(BevaApplication.getInstance(), ServiceReader.class));		
			}
		}
	}	
	
	/**
	 * Returns at once if a panel exists, so queued repeats from the refresh task add at most one
	 * view.
	 */
	public static void showSmallWindow(Context context) {  
		WindowManager windowManager = getWindowManager(context);
		@SuppressWarnings("deprecation")
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		@SuppressWarnings("deprecation")
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		if (smallWindow == null) {  
			smallWindow = new DebugWindowView(context,null);
			if (smallWindowParams == null) {    
				smallWindowParams = new LayoutParams(); 
				smallWindowParams.type = LayoutParams.TYPE_PHONE;  //设置window type 
				smallWindowParams.format = PixelFormat.RGBA_8888;   //设置图片格式，效果为背景透明 
				smallWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE|LayoutParams.FLAG_NOT_TOUCH_MODAL;
				smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;   //调整悬浮窗口至左上角，便于调整坐标 
				smallWindowParams.width = DebugWindowView.viewWidth;  //设置悬浮窗口长宽数据   
				smallWindowParams.height = DebugWindowView.viewHeight;
				// With LEFT|TOP gravity these count from the top-left corner, asking for the right
				// edge halfway down: x=1080, y=960 on a 1080x1920 display.
				smallWindowParams.x = screenWidth;
				smallWindowParams.y = screenHeight/2;
			}

			smallWindow.setParams(smallWindowParams);
			windowManager.addView(smallWindow, smallWindowParams); 
		}
	}
	
	/**
	 * Counterpart of showBigWindows: it swaps the current panel for a half-height one, clears the
	 * caller's flag so each request runs once, and stops ServiceReader. It does nothing when no
	 * panel is showing.
	 */
	public static void reCreateSmallWindow(Context context,DebugPanelStatus smallWindowsShow) {
		if (smallWindow != null) {      
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(smallWindow);
			smallWindow = null;
			smallWindowParams=null;
			
			smallWindowsShow.setShowDebugPanel(false);
			
			windowManager = getWindowManager(context);
			@SuppressWarnings("deprecation")
			int screenWidth = windowManager.getDefaultDisplay().getWidth();
			@SuppressWarnings("deprecation")
			int screenHeight = windowManager.getDefaultDisplay().getHeight();
			if (smallWindow == null) {      
				smallWindow = new DebugWindowView(context,null);
				if (smallWindowParams == null) {      
					smallWindowParams = new LayoutParams();         
					smallWindowParams.type = LayoutParams.TYPE_PHONE;  //设置window type 
					smallWindowParams.format = PixelFormat.RGBA_8888;   //设置图片格式，效果为背景透明 
					smallWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE|LayoutParams.FLAG_NOT_TOUCH_MODAL;
	                smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;   //调整悬浮窗口至左上角，便于调整坐标 
					smallWindowParams.width = DebugWindowView.viewWidth;  //设置悬浮窗口长宽数据   
					smallWindowParams.height = DebugWindowView.viewHeight;
					smallWindowParams.x = screenWidth;
					smallWindowParams.y = screenHeight/2;
				}
				smallWindow.setParams(smallWindowParams);
				windowManager.addView(smallWindow, smallWindowParams); 
				
			}
			
			BevaApplication.getInstance().stopService(new Intent(BevaApplication.getInstance(), ServiceReader.class));
		}		
	}
	
	private static ActivityManager getActivityManager(Context context) {
		if (mActivityManager == null) {  
			mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		}
		return mActivityManager;
	} 
	/**
	 * Caches the manager from the first context passed and ignores later ones, so every addView
	 * and removeView goes through the same manager.
	 */
	private static WindowManager getWindowManager(Context context) {
		if (mWindowManager == null) {     
			mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}
	/**
	 * These read only whether a field is set. They change when a create or remove call actually
	 * runs, not when one is queued.
	 */
	public static boolean isGAWindowShown() { 
		return gaWindow != null;      
	}
	public static boolean isWindowShowing() { 
		return smallWindow != null;      
	}
	public static void removeGAWindow(Context context) {      
		if (gaWindow != null) {         
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(gaWindow);
			gaWindow = null;
		}
	}
	/**
	 * Dropping the params makes the next showSmallWindow recompute the position from the current
	 * screen size.
	 */
	public static void removeSmallWindow(Context context) {      
		if (smallWindow != null) {     
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(smallWindow);
			smallWindow = null;
			smallWindowParams=null;
		} 
	}	  
    
}
