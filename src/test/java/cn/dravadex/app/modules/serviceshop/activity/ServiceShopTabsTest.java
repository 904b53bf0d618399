/*
 * Drives the tabbed ServiceShopActivity under Robolectric against an ApiServer that serves both
 * API hosts, with the tab host shadows from ProductDetailTest so picking a tab builds its real
 * fragment. page selects a tab and polls the tab pager's child fragments until one of the wanted
 * class has a view; the tests then wait for its lists to fill and compare row texts using helpers
 * from ServiceShopTest. The second test logs user 1002 in, toggles the favourite and checks that
 * user's favShops in the server state.
 */
package cn.dravadex.app.modules.serviceshop.activity;

import static cn.dravadex.app.modules.serviceshop.activity.ServiceShopTest.await;
import static cn.dravadex.app.modules.serviceshop.activity.ServiceShopTest.rows;
import static cn.dravadex.app.modules.serviceshop.activity.ServiceShopTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.ApiServer;
import cn.dravadex.app.R;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.modules.home.activity.ProductDetailTest;
import cn.dravadex.app.modules.mine.model.UserEntity;
import cn.dravadex.app.modules.serviceshop.fragment.CommentsFragment;
import cn.dravadex.app.modules.serviceshop.fragment.MaintainsFragment;
import cn.dravadex.app.modules.serviceshop.fragment.ShopDetailFragment;
import cn.dravadex.app.modules.serviceshop.model.MaintainsTypeEntity;

import java.util.Arrays;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The tabbed shop page: a shop's introduction, its projects by maintenance type, its comments. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ProductDetailTest.RealTabHost.class, ProductDetailTest.RealTabSpec.class})
public class ServiceShopTabsTest {
    // Created anew for every test, so a favourite added in one test is not seen by another.
    ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer();
        URLConfig.URL_API_HOST = server.url();
        // The shop screens also call the station host, so both hosts point at the same server.
        URLConfig.URL_API_HOST_STATION = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The tab's page (a fragment of the class), once the tab is picked. */
    static View page(ServiceShopActivity a, int tab, Class<?> page) {
        a.tabPagerFragment.getTabHost().setCurrentTab(tab);
        // A one-element array lets the lambda set the result; if several fragments match, the last
        // one seen wins, and the view stays null if none appears.
        View[] view = new View[1];
        await(() -> {
            for (Fragment f : a.tabPagerFragment.getChildFragmentManager().getFragments())
                if (page.isInstance(f))
                    view[0] = f.getView();
            return view[0] != null;
        });
        return view[0];
    }

    @Test
    @Config(qualifiers = "h640dp") // the projects all show: a tapped type scrolls none
    public void tabsShowTheShopsIntroductionProjectsByTypeAndComments() {
        ServiceShopActivity a = Robolectric.buildActivity(ServiceShopActivity.class,
                new Intent().putExtra("ServiceShopId", 3001)).setup().get();
        ListView intro = page(a, 0, ShopDetailFragment.class).findViewById(R.id.listView);
        // The introduction list is shown only after its data has arrived; waiting for a label in
        // its first row confirms the data arrived.
        await(() -> intro.getVisibility() == View.VISIBLE && texts(intro.getAdapter().getView(0, null, intro)).contains("原厂配件"));
        assertEquals("速保汽车服务(黄浦店)", ((TextView) a.findViewById(R.id.tv_DisplayName)).getText().toString());
        // labels, introduction, two environment icons, qualification, equipment
        assertEquals("原厂配件|免费检测|黄浦区老牌连锁门店，专注保养与刹车维修。|||二类维修资质|四轮定位仪|举升机|",
                texts(intro.getAdapter().getView(0, null, intro)).replaceAll("[\\ue000-\\uf8ff ]", ""));

        View maintains = page(a, 1, MaintainsFragment.class);
        ListView types = maintains.findViewById(R.id.listView_Tags), projects = maintains.findViewById(R.id.listView_projects);
        // Two maintenance types come from the server, each showing "(0/1)".
        await(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("常规保养", "刹车系统"), rows(types, R.id.tv_maintain));
        assertEquals(Arrays.asList("(0/1)", "(0/1)"), rows(types, R.id.tv_MaintainsNm));
        assertEquals("常规保养|小保养|更换机油和机油滤清器|¥199.00|", texts(projects.getAdapter().getView(0, null, projects))
                + texts(projects.getAdapter().getView(1, null, projects)).replace("添加车型看价格|", ""));
        // Selecting the second type posts tasks that may scroll the projects list; they are run
        // one by one, at most 20, until none is pending, and the screen is tall enough that
        // nothing needs scrolling.
        types.performItemClick(null, 1, 1);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 20 && !looper.getNextScheduledTaskTime().isZero(); i++)
            looper.runOneTask();
        assertTrue("the list settles", looper.getNextScheduledTaskTime().isZero());
        // The item at position 1 must be marked checked after the tap.
        assertTrue(((MaintainsTypeEntity) types.getItemAtPosition(1)).isCheck());

        View comments = page(a, 2, CommentsFragment.class);
        ListView list = comments.findViewById(R.id.floatListView);
        await(() -> list.getVisibility() == View.VISIBLE);
        assertEquals("全部(12)", ((TextView) comments.findViewById(R.id.tv_totalComment)).getText().toString());
        assertEquals("4.3", ((TextView) comments.findViewById(R.id.tv_ShopScore)).getText().toString());
        // 3 header rows, a page of 10 comments, the footer
        assertEquals(14, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(3, null, list)).contains("保养很专业"));
    }

    @Test
    public void favouriteSwitchKeepsTheShopAmongTheUsersFavourites() throws Exception {
        UserEntity user = new UserEntity();
        user.setUserID("1002");
        user.setTicket("T-1002-6f2a");
        // The session is saved with user 1002, whose entry is at index 1 of the server's users
        // array, read below.
        AppSession.getInstance().saveLoginInfo(RuntimeEnvironment.getApplication(), user);
        ServiceShopActivity a = Robolectric.buildActivity(ServiceShopActivity.class,
                new Intent().putExtra("ServiceShopId", 3002)).setup().get();
        TextView fav = a.findViewById(R.id.tv_fav);
        await(() -> fav.getText().toString().equals("收藏"));
        fav.performClick();
        await(() -> fav.getText().toString().equals("已收藏"));
        JSONObject laowang = server.state.getJSONArray("users").getJSONObject(1);
        assertEquals("[3002]", laowang.getJSONArray("favShops").toString());
        // A second screen for the same shop must read the favourite back from the server.
        ServiceShopActivity again = Robolectric.buildActivity(ServiceShopActivity.class,
                new Intent().putExtra("ServiceShopId", 3002)).setup().get();
        await(() -> ((TextView) again.findViewById(R.id.tv_fav)).getText().toString().equals("已收藏"));
        // The click goes to the first screen, whose switch now removes the shop, leaving favShops
        // empty.
        fav.performClick();
        await(() -> fav.getText().toString().equals("收藏"));
        assertEquals("[]", laowang.getJSONArray("favShops").toString());
    }
}
