package cn.dravadex.app.modules.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.TaskExecutor;

public class ShareJumpActivity extends BaseActivity implements com.sina.weibo.sdk.api.share.IWeiboHandler.Response
{
	private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	com.sina.weibo.sdk.api.share.IWeiboShareAPI shareApi;
	String shareContent;
	String shareTitle;
	String shareUrl;
	String shareImgUrl;
	Bitmap shareBitmap;
	/**
	 * This flag is static, so it outlives this instance. After the first launch in a process, each
	 * new instance finishes at once; nothing here sets it back.
	 */
	public static boolean firstLaunch = true;
	private boolean firstResume = true;
	private boolean newIntentPending = true;

	@Override
	public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse response)
	{

		// Only case 0 sets RESULT_OK. Values other than 0 and 2 show no toast, and every case
		// finishes the activity.
		switch (response.errCode)
		{
			case 0:
				showToast("分享成功");
				setResult(RESULT_OK);
				break;
			case 2:
				showToast("分享失败" + "Error Message: " + response.errMsg);
				break;
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (firstLaunch == false)
		{
			finish();
			return;
		}
		firstLaunch = false;
		Intent intent = getIntent();
		shareTitle = intent.getStringExtra("title");
		shareContent = intent.getStringExtra("content");
		shareUrl = intent.getStringExtra("url");
		shareImgUrl = intent.getStringExtra("imgUrl");
		// Missing or empty url and image extras fall back to fixed defaults.
		if (StringUtils.isEmpty(shareUrl))
		{
			shareUrl = "http://www.shop.example";
		}
		if (StringUtils.isEmpty(shareImgUrl))
		{
			shareImgUrl = "http://img.shop.example/webresources/images/logo.png";
		}
		shareApi = com.sina.weibo.sdk.api.share.WeiboShareSDK.createWeiboAPI(this, APP_KEY);
		shareApi.registerApp();
		if (savedInstanceState != null)
		{
			shareApi.handleWeiboResponse(getIntent(), this);
		}
		TaskExecutor.getInstance().execute(new ShareInitCallback(this));
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Only the first new intent is passed on; any later one closes the screen.
		if (newIntentPending)
		{
			shareApi.handleWeiboResponse(intent, this);
			newIntentPending = false;
		}
		else
		{
			finish();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The first resume is let through. Any later resume finishes the activity.
		if (!firstResume)
		{
			finish();
		}
		firstResume = false;
	}
}
