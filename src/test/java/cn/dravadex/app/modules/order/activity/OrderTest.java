/*
 * Covers the order list, order detail, logistics, rebuy, cancel and the comment screens against an
 * ApiServer. Setup appends item 9101, seeds three orders for user 1002 (one per status) and logs
 * that user in. Most tests open the list through UIHelper and pick a state tab with tab. They then
 * follow the started intents with next, which checks each target class before building it, and
 * read the server state back to confirm each action. await polls around the paused main looper for
 * asynchronous loads.
 */
package cn.dravadex.app.modules.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lee.pullrefresh.ui.PullToRefreshListView;

import apiserver.ApiServer;
import cn.dravadex.app.R;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.modules.mine.model.UserEntity;

/** Orders and comments against the API server replacement (user 1002, orders seeded as checkout makes them). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OrderTest {
    private ApiServer server;
    /**
     * Kept so that commentAFinishedOrderTakesItOffTheToCommentTab can pause and resume the list
     * around delivering a result.
     */
    private ActivityController<A_MineOrderListActivity> ctl;
    private A_MineOrderListActivity list;

    @Before
    public void start() throws Exception {
        server = new ApiServer();
        URLConfig.URL_API_HOST = server.url();
        // 9101 is appended last, so length() - 1 reads its stock of 10.
        server.state.getJSONArray("items").put(new JSONObject().put("itemId", 9101).put("itemName", "刹车片").put("itemPrice", 150).put("stock", 10));
        JSONObject address = new JSONObject().put("deliveryId", 3).put("consignee", "王先生").put("mobliePhone", "13800000002")
                .put("address", "张江路1号");
        // Each order gets its own copy of these items, reparsed from text, so a review written
        // into one order's item stays off the others.
        JSONArray items = new JSONArray().put(new JSONObject().put("itemId", 9101).put("itemName", "刹车片").put("itemPrice", 150)
                .put("itemCount", 2).put("autoModelSubId", 50101).put("year", 2015));
        JSONArray orders = new JSONArray();
        // Each order's status is the digit after the letter: A1 → 1, B3 → 3, C4 → 4, with orderIds
        // 100001 to 100003 in that order. Every order has 2 × 150 = 300 in goods, less 20 by
        // coupon, for 280.
        String[] codes = {"A1", "B3", "C4"};
        for (int i = 0; i < 3; i++) {
            orders.put(new JSONObject().put("orderId", 100001 + i).put("orderCode", codes[i]).put("userId", "1002")
                    .put("orderStatus", codes[i].charAt(1) - '0').put("items", new JSONArray(items.toString())).put("goodsAmount", 300)
                    .put("freight", 0).put("couponAmount", 20).put("balanceAmount", 0).put("orderAmount", 280).put("payAmount", 280)
                    .put("paymentType", 1).put("address", address).put("createTime", "2024-06-01 10:00:00"));
        }
        // Only B3, at index 1, has a package, holding two tracking steps.
        orders.getJSONObject(1).put("packages", new JSONArray().put(new JSONObject().put("packageName", "包裹1").put("packageStatus", "运输中")
                .put("expressCompany", "顺丰速运").put("expressCode", "SF100200").put("breadCrumbs", new JSONArray()
                        .put(new JSONObject().put("Title", "已揽件").put("Des", "上海").put("AcceptTime", "2024-06-01 12:00"))
                        .put(new JSONObject().put("Title", "运输中").put("Des", "杭州").put("AcceptTime", "2024-06-02 08:00")))));
        server.state.put("orders", orders);
        UserEntity u = new UserEntity();
        u.setUserID("1002");
        u.setTicket("T-1002-6f2a");
        AppSession.getInstance().saveLoginInfo(RuntimeEnvironment.getApplication(), u);
    }

    @After
    public void stop() {
        server.stop();
        AppSession.getInstance().cleanLoginInfo(RuntimeEnvironment.getApplication());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /**
     * Reads the server's live order, so changes made by the screens are visible.
     */
    private JSONObject order(int i) throws Exception {
        return server.state.getJSONArray("orders").getJSONObject(i);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The order list as UIHelper opens it (from the web pages' order link). */
    private void openList() throws Exception {
        // A bare activity serves as the caller. The list is built from the intent UIHelper
        // started, and its controller is kept.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UIHelper.showMineOrderListActivity(from);
        ctl = Robolectric.buildActivity(A_MineOrderListActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        list = ctl.get();
    }

    /** Tab 0 all, 1 to pay, 2 to comment: the list once its first page is loaded. */
    private ListView tab(int i) throws Exception {
        // The observer is registered before the tab click, and the wait ends only when
        // onInvalidated is called; a notifyDataSetChanged alone leaves the flag false. Index 0, 1
        // and 2 click tvAllOrder, tvUnPay and tvUnComment. Each call adds one more observer, and
        // earlier ones stay registered.
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lvPullOrder)).getRefreshableView();
        boolean[] loaded = {false};
        lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onInvalidated() {
                loaded[0] = true;
            }
        });
        list.findViewById(new int[] {R.id.tvAllOrder, R.id.tvUnPay, R.id.tvUnComment}[i]).performClick();
        await(() -> loaded[0]);
        return lv;
    }

    private static View row(ListView lv, int position) {
        // Builds the row view from the adapter with no view to reuse, so its texts can be read
        // without layout.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static int rows(ListView lv) {
        return lv.getAdapter().getCount();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the next started intent, checks its target class, and builds and sets up that
        // activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void listShowsOrdersUnderTheirStateTabs() throws Exception {
        openList();
        ListView all = tab(0);
        // All three orders are listed with C4 first, shown as waiting for a comment. The unpaid
        // badge reads 1, since only A1 has status 1.
        assertEquals(3, rows(all));
        assertTrue(text(row(all, 0), R.id.tv_order_number).endsWith("C4"));
        assertEquals("待评价", text(row(all, 0), R.id.tv_order_style));
        assertEquals("1", ((TextView) list.findViewById(R.id.wgt_badge_rdUnPay)).getText().toString());
        ListView unpaid = tab(1);
        assertEquals(1, rows(unpaid));
        // The unpaid tab holds only A1, at 280.00.
        assertTrue(text(row(unpaid, 0), R.id.tv_order_number).endsWith("A1"));
        assertEquals("¥280.00", text(row(unpaid, 0), R.id.tv_order_amount));
    }

    @Test
    public void withoutOrdersTheListShowsAnAdOfATitleOnly() throws Exception {
        // With no orders and an ad stored under key 100898, the list shows the ad block with that
        // ad's title text.
        server.state.put("orders", new JSONArray());
        server.state.getJSONObject("ads").put("100898", new JSONArray().put(new JSONObject().put("imgUrl", "http://img.autoshop.example/ad/spring.jpg")
                .put("imgHref", "http://m.autoshop.example/spring").put("imgText", "春季保养")));
        openList();
        View ads = list.findViewById(R.id.ll_orderlist_ad);
        await(() -> ads.getVisibility() == View.VISIBLE);
        assertEquals("春季保养", text(ads, R.id.tv_ad_tittle));
    }

    @Test
    public void detailShowsItemsAddressAndTotals() throws Exception {
        openList();
        // The to-comment tab's first row is C4 (100003). In its detail list, row 0 holds the
        // contact, row 1 the car model, row 2 the item and row 4 the totals.
        row(tab(2), 0).performClick();
        OrderDetailActivity d = next(list, OrderDetailActivity.class);
        await(() -> d.findViewById(R.id.wgt_loading).getVisibility() == View.GONE);
        ListView content = d.findViewById(R.id.lvContent);
        View top = row(content, 0), goods = row(content, 2), bottom = row(content, 4);
        assertEquals("王先生  13800000002", text(top, R.id.tvContactName));
        assertEquals("张江路1号", text(top, R.id.tvContactAddress));
        // The totals read 300.00 goods, -20.00 coupon, and 280.00 paid at the very end of the
        // text.
        assertTrue(text(bottom, R.id.tvCashDetail).contains("商品金额 :   ¥300.00\n"));
        assertTrue(text(bottom, R.id.tvCashDetail).contains("优惠券 :   -¥20.00"));
        assertTrue(text(bottom, R.id.tvCashDetail).matches("(?s).*实付款 : +¥280.00"));
        assertTrue(text(row(content, 1), R.id.tvModelName).endsWith("1.6L 手动 舒适版 2015款"));
        assertEquals("刹车片", text(goods, R.id.itemName));
        assertEquals("X 2", text(goods, R.id.tvItemNum));
        // Status 4 shows the comment button on the detail.
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnOrderComment).getVisibility());
    }

    @Test
    public void cancelAnUnpaidOrder() throws Exception {
        openList();
        ListView unpaid = tab(1);
        // A1's cancel is confirmed through the dialog's right button. Its status becomes 6, 9101's
        // stock returns from 10 to 12, and the emptied unpaid tab shows its no-order text.
        row(unpaid, 0).findViewById(R.id.btnOrderCancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRightButton).performClick();
        await(() -> list.findViewById(R.id.llEmptyGo).getVisibility() == View.VISIBLE);
        assertEquals(6, order(0).getInt("orderStatus"));
        assertEquals(12, server.state.getJSONArray("items").getJSONObject(server.state.getJSONArray("items").length() - 1).getInt("stock"));
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("您还暂无待付款订单哦", text(list.findViewById(android.R.id.content), R.id.tvNoOrder));
    }

    @Test
    public void logisticsShowsPackagesAndRebuyRefillsTheCart() throws Exception {
        openList();
        ListView all = tab(0);
        // Row 1 of the all tab is B3, the order that has a package.
        row(all, 1).findViewById(R.id.btnOrderLogistic).performClick();
        A_ShoppingOrderLogisticsActivity l = next(list, A_ShoppingOrderLogisticsActivity.class);
        ListView steps = ((PullToRefreshListView) l.findViewById(R.id.mPullToRefreshListView)).getRefreshableView();
        // One package with two steps gives three rows, the first naming the express company.
        await(() -> steps.getAdapter() != null && rows(steps) == 3);
        assertEquals("顺丰速运", text(row(steps, 0), R.id.tv_expressCompany));
        assertEquals("运输中", text(row(steps, 1), R.id.tv_title));
        // Rebuy is confirmed in a dialog, refills 1002's cart with two of 9101, and starts the
        // checkout.
        row(all, 1).findViewById(R.id.btnOrderBuy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRightButton).performClick();
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(A_ShoppingOrderNewActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, server.state.getJSONObject("carts").getJSONArray("1002").getJSONObject(0).getInt("count"));
    }

    @Test
    public void commentAFinishedOrderTakesItOffTheToCommentTab() throws Exception {
        openList();
        ListView toComment = tab(2);
        row(toComment, 0).findViewById(R.id.btnOrderComment).performClick();
        // The intent is peeked before next consumes it, so it can later carry the comment result
        // back to the list.
        Intent commentIntent = shadowOf(list).peekNextStartedActivity();
        A_MineOrderCommentActivity c = next(list, A_MineOrderCommentActivity.class);
        ListView lv = c.findViewById(R.id.lvOrderComment);
        // C4's single item gives three rows, and row 1 holds that item's comment button.
        await(() -> lv.getAdapter().getCount() == 3);
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.btnComment).performClick();
        Intent formIntent = shadowOf(c).peekNextStartedActivity();
        A_MineOrderCommentProductActivity form = next(c, A_MineOrderCommentProductActivity.class);
        // All four ratings are set to 4 and the three texts are filled in. Submitting finishes the
        // form, marks the order commented (status 5) and stores 4 under mark "1" of the item's
        // review.
        for (int id : new int[] {R.id.rbStarProduct, R.id.rbStarService, R.id.rbStarShopping, R.id.rbStarTrace}) {
            ((RatingBar) form.findViewById(id)).setRating(4);
        }
        ((EditText) form.findViewById(R.id.etAdvantage)).setText("刹车很灵敏");
        ((EditText) form.findViewById(R.id.etDisAdvantage)).setText("价格略贵一点");
        ((EditText) form.findViewById(R.id.etExperience)).setText("装上以后很安静");
        form.findViewById(R.id.tvSure).performClick();
        await(form::isFinishing);
        assertEquals(5, order(2).getInt("orderStatus"));
        assertEquals(4, order(2).getJSONArray("items").getJSONObject(0).getJSONObject("review").getJSONObject("marks").getInt("1"));
        // The form's result makes the item show as commented. Going back then ends the comment
        // screen with RESULT_OK.
        shadowOf(c).receiveResult(formIntent, Activity.RESULT_OK, new Intent());
        await(() -> "已评价".equals(text(lv.getAdapter().getView(1, null, lv), R.id.btnComment)));
        c.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // The list is paused while the result arrives and resumed after, as when returning from
        // another screen. After reloading, the to-comment tab is empty.
        ctl.pause();
        shadowOf(list).receiveResult(commentIntent, Activity.RESULT_OK, null);
        ctl.resume();
        await(() -> list.findViewById(R.id.llEmptyGo).getVisibility() == View.VISIBLE);
        assertEquals("您还暂无待评价订单哦", text(list.findViewById(android.R.id.content), R.id.tvNoOrder));
    }

    @Test
    public void commentsOfAnUnpaidOrderShowTheRefusalWithRetry() throws Exception {
        // The comment screen for unpaid order 100001 shows the refusal text in its loading widget,
        // which stays visible.
        A_MineOrderCommentActivity c = Robolectric.buildActivity(A_MineOrderCommentActivity.class,
                new Intent().putExtra("orderId", "100001")).setup().get();
        View loading = c.findViewById(R.id.wgt_loading);
        await(() -> "订单完成后才能评价".equals(text(loading, R.id.tv_text)));
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    @Test
    public void aCommentWithoutGradesIsRefused() throws Exception {
        // The form is opened through startOrderDetail with a Bundle naming order 100003, detail 1
        // and item 9101. Text but no ratings gives the rating toast, and the form stays open with
        // no review written.
        Activity from = Robolectric.buildActivity(A_MineOrderCommentActivity.class, new Intent().putExtra("orderId", "100003")).setup().get();
        android.os.Bundle item = new android.os.Bundle();
        item.putString("orderId", "100003");
        item.putInt("orderDetailId", 1);
        item.putInt("itemId", 9101);
        cn.dravadex.app.common.IntentUtils.startOrderDetail(from, item);
        A_MineOrderCommentProductActivity form = next(from, A_MineOrderCommentProductActivity.class);
        ((EditText) form.findViewById(R.id.etAdvantage)).setText("刹车很灵敏");
        form.findViewById(R.id.tvSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请直接点击相应的星级进行评分", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertFalse(order(2).getJSONArray("items").getJSONObject(0).has("review"));
    }

    @Test
    public void theInstallingShopIsCommentedOnce() throws Exception {
        // Giving order 100003 service shop 3001 makes the comment list five rows long, with the
        // shop at row 3.
        order(2).put("serviceShop", new JSONObject().put("serviceShopId", 3001));
        A_MineOrderCommentActivity c = Robolectric.buildActivity(A_MineOrderCommentActivity.class,
                new Intent().putExtra("orderId", "100003")).setup().get();
        ListView lv = c.findViewById(R.id.lvOrderComment);
        await(() -> lv.getAdapter().getCount() == 5);
        View shop = lv.getAdapter().getView(3, null, lv);
        assertEquals("速保汽车服务(黄浦店)", text(shop, R.id.tvName));
        shop.findViewById(R.id.btnComment).performClick();
        A_MineOrderCommentStationActivity st = next(c, A_MineOrderCommentStationActivity.class);
        // An empty submit is refused. After the text is entered and ll_hp is clicked, the submit
        // finishes and is appended to the first shop's Comments.
        st.findViewById(R.id.btn_sub_comment).performClick();
        assertEquals("点评内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) st.findViewById(R.id.et_shop_comment)).setText("师傅很专业");
        st.findViewById(R.id.ll_hp).performClick();
        st.findViewById(R.id.btn_sub_comment).performClick();
        await(st::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONArray comments = server.state.getJSONArray("shops").getJSONObject(0).getJSONArray("Comments");
        assertEquals("师傅很专业", comments.getJSONObject(comments.length() - 1).getString("CommentContent"));
        // A second submit for the same shop is refused with the already-commented toast.
        st.findViewById(R.id.btn_sub_comment).performClick();
        await(() -> "您已评价过该服务店".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您已评价过该服务店", ShadowToast.getTextOfLatestToast());
    }
}
