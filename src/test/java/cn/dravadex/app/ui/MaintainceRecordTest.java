/*
 * These tests drive maintenance records and reminder setup in A_HomeNewActivity, embedded as a tab
 * of MainActivity, against a local ApiServer with the looper PAUSED. Setup sets Robolectric's
 * clock to the real time, logs in user 1002, and sets the current car to 50102, year 2016, at
 * 36500 km. home() starts home in the host's LocalActivityManager and puts its window into
 * fl_tab_content. nextStarted fishes one screen's intent out of the application's queue, and
 * pickYearMonth works the year-month picker by child position. later() spaces out repeated loads.
 */
package cn.dravadex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.time.Duration;
import java.time.Instant;
import java.time.YearMonth;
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
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.fragment.MaintainceNewFragment;
import cn.dravadex.app.fragment.MaintainceRecordFragment;
import cn.dravadex.app.fragment.RemindFragment;
import cn.dravadex.app.fragment.RemindInitFirstFragment;
import cn.dravadex.app.fragment.RemindInitSecondFragment;
import cn.dravadex.app.modules.common.activity.MainActivity;
import cn.dravadex.app.modules.common.model.CurrentAutoModel;
import cn.dravadex.app.modules.mine.model.UserEntity;

/** Maintenance records and reminders in the older home, hosted by the tab host (user 1002, 朗逸 2016). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ShadowLocalActivityManager.class)
public class MaintainceRecordTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = new ApiServer();
        URLConfig.URL_API_HOST = server.url();
        // the app's clock (Robolectric's) shows today, as the server's does
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        UserEntity user = new UserEntity();
        user.setUserID("1002");
        user.setTicket("T-1002-6f2a");
        AppSession.getInstance().saveLoginInfo(RuntimeEnvironment.getApplication(), user);
        CurrentAutoModel car = new CurrentAutoModel();
        car.getAutoModel().setAutoModelSubId(50102);
        car.getAutoModel().setYear(2016);
        car.setCurrentAutoModelName("大众 朗逸 1.6L 自动 舒适版");
        car.setCurrentKM(36500);
        // 36500 km reappears as the prefilled mileage on the reminder's first step.
        AppSession.getInstance().setCurrentAutoModel(RuntimeEnvironment.getApplication(), car);
    }

    @After
    public void stop() {
        server.stop();
        AppSession.getInstance().cleanLoginInfo(RuntimeEnvironment.getApplication());
    }

    /**
     * Up to 200 rounds of 25 ms of sleep plus 50 ms of looper time, about 5 s real and 10 s on the
     * looper, then it asserts.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Half a second later (on both clocks): a second load sooner is taken for a double tap. */
    private static void later() throws InterruptedException {
        // The sleep moves the real clock and idleFor moves Robolectric's, so checks on either
        // clock see the gap.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The older home as a tab of the tab host (the window it shows in the host's content). */
    private static A_HomeNewActivity home() throws InterruptedException {
        // tag3 opens the host on a tab before the old home replaces its content.
        MainActivity host = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tag", "tag3")).setup().get();
        FrameLayout content = (FrameLayout) host.findViewById(R.id.fl_tab_content);
        // The activity is started under the id "old", and its window is moved into the host's
        // content frame so it is laid out on screen; the getLocationOnScreen check depends on
        // that.
        View page = host.getLocalActivityManager().startActivity("old", new Intent(host, A_HomeNewActivity.class)).getDecorView();
        content.removeAllViews();
        content.addView(page);
        A_HomeNewActivity home = (A_HomeNewActivity) host.getLocalActivityManager().getCurrentActivity();
        // Home is ready once its first fragment is MaintainceNewFragment.
        await(() -> home.currentFragment instanceof MaintainceNewFragment);
        return home;
    }

    /** The view of the tab's fragment showing (hidden ones keep theirs). */
    private static View shown(A_HomeNewActivity home) {
        // currentFragment follows the tab last chosen, so the view read here is the visible one.
        return home.currentFragment.getView();
    }

    /** The screen of that class started last (a tab's start goes through the host). */
    private static Intent nextStarted(Class<?> c) {
        // Intents are taken from the application's queue because starts from a tab go through the
        // host. Any intent without a component or for another class is consumed and dropped, and
        // the loop fails if the queue runs out before a match.
        Intent sent;
        do {
            sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (sent != null && (sent.getComponent() == null || !c.getName().equals(sent.getComponent().getClassName())));
        assertTrue(sent != null);
        return sent;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Picks a year and month in the picker showing, then its "确定". */
    private static void pickYearMonth(int year, int month) {
        // The picker is the dialog content's first child: child 1 holds the year wheel and then
        // the month wheel, and child 2 is the confirm button. Reordering that layout breaks this
        // helper.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup wheels = (ViewGroup) picker.getChildAt(1);
        ((NumberPicker) wheels.getChildAt(0)).setValue(year);
        ((NumberPicker) wheels.getChildAt(1)).setValue(month);
        picker.getChildAt(2).performClick();
    }

    /** Chooses a project in the hand-add screen's dialog and adds a part of it. */
    private static void addPart(A_MaintainceRecordHandAddActivity hand, int project, String name, String charge, int button) {
        hand.findViewById(R.id.tvMaintainceProjects).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The project is picked by its index in the dialog's list and confirmed with the positive
        // button; idle() then lets the dismissal handlers run before the part fields are filled.
        shadowOf(dialog).clickOnItem(project);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(hand, R.id.etPartsName, name);
        type(hand, R.id.etDosage, "1");
        type(hand, R.id.etCharge, charge);
        // btnSubmitAndAdd keeps the hand-add screen open for another part, while tvAdd ends it, as
        // the isFinishing check after the second part shows.
        hand.findViewById(button).performClick();
    }

    @Test
    public void aRecordAddedByHandWithTwoProjectsIsListedAndDetailed() throws Exception {
        A_HomeNewActivity home = home();
        Gallery projects = (Gallery) home.findViewById(R.id.viewpager);
        // The gallery is ready once its selected card shows a project name.
        await(() -> projects.getSelectedView() != null && text(projects.getSelectedView(), R.id.tvProject).length() > 0);
        int[] at = new int[2];
        projects.getSelectedView().getLocationOnScreen(at);
        // The selected card must lie wholly within the screen's width.
        assertTrue(at[0] >= 0 && at[0] + projects.getSelectedView().getWidth() <= projects.getResources().getDisplayMetrics().widthPixels);
        assertEquals("更换机油", text(projects.getSelectedView(), R.id.tvProject));
        // btn_t3 switches to the records fragment, which starts with the no-records block showing.
        home.findViewById(R.id.btn_t3).performClick();
        await(() -> home.currentFragment instanceof MaintainceRecordFragment
                && home.findViewById(R.id.llNoRecords).getVisibility() == View.VISIBLE);

        home.findViewById(R.id.btnAddRecords).performClick();
        A_MaintainceRecordAddActivity add = Robolectric.buildActivity(A_MaintainceRecordAddActivity.class,
                nextStarted(A_MaintainceRecordAddActivity.class)).setup().get();
        add.findViewById(R.id.tvAutoAdd).performClick();
        Intent handIntent = nextStarted(A_MaintainceRecordHandAddActivity.class);
        A_MaintainceRecordHandAddActivity hand = Robolectric.buildActivity(A_MaintainceRecordHandAddActivity.class, handIntent).setup().get();
        // projectDialog exists only after the projects have loaded.
        await(() -> hand.projectDialog != null);
        addPart(hand, 0, "美孚1号 4L", "399", R.id.btnSubmitAndAdd);
        addPart(hand, 1, "马勒机滤", "35", R.id.tvAdd);
        assertTrue(hand.isFinishing());
        // Activities built one by one do not pass results to each other, so the add screen gets
        // request code 3 with RESULT_OK by hand and then lists the 2 projects.
        add.onActivityResult(3, Activity.RESULT_OK, null);
        assertEquals(2, ((ListView) add.findViewById(R.id.llMaintaince)).getAdapter().getCount());

        YearMonth now = YearMonth.now();
        add.findViewById(R.id.tvLastDate).performClick();
        pickYearMonth(now.getYear(), now.getMonthValue());
        // The date shows as yyyy.MM, the YearMonth's yyyy-MM text with a dot.
        assertEquals(now.toString().replace('-', '.'), text(add, R.id.tvLastDate));
        type(add, R.id.tvLastKM, "40000");
        type(add, R.id.etStationName, "老王汽修");
        type(add, R.id.etCharge, "80");
        add.findViewById(R.id.tvAdd).performClick();
        await(add::isFinishing);

        // Waiting first keeps the reload that request code 1 triggers from counting as a double
        // tap.
        later();
        home.onActivityResult(1, Activity.RESULT_OK, null);
        ListView list = (ListView) home.findViewById(R.id.lvRecord);
        await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("更换机油、更换机油滤清器", text(row, R.id.tvProjects));
        // 399 + 35 for parts plus 80 for labour makes 514.00.
        assertEquals("¥514.00", text(row, R.id.tvCharge));

        list.performItemClick(row, 0, 0);
        A_MaintainceRecordDetailActivity detail = Robolectric.buildActivity(A_MaintainceRecordDetailActivity.class,
                nextStarted(A_MaintainceRecordDetailActivity.class)).setup().get();
        await(() -> detail.recordDetail != null);
        assertEquals("40000km", text(detail, R.id.tvmMileage));
        // The detail splits the same sum: parts 434.00 and labour 80.00, with the parentheses
        // stripped before comparing.
        assertEquals("配件¥434.00 + 工时¥80.00", text(detail, R.id.tvChargeDetail).replaceAll("[()]", ""));
        ListView lines = (ListView) detail.findViewById(R.id.lvRecord);
        assertEquals(4, lines.getAdapter().getCount());
        assertEquals("马勒机滤", text(lines.getAdapter().getView(3, null, lines), R.id.tvItemName));
    }

    @Test
    public void theReminderSetUpSavesTheCarsMileageAndDatesAndShowsWhatIsDue() throws Exception {
        A_HomeNewActivity home = home();
        // btn_t2 opens the reminder's first step, which is ready when its date reads 请选择.
        home.findViewById(R.id.btn_t2).performClick();
        await(() -> home.currentFragment instanceof RemindInitFirstFragment && text(shown(home), R.id.tvFirstTime).equals("请选择"));
        shown(home).findViewById(R.id.tvFirstTime).performClick();
        pickYearMonth(2016, 5);
        // This step shows the date as yyyy-MM, with a hyphen, unlike the record screens.
        assertEquals("2016-05", text(shown(home), R.id.tvFirstTime));
        assertEquals("36500", text(shown(home), R.id.etKM));
        type(shown(home), R.id.etKM, "38000");
        shown(home).findViewById(R.id.btnNext).performClick();
        await(() -> home.currentFragment instanceof RemindInitSecondFragment);
        // The server's garage list for user 1002 holds the car whose first date and mileage the
        // step just saved.
        JSONObject car = server.state.getJSONObject("garages").getJSONArray("1002").getJSONObject(0);
        assertEquals("2016-05", car.getString("firstTime"));
        assertEquals(38000, car.getInt("mileage"));

        // The toast is reset so the one checked comes from this tap: going on without a last date
        // is refused and no lastTime is written.
        ShadowToast.reset();
        shown(home).findViewById(R.id.btnNext).performClick();
        assertEquals("请选择上次保养时间", ShadowToast.getTextOfLatestToast());
        assertTrue(!car.has("lastTime"));
        YearMonth last = YearMonth.now();
        shown(home).findViewById(R.id.tvDate).performClick();
        pickYearMonth(last.getYear(), last.getMonthValue());
        type(shown(home), R.id.etKM, "35000");
        // Waiting first keeps this second next from counting as a double tap.
        later();
        shown(home).findViewById(R.id.btnNext).performClick();
        await(() -> home.currentFragment instanceof RemindFragment && text(shown(home), R.id.tvNext).length() > 0);
        assertEquals(last.toString(), car.getString("lastTime"));
        assertEquals(35000, car.getInt("lastMileage"));
        assertEquals("更换机油", text(shown(home), R.id.tvNext));
        // The next-due text includes the last date plus six months, in yyyy.MM form.
        assertTrue(text(shown(home), R.id.tvNextText).contains(last.plusMonths(6).toString().replace('-', '.')));
    }

    @Test
    public void anotherAccountLoggedInAfterALogoutSeesItsOwnRecords() throws Exception {
        server.state.put("maintainRecords", new JSONArray().put(new JSONObject("{recordId:1,userId:'1002',autoModelSubId:50102,"
                + "time:'2026.03',mileage:30000,stationName:'',charge:'',remark:'',items:[{projectId:7,projectName:'更换机油',"
                + "orderId:0,itemId:0,itemName:'美孚1号',dosage:'1',charge:'399'}]}")));
        // The first user entry in the server state gets the ticket that account 1001 logs in with
        // below.
        server.state.getJSONArray("users").getJSONObject(0).put("ticket", "T-1001-3c9d");
        A_HomeNewActivity home = home();
        home.findViewById(R.id.btn_t3).performClick();
        await(() -> home.currentFragment instanceof MaintainceRecordFragment && shown(home) != null);
        ListView list = (ListView) shown(home).findViewById(R.id.lvRecord);
        await(() -> list.getAdapter().getCount() == 1);
        LocalActivityManager tabs = ((MainActivity) home.getParent()).getLocalActivityManager();

        // Pausing and resuming the tabs after the logout and again after the new login lets home
        // react to each session change; later() keeps the second reload from counting as a double
        // tap.
        AppSession.getInstance().cleanLoginInfo(RuntimeEnvironment.getApplication());
        tabs.dispatchPause(false);
        tabs.dispatchResume();
        UserEntity other = new UserEntity();
        other.setUserID("1001");
        other.setTicket("T-1001-3c9d");
        AppSession.getInstance().saveLoginInfo(RuntimeEnvironment.getApplication(), other);
        later();
        tabs.dispatchPause(false);
        tabs.dispatchResume();
        await(() -> home.findViewById(R.id.llNoRecords).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void deletingARecordRemovesIt() throws Exception {
        server.state.put("maintainRecords", new JSONArray().put(new JSONObject("{recordId:1,userId:'1002',autoModelSubId:50102,"
                + "time:'2026.03',mileage:30000,stationName:'',charge:'',remark:'',items:[{projectId:7,projectName:'更换机油',"
                + "orderId:0,itemId:0,itemName:'美孚1号',dosage:'1',charge:'399'}]}")));
        // The detail screen is built directly for record id "1".
        A_MaintainceRecordDetailActivity detail = Robolectric.buildActivity(A_MaintainceRecordDetailActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        await(() -> detail.recordDetail != null);
        detail.findViewById(R.id.tvEdit).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        // tvEdit opens the add screen in type "2" with the record's single project.
        assertEquals("2", edit.getStringExtra("type"));
        A_MaintainceRecordAddActivity add = Robolectric.buildActivity(A_MaintainceRecordAddActivity.class, edit).setup().get();
        assertEquals(1, ((ListView) add.findViewById(R.id.llMaintaince)).getAdapter().getCount());
        add.findViewById(R.id.btnDeleteRecord).performClick();
        await(add::isFinishing);
        assertEquals(0, server.state.getJSONArray("maintainRecords").length());
        // Deleting also removes the ChoosePartsFromOrder attribute from the application.
        assertNull(((cn.dravadex.app.base.AppApplication) add.getApplication()).getAttribute("ChoosePartsFromOrder"));
        // The edit screen's OK result, handed to the detail screen, makes it finish.
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
    }
}
