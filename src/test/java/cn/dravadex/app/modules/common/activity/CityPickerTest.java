/*
 * Tests picking the current city from the home tab through the province and city screens against a
 * local ApiServer, plus the hot-city shortcut and a retry after a failed load. The home screen is
 * reached through MainActivity's local activity manager. Each test builds the next screen from the
 * intent the previous one started, and results are handed back with receiveResult. The chosen city
 * ends up in AppSession and in a file, and the home tab shows it after a resume.
 */
package cn.dravadex.app.modules.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.ShadowLocalActivityManager;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.modules.home.model.ProvinceEntity;
import cn.dravadex.app.modules.serviceshop.model.CityEntity;

import com.dravadex.supplier.util.UtilFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class CityPickerTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, with the API host pointed at it.
        server = new ApiServer();
        URLConfig.URL_API_HOST = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles the main looper, then parks 25 ms, up to 400 rounds or about ten seconds, then asserts
     * the condition.
     */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(25_000_000);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aProvinceThenACityBecomesTheCurrentCity() {
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dravadex://Main"))).setup();
        Activity home = host.get().getLocalActivityManager().getCurrentActivity();
        home.findViewById(R.id.ll_city).performClick();
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("dravadex://YCCityPicker", route.getDataString());
        assertEquals(A_ProvinceActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(route, 0).activityInfo.name);
        A_ProvinceActivity picker = Robolectric.buildActivity(A_ProvinceActivity.class, route).setup().get();
        ListView list = picker.findViewById(R.id.listview);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        int row = 0;
        // The list mixes city and province items, so each row's type is checked before its name.
        while (!(list.getAdapter().getItem(row) instanceof ProvinceEntity)
                || !"广东".equals(((ProvinceEntity) list.getAdapter().getItem(row)).getProvinceName())) {
            row++;
        }
        list.performItemClick(null, row, list.getAdapter().getItemId(row));

        // A province click starts the city screen for a result.
        ShadowActivity.IntentForResult next = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(A_CityActivity.class.getName(), next.intent.getComponent().getClassName());
        A_CityActivity cities = Robolectric.buildActivity(A_CityActivity.class, next.intent).setup().get();
        ListView cityList = cities.findViewById(R.id.lvCityList);
        // This province has three cities.
        waitFor(() -> cityList.getAdapter().getCount() == 3);
        // Row 1 takes effect at once on the city screen: the session, the saved file and the
        // result code are all set before the picker gets anything back.
        cityList.performItemClick(null, 1, 1);

        CityEntity city = AppSession.getInstance().getCurrentCity(cities);
        assertEquals("深圳", city.getCityName());
        assertEquals(19, city.getProvinceId());
        assertEquals(4, ((CityEntity) UtilFile.readObject(cities, "current_city.dat")).getCityId());
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        // Handing the city screen's result to the picker finishes it, and it passes the City extra
        // on to its own caller.
        shadowOf(picker).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals("深圳", ((CityEntity) shadowOf(picker).getResultIntent().getSerializableExtra("City")).getCityName());
        // Pausing and resuming the host makes the home tab read the current city again.
        host.pause().resume();
        assertEquals("深圳", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void aHotCityIsChosenAtOnce() {
        A_ProvinceActivity picker = Robolectric.buildActivity(A_ProvinceActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.listview);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        // Item 2 is a hot city; a click on it finishes the picker directly with city id 2 and
        // province id 9, without a city screen.
        assertEquals("上海", ((CityEntity) list.getAdapter().getItem(2)).getCityName());
        list.performItemClick(null, 2, list.getAdapter().getItemId(2));
        assertTrue(picker.isFinishing());
        assertEquals(2, AppSession.getInstance().getCurrentCity(picker).getCityId());
        assertEquals(9, AppSession.getInstance().getCurrentCity(picker).getProvinceId());
    }

    @Test
    public void aFailedLoadShowsTheMessageAndRetries() {
        // With /none appended to the host, the city request reaches a missing endpoint and the
        // server's error text is shown.
        URLConfig.URL_API_HOST = server.url() + "/none";
        A_CityActivity cities = Robolectric.buildActivity(A_CityActivity.class,
                new Intent().putExtra("provinceId", 11)).setup().get();
        View loading = cities.findViewById(R.id.wgt_loading);
        // The test waits for the loading view to gain a click listener, which here marks the
        // failure state.
        waitFor(loading::hasOnClickListeners);
        assertTrue(((TextView) loading.findViewById(R.id.tv_text)).getText().toString().startsWith("no such endpoint"));
        URLConfig.URL_API_HOST = server.url();
        // With the host restored, tapping the loading view loads again, and province 11 has two
        // cities.
        loading.performClick();
        ListView cityList = cities.findViewById(R.id.lvCityList);
        waitFor(() -> cityList.getAdapter().getCount() == 2);
    }
}
