/*
 * Tests A_AdActivity, the in-app web page. open() starts it through UIHelper.showAdDetail, checks
 * the URL was loaded at create, runs the activity to visible, and fires the page start and finish
 * callbacks by hand. The page's script is imitated by calling _sendMessage on the bridge
 * registered as "_WebViewJavascriptBridge", or setValue on the "shareText" interface. The app's
 * replies are read back from the last URL the WebView loaded, which holds a javascript: call.
 * Links go through the WebViewClient's shouldOverrideUrlLoading; the screens a page opens are
 * driven by hand, and their results are fed back with receiveResult. The looper is paused, so each
 * step idles the main looper explicitly, and every test starts with a fresh ApiServer and no
 * login.
 */
package cn.dravadex.app.modules.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import apiserver.ApiServer;
import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.web.JsInterface;
import cn.dravadex.app.control.web.WebViewJavascriptBridge;

/** The in-app web page, its links and its JS bridge. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebPageTest {
    /**
     * Most tests use this ad link; unlike the host in the other-site test, its host receives the
     * client info.
     */
    private static final String AD = "http://m.autoshop.example/spring?from=app";
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = new ApiServer();
        URLConfig.URL_API_HOST = server.url();
        // Clears any login a previous test left in the AppSession singleton, so pages start logged
        // out unless a test saves a ticket.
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
        // The intent that showAdDetail started is replayed into A_AdActivity, and only create runs
        // at first, so the check below proves the URL is loaded during onCreate.
        ActivityController<A_AdActivity> c = Robolectric.buildActivity(A_AdActivity.class, shadowOf(caller).getNextStartedActivity()).create();
        assertEquals(url, web(c.get()).getLastLoadedUrl());
        A_AdActivity a = c.start().postCreate(null).resume().visible().get();
        WebViewClient client = web(a).getWebViewClient();
        // Robolectric runs no real page loads, so the client's page callbacks are called by hand;
        // the idle then runs whatever they posted.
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
        // Handlers answer through the main looper, so idling here lets the reply load before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adLinkLoadsThePageWhichGetsTheClientInfo() throws Exception {
        UIHelper.setSPValue(RuntimeEnvironment.getApplication(), "user.ticket", "T-1002-6f2a");
        A_AdActivity a = open(AD);
        // The data field is itself a JSON string, so its inner quotes are escaped twice: once for
        // JSON and once for Java.
        js(a, "{\"handlerName\":\"ycBridge_Title\",\"data\":\"{\\\"Title\\\":\\\"春季保养特惠活动开始了\\\"}\"}");
        // The title is shortened: the 11-character title shows as its first 10 characters followed
        // by "...".
        assertEquals("春季保养特惠活动开始...", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        js(a, "{\"handlerName\":\"ycBridge_getBaseInfo\",\"callbackId\":\"cb1\"}");
        // For the shop's own site, clientUser carries the saved ticket.
        assertEquals("T-1002-6f2a", answer(a, "cb1").getString("clientUser"));
    }

    @Test
    public void aPageOfAnotherSiteGetsNeitherTheTicketNorTheDeviceId() throws Exception {
        UIHelper.setSPValue(RuntimeEnvironment.getApplication(), "user.ticket", "T-1002-6f2a");
        A_AdActivity a = open("http://other.example/spring");
        js(a, "{\"handlerName\":\"ycBridge_getBaseInfo\",\"callbackId\":\"cb1\"}");
        JSONObject info = answer(a, "cb1");
        // Joining both fields lets one assertion cover them; it passes only when each field is
        // empty.
        assertEquals("", info.getString("clientUser") + info.getString("clientToken"));
    }

    /**
     * Unlike the StartTest helper, this one gives up silently after 200 rounds; the callers assert
     * afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The last message the app sent the page's script. */
    private static String toPage(A_AdActivity a) {
        // The app speaks to the script by loading javascript: URLs, so the last loaded URL is its
        // latest message.
        return web(a).getLastLoadedUrl();
    }

    /** The app's answer to the page's call id, as the page's script gets it. */
    private static JSONObject answer(A_AdActivity a, String id) throws Exception {
        String js = toPage(a);
        // The call's argument, a JSON string literal between the first '(' and the last ')', is
        // wrapped in brackets so JSONArray parses and unescapes it; getString(0) then yields the
        // message JSON. For example, f("{\"responseId\":\"cb1\"}") yields {"responseId":"cb1"}.
        JSONObject m = new JSONObject(new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')) + "]").getString(0));
        assertEquals(id, m.getString("responseId"));
        // responseData is itself a JSON string, so it is parsed a second time.
        return new JSONObject(m.getString("responseData"));
    }

    @Test
    public void bridgeLoginOpensLoginAndTheLoggedInUserGoesBackToThePage() throws Exception {
        A_AdActivity a = open(AD);
        js(a, "{\"handlerName\":\"ycBridge_jumpLogin\",\"callbackId\":\"cb2\"}");
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        // The login screen is started for a result with REQUEST_LOGIN, and the same intent carries
        // its result back below.
        assertEquals(BaseActivity.REQUEST_LOGIN, login.requestCode);
        A_LoginActivity l = Robolectric.buildActivity(A_LoginActivity.class, login.intent).setup().get();
        ((EditText) l.findViewById(R.id.etUserName)).setText("chezhu");
        ((EditText) l.findViewById(R.id.etPassWord)).setText("123456");
        View sure = l.findViewById(R.id.tvSure);
        // The button is pressed with a down event and an up event at (1,1) that share one
        // timestamp, so the press goes through the view's touch handling rather than calling its
        // click listener directly.
        long t = SystemClock.uptimeMillis();
        sure.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        sure.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        await(l::isFinishing);
        // Hands the login screen's result code back to the page, as onActivityResult would, which
        // leads the page to answer callback cb2.
        shadowOf(a).receiveResult(login.intent, shadowOf(l).getResultCode(), null);
        JSONObject page = answer(a, "cb2");
        assertEquals("1", page.getString("status"));
        assertEquals(UIHelper.getSPValue(a, "user.ticket"), page.getString("clientUser"));
        assertTrue(AppSession.getInstance().isLogin);
    }

    @Test
    public void pageLogInAnswersItsCallbackWithTheOutcome() throws Exception {
        A_AdActivity a = open(AD);
        js(a, "{\"handlerName\":\"ycBridge_RequestLogin\",\"callbackId\":\"cb3\",\"data\":\"{\\\"userName\\\":\\\"chezhu\\\",\\\"userPwd\\\":\\\"bad\\\"}\"}");
        // A login from the page runs a request, so the test waits until a reply naming this
        // callback has been loaded.
        await(() -> toPage(a).contains("cb3"));
        assertEquals("0", answer(a, "cb3").getString("status"));
        assertFalse(AppSession.getInstance().isLogin);
        // The second attempt sends a password string that the server accepts for this user.
        js(a, "{\"handlerName\":\"ycBridge_RequestLogin\",\"callbackId\":\"cb4\",\"data\":\"{\\\"userName\\\":\\\"chezhu\\\",\\\"userPwd\\\":\\\"e10adc3949ba59abbe56e057f20f883e\\\"}\"}");
        await(() -> toPage(a).contains("cb4"));
        assertTrue(AppSession.getInstance().isLogin);
        assertEquals(UIHelper.getSPValue(a, "user.ticket"), answer(a, "cb4").getString("clientUser"));
    }

    @Test
    public void titleHandlersAnswerThePageThatTheTitleIsSet() throws Exception {
        A_AdActivity a = open(AD);
        js(a, "{\"handlerName\":\"ycBridge_Title\",\"callbackId\":\"cb5\",\"data\":\"{\\\"Title\\\":\\\"保养\\\"}\"}");
        // As in the login replies, a status of "1" reports that the handler succeeded.
        assertEquals("1", answer(a, "cb5").getString("status"));
        js(a, "{\"handlerName\":\"ycBridge_ReviseTitleRight\",\"callbackId\":\"cb6\",\"data\":\"{\\\"TitileRight\\\":\\\"规则\\\"}\"}");
        assertEquals("1", answer(a, "cb6").getString("status"));
    }

    @Test
    public void ycclientLinksOpenTheirNativeScreens() throws Exception {
        A_AdActivity a = open(AD);
        WebViewClient client = web(a).getWebViewClient();
        // In a ycclient: link, the text after the colon names the native screen. Here the "_88"
        // gives order id 88, and the "|1" turns on the success tip.
        assertTrue(client.shouldOverrideUrlLoading(a.webView, "ycclient:OrderDetailController_88|1"));
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals("cn.dravadex.app.modules.order.activity.OrderDetailActivity", order.getComponent().getClassName());
        assertEquals(88, order.getIntExtra("orderId", 0));
        assertTrue(order.getBooleanExtra("isShowSuccessTip", false));
        // The return value is not checked here; only the intent that gets started is.
        client.shouldOverrideUrlLoading(a.webView, "ycclient:JumpMyIndex");
        Intent mine = shadowOf(a).getNextStartedActivity();
        // The mine link opens the app's own Main deep link with the tag extra set to tag3.
        assertEquals("dravadex://Main", mine.getDataString());
        assertEquals("tag3", mine.getStringExtra("tag"));
        // A tel_ link becomes a tel: intent carrying the digits after the underscore.
        client.shouldOverrideUrlLoading(a.webView, "ycclient:tel_4008001234");
        assertEquals("tel:4008001234", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareHandsTheSharePageTheTitleAndLink() throws Exception {
        A_AdActivity a = open(AD);
        ((JsInterface) web(a).getJavascriptInterface("shareText")).setValue(
                "{\"shareTitle\":\"春季保养\",\"shareTex\":\"省钱\",\"url\":\"" + AD + "\",\"imageUrl\":\"\"}");
        // The share request reaches the activity through the looper; idling lets it start
        // ShareJumpActivity for a result.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult share = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("cn.dravadex.app.modules.common.activity.ShareJumpActivity", share.intent.getComponent().getClassName());
        assertEquals("春季保养", share.intent.getStringExtra("title"));
        assertEquals(AD, share.intent.getStringExtra("url"));
        // An OK result from the share screen makes the app call the page's share-success function.
        shadowOf(a).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertEquals("javascript:clientShareFriendSuccess()", toPage(a));
    }

    @Test
    public void backGoesThroughThePageHistoryThenCloses() throws Exception {
        A_AdActivity a = open(AD);
        // With two history entries the page can go back once; the second back press closes the
        // page with RESULT_OK instead of going back again.
        web(a).pushEntryToHistory(AD);
        web(a).pushEntryToHistory(AD + "&page=2");
        a.onBackPressed();
        assertEquals(1, web(a).getGoBackInvocations());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivClose).getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void agreementPageLoadsFromTheServer() throws Exception {
        BaseActivity caller = Robolectric.buildActivity(BaseActivity.class).setup().get();
        UIHelper.showServiceProtocol(caller);
        A_RegisterProtocolActivity p = Robolectric.buildActivity(A_RegisterProtocolActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        String url = shadowOf((WebView) p.findViewById(R.id.webview)).getLastLoadedUrl();
        // The agreement URL is built from URL_API_HOST, so it points at this test's server.
        assertEquals(server.url() + "/usercenter/serviceProtocol.aspx", url);
        // Fetches the page over HTTP to confirm the server actually serves it.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<title>serviceProtocol</title>"));
        }
    }

    @Test
    public void pictureThePageAsksForIsUploadedAndHandedToThePage() throws Exception {
        A_AdActivity a = open(AD);
        // The upload link opens the multi-image chooser for a result.
        web(a).getWebViewClient().shouldOverrideUrlLoading(a.webView, "ycclient:upload_feedback");
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("cn.dravadex.app.modules.common.activity.A_MuliImageChooserActivity", pick.intent.getComponent().getClassName());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        // A real 640×480 JPEG is written to a temp file so the upload sends actual image bytes.
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo.getPath());
        // dataList carries the chosen file paths, in the form the chooser returns them.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("dataList", picked));
        await(() -> toPage(a).startsWith("javascript:clientUploadComplete("));
        // The server records each upload in its state; the type recorded is the one named in the
        // upload_feedback link.
        JSONObject upload = server.state.getJSONArray("uploads").getJSONObject(0);
        assertEquals("feedback", upload.getString("sType"));
        String js = toPage(a);
        // The page receives the uploaded file's URL as the first argument of clientUploadComplete,
        // which is parsed here as a JSON array of the call's arguments.
        assertEquals(upload.getString("url"), new JSONArray(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).getString(0));
    }
}
