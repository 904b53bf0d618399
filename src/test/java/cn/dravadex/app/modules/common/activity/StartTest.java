/*
 * Exercises app launch: start() saves a login ticket in shared preferences, builds
 * A_AppStartActivity from the launcher intent, and returns the next activity the application
 * starts. screen() resolves that intent to a class name. Depending on the first-guide flag, the
 * saved ticket and the ads in server.state, the next screen is the guide, the guide carrying start
 * ad pages, or MainActivity. Each test points URLConfig.URL_API_HOST at a fresh ApiServer, and
 * some tests edit its mutable JSON state before or during launch. ShadowLocalActivityManager is
 * installed for the tab host used by the home test.
 */
package cn.dravadex.app.modules.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import apiserver.ApiServer;
import cn.dravadex.app.R;
import cn.dravadex.app.ShadowLocalActivityManager;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.entity.AdPicEntity;

import java.util.ArrayList;
import java.util.concurrent.locks.LockSupport;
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

/** The start path (start screen, guide or start ad, tab host with the home tab). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class StartTest {
    /**
     * The server accepts this ticket for user 1002; the refusal test uses a different ticket.
     */
    static final String TICKET = "T-1002-6f2a";
    ApiServer server;
    AppApplication app;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer();
        // This must be set before any activity is built so that every API request made during
        // launch goes to this server.
        URLConfig.URL_API_HOST = server.url();
        app = (AppApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until cond holds (background work posts back to it), 10 s at most. */
    static void await(BooleanSupplier cond) {
        // 400 rounds of 25 ms give the 10 s cap; the assertion after the loop fails the test if
        // cond never held.
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(25_000_000); // Thread.sleep is instrumented: it only moves the fake clock
        }
        assertTrue(cond.getAsBoolean());
    }

    /** The next screen the app opens. */
    Intent next() {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the array keeps the first
        // non-null result. The short-circuit stops polling once it is set, otherwise a later poll
        // would return null and lose it.
        await(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Launches the app as the launcher does and returns the screen the start screen opens. */
    Intent start(String savedTicket) {
        // The ticket is written under the key the refusal test later reads back, so the start
        // screen finds it at launch.
        UIHelper.setSPValue(app, "user.ticket", savedTicket);
        // setup() runs create through resume; the start screen then opens its next screen,
        // possibly only after background requests, which next() waits for.
        Robolectric.buildActivity(A_AppStartActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        return next();
    }

    static String screen(Intent intent) {
        // Resolving through the package manager, rather than reading getComponent, also works for
        // intents that name no component.
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    @Test
    public void firstStartGoesThroughTheGuideToHome() throws Exception {
        Intent guide = start("");
        A_AppGuideActivity activity = Robolectric.buildActivity(A_AppGuideActivity.class, guide).setup().get();
        // Without an ad, the guide shows three pages.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
        activity.findViewById(R.id.btnKnow).performClick();
        assertEquals(MainActivity.class.getName(), screen(next()));
        // Tapping the button both opens MainActivity and clears the first-guide flag.
        assertFalse(app.getIsFirstGuide());
    }

    @Test
    public void savedTicketTheServerAcceptsKeepsTheLogin() throws Exception {
        // With this flag true, the launches in these tests go to MainActivity unless an unexpired
        // start ad exists, which sends them to the guide instead.
        app.setIsFirstGuide(true);
        assertEquals(MainActivity.class.getName(), screen(start(TICKET)));
        assertTrue(AppSession.getInstance().isLogin);
        assertEquals("1002", AppSession.getInstance().getLoginInfo().getUserID());
        // The car model comes from the user's garage in the server state and is already available
        // right after launch.
        assertEquals("朗逸", AppSession.getInstance().getCurrentAutoModel(app).getAutoModelName());
    }

    @Test
    public void savedTicketTheServerRefusesClearsTheLogin() throws Exception {
        app.setIsFirstGuide(true);
        start("T-expired");
        assertFalse(AppSession.getInstance().isLogin);
        // A refused ticket is also erased from preferences, besides ending the session.
        assertEquals("", UIHelper.getSPValue(app, "user.ticket"));
    }

    @Test
    public void unexpiredStartAdIsShown() throws Exception {
        // The test takes the first ad listed under key "100723" in the server state and pushes its
        // end time far ahead, so the start screen treats the ad as unexpired.
        JSONObject ad = server.state.getJSONObject("ads").getJSONArray("100723").getJSONObject(0);
        ad.put("endTime", "2099-12-31 23:59:59");
        app.setIsFirstGuide(true);
        Intent intent = start("");
        assertEquals(A_AppGuideActivity.class.getName(), screen(intent));
        // The guide receives the ad pages as a serializable ArrayList extra named "guidelist"; the
        // unchecked cast follows from that.
        ArrayList<AdPicEntity> pages = (ArrayList<AdPicEntity>) intent.getSerializableExtra("guidelist");
        assertEquals(ad.getString("imgUrl"), pages.get(0).getImage());
        assertEquals(ad.getString("imgHref"), pages.get(0).getLink());
    }

    @Test
    public void homeShowsTheUsersCarMileageAndWeather() throws Exception {
        app.setIsFirstGuide(true);
        Intent main = start(TICKET);
        // The mileage is changed after launch but before MainActivity is built, so the 40200 shown
        // must come from a request made once the home tab opens, not from launch data.
        server.state.getJSONObject("garages").getJSONArray("1002").getJSONObject(0).put("mileage", 40200);
        MainActivity host = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The home tab runs as a child activity of the tab host's LocalActivityManager.
        android.app.Activity home = host.getLocalActivityManager().getCurrentActivity();
        assertNotNull(home);
        TextView mileage = home.findViewById(R.id.tv_carmilleage);
        TextView weather = home.findViewById(R.id.tv_weather_degree);
        // Mileage and weather both arrive through background requests, so the test waits for them
        // instead of reading the views at once.
        await(() -> "40200".equals(mileage.getText().toString()) && "18℃".equals(weather.getText().toString()));
        assertEquals("大众 朗逸 1.6L 自动 舒适版 2016年产", ((TextView) home.findViewById(R.id.tv_curCarName)).getText().toString());
        assertEquals("适宜洗车", ((TextView) home.findViewById(R.id.tv_weather_desc)).getText().toString());
    }
}
