/*
 * Robolectric tests for the mine tab, the user center, the password screens and the address book,
 * run against a local ApiServer that each test starts and points URL_API_HOST at. Each test begins
 * logged out; logIn then saves a session for the first user in the server's users array, whose
 * record carries the same ticket T1. Screens are opened from the intents earlier screens sent,
 * results are fed back with receiveResult, and outcomes are checked in the server's state JSON,
 * the saved session and toasts. With the looper paused, click idles it after each click, and await
 * polls until a condition holds or about five seconds pass.
 */
package cn.dravadex.app.modules.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import cn.dravadex.app.R;
import cn.dravadex.app.ShadowLocalActivityManager;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.modules.common.activity.A_AdActivity;
import cn.dravadex.app.modules.common.activity.MainActivity;
import cn.dravadex.app.modules.mine.model.UserEntity;

/** Mine tab, profile, passwords, address book, against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowLocalActivityManager.class)
public class MineTest {
    private ApiServer server;
    /**
     * The server's own record for the first user, so nickname, photo, password and ticket changes
     * the server makes are read from it directly.
     */
    private JSONObject user;

    @Before
    public void start() throws Exception {
        server = new ApiServer();
        URLConfig.URL_API_HOST = server.url();
        // Clears any session left by an earlier test, so each test starts logged out.
        AppSession.getInstance().cleanLoginInfo(RuntimeEnvironment.getApplication());
        user = server.state.getJSONArray("users").getJSONObject(0).put("ticket", "T1");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The session a log in leaves: the user and the ticket the app sends. */
    private void logIn() throws Exception {
        // Adds mobile and isValidMobile 1 to the session; its ticket matches the one put on the
        // server's record in start.
        AppSession.getInstance().saveLoginInfo(RuntimeEnvironment.getApplication(), UserEntity.parse(new JSONObject()
                .put("userId", user.get("userId")).put("userName", user.get("userName")).put("ticket", "T1")
                .put("mobile", user.get("mobile")).put("isValidMobile", 1)
                .put("autoModel", new JSONObject().put("carParams", new JSONArray())).toString(), RuntimeEnvironment.getApplication()));
    }

    /**
     * Same polling as in AccountTest: up to 200 rounds of a 25 ms sleep plus a looper idle, ending
     * silently on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Opens the screen the activity started last, with the intent it sent. */
    private static <T extends Activity> T next(Activity from, Class<T> c) {
        // Pops the intent, so a second call returns the next one started.
        Intent sent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the screen started something other than c.
        assertEquals(c.getName(), sent.getComponent().getClassName());
        return open(c, sent);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Runs what the click posted to the paused main looper; work that finishes later still
        // needs await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first in child order, returning the first TextView whose whole text equals text, or
     * null; used for the server-supplied menu entries, which have no fixed ids.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    private String toastAfter(Runnable action) throws Exception {
        // Reset so a toast left by an earlier step cannot satisfy the wait.
        ShadowToast.reset();
        action.run();
        await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The Mine tab: tag3 of the tab host. */
    private static Activity mineTab() {
        Intent main = new Intent(Intent.ACTION_VIEW, Uri.parse("dravadex://Main")).putExtra("tag", "tag3");
        // MainActivity hosts tabs as child activities, and the shadowed LocalActivityManager
        // returns the child shown for tag3. That child starts screens through its parent, so tests
        // read started intents from mine.getParent().
        return Robolectric.buildActivity(MainActivity.class, main).setup().get().getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void mineTabShowsTheUsersNameAndOrderCounts() throws Exception {
        logIn();
        // Two pending-payment orders belong to user 1001 and one to another user, so a badge of 2
        // shows only the logged-in user's orders are counted.
        server.state.put("orders", new JSONArray("[{userId:'1001',orderStatus:1},{userId:'1001',orderStatus:1},{userId:'9',orderStatus:1}]"));
        Activity mine = mineTab();
        // The menu entries arrive from a request, so wait for one to be drawn.
        await(() -> find(mine.getWindow().getDecorView(), "待付款") != null);
        View root = mine.getWindow().getDecorView();
        assertEquals(user.getString("nickName"), text(root, R.id.tvUserName));
        // The badge sits beside the entry's label, so it is searched from the label's parent.
        assertEquals("2", text((View) find(root, "待付款").getParent(), R.id.wgt_badge));
        assertEquals(1, AppSession.getInstance().getLoginInfo().getIsValidMobile());
        ((View) find(root, "收货地址").getParent()).performClick();
        assertEquals("dravadex://MyAddressList", shadowOf(mine.getParent()).getNextStartedActivity().getDataString());
    }

    /** The server's menus: the order list's page on the entry's tab, coupons, my posts, Q&A and About. */
    @Test
    public void mineMenusOpenTheirScreens() throws Exception {
        logIn();
        Activity mine = mineTab();
        await(() -> find(mine.getWindow().getDecorView(), "关于我们") != null);
        View root = mine.getWindow().getDecorView();
        ((View) find(root, "待付款").getParent()).performClick();
        Intent page = shadowOf(mine.getParent()).getNextStartedActivity();
        // Only created, which is enough for the web view to record the URL it loaded.
        A_AdActivity web = Robolectric.buildActivity(A_AdActivity.class, page).create().get();
        assertEquals(URLConfig.WEB_ORDER_LIST + "?orderStatus=1", shadowOf(web.webView).getLastLoadedUrl());
        String[][] menus = {{"优惠券", "A_MineCouponActivity"}, {"我的发布", "A_MineMyShareActivity"},
                {"问答", "QSMainActivity"}, {"关于我们", "A_MineAboutUsActivity"}};
        for (String[] menu : menus) {
            ((View) find(root, menu[0]).getParent()).performClick();
            Intent link = shadowOf(mine.getParent()).getNextStartedActivity();
            // Each intent is resolved by the package manager, so links and explicit intents alike
            // are compared by the simple class name of the screen they reach.
            String screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name;
            assertEquals(menu[1], screen.substring(screen.lastIndexOf('.') + 1));
        }
    }

    @Test
    public void loggedOutMineTabOffersLogin() throws Exception {
        Activity mine = mineTab();
        assertEquals("点击登录", text(mine.getWindow().getDecorView(), R.id.tvUserName));
        assertFalse(mine.isFinishing());
        click(mine.getWindow().getDecorView(), R.id.tvUserName);
        assertEquals("cn.dravadex.app.modules.common.activity.A_LoginActivity",
                shadowOf(mine.getParent()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nicknameIsSavedAndReadBack() throws Exception {
        logIn();
        A_MineUserCenterActivity center = open(A_MineUserCenterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dravadex://UserCenter")));
        click(center.getWindow().getDecorView(), R.id.rlNickname);
        // Peeked rather than taken so next still finds it; the same intent is later passed to
        // receiveResult to match the request.
        Intent sent = shadowOf(center).peekNextStartedActivityForResult().intent;
        A_MineInfoManageActivity edit = next(center, A_MineInfoManageActivity.class);
        type(edit, R.id.etEdit, "老司机");
        click(edit.getWindow().getDecorView(), R.id.tvFinish);
        await(edit::isFinishing);
        // The server updated the shared record before the edit screen finished, so the new
        // nickname is already stored.
        assertEquals("老司机", user.getString("nickName"));
        // Delivers the edit screen's result to the center, which then shows it in the nickname
        // view.
        shadowOf(center).receiveResult(sent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("老司机", text(center.getWindow().getDecorView(), R.id.tvNickName));
    }

    @Test
    public void takenPhotoBecomesTheUsersPhoto() throws Exception {
        logIn();
        // Reports external storage as mounted before the center is built.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        A_MineUserCenterActivity center = open(A_MineUserCenterActivity.class, new Intent());
        java.io.File photo = java.io.File.createTempFile("photo", ".png");
        // A real 640 by 640 PNG, so the path returned as the camera result points at a readable
        // image.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(640, 640, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        click(center.getWindow().getDecorView(), R.id.rlUserPhoto);
        // The photo row opens a dialog; its camera entry starts TakePhotoActivity for a result.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        Intent camera = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals("cn.dravadex.app.modules.common.activity.TakePhotoActivity", camera.getComponent().getClassName());
        // Returns the PNG's path in the photoPath extra as the camera's result.
        shadowOf(center).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("photoPath", photo.getPath()));
        // Waits until the server holds a photo and the latest dialog has closed.
        await(() -> user.has("userPhoto") && !ShadowDialog.getLatestDialog().isShowing());
        // The stored name ends in .jpeg although the input file was a PNG.
        assertTrue(user.getString("userPhoto").endsWith(".jpeg"));
    }

    @Test
    public void logOutClearsTheSession() throws Exception {
        logIn();
        A_MineUserCenterActivity center = open(A_MineUserCenterActivity.class, new Intent());
        click(center.getWindow().getDecorView(), R.id.btnExitLogin);
        // The exit button asks for confirmation; its right button confirms.
        click(center.mCustomAlertDialog.getWindow().getDecorView(), R.id.tvRightButton);
        await(center::isFinishing);
        assertFalse(AppSession.getInstance().isLogin);
        // The stored ticket becomes empty, and the server has removed the ticket from the user's
        // record.
        assertEquals("", UIHelper.getSPValue(center, "user.ticket"));
        assertFalse(user.has("ticket"));
        // Logging out returns to the main screen on the Mine tab.
        Intent main = shadowOf(center).getNextStartedActivity();
        assertEquals("dravadex://Main", main.getDataString());
        assertEquals("tag3", main.getStringExtra("tag"));
    }

    /** The view of the step the password screen shows now. */
    private static View step(PS_setPasswordActivity set) {
        java.util.List<android.support.v4.app.Fragment> steps = set.getSupportFragmentManager().getFragments();
        // Takes the last fragment the manager lists as the step on screen.
        return steps.get(steps.size() - 1).getView();
    }

    /** The three steps of PS_setPasswordActivity, opened as the manage screen opens it. */
    private PS_setPasswordActivity threeSteps(Activity manage, int entry, String code, String password) throws Exception {
        // entry is the row on the calling screen; which password the steps set follows from it, as
        // the callers' assertions show.
        click(manage.getWindow().getDecorView(), entry);
        PS_setPasswordActivity set = next(manage, PS_setPasswordActivity.class);
        // Removes any earlier code for the mobile so the wait below ends only once a new one is
        // issued.
        server.state.getJSONObject("smsCodes").remove(user.getString("mobile"));
        click(step(set), R.id.bnt_getcode);
        await(() -> server.state.optJSONObject("smsCodes").has(user.optString("mobile")));
        ((EditText) step(set).findViewById(R.id.et_code)).setText(code == null
                ? server.state.getJSONObject("smsCodes").getString(user.getString("mobile")) : code);
        // A null code types the one the server issued, any other value is typed as given; the
        // toast is cleared so a refusal shows as a new toast.
        ShadowToast.reset();
        click(step(set), R.id.bnt_next);
        // Either the code was accepted and step 2 shows, or a toast reports a refusal; currentStep
        // tells which.
        await(() -> set.currentStep == 2 || ShadowToast.getLatestToast() != null);
        // Password and confirmation get the same value, then the last step is awaited.
        if (set.currentStep == 2) {
            ((EditText) step(set).findViewById(R.id.et_password)).setText(password);
            ((EditText) step(set).findViewById(R.id.et_conpassword)).setText(password);
            click(step(set), R.id.bnt_next);
            await(() -> set.currentStep == 3);
        }
        // Returned so callers can check the step it stopped on.
        return set;
    }

    @Test
    public void loginPasswordIsChangedWithTheSmsCodeAndAWrongCodeIsRefused() throws Exception {
        logIn();
        A_MineUserCenterActivity center = open(A_MineUserCenterActivity.class, new Intent());
        click(center.getWindow().getDecorView(), R.id.tvPwdManage);
        PS_PassWordManageActivity manage = next(center, PS_PassWordManageActivity.class);
        // A wrong code leaves the screen on step 1 with the error toast and the password
        // unchanged.
        PS_setPasswordActivity wrong = threeSteps(manage, R.id.rl_loginpassword, "000000", "654321");
        assertEquals(1, wrong.currentStep);
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        threeSteps(manage, R.id.rl_loginpassword, null, "654321");
        // The server stores the MD5 of the new password.
        assertEquals(StringUtils.toMD5("654321"), user.getString("password"));
        // The session now records that a login password exists.
        assertEquals(1, AppSession.getInstance().getLoginInfo().getIsLoginPwd());
    }

    @Test
    public void payPasswordIsSetChangedAndClosed() throws Exception {
        logIn();
        PS_PayManageActivity pay = open(PS_PayManageActivity.class, new Intent());
        // With no pay password yet, the toggle opens the same three steps to set one.
        threeSteps(pay, R.id.toggle_bnt, null, "111111");
        assertEquals(StringUtils.toMD5("111111"), user.getString("payPassword"));
        // A fresh pay screen, which the close flow below also uses.
        pay = open(PS_PayManageActivity.class, new Intent());
        threeSteps(pay, R.id.rlRevisePwd, null, "222222");
        assertEquals(StringUtils.toMD5("222222"), user.getString("payPassword"));
        // the change screen that asks for the old pay password refuses a wrong one
        A_MinePaymentPasswordActivity change = open(A_MinePaymentPasswordActivity.class,
                new Intent().putExtra("IsPayPassword", 1));
        type(change, R.id.etFormalPassword, "999999");
        type(change, R.id.etNewPassword, "333333");
        type(change, R.id.etConfirmPassword, "333333");
        // With IsPayPassword 1 the screen asks for the old pay password; a wrong one is refused
        // and the stored hash stays that of 222222.
        assertEquals("原支付密码错误", toastAfter(() -> click(change.getWindow().getDecorView(), R.id.tvSure)));
        assertEquals(StringUtils.toMD5("222222"), user.getString("payPassword"));
        // closing it asks for the pay password
        click(pay.getWindow().getDecorView(), R.id.toggle_bnt);
        // With a pay password set, the toggle now opens the close screen, which asks for it.
        PS_ClosePwdActivity close = next(pay, PS_ClosePwdActivity.class);
        type(close, R.id.etPassWord, "222222");
        click(close.getWindow().getDecorView(), R.id.btnClose);
        await(close::isFinishing);
        assertEquals(0, user.getInt("payPasswordEnabled"));
    }

    @Test
    public void addressIsAddedMadeDefaultEditedAndDeleted() throws Exception {
        logIn();
        A_MineAddressListActivity list = open(A_MineAddressListActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dravadex://MyAddressList")));
        View root = list.getWindow().getDecorView();
        // An empty book shows the no-address view once the list has loaded.
        await(() -> root.findViewById(R.id.ll_noaddress).getVisibility() == View.VISIBLE);
        click(root, R.id.tv_add);
        // Peeked so next still finds it; reused below to deliver both the add and the edit
        // results.
        Intent sent = shadowOf(list).peekNextStartedActivityForResult().intent;
        A_MineAddressDetailActivity add = next(list, A_MineAddressDetailActivity.class);
        type(add, R.id.et_name, "王五");
        type(add, R.id.et_phone, "13900000002");
        type(add, R.id.addr_detail, "人民路1号");
        // show is retried on each poll until the dialog reports showing; confirming then keeps the
        // picker's default selection.
        await(() -> {
            add.areaPickerDialog.show();
            return add.areaPickerDialog.isShowing();
        });
        click(add.areaPickerDialog.getWindow().getDecorView(), R.id.btn_confirm);
        click(add.getWindow().getDecorView(), R.id.tv_saveandback);
        await(add::isFinishing);
        // Held for the rest of the test; later checks read this same array, which the server
        // updates in place.
        JSONArray book = server.state.getJSONObject("addresses").getJSONArray("1001");
        assertEquals("王五", book.getJSONObject(0).getString("consignee"));
        // Confirming the picker gave the address a positive area id.
        assertTrue(book.getJSONObject(0).getInt("areaId") > 0);

        // An OK result on the list's request makes it reload and show the new entry.
        shadowOf(list).receiveResult(sent, Activity.RESULT_OK, null);
        await(() -> find(root, "王五") != null);
        click(root, R.id.tv_set_defaut);
        await(() -> root.findViewById(R.id.iv_defaut).getVisibility() == View.VISIBLE);
        assertEquals(1, book.getJSONObject(0).getInt("isDefault"));

        click(root, R.id.tv_modified);
        A_MineAddressDetailActivity edit = next(list, A_MineAddressDetailActivity.class);
        // The edit screen opens prefilled with the saved phone.
        assertEquals("13900000002", text(edit.getWindow().getDecorView(), R.id.et_phone));
        type(edit, R.id.et_name, "王六");
        click(edit.getWindow().getDecorView(), R.id.tv_saveandback);
        await(edit::isFinishing);
        assertEquals("王六", book.getJSONObject(0).getString("consignee"));

        // Reuses the first request's intent to deliver the edit's result.
        shadowOf(list).receiveResult(sent, Activity.RESULT_OK, null);
        await(() -> find(root, "王六") != null);
        click(root, R.id.tv_delect);
        // Deleting the only address empties the user's book on the server.
        await(() -> book.length() == 0);
    }

    @Test
    public void addressWithoutPhoneIsRefused() throws Exception {
        logIn();
        A_MineAddressDetailActivity add = open(A_MineAddressDetailActivity.class, new Intent().putExtra("type", 0));
        type(add, R.id.et_name, "王五");
        // With a name but no phone, saving is refused with a toast, the screen stays open, and no
        // book is created for user 1001.
        assertEquals("手机号码不能为空!", toastAfter(() -> click(add.getWindow().getDecorView(), R.id.tv_saveandback)));
        assertFalse(add.isFinishing());
        assertFalse(server.state.getJSONObject("addresses").has("1001"));
    }
}
