/*
 * Splash screen that prepares app state and reports the launch. onCreate starts location, resets
 * UserSession, and starts or stops Frontia push. It then sets up analytics, reads a deep link's
 * type and url into the application, and reports and clears any saved crash log. Finally it posts
 * APP_START with the stored ticket, a device token and the push ids. StartCallback handles the
 * reply. startBackgroundTask runs StartRunnable on a new thread.
 */
package cn.dravadex.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.dravadex.app.R;
import cn.dravadex.app.common.ApiClient;
import cn.dravadex.app.common.ApiUrls;
import cn.dravadex.app.common.AppApplication;
import cn.dravadex.app.common.AppConfig;
import cn.dravadex.app.common.FileStore;
import cn.dravadex.app.common.PreferenceUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.entity.UserInfo2;
import cn.dravadex.app.entity.UserSession;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaPush;

import java.util.HashMap;
import java.util.Map;

public class A_AppStartActivity extends BaseActivity {

	private View splashView;
	AppApplication app;
	private ApiClient requestHelper;
    /**
     * These come from the preference keys that BaiDuPushMessageReceiver.onBind writes.
     */
    private String pushChannelId,pushUserId,pushAppId;
	
	Handler handler = new Handler();

	static void startBackgroundTask(A_AppStartActivity activity) {
		new Thread(new StartRunnable(activity)).start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestHelper = new ApiClient(this);
		
		app = (AppApplication) getApplication();
		app.initLocation();
		app.setLocateDone();

		UserSession.clear();
		UserSession.init(app);
		super.onCreate(savedInstanceState);
		splashView = View.inflate(this, R.layout.a_app_start, null);
		setContentView(splashView);

        //先获取存储的channel、userId、appId
        pushChannelId = PreferenceUtils.getString(this, "push_channelId", "").toString();
        pushUserId = PreferenceUtils.getString(this, "push_userId", "").toString();
        pushAppId = PreferenceUtils.getString(this, "push_appid", "").toString();
		
		Frontia.init(getApplicationContext(), AppConfig.FRONTIA_API_KEY);
		FrontiaPush baiduPush = Frontia.getPush();			
		// Push is started or stopped only when no channel id is stored yet or the service is not
		// running. PushToggle defaults to "true", and any other value, compared ignoring case,
		// stops it.
		if(StringUtils.isEmpty(pushChannelId) || !baiduPush.isPushWorking()){
			if(PreferenceUtils.getString(this, "PushToggle", "true").toString().equalsIgnoreCase("true")){
				baiduPush.start();
			}else{
				baiduPush.stop();
			}				
		}


		com.umeng.analytics.MobclickAgent.setDebugMode(false);
		com.umeng.analytics.MobclickAgent.updateOnlineConfig(this);
		
		
		Intent intent = this.getIntent();
        // For a VIEW intent, the type query parameter becomes app.cutType, and type 100 also
        // stores the url, with null turned into an empty string. A missing or non-numeric type
        // throws NumberFormatException, which is caught, leaving cutType unchanged.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                String type = uri.getQueryParameter("type");
                try {
                    app.cutType = Integer.valueOf(type);

                    if (app.cutType == 100) {
                        String url = uri.getQueryParameter("url");
                        app.cutMessageUrl = url == null ? "" : url;
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
		
		
        //错误日志记录
		String crashLog = FileStore.load(context, "crashlog", 0);
		// A saved crash log is reported once and then overwritten with an empty string, so it is
		// not sent again on the next launch.
		if(!StringUtils.isEmpty(crashLog)){
			com.umeng.analytics.MobclickAgent.reportError(context, crashLog);
			FileStore.save(context, "crashlog", "");
		}

		UserInfo2 user = app.loadUser();
		String ticket = "";
		String imei =  app.getOldImei();

		// A ticket is sent only when the stored one is non-null and is not the literal text
		// "null"; otherwise an empty ticket is sent.
		if (user != null && user.getTicket() != null && !user.getTicket().trim().equals("null")) {
			ticket = user.getTicket();
			UserSession.clear();
			UserSession.setTicket(ticket);
		}

		// The device id is saved as the old IMEI the first time, and later launches reuse the
		// saved value.
		if (StringUtils.isEmpty(imei)) {
			app.setOldImei(app.getDeviceId());
			imei = app.getOldImei();
		}

		Map<String, String> data = new HashMap<>();
		data.put("ticket", ticket);
		data.put("token", imei);
		data.put("baiduChannelId", pushChannelId);
		data.put("baiduUserId", pushUserId);
		data.put("baiduAppId", pushAppId);
		// The callback gets the ticket and user that were just used for the request.
		requestHelper.post(ApiUrls.APP_START, data, new StartCallback(this, ticket, user));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}	
}
