/*
 * Simulates a tap on a push notification. A UMessage whose extra maps "url" to a link is handed
 * straight to PushAgent's notification click handler, and the test watches which screen the app
 * starts. While a screen is open, the link leads directly to the product detail screen. After all
 * activities are finished, it first leads to the start screen with type 200, and the link is
 * reached only once the start screen and then MainActivity are built from each intent in turn.
 */
package cn.dravadex.app.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.Collections;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import apiserver.ApiServer;
import cn.dravadex.app.ShadowLocalActivityManager;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.AppManager;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.modules.common.activity.A_AppStartActivity;
import cn.dravadex.app.modules.common.activity.MainActivity;
import cn.dravadex.app.modules.home.activity.New_MartProductDetailActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

/** A clicked push message opens its link, in the running app or through a cold start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class PushTest {
    /**
     * Both tests expect this link to reach the detail screen with itemId 12 in its intent data.
     */
    private static final String LINK = "dravadex:ItemDetail?itemId=12";
    private ApiServer server;
    private AppApplication app;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer();
        // Sends the app's API calls to the local test server for the length of one test.
        URLConfig.URL_API_HOST = server.url();
        app = (AppApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Goes through the same click handler the push SDK calls, so no real notification is needed.
     */
    private void click(String link) {
        UMessage msg = new UMessage();
        msg.extra = Collections.singletonMap("url", link);
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, msg);
    }

    private Intent next() {
        Intent next = null;
        // Polls up to 400 rounds of a main-looper idle and a 25 ms park, about 10 s. Returns null
        // if no screen was started in that time.
        for (int i = 0; i < 400 && (next = shadowOf(app).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(25_000_000);
        }
        return next;
    }

    private String screen(Intent intent) {
        // Resolves through the manifest, so implicit link intents are checked by the screen they
        // reach.
        return app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    @Test
    public void linkOpensItsScreenWhileTheAppRuns() {
        // Builds one activity so that the app has a screen open when the push arrives.
        Robolectric.buildActivity(BaseActivity.class).setup();
        click(LINK);
        Intent item = next();
        assertEquals(New_MartProductDetailActivity.class.getName(), screen(item));
        assertEquals("12", item.getData().getQueryParameter("itemId"));
    }

    @Test
    public void coldStartGoesThroughTheStartScreenToTheLink() {
        // Finishes every activity the app's manager tracks, which gives a cold start.
        AppManager.getAppManager().finishAllActivity();
        click(LINK);
        Intent start = next();
        assertEquals(A_AppStartActivity.class.getName(), screen(start));
        assertEquals("200", start.getData().getQueryParameter("type"));
        // Marks the guide as seen and stores an empty ticket; the assertions expect this state to
        // lead from the start screen to MainActivity.
        app.setIsFirstGuide(true);
        UIHelper.setSPValue(app, "user.ticket", "");
        // Builds the start screen from the intent the push produced, so the link can travel on
        // through each following intent.
        Robolectric.buildActivity(A_AppStartActivity.class, start).setup();
        Intent main = next();
        assertEquals(MainActivity.class.getName(), screen(main));
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent item = next();
        assertEquals(New_MartProductDetailActivity.class.getName(), screen(item));
        assertEquals("12", item.getData().getQueryParameter("itemId"));
    }
}
