/*
 * These tests exercise the shopping cart against a local ApiServer whose shared JSON state they
 * seed and inspect: user 7001, item 9001 at 12.50 with stock 50, item 9002 at 100 with stock 10
 * and maxBuy 5, and that user's cart array lines. Each test fills lines through add, opens the
 * cart, and waits until loading ends and the badge count equals the sum of counts in lines. The
 * looper is PAUSED, so await alternates real sleeps with advancing the main looper. Assertions
 * read rows after a forced layout, check the total and checkout labels, and check the intent
 * handed to the order screen.
 */
package cn.dravadex.app.modules.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import com.lee.pullrefresh.ui.PullToRefreshListView;

import apiserver.ApiServer;
import cn.dravadex.app.R;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.modules.mine.model.UserEntity;

/** Shopping cart against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShoppingCartTest {
    private ApiServer server;
    private JSONArray lines;
    private New_ShoppingCartActivity a;

    @Before
    public void start() throws Exception {
        server = new ApiServer();
        URLConfig.URL_API_HOST = server.url();
        // The server may already hold users, so this entry is appended rather than the list being
        // replaced.
        if (!server.state.has("users")) {
            server.state.put("users", new JSONArray());
        }
        // The same id and ticket are saved into AppSession below, so the app's requests carry this
        // pair.
        server.state.getJSONArray("users").put(new JSONObject().put("userId", "7001").put("ticket", "t7001"));
        JSONArray items = server.state.optJSONArray("items");
        // Both items are appended to whatever the server starts with, so 9002 is always the last
        // entry; tests reach it with length() - 1.
        if (items == null) {
            server.state.put("items", items = new JSONArray());
        }
        items.put(new JSONObject().put("itemId", 9001).put("itemName", "机油滤清器").put("itemPrice", "12.50").put("stock", 50));
        items.put(new JSONObject().put("itemId", 9002).put("itemName", "全合成机油").put("itemPrice", "100").put("stock", 10).put("maxBuy", 5));
        lines = new JSONArray();
        // Carts are keyed by user id, and the test keeps a reference to the same lines array.
        // Through that reference, add writes lines the server sees, and count reads back whatever
        // the server changes.
        server.state.put("carts", new JSONObject().put("7001", lines));
        UserEntity user = new UserEntity();
        user.setUserID("7001");
        user.setTicket("t7001");
        AppSession.getInstance().saveLoginInfo(RuntimeEnvironment.getApplication(), user);
    }

    @After
    public void stop() {
        server.stop();
        AppSession.getInstance().cleanLoginInfo(RuntimeEnvironment.getApplication());
    }

    /**
     * Up to 200 rounds of 25 ms of real sleep plus 25 ms of looper time, about 5 s in all. Unlike
     * the other waits, this one does not assert, so the caller checks afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    private void add(int itemId, int count) throws Exception {
        // Every line that add writes sits under car sub-model 50101, year 2015; the two-car test
        // writes its own lines instead.
        lines.put(new JSONObject().put("itemId", itemId).put("count", count).put("autoModelSubId", 50101).put("year", 2015));
    }

    /** The cart as the product pages open it, once its list has come. */
    private void open() throws Exception {
        a = Robolectric.buildActivity(New_ShoppingCartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), New_ShoppingCartActivity.class)).setup().get();
        // An empty cart is ready once loading ends, since 0 equals 0.
        await(() -> a.findViewById(R.id.wgt_loading).getVisibility() == View.GONE && cartCount() == count());
    }

    private ListView list() {
        return ((PullToRefreshListView) a.findViewById(R.id.mPullToRefreshListView)).getRefreshableView();
    }

    /** Row position's view id, as on screen. */
    private View row(int position, int id) {
        // Measuring at 480 by 2000 and laying out makes the rows real children, so
        // getChildAt(position) gives the row on screen. Position 0 is the car header row, and
        // items follow from 1.
        ListView list = list();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int cartCount() {
        // The badge count kept by AppSession, which follows the server's cart.
        return AppSession.getInstance().getShoppingCart(a).getShoppingCartCount();
    }

    private int count() {
        int n = 0;
        for (int i = 0; i < lines.length(); i++) {
            // optInt gives 0 for a line without a count.
            n += lines.optJSONObject(i).optInt("count");
        }
        return n;
    }

    @Test
    public void listsTheCartAndHandsTheChosenLinesToCheckout() throws Exception {
        add(9001, 2);
        add(9002, 1);
        open();
        // Two lines under one car make three rows: the header plus two items.
        assertEquals(3, list().getAdapter().getCount());
        assertEquals("大众 朗逸 1.6L 手动 舒适版 2015款", ((TextView) row(0, R.id.AutoCar)).getText().toString());
        assertEquals("机油滤清器", ((TextView) row(1, R.id.tvItemName)).getText().toString());
        assertEquals(3, cartCount());

        a.findViewById(R.id.iv_cheAll).performClick();
        // Selecting all gives 2 × 12.50 + 1 × 100 = 125.00 over 3 pieces.
        assertEquals("¥125.00", text(R.id.tv_money));
        assertEquals("去结算(3)", text(R.id.tv_pay));
        // Once lines are chosen, a fourth row appears; its text asks for 75.00 more, which added
        // to 125.00 reaches 200.00.
        await(() -> list().getAdapter().getCount() == 4);
        assertEquals("再买75.00元，可减20元", ((TextView) row(3, R.id.tv_promotion)).getText().toString());

        a.findViewById(R.id.tv_pay).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The order screen is compared by class name string.
        assertEquals("cn.dravadex.app.modules.order.activity.A_ShoppingOrderNewActivity", next.getComponent().getClassName());
        JSONObject car = new JSONArray(next.getStringExtra("autos")).getJSONObject(0);
        assertEquals(50101, car.getInt("autoModelSubId"));
        // Each item's key is itemId-autoModelSubId-year, and entry 1 of the car's items is 9002.
        assertEquals("9002-50101-2015", car.getJSONArray("items").getJSONObject(1).getString("key"));
        assertEquals(1, car.getJSONArray("items").getJSONObject(1).getInt("itemCount"));
    }

    @Test
    public void changingACountUpdatesLineTotalAndBadge() throws Exception {
        add(9001, 2);
        open();
        // The line is chosen, then the header's compile control is tapped, then iv_Add raises 2 to
        // 3. The row shows 3 at once, while the server's count and the badge catch up later; 3 ×
        // 12.50 = 37.50.
        row(1, R.id.ivChkItem).performClick();
        row(0, R.id.compile).performClick();
        row(1, R.id.iv_Add).performClick();
        assertEquals("3", ((TextView) row(1, R.id.tvCount)).getText().toString());
        await(() -> count() == 3 && cartCount() == 3);
        await(() -> text(R.id.tv_money).equals("¥37.50"));
        assertEquals("去结算(3)", text(R.id.tv_pay));
    }

    @Test
    public void countOverTheLimitIsRefusedAndTheLineKeepsItsCount() throws Exception {
        add(9002, 5);
        open();
        row(0, R.id.compile).performClick();
        // Subtracting asks the server for 4.
        row(1, R.id.iv_Sub).performClick();
        // maxBuy on 9002 is lowered to 3 after the tap but before await lets the reply be handled,
        // so the reply refuses 4; the toast names the limit, and both the server count and the row
        // stay at 5.
        server.state.getJSONArray("items").getJSONObject(server.state.getJSONArray("items").length() - 1).put("maxBuy", 3);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("最多只能购买3件", ShadowToast.getTextOfLatestToast());
        assertEquals(5, count());
        assertEquals("5", ((TextView) row(1, R.id.tvCount)).getText().toString());
    }

    @Test
    public void aLineAtItsLimitShowsAddDisabled() throws Exception {
        add(9002, 5);
        open();
        // The line's count of 5 already equals maxBuy 5, so add is disabled as soon as the row is
        // drawn.
        assertFalse(row(1, R.id.iv_Add).isEnabled());
    }

    @Test
    public void aLineShortOfStockIsShownAndLeftOutOfTheTotal() throws Exception {
        add(9001, 2);
        add(9002, 5);
        // With stock lowered to 3 under a count of 5, row 2 shows the shortage and selecting all
        // counts only 9001: 2 × 12.50 = 25.00 over 2 pieces.
        server.state.getJSONArray("items").getJSONObject(server.state.getJSONArray("items").length() - 1).put("stock", 3);
        open();
        assertEquals("库存不足", ((TextView) row(2, R.id.tvItemStock)).getText().toString());
        a.findViewById(R.id.iv_cheAll).performClick();
        assertEquals("¥25.00", text(R.id.tv_money));
        assertEquals("去结算(2)", text(R.id.tv_pay));
    }

    @Test
    public void deletingAChosenLineRemovesItAndTheBadgeFollows() throws Exception {
        add(9001, 2);
        add(9002, 1);
        open();
        a.findViewById(R.id.iv_cheAll).performClick();
        row(0, R.id.compile).performClick();
        // Row 2 is the 9002 line. Its delete waits for the right-hand button of the activity's
        // confirm dialog, and after that the server keeps only 9001, so the badge drops to 2.
        row(2, R.id.btnDeleteItem).performClick();
        a.mCustomAlertDialog.findViewById(R.id.tvRightButton).performClick();
        await(() -> lines.length() == 1 && cartCount() == 2);
        assertEquals(9001, lines.getJSONObject(0).getInt("itemId"));
        await(() -> list().getAdapter().getCount() == 3);
        assertEquals("机油滤清器", ((TextView) row(1, R.id.tvItemName)).getText().toString());
        assertEquals("¥25.00", text(R.id.tv_money));
        assertEquals("去结算(2)", text(R.id.tv_pay));
    }

    @Test
    public void twoCarsOfOneYearStayApartAtCheckoutAndOnDelete() throws Exception {
        // Both lines are year 2016 but belong to different sub-models, so they form two car groups
        // and the checkout's autos array has two entries.
        lines.put(new JSONObject().put("itemId", 9001).put("count", 2).put("autoModelSubId", 50101).put("year", 2016));
        lines.put(new JSONObject().put("itemId", 9002).put("count", 1).put("autoModelSubId", 50102).put("year", 2016));
        open();
        a.findViewById(R.id.iv_cheAll).performClick();
        a.findViewById(R.id.tv_pay).performClick();
        JSONArray autos = new JSONArray(shadowOf(a).getNextStartedActivity().getStringExtra("autos"));
        assertEquals(2, autos.length());
        assertEquals(50102, autos.getJSONObject(1).getInt("autoModelSubId"));

        row(0, R.id.compile).performClick();
        // Row 1 is the 9001 line under the first car. After it is deleted, the second car's 9002
        // line moves up to row 1.
        row(1, R.id.btnDeleteItem).performClick();
        a.mCustomAlertDialog.findViewById(R.id.tvRightButton).performClick();
        await(() -> lines.length() == 1 && cartCount() == 1);
        assertEquals("全合成机油", ((TextView) row(1, R.id.tvItemName)).getText().toString());
    }

    @Test
    public void emptyCartShowsTheEmptyStateAndGoesShopping() throws Exception {
        open();
        // An empty cart shows the empty block and hides the pay bar.
        assertEquals(View.VISIBLE, a.findViewById(R.id.llEmptyGo).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_pay).getVisibility());
        a.findViewById(R.id.tv_gotoself).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("dravadex://Main", next.getDataString());
        assertEquals("tag2", next.getStringExtra("tag"));
        assertTrue(a.isFinishing());
    }
}
