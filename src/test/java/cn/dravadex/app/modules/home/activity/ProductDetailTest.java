/*
 * Robolectric tests drive product detail, cart adding, arrival notices and comments against a
 * local ApiServer. logIn places ticket t1001 on both the server's first user and the app's shared
 * preferences, instead of saving a full user. Tests read server.state to check what the screens
 * sent, and they break requests on purpose by moving the host to a "/gone" path to test failure
 * handling. Two empty shadow classes let one test run the real TabHost code, so tab titles and tab
 * contents can be read from real views.
 */
package cn.dravadex.app.modules.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import apiserver.ApiServer;
import cn.dravadex.app.R;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.URLConfig;

/** Product detail: price and parameters, add to cart, arrival notice, comments. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProductDetailTest {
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

    /**
     * Each round sleeps 25 ms of real time and advances 600 ms of looper time, for 200 rounds at
     * most.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void logIn() throws Exception {
        // Matches the session ticket below, so cart and notice requests run as this server user.
        server.state.getJSONArray("users").getJSONObject(0).put("ticket", "t1001");
        // Writes the ticket straight into shared preferences under "user.ticket" rather than
        // through AppSession.saveLoginInfo.
        UIHelper.setSPValue(RuntimeEnvironment.getApplication(), "user.ticket", "t1001");
    }

    private New_MartProductDetailActivity openDetail(int itemId) throws Exception {
        // The detail is opened by deep link with the item id in the query.
        New_MartProductDetailActivity d = open(New_MartProductDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dravadex://ItemDetail?itemId=" + itemId)));
        // The loading widget is gone once the detail has loaded.
        await(() -> d.findViewById(R.id.wgt_loading).getVisibility() == View.GONE);
        return d;
    }

    @Test
    public void detailShowsPriceAndParametersAndAddsToCart() throws Exception {
        logIn();
        New_MartProductDetailActivity d = openDetail(1001);
        // The detail shows the price without the currency sign the product list uses.
        assertEquals("399.00", text(d, R.id.tv_price));
        d.findViewById(R.id.rl_parameter).performClick();
        // The parameters dialog lists "name: value" lines joined by newlines.
        TextView parameters = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals("粘度: 5W-30\n容量: 4L\n类型: 全合成", parameters.getText().toString());
        ((EditText) d.findViewById(R.id.et_Count)).setText("2");
        d.findViewById(R.id.btnAdd).performClick();
        await(() -> text(d, R.id.wgt_badge).equals("2"));
        // Carts are keyed by user id; the first line is this item.
        JSONObject line = server.state.getJSONObject("carts").getJSONArray("1001").getJSONObject(0);
        assertEquals(1001, line.getInt("itemId"));
        assertEquals(2, line.getInt("count"));
        // The session cart count follows the server's answer.
        assertEquals(2, AppSession.getInstance().getShoppingCart(d).getShoppingCartCount());
        ((EditText) d.findViewById(R.id.et_Count)).setText("4");
        d.findViewById(R.id.btnAdd).performClick();
        // 2 already in the cart plus 4 makes 6, above the item's limit of 5, so the add is
        // refused.
        await(() -> "最多只能购买5件".equals(ShadowToast.getTextOfLatestToast()));
        // The cart line still holds 2.
        assertEquals(2, line.getInt("count"));
    }

    @Test
    public void addingWithoutLoginIsRefused() throws Exception {
        New_MartProductDetailActivity d = openDetail(1001);
        d.findViewById(R.id.btnAdd).performClick();
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Without a ticket no cart is created at all.
        assertTrue(!server.state.has("carts"));
    }

    @Test
    public void outOfStockProductTakesAnArrivalNotice() throws Exception {
        logIn();
        New_MartProductDetailActivity d = openDetail(1002);
        // Item 1002 is out of stock, so the add button becomes the arrival notice button.
        assertEquals("到货通知", text(d, R.id.btnAdd));
        d.findViewById(R.id.btnAdd).performClick();
        // The notice screen is started for a result and carries the item id.
        Intent notice = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(1002, notice.getIntExtra("itemID", 0));
        A_MartProductArrivalNotify n = open(A_MartProductArrivalNotify.class, notice);
        // The phone field is prefilled from the server.
        await(() -> text(n, R.id.etUserPhone).equals("13800000001"));
        ((EditText) n.findViewById(R.id.etUserPhone)).setText("138");
        n.findViewById(R.id.tvSure).performClick();
        // "138" is too short to count as a phone number.
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) n.findViewById(R.id.etUserPhone)).setText("13900000002");
        n.findViewById(R.id.tvSure).performClick();
        // A method reference serves as the condition.
        await(n::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(n).getResultCode());
        // The server stored the notice with the item and the new number.
        JSONObject saved = server.state.getJSONArray("arrivalNotices").getJSONObject(0);
        assertEquals(1002, saved.getInt("itemId"));
        assertEquals("13900000002", saved.getString("mobile"));
    }

    @Test
    public void failedPrefillClosesTheLoadingDialog() throws Exception {
        // Every request now fails, including the prefill.
        URLConfig.URL_API_HOST = server.url() + "/gone";
        open(A_MartProductArrivalNotify.class, new Intent().putExtra("itemID", 1002));
        // The latest dialog is the screen's loading dialog, which must close after the failure.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The comment list of a product with 17 comments, its first page of 16 loaded. */
    private PullToRefreshListView commentList() throws Exception {
        // 14 more comments plus those already seeded for 1001 give 17, as the javadoc says; a page
        // holds 16.
        for (int i = 0; i < 14; i++) {
            server.state.getJSONArray("itemComments").put(new JSONObject().put("itemId", 1001).put("content", "好" + i));
        }
        A_MartCommentListActivity c = open(A_MartCommentListActivity.class, new Intent().putExtra("itemId", 1001));
        PullToRefreshListView list = c.findViewById(R.id.mPullToRefreshListView);
        await(() -> list.getRefreshableView().getCount() == 16);
        return list;
    }

    @Test
    public void scrollingToTheEndLoadsTheNextCommentPage() throws Exception {
        PullToRefreshListView list = commentList();
        // firstVisible 1 plus visibleCount 16 reaches totalCount 16, so page two loads the last
        // comment: 16 + 1 = 17.
        list.onScroll(list.getRefreshableView(), 1, 16, 16);
        await(() -> list.getRefreshableView().getCount() == 17);
    }

    @Test
    public void failedNextCommentPageKeepsTheLoadedComments() throws Exception {
        PullToRefreshListView list = commentList();
        // Only the next-page request fails, since the first page is already loaded.
        URLConfig.URL_API_HOST = server.url() + "/gone";
        list.onScroll(list.getRefreshableView(), 1, 16, 16);
        // The failure shows a toast.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The 16 loaded comments stay.
        assertEquals(16, list.getRefreshableView().getCount());
    }

    /** Robolectric's TabHost keeps its tabs aside; the screen reads the real tab views. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabSpec.class})
    public void commentsListInTheirTabs() throws Exception {
        New_MartProductDetailActivity d = openDetail(1001);
        // The detail shows one comment preview.
        await(() -> ((ViewGroup) d.findViewById(R.id.ll_commentcontainer)).getChildCount() == 1);
        assertEquals("3人", text(d, R.id.tv_num));
        d.findViewById(R.id.rl_comment).performClick();
        A_MartCommentTabActivity c = open(A_MartCommentTabActivity.class, next(d));
        // The tab title view is the framework's android.R.id.title inside tab 0.
        TextView all = c.tabPagerFragment.getTabHost().getTabWidget().getChildTabViewAt(0).findViewById(android.R.id.title);
        await(() -> all.getText().toString().equals("全部评论(3)"));
        TextView photos = c.tabPagerFragment.getTabHost().getTabWidget().getChildTabViewAt(1).findViewById(android.R.id.title);
        assertEquals("晒图相册(2)", photos.getText().toString());
        // Switching to tab 1 makes the photo tab build its list.
        c.tabPagerFragment.getTabHost().setCurrentTab(1);
        // Both tab lists are in the window by now: all comments 3, photos 2.
        await(() -> lists(c).equals("[3, 2]"));
    }

    /** The sizes of the comment lists the tabs show. */
    private static String lists(A_MartCommentTabActivity c) {
        // Sizes in depth-first view order, as a string such as "[3, 2]".
        java.util.List<Integer> sizes = new java.util.ArrayList<Integer>();
        collect(c.getWindow().getDecorView(), sizes);
        return sizes.toString();
    }

    private static void collect(View v, java.util.List<Integer> sizes) {
        // A matched list is not searched further, so its inner ListView is not counted twice.
        if (v instanceof PullToRefreshListView) {
            sizes.add(((PullToRefreshListView) v).getRefreshableView().getCount());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sizes);
            }
        }
    }
}
