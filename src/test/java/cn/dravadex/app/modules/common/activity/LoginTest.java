/*
 * Tests login by password and by SMS code, registration and password recovery against a local
 * ApiServer. Each checks what the session, the shared preferences and the server's user records
 * hold afterwards. Each test starts logged out with a fresh server. The logIn helper opens the
 * login route, types, taps submit with real touch events and waits for one of three outcomes: the
 * screen finishes, an alert dialog shows, or a toast appears. SMS codes are read straight from the
 * server's state once they have been requested.
 */
package cn.dravadex.app.modules.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.URLConfig;

/** Log in, register, find password, against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = new ApiServer();
        URLConfig.URL_API_HOST = server.url();
        // The session is a singleton, so each test first clears any login left from before.
        AppSession.getInstance().cleanLoginInfo(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls up to 200 rounds of 25 ms, idling the main looper, but never asserts; on a timeout it
     * just returns and the caller's own checks decide.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A user's tap: a button the screen keeps unclickable does nothing. */
    private static void tap(Activity a, int id) {
        // Dispatching touch events rather than calling performClick means a view that is not
        // clickable ignores the tap, while performClick would run its listener anyway.
        View v = a.findViewById(id);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String code(String phone) throws Exception {
        // A code exists for the phone only after the code request has reached the server.
        await(() -> server.state.optJSONObject("smsCodes").has(phone));
        return server.state.getJSONObject("smsCodes").getString(phone);
    }

    private JSONObject account(String mobile) throws Exception {
        // Linear search on mobile; null when no user has that number.
        for (int i = 0; i < server.state.getJSONArray("users").length(); i++) {
            if (server.state.getJSONArray("users").getJSONObject(i).getString("mobile").equals(mobile)) {
                return server.state.getJSONArray("users").getJSONObject(i);
            }
        }
        return null;
    }

    private <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The screen dravadex://LoginEX opens (tab 2 = SMS code), after name and password are sent. */
    private A_LoginActivity logIn(int tab, String name, String password) throws Exception {
        // Tab 2 signs in with an SMS code; any other tab value uses the password.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("dravadex://LoginEX")).putExtra("tab", tab);
        A_LoginActivity a = open(A_LoginActivity.class, intent);
        type(a, R.id.etUserName, name);
        if (tab == 2) {
            // On the SMS tab, the code the server issued takes the password's place, and the
            // agreement box has to be ticked.
            tap(a, R.id.bnt_getcode);
            password = code(name);
            ((CheckBox) a.findViewById(R.id.chkPro)).setChecked(true);
        }
        type(a, R.id.etPassWord, password);
        ShadowToast.reset();
        tap(a, R.id.tvSure);
        // Waits for any of the three ways a submit can end.
        await(() -> a.isFinishing() || a.mCustomAlertDialog.isShowing() || ShadowToast.getLatestToast() != null);
        return a;
    }

    @Test
    public void rightPasswordSavesUserAndTicketAndReturnsToCaller() throws Exception {
        BaseActivity caller = open(BaseActivity.class, new Intent());
        boolean[] handled = {false};
        // The callback is expected to run only once the login result comes back.
        caller.startLoginActivity(() -> handled[0] = true);
        ShadowActivity.IntentForResult sent = shadowOf(caller).getNextStartedActivityForResult();
        // The login request goes out with REQUEST_LOGIN, and its intent resolves to the login
        // screen.
        assertEquals(BaseActivity.REQUEST_LOGIN, sent.requestCode);
        assertEquals(A_LoginActivity.class.getName(),
                caller.getPackageManager().resolveActivity(sent.intent, 0).activityInfo.name);

        A_LoginActivity a = logIn(0, "chezhu", "123456");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(AppSession.getInstance().isLogin);
        // The user name chezhu logs into account 13800000001, whose server ticket is the one saved
        // in preferences.
        assertEquals(account("13800000001").getString("ticket"), UIHelper.getSPValue(a, "user.ticket"));
        // Giving the caller RESULT_OK is what runs the callback.
        shadowOf(caller).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertTrue(handled[0]);
    }

    @Test
    public void wrongPasswordShowsServerMessageAndSavesNothing() throws Exception {
        A_LoginActivity a = logIn(0, "chezhu", "654321");
        // The server's message is shown in the alert dialog, and no ticket is saved.
        assertEquals("密码错误", ((TextView) a.mCustomAlertDialog.findViewById(R.id.tvMessage)).getText().toString());
        assertFalse(a.isFinishing());
        assertFalse(AppSession.getInstance().isLogin);
        assertEquals("", UIHelper.getSPValue(a, "user.ticket"));
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() throws Exception {
        // With an empty password the submit button stays unclickable, so the tap does nothing and
        // the helper's wait runs its full five seconds before the checks below.
        A_LoginActivity a = logIn(0, "chezhu", "");
        assertFalse(a.findViewById(R.id.tvSure).isClickable());
        assertFalse(a.isFinishing() || a.mCustomAlertDialog.isShowing());
        assertNull(ShadowToast.getLatestToast());
        // No ticket on the server account means no login request was made.
        assertFalse(account("13800000001").has("ticket"));
    }

    @Test
    public void registerThenLogIn() throws Exception {
        // Extras that open the screen in register mode.
        Intent intent = new Intent().putExtra("isRegister", true).putExtra("activity", "A_LoginActivity");
        A_NewRegisterActivity r = open(A_NewRegisterActivity.class, intent);
        type(r, R.id.etPhone, "13900000009");
        tap(r, R.id.bnt_getcode);
        type(r, R.id.etCode, code("13900000009"));
        ((CheckBox) r.findViewById(R.id.chkPro)).setChecked(true);
        // The code is typed and the agreement ticked before Next is tapped.
        tap(r, R.id.tvNext);
        await(r::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        // Registering also logs in: the new account's ticket is saved.
        assertEquals(account("13900000009").getString("ticket"), UIHelper.getSPValue(r, "user.ticket"));

        AppSession.getInstance().cleanLoginInfo(r);
        // Logs out, then back in by SMS code, so the null password is replaced by the code inside
        // logIn.
        A_LoginActivity a = logIn(2, "13900000009", null);
        assertTrue(a.isFinishing() && AppSession.getInstance().isLogin);
        assertEquals(account("13900000009").getString("ticket"), UIHelper.getSPValue(a, "user.ticket"));
    }

    @Test
    public void findPasswordThenLogInWithTheNewOne() throws Exception {
        A_FindPasswdActivity f = open(A_FindPasswdActivity.class, new Intent());
        type(f, R.id.etBoundPhoneNumber, "13800000001");
        tap(f, R.id.bnGetPhoneValidateCode);
        // Once the code is sent, the recovery screen starts the revise screen for a result.
        await(() -> shadowOf(f).peekNextStartedActivityForResult() != null);
        ActivityController<A_FindPasswdReviseActivity> revise = Robolectric.buildActivity(A_FindPasswdReviseActivity.class,
                shadowOf(f).getNextStartedActivityForResult().intent).setup();
        A_FindPasswdReviseActivity r = revise.get();
        type(r, R.id.etVerifyCode, code("13800000001"));
        type(r, R.id.etNewPassword, "abc123");
        type(r, R.id.etConfirmPassword, "abc123");
        tap(r, R.id.btnSubmit);
        // A successful reset starts the success screen.
        await(() -> shadowOf(r).peekNextStartedActivityForResult() != null);
        assertEquals(A_FindPasswdSuccessActivity.class.getName(),
                shadowOf(r).getNextStartedActivityForResult().intent.getComponent().getClassName());
        revise.pause().stop().destroy(); // ends the resend countdown, which would post into later tests

        // The old password is refused after the reset, and the new one is accepted.
        assertEquals("密码错误", ((TextView) logIn(0, "chezhu", "123456").mCustomAlertDialog
                .findViewById(R.id.tvMessage)).getText().toString());
        assertTrue(logIn(0, "chezhu", "abc123").isFinishing());
        assertTrue(AppSession.getInstance().isLogin);
    }
}
