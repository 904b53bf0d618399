/*
 * Drives the older screens through Robolectric against an ApiServer whose JSON state each test
 * seeds and later reads back, so a test both operates the views and checks what the screen sent.
 * Setup points URLConfig at the server, seeds order 100001 for user 1002 with two items at 140
 * (280 in all), and logs that user in. Teardown stops the server and clears the login. Because the
 * looper is paused, server replies only reach the views while await runs the main looper, so each
 * network-driven step waits on a view-level condition.
 */
package cn.dravadex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.time.Duration;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;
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

import apiserver.ApiServer;
import cn.dravadex.app.R;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.modules.common.activity.A_AppStartActivity;
import cn.dravadex.app.modules.common.model.CurrentAutoModel;
import cn.dravadex.app.modules.home.model.ProductBrandEntity;
import cn.dravadex.app.modules.mine.model.UserEntity;

/** The older screens without a main twin: cancel with a reason, the submitted order, first use date, brands, riders' circle record, service area, about. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OlderScreensTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = new ApiServer();
        // Must be set before any activity is built, since the screens read this host when they
        // make requests.
        URLConfig.URL_API_HOST = server.url();
        // Two items at 140 each give the orderAmount and payAmount of 280 set on the order;
        // orderStatus starts at 1 so the cancel tests can see it change.
        JSONArray items = new JSONArray().put(new JSONObject().put("itemId", 1001).put("itemPrice", 140).put("itemCount", 2));
        server.state.put("orders", new JSONArray().put(new JSONObject().put("orderId", 100001).put("userId", "1002").put("orderStatus", 1)
                .put("items", items).put("orderAmount", 280).put("payAmount", 280).put("balanceAmount", 0).put("paymentType", 1)));
        UserEntity u = new UserEntity();
        u.setUserID("1002");
        u.setTicket("T-1002-6f2a");
        // The saved login is what the screens send as the user, which is why the article test
        // expects userId "1002" on the server side.
        AppSession.getInstance().saveLoginInfo(RuntimeEnvironment.getApplication(), u);
    }

    @After
    public void stop() {
        server.stop();
        // AppSession is a singleton that outlives the test, so the login is cleared here or the
        // next test would start logged in.
        AppSession.getInstance().cleanLoginInfo(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls up to 200 times, sleeping 25 ms and advancing the paused main looper by 25 ms, so it
     * waits at most about 5 s of both real and looper time. It returns quietly when the condition
     * never holds, so a timeout shows up as a failure of the next assertion.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /**
     * Casts without checking, so an id that is not a TextView throws ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cancelAnUnpaidOrderWithAReason() throws Exception {
        A_MineOrderCancleActivity a = Robolectric.buildActivity(A_MineOrderCancleActivity.class,
                new Intent().putExtra("orderId", "100001")).setup().get();
        ListView list = a.findViewById(R.id.lvCancle);
        // The reasons are fetched from the server, so the count is only 3 after the reply has been
        // handled.
        await(() -> list.getAdapter().getCount() == 3);
        ((CheckBox) list.getAdapter().getView(2, null, list)).setChecked(true);
        a.findViewById(R.id.tvSure).performClick();
        // The screen finishes only after the server has taken the cancel, so this wait also covers
        // the request.
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JSONObject o = server.state.getJSONArray("orders").getJSONObject(0);
        // Status 6 together with reason id "3" shows the server stored the cancel with the third
        // reason ticked.
        assertEquals(6, o.getInt("orderStatus"));
        assertEquals("3", o.getString("cancelReasonIds"));
    }

    @Test
    public void aReasonRowBuiltAgainStaysTickedAndIsSentOnce() throws Exception {
        A_MineOrderCancleActivity a = Robolectric.buildActivity(A_MineOrderCancleActivity.class,
                new Intent().putExtra("orderId", "100001")).setup().get();
        ListView list = a.findViewById(R.id.lvCancle);
        await(() -> list.getAdapter().getCount() == 3);
        ((CheckBox) list.getAdapter().getView(2, null, list)).setChecked(true);
        // getView with no convert view builds a new row, so the tick seen here must be held by the
        // adapter rather than by the earlier CheckBox.
        CheckBox again = (CheckBox) list.getAdapter().getView(2, null, list);
        assertTrue(again.isChecked());
        // Two clicks untick and tick again, ending ticked; the ids sent must still be just "3",
        // with no repeat from the toggling.
        again.performClick();
        again.performClick();
        a.findViewById(R.id.tvSure).performClick();
        await(a::isFinishing);
        assertEquals("3", server.state.getJSONArray("orders").getJSONObject(0).getString("cancelReasonIds"));
    }

    @Test
    public void submittedPageShowsTheOrderAndLeadsToTheCart() throws Exception {
        // The cart of user 1002 holds one line with count 2, which the page shows as the cart
        // count.
        server.state.put("carts", new JSONObject().put("1002", new JSONArray().put(new JSONObject().put("itemId", 1001).put("count", 2))));
        Bundle b = new Bundle();
        // The order id reaches the screen inside a Bundle under "paymentResult", not as a plain
        // extra.
        b.putInt("orderId", 100001);
        A_MineOrderSubmitSuccessActivity a = Robolectric.buildActivity(A_MineOrderSubmitSuccessActivity.class,
                new Intent().putExtra("paymentResult", b)).setup().get();
        // The info text stays empty until the order has been fetched, so a non-empty text means
        // the reply arrived.
        await(() -> text(a, R.id.tvPaymentInfo).length() > 0);
        // Amounts are shown with two decimals, so 280 becomes 280.00.
        assertEquals("订单号：100001\n总金额：¥280.00\n应付金额：¥280.00\n支付方式：在线支付", text(a, R.id.tvPaymentInfo));
        assertEquals("购物车还有2件商品", text(a, R.id.tvShopCartInfo));
        a.findViewById(R.id.btnShoppingCart).performClick();
        assertEquals("cn.dravadex.app.modules.shopping.New_ShoppingCartActivity",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstUseDateIsPickedWithinTheModelsYearsAndSaved() throws Exception {
        // laowang's car (朗逸 2016, no first use) as the start syncs it; the app's clock shows today
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The start screen reads the ticket from shared preferences under "user.ticket" when it
        // syncs the car.
        UIHelper.setSPValue(RuntimeEnvironment.getApplication(), "user.ticket", "T-1002-6f2a");
        Robolectric.buildActivity(A_AppStartActivity.class).setup();
        // A positive start year-month means the sync has stored the car, which the picker needs
        // for its year range.
        await(() -> AppSession.getInstance().getCurrentAutoModel(RuntimeEnvironment.getApplication()).getStartYearMonth() > 0);
        A_SelfFirstTimeActivity a = Robolectric.buildActivity(A_SelfFirstTimeActivity.class).setup().get();
        a.findViewById(R.id.llFirstTime).performClick();
        List<NumberPicker> wheels = new ArrayList<>();
        // Reads the picker by position: the dialog content's first child is the picker, its second
        // child holds the year and month wheels, and its third is the confirm button clicked
        // below.
        View picker = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup row = (ViewGroup) ((ViewGroup) picker).getChildAt(1);
        wheels.add((NumberPicker) row.getChildAt(0));
        wheels.add((NumberPicker) row.getChildAt(1));
        // The year wheel runs from the model's year 2016 up to the current year.
        assertEquals(2016, wheels.get(0).getMinValue());
        assertEquals(Year.now().getValue(), wheels.get(0).getMaxValue());
        wheels.get(0).setValue(2017);
        // Year 2017 and month 5 are shown as "2017年5月" and saved zero-padded as "2017-05".
        wheels.get(1).setValue(5);
        ((ViewGroup) picker).getChildAt(2).performClick();
        assertEquals("2017年5月", text(a, R.id.tvParamTypeValue));
        a.findViewById(R.id.tvSure).performClick();
        // Confirming finishes at once, with no server round trip to wait for.
        assertTrue(a.isFinishing());
        assertEquals("2017-05", AppSession.getInstance().getCurrentAutoModel(a).getAutoModel().getFirstTime());
    }

    @Test
    public void brandPickedGoesBackToTheProductList() throws Exception {
        List<ProductBrandEntity> brands = new ArrayList<>();
        for (int id : new int[] {7, 9}) {
            ProductBrandEntity brand = new ProductBrandEntity();
            brand.setBrandId(id);
            brand.setBrandName("品牌" + id);
            brands.add(brand);
        }
        ((AppApplication) RuntimeEnvironment.getApplication()).setMemCache("mart_brandlist.dat", brands);
        A_MartBrandActivity a = Robolectric.buildActivity(A_MartBrandActivity.class,
                new Intent().putExtra("brandID", 7).putExtra("productID", 3)).setup().get();
        ListView list = a.findViewById(R.id.lvBrand);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the brand with id 9; the result is set at once, so no wait is needed.
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(9, shadowOf(a).getResultIntent().getIntExtra("brandID", 0));
    }

    @Test
    public void ridersCircleRecordIsSentAndKept() throws Exception {
        CurrentAutoModel car = new CurrentAutoModel();
        // The current car's sub-model id 50101 is sent with the article and checked on the server
        // side.
        car.getAutoModel().setAutoModelSubId(50101);
        car.getAutoModel().setYear(2016);
        AppSession.getInstance().setCurrentAutoModel(RuntimeEnvironment.getApplication(), car);
        RidersCircleSendRecord a = Robolectric.buildActivity(RidersCircleSendRecord.class).setup().get();
        String text = "机油和机滤都换了，师傅还检查了刹车和轮胎，整个保养用了四十分钟，价格比四S店便宜一半，推荐大家自己买配件到店安装。";
        ((TextView) a.findViewById(R.id.edt_content)).setText(text);
        a.findViewById(R.id.btn_commit).performClick();
        // back while it is sent leaves the screen waiting for the answer (no second commit)
        Dialog sending = ShadowDialog.getLatestDialog();
        sending.onBackPressed();
        assertTrue(sending.isShowing());
        // The screen finishes only once the server has answered the commit.
        await(a::isFinishing);
        JSONArray articles = server.state.getJSONArray("darenArticles");
        // The last element is read because the seeded state may already hold articles.
        JSONObject posted = articles.getJSONObject(articles.length() - 1);
        assertEquals(text, posted.getString("content"));
        assertEquals(50101, posted.getInt("autoModelSubId"));
        assertEquals("1002", posted.getString("userId"));
    }

    @Test
    public void areaPickedWithItsCityGoesBack() throws Exception {
        // The city and area extras set which area starts selected.
        A_ServiceOrderSelectAreaActivity a = Robolectric.buildActivity(A_ServiceOrderSelectAreaActivity.class,
                new Intent().putExtra("cityId", 2).putExtra("areaId", 201)).setup().get();
        ListView areas = a.findViewById(R.id.lvSub);
        await(() -> areas.getAdapter().getCount() > 0);
        assertEquals(2, areas.getAdapter().getCount());
        // Row 0 is expected to be the area passed in, already marked selected.
        assertTrue(((cn.dravadex.app.entity.Area) areas.getAdapter().getItem(0)).isSelected());
        // Row 1 is area 202; the city id 2 is passed back unchanged alongside it.
        areas.performItemClick(null, 1, 1);
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("cityId", 0));
        assertEquals(202, shadowOf(a).getResultIntent().getIntExtra("areaId", 0));
    }

    @Test
    public void aboutPageShowsTheText() {
        A_MineAboutYangCheActivity a = Robolectric.buildActivity(A_MineAboutYangCheActivity.class).setup().get();
        // The text comes from the layout, so it is checked without waiting for the server.
        assertTrue(text(a, R.id.tvAboutYangChe).contains("自助保养服务平台"));
    }
}
