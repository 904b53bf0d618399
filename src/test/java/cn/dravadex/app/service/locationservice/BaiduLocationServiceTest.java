package cn.dravadex.app.service.locationservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.ShadowLocalActivityManager;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.modules.common.activity.MainActivity;
import cn.dravadex.app.modules.serviceshop.model.CityEntity;
import cn.dravadex.app.service.SystemService;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** The device's fix, the start's location service, then home resolves and selects the city. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class BaiduLocationServiceTest {
    private ApiServer server;
    private final android.content.Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new ApiServer();
        URLConfig.URL_API_HOST = server.url();
        // The replacement keeps the {0}, {1}, {2} placeholders of the app's pattern, so only the
        // host and path change.
        URLConfig.URL_BAIDU_GECODE = server.url() + "/geocoder/v2/?ak={0}&location={1},{2}&output=json&pois=0";
        URLConfig.URL_BAIDU_GEOCODER = server.url() + "/geocoder?output=json&location=";
        // An empty CityEntity means no city is chosen before the fix.
        AppSession.getInstance().setCurrentCity(app, new CityEntity());
    }

    @After
    public void tearDown() {
        LocationClient.deviceLocation = null;
        server.stop();
    }

    /**
     * Up to 400 rounds, each running whatever is due on the main looper without moving its clock,
     * then parking 25 ms; that is about 10 s before the assert fails.
     */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(25_000_000);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The device reports a network fix at lat,lng; the start's services take it; then home opens. */
    private TextView homeAfterFix(double lat, double lng) {
        // The address is cleared first so the wait below can only be met by this fix.
        AppSession.getInstance().address = null;
        LocationClient.deviceLocation = new BDLocation(BDLocation.TypeNetWorkLocation, lat, lng, null);
        IntentUtils.startServices(app);
        waitFor(() -> AppSession.getInstance().address != null);
        // A delta of 0 demands the exact coordinate from the fix.
        assertEquals(lat, AppSession.getInstance().latitude, 0);
        MainActivity host = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dravadex://Main"))).setup().get();
        return host.getLocalActivityManager().getCurrentActivity().findViewById(R.id.tv_city);
    }

    @Test
    public void aFixInsideAKnownCitySelectsIt() {
        TextView city = homeAfterFix(31.23, 121.47);
        waitFor(() -> "上海".equals(city.getText().toString()));
        assertEquals("上海上海", AppSession.getInstance().address);
        assertEquals(2, AppSession.getInstance().getCurrentCity(app).getCityId());
        assertEquals(9, AppSession.getInstance().getLocationCity(app).getProvinceId());
    }

    @Test
    public void aFixInAnotherCityAsksBeforeSwitching() {
        CityEntity beijing = new CityEntity();
        beijing.setCityId(1);
        beijing.setCityName("北京");
        AppSession.getInstance().setCurrentCity(app, beijing);
        // With the current city 北京 and a fix in 深圳, the label keeps 北京 until the dialog's right
        // button is pressed, which selects city id 4.
        TextView city = homeAfterFix(22.54, 114.06);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("系统定位您在深圳,是否更换城市？", ((TextView) ask.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals("北京", city.getText().toString());
        ask.findViewById(R.id.tvRightButton).performClick();
        assertEquals(4, AppSession.getInstance().getCurrentCity(app).getCityId());
        assertEquals("深圳", city.getText().toString());
    }

    @Test
    public void aGeocodeReplyWithoutTheCityStillAnswers() {
        // This pattern uses only {1} and {2} and points at the /geocoder path, whose reply has no
        // city; the callback must still fire, with "" as the answer.
        URLConfig.URL_BAIDU_GECODE = server.url() + "/geocoder?output=json&location={1},{2}";
        String[] city = {null};
        SystemService.getCityNameByLocation("31.23", "121.47", name -> city[0] = name);
        waitFor(() -> city[0] != null);
        assertEquals("", city[0]);
    }

    @Test
    public void noFixClearsThePosition() {
        // No device location is set here, so the service ends in status 2 with latitude 0 and a
        // location city id of 0.
        BaiduLocationService.getInstance().start();
        waitFor(() -> BaiduLocationService.getInstance().status() == 2);
        assertEquals(0, AppSession.getInstance().latitude, 0);
        assertEquals(0, AppSession.getInstance().getLocationCity(app).getCityId());
    }
}
