/*
 * Robolectric tests walk the catalogue screens (category index, product list, tyre-size dialog)
 * against a local ApiServer. Each test points the app's API host at that server before any screen
 * is built. Activities run with a paused main looper, so a screen is opened from the intent the
 * previous screen started, and the test checks that intent before replaying it. The await helper
 * polls a condition while advancing that looper, so server answers posted back to the main thread
 * get handled. Login data is cleared in setup, so every test runs with no user signed in.
 */
package cn.dravadex.app.modules.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.function.BooleanSupplier;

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

import apiserver.ApiServer;
import cn.dravadex.app.R;
import cn.dravadex.app.ShadowLocalActivityManager;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.ChooseTireParamtersDialog;
import cn.dravadex.app.modules.common.activity.A_AutoBrandActivity;
import cn.dravadex.app.modules.common.activity.MainActivity;
import cn.dravadex.app.modules.home.model.ItemEntity;

/** Catalogue: category index, product list with sort, paging, filter and tyre size. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowLocalActivityManager.class)
public class CatalogueTest {
    /**
     * A fresh server per test, stopped in stop().
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = new ApiServer();
        // URL_API_HOST is a static field, so this must run before any activity is built or
        // requests go elsewhere.
        URLConfig.URL_API_HOST = server.url();
        // The app session is shared across tests in the process; clearing it drops any login an
        // earlier test saved.
        AppSession.getInstance().cleanLoginInfo(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Up to 200 rounds of a 25 ms real sleep, which gives server threads time to answer, followed
     * by 600 ms of fake looper time, which runs posted and delayed callbacks; that is about 5 s of
     * real waiting at most. The final check fails with "timed out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and first requests
     * exist on return.
     */
    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * getNextStartedActivity pops the intent from the shadow's queue, so each started intent can
     * be read only once.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The product list of "机油", reached from the tab bar's 商城 and the category index as the user taps them. */
    private A_MartProductActivity openOilList() throws Exception {
        // Starts from the main screen's deep link, as the app's own navigation does.
        MainActivity host = open(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("dravadex://Main")));
        // findViewWithTag compares with equals, so the String "tag2" must match the tag set on the
        // tab view.
        host.findViewById(R.id.ll_tab_bar).findViewWithTag("tag2").performClick();
        Intent catalogue = next(host);
        assertEquals("dravadex://ItemNavCategory", catalogue.getDataString());
        A_MartIndexActivity index = open(A_MartIndexActivity.class, catalogue);
        ViewGroup tabs = index.findViewById(R.id.llMainItems);
        await(() -> tabs.getChildCount() > 0);
        ListView sub = index.findViewById(R.id.lvSub);
        // The sub list of the default tab holds 2 rows once loaded.
        await(() -> sub.getAdapter().getCount() == 2);
        ((ViewGroup) sub.getAdapter().getView(1, null, sub)).getChildAt(0).performClick();
        // The tap above must have started detail 1001; reading it here also empties the queue, so
        // the next(index) below returns the category intent.
        assertEquals("dravadex://ItemDetail?itemId=1001", next(index).getDataString());
        // Integer tag 1 here, not a String, because the index tags its tab views with numbers.
        tabs.findViewWithTag(1).performClick();
        // getView with a null convertView builds a new row from the adapter's current data, which
        // now belongs to the tab just picked.
        ViewGroup row = (ViewGroup) sub.getAdapter().getView(1, null, sub);
        assertEquals("机油", ((TextView) row.getChildAt(0).findViewById(R.id.tv_category_name)).getText().toString());
        row.getChildAt(0).performClick();
        Intent list = next(index);
        // The product list receives the category as an int extra, 11 for this row.
        assertEquals(11, list.getIntExtra("navCategoryID", 0));
        A_MartProductActivity a = open(A_MartProductActivity.class, list);
        // The first page of that category holds 10 products.
        await(() -> items(a).getCount() == 10);
        return a;
    }

    private static ListView items(A_MartProductActivity a) {
        // PullToRefreshListView wraps the real ListView, whose adapter holds the ItemEntity rows.
        return ((PullToRefreshListView) a.findViewById(R.id.lvPullProduct)).getRefreshableView();
    }

    private static ItemEntity item(A_MartProductActivity a, int position) {
        return (ItemEntity) items(a).getAdapter().getItem(position);
    }

    @Test
    public void categoryListsItsProductsSortedByPriceAndPaged() throws Exception {
        A_MartProductActivity a = openOilList();
        // The first tap on the price header reorders the list so that 1012 leads.
        a.findViewById(R.id.rl_price).performClick();
        await(() -> item(a, 0).getItemId() == 1012);
        assertEquals("￥69.00", item(a, 0).getItemPrice());
        // A second tap reverses the order, and 1002 then leads.
        a.findViewById(R.id.rl_price).performClick();
        await(() -> item(a, 0).getItemId() == 1002);
        // A null view is enough, since the list's item click handler is driven by position 0.
        items(a).performItemClick(null, 0, 0);
        assertEquals("dravadex://ItemDetail?itemId=1002", next(a).getDataString());
        PullToRefreshListView list = a.findViewById(R.id.lvPullProduct);
        // firstVisible 5 plus visibleCount 5 equals totalCount 10, which is the list's end, so the
        // next page loads: 10 + 2 = 12 rows.
        list.onScroll(items(a), 5, 5, 10);
        await(() -> items(a).getCount() == 12);
        assertEquals(1012, item(a, 11).getItemId());
    }

    @Test
    public void brandFilterNarrowsTheList() throws Exception {
        A_MartProductActivity a = openOilList();
        a.findViewById(R.id.rl_filter).performClick();
        ViewGroup brands = a.findViewById(R.id.llBrandType);
        // Child 1 of the brand row is expected to be the Shell box.
        CheckBox shell = (CheckBox) brands.getChildAt(1);
        assertEquals("壳牌", shell.getText().toString());
        shell.performClick();
        // tv_config applies the ticked brands and reloads the list.
        a.findViewById(R.id.tv_config).performClick();
        await(() -> items(a).getCount() == 6);
        for (int i = 0; i < 6; i++) {
            assertTrue(item(a, i).getItemName().startsWith("壳牌"));
        }
    }

    @Test
    public void tappingTheCarBarOpensTheCarPicker() throws Exception {
        // Opened without a deep link, with only the category extra.
        A_MartProductActivity a = open(A_MartProductActivity.class, new Intent().putExtra("navCategoryID", 11));
        View bar = a.findViewById(R.id.controlSelCar);
        long t = SystemClock.uptimeMillis();
        // Real down/up events at (1,1) go through the bar's touch handling, which performClick
        // would skip.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        // View touch handling posts the click rather than running it inline, so the looper must
        // idle before the started intent exists.
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = next(a);
        assertEquals(A_AutoBrandActivity.class.getName(), picker.getComponent().getClassName());
    }

    @Test
    public void tyreCategoryAsksTheSizeAndListsThatSize() throws Exception {
        A_MartIndexActivity index = open(A_MartIndexActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dravadex://ItemNavCategory")));
        ViewGroup tabs = index.findViewById(R.id.llMainItems);
        await(() -> tabs.getChildCount() > 0);
        // The tab tagged 2 holds the tyre categories.
        tabs.findViewWithTag(2).performClick();
        ListView sub = index.findViewById(R.id.lvSub);
        ((ViewGroup) sub.getAdapter().getView(1, null, sub)).getChildAt(0).performClick();
        // A tyre category opens the size dialog instead of starting the list at once.
        await(() -> ShadowDialog.getLatestDialog() instanceof ChooseTireParamtersDialog);
        android.app.Dialog tyre = ShadowDialog.getLatestDialog();
        // The dialog starts with width 195.
        assertEquals("195", ((TextView) tyre.findViewById(R.id.tvWidth)).getText().toString());
        tyre.findViewById(R.id.tvRightButton).performClick();
        Intent list = next(index);
        assertTrue(list.getBooleanExtra("isTire", false));
        // The confirmed size is saved in the session as a hyphen-joined string before the list
        // starts.
        assertEquals("195-55-15", AppSession.getInstance().getTireInfo(index));
        A_MartProductActivity a = open(A_MartProductActivity.class, list);
        // Filtered to that size, the list holds only item 2102.
        await(() -> items(a).getCount() == 1);
        assertEquals(2102, item(a, 0).getItemId());
    }

}
