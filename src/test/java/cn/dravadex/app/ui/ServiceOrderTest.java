/*
 * Runs service-order flows against ApiServer as user 1002, who logs in with a balance of 128.5 and
 * 360 points; tests seed server.state and check their effects there. Browsing, booking, listing
 * and detail run in one chain, each screen built from the intent the previous one started. Here
 * await idles the looper without moving its clock and asserts the condition at the end, so a
 * timeout fails at the wait itself. page() fetches again the URL the web view last loaded, to read
 * the HTML the merchant list shows. Teardown resets the location, server and login that tests
 * change.
 */
package cn.dravadex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import java.io.InputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import cn.dravadex.app.R;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.modules.mine.model.UserEntity;
import cn.dravadex.app.receive.BaiDuPushMessageReceiver;

/** Service orders against the API server replacement (user 1002; merchants are the shops 3001..). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ServiceOrderTest {
    /**
     * A new server per test, so each test starts from the same seeded state.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = new ApiServer();
        URLConfig.URL_API_HOST = server.url();
        UserEntity user = new UserEntity();
        user.setUserID("1002");
        user.setTicket("T-1002-6f2a");
        // The balance of 128.5 and the 360 points reappear in the service order list header.
        user.setUserAccount(128.5);
        user.setIntegral(360);
        AppSession.getInstance().saveLoginInfo(RuntimeEnvironment.getApplication(), user);
    }

    @After
    public void stop() {
        server.stop();
        // The merchant test sets a location on the shared session; resetting it keeps other tests
        // from sorting by it.
        AppSession.getInstance().latitude = AppSession.getInstance().longtitude = 0;
        AppSession.getInstance().cleanLoginInfo(RuntimeEnvironment.getApplication());
    }

    /**
     * Up to 200 rounds of a 25 ms sleep and running queued main-looper tasks, about 5 s in all;
     * idle() runs only what is due now and does not advance the clock.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Each view is shown and at least partly on screen. */
    private static void shown(Activity a, int... ids) {
        // isShown checks visibility up the parent chain, and getGlobalVisibleRect is false when
        // the view is wholly clipped off screen.
        for (int id : ids)
            assertTrue(a.findViewById(id).isShown() && a.findViewById(id).getGlobalVisibleRect(new Rect()));
    }

    private static void toast(String text) throws InterruptedException {
        // Only the latest toast is compared, so a toast with the same text shown earlier also
        // satisfies the wait.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The merchant page the list shows, read from the server. */
    private static String page(A_ServiceOrderMerchantActivity m) throws Exception {
        // Each call opens a new connection to the server, so two calls after one load fetch the
        // page twice; the body is read as UTF-8.
        try (InputStream in = new URL(shadowOf(m.webView).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private JSONObject order() throws Exception {
        // booked() appends here, and tests that book through the screens seed none, so index 0 is
        // the order under test.
        return server.state.getJSONArray("serviceOrders").getJSONObject(0);
    }

    /** An order of 35 booked at shop 3001, to pay. */
    private void booked() throws Exception {
        // JSONObject accepts unquoted keys and single-quoted strings. The order starts at 35 owed,
        // 0 paid and payStatus 0, which the pay and comment tests then change.
        server.state.getJSONArray("serviceOrders").put(new JSONObject("{serviceOrderId:90001,serviceOrderCode:'S90001',userId:'1002',"
                + "serviceId:3001,serviceName:'速保汽车服务(黄浦店)',items:[{id:7001,name:'精致洗车',price:35}],totalAmount:35,paidAmount:0,"
                + "payStatus:0,reservationTime:'2030-01-02'}"));
    }

    @Test
    public void aServiceBookedAtAMerchantIsInMyServiceOrders() throws Exception {
        A_ServiceOrderIndex index = Robolectric.buildActivity(A_ServiceOrderIndex.class).setup().get();
        // The child category list is loaded from the server; its first row leads to category 11.
        await(() -> index.childListView.getVisibility() == View.VISIBLE && index.childAdapter.getCount() == 2);
        index.childListView.performItemClick(null, 0, 0);
        Intent merchants = shadowOf(index).getNextStartedActivity();
        assertEquals(11, merchants.getIntExtra("categoryId", 0));

        AppSession.getInstance().latitude = 31.2215; // at 安驰汽修(浦东店), 6.8 km from 速保汽车服务(黄浦店), which scores better
        AppSession.getInstance().longtitude = 121.5447;
        // Built with the very intent the index started, so the category id travels as the index
        // set it.
        A_ServiceOrderMerchantActivity m = Robolectric.buildActivity(A_ServiceOrderMerchantActivity.class, merchants).setup().get();
        // initialLoad is cleared once the first page load has been done.
        await(() -> !m.initialLoad);
        assertTrue(shadowOf(m.webView).getLastLoadedUrl().startsWith(server.url() + "/serviceorder/2_0/servicelist.aspx?categoryId=11&"));
        assertFalse(shadowOf(m.webView).getLastLoadedUrl().contains("$"));
        String near = page(m);
        // By default the shops are ordered by distance from the location set above.
        assertTrue(near.indexOf("安驰") < near.indexOf("速保") && near.indexOf("速保") < near.indexOf("北辰汽车服务(朝阳店)"));
        assertEquals(2, m.nearList.size());
        // The web view is expected to take exactly its parent's height.
        assertEquals(((View) m.webView.getParent()).getHeight(), m.webView.getMeasuredHeight()); // a web view has no frame here
        shown(m, R.id.llNear, R.id.llCategory, R.id.llPop);
        assertEquals("附近洗车排序", text(m, R.id.tvNearTitle) + text(m, R.id.tvCategory) + text(m, R.id.tvPopTitle));
        assertFalse(m.findViewById(R.id.llAreaLayer).isShown() || m.findViewById(R.id.lvPop).isShown());
        // Opening the sort menu and picking row 1 reloads with isscorefirst=1 and renames the sort
        // title; the two shops then swap order.
        m.findViewById(R.id.llPop).performClick();
        ((ListView) m.findViewById(R.id.lvPop)).performItemClick(null, 1, 0);
        await(() -> shadowOf(m.webView).getLastLoadedUrl().contains("&isscorefirst=1&"));
        assertEquals("评分最高", text(m, R.id.tvPopTitle));
        assertTrue(page(m).indexOf("速保") < page(m).indexOf("安驰"));
        // The area layer opens from llNear; row 1 of the main list then row 1 of the sub list
        // select city 2 and area 202, and the reloaded page no longer lists the other shops.
        m.findViewById(R.id.llNear).performClick();
        ((ListView) m.findViewById(R.id.lvMain)).performItemClick(null, 1, 0);
        ((ListView) m.findViewById(R.id.lvSub)).performItemClick(null, 1, 0);
        await(() -> shadowOf(m.webView).getLastLoadedUrl().contains("&cityId=2&areaId=202&"));
        String pudong = page(m);
        assertFalse(pudong.contains("北辰") || pudong.contains("黄浦"));
        // Captures the custom-scheme link of the first booking anchor on the page, ending in the
        // shop id.
        Matcher book = Pattern.compile("href=\"(ycclient:ServiceMerchant_3\\|\\d+)\">预约").matcher(pudong);
        assertTrue(book.find());
        // true means the app handled the link itself, starting the booking screen read next.
        assertTrue(shadowOf(m.webView).getWebViewClient().shouldOverrideUrlLoading(m.webView, book.group(1)));

        A_ServiceOrderReservationConfirmActivity r = Robolectric.buildActivity(A_ServiceOrderReservationConfirmActivity.class,
                shadowOf(m).getNextStartedActivity()).setup().get();
        await(() -> text(r, R.id.tvServiceName).equals("安驰汽修(浦东店)"));
        shown(r, R.id.lvReserve, R.id.tvReserveTime, R.id.btnSubmit);
        ListView items = (ListView) r.findViewById(R.id.lvReserve);
        // The item is ticked through the checkbox of a freshly built row, so the selection must be
        // held by the adapter.
        items.getAdapter().getView(0, null, items).findViewById(R.id.ckSelect).performClick();
        r.findViewById(R.id.btnSubmit).performClick();
        // Submitting with no time set only toasts; nothing is sent.
        toast("请设置预约时间");
        r.findViewById(R.id.tvReserveTime).performClick();
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Confirming the date dialog unchanged sets its default date as the booking time.
        day.onClick(day, DialogInterface.BUTTON_POSITIVE);
        r.findViewById(R.id.btnSubmit).performClick();
        await(r::isFinishing);
        A_ServiceOrderReservationSuccessActivity done = Robolectric.buildActivity(A_ServiceOrderReservationSuccessActivity.class,
                shadowOf(r).getNextStartedActivity()).setup().get();
        // The success page URL carries the booked shop 3002 and the user's ticket in the luser
        // parameter.
        assertTrue(shadowOf(done.webView).getLastLoadedUrl().startsWith(server.url() + "/serviceorder/2_0/serviceordersuccess2_0.aspx?serviceId=3002&luser=T-1002"));
        // The server now holds one order for user 1002 with a total of 25.
        assertEquals(25, order().getDouble("totalAmount"), 0);
        assertEquals("1002", order().getString("userId"));

        A_MineServiceOrderListActivity list = Robolectric.buildActivity(A_MineServiceOrderListActivity.class,
                new Intent().putExtra("activity", "A_MineActivity")).setup().get();
        // The list is filled from the server; one order means the booking above.
        await(() -> list.orders.size() == 1);
        assertEquals("余额：￥128.5（返现余额：￥0.0）", text(list, R.id.tvCash));
        assertEquals("积分：360", text(list, R.id.tvScore));
        ListView rows = list.listView.getRefreshableView();
        assertTrue(((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tvInfo)).getText().toString().endsWith("待付款"));
        // The unpaid badge counts the one unpaid order.
        assertEquals("1", list.unpayBadge.getText().toString());
        assertEquals("全部待付款待评价", text(list, R.id.rdAllOrder) + text(list, R.id.rdUnPay) + text(list, R.id.rdUnComment));
        rows.performItemClick(null, 0, 0);

        A_MineServiceOrderDetailActivity d = Robolectric.buildActivity(A_MineServiceOrderDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        await(() -> d.items.size() == 1);
        assertEquals("标准洗车", d.items.get(0).getName());
        // The action button text depends on the order's state as loaded with its items.
        assertEquals("已完成服务，立刻付款", d.actionButton.getText().toString());
        shown(d, R.id.lvOrderDetail, R.id.btn);
    }

    @Test
    public void aWrongActivationCodeIsRefused() throws Exception {
        ServiceOrderActiveCheckFirstActivity first = Robolectric.buildActivity(ServiceOrderActiveCheckFirstActivity.class,
                new Intent().putExtra("mobile", "13800000002")).setup().get();
        ((android.widget.CheckBox) first.findViewById(R.id.ckCheck)).setChecked(true);
        first.findViewById(R.id.tvRight).performClick();
        await(first::isFinishing);
        // The code the server issued for this mobile is read from its state instead of from a
        // message.
        String code = server.state.getJSONObject("serviceOrderCodes").getString("13800000002");

        ServiceOrderActiveCheckSecondActivity second = Robolectric.buildActivity(ServiceOrderActiveCheckSecondActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        ((TextView) second.findViewById(R.id.etVCode)).setText(code.equals("123456") ? "654321" : "123456");
        second.findViewById(R.id.tvRight).performClick();
        toast("验证码错误");
        // A wrong code keeps the screen open and activates nothing on the server.
        assertFalse(second.isFinishing());
        assertFalse(server.state.getJSONObject("serviceOrderActivated").has("13800000002"));

        ((TextView) second.findViewById(R.id.etVCode)).setText(code);
        second.findViewById(R.id.tvRight).performClick();
        await(second::isFinishing);
        // The right code activates the mobile for the logged-in user 1002.
        assertEquals("1002", server.state.getJSONObject("serviceOrderActivated").getString("13800000002"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void pointsAndBalancePayPartAndAnUnpaidRestLeavesTheOrderUnpaid() throws Exception {
        booked();
        ServiceOrderPayNewActivity pay = Robolectric.buildActivity(ServiceOrderPayNewActivity.class, new Intent()
                .putExtra("serviceId", "3001").putExtra("serviceOrderId", 90001).putExtra("payAmount", "35.0")).setup().get();
        await(() -> text(pay, R.id.tvServiceOrderCode).equals("S90001"));
        shown(pay, R.id.tvServiceName, R.id.etPwd, R.id.btnPay);
        assertEquals("支付", text(pay, R.id.btnPay));
        // Gives the user 360 points and a balance of 10 on the server after the page has loaded,
        // so the toggles below use these values.
        JSONObject user = server.state.getJSONArray("users").getJSONObject(1).put("integral", 360).put("userAccount", 10);
        pay.findViewById(R.id.tbUseScore).performClick();
        // 360 points count as 3.6 off the 35 owed.
        await(() -> text(pay, R.id.tvUseScore).equals("积分抵扣：￥3.6"));
        pay.findViewById(R.id.tbPayAmount).performClick();
        // 35 − 3.6 − 10.0 leaves 21.4 to pay by the third-party payment.
        await(() -> text(pay, R.id.tvPayAmt).equals("还需支付：￥21.4"));
        assertEquals("余额支付：￥10.0", text(pay, R.id.tvPayAmount));
        ((TextView) pay.findViewById(R.id.etPwd)).setText("123456");
        pay.findViewById(R.id.btnPay).performClick();
        // The third-party step fails, yet points and balance are already taken: paidAmount is 3.6
        // + 10 = 13.6, the user is left with 0 of each, and the order stays unpaid.
        toast("支付未完成");
        assertEquals(0, order().getInt("payStatus"));
        assertEquals(13.6, order().getDouble("paidAmount"), 0);
        assertEquals(0, user.getInt("integral") + user.getInt("userAccount"));
        assertFalse(pay.isFinishing());

        // Sets the status the next PayTask call returns, after which the screen finishes and the
        // order is marked paid.
        PayTask.nextStatus = "9000";
        pay.findViewById(R.id.btnPay).performClick();
        await(pay::isFinishing);
        assertEquals(1, order().getInt("payStatus"));
        // The result screen is built from the intent the pay screen started.
        Activity result = Robolectric.buildActivity(ServiceOrderPayNewSecondActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        assertEquals("首页我的服务单完成", text(result, R.id.tvIndex) + text(result, R.id.tvMine) + text(result, R.id.btnFinish));
    }

    @Test
    public void anEmptyCommentIsRefusedAndAWrittenOneIsKeptOnTheOrder() throws Exception {
        booked();
        A_MineServiceOrderCommentActivity c = Robolectric.buildActivity(A_MineServiceOrderCommentActivity.class, new Intent()
                .putExtra("isServiceOrder", true).putExtra("serviceOrderId", 90001).putExtra("serviceId", 3001)).setup().get();
        assertEquals("完成", text(c, R.id.tvComplete));
        c.findViewById(R.id.tvComplete).performClick();
        // An empty comment only toasts and stores nothing on the order.
        toast("请填写评价内容");
        assertFalse(order().has("comment"));

        ((TextView) c.findViewById(R.id.etComment)).setText(" 很好 ");
        c.findViewById(R.id.tvComplete).performClick();
        await(c::isFinishing);
        assertEquals("很好", order().getJSONObject("comment").getString("content"));
        // isChange tells the caller the order changed so it can reload.
        assertTrue(shadowOf(c).getResultIntent().getBooleanExtra("isChange", false));
    }

    @Test
    public void aClickedPushOpensItsScreen() {
        // The custom content is JSON whose "parameters" field is itself a JSON string holding
        // SourceKey and SourceValue; with the user logged in, ScorePay opens MainActivity carrying
        // 88 as scorePayApplyId.
        new BaiDuPushMessageReceiver().onNotificationClicked(RuntimeEnvironment.getApplication(), "t", "d",
                "{\"parameters\":\"{\\\"SourceKey\\\":\\\"ScorePay\\\",\\\"SourceValue\\\":\\\"88\\\"}\"}");
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.dravadex.app.modules.common.activity.MainActivity", home.getComponent().getClassName());
        assertEquals("88", home.getStringExtra("scorePayApplyId"));

        // With the login cleared and an empty payload, the click opens the system message screen
        // instead.
        AppSession.getInstance().cleanLoginInfo(RuntimeEnvironment.getApplication());
        new BaiDuPushMessageReceiver().onNotificationClicked(RuntimeEnvironment.getApplication(), "t", "d", "");
        assertEquals("cn.dravadex.app.modules.mine.activity.A_MineSystemMessageActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
