/*
 * Application subclass kept as a process-wide singleton: onCreate stores the instance, installs a
 * crash handler and sets the log level from the debuggable flag. Activities report create,
 * destroy, resume and pause into two static counters, which a main-looper handler decrements. The
 * first create starts a session and the last destroy stops it. A pause takes effect only after 100
 * ms, so a resume that follows quickly keeps the app active. Named services come from one lazily
 * built ServiceManager and are cached by typed accessors, while small flags and strings persist in
 * private files.
 */
package com.dravadex.supplier.base;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.dravadex.supplier.app.CityConfig;
import com.dravadex.supplier.app.ServiceManager;
import com.dravadex.supplier.base.debug.DebugWindowService;
import com.dravadex.supplier.base.debug.monitor.ServiceReader;
import com.dravadex.supplier.configservice.ConfigService;
import com.dravadex.supplier.dataservice.cache.CacheService;
import com.dravadex.supplier.dataservice.http.HttpService;
import com.dravadex.supplier.dataservice.mapi.MApiService;
import com.dravadex.supplier.dataservice.mapi.impl.DefaultMApiService;
import com.dravadex.supplier.dto.City;
import com.dravadex.supplier.locationservice.LocationService;
import com.dravadex.supplier.monitor.impl.DefaultMonitorService;
import com.dravadex.supplier.util.BaseUtilText;
import com.dravadex.supplier.util.Log;
import com.dravadex.supplier.util.LogUtil;
import com.dravadex.supplier.util.UtilFile;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.UUID;

public class BevaApplication extends Application{
    private long lastClickTime;
    private Context mContext;//上下文
    private static BevaApplication mInstance = null;//单例实例
	public static String TAG = "BevaApplication";
	/**
	 * Logs the throwable, writes its message to the crashlog file, then kills the own process.
	 */
	public Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler(){
		@Override
		public void uncaughtException(Thread t, Throwable e) {
			LogUtil.log_error("系统异常", e);
			UtilFile.writeFile(getApplicationContext(), "crashlog", e.getMessage());
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};
	
	/**
	 * Number of activities created but not yet destroyed; it is incremented in activityOnCreate
	 * and decremented only on the main looper through live().
	 */
	private static int liveCounter;
	/**
	 * Number of resumed activities; it is incremented in activityOnResume and decremented through
	 * active() once a pause has waited 100 ms.
	 */
	private static int activeCounter;
	private String sessionId;
	/**
	 * Pre-decrement returns the value after removal, so 0 means the last activity has just gone.
	 */
	static int live(){
		return --liveCounter;
	}
	static int active(){
		return --activeCounter;
	}
	/**
	 * Message 1 handles a destroy, 2 reposts a pause as message 3 after 100 ms, and 3 decrements
	 * the active count; e.g. if A pauses and B resumes within 100 ms, the counter goes 1 to 2,
	 * then message 3 brings it to 1, so onApplicationPause is not called.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (live() == 0) {
					getInstance().onApplicationStop();
				}
			}
			if (msg.what == 2) {
				sendEmptyMessageDelayed(3, 100);
			}
			if (msg.what == 3) {
				if (active() == 0) {
					getInstance().onApplicationPause();
				}
			}
		}
	};
	public void activityOnResume(Activity activity) {
		// Post-increment tests the old value, so only the change from 0 to 1 counts as the
		// application resuming.
		if (activeCounter++ == 0) {
			getInstance().onApplicationResume();
		}
	}

	public void activityOnPause(Activity activity) {
		// The decrement is not done here but later on the main looper, by message 2 and then 3.
		handler.sendEmptyMessage(2);
	}

	public void activityOnCreate(Activity activity) {
		if (liveCounter++ == 0) {
			onApplicationStart();
		}
	}

	public void activityOnDestory(Activity activity) {
		// The decrement happens in the handler as message 1, which ends the session when it
		// reaches 0.
		handler.sendEmptyMessage(1);
	}

	public void onApplicationStart() {
		android.util.Log.i("application", "onApplicationStart");
		// Each start gets a fresh random id, and onApplicationStop sets it to null, so sessionId()
		// returns null while no activity lives.
		sessionId = UUID.randomUUID().toString();
		((DefaultMonitorService)getService("monitor")).setSuspending(false);
		((DefaultMonitorService)getService("monitor")).flush();
	}
	
	public String sessionId() {
		return sessionId;
	}

	public Service getDebugInfoService() {
		ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		for(ActivityManager.RunningServiceInfo service:manager.getRunningServices(1040)){
			if(service.service.getShortClassName().equalsIgnoreCase(".base.debug.monitor.ServiceReader")){
			}
		}
		return debugService;
	}

	/**
	 * Runs when the last activity is destroyed: it clears the session, flushes the monitor and
	 * then suspends it, and stops every service built so far.
	 */
	public void onApplicationStop() {
		android.util.Log.i("application", "onApplicationStop");
		sessionId = null;
		((DefaultMonitorService)getService("monitor")).flush();
		((DefaultMonitorService)getService("monitor")).setSuspending(true);
		// services is non-null here, because the getService calls above create the ServiceManager
		// when needed.
		services.stop();
	}

	public void onApplicationPause() {
		android.util.Log.i("application", "onApplicationPause");
		// Runs once no activity has been resumed for 100 ms.
		Intent debugServiceIntent = new Intent(BevaApplication.this, ServiceReader.class);
		stopService(debugServiceIntent);
	}

	public void onApplicationResume() {
		android.util.Log.i("application", "onApplicationResume");
		// The mapi_original service is cast to DefaultMApiService, and the null check covers a
		// lookup that finds nothing.
		DefaultMApiService m = (DefaultMApiService) getService("mapi_original");
        if(m != null){
	        m.resetTunnel();
			m.resetLocalDns();
			m.startDpid(true);
        }
        new Handler().post(new Runnable(){
			public void run(){
			}
		});
	}

    @Override  
    public void onCreate() {
        super.onCreate();
        // Installed before the rest of startup, so later crashes also reach restartHandler.
        Thread.setDefaultUncaughtExceptionHandler(restartHandler);
        // getInstance() returns null until this runs, and isNetworkConnected depends on it.
        mInstance = this;
        mContext = getApplicationContext();
		// Debuggable builds log at level 2, and all other builds set the level to
		// Integer.MAX_VALUE.
		if ((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			Log.LEVEL = 2;
		} else {
			Log.LEVEL = Integer.MAX_VALUE;
		}
    }
    
    public void onLowMemory() {
        super.onLowMemory();     
    }

    public void onTerminate() {
        super.onTerminate();
		try {
			// A SecurityException from stopping the service is only printed.
			Intent debugServiceIntent = new Intent(this, DebugWindowService.class);
			stopService(debugServiceIntent);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
    }
    
    public static BevaApplication getInstance() {
        return mInstance;
    }

    public void setDiskCache(String fileName, String value) throws IOException {
		FileOutputStream fos = null;
		try {
			// The name becomes cache_<name>.data, as in getDiskCache, and MODE_PRIVATE replaces
			// any earlier content.
			fos = this.openFileOutput("cache_"+fileName+".data", Context.MODE_PRIVATE);
			// Uses the platform default charset, which getDiskCache also uses to decode.
			fos.write(value.getBytes());
			fos.flush();
		} finally {
			try {
				fos.close();
			} catch (Exception e) {}
		}
	}
    
    public String getDiskCache(String fileName) throws IOException {
		String res = null;
		// Returns null when no cache file exists for this name.
		if(UtilFile.isExistDataCache(mContext,"cache_"+fileName+".data")){
			FileInputStream fis = null;
			try{
				fis = this.openFileInput("cache_"+fileName+".data");
				// The buffer is sized by available() and filled by a single read call.
				byte[] buffer = new byte[fis.available()];
				fis.read(buffer);
				res = new String(buffer);
			} finally {
				try{
					fis.close();
				}catch(Exception e){}
			}
		}
		return res;
	}
    
    public static boolean isNetworkConnected() {
	    // Uses the singleton's context, so onCreate must have run first.
	    ConnectivityManager mgr = ((ConnectivityManager) BevaApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo info = mgr.getActiveNetworkInfo();
        // A connecting network counts as connected, and no active network gives false.
        return ((info != null) && info.isConnectedOrConnecting());
    }
    
    /**
     * A click less than 500 ms after the last accepted click returns true and leaves lastClickTime
     * unchanged; e.g. for clicks at 1000, 1300 and 1600 ms, 1300 is rejected (gap 300) and 1600 is
     * accepted (gap 600 from 1000). A zero or negative gap is accepted.
     */
    public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		android.util.Log.v("time,timeD", time + "," + timeD);
		if (0 < timeD && timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
    
    public PackageInfo getPackageInfo() {
		PackageInfo pi = null;
		try {
			pi = getPackageManager().getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		// Never returns null: a missing package yields an empty PackageInfo.
		if (pi == null) {
			pi = new PackageInfo();
		}
		return pi;
	}

	/**
	 * 判断是否是第一次进入启动首页
	 * @return
	 */
	public Boolean getIsFirstHome() {
		// Only the file's existence matters, not the Boolean saved in it, so setIsFirstHome(false)
		// also makes this return false from then on.
		return !UtilFile.isExistDataCache(mContext, "boolean_isFirstHome.dat");		
	}
	
	public void setIsFirstHome(Boolean _isFirstHome) {
		UtilFile.saveObject(mContext, _isFirstHome, "boolean_isFirstHome.dat");
	}
	/**
	 * 是否是第一次启动引导页
	 * @return
	 */
	public Boolean getIsFirstGuide() {
		return !UtilFile.isExistDataCache(mContext, "boolean_isFirstGuide.dat");		
	}
	
	public void setIsFirstGuide(Boolean _isFirstGuide) {
		UtilFile.saveObject(mContext, _isFirstGuide, "boolean_isFirstGuide.dat");
	}
	
	/**
	 * 是否是第一次启动骑友圈首页
	 */
	public void setIsFirstRidersCircle(Boolean _isFirstRidersCircle) {
		UtilFile.saveObject(mContext, _isFirstRidersCircle, "boolean_isFirstRiders.dat");
	}
	
	public Boolean getIsFirstRidersCircle() {
		return !UtilFile.isExistDataCache(mContext, "boolean_isFirstRiders.dat");		
	}

	/**
	 * 是否是第一次提醒
	 * @param isFirstRemind
	 */
	public void setIsFirstRemind(boolean isFirstRemind) {
		UtilFile.saveObject(mContext, isFirstRemind, "boolean_isFirstRemind.dat");
	}
	
	public boolean getIsFirstRemind() {
		return !UtilFile.isExistDataCache(mContext, "boolean_isFirstRemind.dat");		
	}

	/**
	 * 是否是第一次进入服务单
	 * @param ifFirst
	 */
	public void setIsFirstServiceOrder(boolean ifFirst) {
		UtilFile.saveObject(mContext, ifFirst, "boolean_isFirstServiceOrder.dat");
	}
	
	public boolean getIsFirstServiceOrder() {
		return !UtilFile.isExistDataCache(mContext, "boolean_isFirstServiceOrder.dat");		
	}
	/**
	 * 是否延迟更新，如果当天已经选择了本日不再提醒
	 * @return
	 */
	public int getLateUpdate() {
		// Returns 1 only when the stored string equals today's date in yyyy-MM-dd; e.g. a value
		// saved by setLateUpdate(1) gives 1 the same day and 0 the next.
		int flag = 1;
		Serializable o = UtilFile.readObject(mContext, "versionupdate_late.dat");
		if(o == null){
			flag = 0;//没有单击过暂不更新，所以不延迟更新
		}else{
			String now = BaseUtilText.formatDate(BaseUtilText.getNow(), "yyyy-MM-dd");
			if(!now.equals(o.toString())){
				flag = 0;//如果不是当天，那么就不延迟
			}
		}
		return flag;		
	}
	
	public void setLateUpdate(int lateUpdate) {
		if(lateUpdate == 1){
			String now = BaseUtilText.formatDate(BaseUtilText.getNow(), "yyyy-MM-dd");
			UtilFile.saveObject(mContext, now, "versionupdate_late.dat");
		}else{
			// Any value other than 1 stores an empty string, which never matches a formatted date,
			// so getLateUpdate returns 0.
			UtilFile.saveObject(mContext, "", "versionupdate_late.dat");
		}
	}
	
	public String getIMEI() {
		TelephonyManager telephonyManager=(TelephonyManager)getSystemService(Activity.TELEPHONY_SERVICE);
		// Without READ_PHONE_STATE granted this returns an empty string and does not ask for the
		// device id.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		return telephonyManager.getDeviceId();
	}

	private CityConfig cityConfig;

	public City city() {
		return cityConfig().currentCity();
	}

	public int cityId() {
		return city().id();
	}

	/**
	 * Built on first use and then reused, and city() and cityId() both go through it.
	 */
	public CityConfig cityConfig() {
		if (cityConfig == null) {
			cityConfig = new CityConfig(this);
		}
		return cityConfig;
	}

	private ConfigService configService;

	/**
	 * Like the other typed accessors, this caches the looked-up service in a field, and a null
	 * result is looked up again on the next call.
	 */
	public ConfigService configService() {
		if (configService == null) {
			configService = (ConfigService) getService("config");
		}
		return configService;
	}

	private ServiceManager services;
	private Service debugService;

	/**
	 * The ServiceManager is created on the first call and reused after that, and onApplicationStop
	 * stops it.
	 */
	public Object getService(String name) {
		if (services == null) {
			services = new ServiceManager(this);
		}
		return services.getService(name);
	}

	private HttpService httpService;
	
	public HttpService httpService() {
		if (httpService == null) {
			httpService = (HttpService) getService("http");
		}
		return httpService;
	}

	private LocationService locationService;

	public LocationService locationService() {
		if (locationService == null) {
			locationService = (LocationService) getService("location");
		}
		return locationService;
	}

	private CacheService mapiCacheService;

	public CacheService mapiCacheService() {
		if (mapiCacheService == null) {
			mapiCacheService = (CacheService) getService("mapi_cache");
		}
		return mapiCacheService;
	}

	private MApiService mapiService;

	public MApiService mapiService() {
		if (mapiService == null) {
			mapiService = (MApiService) getService("mapi");
		}
		return mapiService;
	}

	public static boolean DEV_LOADER = false;
	
	
	public Drawable getRootDrawablebyIdentifier(String path, String packageName) {
		// getIdentifier returns 0 when packageName holds no drawable of that name.
		int resId = getResources().getIdentifier(path, "drawable", packageName);
		return getResources().getDrawable(resId);
	}
	
	/**
	 * 判断当前应用程序处于调试状态
	 */
	public boolean isApkDebugable() {
		try {
			ApplicationInfo info= getApplicationInfo(); 
			// Same flag test as in onCreate, and any exception makes the result false.
			return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE)!=0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
