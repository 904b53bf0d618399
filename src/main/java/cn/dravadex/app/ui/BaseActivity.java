/*
 * Base for the app's screens. onCreate locks portrait orientation, registers the activity with
 * ActivityNavigator and caches the package-named preferences; onDestroy unregisters it. onPause
 * and onResume forward to the TalkingData and Umeng agents, while onStart and onStop forward to
 * the Google Analytics tracker. onStop also records "IsBackground" when UiUtils reports the app is
 * in the background.
 */
package cn.dravadex.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import cn.dravadex.app.common.ActivityNavigator;
import cn.dravadex.app.common.PreferenceUtils;
import cn.dravadex.app.common.UiUtils;

import com.google.analytics.tracking.android.EasyTracker;

public class BaseActivity extends Activity {	
	public Context context;
	private SharedPreferences sharedPrefs;
	
	/**
	 * Uses one private preferences file named after the package, shared by every activity.
	 */
	private static SharedPreferences getAppPreferences(Context context) {
		return context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
	}
	
	/**
	 * Loads the preferences lazily in case this is called before onCreate has set them.
	 */
	public final SharedPreferences getSharedPrefs() {
		if (sharedPrefs == null) {
			sharedPrefs = getAppPreferences(this);
		}
		return sharedPrefs;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 强制应用程序全部为竖屏，不再经过传感器来决定屏幕方向
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// register and markReady each follow a prepare() call, and onDestroy calls prepare()
		// before unregister in the same way.
		ActivityNavigator.prepare();
		ActivityNavigator.register(this);
		ActivityNavigator.prepare();
		ActivityNavigator.markReady();
		
		context = this;
		sharedPrefs = getAppPreferences(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		ActivityNavigator.prepare();
		ActivityNavigator.unregister(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		com.tendcloud.tenddata.TCAgent.onPause(this);
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		com.tendcloud.tenddata.TCAgent.onResume(this);
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		
		// Only ever writes "true" here; nothing in this class clears the flag.
		if (UiUtils.isAppInBackground(this)) {
			PreferenceUtils.putValue(this, "IsBackground", "true");
		}
	}	
}
