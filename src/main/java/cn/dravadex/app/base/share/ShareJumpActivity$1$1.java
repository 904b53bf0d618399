/*
 * Runs on the UI thread after the thumbnail has loaded. It builds a multi-part message from the
 * share text, an optional image file and a webpage card with title, thumbnail and link. It then
 * hands the message to shareApi.sendRequest with the auth settings, the stored token and a
 * ShareJumpActivity$1$1$1 listener that receives the result.
 */
package cn.dravadex.app.base.share;

import android.os.Environment;

import cn.dravadex.app.common.ImageUtils;
import cn.dravadex.app.common.StringUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.utils.Utility;

class ShareJumpActivity$1$1
        implements Runnable
{
    final ShareJumpActivity$1 loadTask;

    ShareJumpActivity$1$1(ShareJumpActivity$1 loadTask)
    {
        this.loadTask = loadTask;
    }

    public void run()
    {
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = loadTask.activity.shareText;
        message.textObject = textObject;
        ImageObject imageObject = new ImageObject();
        String extension;
        String fileName;
        // The image part is attached only when a thumbnail was loaded, the URL is non-empty and
        // the bitmap could be written to a file. Otherwise the message carries only the text and
        // the webpage.
        if ((loadTask.activity.thumbBitmap != null) && (!StringUtils.isEmpty(loadTask.activity.imageUrl)) &&(loadTask.activity.thumbBitmap != null))
        {
            // The extension is whatever follows the last dot, so ".../a.jpg" gives "jpg" and the
            // file "share.jpg". A URL without a dot yields the whole URL as the extension.
            extension = loadTask.activity.imageUrl.substring(loadTask.activity.imageUrl.lastIndexOf(".") + 1);
            fileName = "share."+extension;
            if ((!StringUtils.isEmpty(extension)) && (ImageUtils.saveFile(loadTask.activity.thumbBitmap, fileName, extension)))
            {
                // This path must match the location where ImageUtils.saveFile writes the file;
                // otherwise the image part points at nothing.
                imageObject.imagePath = (Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/sampleapp/" + fileName);
                message.imageObject = imageObject;
            }
        }
        WebpageObject webpageObject = new WebpageObject();
        // A fresh GUID for each share gives every webpage object its own identifier.
        webpageObject.identify = Utility.generateGUID();
        webpageObject.title = loadTask.activity.shareTitle;
        webpageObject.description = "";
        if (loadTask.activity.thumbBitmap != null)
            webpageObject.setThumbImage(loadTask.activity.thumbBitmap);
        webpageObject.actionUrl = loadTask.activity.shareUrl;
        webpageObject.defaultText = "";
        message.mediaObject = webpageObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id for this request.
        request.transaction = String
                .valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        // The key, redirect URL and scope equal those in WeiboConfig, so a change to one must be
        // repeated in the other.
        AuthInfo authInfo = new AuthInfo(loadTask.activity,
                "YOUR_WEIBO_APP_KEY",
                "https://openapi.baidu.com/social/oauth/2.0/receiver",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        Oauth2AccessToken accessToken = AccessTokenStore
                .loadToken(loadTask.activity.getApplicationContext());
        String token;
        // An empty token is passed when none has been saved.
        if (accessToken != null) {
            token = accessToken.getToken();
        }else
            token = "";
        loadTask.activity.shareApi.sendRequest(loadTask.activity, request,
                authInfo, token, new ShareJumpActivity$1$1$1(this));


    }
}
