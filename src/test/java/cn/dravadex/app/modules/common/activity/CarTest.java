/*
 * Tests choosing a car, managing a user's saved cars and editing car parameters, each against a
 * fresh local ApiServer whose JSON state the tests read to confirm what reached the server. Every
 * test starts logged out, with the API host pointed at that server. Screens are opened one at a
 * time: a test takes the intent a screen started and builds the next screen from it, and hands
 * results back by hand with receiveResult. The looper is paused and requests finish off the main
 * thread, so helpers poll and idle, and taps first wait out the app's 500 ms guard against
 * repeated taps.
 */
package cn.dravadex.app.modules.common.activity;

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
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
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
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import cn.dravadex.app.R;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.modules.common.model.CurrentRequestAutoModel;
import cn.dravadex.app.modules.mine.model.UserEntity;

/** Choose the car, my cars and car parameters, against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CarTest {
    /**
     * A new server per test, so garage and user changes never carry over into the next test.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = new ApiServer();
        URLConfig.URL_API_HOST = server.url();
        // The session is a singleton that outlives each test, so any login is cleared before each
        // one.
        AppSession.getInstance().cleanLoginInfo(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        // As an @After method this runs even when the test failed, so the server is shut down
        // either way.
        server.stop();
    }

    /**
     * Polls up to 200 rounds of 25 ms, idling the paused main looper each round so posted
     * callbacks run, then asserts the condition.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // first load has already been started.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** A tap on a row once the list shows it (the app drops taps within 500 ms of the last). */
    private static void tap(ListView list, int position) throws InterruptedException {
        // Waits until the list is visible and holds the row; position 5, for example, needs at
        // least six rows.
        await(() -> list.getVisibility() == View.VISIBLE && list.getCount() > position);
        // Sleeping 510 ms clears the 500 ms window in which the app drops repeated taps.
        Thread.sleep(510);
        // The position doubles as the row id.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity a) {
        // Removes the intent it returns, so each call sees the next screen started after the one
        // before.
        return shadowOf(a).getNextStartedActivity();
    }

    private static CurrentRequestAutoModel car() {
        // Read from the session, which is where the app stores the chosen car.
        return AppSession.getInstance().getCurrentAutoModel(RuntimeEnvironment.getApplication()).getAutoModel();
    }

    private JSONArray garage() {
        // User 1001's garage as the server's live array; the opt getters give null instead of
        // throwing when it is missing.
        return server.state.optJSONObject("garages").optJSONArray("1001");
    }

    private void logIn() throws Exception {
        // Gives the server's first user the same ticket the session then sends, so requests count
        // as that user's without going through the login screen.
        server.state.getJSONArray("users").getJSONObject(0).put("ticket", "t1001");
        UserEntity user = new UserEntity();
        user.setUserID("1001");
        user.setTicket("t1001");
        AppSession.getInstance().saveLoginInfo(RuntimeEnvironment.getApplication(), user);
    }

    /** The year screen as the engine screen opens it; a year with one model sets the car. */
    private A_AutoModelYearActivity pickYear(String subIds, int position) throws Exception {
        // The year screen takes a comma-separated list of sub ids and the brand name as extras.
        A_AutoModelYearActivity year = open(A_AutoModelYearActivity.class, new Intent()
                .putExtra("automodelSubIds", subIds).putExtra("autoBrandName", "大众"));
        tap((ListView) year.findViewById(R.id.lvAutoModelYear), position);
        // The screen finishes once the chosen year has been stored; when logged in, each pick also
        // adds that car to the server garage, so two picks give two entries.
        await(year::isFinishing);
        return year;
    }

    @Test
    public void brandSeriesEngineYearSetsTheCarThatRequestsCarry() throws Exception {
        A_AutoBrandActivity brands = open(A_AutoBrandActivity.class, new Intent());
        // Brand row 5 then series row 0 lead to series 501, whose id goes to the engine screen.
        tap((ListView) brands.findViewById(R.id.lvAutoBrand), 5);
        tap((ListView) brands.findViewById(R.id.lvAutoMain), 0);
        Intent sent = next(brands);
        assertEquals(501, sent.getIntExtra("mainAutoModelId", 0));

        A_AutoModelSubActivity engines = open(A_AutoModelSubActivity.class, sent);
        tap((ListView) engines.findViewById(R.id.lvAutoModelSub), 0);
        sent = next(engines);
        // The engine row passes both of its sub ids, 50101 and 50102, on to the year screen.
        assertEquals("50101,50102", sent.getStringExtra("automodelSubIds"));

        A_AutoModelYearActivity year = open(A_AutoModelYearActivity.class, sent);
        // Year row 2 resolves to sub id 50101 and year 2015, as the asserts below show.
        tap((ListView) year.findViewById(R.id.lvAutoModelYear), 2);
        await(year::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(year).getResultCode());
        assertEquals(50101, car().getAutoModelSubId());
        assertEquals(2015, car().getYear());
        assertEquals("大众 朗逸 1.6L 手动 舒适版 2015款",
                AppSession.getInstance().getCurrentAutoModel(year).getCurrentAutoModelName());
        assertEquals("1.6L 手动 舒适版", AppSession.getInstance().getCurrentAutoModel(year).getAutoModelSubName());
        // A signed URL built after the pick carries the year and sub id as query parameters, so
        // requests built through buildSignedUrl report the chosen car.
        assertTrue(MApiHelper.buildSignedUrl(year, "/any.ashx", "{}").contains("&autoModeYear=2015&autoModelSubId=50101"));
    }

    @Test
    public void searchFindsASeriesByNameAndOpensItsEngines() throws Exception {
        A_AutoSearchActivity search = open(A_AutoSearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.et_search)).setText("朗逸");
        // Moves the paused clock on by 300 ms so that a search posted with a delay after the text
        // change can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ListView list = (ListView) search.findViewById(R.id.listView);
        tap(list, 0);
        // Only one series matches the typed name.
        assertEquals(1, list.getCount());
        Intent sent = next(search);
        assertEquals(501, sent.getIntExtra("mainAutoModelId", 0));
        // The brand name travels with the series id.
        assertEquals("大众", sent.getStringExtra("autoBrandName"));
    }

    @Test
    public void myCarsAddMakeDefaultDelete() throws Exception {
        logIn();
        pickYear("50103", 0);
        // The second pick, 50101, is the one the server keeps as the user's car.
        pickYear("50101,50102", 2);
        assertEquals(2, garage().length());
        assertEquals(50101, server.state.getJSONArray("users").getJSONObject(0).getJSONObject("autoModel").getInt("autoModelSubId"));

        A_AutoCarListActivity list = open(A_AutoCarListActivity.class, new Intent());
        ListView cars = (ListView) list.findViewById(R.id.lvMyCar);
        // Row 0 is 50103, the first car added; tapping it makes that car the default and the list
        // finishes.
        tap(cars, 0);
        assertEquals(2, cars.getCount());
        await(list::isFinishing);
        assertEquals(50103, car().getAutoModelSubId());
        assertEquals(50103, server.state.getJSONArray("users").getJSONObject(0).getJSONObject("autoModel").getInt("autoModelSubId"));

        list = open(A_AutoCarListActivity.class, new Intent());
        ListView shown = (ListView) list.findViewById(R.id.lvMyCar);
        // Waits for child views and not item count, because the next steps reach into a row's
        // views.
        await(() -> shown.getChildCount() == 2);
        ViewGroup row = (ViewGroup) shown.getChildAt(1);
        assertEquals("大众 朗逸", ((TextView) row.findViewById(R.id.tv_tittle)).getText().toString());
        // The row's second child deletes that car, here 50101, so after confirming only 50103 is
        // left.
        row.getChildAt(1).performClick();
        list.mCustomAlertDialog.findViewById(R.id.tvRightButton).performClick();
        await(() -> shown.getCount() == 1);
        assertEquals(1, garage().length());
        assertEquals(50103, garage().getJSONObject(0).getInt("autoModelSubId"));
    }

    @Test
    public void myCarsWithNoCarSaySo() throws Exception {
        logIn();
        A_AutoCarListActivity list = open(A_AutoCarListActivity.class, new Intent());
        View loading = list.findViewById(R.id.wgt_loading);
        TextView text = (TextView) loading.findViewById(R.id.tv_text);
        // With an empty garage, the loading view doubles as the empty notice: its text changes and
        // it stays visible.
        await(() -> "暂无车辆信息...".equals(text.getText().toString()));
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    /** The car detail page (dravadex://CarParamsInfo) of a logged-in user's car 50101/2015. */
    private A_AutoCarDetailActivity detail() throws Exception {
        logIn();
        pickYear("50101", 2);
        A_AutoCarDetailActivity d = open(A_AutoCarDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dravadex://CarParamsInfo")));
        // More than two rows means the mileage header and the parameter rows have loaded.
        await(() -> ((ListView) d.findViewById(R.id.lvCarParam)).getCount() > 2);
        return d;
    }

    /** The parameter cell at index (two a row, under the mileage header). */
    private static View cell(A_AutoCarDetailActivity d, int index) {
        ListView params = (ListView) d.findViewById(R.id.lvCarParam);
        // Row 0 is the header, so cell i sits in row 1 + i/2 at child (i % 2) * 2; index 1 is row
        // 1 child 2, and index 2 is row 2 child 0.
        View row = params.getAdapter().getView(1 + index / 2, null, params);
        return ((ViewGroup) row.findViewById(R.id.rowId)).getChildAt(index % 2 * 2);
    }

    private static String value(A_AutoCarDetailActivity d, int index) {
        return ((TextView) cell(d, index).findViewById(R.id.tvParamTypeValue)).getText().toString();
    }

    /** Taps a parameter, then an option on the parameter page; its result goes back to d. */
    private A_UpdateAutoParamActivity chooseParam(A_AutoCarDetailActivity d, int index, int option) throws Exception {
        // Waits out the tap guard before the cell is tapped.
        Thread.sleep(510);
        cell(d, index).performClick();
        Intent sent = next(d);
        A_UpdateAutoParamActivity p = open(A_UpdateAutoParamActivity.class, sent);
        ListView options = (ListView) p.findViewById(R.id.mListView);
        // Clears toasts so that the wait below sees only a toast raised by this choice.
        ShadowToast.reset();
        tap(options, option);
        // Either the option is accepted and the screen finishes, or a toast refuses it and the
        // screen stays open.
        await(() -> p.isFinishing() || ShadowToast.getLatestToast() != null);
        if (p.isFinishing()) {
            // Screens built separately don't get each other's results, so the result is handed
            // back by hand and the test waits until the cell shows the chosen option's text.
            shadowOf(d).receiveResult(sent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
            await(() -> value(d, index).equals(options.getAdapter().getItem(option)));
        }
        return p;
    }

    /** The mileage header of the parameter list. */
    private static View header(A_AutoCarDetailActivity d, int id) {
        ListView params = (ListView) d.findViewById(R.id.lvCarParam);
        // Row 0 of the parameter list is the mileage header.
        return params.getAdapter().getView(0, null, params).findViewById(id);
    }

    @Test
    public void mileageAndTyreSizeAreKeptAndReadBack() throws Exception {
        A_AutoCarDetailActivity d = detail();
        // After tv_change, the typed mileage is sent through tv_config, and the wait on the garage
        // shows that it reached the server.
        header(d, R.id.tv_change).performClick();
        ((EditText) header(d, R.id.tv_milleage)).setText("12345");
        Thread.sleep(510);
        d.findViewById(R.id.tv_config).performClick();
        await(() -> garage().optJSONObject(0).optInt("mileage") == 12345);

        // Parameter 1, option 1 is tyre size 205/55 R16 with value id 12, which ends up both in
        // the server garage and in the session's car.
        A_UpdateAutoParamActivity p = chooseParam(d, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertEquals("205/55 R16", value(d, 1));
        assertEquals(12, garage().getJSONObject(0).getJSONArray("carParams").getJSONObject(0).getInt("paramValueId"));
        assertEquals(12, car().getCarParams().get(0).getParamValueId());
        // The mileage entered before still reads 12345 after the parameter change.
        assertEquals("12345", ((EditText) header(d, R.id.tv_milleage)).getText().toString());
    }

    @Test
    public void aRimThatConflictsWithTheTyreIsRefused() throws Exception {
        A_AutoCarDetailActivity d = detail();
        chooseParam(d, 1, 1);
        // With that tyre set, rim option 0 conflicts: the toast names both values, the screen
        // stays open and the server still holds one parameter.
        A_UpdateAutoParamActivity p = chooseParam(d, 2, 0);
        assertFalse(p.isFinishing());
        assertEquals("轮胎规格“205/55 R16”与轮毂尺寸“15英寸”冲突，请重新选择", ShadowToast.getTextOfLatestToast());
        assertEquals(1, garage().getJSONObject(0).getJSONArray("carParams").length());
    }
}
