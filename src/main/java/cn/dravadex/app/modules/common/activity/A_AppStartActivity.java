package cn.dravadex.app.modules.common.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.xiaoneng.uiapi.Ntalker;
import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.net.request.RequestFactory;
import cn.dravadex.app.common.ApiConfig;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.LocalStore;
import cn.dravadex.app.common.PrefsUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.ThemeDownloader;
import cn.dravadex.app.common.UpdateChecker;
import cn.dravadex.app.core.Logger;
import cn.dravadex.app.core.ThemeManager;
import cn.dravadex.app.core.env.AppEnvironment;
import cn.dravadex.app.core.env.StatsHelper;
import cn.dravadex.app.entity.AdInfo;
import cn.dravadex.app.entity.AdPicEntity;
import cn.dravadex.app.entity.CarProfile;
import cn.dravadex.app.entity.TabEntity;
import cn.dravadex.app.entity.UserEntity;

import com.dravadex.supplier.net.ApiRequest;
import com.dravadex.supplier.net.ApiResponse;
import com.dravadex.supplier.net.http.ApiCallback;
import com.dravadex.supplier.net.http.Request;
import com.dravadex.supplier.net.http.Response;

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
		ApiCallback
{
	private Request checkLoginRequest;
	private Request startImageRequest;
	private Request indexMenuRequest;	
	int splashDuration = 1100;

	private void prefetchTheme(TabEntity theme){
		new ThemeDownloader(theme.getResourceUrl(), ThemeManager.getThemeDir(context), ThemeManager.themeFileName,
				new ThemeDownloadCallback(this)).start();
	}

	/**
	 * 获取用户登录信息
	 */
	final void checkLogin() {
		if (StringUtils.isEmpty(IntentUtils.getPreference(context,
				"user.ticket"))) {
			return;
		}
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ticket",
				IntentUtils.getPreference(context,
						"user.ticket"));
		params.put("token", AppEnvironment.getToken(context));
		params.put("username",
				IntentUtils.getPreference(context,
						"user.username"));
		params.put("autoModel", new CarProfile().getDefault()
				.getAutoModel());
		
		checkLoginRequest = RequestFactory.buildRequest(context, ApiConfig.INTERFACE_HOME + "/usercenter/checklogin_1_1.ashx", params);
		Response response = getHttpService().execSync(
				checkLoginRequest);
		if(response.getError() == null){
			JSONObject res = (JSONObject) response.getResult();
			try {
				UserEntity user = UserEntity.parse(res.optString("body"), context);

				IntentUtils.saveUserInfo(context, user, 0, "", 0,
						null, null, 2);
				
				exitHelper.onLogin((Context) this);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else{
			//清空本地用户信息
			IntentUtils.setLogin(context, false);	
			AppSession.getInstance().clearUser(context);
		}
	}

	
	final boolean loadStartImages() {
		if(exitHelper.isFirstStart()){
			exitHelper.markStarted(Boolean.valueOf(true));
			
			ArrayList<AdPicEntity> imgList = new ArrayList<AdPicEntity>();
			imgList.add(new AdPicEntity("","",""));
			imgList.add(new AdPicEntity("","",""));
			imgList.add(new AdPicEntity("","",""));
			
			runOnUiThread(new GuidePageRunnable(this, imgList));
			
			return false;
		}
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("", String.valueOf(100723));
		startImageRequest = RequestFactory.buildRequest(context, ApiConfig.INTERFACE_HOME + "/system/proimglist_1_0.ashx",
				params);
		Response response = getHttpService().execSync(startImageRequest);
		
		if(response.getError()==null){
			try {
				JSONObject jsonObject = (JSONObject) response.getResult();
			
				String body = jsonObject.getString("body");
				List<AdInfo> adv = AdInfo.parseList(body);
				ArrayList<AdPicEntity> imgList = new ArrayList<AdPicEntity>();

				if(!StringUtils.isEmptyList(adv)){
					for (AdInfo item : adv) {
						String endTime = item.getEndTime();
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());

						Date d = dateFormat.parse(endTime);

						long jfo = d.getTime();

						long now = AppEnvironment.getCurrentDate().getTime();

						if (jfo > now) {
							imgList.add(new AdPicEntity(item.getImageUrl(), "", item.getTargetUrl()));

						}
					}
				}
						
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
		indexMenuRequest = RequestFactory.buildRequestWithPairs(context, ApiConfig.INTERFACE_HOME + "/appui/indexmenu_1_0.ashx",
				(String[]) null);
		Response response = getHttpService().execSync(indexMenuRequest);
		if(response.getError()==null){
			JSONObject jsonObject = (JSONObject)response.getResult();
			JSONObject res = jsonObject.optJSONObject("body");

			if(res != null) {
				TabEntity newTheme = ThemeManager.parseTheme(context,res);

				TabEntity localTheme = AppSession.getInstance().getTheme(context);

				SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());

				Date endDate = new Date();
				try {
					endDate = df.parse(newTheme.getEndDate());
				} catch (ParseException e) {
					e.printStackTrace();
				}

				Date currentDate = new Date(System.currentTimeMillis());
				int compareResult = currentDate.compareTo(endDate);

				//如果新的theme结束日期小于当前系统日期，不保存到本地，并且清空本地的旧theme
				if(compareResult > 0) {
					AppSession.getInstance().saveTheme(this, new TabEntity());
				}
				//否则比较新版本与本地配置，是否一致，不一致则更新本地配置
				else if(!newTheme.getEndDate().equals(localTheme.getEndDate())) {
					AppSession.getInstance().saveTheme(context, newTheme);
					//获取theme json配置中声明的图片资源
					prefetchTheme(newTheme);
				}
				//配置与新版theme一致，比较图片本地是否存在
				else {
					if(ThemeManager.needsDownload(newTheme.getImageConfig())){
						prefetchTheme(newTheme);
					}
				}
			}
		}
		else{
			try {
				//网络其它未知原因导致request失败
				TabEntity localTheme = AppSession.getInstance().getTheme(context);

				//比较本地theme是否过期
				SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
				Date localEndDateOfTheme = df.parse(localTheme.getEndDate());
				Date currentDate = new Date(System.currentTimeMillis());
				int compareResult = currentDate.compareTo(localEndDateOfTheme);

				//本地过期，执行清除
				if(compareResult > 0)
					AppSession.getInstance().saveTheme(this, new TabEntity());
			}
			catch (Exception ex){
				Logger.d("判断本地theme是否过期出错");
			}
		}
	}

	@Override
	public void onRequestStart(ApiRequest request) {
		onRequestStart((Request) request);
	}

	@Override
	public void onRequestProgress(ApiRequest request, int downloadSize,
			int totalSize) {
		onRequestProgress((Request) request, downloadSize,totalSize);
	}
	
	@Override
	public void onRequestResult(ApiRequest request, ApiResponse response) {
		onRequestResult((Request)request,(Response)response);
	}


	public void onRequestStart(Request request) {
	}

	public void onRequestProgress(Request request,
			int downloadSize, int totalSize) {
	}

	public void onRequestResult(Request request,
			Response result) {
		if (request != checkLoginRequest && request != indexMenuRequest) {
		
		}
	}
	
	/**
	 * 开启后台线程
	 */
	void startBackgroundTask()
	{
		new Thread(new AppStartTask(this)).start();
	}
	

	@Override
	public void onRequestFinished(ApiRequest request, ApiResponse response) {
		onRequestFinished((Request)request,(Response)response);
	}
	
    public void onRequestFinished(Request request, Response response) {
    	if(request != checkLoginRequest && request != startImageRequest) {
		
        }
    }

	void checkUpdate()
	{
		 // 检查版本更新
        UpdateChecker.getInstance().check(this, false, new AppUpdateCallback(this));
	}
	
    void reportCrashLog() {
		String log = LocalStore.read(context, "crashlog");
		if (!StringUtils.isEmpty(log)) {
			Logger.d("" + log);
			com.umeng.analytics.MobclickAgent.reportError(context, log);
			LocalStore.write(context, "crashlog", "");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_app_start);
		
		IntentUtils.prepare((Context) this);
		com.umeng.analytics.AnalyticsConfig.setAppkey(context,
				"");

		com.umeng.analytics.MobclickAgent.setDebugMode(false);
		
        exitHelper.init();
        
        AppSession.getInstance().launchState = 1;

		StatsHelper.init(this, exitHelper);
		
		Ntalker.getInstance().enableDebug(false);
		Ntalker.getInstance().initSDK(this.getApplicationContext(), "", "");
		if (IntentUtils.isPushEnabled(context)){
			// 存储推送 用户token以便确定身份
			IntentUtils.registerPush(context);
			String tempDeviceToken = PrefsUtils
					.get(context,
							"push_device_token", "")
					.toString();
			String deviceToken = IntentUtils.getPushDeviceToken(context);
			if (!tempDeviceToken.equals(deviceToken)) {
				PrefsUtils.put(context,
						"push_device_token",
						deviceToken);
			}
		}
		com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);

		com.umeng.analytics.MobclickAgent.updateOnlineConfig(this);
		
		Intent tIntent = getIntent();
		
		//被动启动时对接收到的链接等内容进行判断及保存
		if("android.intent.action.VIEW".equals(tIntent.getAction())){
			Uri tUri = tIntent.getData();
			if(null != tUri){
				String type = tUri.getQueryParameter("type");
        		AppSession.getInstance().linkType = StringUtils.parseInt(type);
        		
        		if(100 == AppSession.getInstance().linkType){
        			String tUrl = tUri.getQueryParameter("url");
        			AppSession.getInstance().linkUrl = null == tUrl ? "" : tUrl;
        		}
                else if(200 == AppSession.getInstance().linkType){
                    String tQuery = tUri.getEncodedQuery();
                    int tStart = null == tQuery ? -1 : tQuery.indexOf("url=dravadex:");
                    String tUrl = tStart < 0 ? "" : tQuery.substring(tStart);
                    String decodedStr = tUrl;
                    if(StringUtils.isEmpty(decodedStr)){
                        AppSession.getInstance().linkType = -1;
                    }
                    else{
                        AppSession.getInstance().linkPath = decodedStr;
                    }
                }

				String tAppAdValue = tUri.getQueryParameter("");
				if(!StringUtils.isEmpty(tAppAdValue)){
					StatsHelper.report(tAppAdValue);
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
		UpdateChecker.getInstance().release();
	}
}
