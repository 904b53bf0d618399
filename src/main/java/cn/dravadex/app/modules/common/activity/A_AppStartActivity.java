/*
 * Runs the app's start screen. onCreate initializes the application, Umeng analytics, the Ntalker
 * SDK and push registration, then copies deep-link parameters from a VIEW intent into AppSession.
 * It also uploads any saved crash log, starts services and checks for updates. The other methods
 * send synchronous MApi requests through execSync: checkLogin revalidates or clears the stored
 * login, loadStartImages chooses between guide pages, unexpired ad images or nothing, and
 * syncIndexMenu reconciles the server's theme with the stored one and fetches its icons.
 * startBackgroundTask runs AppStartTask on a separate thread.
 */
package cn.dravadex.app.modules.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.xiaoneng.uiapi.Ntalker;
import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.SharedPreferencesUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.ThemeDownloader;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.common.UpdateManager;
import cn.dravadex.app.entity.AdInfo;
import cn.dravadex.app.entity.AdPicEntity;
import cn.dravadex.app.modules.common.model.ThemeEntity;
import cn.dravadex.app.modules.mine.model.UserEntity;
import cn.dravadex.app.service.LogUtil;
import cn.dravadex.app.service.ThemeService;
import cn.dravadex.app.service.statistics.AgentUtil;
import cn.dravadex.app.service.statistics.YcAgent;

import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.util.UtilFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用启动界面
 */
public class A_AppStartActivity extends BaseActivity implements
		MApiRequestHandler
{
	/**
	 * Each field holds the request most recently built for one endpoint; the method that sends it
	 * overwrites it on every call.
	 */
	private MApiRequest checkLoginRequest;
	private MApiRequest startImageRequest;
	private MApiRequest indexMenuRequest;	
	int splashDuration = 1100;

	/**
	 * Starts a ThemeDownloader for the theme's icon URL, writing under ThemeService's path for its
	 * package name; the outcome goes to a ThemeDownloadCallback tied to this activity.
	 * syncIndexMenu calls this when a theme is newly stored or when checkIcons returns true.
	 */
	private void prefetchTheme(ThemeEntity theme){
		new ThemeDownloader(theme.getAppIconsUrl(), ThemeService.getPath(mContext), ThemeService.packageName,
				new ThemeDownloadCallback(this)).start();
	}

	/**
	 * 获取用户登录信息
	 */
	final void checkLogin() {
		// With no stored ticket there is nothing to verify: no request is made, and the session is
		// left as it is, logged in or not.
		if (StringUtils.isEmpty(UIHelper.getSPValue(mContext,
				"user.ticket"))) {
			return;
		}
		
		// The server receives the stored ticket and username, the device IMEI as token, and the
		// current auto model serialized to JSON.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ticket",
				UIHelper.getSPValue(mContext,
						"user.ticket"));
		params.put("token", AgentUtil.getIMEI(mContext));
		params.put("username",
				UIHelper.getSPValue(mContext,
						"user.username"));
		params.put("autoModel", AppSession.getInstance().getCurrentAutoModel(mContext)
				.getAutoModel().toJsonStr());
		
		checkLoginRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST + "/usercenter/checklogin_1_1.ashx", params);
		// execSync returns the response directly rather than through the MApiRequestHandler
		// callbacks, so the rest of the method can branch on it in sequence.
		MApiResponse response = mapiService().execSync(
				checkLoginRequest);
		// Any error, network or server, leads to the else branch. That branch logs the user out
		// locally instead of keeping the old ticket for another try.
		if(response.error() == null){
			JSONObject res = (JSONObject) response.result();
			try {
				// The body string becomes a UserEntity that HandleLoginInfo stores as the login,
				// and then the cart and auto model are refreshed. If parsing throws JSONException,
				// only the trace is printed and the session keeps its previous state.
				UserEntity user = UserEntity.parse(res.optString("body"), mContext);

				UIHelper.HandleLoginInfo(mContext, user, 0, "", 0,
						null, null, 2);
				
				app.refreshShopingCarAndAutoModel(this);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else{
			//清空本地用户信息
			AppSession.getInstance().isLogin = false;	
			AppSession.getInstance().cleanLoginInfo(mContext);
		}
	}

	
	/**
	 * Returns false when it has posted a page to the UI thread, either the guide pages or the
	 * start ads, and true when nothing was shown. Both runnables go through runOnUiThread, so the
	 * view work runs on the main thread whichever thread calls this.
	 */
	final boolean loadStartImages() {
		if(app.getIsFirstGuide()){
			app.setIsFirstGuide(Boolean.valueOf(true));
			
			// Three placeholder entries with empty URLs are handed to GuidePageRunnable.
			ArrayList<AdPicEntity> imgList = new ArrayList<AdPicEntity>();
			imgList.add(new AdPicEntity("","",""));
			imgList.add(new AdPicEntity("","",""));
			imgList.add(new AdPicEntity("","",""));
			
			runOnUiThread(new GuidePageRunnable(this, imgList));
			
			return false;
		}
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("", String.valueOf(100723));
		startImageRequest = MApiHelper.mapiPostMap(mContext, URLConfig.URL_API_HOST + "/system/proimglist_1_0.ashx",
				params);
		MApiResponse response = mapiService().execSync(startImageRequest);
		
		if(response.error()==null){
			try {
				JSONObject jsonObject = (JSONObject) response.result();
			
				String body = jsonObject.getString("body");
				// Only ads whose end time, read as yyyy-MM-dd HH:mm:ss, is later than
				// AgentUtil.getDate() are kept. An ad ending one second after that time is shown;
				// one ending exactly then is dropped.
				List<AdInfo> adv = AdInfo.parseList(body);
				ArrayList<AdPicEntity> imgList = new ArrayList<AdPicEntity>();

				if(!StringUtils.isEmptyList(adv)){
					for (AdInfo item : adv) {
						String endTime = item.getEndTime();
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());

						// A missing or malformed end time throws here. The outer catch then drops
						// every ad, including ones already accepted, and the method returns true.
						Date d = dateFormat.parse(endTime);

						long endMillis = d.getTime();

						long now = AgentUtil.getDate().getTime();

						if (endMillis > now) {
							imgList.add(new AdPicEntity(item.getImageUrl(), "", item.getTargetUrl()));

						}
					}
				}
						
				// When the list is empty after filtering, or the request failed, control reaches
				// return true.
				if(!StringUtils.isEmptyList(imgList)){
					runOnUiThread(new StartAdRunnable(this, imgList));
					
					return false;
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		return true;
	}

	//同步后台tab配置
	final void syncIndexMenu(){
		indexMenuRequest = MApiHelper.mapiPostArgs(mContext, URLConfig.URL_API_HOST + "/appui/indexmenu_1_0.ashx",
				(String[]) null);
		MApiResponse response = mapiService().execSync(indexMenuRequest);
		if(response.error()==null){
			JSONObject jsonObject = (JSONObject)response.result();
			// Without a body object, the local theme is left untouched.
			JSONObject res = jsonObject.optJSONObject("body");

			if(res != null) {
				ThemeEntity newTheme = ThemeService.getThemeEntity(mContext,res);

				ThemeEntity localTheme = AppSession.getInstance().getThemeEntity(mContext);

				SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());

				// If expireDate fails to parse, endDate stays at the moment it was created.
				// currentDate is taken afterwards, so the new theme normally compares as expired
				// and the local one is cleared.
				Date endDate = new Date();
				try {
					endDate = df.parse(newTheme.getExpireDate());
				} catch (ParseException e) {
					e.printStackTrace();
				}

				Date currentDate = new Date(System.currentTimeMillis());
				// compareTo is positive only when now is strictly after the expiry; an expiry
				// equal to now counts as still valid.
				int compareResult = currentDate.compareTo(endDate);

				//如果新的theme结束日期小于当前系统日期，不保存到本地，并且清空本地的旧theme
				if(compareResult > 0) {
					AppSession.getInstance().setThemeEntity(this, new ThemeEntity());
				}
				//否则比较新版本与本地配置，是否一致，不一致则更新本地配置
				else if(!newTheme.getExpireDate().equals(localTheme.getExpireDate())) {
					// The expireDate string alone serves as the version marker: any difference
					// from the stored theme saves the new one and downloads its icons.
					AppSession.getInstance().setThemeEntity(mContext, newTheme);
					//获取theme json配置中声明的图片资源
					prefetchTheme(newTheme);
				}
				//配置与新版theme一致，比较图片本地是否存在
				else {
					if(ThemeService.checkIcons(newTheme.getButtons())){
						prefetchTheme(newTheme);
					}
				}
			}
		}
		else{
			// When the request fails, the stored theme is kept unless its own expiry has passed. A
			// missing or unparseable expiry is caught and only logged, so the theme stays.
			try {
				//网络其它未知原因导致request失败
				ThemeEntity localTheme = AppSession.getInstance().getThemeEntity(mContext);

				//比较本地theme是否过期
				SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
				Date localEndDateOfTheme = df.parse(localTheme.getExpireDate());
				Date currentDate = new Date(System.currentTimeMillis());
				int compareResult = currentDate.compareTo(localEndDateOfTheme);

				//本地过期，执行清除
				if(compareResult > 0)
					AppSession.getInstance().setThemeEntity(this, new ThemeEntity());
			}
			catch (Exception ex){
				LogUtil.log_msg("判断本地theme是否过期出错");
			}
		}
	}

	@Override
	public void onRequestStart(MApiRequest request) {
	}

	@Override
	public void onRequestProgress(MApiRequest request,
			int downloadSize, int totalSize) {
	}

	@Override
	public void onRequestFailed(MApiRequest request,
			MApiResponse result) {
		if (request != checkLoginRequest && request != indexMenuRequest) {
		
		}
	}
	
	/**
	 * 开启后台线程
	 */
	void startBackgroundTask()
	{
		// AppStartTask runs on a new plain thread; no reference to it is kept, so it cannot be
		// joined or cancelled from here.
		new Thread(new AppStartTask(this)).start();
	}
	

	@Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
    	if(request != checkLoginRequest && request != startImageRequest) {
		
        }
    }

	/**
	 * The result of the update check goes to an AppUpdateCallback bound to this activity;
	 * onDestroy releases the UpdateManager.
	 */
	void checkUpdate()
	{
		 // 检查版本更新
        UpdateManager.getUpdateManager().checkAppUpdate(this, false, false, new AppUpdateCallback(this));
	}
	
    /**
     * Sends the crash log saved in the app file crashlog to Umeng's error report, then overwrites
     * the file with an empty string so the same log is not sent on the next launch. An empty or
     * missing log sends nothing.
     */
    void reportCrashLog() {
		String log = UtilFile.readFile(mContext, "crashlog");
		if (!StringUtils.isEmpty(log)) {
			LogUtil.log_msg("" + log);
			com.umeng.analytics.MobclickAgent.reportError(mContext, log);
			UtilFile.writeFile(mContext, "crashlog", "");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_app_start);
		
		IntentUtils.prepare(this);
		com.umeng.analytics.AnalyticsConfig.setAppkey(mContext,
				"");

		com.umeng.analytics.MobclickAgent.setDebugMode(false);
		
        app.init();
        
        AppSession.getInstance().launchState = 1;

		YcAgent.init(this, app);
		
		Ntalker.getInstance().enableDebug(false);
		Ntalker.getInstance().initSDK(this.getApplicationContext(), "", "");
		if (IntentUtils.isPushEnabled(mContext)){
			// 存储推送 用户token以便确定身份
			IntentUtils.registerPush(mContext);
			// The push token is written to preferences only when it differs from the stored one,
			// so launches with an unchanged token skip the write.
			String tempDeviceToken = SharedPreferencesUtils
					.getParam(mContext,
							"push_device_token", "")
					.toString();
			String deviceToken = IntentUtils.getPushDeviceToken(mContext);
			if (!tempDeviceToken.equals(deviceToken)) {
				SharedPreferencesUtils.setParam(mContext,
						"push_device_token",
						deviceToken);
			}
		}
		com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);

		com.umeng.analytics.MobclickAgent.updateOnlineConfig(this);
		
		Intent tIntent = getIntent();
		
		//被动启动时对接收到的链接等内容进行判断及保存
		if(Intent.ACTION_VIEW.equals(tIntent.getAction())){
			// A VIEW intent with data sets AppSession.type from the type parameter. For 100, the
			// url parameter is stored, or an empty string if it is absent. For 200, the link keeps
			// the raw encoded query from url=dravadex: onward, including that prefix and any later
			// parameters: type=200&url=dravadex:x gives url=dravadex:x. Without that marker, type
			// becomes -1.
			Uri tUri = tIntent.getData();
			if(null != tUri){
				String type = tUri.getQueryParameter("type");
        		AppSession.getInstance().type = StringUtils.parseInt(type);
        		
        		if(100 == AppSession.getInstance().type){
        			String tUrl = tUri.getQueryParameter("url");
        			AppSession.getInstance().url = null == tUrl ? "" : tUrl;
        		}
                else if(200 == AppSession.getInstance().type){
                    String tQuery = tUri.getEncodedQuery();
                    int tStart = null == tQuery ? -1 : tQuery.indexOf("url=dravadex:");
                    String tUrl = tStart < 0 ? "" : tQuery.substring(tStart);
                    if(StringUtils.isEmpty(tUrl)){
                        AppSession.getInstance().type = -1;
                    }
                    else{
                        AppSession.getInstance().link = tUrl;
                    }
                }

				String tAppAdValue = tUri.getQueryParameter("");
				if(!StringUtils.isEmpty(tAppAdValue)){
					YcAgent.setA_mktg(tAppAdValue);
				}
			}
		}
		
		reportCrashLog();
		
		IntentUtils.startServices(getApplicationContext());

		checkUpdate();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The UpdateManager singleton used by checkUpdate is released after the base class
		// teardown.
		UpdateManager.getUpdateManager().Release();
	}
}
