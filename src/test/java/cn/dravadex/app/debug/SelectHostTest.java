package cn.dravadex.app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import cn.dravadex.app.R;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.modules.common.activity.A_AppStartActivity;
import com.dravadex.supplier.base.debug.DebugPanelActivity;

/** J41: the debug screen's host switch. */
@RunWith(RobolectricTestRunner.class)
public class SelectHostTest {
    private static final String DEAD = "http://127.0.0.1:9/6_1";
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer();
        URLConfig.URL_API_HOST = DEAD;
        AppSession.getInstance().cleanLoginInfo(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SelectHostActivity choose(String host) {
        SelectHostActivity a = Robolectric.buildActivity(SelectHostActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_URL_TO)).setText(host);
        a.findViewById(R.id.btn_Sure).performClick();
        return a;
    }

    @Test
    public void chosenHostGetsTheNextRequest() {
        assertTrue(choose(server.url()).isFinishing());
        UIHelper.setSPValue(RuntimeEnvironment.getApplication(), "user.ticket", "T-1002-6f2a");
        Robolectric.buildActivity(A_AppStartActivity.class).setup();
        for (int i = 0; i < 400 && !AppSession.getInstance().isLogin; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(25_000_000);
        }
        assertEquals("1002", AppSession.getInstance().getLoginInfo().getUserID());
    }

    @Test
    public void pickedHostFillsTheFieldAnEmptyOneIsRefusedAndDebugOpensThePanel() {
        SelectHostActivity a = Robolectric.buildActivity(SelectHostActivity.class).setup().get();
        ((Spinner) a.findViewById(R.id.sp_URL_Choose)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://app.test.example/", ((EditText) a.findViewById(R.id.et_URL_TO)).getText().toString());
        assertFalse(choose(" ").isFinishing());
        assertEquals(DEAD, URLConfig.URL_API_HOST);
        a.findViewById(R.id.btnDebugChoose).performClick();
        assertEquals(DebugPanelActivity.class.getName(), a.getPackageManager()
                .resolveActivity(shadowOf(a).getNextStartedActivity(), 0).activityInfo.name);
    }
}
