/*
 * Loads the share thumbnail from imageUrl on the thread that runs it. It then posts
 * ShareJumpActivity$1$1 to the UI thread, which builds and sends the share with that bitmap.
 */
package cn.dravadex.app.base.share;

import cn.dravadex.app.common.ImageUtils;

class ShareJumpActivity$1
        implements Runnable
{
    final ShareJumpActivity activity;

    ShareJumpActivity$1(ShareJumpActivity shareJumpActivity)
    {
        this.activity = shareJumpActivity;
    }

    public void run()
    {
        activity.thumbBitmap = ImageUtils.getBitmap(activity.imageUrl);
        activity.runOnUiThread(new ShareJumpActivity$1$1(this));
    }
}
