/*
 * Tests the debug screen SelectHostActivity, the debug panel it opens, its widget gallery and its
 * QR scanner under Robolectric. Before each test the API host is set to DEAD and any login is
 * cleared, so only a host chosen inside a test can answer a login. choose() builds the picker,
 * types a host and presses the confirm button, and isFinishing shows whether the host was
 * accepted. The scanner test drives Robolectric's camera shadow by hand: it fires the surface
 * callbacks, then feeds a blank frame and after it a frame with a drawn QR code, until the scan
 * screen finishes with the link as its result.
 */
package cn.dravadex.app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;
import cn.dravadex.app.R;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.modules.common.activity.A_AppStartActivity;
import cn.dravadex.app.modules.common.activity.A_ProvinceActivity;
import com.dravadex.supplier.base.debug.DebugPanelActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tallalix.zxing.activity.CaptureActivity;

/** The debug screen's host switch and widget gallery; its QR scanner. */
@RunWith(RobolectricTestRunner.class)
public class SelectHostTest {
    /**
     * The starting host. A test that still finds it after a choice shows that the choice left
     * URL_API_HOST unchanged.
     */
    private static final String DEAD = "http://127.0.0.1:9/6_1";
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer();
        URLConfig.URL_API_HOST = DEAD;
        // Resets login so that the isLogin wait in chosenHostGetsTheNextRequest starts from false.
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
        // The picker finishing means the host was accepted. The start screen then logs in with the
        // stored ticket, and the loop below waits up to 400 rounds of 25 ms for isLogin.
        assertTrue(choose(server.url()).isFinishing());
        UIHelper.setSPValue(RuntimeEnvironment.getApplication(), "user.ticket", "T-1002-6f2a");
        Robolectric.buildActivity(A_AppStartActivity.class).setup();
        for (int i = 0; i < 400 && !AppSession.getInstance().isLogin; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(25_000_000);
        }
        // Only the test server set through choose() can answer the login, so this user ID shows
        // the request went to the chosen host.
        assertEquals("1002", AppSession.getInstance().getLoginInfo().getUserID());
    }

    @Test
    public void pickedHostFillsTheFieldAnEmptyOneIsRefusedAndDebugOpensThePanel() {
        SelectHostActivity a = Robolectric.buildActivity(SelectHostActivity.class).setup().get();
        ((Spinner) a.findViewById(R.id.sp_URL_Choose)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://app.test.example/", ((EditText) a.findViewById(R.id.et_URL_TO)).getText().toString());
        // A blank host leaves the picker open and URL_API_HOST still at DEAD.
        assertFalse(choose(" ").isFinishing());
        assertEquals(DEAD, URLConfig.URL_API_HOST);
        a.findViewById(R.id.btnDebugChoose).performClick();
        assertEquals(DebugPanelActivity.class.getName(), a.getPackageManager()
                .resolveActivity(shadowOf(a).getNextStartedActivity(), 0).activityInfo.name);
    }

    /** The debug panel's start button with a link that no screen takes says so; the panel stays. */
    @Test
    public void debugPanelStartWithAnUnknownLinkSaysSoAndStays() {
        // Marks the app debuggable and makes Robolectric reject activity starts that match no
        // manifest entry. The panel's start with an unknown link then fails with the toast checked
        // below.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        DebugPanelActivity panel = Robolectric.buildActivity(DebugPanelActivity.class).setup().get();
        ((EditText) panel.findViewById(R.id.activityName)).setText("dravadex://NoSuchScreen");
        panel.findViewById(R.id.startActivity).performClick();
        assertEquals("No activity found", ShadowToast.getTextOfLatestToast());
        assertFalse(panel.isFinishing());
    }

    /** The camera (Robolectric's) shows a blank frame, then a QR code of a link. */
    @Test
    public void scannedLinkComesBackToThePanelWhichShowsAndOpensIt() throws Exception {
        String link = "dravadex://YCCityPicker";
        // Grants the camera permission beforehand, so the scan screen can open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SelectHostActivity panel = Robolectric.buildActivity(SelectHostActivity.class).setup().get();
        panel.findViewById(R.id.btnScan).performClick();
        ShadowActivity.IntentForResult request = shadowOf(panel).getNextStartedActivityForResult();
        // The scanner is started for a result with request code 2, and the same request is
        // answered at the end through receiveResult.
        assertEquals(2, request.requestCode);
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup();
        CaptureActivity scan = controller.get();
        // Runs work the scan screen posted during setup before the surface callbacks are fired.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
        // Robolectric never creates a real surface, so each registered callback is called by hand.
        // Copying the callbacks to an array keeps the loop working if a callback changes the list.
        // The camera field read next must be set by then.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(scan.getCameraManager(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 sized frame holds width*height luma bytes plus half as many chroma bytes, so
        // 640x480 gives 460800 bytes. Only the luma plane is filled with 255, which makes the
        // image white, and the chroma stays 0.
        byte[] blank = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(blank, 0, size.width * size.height, (byte) 255);
        byte[] code = blank.clone();
        // the decoder turns the frame to portrait: its (col, row) is the frame's (row, height-1-col)
        Rect crop = scan.getCropRect();
        // Encodes the link at the crop rectangle's size so that the code fills the area the
        // decoder reads.
        BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, crop.width(), crop.height());
        // Each dark module (c, r) clears the luma byte at frame row size.height-1-crop.left-c,
        // column crop.top+r. For example, with height 480 and crop.left 60, c = 0 lands on row
        // 419.
        for (int r = 0; r < matrix.getHeight(); r++)
            for (int c = 0; c < matrix.getWidth(); c++)
                if (matrix.get(c, r))
                    code[crop.top + r + (size.height - 1 - crop.left - c) * size.width] = 0;
        // The blank frame must decode to nothing and leave the scanner open.
        shadowOf(camera).invokePreviewCallback(blank);
        // Twenty rounds, about 0.5 s, give a failed decode time to pass through the handler before
        // the check.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(25_000_000);
        }
        assertFalse(scan.isFinishing());
        // Offers the coded frame on every round until the scan screen finishes, at most 400 rounds
        // of about 25 ms.
        for (int i = 0; i < 400 && !scan.isFinishing(); i++) {
            shadowOf(camera).invokePreviewCallback(code);
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(25_000_000);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        // Takes the scanner through the rest of its lifecycle before its result reaches the panel.
        controller.pause().stop().destroy();
        shadowOf(panel).receiveResult(request.intent, Activity.RESULT_OK, result);
        // The panel shows the scanned link in a toast and starts the screen that the link resolves
        // to.
        assertEquals(link, ShadowToast.getTextOfLatestToast());
        assertEquals(A_ProvinceActivity.class.getName(), panel.getPackageManager()
                .resolveActivity(shadowOf(panel).getNextStartedActivity(), 0).activityInfo.name);
    }

    /** The gallery's badges show their count; the list dialog button shows its items. */
    @Test
    public void galleryShowsBadgeCountAndListDialog() {
        SelectHostActivity panel = Robolectric.buildActivity(SelectHostActivity.class).setup().get();
        panel.findViewById(R.id.btnControlsTest).performClick();
        // The gallery is built from the intent the panel's button started.
        ControlsTestActivity gallery = Robolectric.buildActivity(ControlsTestActivity.class,
                shadowOf(panel).getNextStartedActivity()).setup().get();
        assertEquals("10", ((TextView) gallery.findViewById(R.id.badge_big)).getText().toString());
        gallery.findViewById(R.id.btn3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView items = dialog.getListView();
        // The list dialog has four items and the second reads bbbbb. Clicking index 1 gives the
        // toast for the second item.
        assertEquals(4, items.getCount());
        assertEquals("bbbbb", items.getItemAtPosition(1).toString());
        shadowOf(items).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("第2项", ShadowToast.getTextOfLatestToast());
    }
}
