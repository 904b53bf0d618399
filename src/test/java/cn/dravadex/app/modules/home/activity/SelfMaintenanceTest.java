/*
 * Robolectric tests cover the self-service maintenance screen, which suggests projects and parts
 * for the current car and totals their prices. Setup replaces the server's items with five known
 * products, logs in user 1002 and sets a 2016 car of sub-model 50102 first registered in 2016-05;
 * the screen shows 36500 km for it. The field a holds the screen opened by open(), and total() and
 * the row helpers read from it, so open must come first. Subpages (project choice, part change,
 * car picker) are opened from the intents the screen starts, and their results are handed back
 * with receiveResult.
 */
package cn.dravadex.app.modules.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import org.robolectric.annotation.LooperMode;

import com.lee.pullrefresh.ui.PullToRefreshListView;

import apiserver.ApiServer;
import cn.dravadex.app.R;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.modules.common.model.CurrentAutoModel;
import cn.dravadex.app.modules.home.model.ItemEntity;
import cn.dravadex.app.modules.mine.model.UserEntity;

/** Self-service maintenance against the API server replacement (user 1002, 朗逸 2016, 36500 km). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SelfMaintenanceTest {
    private ApiServer server;
    /**
     * Set by open() or by a test; the helpers below read it.
     */
    private A_SelfProductsActivity a;

    @Before
    public void start() throws Exception {
        server = new ApiServer();
        URLConfig.URL_API_HOST = server.url();
        // org.json reads single quotes and unquoted keys, so these items parse; the prices below
        // are sums of these.
        server.state.put("items", new JSONArray("[{itemId:1003,itemName:'速霸2000',itemPrice:239,stock:80},"
                + "{itemId:1001,itemName:'美孚1号',itemPrice:399,stock:50,maxBuy:5},{itemId:1101,itemName:'机滤',itemPrice:35,stock:100},"
                + "{itemId:2101,itemName:'浩悦',itemPrice:599,stock:20},{itemId:2102,itemName:'泰然者',itemPrice:459,stock:20}]"));
        UserEntity user = new UserEntity();
        user.setUserID("1002");
        user.setTicket("T-1002-6f2a");
        AppSession.getInstance().saveLoginInfo(RuntimeEnvironment.getApplication(), user);
        CurrentAutoModel car = new CurrentAutoModel();
        car.getAutoModel().setAutoModelSubId(50102);
        car.getAutoModel().setYear(2016);
        // First registration date of the car.
        car.getAutoModel().setFirstTime("2016-05");
        AppSession.getInstance().setCurrentAutoModel(RuntimeEnvironment.getApplication(), car);
    }

    @After
    public void stop() {
        server.stop();
        // Clears the login here, after the test, because setup saves one.
        AppSession.getInstance().cleanLoginInfo(RuntimeEnvironment.getApplication());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            // idle() runs only tasks due now and does not move the looper clock, unlike the
            // idleFor used in the other tests.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The screen as the home shortcut (UIHelper.showSelfProducts) or a link opens it, once loaded. */
    private void open(Intent intent) throws InterruptedException {
        a = Robolectric.buildActivity(A_SelfProductsActivity.class, intent).setup().get();
        // The list turns visible once the suggestion has loaded.
        await(() -> a.findViewById(R.id.listView).getVisibility() == View.VISIBLE);
    }

    private String total() {
        return ((TextView) a.findViewById(R.id.tvMoney)).getText().toString();
    }

    /** Row position of the list (0 is the header) as the list shows it. */
    private View row(int position) {
        // getView with a null convertView builds a new view from the adapter's current data.
        ListView list = (ListView) a.findViewById(R.id.listView);
        return list.getAdapter().getView(position, null, list);
    }

    private String rowText(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    @Test
    public void theMileageRulePicksTheProjectsAndTheirPartsGoToCheckout() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), A_SelfProductsActivity.class));
        // The mileage field is filled in for the car, not typed.
        assertEquals("36500", ((TextView) a.findViewById(R.id.etCarMileage)).getText().toString());
        assertEquals("更换机油", rowText(1, R.id.tvProName));
        assertEquals("速霸2000", rowText(2, R.id.tvItemName));
        assertEquals("更换机油滤清器", rowText(3, R.id.tvProName));
        assertEquals("更换轮胎", rowText(6, R.id.tvProName));
        // 239 for 速霸2000 plus 35 for the filter gives 274.00.
        assertEquals("274.00", total());

        a.findViewById(R.id.tvGoMaintain).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("cn.dravadex.app.modules.order.activity.A_ShoppingOrderNewActivity", next.getComponent().getClassName());
        JSONObject car = new JSONArray(next.getStringExtra("autos")).getJSONObject(0);
        assertEquals(50102, car.getInt("autoModelSubId"));
        // Each part goes to checkout with count 1, its project id and an empty key.
        assertEquals("[{\"key\":\"\",\"itemId\":1003,\"itemCount\":1,\"mProjectId\":7},"
                + "{\"key\":\"\",\"itemId\":1101,\"itemCount\":1,\"mProjectId\":9}]", car.getJSONArray("items").toString());

        ((TextView) a.findViewById(R.id.etCarMileage)).setText("45000");
        a.findViewById(R.id.tv_config).performClick();
        // 2670.00 is 274.00 plus 4 × 599.
        await(() -> total().equals("2670.00"));
        assertEquals("浩悦", rowText(6, R.id.tvItemName));
    }

    @Test
    public void tickingProjectsTotalsTheirParts() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), A_SelfProductsActivity.class));
        // Unticking the filter project drops its 35: 274 - 35 = 239.00.
        row(3).findViewById(R.id.ivChk).performClick();
        await(() -> total().equals("239.00"));

        a.findViewById(R.id.rl_projectNm).performClick();
        Intent choose = shadowOf(a).getNextStartedActivity();
        A_SelfProjectActivity p = Robolectric.buildActivity(A_SelfProjectActivity.class, choose).setup().get();
        ListView projects = (ListView) p.findViewById(R.id.lvProject);
        // Three projects are offered.
        await(() -> projects.getAdapter().getCount() == 3);
        projects.getAdapter().getView(2, null, projects).findViewById(R.id.cbProject).performClick();
        // The button counts ticked projects after ticking the third.
        assertEquals("确定 (3)", ((TextView) p.findViewById(R.id.tv_sure)).getText().toString());
        p.findViewById(R.id.tv_sure).performClick();
        shadowOf(a).receiveResult(choose, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        // 2635.00 is 239.00 plus 4 × 599.
        await(() -> total().equals("2635.00"));
    }

    @Test
    public void changingAPartPicksFromTheProjectsPartsAndKeepsTheTotalRight() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), A_SelfProductsActivity.class));
        // Edit mode on the project row shows the change button on its part row below.
        row(1).findViewById(R.id.tvEdit).performClick();
        row(2).findViewById(R.id.btnChangeItem).performClick();
        Intent change = shadowOf(a).getNextStartedActivity();
        // The change list is opened with project 7, the project of 速霸2000 at checkout.
        assertEquals(7, change.getIntExtra("projectId", 0));
        A_MartProductActivity list = Robolectric.buildActivity(A_MartProductActivity.class, change).setup().get();
        ListView items = ((PullToRefreshListView) list.findViewById(R.id.lvPullProduct)).getRefreshableView();
        // The list holds only that project's 2 parts.
        await(() -> items.getAdapter() != null && items.getAdapter().getCount() == 2);
        assertEquals("美孚1号", ((ItemEntity) items.getAdapter().getItem(1)).getItemName());
        items.performItemClick(null, 1, 0);
        shadowOf(a).receiveResult(change, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // 美孚1号 at 399 replaces 239, so 399 + 35 = 434.00.
        await(() -> total().equals("434.00"));
        assertEquals("美孚1号", rowText(2, R.id.tvItemName));
    }

    @Test
    public void withoutACarItAsksForOneAndClosesWhenNoneIsChosen() {
        // An empty model stands for no current car.
        AppSession.getInstance().setCurrentAutoModel(RuntimeEnvironment.getApplication(), new CurrentAutoModel());
        a = Robolectric.buildActivity(A_SelfProductsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), A_SelfProductsActivity.class)).setup().get();
        // With no car the screen starts the car picker during setup.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals("cn.dravadex.app.modules.common.activity.A_AutoBrandActivity", pick.getComponent().getClassName());
        // A cancelled pick makes the screen finish.
        shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void thePartsPageOpensMaintenanceWithThatProject() throws Exception {
        // The parts page is opened by its deep link.
        ChangePartsActivity parts = Robolectric.buildActivity(ChangePartsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dravadex://ChangeParts"))).setup().get();
        ViewGroup table = (ViewGroup) parts.findViewById(R.id.wgt_table);
        await(() -> table.getChildCount() > 0);
        ((ViewGroup) table.getChildAt(0)).getChildAt(2).performClick();
        Intent link = shadowOf(parts).getNextStartedActivity();
        // The link carries the chosen project in oneProject.
        assertEquals("dravadex://MaintenanceProjectItem?oneProject=9_12", link.getDataString());
        // The same open() the other tests use, now with the link.
        open(link);
        assertEquals("更换机油滤清器", rowText(1, R.id.tvProName));
        // Only the filter project is listed, so the total is its 35.00.
        assertEquals("35.00", total());
    }
}
