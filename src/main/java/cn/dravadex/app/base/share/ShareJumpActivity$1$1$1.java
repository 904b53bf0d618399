/*
 * Handles the outcome of a share request sent by the enclosing runnable. On success it stores the
 * returned access token, shows a success toast and closes the activity with RESULT_OK. On cancel
 * or error it only closes the activity. It reaches the activity through
 * shareTask.loadTask.activity.
 */
package cn.dravadex.app.base.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

class ShareJumpActivity$1$1$1
        implements WeiboAuthListener
{
    final ShareJumpActivity$1$1 shareTask;

    ShareJumpActivity$1$1$1(ShareJumpActivity$1$1 shareTask)
    {
        this.shareTask = shareTask;
    }

    public void onCancel()
    {
        if (!this.shareTask.loadTask.activity.isFinishing())
        {
            this.shareTask.loadTask.activity.finish();
        }

    }

    public void onComplete(Bundle bundle)
    {
        // Saving the token lets the next share load it from AccessTokenStore instead of sending an
        // empty one.
        Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(bundle);
        AccessTokenStore.saveToken(this.shareTask.loadTask.activity.getApplicationContext(),accessToken);
        Toast.makeText(this.shareTask.loadTask.activity.mContext, "分享成功", Toast.LENGTH_SHORT).show();
        // If the activity is already finishing, a "WBShare" broadcast is sent instead of setting a
        // result, and finish is not called a second time.
        if (this.shareTask.loadTask.activity.isFinishing())
        {
            this.shareTask.loadTask.activity.sendBroadcast(new Intent("WBShare"));
            return;
        }
        this.shareTask.loadTask.activity.setResult(Activity.RESULT_OK);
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
