/*
 * Drives the share flow end to end: a plain BaseActivity calls UIHelper.showShareActivity, and the
 * intent it starts is replayed into ShareJumpActivity. The main looper is then pumped until that
 * screen finishes, and the request WeiboShareSDK recorded is inspected. Each test starts an
 * ApiServer, which serves the logo image, and empties WeiboShareSDK.sentRequests so counts begin
 * at zero; tearDown stops the server. The WeChat test instead broadcasts WeChat's refresh action
 * and checks that the application registered its app id with WXAPIFactory.
 */
package cn.dravadex.app.modules.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.UIHelper;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Share hands the Weibo stand-in the page; WeChat registers the app when it starts. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer();
        // sentRequests is static, so clearing it keeps requests from an earlier test out of this
        // test's counts.
        WeiboShareSDK.sentRequests.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Shares as a page does (UIHelper.showShareActivity) and returns what Weibo was handed. */
    private WeiboMultiMessage share(String url) {
        // The size before sharing is remembered so the assertion below proves exactly one new
        // request was sent, and get(sent) then picks that request.
        int sent = WeiboShareSDK.sentRequests.size();
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class).setup().get();
        UIHelper.showShareActivity(page, "春季保养", "省钱又省心", server.url() + "/logo.png", url);
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        ShareJumpActivity share = Robolectric.buildActivity(ShareJumpActivity.class, intent).setup().get();
        // Up to 400 rounds of 25 ms, about 10 s in all: each round runs whatever background work
        // posted to the main looper, then parks the thread so that work can progress.
        for (int i = 0; i < 400 && !share.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(25_000_000);
        }
        assertTrue(share.isFinishing());
        assertEquals(sent + 1, WeiboShareSDK.sentRequests.size());
        return ((SendMultiMessageToWeiboRequest) WeiboShareSDK.sentRequests.get(sent)).multiMessage;
    }

    @Test
    public void shareHandsWeiboTheTitleTextAndLink() {
        WeiboMultiMessage message = share("http://m.autoshop.example/spring");
        assertEquals("省钱又省心", message.textObject.text);
        assertEquals("春季保养", message.mediaObject.title);
        assertEquals("http://m.autoshop.example/spring", message.mediaObject.actionUrl);
        // The logo fetched from the server must have been saved as share.png under a sampleapp
        // directory, and the file must still exist.
        assertTrue(new File(message.imageObject.imagePath).getPath().endsWith("/sampleapp/share.png"));
        assertTrue(new File(message.imageObject.imagePath).exists());
    }

    @Test
    public void shareWithoutLinkSendsTheShopsSiteAndASecondLaunchClosesAtOnceButASecondShareSends() {
        assertEquals("http://www.shop.example", share(null).mediaObject.actionUrl);
        // Between the two shares, a ShareJumpActivity launched with no intent extras finishes at
        // once; the following share still sends its request, so the empty launch leaves nothing
        // that blocks it.
        assertTrue(Robolectric.buildActivity(ShareJumpActivity.class).setup().get().isFinishing());
        assertEquals("http://m.autoshop.example/b", share("http://m.autoshop.example/b").mediaObject.actionUrl);
    }

    @Test
    public void weChatStartRegistersTheApp() {
        // Idling after the broadcast lets the receiver run on the main looper before the
        // assertions read the registered app id.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AppApplication.api);
        assertTrue(WXAPIFactory.registeredAppIds.contains("YOUR_WECHAT_APP_ID"));
    }
}
