/*
 * These tests drive the service-shop screens under Robolectric against a local ApiServer, whose
 * URL is written into URLConfig before each test. Helpers search view trees by text, read list
 * rows through their adapters, and poll the main looper until a condition holds, because the
 * screens fill in asynchronously. Most tests begin with shopTab: it fakes a device fix and a
 * location city, opens home, taps the 洗车 shortcut and rebuilds the tab host from the intent that
 * tap fires. The other tests build the list, detail, comment or map activity straight from an
 * intent.
 */
package cn.dravadex.app.modules.serviceshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.ApiServer;
import cn.dravadex.app.R;
import cn.dravadex.app.ShadowLocalActivityManager;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.modules.common.activity.MainActivity;
import cn.dravadex.app.modules.serviceshop.model.CityEntity;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Service shops: the shop list (tab tag4), a shop's detail, its comments and map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class ServiceShopTest {
    ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer();
        // URL_API_HOST is static, so once it is set here every request the app makes during this
        // test reaches this server; it must be set before any activity is built.
        URLConfig.URL_API_HOST = server.url();
    }

    @After
    public void tearDown() {
        // deviceLocation is a static field and outlives the test, so a fix faked by locate would
        // otherwise carry into the next test.
        LocationClient.deviceLocation = null;
        server.stop();
    }

    /**
     * Each of up to 300 rounds advances the main looper's clock by 100 ms and parks the test
     * thread for 20 ms so background replies can land. The worst case is about 30 s of looper time
     * and 6 s of real time, after which the final assert fails the test.
     */
    static void await(BooleanSupplier cond) {
        for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            LockSupport.parkNanos(20_000_000);
        }
        assertTrue(cond.getAsBoolean());
    }

    /**
     * Depth-first, each TextView contributes its text followed by "|", and a leaf that is not a
     * TextView contributes nothing. For example, a group holding 全部(12) and 好评(9) yields
     * "全部(12)|好评(9)|", and an empty TextView yields a bare "|".
     */
    static String texts(View v) {
        if (v instanceof TextView)
            return ((TextView) v).getText() + "|";
        StringBuilder all = new StringBuilder();
        // The instanceof test sits in the loop condition, so for a plain View the loop runs zero
        // times.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            all.append(texts(((ViewGroup) v).getChildAt(i)));
        return all.toString();
    }

    /**
     * Returns the first TextView in depth-first order whose whole text equals the text given, or
     * null; a partial match does not count.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The screen a opens (a tab's through its host). */
    static Intent next(Activity a) {
        // A one-element array lets the lambda keep the intent it finds.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first hit is stored and
        // never polled again. A tab's starts are recorded on its host activity, which is why the
        // parent is used when there is one.
        await(() -> next[0] != null || (next[0] = shadowOf(a.getParent() == null ? a : a.getParent()).getNextStartedActivity()) != null);
        return next[0];
    }

    static ListView shops(Activity a) {
        // The rows live in the ListView that PullToRefreshListView wraps, not in the wrapper
        // itself.
        return ((PullToRefreshListView) a.findViewById(R.id.mPullToRefreshListView)).getRefreshableView();
    }

    /** The text of each row of a list (of the view id in each row). */
    static List<String> rows(ListView list, int id) {
        // Every row is built afresh through getView with no convert view, so rows are read whether
        // or not they are laid out. A row lacking that id ends in a NullPointerException.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        return rows;
    }

    static List<String> names(Activity a) {
        return rows(shops(a), R.id.tv_shopName);
    }

    static void tap(Activity a, int list, int position) {
        ListView l = a.findViewById(list);
        // Even with a null view, performItemClick still reaches the list's item-click listener,
        // with the id equal to the position.
        l.performItemClick(null, position, position);
    }

    /** Opens the area panel and picks province, city and area. */
    static void area(Activity a, int province, int city, int area) {
        // The panel opens first, then the three lists are tapped in the order province, city,
        // area; for example, (0, 0, 2) leads to the label 上海-浦东新区 in the first test.
        a.findViewById(R.id.rl_nearby).performClick();
        tap(a, R.id.lvSuper, province);
        tap(a, R.id.lvMain, city);
        tap(a, R.id.lvSub, area);
    }

    static void locate() {
        // This is a network-type fix near the Bund, and its address 中山东一路 is what shopTab waits to
        // see in locAddressView. The location city is set directly to id 2 rather than resolved.
        LocationClient.deviceLocation = new BDLocation(BDLocation.TypeNetWorkLocation, 31.2350, 121.4900, "中山东一路");
        CityEntity shanghai = new CityEntity();
        shanghai.setCityId(2);
        AppSession.getInstance().setLocationCity(RuntimeEnvironment.getApplication(), shanghai);
    }

    /** The service tab as the home tab's 洗车 shortcut opens it, the device near the Bund (located in Shanghai, as home does), its first list shown. */
    New_ServiceShopActivity shopTab() {
        locate();
        // A MainActivity built without an intent shows home as its current local activity.
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get().getLocalActivityManager().getCurrentActivity();
        // Home's content arrives asynchronously, so the test waits until the shortcut text exists.
        await(() -> find(home.getWindow().getDecorView(), "洗车") != null);
        View wash = find(home.getWindow().getDecorView(), "洗车");
        // The label itself may not be clickable, so the loop climbs to the nearest ancestor that
        // has a click listener.
        while (!wash.hasOnClickListeners())
            wash = (View) wash.getParent();
        wash.performClick();
        Intent main = next(home);
        // The shortcut's intent has to resolve to MainActivity; in other words, it reopens the tab
        // host rather than going straight to the list.
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name);
        MainActivity host = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The second host, built from that intent, shows the shop list as its current tab.
        New_ServiceShopActivity a = (New_ServiceShopActivity) host.getLocalActivityManager().getCurrentActivity();
        // The tab counts as ready only when the fixed address is shown and the first page holds
        // three shops.
        await(() -> "中山东一路".equals(a.locAddressView.getText().toString()) && names(a).size() == 3);
        return a;
    }

    @Test
    public void cityShopsByDistanceThenScoreAndByArea() {
        New_ServiceShopActivity a = shopTab();
        // This is the default order, before any sort is chosen.
        assertEquals(Arrays.asList("迅捷养护(陆家嘴店)", "速保汽车服务(黄浦店)", "安驰汽修(浦东店)"), names(a));
        a.findViewById(R.id.rl_smartsort).performClick();
        // Choosing position 1 of lvPop makes the list reload, so the test waits until the first
        // name changes.
        tap(a, R.id.lvPop, 1);
        await(() -> names(a).get(0).startsWith("速保"));
        assertEquals(Arrays.asList("速保汽车服务(黄浦店)", "安驰汽修(浦东店)", "迅捷养护(陆家嘴店)"), names(a));
        // Area index 2 of the first province and city cuts the list to two shops and relabels
        // tv_nearby.
        area(a, 0, 0, 2);
        await(() -> names(a).size() == 2);
        assertEquals(Arrays.asList("安驰汽修(浦东店)", "迅捷养护(陆家嘴店)"), names(a));
        assertEquals("上海-浦东新区", ((TextView) a.findViewById(R.id.tv_nearby)).getText().toString());
    }

    @Test
    public void areaWithoutShopsShowsTheEmptyState() {
        New_ServiceShopActivity a = shopTab();
        // Area index 3 has no shops, so the loading widget turns into the empty message and the
        // list becomes INVISIBLE rather than GONE.
        area(a, 0, 0, 3);
        View loading = a.findViewById(R.id.wgt_loading);
        await(() -> loading.getVisibility() == View.VISIBLE && texts(loading).contains("暂没找到服务店"));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.mPullToRefreshListView).getVisibility());
    }

    @Test
    public void orderPicksAShopAmongTheMatchingOnes() {
        locate();
        // The list is built directly in pick mode (type 1) for the order of shop 3002 and car
        // model 50102.
        Activity a = Robolectric.buildActivity(New_ServiceShopActivity.class, new Intent().putExtra("type", 1)
                .putExtra("ServiceShopId", 3002).putExtra("autoModelIdList", "50102")).setup().get();
        await(() -> names(a).size() == 3);
        // Tapping row 1's select view sets shop 3001 as the result and finishes the screen; the
        // view comes from getView, so its listener must be set there.
        shops(a).getAdapter().getView(1, null, shops(a)).findViewById(R.id.tv_select).performClick();
        assertEquals(3001, shadowOf(a).getResultIntent().getIntExtra("ServiceShopId", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchListsTheShopsNamedLikeTheWords() {
        locate();
        // The search words arrive in the DisPlayNameMatch extra, and isHideSearch makes iv_search
        // GONE.
        Activity a = Robolectric.buildActivity(New_ServiceShopActivity.class, new Intent()
                .putExtra("DisPlayNameMatch", "浦东").putExtra("isHideSearch", true)).setup().get();
        await(() -> names(a).size() == 1);
        assertEquals("安驰汽修(浦东店)", names(a).get(0));
        assertEquals(View.GONE, a.findViewById(R.id.iv_search).getVisibility());
    }

    @Test
    public void detailShowsProjectsAndCommentsWhichPage() {
        New_ServiceShopActivity list = shopTab();
        area(list, 0, 0, 1);
        await(() -> names(list).size() == 1);
        // The click goes to the row view itself, not through performItemClick, so the row's own
        // listener starts the detail screen.
        shops(list).getAdapter().getView(0, null, shops(list)).performClick();
        Activity d = Robolectric.buildActivity(New_ServiceShopDetailActivity.class, next(list)).setup().get();
        await(() -> ((ViewGroup) d.findViewById(R.id.lv_conmmentlist)).getChildCount() > 0);
        assertEquals("速保汽车服务(黄浦店)", ((TextView) d.findViewById(R.id.tv_DisplayName)).getText().toString());
        // The score is shown with two decimals, for example 4.30.
        assertEquals("4.30", ((TextView) d.findViewById(R.id.tv_ShopScore)).getText().toString());
        assertEquals("(12人)", ((TextView) d.findViewById(R.id.tv_CommentCount)).getText().toString());
        assertTrue(texts(d.findViewById(R.id.lv_conmmentlist)).contains("保养很专业"));
        d.findViewById(R.id.rl_MaintainsService).performClick();
        // rl_MaintainsService opens a dialog whose list shows the shop's projects.
        assertEquals(Arrays.asList("小保养", "更换刹车片"), rows(ShadowDialog.getLatestDialog().findViewById(R.id.listView), R.id.tv_item));

        d.findViewById(R.id.tv_seeMore).performClick();
        Activity c = Robolectric.buildActivity(A_ServiceShopCommentListActivity.class, next(d)).setup().get();
        ListView comments = ((PullToRefreshListView) c.findViewById(R.id.lv_comment)).getRefreshableView();
        // The wrapped adapter excludes the header and footer rows that the pull-to-refresh list
        // adds; the first page holds 10 of the 12 comments.
        await(() -> ((HeaderViewListAdapter) comments.getAdapter()).getWrappedAdapter().getCount() == 10);
        // Empty TextViews between the tab labels add extra "|" marks, and replaceAll folds each
        // "||" into one.
        assertEquals("全部(12)|好评(9)|中评(3)|差评(0)|", texts(c.findViewById(R.id.rl_comment_tittle)).replaceAll("\\|\\|", "|"));
        ((PullToRefreshListView) c.findViewById(R.id.lv_comment)).onScroll(comments, 5, 8, 13);
        // The onScroll call above reports items 5 to 12 visible out of 13 (5 + 8 = 13), the end of
        // the list, which brings the next page: 10 + 2 = 12.
        await(() -> ((HeaderViewListAdapter) comments.getAdapter()).getWrappedAdapter().getCount() == 12);
        c.findViewById(R.id.tvMiddleComment).performClick();
        // tvMiddleComment narrows the list to the 3 middle comments.
        await(() -> ((HeaderViewListAdapter) comments.getAdapter()).getWrappedAdapter().getCount() == 3);
    }

    @Test
    public void mapHandsTheRouteToTheShopToBaiduMaps() {
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Installing a package named com.baidu.BaiduMap gives the map screen's other-map dialog a
        // Baidu Maps choice.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        // These session coordinates become the route's origin; Double's toString drops trailing
        // zeros, giving 31.235,121.49 in the URI.
        AppSession.getInstance().latitude = 31.2350;
        AppSession.getInstance().longtitude = 121.4900;
        Activity d = Robolectric.buildActivity(New_ServiceShopDetailActivity.class,
                new Intent().putExtra("ServiceShopId", 3002)).setup().get();
        await(() -> ((TextView) d.findViewById(R.id.tv_addr)).length() > 0);
        // 5.4km is the distance from the session coordinates to shop 3002, rounded to one decimal.
        assertEquals("5.4km", ((TextView) d.findViewById(R.id.tv_distance)).getText().toString());
        d.findViewById(R.id.tv_addr).performClick();
        Activity m = Robolectric.buildActivity(New_ServiceShopMapActivity.class, next(d)).setup().get();
        m.findViewById(R.id.otherMap).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "使用百度地图导航").performClick();
        assertEquals("baidumap://map/direction?origin=31.235,121.49&destination=31.2215,121.5447&mode=driving",
                next(m).getDataString());
    }

    @Test
    public void unknownShopShowsTheServersRefusal() {
        Activity d = Robolectric.buildActivity(New_ServiceShopDetailActivity.class,
                new Intent().putExtra("ServiceShopId", 9999)).setup().get();
        // For the unknown id 9999, the server's refusal text appears in the loading widget.
        await(() -> texts(d.findViewById(R.id.wgt_loading)).contains("该门店不存在"));
    }
}
