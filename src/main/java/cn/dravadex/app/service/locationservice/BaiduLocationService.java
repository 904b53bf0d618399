/*
 * Wraps the Baidu LocationClient in a process-wide singleton that turns SDK callbacks into results
 * stored on AppSession and a notification to registered LocationListener objects. start() begins
 * periodic scanning, or asks an already running client for one more fix. Each fix arrives in
 * MyLocationListener.onReceiveLocation. A failed fix records a cause code in locType, blanks the
 * session's location city and coordinates, and notifies listeners while the client keeps running.
 * A usable fix stores coordinates and an address, then notifies listeners and stops the client.
 * The address comes from the SDK or is fetched from a geocoder on a pool thread.
 */
package cn.dravadex.app.service.locationservice;

import android.util.Log;

import cn.dravadex.app.base.AppApplication;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.HttpUtil;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.ThreadPoolFactory;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.modules.serviceshop.model.CityEntity;
import cn.dravadex.app.service.LogUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class BaiduLocationService implements LocationService {
    /**
     * Created lazily, and only read or written under the class lock that getInstance holds.
     */
    private static BaiduLocationService sInstance;

    /**
     * Guarded by its own monitor in every method that touches it. addListener keeps it free of
     * duplicates as judged by equals.
     */
    private final ArrayList<LocationListener> mListenerList = new ArrayList<>();

    /**
     * Starts at -1, the value of STATUS_FAIL, until the first callback. After that it holds 1, 2
     * or 3 after a failed fix, or STATUS_IDLE after a usable one, and status() returns it
     * unchanged. It is written from the SDK callback and read by callers without locking.
     */
    public int locType = -1;// 定位类型

    public LocationClient mLocationClient = null;

    public MyLocationListener mMyLocationListener = null;

    /**
     * Registers the callback before applying the options. Address lookup is requested so that
     * getAddrStr can be filled, which lets onReceiveLocation skip the HTTP geocoder.
     */
    private BaiduLocationService() {
        mLocationClient = new LocationClient(AppApplication.getInstance());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(false);// 不打开gps
        option.setCoorType("gcj02");// 设置坐标类型
        // 1000 * 10 = 10000 ms: once started, the client delivers a fix about every ten seconds
        // until stop() is called.
        option.setScanSpan(1000 * 10);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * Synchronizing on the class makes concurrent first calls share one instance, so the
     * constructor runs at most once per process.
     */
    public static BaiduLocationService getInstance() {
        synchronized (BaiduLocationService.class)
        {
            if (sInstance == null)
            {
                sInstance = new BaiduLocationService();
            }
            return sInstance;
        }

    }

    @Override
    public void addListener(LocationListener l) {
        synchronized (mListenerList) {
            if (!mListenerList.contains(l)) mListenerList.add(l);
        }
    }

    @Override
    public void removeListener(LocationListener l) {
        synchronized (mListenerList) {
            mListenerList.remove(l);
        }
    }

    private void dispatchLocationChanged() {
        // Iterates a copy, so listeners may be added or removed meanwhile, even from inside
        // onLocationChanged.
        ArrayList<LocationListener> listeners;
        synchronized (mListenerList) {
            listeners = new ArrayList<>(mListenerList);
        }
        for (LocationListener l : listeners)
            l.onLocationChanged(this);
    }

    @Override
    public String address() {
        return null;
    }

    @Override
    public CityEntity curCity() {
        // Reads the city kept in AppSession, which does not depend on any fix from this service.
        return AppSession.getInstance().getCurrentCity(AppApplication.getInstance());
    }

    @Override
    public CityEntity locCity() {
        return null;
    }

    @Override
    public boolean hasLocation() {
        return false;
    }

    @Override
    public void start() {
        // The first call starts periodic scanning, and later calls made while scanning only ask
        // for one extra fix. A success stops the client, so calling start() again afterwards
        // restarts scanning.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        } else {
            mLocationClient.requestLocation();
        }
    }

    @Override
    public int status() {
        return locType;
    }

    @Override
    public void stop() {
        // Stopping ends the periodic fixes. Both success paths call this, so one usable result
        // ends scanning until start() is called again.
        if (mLocationClient != null)
        {
            mLocationClient.stop();
        }
    }

    public class MyLocationListener implements BDLocationListener {

        /**
         * Only a fix of type TypeNetWorkLocation, received while the device reports a network
         * connection, counts as usable. A null location, no network, or any other type takes the
         * failure branch, and that includes a GPS fix.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location == null || !HttpUtil.isNetworkConnected(AppApplication.getInstance()) || location.getLocType() != BDLocation.TypeNetWorkLocation)
            {
                // Failure causes: 1 means no network, which wins even when location is null. 2
                // means the location type is TypeCriteriaException. 3 covers everything else.
                if (!HttpUtil.isNetworkConnected(AppApplication.getInstance()))
                {
                    locType = 1;
                }
                else if (location != null && location.getLocType() == BDLocation.TypeCriteriaException)
                {
                    locType = 2;
                }
                else
                {
                    locType = 3;
                }
                // An empty CityEntity and zero coordinates replace any earlier fix, so listeners
                // reading AppSession after this notification do not see stale values. The client
                // is not stopped, so the next periodic fix tries again.
                AppSession.getInstance().setLocationCity(AppApplication.getInstance(), new CityEntity());
                AppSession.getInstance().latitude = 0;
                AppSession.getInstance().longtitude = 0;
                dispatchLocationChanged();//回调通知定位结果
                return;
            }

            // Set before any dispatch below, so listeners notified for this fix read STATUS_IDLE,
            // including those notified later on the geocoder path.
            locType = LocationService.STATUS_IDLE;

            // The text is only logged; nothing in it is stored or passed to listeners.
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            if (location.getLocType() == BDLocation.TypeGpsLocation){
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\ndirection : ");
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append(location.getDirection());
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                //运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
            }
            LogUtil.log_msg(sb.toString());
            // The coordinates use the gcj02 system chosen in the constructor. They are stored
            // before the address is known, so they stay set even when the geocoder later fails.
            AppSession.getInstance().latitude = location.getLatitude();
            AppSession.getInstance().longtitude = location.getLongitude();

            String addr = location.getAddrStr();
            // When the SDK gives an address, listeners hear at once. Otherwise they hear only
            // after the lookup succeeds; if it fails, the client keeps running and retries.
            if (!StringUtils.isEmpty(addr))
            {
                AppSession.getInstance().address = addr;
                dispatchLocationChanged();
                stop();
            }
            else
            {
                GetBDAddress(location.getLatitude(), location.getLongitude());
            }
            // The lookup started above runs on its own thread and stops the client on success.
        }
    }

    /**
     * Geocodes on a ThreadPoolFactory thread, so dispatchLocationChanged and stop() then run there
     * and listeners may be called from a pool thread. The reply must parse as JSON whose status is
     * exactly "OK". When it does, result.formatted_address becomes the session address, or an
     * empty string when that field is absent. Any other status returns silently. A null reply or a
     * missing result object throws, and the catch only prints the exception.
     */
    private void GetBDAddress(final double latitude, final double lantitude)
    {
        ThreadPoolFactory.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String str = executeGet(latitude, lantitude);
                try {
                    JSONObject json = new JSONObject(str);
                    String status = json.optString("status");
                    if (status.equals("OK"))
                    {
                        JSONObject reslut = json.getJSONObject("result");
                        String address = reslut.optString("formatted_address");
                        AppSession.getInstance().address = address;
                        dispatchLocationChanged();
                        stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Performs a blocking GET, so it belongs off the main thread, as in GetBDAddress. The query is
     * the geocoder base URL followed by latitude, a comma and longitude, then the key parameter.
     * For example, 31.2 and 121.5 append "31.2,121.5". Returns the whole body, or null if any step
     * throws. The reader is closed and the connection manager shut down in every case.
     */
    public String executeGet(double latitude, double lantitude) {
        BufferedReader reader = null;
        HttpClient client = null;
        String result = null;
        Log.v("msg", URLConfig.URL_BAIDU_GEOCODER + latitude + "," + lantitude);
        try {
            client = new DefaultHttpClient();
            HttpGet request = new HttpGet();
            request.setURI(new URI(URLConfig.URL_BAIDU_GEOCODER + latitude + "," + lantitude + "&key=YOUR_BAIDU_MAP_KEY"));
            HttpResponse response = NBSInstrumentation.execute(client, request);
            reader = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent())
            );
            StringBuffer strBuffer = new StringBuffer("");
            String line = null;
            // Lines are joined without separators, which keeps a JSON body parseable but drops the
            // newlines from any other text.
            while ((line = reader.readLine()) != null) {
                strBuffer.append(line);
            }
            result = strBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return result;
    }
}
