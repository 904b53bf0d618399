/*
 * Drives the property (balance and points) screen and its recharge screen through Robolectric
 * against an ApiServer whose JSON state each test seeds and then reads back. Setup points the
 * app's API host at that server and logs in the server's second seeded user with ticket T1. Each
 * test reaches the property screen through the link the mine-tab endpoint returns. Because the
 * main looper is paused, every asynchronous answer is waited for with await, which alternates real
 * sleeps with looper idling. Assertions check both the text on screen and the server's state after
 * an action.
 */
package cn.dravadex.app.modules.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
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
import org.robolectric.annotation.LooperMode;

import apiserver.ApiServer;
import cn.dravadex.app.R;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.modules.mine.model.UserEntity;

/** The property screen, opened by the mine tab's balance link, shows the server's figures and lists. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PropertyTest {
    /**
     * Created fresh for each test and stopped in stop, so state seeded in one test never reaches
     * another.
     */
    private ApiServer server;
    /**
     * The server's own user record, not a copy: tests set balances and points on it, and the
     * redeem test reads the credited rebate back from it.
     */
    private JSONObject user;

    @Before
    public void start() throws Exception {
        server = new ApiServer();
        // The static host must be set before any activity is built, so that every request made by
        // the screens goes to this server.
        URLConfig.URL_API_HOST = server.url();
        // Index 1 of the seeded users becomes the logged-in user. T1 is written into the server's
        // record so that it carries the same ticket the session below logs in with and the
        // luser=T1 requests send.
        user = server.state.getJSONArray("users").getJSONObject(1).put("ticket", "T1");
        // The session user is parsed from JSON holding only id, name, ticket and an auto model
        // with an empty carParams array, with id and name taken from the server's record.
        AppSession.getInstance().saveLoginInfo(RuntimeEnvironment.getApplication(), UserEntity.parse(new JSONObject()
                .put("userId", user.get("userId")).put("userName", user.get("userName")).put("ticket", "T1")
                .put("autoModel", new JSONObject().put("carParams", new JSONArray())).toString(), RuntimeEnvironment.getApplication()));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls done up to 200 times. Each round sleeps 25 ms so work on other threads can progress,
     * then runs main-looper tasks due within the next 100 ms of clock. On timeout (about 5 s of
     * sleeping) it returns silently, so the assertion that follows is what fails.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void balanceAndPoints() throws Exception {
        // Starting figures of 12.5 cash, 3 rebate and 300 points; the texts asserted below are
        // these values formatted.
        user.put("userAccount", 12.5).put("userRebateAccount", 3).put("integral", 300);
        server.state.put("accountRecords", new JSONArray().put(new JSONObject().put("userId", "1002").put("accountType", "0")
                .put("type", "2").put("amount", "20.00").put("remark", "订单退款").put("createTime", "2016-05-01")));
        // sourceTypeId 2 is the value the score-detail intent must carry at the end of this test.
        server.state.put("scoreLogs", new JSONArray().put(new JSONObject().put("userId", "1002").put("sourceTypeId", 2)
                .put("sourceTypeName", "购物送积分").put("score", 300).put("remark", "订单").put("createTime", "2016-05-01")));
        String link;
        // Fetches the mine-tab menu as the app would, with luser=T1, and takes the URL of the
        // first entry in myFinancialMenu's menus. Opening it as an ACTION_VIEW intent starts the
        // property screen through that link rather than by class name.
        try (InputStream in = new URL(server.url() + "/usercenter/getmymanage_3_1.ashx?luser=T1").openStream()) {
            link = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("body")
                    .getJSONObject("myFinancialMenu").getJSONArray("menus").getJSONObject(0).getString("url");
        }
        A_MinePropertyManageActivity a = Robolectric.buildActivity(A_MinePropertyManageActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // Cash and points are checked right after setup without idling the looper. The cash shows
        // without a trailing zero (12.5).
        assertEquals("余额：￥12.5", ((TextView) a.findViewById(R.id.tvCash)).getText().toString());
        assertEquals("积分：300", ((TextView) a.findViewById(R.id.tvScore)).getText().toString());
        // The refund figure is filled in later, so the test waits until the view exists and holds
        // text.
        await(() -> a.findViewById(R.id.tvBackBalance) != null && ((TextView) a.findViewById(R.id.tvBackBalance)).length() > 0);
        assertEquals("退款金额:￥12.50", ((TextView) a.findViewById(R.id.tvBackBalance)).getText().toString());

        // btn_t2 switches to the points view, whose texts also load asynchronously.
        a.findViewById(R.id.btn_t2).performClick();
        await(() -> a.findViewById(R.id.tvCurrentScoreNum) != null && ((TextView) a.findViewById(R.id.tvCurrentScoreNum)).length() > 0);
        assertEquals("我的可用积分：300", ((TextView) a.findViewById(R.id.tvCurrentScoreNum)).getText().toString());
        ListView list = a.findViewById(R.id.lvScoreSourceType);
        // Row 0's view is built straight from the adapter, so its score text is checked without
        // laying out the list; 300 points show as +300.
        assertEquals("+300", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvRecordValue)).getText().toString());
        // A click on row 0 must start the score detail screen, passing that row's sourceTypeId, 2
        // as seeded.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(A_MineScoreDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("sourceTypeId", 0));
    }

    /** The Mine tab's balance link opens the property screen; its figures after a recharge are the server's. */
    private A_MinePropertyManageActivity property() throws Exception {
        try (InputStream in = new URL(server.url() + "/usercenter/getmymanage_3_1.ashx?luser=T1").openStream()) {
            String link = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("body")
                    .getJSONObject("myFinancialMenu").getJSONArray("menus").getJSONObject(0).getString("url");
            return Robolectric.buildActivity(A_MinePropertyManageActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        }
    }

    @Test
    public void redeemedCodeCreditsTheBalanceTheMineTabShowsAnUnknownOneNothing() throws Exception {
        // Starting figures are 12.5 cash and 3 rebate. C100, worth 100, is the only code the
        // server knows.
        user.put("userAccount", 12.5).put("userRebateAccount", 3);
        server.state.put("redeemCodes", new JSONArray().put(new JSONObject().put("code", "C100").put("amount", 100)));
        A_MinePropertyManageActivity p = property();
        // The recharge link starts the recharge screen. Its intent is kept so the recharge result
        // can be delivered back to the property screen later.
        p.findViewById(R.id.tv_recharge).performClick();
        Intent recharge = shadowOf(p).getNextStartedActivity();
        A_MinePropertyRechargeActivity a = Robolectric.buildActivity(A_MinePropertyRechargeActivity.class, recharge).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.widget.EditText) a.findViewById(R.id.et_input)).setText("C999");
        // The unknown code C999 shows the alert and changes nothing: the rebate stays 3 and C100
        // stays unused.
        a.findViewById(R.id.tv_recharge).performClick();
        await(() -> a.findViewById(R.id.tv_Alert).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.tv_Alert).getVisibility());
        assertEquals(3, user.getInt("userRebateAccount"));
        assertEquals(false, server.state.getJSONArray("redeemCodes").getJSONObject(0).optBoolean("used"));

        ((android.widget.EditText) a.findViewById(R.id.et_input)).setText("C100");
        // C100 is redeemed. The test waits for the see_money button, whose click ends the recharge
        // screen with a result.
        a.findViewById(R.id.tv_recharge).performClick();
        await(() -> a.findViewById(R.id.see_money) != null);
        a.findViewById(R.id.see_money).performClick();
        // Feeding that result back updates the open screen: 12.5 + 100 = 112.50 cash and 3 + 100 =
        // 103.00 rebate, so the code is credited to both figures.
        shadowOf(p).receiveResult(recharge, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals("余额：￥112.50", ((TextView) p.findViewById(R.id.tvCash)).getText().toString());
        assertEquals("（返现余额：￥103.00）", ((TextView) p.findViewById(R.id.tvRebate)).getText().toString());
        // Freshly opened screens show the same sums as loaded from the server, with the cash again
        // lacking a trailing zero.
        assertEquals("余额：￥112.5", ((TextView) property().findViewById(R.id.tvCash)).getText().toString());
        assertEquals("（返现余额：￥103.00）", ((TextView) property().findViewById(R.id.tvRebate)).getText().toString());
    }

    @Test
    public void twoRechargesAddUpInTheFiguresShown() throws Exception {
        // The loop starts from 10 cash and 3 rebate.
        user.put("userAccount", 10).put("userRebateAccount", 3);
        A_MinePropertyManageActivity p = property();
        for (int i = 0; i < 2; i++) {
            p.findViewById(R.id.tv_recharge).performClick();
            // Each round returns RESULT_OK with TradeAmount "5" directly to the property screen,
            // without building the recharge screen. Idling then lets the screen apply the result.
            shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("TradeAmount", "5"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Both results add up on screen: 10 + 5 + 5 = 20.00 cash and 3 + 5 + 5 = 13.00 rebate.
        assertEquals("余额：￥20.00", ((TextView) p.findViewById(R.id.tvCash)).getText().toString());
        assertEquals("（返现余额：￥13.00）", ((TextView) p.findViewById(R.id.tvRebate)).getText().toString());
    }
}
