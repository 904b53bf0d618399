package cn.dravadex.app.modules.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowWebView;

import apiserver.ApiServer;
import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.web.WebViewJavascriptBridge;

/** J35: the in-app web page, its links and its JS bridge. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebPageTest {
    private static final String AD = "http://m.autoshop.example/spring?from=app";
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = new ApiServer();
        URLConfig.URL_API_HOST = server.url();
        AppSession.getInstance().cleanLoginInfo(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The page an ad link opens, after it has loaded. */
    private A_AdActivity open(String url) {
        BaseActivity caller = Robolectric.buildActivity(BaseActivity.class).setup().get();
        UIHelper.showAdDetail(caller, url, "");
        ActivityController<A_AdActivity> c = Robolectric.buildActivity(A_AdActivity.class, shadowOf(caller).getNextStartedActivity()).create();
        assertEquals(url, web(c.get()).getLastLoadedUrl());
        A_AdActivity a = c.start().postCreate(null).resume().visible().get();
        WebViewClient client = web(a).getWebViewClient();
        client.onPageStarted(a.webView, url, null);
        client.onPageFinished(a.webView, url);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static ShadowWebView web(A_AdActivity a) {
        return shadowOf(a.webView);
    }

    /** The page's script calls a handler of the app. */
    private static void js(A_AdActivity a, String message) {
        ((WebViewJavascriptBridge) web(a).getJavascriptInterface("_WebViewJavascriptBridge"))._sendMessage(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adLinkLoadsThePageWhichGetsTheClientInfo() throws Exception {
        UIHelper.setSPValue(RuntimeEnvironment.getApplication(), "user.ticket", "T-1002-6f2a");
        A_AdActivity a = open(AD);
        js(a, "{\"handlerName\":\"ycBridge_Title\",\"data\":\"{\\\"Title\\\":\\\"春季保养特惠活动开始了\\\"}\"}");
        assertEquals("春季保养特惠活动开始...", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        js(a, "{\"handlerName\":\"ycBridge_getBaseInfo\",\"callbackId\":\"cb1\"}");
        String answer = web(a).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:WebViewJavascriptBridge._handleMessageFromJava(") && answer.contains("cb1")
                && answer.contains("T-1002-6f2a"));
    }
}
