/*
 * Exercises checkout and the cashier end to end. Setup seeds an ApiServer's JSON state with two
 * items and a two-line cart, logs in user 1002, and adds an address only where a test calls
 * address. Each test opens the checkout the way the cart does, then drives it through helpers for
 * delivery method, shop picker, points, coupon, balance with pay password, and submit. Tests
 * assert the rendered figures as well as the orders, stock, cart and balances the server holds
 * afterwards. Activities started along the way are built from the intents the previous screen
 * started, and their results are fed back with receiveResult, with await covering the paused main
 * looper.
 */
package cn.dravadex.app.modules.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import apiserver.ApiServer;
import cn.dravadex.app.R;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.PayChannelDialog;
import cn.dravadex.app.modules.mine.model.UserEntity;
import cn.dravadex.app.modules.serviceshop.activity.New_ServiceShopActivity;
import cn.dravadex.app.modules.serviceshop.model.CityEntity;

/** Checkout and cashier against the API server replacement (user 1002 of the data file). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CheckoutTest {
    private ApiServer server;
    private JSONObject user;
    /**
     * The checkout built by open; the helpers that follow click and read through this field, so
     * open must run before them.
     */
    private A_ShoppingOrderNewActivity a;

    @Before
    public void start() throws Exception {
        server = new ApiServer();
        URLConfig.URL_API_HOST = server.url();
        // User 1002 is looked up by id. If the data lacks that user, user stays null and the
        // getString call below throws.
        JSONArray users = server.state.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("userId").equals("1002")) {
                user = users.getJSONObject(i);
            }
        }
        // The items array is created if the data has none. Either way the two items appended next
        // are the last two, so length - 2 is 9101 and length - 1 is 9102.
        if (!server.state.has("items")) {
            server.state.put("items", new JSONArray());
        }
        server.state.getJSONArray("items").put(new JSONObject().put("itemId", 9101).put("itemName", "刹车片").put("itemPrice", 150).put("stock", 10))
                .put(new JSONObject().put("itemId", 9102).put("itemName", "雨刮器").put("itemPrice", 80).put("stock", 5));
        // User 1002's cart is replaced by two lines, two of 9101 and one of 9102, both for car
        // model sub-id 50101, year 2015.
        server.state.put("carts", new JSONObject().put("1002", new JSONArray().put(line(9101, 2)).put(line(9102, 1))));
        UserEntity u = new UserEntity();
        u.setUserID("1002");
        // The session user carries only the id and the server's ticket for 1002.
        u.setTicket(user.getString("ticket"));
        AppSession.getInstance().saveLoginInfo(RuntimeEnvironment.getApplication(), u);
    }

    @After
    public void stop() {
        // The device location assigned by the shop test is a static field, so it is cleared here
        // to keep it out of later tests.
        LocationClient.deviceLocation = null;
        server.stop();
        AppSession.getInstance().cleanLoginInfo(RuntimeEnvironment.getApplication());
    }

    private static JSONObject line(int itemId, int count) throws Exception {
        return new JSONObject().put("itemId", itemId).put("count", count).put("autoModelSubId", 50101).put("year", 2015);
    }

    /**
     * Same polling as elsewhere, with 25 ms of looper clock per round; it returns silently after
     * 200 rounds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    private void address() throws Exception {
        // A single address, deliveryId 3, marked default with isDefault 1, so checkout shows it
        // without the user choosing.
        server.state.put("addresses", new JSONObject().put("1002", new JSONArray().put(new JSONObject().put("deliveryId", 3)
                .put("consignee", "王先生").put("mobliePhone", "13800000002").put("address", "张江路1号").put("isDefault", 1))));
    }

    /** Checkout as the cart opens it for its two lines (2 x 150 + 80, less 20 for reaching 200). */
    private void open() throws Exception {
        // Keys follow itemId-autoModelSubId-year and match the cart lines seeded in start.
        JSONArray items = new JSONArray().put(new JSONObject().put("key", "9101-50101-2015").put("itemId", 9101).put("itemCount", 2))
                .put(new JSONObject().put("key", "9102-50101-2015").put("itemId", 9102).put("itemCount", 1));
        // A bare activity serves as the caller. toOrderConfirm starts the checkout from it, and
        // the intent it started is used to build a.
        Activity cart = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.toOrderConfirm(cart, new JSONArray().put(new JSONObject().put("autoModelSubId", 50101).put("year", 2015)
                .put("carParams", new JSONArray()).put("items", items)).toString());
        a = Robolectric.buildActivity(A_ShoppingOrderNewActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
        // The checkout counts as loaded once its loading widget is GONE.
        await(() -> a.findViewById(R.id.wgt_loading).getVisibility() == View.GONE);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JSONArray orders() {
        // Before any order is placed, orders is absent, and the empty array keeps length() at 0.
        return server.state.has("orders") ? server.state.optJSONArray("orders") : new JSONArray();
    }

    /** Submits the checkout; returns the screen it opens. */
    private Intent submit() throws Exception {
        a.findViewById(R.id.btnOrderPay).performClick();
        // The started activity is peeked until it appears, so waiting does not consume it, and is
        // then taken.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private Dialog payPassword(String typed) throws Exception {
        // Sets 1000 balance and stores the pay password as the MD5 of 123456 with the password
        // check enabled. Tapping the balance toggle then opens the password dialog, where the
        // given text is typed and confirmed. The dialog is returned so callers can check whether
        // it closed.
        user.put("userAccount", 1000).put("payPassword", StringUtils.toMD5("123456")).put("payPasswordEnabled", 1);
        open();
        a.findViewById(R.id.tbAccount).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etPayPassword)).setText(typed);
        d.findViewById(R.id.btnConfirm).performClick();
        return d;
    }

    @Test
    public void confirmsTwoCartLinesWithTheDefaultAddressIntoAnOrderToPay() throws Exception {
        address();
        open();
        // Total 2 × 150 + 80 = 380, less 20 for reaching 200, gives 360.00.
        assertEquals("王先生", text(a, R.id.tvContactName));
        assertEquals("¥360.00", text(a, R.id.tvOrderMoney));
        // each row's label (its first view) and its value side by side, the value right of the label
        for (int[] row : new int[][] {{R.id.layService, R.id.tvServiceMode}, {R.id.layContact, R.id.layPhoneName}}) {
            View label = ((ViewGroup) a.findViewById(row[0])).getChildAt(0), value = a.findViewById(row[1]);
            assertTrue(label.getRight() <= value.getLeft());
        }
        // Submitting opens the cashier with the new order's id and its 360.00 price.
        Intent cashier = submit();
        assertEquals(A_ShoppingPaymentActivity.class.getName(), cashier.getComponent().getClassName());
        JSONObject order = orders().getJSONObject(0);
        assertEquals(String.valueOf(order.getInt("orderId")), cashier.getStringExtra("orderId"));
        assertEquals("360.00", cashier.getStringExtra("price"));
        assertEquals(360, order.getDouble("orderAmount"), 0);
        // A placed order starts at status 1; the tests that pay it expect 2.
        assertEquals(1, order.getInt("orderStatus"));
        assertEquals("王先生", order.getJSONObject("address").getString("consignee"));
        // The cart is emptied and 9101's stock drops from 10 to 8, since two were ordered.
        assertEquals(0, server.state.getJSONObject("carts").getJSONArray("1002").length());
        assertEquals(8, server.state.getJSONArray("items").getJSONObject(server.state.getJSONArray("items").length() - 2).getInt("stock"));
    }

    /** Taps a delivery method of the chooser (0 to the address, 1 to an installing shop); waits for the new checkout. */
    private void deliver(int method, int store) throws Exception {
        a.findViewById(R.id.layService).performClick();
        // Exactly two delivery methods are offered. The chosen row's first child holds the
        // rdChecked button that is clicked, and the wait ends when the store row's visibility
        // matches store.
        ViewGroup methods = ShadowDialog.getLatestDialog().findViewById(R.id.llflv_serviceMethod);
        assertEquals(2, methods.getChildCount());
        ((ViewGroup) methods.getChildAt(method)).getChildAt(0).findViewById(R.id.rdChecked).performClick();
        await(() -> a.findViewById(R.id.layStore).getVisibility() == store);
    }

    @Test
    public void anItemThatNeedsInstallingGoesToAShopThatInstallsItAndPointsPayPart() throws Exception {
        address();
        user.put("integral", 1500);
        JSONArray items = server.state.getJSONArray("items");
        // Item 9101 may be installed only by shops 3001 and 3003, so the store row first shows the
        // prompt to pick a shop.
        items.getJSONObject(items.length() - 2).put("installShops", new JSONArray().put(3001).put(3003));
        open();
        assertEquals("请选择您需要的安装店", text(a, R.id.tvStoreName));
        // Method 0 hides the store row and shows the personal-delivery text; method 1 shows the
        // row again.
        deliver(0, View.GONE);
        assertEquals("配送至个人", text(a, R.id.tvServiceMode));
        deliver(1, View.VISIBLE);

        // The device location and city 2 are set before the picker opens. The wait covers both the
        // located address text and the two shops listed.
        LocationClient.deviceLocation = new BDLocation(BDLocation.TypeNetWorkLocation, 31.2350, 121.4900, "中山东一路");
        CityEntity shanghai = new CityEntity();
        shanghai.setCityId(2);
        AppSession.getInstance().setLocationCity(RuntimeEnvironment.getApplication(), shanghai);
        a.findViewById(R.id.layStore).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(New_ServiceShopActivity.class, pick).setup().get();
        ListView shops = ((PullToRefreshListView) picker.findViewById(R.id.mPullToRefreshListView)).getRefreshableView();
        await(() -> text(picker, R.id.tvLocAddress).equals("中山东一路") && shops.getAdapter().getCount() == 2);
        // Of the two shop rows, the one whose name starts with the expected prefix is selected.
        // Its select click sets the picker's result, which is handed to the checkout.
        for (int i = 0; i < 2; i++) {
            View row = shops.getAdapter().getView(i, null, shops);
            if (((TextView) row.findViewById(R.id.tv_shopName)).getText().toString().startsWith("速保"))
                row.findViewById(R.id.tv_select).performClick();
        }
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        await(() -> text(a, R.id.tvStoreName).equals("速保汽车服务(黄浦店)"));

        // 1500 points are offered. Turning them on lowers 360.00 to 345.00, which is 15 off.
        // Submitting binds the order to shop 3001 and spends every point.
        assertEquals("使用积分（可用1500积分）", text(a, R.id.tvIntegralTip));
        a.findViewById(R.id.tbIntegral).performClick();
        await(() -> text(a, R.id.tvOrderMoney).equals("¥345.00"));
        submit();
        assertEquals(3001, orders().getJSONObject(0).getInt("serviceShopId"));
        assertEquals(0, user.getInt("integral"));
    }

    @Test
    public void aCouponChosenOnTheCouponScreenLowersTheTotal() throws Exception {
        open();
        a.findViewById(R.id.layCoupons).performClick();
        Intent toCoupons = shadowOf(a).getNextStartedActivity();
        A_ShoppingOrderCouponChooseActivity c = Robolectric.buildActivity(A_ShoppingOrderCouponChooseActivity.class, toCoupons).setup().get();
        await(() -> c.findViewById(R.id.wgt_loading).getVisibility() == View.GONE);
        // Two coupons are usable. Row 1 is MJ50, and clicking its view sets the coupon screen's
        // result. Fed back, that result gives 360 - 50 = 310.00.
        assertEquals("可用优惠券(2)", text(c, R.id.tv_canUseCoupon));
        ListView list = ((PullToRefreshListView) c.findViewById(R.id.mPullToRefreshListView)).getRefreshableView();
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("MJ50", shadowOf(c).getResultIntent().getStringExtra("couponCode"));
        shadowOf(a).receiveResult(toCoupons, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        await(() -> text(a, R.id.tvOrderMoney).equals("¥310.00"));
        assertEquals("¥310.00", text(a, R.id.tvOrderMoney));
        assertEquals("满300减50元", text(a, R.id.tvCouponsText));
    }

    @Test
    public void withoutAnAddressSubmitIsRefused() throws Exception {
        open();
        // With no address seeded, the no-address hint shows and a submit only toasts, so no order
        // is created.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvNoAddress).getVisibility());
        a.findViewById(R.id.btnOrderPay).performClick();
        await(() -> "请填写收货地址".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals(0, orders().length());
    }

    @Test
    public void theBalanceWithTheRightPayPasswordPaysTheOrder() throws Exception {
        address();
        // With the right password, the balance covers all 360, so the amount due shows 0.00 and
        // the dialog closes. Submitting then goes to the order detail with the success tip, the
        // order is paid (status 2), and the balance is 1000 - 360 = 640.
        Dialog d = payPassword("123456");
        await(() -> text(a, R.id.tvOrderMoney).equals("¥0.00"));
        assertFalse(d.isShowing());
        Intent result = submit();
        assertEquals("cn.dravadex.app.modules.order.activity.OrderDetailActivity", result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("isShowSuccessTip", false));
        assertEquals(2, orders().getJSONObject(0).getInt("orderStatus"));
        assertEquals(640, user.getDouble("userAccount"), 0);
    }

    @Test
    public void aWrongPayPasswordIsRefused() throws Exception {
        // A wrong password leaves the dialog open with an error toast and the total at 360.00.
        // Dismissing the dialog leaves the balance toggle off.
        Dialog d = payPassword("654321");
        await(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertEquals("¥360.00", text(a, R.id.tvOrderMoney));
        d.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((android.widget.ToggleButton) a.findViewById(R.id.tbAccount)).isChecked());
    }

    @Test
    public void aBalanceTurnedOffBeforeAnyPayPasswordChecksOutAgain() throws Exception {
        user.put("userAccount", 1000).put("payPassword", StringUtils.toMD5("123456")).put("payPasswordEnabled", 1);
        open();
        // The toggle is checked directly without a click, so the click that follows turns the
        // balance off without any password step. The server is settled and the looper idled before
        // checking that no system-error toast appeared.
        a.accountToggle.setChecked(true); // as a checkout that chose the balance shows it
        a.accountToggle.performClick();
        server.settle();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast("系统出现异常，请退出重试！"));
    }

    @Test
    public void aPlacedOrderLeavesNoProgressDialogOverTheCheckout() throws Exception {
        address();
        open();
        submit();
        // After a submit, the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aClosedCheckoutNoLongerHearsTheCouponScreen() throws Exception {
        // A destroyed checkout must leave no application receiver registered for the
        // ShoppingOrderNewActivity action.
        Robolectric.buildActivity(A_ShoppingOrderNewActivity.class).setup().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("ShoppingOrderNewActivity")).isEmpty());
    }

    /** The cashier opened for the order just placed; Alipay chosen; returns its answer. */
    private Intent payByAlipay() throws Exception {
        address();
        open();
        Intent toCashier = submit();
        // The cashier is built from the intent submit returned and shows a PayChannelDialog whose
        // first channel is Alipay. Choosing it finishes the cashier, and its result is fed to the
        // checkout, which then starts its next screen.
        A_ShoppingPaymentActivity p = Robolectric.buildActivity(A_ShoppingPaymentActivity.class, toCashier).setup().get();
        await(() -> ShadowDialog.getLatestDialog() instanceof PayChannelDialog);
        ListView channels = ShadowDialog.getLatestDialog().findViewById(R.id.lvPayChannel);
        assertEquals("支付宝", ((TextView) channels.getAdapter().getView(0, null, channels)).getText().toString());
        channels.performItemClick(null, 0, 0);
        await(p::isFinishing);
        shadowOf(a).receiveResult(toCashier, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        return shadowOf(p).getResultIntent();
    }

    @Test
    public void paidThroughAlipayTheOrderIsPaid() throws Exception {
        // PayTask.nextStatus is set to "9000" for this test. That gives payReturn "1", a paid
        // order (status 2) and the next screen with the success tip.
        PayTask.nextStatus = "9000";
        assertEquals("1", payByAlipay().getStringExtra("payReturn"));
        assertEquals(2, orders().getJSONObject(0).getInt("orderStatus"));
        Intent result = shadowOf(a).getNextStartedActivity();
        assertTrue(result.getBooleanExtra("isShowSuccessTip", false));
    }

    @Test
    public void aThirdPartyPayLeftUnpaidLeavesTheOrderUnpaid() throws Exception {
        // Without this test setting nextStatus, payment ends with payReturn "0" and the cancel
        // toast. The order stays at status 1, and the next screen opens without the success tip.
        assertEquals("0", payByAlipay().getStringExtra("payReturn"));
        assertEquals("您取消了支付", ShadowToast.getTextOfLatestToast());
        assertEquals(1, orders().getJSONObject(0).getInt("orderStatus"));
        assertFalse(shadowOf(a).getNextStartedActivity().getBooleanExtra("isShowSuccessTip", true));
    }
}
