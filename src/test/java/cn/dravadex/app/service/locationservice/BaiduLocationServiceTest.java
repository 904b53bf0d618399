package cn.dravadex.app.service.locationservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.modules.serviceshop.model.CityEntity;
import cn.dravadex.app.service.SystemService;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BaiduLocationServiceTest {
    private ApiServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new ApiServer();
        URLConfig.URL_API_HOST = server.url();
        URLConfig.URL_BAIDU_GECODE = server.url() + "/geocoder/v2/?ak={0}&location={1},{2}&output=json&pois=0";
        URLConfig.URL_BAIDU_GEOCODER = server.url() + "/geocoder?output=json&location=";
    }

    @After
    public void tearDown() {
        LocationClient.deviceLocation = null;
        server.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The fix, then what home's locateCity does with it: geocoder name, then the server's city. */
    private CityEntity locate(double lat, double lng) throws Exception {
        AppSession.getInstance().address = null;
        LocationClient.deviceLocation = new BDLocation(BDLocation.TypeNetWorkLocation, lat, lng, null);
        BaiduLocationService.getInstance().start();
        waitFor(() -> AppSession.getInstance().address != null);
        assertEquals(lat, AppSession.getInstance().latitude, 0);
        final CityEntity[] city = {null};
        SystemService.getCityNameByLocation(String.valueOf(lat), String.valueOf(lng), name -> {
            if (!name.isEmpty())
                SystemService.getCurrentCity(app, name, c -> city[0] = c);
            else
                city[0] = new CityEntity();
        });
        waitFor(() -> city[0] != null);
        return city[0];
    }

    @Test
    public void aFixInsideAKnownCityResolvesIt() throws Exception {
        CityEntity city = locate(31.23, 121.47);
        assertEquals("上海上海", AppSession.getInstance().address);
        assertEquals(2, city.getCityId());
        assertEquals(9, city.getProvinceId());
        assertEquals(LocationService.STATUS_IDLE, BaiduLocationService.getInstance().status());
    }

    @Test
    public void aFixOutsideTheCitiesResolvesNone() throws Exception {
        assertEquals(0, locate(10.0, 100.0).getCityId());
        assertEquals("", AppSession.getInstance().address);
    }

    @Test
    public void noFixClearsThePosition() throws Exception {
        BaiduLocationService.getInstance().start();
        waitFor(() -> BaiduLocationService.getInstance().status() == 2);
        assertEquals(0, AppSession.getInstance().latitude, 0);
        assertEquals(0, AppSession.getInstance().getLocationCity(app).getCityId());
    }
}
