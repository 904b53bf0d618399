/*
 * Sends one share to Weibo and then closes. onCreate reads the title, text, link and image URL
 * from the intent, filling in a default link and image when they are empty, and registers the
 * Weibo share API. ShareInitCallback then fetches the image on a pool thread, and ShareMessageTask
 * builds the multi-part message on the UI thread and sends it with auth details. ShareAuthListener
 * or onResponse reports the result and finishes. Each later task reaches the activity through the
 * one before it. The static firstLaunch flag, together with firstResume and newIntentPending,
 * makes a second launch, a second resume or a second new intent finish instead of sharing again.
 */
package cn.dravadex.app.modules.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.share.WeiboTokenStore;
import cn.dravadex.app.common.ImageUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.ThreadPoolFactory;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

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
	 * This flag is static, so it outlives this instance: a further instance of the same share finishes
	 * at once; UIHelper.showShareActivity sets it back before each share.
	 */
	public static boolean firstLaunch = true;
	private boolean firstResume = true;
	private boolean newIntentPending = true;

	@Override
	public void onResponse(com.sina.weibo.sdk.api.share.BaseResponse response)
	{

		// Code 0 toasts success and sets RESULT_OK, code 2 toasts the failure with its message,
		// and any other code finishes with no toast or result.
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
		// On a recreated activity, the SDK is given the starting intent so that a Weibo response
		// carried in it reaches onResponse.
		if (savedInstanceState != null)
		{
			shareApi.handleWeiboResponse(getIntent(), this);
		}
		// Fetching by URL happens off the UI thread, and the message is only built once the fetch
		// has returned.
		ThreadPoolFactory.getInstance().execute(new ShareInitCallback(this));
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Only the first new intent is treated as a Weibo response; any later one closes the
		// screen.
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
		// The first resume is the launch itself; every later resume finishes the screen.
		if (!firstResume)
		{
			finish();
		}
		firstResume = false;
	}

	/**
	 * Fetches the thumbnail, then builds the message on the UI thread. shareBitmap may be null.
	 */
	static class ShareInitCallback implements Runnable
	{
		final ShareJumpActivity activity;

		ShareInitCallback(ShareJumpActivity activity)
		{
			this.activity = activity;
		}

		public void run()
		{
			activity.shareBitmap = ImageUtils.getBitmap(activity.shareImgUrl);
			// runOnUiThread posts after shareBitmap is written, so the UI-thread task sees the
			// fetched value or null.
			activity.runOnUiThread(new ShareMessageTask(this));
		}
	}

	static class ShareMessageTask implements Runnable
	{
		final ShareInitCallback loadTask;

		ShareMessageTask(ShareInitCallback loadTask)
		{
			this.loadTask = loadTask;
		}

		public void run()
		{
			WeiboMultiMessage message = new WeiboMultiMessage();
			TextObject textObject = new TextObject();
			textObject.text = loadTask.activity.shareContent;
			message.textObject = textObject;
			ImageObject imageObject = new ImageObject();
			String extension;
			String fileName;
			// An image is attached only when the thumbnail loaded and the image url is non-empty.
			if ((loadTask.activity.shareBitmap != null) && (!StringUtils.isEmpty(loadTask.activity.shareImgUrl)))
			{
				// The extension is the text after the last dot: an image URL ending in logo.png
				// gives png and a file named share.png.
				extension = loadTask.activity.shareImgUrl.substring(loadTask.activity.shareImgUrl.lastIndexOf(".") + 1);
				fileName = "share." + extension;
				if ((!StringUtils.isEmpty(extension)) && (ImageUtils.saveFile(loadTask.activity.shareBitmap, fileName, extension)))
				{
					// The path is rebuilt here rather than returned by saveFile, so it must stay
					// in step with the folder ImageUtils.saveFile writes into.
					imageObject.imagePath = (Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/sampleapp/" + fileName);
					message.imageObject = imageObject;
				}
			}
			WebpageObject webpageObject = new WebpageObject();
			// A fresh GUID identifies the webpage object of each share.
			webpageObject.identify = Utility.generateGUID();
			webpageObject.title = loadTask.activity.shareTitle;
			webpageObject.description = "";
			if (loadTask.activity.shareBitmap != null)
				webpageObject.setThumbImage(loadTask.activity.shareBitmap);
			webpageObject.actionUrl = loadTask.activity.shareUrl;
			webpageObject.defaultText = "";
			message.mediaObject = webpageObject;
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = message;
			AuthInfo authInfo = new AuthInfo(loadTask.activity,
					"YOUR_WEIBO_APP_KEY",
					"https://openapi.baidu.com/social/oauth/2.0/receiver",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			// The token saved by an earlier onComplete is passed along when there is one.
			Oauth2AccessToken accessToken = WeiboTokenStore.load(loadTask.activity.getApplicationContext());
			String token;
			if (accessToken != null)
				token = accessToken.getToken();
			else
				token = "";
			loadTask.activity.shareApi.sendRequest(loadTask.activity, request, authInfo, token,
					new ShareAuthListener(this));
		}
	}

	static class ShareAuthListener implements WeiboAuthListener
	{
		final ShareMessageTask shareTask;

		ShareAuthListener(ShareMessageTask shareTask)
		{
			this.shareTask = shareTask;
		}

		public void onCancel()
		{
			// The isFinishing check avoids finishing twice when onResponse has already closed the
			// screen.
			if (!this.shareTask.loadTask.activity.isFinishing())
			{
				this.shareTask.loadTask.activity.finish();
			}
		}

		public void onComplete(Bundle bundle)
		{
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(bundle);
			// Saving the parsed token lets the next share load it in ShareMessageTask.
			WeiboTokenStore.save(this.shareTask.loadTask.activity.getApplicationContext(), accessToken);
			Toast.makeText(this.shareTask.loadTask.activity.mContext, "分享成功", Toast.LENGTH_SHORT).show();
			// When the screen is already closing, the success is sent as a WBShare broadcast
			// instead of a result.
			if (this.shareTask.loadTask.activity.isFinishing())
			{
				this.shareTask.loadTask.activity.sendBroadcast(new Intent("WBShare"));
				return;
			}
			this.shareTask.loadTask.activity.setResult(RESULT_OK);
			this.shareTask.loadTask.activity.finish();
		}

		public void onWeiboException(WeiboException exception)
		{
			if (!this.shareTask.loadTask.activity.isFinishing())
			{
				this.shareTask.loadTask.activity.finish();
			}
		}
	}
}
