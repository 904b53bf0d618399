/*
 * Shows one service shop on a Baidu map with a marker and an info window, adds a marker for the
 * user's own position, and lets the user start navigation in an installed map app. onCreate
 * inflates the layout and wires the views in initViews. It then takes the shop either from intent
 * extras, when the service-detail flag is set, or from a POST request whose reply arrives in
 * onRequestFinish. Both paths fill shopLat, shopLng, shopName and address, which the navigation
 * click handlers and zoomToFitDistance read later. The MapView follows the activity lifecycle, and
 * loadErrorCode skips map teardown when inflation failed.
 */
package cn.dravadex.app.modules.serviceshop.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.common.AppSession;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.control.A_LoadingView;
import cn.dravadex.app.control.ActionSheetDialog;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener and also the handler for the shop-info request, so UI
 * events and network callbacks both arrive in this class.
 */
public class New_ServiceShopMapActivity extends BaseActivity
        implements View.OnClickListener, MApiRequestHandler {
    private MapView mapView = null; // 地图View
    private BaiduMap baiduMap;
    private RelativeLayout navigationLayout;
    private BitmapDescriptor locationIcon;
    /**
     * Both values are copied from the session once, when the activity is constructed. Navigation
     * uses these snapshots, while zoomToFitDistance, the request and the own-location marker read
     * the session again each time.
     */
    double myLat = AppSession.getInstance().latitude;
    double myLng = AppSession.getInstance().longtitude;
    /**
     * The shop coordinates stay 0 until showShopFromIntent or onRequestFinish fills them, so
     * navigating or zooming before then uses (0, 0).
     */
    double shopLat = 0;
    double shopLng = 0;
    private LatLng centerPoint;
    private TextView shopNameView;
    private TextView addressView;
    String shopName = "";
    private int serviceShopId = 0;
    private Button locationButton = null; // 重新定位button
    private View infoWindowView;
    private String address = "";
    private float zoomLevel = 0;
    private A_LoadingView loadingView;
    private ImageView backButton;
    private RelativeLayout baiduMapContainer;
    private TextView otherMapButton;
    /**
     * Zero means the layout inflated. Any other value is set only when setContentView throws
     * InflateException, and it tells onDestroy not to touch the mapView that was never assigned.
     */
    private int loadErrorCode = 0;
    /**
     * Chooses where onCreate gets the shop data: intent extras when true, the network request
     * otherwise.
     */
    private boolean isFromServiceDetail = false;

    private void initViews() {
        // The extra key is read exactly as spelled here, so the caller must put the same string
        // for the flag to be seen.
        isFromServiceDetail = getIntent().getBooleanExtra("isfromServiceDitail", false);
        serviceShopId = getIntent().getIntExtra("serviceId", 0);
        otherMapButton = (TextView) findViewById(R.id.otherMap);
        otherMapButton.setOnClickListener(this);
        loadingView = (A_LoadingView) findViewById(R.id.wgt_loading);
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        // The info-window layout is inflated with no parent because it is only ever shown through
        // an InfoWindow. Its children are therefore found on infoWindowView, not through the
        // activity's findViewById.
        infoWindowView = LayoutInflater.from(mContext).inflate(R.layout.a_baidu_infowindow, null);
        navigationLayout = (RelativeLayout) infoWindowView.findViewById(R.id.rl_navigation);
        navigationLayout.setOnClickListener(this);

        mapView = (MapView) this.findViewById(R.id.bmapView); // 得到地图view
        locationButton = (Button) this.findViewById(R.id.bnt_location); // 定位button
        baiduMapContainer = (RelativeLayout) this.findViewById(R.id.rl_baidumap);

        //获取控件
        shopNameView = (TextView) infoWindowView.findViewById(R.id.tv_serviceshop);
        addressView = (TextView) infoWindowView.findViewById(R.id.tv_servicelocation);

        locationButton.setOnClickListener(this);//定位
        // baiduMap is assigned only here, so every later map call depends on initViews having run
        // first.
        baiduMap = mapView.getMap(); // 得到地图对象
        mapView.showZoomControls(false);
    }

    /**
     * Centers the camera midway between the user's session position and the shop and picks a zoom
     * from their distance. The loop stops at the first threshold smaller than the distance, and
     * the zoom is that index plus 4. For 3000 m, indices 0–9 pass (down to 5000), index 10 (2000 <
     * 3000) stops it, giving zoom 14. Over 2000000 m gives zoom 4. At 0 m the loop never breaks,
     * so level reaches 17 and zoom 21.
     */
    private void zoomToFitDistance() {
        // 各缩放级别对应的距离阈值（米），取两点中点并按两点距离选择缩放级别
        int[] meters2_zoom = {2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0};
        double lat = (AppSession.getInstance().latitude + shopLat) / 2;
        double lng = (AppSession.getInstance().longtitude + shopLng) / 2;
        centerPoint = new LatLng(lat, lng);
        // The cast truncates the distance to whole metres before it is compared with the
        // thresholds.
        int distance = (int) DistanceUtil.getDistance(
                new LatLng(AppSession.getInstance().latitude,
                        AppSession.getInstance().longtitude),
                new LatLng(shopLat, shopLng));

        int level = 0;
        while (level < meters2_zoom.length) {
            if (meters2_zoom[level] < distance) {
                break;
            }
            level++;
        }
        zoomLevel = level + 4;
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(centerPoint, zoomLevel));
    }


    /**
     * 获取服务门店信息
     */
    final void loadServiceShopInfo() {
        // Sends the shop id and the user's current session coordinates as strings. Because this
        // activity is passed as the handler, the outcome returns through onRequestStart,
        // onRequestFinish or onRequestFailed. showErrorMessage's default retry also calls this
        // method.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ServiceShopId", String.valueOf(serviceShopId));
        params.put("Lng", String.valueOf(AppSession.getInstance().longtitude));
        params.put("Lat", String.valueOf(AppSession.getInstance().latitude));
        MApiRequest getInfo =
                MApiHelper.mapiPostMap(mContext,
                        URLConfig.URL_API_HOST
                        + "/ServiceShop/GetServiceShopInfo.ashx", params);
        mapiService().exec(getInfo, this);
    }

    /**
     * Fills the map from the intent extras "Lat", "Lng", "ShopName" and "address" without any
     * request. Missing coordinates default to 0.
     */
    private void showShopFromIntent() {
        loadingView.setVisibility(View.GONE);
        baiduMapContainer.setVisibility(View.VISIBLE);

        shopLat = getIntent().getDoubleExtra("Lat", 0);
        shopLng = getIntent().getDoubleExtra("Lng", 0);

        LatLng point = new LatLng(shopLat, shopLng);//创建位置经纬度
        MapStatus mMapStatus = new MapStatus.Builder()//创建地图状态
                .target(point)
                .zoom(16)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);//创建地图位置更新对象
        baiduMap.setMapStatus(mMapStatusUpdate);//设置地图位置
        // The location layer enabled here is disabled again in onStop.
        baiduMap.setMyLocationEnabled(true);//开启定位图层
        //读取商店信息
        shopName = getIntent().getStringExtra("ShopName");
        address = getIntent().getStringExtra("address");
        //初始化控件数据
        shopNameView.setText(shopName);
        addressView.setText(address);

        LatLng ll = new LatLng(shopLat, shopLng);//创建位置的经纬度
        //创建位置标注的图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.shoppoint);
        //创建地图 位置标注的覆盖物（图片，位置，旋转角度等）
        OverlayOptions option = new MarkerOptions()
                .position(ll)
                .icon(bitmap);
        //在地图上添加标注
        baiduMap.addOverlay(option);
        // The info window is raised by 32 dp, converted to pixels, so it sits above the marker
        // icon instead of over it.
        InfoWindow mInfoWindow = new InfoWindow(infoWindowView, ll, -DensityUtil.dip2px(mContext, 32f)); //创建信息栏
        //显示信息栏
        baiduMap.showInfoWindow(mInfoWindow);
    }

    @Override
    public void onRequestStart(MApiRequest request) {
        // Skips showing the loader when the activity is already closing.
        if (!isFinishing()) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoading();
        }
    }

    @Override
    public void onRequestProgress(MApiRequest httpService, int loaded, int total) {
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        // Shows the server's message as the error text. Passing null makes showErrorMessage
        // install its default retry.
        showErrorMessage(response.message().content(), null);
    }

    /**
     * Puts the loading view into its no-data state with the given text. With no listener supplied,
     * a tap calls loadServiceShopInfo again, so a failed load can be retried any number of times.
     */
    public void showErrorMessage(String data, View.OnClickListener onClickListener) {
        loadingView.setVisibility(View.VISIBLE);
        if (onClickListener == null) {
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadServiceShopInfo();
                }
            };
        }

        loadingView.showNoData(data, onClickListener);
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        // The result is cast to a JSONObject whose "body" field holds a second JSON document as a
        // string, which is parsed again below.
        JSONObject object = (JSONObject) response.result();
        // An empty or missing body shows the error view with a retry, and the map is not shown.
        if (!StringUtils.isEmpty(object.optString("body"))) {
            try {
                // The loading view is hidden before parsing; if parsing throws, the error view is
                // shown again with a retry.
                loadingView.setVisibility(View.GONE);
                baiduMapContainer.setVisibility(View.VISIBLE);
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(object.optString("body"));
                // optDouble returns NaN when a key is absent, and that value then flows into the
                // camera target and the marker position.
                shopLat = jsonObject.optDouble("Lat");
                shopLng = jsonObject.optDouble("Lng");
                LatLng point = new LatLng(shopLat, shopLng);//创建位置经纬度
                MapStatus mMapStatus = new MapStatus.Builder()//创建地图状态
                        .target(point)
                        .zoom(16)
                        .build();
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);//创建地图位置更新对象
                baiduMap.setMapStatus(mMapStatusUpdate);//设置地图位置
                baiduMap.setMyLocationEnabled(true);//开启定位图层
                //读取商店信息
                shopName = jsonObject.optString("DisplayName");
                address = jsonObject.optString("Address");
                //初始化控件数据
                shopNameView.setText(shopName);
                addressView.setText(address);
                LatLng ll = new LatLng(shopLat, shopLng);//创建位置的经纬度
                //创建位置标注的图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.shoppoint);
                //创建地图 位置标注的覆盖物（图片，位置，旋转角度等）
                OverlayOptions option = new MarkerOptions()
                        .position(ll)
                        .icon(bitmap)
                        .zIndex(9);
                //在地图上添加标注
                baiduMap.addOverlay(option);
                InfoWindow mInfoWindow = new InfoWindow(infoWindowView, ll, -DensityUtil.dip2px(mContext, 32f)); //创建信息栏
                //显示信息栏
                baiduMap.showInfoWindow(mInfoWindow);
            } catch (JSONException e) {
                e.printStackTrace();
                showErrorMessage("系统异常", null);
            } catch (Exception e) {
                e.printStackTrace();
                showErrorMessage("系统异常", null);
            }
        } else {
            showErrorMessage("系统异常", null);
        }
    }


    /**
     * 点击事件回调函数
     */
    @Override
    public void onClick(View v) {
        // Reports the click to the instrumentation agent before dispatching it by view id.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            // Returns the shop id to the calling activity under "stationId" and closes.
            case R.id.tvSelect://选择
                Intent mintent = new Intent();
                mintent.putExtra("stationId", serviceShopId);
                setResult(RESULT_OK, mintent);
                finish();
                break;
            case R.id.rl_navigation://导航
                // When both apps are installed, tapping the info window goes straight to Baidu
                // Map's driving route without asking; the chooser is offered only by the otherMap
                // button. The route starts at the position snapshot taken at construction and ends
                // at the loaded shop coordinates.
                if (IntentUtils.isAppInstalled(mContext, "com.baidu.BaiduMap") && IntentUtils.isAppInstalled(mContext, "com.autonavi.minimap")) {
                    LatLng startPoint = new LatLng(myLat, myLng);
                    LatLng endPoint = new LatLng(shopLat, shopLng);
                    RouteParaOption para = new RouteParaOption()
                            .startPoint(startPoint)
                            .endPoint(endPoint);

                    try {
                        // Launch failures are only printed, so the tap then has no visible effect.
                        BaiduMapRoutePlan.openBaiduMapDrivingRoute(para, mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!IntentUtils.isAppInstalled(mContext, "com.baidu.BaiduMap") && IntentUtils.isAppInstalled(mContext, "com.autonavi.minimap")) {
                    // Only the second checked package is installed here. The route URI is built by
                    // concatenating the snapshot start, the shop coordinates and the shop name,
                    // and setPackage restricts the intent so only that app receives it.
                    String stringUri = "androidamap://route?sourceApplication=softname&slat="
                            + myLat + "&slon="
                            + myLng + "&sname=我的位置&dlat="
                            + shopLat + "&dlon=" + shopLng + "&dname="
                            + shopName + "&dev=0&m=0&t=2";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringUri));
                    intent.setPackage("com.autonavi.minimap");
                    startActivity(intent);
                } else if (IntentUtils.isAppInstalled(mContext, "com.baidu.BaiduMap") && !IntentUtils.isAppInstalled(mContext, "com.autonavi.minimap")) {
                    LatLng startPoint = new LatLng(myLat, myLng);
                    LatLng endPoint = new LatLng(shopLat, shopLng);
                    RouteParaOption para = new RouteParaOption()
                            .startPoint(startPoint)
                            .endPoint(endPoint);

                    try {
                        BaiduMapRoutePlan.openBaiduMapDrivingRoute(para, mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reached when neither map package is installed.
                    showToast("未检测到设备安装地图软件");
                }
                break;
            case R.id.otherMap:
                // Builds an action sheet with one entry per installed map app. Each listener is
                // constructed with this activity.
                if (IntentUtils.isAppInstalled(mContext, "com.baidu.BaiduMap") && IntentUtils.isAppInstalled(mContext, "com.autonavi.minimap")) {
                    new ActionSheetDialog(mContext).builder().setTitle("请选择地图")
                            .setCancelable(true).setCanceledOnTouchOutside(true)
                            .addSheetItem("使用百度地图导航",
                                    ActionSheetDialog.ButtonStyle.Blue,
                                    new BaiduMapNavigateListener(this)).addSheetItem("使用高德地图导航",
                            ActionSheetDialog.ButtonStyle.Blue,
                            new AmapNavigateListener(this)).show();
                } else if (!IntentUtils.isAppInstalled(mContext, "com.baidu.BaiduMap") && IntentUtils.isAppInstalled(mContext, "com.autonavi.minimap")) {
                    new ActionSheetDialog(mContext).builder().setTitle("请选择地图")
                            .setCancelable(true).setCanceledOnTouchOutside(true)
                            .addSheetItem("使用高德地图导航",
                                    ActionSheetDialog.ButtonStyle.Blue,
                                    new AmapNavigateListener(this)).show();
                } else if (IntentUtils.isAppInstalled(mContext, "com.baidu.BaiduMap") && !IntentUtils.isAppInstalled(mContext, "com.autonavi.minimap")) {
                    new ActionSheetDialog(mContext).builder().setTitle("请选择地图")
                            .setCancelable(true).setCanceledOnTouchOutside(true)
                            .addSheetItem("使用百度地图导航",
                                    ActionSheetDialog.ButtonStyle.Blue,
                                    new BaiduMapNavigateListener(this)).show();
                } else {
                    showToast("未检测到设备安装地图软件");
                }

                break;
            case R.id.bnt_location:
                // Re-centers between the user and the shop at a distance-based zoom.
                zoomToFitDistance();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before setContentView; on an inflate failure the toast is shown
        // and the activity finishes before any view or map field is assigned.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_service_order_servicedetail);
        } catch (InflateException e) {
            loadErrorCode = 200;
            showToast("系统异常");
            finish();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initViews must precede both shop paths, since they write into the info-window views and
        // call baiduMap.
        initViews();
        if (isFromServiceDetail) {
            showShopFromIntent();
        } else {
            loadServiceShopInfo();
        }
        // 显示自己的地点
        locationIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.locationpoint);
        // The own-location marker uses the session position read now, not the myLat/myLng
        // snapshot.
        LatLng ll = new LatLng(AppSession.getInstance().latitude,
                AppSession.getInstance().longtitude);//创建位置的经纬度
        //创建 地图 位置标注的覆盖物（图片，位置，旋转角度等）
        OverlayOptions option = new MarkerOptions()
                .position(ll)
                .icon(locationIcon)
                .zIndex(9); //创建标注的时候  设置的z越大标注的覆盖物显示的图层越靠前
        //在地图上添加标注
        baiduMap.addOverlay(option);

        // Animates to whatever shopLat and shopLng hold at this moment. On the intent path these
        // are the extras. On the request path they are 0 unless the response was already handled.
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(shopLat, shopLng), 16);//创建地图位置更新对象
        baiduMap.animateMapStatus(mMapStatusUpdate);//设置地图位置


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped after an inflate failure, because mapView was never assigned.
        if (loadErrorCode == 0)
            mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The MapView is paused and resumed together with the activity.
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // The location layer is switched off before the activity stops. Only the two shop-display
        // paths switch it on, so it stays off until shop data is shown again.
        baiduMap.setMyLocationEnabled(false);
        super.onStop();
    }
}
