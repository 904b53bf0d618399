/*
 * Runs as a started service that polls every 500 ms on a Timer thread. Each poll checks whether
 * this app's own task is in front and decides whether the debug overlays should be shown, hidden
 * or rebuilt. Each change is posted to a main-thread Handler, so DebugWindowManager touches views
 * only on the UI thread. The first start command registers a receiver that stamps incoming
 * statistics bundles for the GA view, and each start command's extras set the two panel flags that
 * the refresh task reads and DebugWindowManager clears.
 */
package com.dravadex.supplier.base.debug;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DebugWindowService extends Service {
	/**
	 * Built with the service instance on the main thread, so runnables posted from the timer
	 * thread run on the UI thread.
	 */
	Handler handler = new Handler();
	
	private Timer timer;
	/**
	 * Set when the GA panel is hidden because the app left the front, so the panel is restored
	 * when the app returns.
	 */
	boolean  isLastGAWindowShown = false;
	/**
	 * Starts true, so once the small panel is showing, a later tick rebuilds it once and the flag
	 * is cleared.
	 */
	DebugPanelStatus smallWindowsShow = new DebugPanelStatus(true);
	DebugPanelStatus bigWindowsShow = new DebugPanelStatus(false);
	
	private List<String> getHomes() {
	    List<String> names = new ArrayList<String>();
	    PackageManager packageManager = this.getPackageManager();
	    Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_HOME);
	    List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
	            PackageManager.MATCH_DEFAULT_ONLY);
	    for(ResolveInfo ri : resolveInfo){
	        names.add(ri.activityInfo.packageName);
	    }
	    return names;
	}
	// 判断当前界面是否是桌面
	private boolean isHome() {
	    ActivityManager mActivityManager = (ActivityManager) this
	            .getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> rti = mActivityManager
	            .getRunningTasks(1);
	    return getHomes().contains(rti.get(0).topActivity.getPackageName());
	}
	/**
	 * True only when both the top and the base activity of the front task belong to this package.
	 */
	boolean isAppRunning() {
		ActivityManager mActivityManager = (ActivityManager) this
	            .getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = mActivityManager.getRunningTasks(1);
		String packageName=getPackageName();		
		for(ActivityManager.RunningTaskInfo activity: runningTasks){
			if ( ( activity.topActivity.getPackageName().equals(packageName)) && ( activity.baseActivity.getPackageName().equals(packageName) ) )
				return true;
		}
		return false;
	}
	
	/**
	 * Only the first matching branch runs per tick. When the app returns, a hidden GA panel comes
	 * back on one tick and the small panel 500 ms later. When the app leaves, the small panel goes
	 * first and the GA panel on the following tick.
	 */
	class RefreshTask extends TimerTask {
		@Override
		public void run() {
			// 判断当前界面是否是应用程序界面主界面，如果是则显示debug小窗口，反之亦然  
			boolean appRunning = DebugWindowService.this.isAppRunning();
 		
			if (appRunning && isLastGAWindowShown && !DebugWindowManager.isGAWindowShown() ) { 
				//显示GAView 				
				DebugWindowService.this.isLastGAWindowShown =false;
				handler.post(new Runnable() {
					@Override
					public void run() {
						DebugWindowManager.createGAWindow(getApplicationContext());				
					}
				});
			}else if (appRunning && !DebugWindowManager.isWindowShowing()) {
					//显示小窗口 				
					handler.post(new Runnable() {
						@Override
						public void run() {
							DebugWindowManager.showSmallWindow(getApplicationContext());				
						}
					});
					
			}else if (appRunning && isLastGAWindowShown && !DebugWindowManager.isGAWindowShown() ) { 
				//显示GAView 				
				DebugWindowService.this.isLastGAWindowShown =false;
				handler.post(new Runnable() {
					@Override
					public void run() {
						DebugWindowManager.createGAWindow(getApplicationContext());				
					}
				});
			}else if (! appRunning && DebugWindowManager.isWindowShowing()) { 
					//隐藏小窗口 				
					handler.post(new Runnable() {
						@Override
						public void run() {
							DebugWindowManager.removeSmallWindow(getApplicationContext());				
						}
					});
					
			}else if (! appRunning && DebugWindowManager.isGAWindowShown()) { 
				//隐藏GAView 
				DebugWindowService.this.isLastGAWindowShown =true;
				handler.post(new Runnable() {
					@Override
					public void run() {
						DebugWindowManager.removeGAWindow(getApplicationContext());				
					}
				});				
			}else if(bigWindowsShow.isShowDebugPanel() && DebugWindowManager.isWindowShowing()){

				//显示大窗口 
				handler.post(new Runnable() {
					@Override
					public void run() {
						DebugWindowManager.showBigWindows(getApplicationContext(),bigWindowsShow);				
					}					
				});

			} else if(smallWindowsShow.isShowDebugPanel() && DebugWindowManager.isWindowShowing()){

				//重新显示小窗口 
				handler.post(new Runnable() {
					@Override
					public void run() {
						DebugWindowManager.reCreateSmallWindow(getApplicationContext(),smallWindowsShow);				
					}
					
				});

			}

		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the setup from onStartCommand, then removes both overlays so neither stays after
		// the service ends.
		unregisterReceiver(receiver);
        timer.cancel();  //取消定时器
        timer = null;    //定时器清空
        DebugWindowManager.removeSmallWindow(getApplicationContext());    //移除小弹窗口
        DebugWindowManager.removeGAWindow(getApplicationContext());    //移除ga弹窗口
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

        // The receiver and timer are set up only on the first start command; later commands only
        // update the flags.
        if (timer == null) {
            // 注册广播接收器
            IntentFilter filter = new IntentFilter("com.dravadex.supplier.action.ADD_STATISTICS");      
            registerReceiver(receiver, filter);		

        	timer = new Timer();
			timer.scheduleAtFixedRate(new RefreshTask(), 0, 500); // 启动定时器
        }
        
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				// Boolean.parseBoolean turns only a case-insensitive "true" into true, so a
				// missing key clears its flag even when only the other key was sent.
				smallWindowsShow.setShowDebugPanel(Boolean.parseBoolean(bundle.getString("smallWindowsShow")));
				bigWindowsShow.setShowDebugPanel(Boolean.parseBoolean(bundle.getString("bigWindowsShow")));
			}
		    
		}		
		return super.onStartCommand(intent, flags, startId);
	}
	
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {		
			if ("com.dravadex.supplier.action.ADD_STATISTICS".equals(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				if (bundle == null) {
					return;
				}
				// Overwrites any sender-supplied "time" with the arrival time; bundles without
				// extras are dropped.
				bundle.putLong("time",System.currentTimeMillis());
				DebugWindowGAView.addGA(bundle);
			}
		}		
    };
		
}
