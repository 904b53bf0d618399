/*
 * These tests check tracker records and crash handling. Setup points StatisticsService.URI at the
 * local server's /app/tracker path and clears MobclickAgent.reportedErrors, and record(n) polls
 * the tracker array in the server state. Pausing the start screen posts a page record, and an
 * exception passed to the default handler posts a crash event naming the last page. The crash also
 * writes a crashlog file, whose text the next start reports and then empties.
 */
package cn.dravadex.app.service.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.locks.LockSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import apiserver.ApiServer;
import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.modules.common.activity.A_AppStartActivity;
import com.dravadex.supplier.util.UtilFile;
import com.umeng.analytics.MobclickAgent;

/** Page and event records reach the tracker; a crash log is reported at the next start. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private ApiServer server;
    private AppApplication app;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer();
        URLConfig.URL_API_HOST = server.url();
        StatisticsService.URI = server.url() + "/app/tracker";
        app = (AppApplication) RuntimeEnvironment.getApplication();
        MobclickAgent.reportedErrors.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The n-th record the tracker got, waiting for it at most 10 s. */
    private JSONObject record(int n) {
        // Each round runs the main looper's due work and parks 25 ms.
        for (int i = 0; i < 400 && server.state.optJSONArray("tracker") == null
                || server.state.optJSONArray("tracker").length() <= n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(25_000_000);
        }
        return server.state.optJSONArray("tracker").optJSONObject(n);
    }

    @Test
    public void pageViewAndCrashEventReachTheTracker() throws Exception {
        ActivityController<A_AppStartActivity> start = Robolectric.buildActivity(A_AppStartActivity.class).setup();
        // The page record is posted when the screen pauses, not when it starts.
        start.pause();
        JSONObject page = record(0);
        assertEquals("A_AppStartActivity", page.getString("a_vname"));
        assertEquals("ANDROID", page.getString("a_atype"));
        assertEquals("4.9.4", page.getString("a_ver"));
        assertEquals("official", page.getString("a_chl"));
        // a_rip carries the server URL.
        assertEquals(server.url(), page.getString("a_rip"));

        // The handler is called directly on the test thread, so the process keeps running and the
        // record it posts can still be read; the event type is "carsh".
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        JSONObject event = record(1);
        assertEquals("carsh", event.getString("a_eType"));
        assertTrue(event.getString("a_eMsg").contains("boom"));
        assertEquals("A_AppStartActivity", event.getString("a_vname"));
    }

    @Test
    public void crashLogIsReportedAtTheNextStartAndRemoved() {
        Robolectric.buildActivity(A_AppStartActivity.class).setup();
        // With no crash log, a start reports nothing.
        assertTrue(MobclickAgent.reportedErrors.isEmpty());
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertEquals("boom", UtilFile.readFile(app, "crashlog"));
        Robolectric.buildActivity(A_AppStartActivity.class).setup();
        assertEquals("[boom]", MobclickAgent.reportedErrors.toString());
        // After it is reported, the log's text is "".
        assertEquals("", UtilFile.readFile(app, "crashlog"));
    }
}
