/*
 * Builds and runs an Android home screen. A pull-to-zoom list has a header showing the current car
 * and the weather, and its body is one MergeAdapter that joins grid, banner, table, fixed-slot and
 * list sections with spacer views between them. onCreate runs initViews first, because later
 * refreshes write into the views and lists it creates. loadData then sends the banner, shortcut
 * and weather requests and starts city location. Replies arrive through the numbered
 * QuadRequestContract callbacks: ads are parsed into adsBySpace and copied into the adapter lists
 * by updateAds, the project table is refilled, and the weather and car mileage labels are set.
 * onResume re-reads city and car from AppSession and performs any one-shot jump stored there,
 * while a Handler built on the main thread finishes location work started on a pool thread.
 */
package cn.dravadex.app.modules.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.dravadex.app.R;
import cn.dravadex.app.base.adapter.GridListAdapter;
import cn.dravadex.app.base.adapter.ListItemHolder;
import cn.dravadex.app.base.adapter.SimpleListAdapter;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.BitmapManager;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.common.FaceConversionUtil;
import cn.dravadex.app.common.HttpUtil;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.ThreadPoolFactory;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.UpdateManager;
import cn.dravadex.app.control.ToggleScrollView;
import cn.dravadex.app.modules.common.adapter.HomeAdImageEntity;
import cn.dravadex.app.modules.common.adapter.MergeAdapter;
import cn.dravadex.app.modules.common.model.CurrentAutoModel;
import cn.dravadex.app.modules.home.adapter.ProjectAdapter;
import cn.dravadex.app.modules.home.callback.QuadRequestContract;
import cn.dravadex.app.modules.home.presenter.QuadRequestImpl;
import cn.dravadex.app.modules.home.model.ProjectEntity;
import cn.dravadex.app.modules.serviceshop.model.CityEntity;
import cn.dravadex.app.service.SystemService;
import cn.dravadex.app.widgets.RoundImageView;

import com.ecloud.pulltozoomview.OnListViewScrollListenner;
import com.ecloud.pulltozoomview.PullToZoomBase;
import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.com.google.gson.Gson;
import com.dravadex.supplier.base.widget.NetworkThumbView;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.widget.IconTextView;
import com.dravadex.supplier.widget.LinearLayoutForTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 新首页
 *
 */
public class A_HomeNewActivity extends BaseActivity implements View.OnClickListener, QuadRequestContract.ResultListener, PullToZoomBase.OnPullZoomListener, MApiRequestHandler {
    /**
     * Pull-to-zoom list that holds the car and weather header and the merged content. Its pull
     * callbacks drive refreshing, and its scroll callback moves the title bar.
     */
    public PullToZoomListViewEx listView;
    /**
     * Size reported for the bottom ad space in the ad reply. Both stay 0 until that reply arrives,
     * and the bottom ad rows use them only when both are positive.
     */
    int adWidth, adHeight;
    int screenWidth;
    private TextView carNameText;
    private RelativeLayout hasCarLayout;
    private TextView noAutoTipText;
    /**
     * The context cast to Activity in initViews. It is the host when car management is opened from
     * a click.
     */
    public Activity activity;
    private LayoutInflater inflater;
    private MApiRequest carMileageRequest, bannerRequest, shortcutRequest, weatherRequest;
    private QuadRequestImpl homePresenter;
    private GridListAdapter<HomeAdImageEntity> gridAdapter;
    private SimpleListAdapter<HomeAdImageEntity> bottomAdAdapter;
    private GridListAdapter<HomeAdImageEntity> maintainAdAdapter, maintainAdAdapter2;
    /**
     * Each ad adapter wraps one of these lists. updateAds clears and refills them in place, so the
     * adapters keep seeing the same list objects.
     */
    private List<HomeAdImageEntity> gridAds;
    private List<HomeAdImageEntity> maintainAds;
    private List<HomeAdImageEntity> maintainAds2;
    private List<HomeAdImageEntity> bottomAds;
    private BGABanner bannerView;
    private List<HomeAdImageEntity> bannerAds;
    /**
     * Fixed slots of the irregular ad block. updateAds fills the left and top-right slots from the
     * first ad of their spaces, and the two lower-right slots from the first and second ads of one
     * shared space.
     */
    private NetworkThumbView leftAdView, rightTopAdView, rightMiddleAdView, rightBottomAdView;
    private LinearLayoutForTable projectTable;
    /**
     * Backs the project table. It starts as eight empty entries and is refilled in place by the
     * shortcut reply, so the table's click guard reads the same list that is shown.
     */
    private List<ProjectEntity> projects;
    private TextView carMileageText;
    private RoundImageView carPicView, titleCarPicView;
    private TextView cityText;
    private IconTextView searchIcon, msgIcon;
    private ImageView noCarImage;
    private ImageView weatherIcon;
    private TextView weatherDegreeText, weatherDescText;
    private LinearLayout cityLayout, noCarLayout;
    private View carLayerView, placeholderLine;
    private ToggleScrollView titleScrollView;
    private TextView titleCarNameText;
    private BitmapManager bitmapManager;
    private MergeAdapter adapterGroup;
    /**
     * Last scroll value reported while the header is pulled. onPullZoomEnd compares it with -280
     * to decide whether the release should refresh.
     */
    private int pullOffset = 0;
    /**
     * Time of the last pull refresh in milliseconds. Because it starts at 0, the first pull always
     * passes the 3-second spacing check.
     */
    private long lastRefreshTime = 0;
    /**
     * Remembers which way the title bar was last scrolled. scroll is then called only when the
     * list crosses between having visible items and having none.
     */
    private boolean autoScrolling = true;
    /**
     * Ad lists keyed by the SpaceID string of each entry in the banner reply. The map is rebuilt
     * from scratch on every reply and read by updateAds.
     */
    private Map<String, List<HomeAdImageEntity>> adsBySpace = new HashMap<>();

    /**
     * Each MApiRequestHandler callback here only forwards to the matching handle method further
     * down.
     */
    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        handleRequestFailed(request, response);
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        handleRequestFinish(request, response);
    }

    @Override
    public void onRequestProgress(MApiRequest request, int i, int i2) {
        handleRequestProgress(request, i, i2);
    }

    @Override
    public void onRequestStart(MApiRequest request) {
        handleRequestStart(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up its views from it.
        // loadData(true) then also starts city location on top of the three requests.
        setContentView(R.layout.a_activity_newer_home);
        initViews();
        loadData(true);

        // Runs after the first requests are queued; checkAppUpdate2 decides whether to skip the
        // check.
        checkAppUpdate2();
        //申请定位等权限
        com.yanzhenjie.permission.AndPermission.with(this).permission("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE").onGranted(new com.yanzhenjie.permission.Action() {
            @Override
            public void onAction(List<String> strings) {
                // Receives the list of granted permissions. locationResult makes locateCity run
                // once per grant even when both location permissions appear. For example, a list
                // of fine location, coarse location and storage calls locateCity once, on the fine
                // entry.
                boolean locationResult = false;
                for (int i = 0; i < strings.size(); i++) {
                    String permission = strings.get(i);
                    if (permission.equals("android.permission.ACCESS_FINE_LOCATION") || permission.equals("android.permission.ACCESS_COARSE_LOCATION")) {
                        if (!locationResult) {
                            locationResult = true;
                            //定位
                            locateCity();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Checks for an app update only when app.isUpdate is set and getLateUpdate returns 0, and
     * returns at once otherwise. The listener's three outcomes are all no-ops, so this method adds
     * no behaviour of its own for any result.
     */
    void checkAppUpdate2() {
        if (!app.isUpdate || app.getLateUpdate() != 0) {
            return;
        }
        UpdateManager mUpdateManager = UpdateManager.getUpdateManager();
        mUpdateManager.checkAppUpdate(this, false, true, new UpdateManager.OnUpdateAppListenner() {
            @Override
            public void noUpdate() {
            }

            @Override
            public void hasUpdate(boolean force) {
            }

            @Override
            public void error() {
            }
        });
    }

    /**
     * Sets up everything the screen writes to later, and the order matters. screenWidth must be
     * known before createListAdapter sizes its views. createCarHeader and createListAdapter assign
     * the views and lists that refreshCarInfo, updateAds and the reply handlers use, so none of
     * those may run before this method.
     */
    private void initViews() {
        this.homePresenter = new QuadRequestImpl(this);
        this.activity = (Activity) this.mContext;
        this.inflater = LayoutInflater.from(this);
        this.screenWidth = DensityUtil.getDisplayWidth(this.activity);
        bitmapManager = new BitmapManager(this.mContext);

        // Face text loading runs on its own thread so view setup is not held up; nothing here
        // waits for it to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 初始化表情逻辑
                FaceConversionUtil.getInstace().getFileText(getApplication());
            }
        }).start();
        this.cityLayout = (LinearLayout) findViewById(R.id.ll_city);
        this.cityText = (TextView) findViewById(R.id.tv_city);
        this.searchIcon = (IconTextView) findViewById(R.id.icon_search);
        this.msgIcon = (IconTextView) findViewById(R.id.icon_msg);
        this.cityLayout.setOnClickListener(this);
        this.searchIcon.setOnClickListener(this);
        this.msgIcon.setOnClickListener(this);

        this.titleScrollView = (ToggleScrollView) findViewById(R.id.toggle_title);
        titleScrollView.setmScrollViewItemClickListener(new ToggleScrollView.ScrollViewItemClickListener() {
            @Override
            public void onScrollViewItemClick(int index) {
                // Title item 2 reuses the car picture's click, so the title bar and the header
                // open the same screen.
                if (index == 2) {
                    //与点击爱车图片相同
                    carPicView.performClick();
                }
            }
        });
        this.titleCarPicView = (RoundImageView) findViewById(R.id.iv_title_carpic);
        this.titleCarNameText = (TextView) findViewById(R.id.tv_title_carname);

        listView = (PullToZoomListViewEx) findViewById(R.id.mPullToZoomListViewEx);
        listView.setOnPullZoomListener(this);
        // Passes the car and weather header plus a plain coloured placeholder view. The header's
        // layout params are then set to the screen width by 60dp.
        listView.setHeaderView(createCarHeader(), createHeaderPlaceholder());
        listView.setHeaderLayoutParams(new AbsListView.LayoutParams(screenWidth, DensityUtil.dip2px(mContext, 60)));
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setAdapter(createListAdapter());
        listView.setOnListViewScrollListenner(new OnListViewScrollListenner() {
            @Override
            public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount, int y) {
                // The title scrolls one way when the list reports at least one visible item and
                // back when it reports none. The autoScrolling flag turns a stream of scroll
                // events into one call per change.
                if (visibleItemCount >= 1) {
                    if (autoScrolling) {
                        titleScrollView.scroll(false);
                        autoScrolling = false;
                    }
                } else {
                    if (!autoScrolling) {
                        titleScrollView.scroll(true);
                        autoScrolling = true;
                    }
                }
            }
        });

        sendHomeMsgDot();
    }

    /**
     * Inflates the car and weather header and keeps its views in fields. All four car-related
     * views share this activity's onClick, which sends them to the same car action.
     */
    private View createCarHeader() {
        View result = this.inflater.inflate(R.layout.activity_home_item_car_weather, null);
        this.carPicView = (RoundImageView) result.findViewById(R.id.iv_carpic);
        this.noAutoTipText = (TextView) result.findViewById(R.id.tv_noauto_tip);
        this.hasCarLayout = (RelativeLayout) result.findViewById(R.id.rl_hasauto);
        this.carNameText = (TextView) result.findViewById(R.id.tv_curCarName);
        this.carMileageText = (TextView) result.findViewById(R.id.tv_carmilleage);
        this.carLayerView = result.findViewById(R.id.view_auto_layer);
        this.carLayerView.setOnClickListener(this);
        this.carPicView.setOnClickListener(this);
        this.carNameText.setOnClickListener(this);
        this.carMileageText.setOnClickListener(this);

        this.weatherIcon = (ImageView) result.findViewById(R.id.iv_weather);
        this.weatherDegreeText = (TextView) result.findViewById(R.id.tv_weather_degree);
        this.weatherDescText = (TextView) result.findViewById(R.id.tv_weather_desc);
        return result;
    }

    private View createHeaderPlaceholder() {
        ImageView view = new ImageView(mContext);
        view.setBackgroundResource(R.color.content_checked);
        return view;
    }

    /**
     * Shows the session's current car, or the add-a-car state when there is none. With a car it
     * loads the picture into both header and title, shows a name of brand, model, sub-model and
     * year followed by 年产, and shows the stored mileage before asking the server for a fresh one.
     * Without a car it shows defaults, 0 km and the no-car placeholder. It reads placeholderLine,
     * noCarLayout and noCarImage, which exist only after createListAdapter has run.
     */
    private void refreshCarInfo() {
        CurrentAutoModel model = AppSession.getInstance().getCurrentAutoModel(mContext);
        if (model.hasAutoModel()) {
            bitmapManager.loadBitmap(model.getCurrentAutoModelUrl(), this.carPicView, R.drawable.def_bg);
            bitmapManager.loadBitmap(model.getCurrentAutoModelUrl(), this.titleCarPicView, R.drawable.def_bg);
            this.carNameText.setText(model.getBrandName() + " " + model.getAutoModelName() + " " + model.getAutoModelSubName() + " " + model.getAutoModel().getYear() + "年产");
            this.titleCarNameText.setText(model.getAutoModelName());
            this.carMileageText.setText(String.valueOf(model.getCurrentKM()));
            ((ViewGroup) placeholderLine).getChildAt(0).setVisibility(View.GONE);
            noCarLayout.setVisibility(View.GONE);
            this.noCarImage.setVisibility(View.GONE);
            this.hasCarLayout.setVisibility(View.VISIBLE);
            this.noAutoTipText.setVisibility(View.GONE);
            requestCarMileage();
        } else {
            this.carPicView.setImageResource(R.drawable.def_bg);
            this.titleCarPicView.setImageResource(R.drawable.def_bg);
            this.carNameText.setText("添加一辆您的爱车");
            this.titleCarNameText.setText("添加爱车");
            this.carMileageText.setText("0");
            ((ViewGroup) placeholderLine).getChildAt(0).setVisibility(View.VISIBLE);
            this.noCarImage.setVisibility(View.VISIBLE);
            this.noCarLayout.setVisibility(View.VISIBLE);
            this.hasCarLayout.setVisibility(View.GONE);
            this.noAutoTipText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the area name when the session city has one, and the city name otherwise. The label
     * and weather change only when that name is non-empty and differs from the text already shown,
     * so calling this again with the same city sends no weather request. The tag keeps the city
     * name even when an area name is displayed.
     */
    private void refreshCity() {
        String cityShow = cityText.getText().toString();
        CityEntity city = AppSession.getInstance().getCurrentCity(mContext);
        String cityName = "";
        if (city.hasCity()) {
            if (city.hasArea()) {
                cityName = city.getAreaName();
            } else {
                cityName = city.getCityName();
            }
        }

        // An empty name, as when the session has no city, leaves the label and weather untouched.
        if (!StringUtils.isEmpty(cityName) && !cityName.equals(cityShow)) {
            cityText.setText(cityName);
            cityText.setTag(city.getCityName());
            //刷新天气
            requestWeather();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCity();
        refreshCarInfo();
        // AppSession.type holds a pending jump. It is reset to -1 before acting, so the jump
        // happens once even if onResume runs again.
        if (AppSession.getInstance().type != -1) {
            int type = AppSession.getInstance().type;
            AppSession.getInstance().type = -1;
            switch (type) {
                // Codes 1 and 3 switch the main screen to a tab, 100 opens the session url as an
                // ad page, and 200 follows the session link as an in-app scheme. Any other code is
                // dropped.
                case 1: {
                    UIHelper.showMain(this, "tag2");
                }
                break;
                case 3: {
                    UIHelper.showMain(this, "tag3");
                }
                break;
                case 4:
                    //寻找达人
                    startActivity(new Intent(mContext, A_DarenActivity.class));
                    break;
                case 5:
                    UIHelper.showSelfProducts((Activity) this.mContext);
                    break;
                case 6:
                    //显示系统消息列表
                    UIHelper.showMineSysMsg(getParent());
                    break;
                case 100: {
                    //显示广告详情
                    String url = AppSession.getInstance().url;
                    UIHelper.showAdDetail(getParent(), url, "");
                }
                break;
                case 200:{
                    //跳转到本地页面
                    UIHelper.JumpToNativePageUsingScheme(this.mContext, AppSession.getInstance().link, false);
                }break;
                default:
                    break;
            }
        }
        UIHelper.YangcheCommand(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results refresh anything. Request code 1 matches the city picker started
        // from onClick, and code 2 re-reads the car.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2: {
                    refreshCarInfo();
                }
                break;
                case 1: {
                    refreshCity();
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UpdateManager.getUpdateManager().Release();
        UIHelper.ReleaseTireDialog();
        // Banner autoplay is switched off and stopped so it does not keep running after the screen
        // is destroyed.
        bannerView.setAutoPlayAble(false);
        bannerView.stopAutoPlay();
    }

    @Override
    public void onBackPressed() {
        UIHelper.AlertExit(this);
    }

    /**
     * Builds the list body as one MergeAdapter, in display order: the grid ads, spacers, the
     * banner view, the project table, the no-car image with its spacer, the irregular ad block,
     * the mart title, two maintenance ad grids and the bottom ad list. Every ad list starts empty
     * and is filled later by updateAds. The adapters hold these exact list objects, so they must
     * be changed in place, never replaced.
     */
    private MergeAdapter createListAdapter() {
        adapterGroup = new MergeAdapter();

        gridAds = new ArrayList<>();
        gridAdapter = new GridListAdapter<HomeAdImageEntity>(mContext, R.layout.activity_home_big_grid_item, gridAds, 4, false) {
            @Override
            public void convert(ListItemHolder helper, final HomeAdImageEntity entity, int position) {
                final NetworkThumbView pic = ((NetworkThumbView) helper.findView(R.id.iv_pic));
                TextView tvTitle = ((TextView) helper.findView(R.id.tv_title));
                TextView tvDesc = ((TextView) helper.findView(R.id.tv_desc));
                pic.setImage(entity.getImgUrl());
                String text = entity.getImgText();
                // Text in the form title|desc is split across the two labels. split with limit -1
                // keeps a trailing empty part, so "Oil|" gives the title Oil and an empty
                // description. Text without a bar leaves both labels unchanged.
                if (text.contains("|")) {
                    tvTitle.setText(text.split("\\|", -1)[0]);
                    tvDesc.setText(text.split("\\|", -1)[1]);
                }

                helper.findView(R.id.ll_zzby).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        UIHelper.onUriAction(entity.getImgHref(), entity.getImgText(), app, context);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        };
        adapterGroup.addAdapter(gridAdapter);

        View blankLine = UIHelper.getLine(mContext, 1, R.color.content_divider);
        adapterGroup.addView(blankLine);
        // Section breaks are pairs of getLine views, one given 1 and one given 10dp converted to
        // pixels, with the divider and background colours.
        blankLine = UIHelper.getLine(mContext, DensityUtil.dip2px(mContext, 10), R.color.content_bg);
        adapterGroup.addView(blankLine);

        View view = inflater.inflate(R.layout.activity_home_second_item, null);
        adapterGroup.addView(view);

        bannerAds = new ArrayList<>();
        // The banner sits inside a plain view added to the merged list. bannerAds is filled and
        // handed to it in updateAds.
        this.bannerView = (BGABanner) view.findViewById(R.id.table_toplist);
        this.bannerView.getLayoutParams().height = UIHelper.getViewHeight(640, 192, screenWidth);
        bannerView.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
                bitmapManager.loadBitmap(((HomeAdImageEntity) model).getImgUrl(), (ImageView) view, R.drawable.def_ad_1080_324);
            }
        });
        bannerView.setOnItemClickListener(new BGABanner.OnItemClickListener() {
            @Override
            public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
                HomeAdImageEntity entity = (HomeAdImageEntity) model;
                // A banner item with an empty link does nothing on click, while the grid and slot
                // ads always call onUriAction.
                if (!StringUtils.isEmpty(entity.getImgHref())) {
                    UIHelper.onUriAction(entity.getImgHref(), entity.getImgText(), app, mContext);
                }
            }
        });

        blankLine = UIHelper.getLine(mContext, DensityUtil.dip2px(mContext, 10), R.color.content_bg);
        adapterGroup.addView(blankLine);
        blankLine = UIHelper.getLine(mContext, 1, R.color.content_divider);
        adapterGroup.addView(blankLine);

        View view2 = inflater.inflate(R.layout.activity_home_linearlayoutfortable, null);
        this.projectTable = (LinearLayoutForTable) view2.findViewById(R.id.wgt_linearlayoutfortable);
        projectTable.setOnItemClickLisntener(new LinearLayoutForTable.OnItemClickLisntener() {
            @Override
            public void onItemClick(int position) {
                // Ignores clicks that arrive before data or on a cell past the end of the list.
                // With the eight placeholder entries, position 7 passes and position 8 is ignored.
                if (!StringUtils.isEmptyList(projects) && projects.size() > position) {
                    ProjectEntity entity = projects.get(position);
                    UIHelper.onUriAction(entity.getProjectUrl(), entity.getProjectName(), app, mContext);
                }
            }
        });


        // Eight empty entries give the table cells to draw before the shortcut reply arrives;
        // onThirdSuccess replaces them.
        projects = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            projects.add(new ProjectEntity());
        }

        ProjectAdapter adapter = new ProjectAdapter(mContext, projects);
        this.projectTable.setAdapter(adapter, 4, 0, true);
        adapterGroup.addView(view2);

        blankLine = UIHelper.getLine(mContext, 1, R.color.content_divider);
        adapterGroup.addView(blankLine);
        blankLine = UIHelper.getLine(mContext, DensityUtil.dip2px(mContext, 10), R.color.content_bg);
        adapterGroup.addView(blankLine);

        //无爱车占位图
        noCarLayout = new LinearLayout(this);
        noCarImage = new ImageView(this);
        noCarImage.setId(R.id.iv_nocar);
        noCarImage.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, UIHelper.getViewHeight(640, 494, screenWidth)));
        noCarImage.setBackgroundResource(R.drawable.home_nocar);
        noCarImage.setOnClickListener(this);
        noCarLayout.addView(noCarImage);
        adapterGroup.addView(noCarLayout);
        placeholderLine = UIHelper.getLine(mContext, DensityUtil.dip2px(mContext, 10), R.color.content_bg);
        adapterGroup.addView(placeholderLine);
        blankLine = UIHelper.getLine(mContext, 1, R.color.content_divider);
        adapterGroup.addView(blankLine);

        //非规则广告
        View adsView = inflater.inflate(R.layout.activity_home_item_unregular_ads, null);
        leftAdView = (NetworkThumbView) adsView.findViewById(R.id.iv_unregular_left);
        rightTopAdView = (NetworkThumbView) adsView.findViewById(R.id.iv_unregular_right_first);
        rightMiddleAdView = (NetworkThumbView) adsView.findViewById(R.id.iv_unregular_right_second);
        rightBottomAdView = (NetworkThumbView) adsView.findViewById(R.id.iv_unregular_right_third);

        // The left slot takes 256/640 of the width, and the right column takes the rest minus 1
        // pixel, with its lower half split in two. For a 1080-pixel screen the left slot is 432,
        // the top-right slot 647, and each lower slot 323 after integer division. Heights are half
        // of outerHeight, and half minus 1 for the lower pair.
        int outerWidth = screenWidth, outerHeight = UIHelper.getViewHeight(640, 342, outerWidth);
        leftAdView.getLayoutParams().width = outerWidth * 256 / 640;
        leftAdView.getLayoutParams().height = outerHeight;
        rightTopAdView.getLayoutParams().width = outerWidth - outerWidth * 256 / 640 - 1;
        rightTopAdView.getLayoutParams().height = outerHeight / 2;
        rightMiddleAdView.getLayoutParams().width = (outerWidth - outerWidth * 256 / 640 - 1) / 2;
        rightMiddleAdView.getLayoutParams().height = outerHeight / 2 - 1;
        rightBottomAdView.getLayoutParams().width = (outerWidth - outerWidth * 256 / 640 - 1) / 2;
        rightBottomAdView.getLayoutParams().height = outerHeight / 2 - 1;
        adapterGroup.addView(adsView);
        blankLine = UIHelper.getLine(mContext, 1, R.color.content_divider);
        adapterGroup.addView(blankLine);
        blankLine = UIHelper.getLine(mContext, DensityUtil.dip2px(mContext, 10), R.color.content_bg);
        adapterGroup.addView(blankLine);

        View martTitleView = inflater.inflate(R.layout.activity_home_item_mart_title, null);
        martTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                startActivity("dravadex://ItemNavCategory");
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        adapterGroup.addView(martTitleView);

        maintainAds = new ArrayList<>();

        maintainAdAdapter = new GridListAdapter<HomeAdImageEntity>(mContext, R.layout.a_activity_maintaince_ad_item, maintainAds, 2) {
            @Override
            public void convert(ListItemHolder helper, final HomeAdImageEntity entity, int position) {
                final NetworkThumbView pic = ((NetworkThumbView) helper.findView(R.id.iv_ad));
                // Each cell is half the screen wide. Its height depends only on the screen width,
                // not on the image.
                pic.getLayoutParams().width = screenWidth / 2;
                pic.getLayoutParams().height = UIHelper.getViewHeight(640, 170, screenWidth);
                pic.setImage(entity.getImgUrl());
                pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        UIHelper.onUriAction(entity.getImgHref(), entity.getImgText(), app, context);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        };
        adapterGroup.addAdapter(maintainAdAdapter);

        blankLine = UIHelper.getLine(mContext, 1, R.color.content_divider);
        adapterGroup.addView(blankLine);

        maintainAds2 = new ArrayList<>();
        maintainAdAdapter2 = new GridListAdapter<HomeAdImageEntity>(mContext, R.layout.a_activity_maintaince_ad_item, maintainAds2, 4) {
            @Override
            public void convert(ListItemHolder helper, final HomeAdImageEntity entity, int position) {
                final NetworkThumbView pic = ((NetworkThumbView) helper.findView(R.id.iv_ad));
                // Every placeholder state uses the same default image.
                pic.setPlaceholderEmpty(R.drawable.def_ad_270_322);
                pic.setPlaceholderError(R.drawable.def_ad_270_322);
                pic.setPlaceholderLoading(R.drawable.def_ad_270_322);
                pic.setPlaceHolder(R.drawable.def_ad_270_322);
                pic.getLayoutParams().width = screenWidth / 4;
                pic.getLayoutParams().height = UIHelper.getViewHeight(640, 190, screenWidth);
                pic.setImage(entity.getImgUrl());
                pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        UIHelper.onUriAction(entity.getImgHref(), entity.getImgText(), app, context);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        };
        adapterGroup.addAdapter(maintainAdAdapter2);

        blankLine = UIHelper.getLine(mContext, 1, R.color.content_divider);
        adapterGroup.addView(blankLine);
        blankLine = UIHelper.getLine(mContext, DensityUtil.dip2px(mContext, 10), R.color.content_bg);
        adapterGroup.addView(blankLine);

        bottomAds = new ArrayList<>();
        bottomAdAdapter = new SimpleListAdapter<HomeAdImageEntity>(mContext, R.layout.activity_home_bottom_item, bottomAds) {
            @Override
            public void convert(ListItemHolder helper, final HomeAdImageEntity entity, int position) {
                NetworkThumbView pic = ((NetworkThumbView) helper.findView(R.id.iv_item));
                pic.getLayoutParams().width = screenWidth;
                // Uses the size reported for the bottom ad space when both numbers are positive,
                // and the default 640 by 396 figures otherwise.
                if (adHeight > 0 && adWidth > 0) {
                    pic.getLayoutParams().height = UIHelper.getViewHeight(adWidth, adHeight, screenWidth);
                } else {
                    pic.getLayoutParams().height = UIHelper.getViewHeight(640, 396, screenWidth);
                }
                View blankView = helper.findView(R.id.view_line);
                // Every row gets a 10dp spacer except the last, which gets 30dp. getCount is the
                // current list size, so with three ads rows 0 and 1 get 10dp and row 2 gets 30dp.
                if (position < getCount() - 1) {
                    blankView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, DensityUtil.dip2px(context, 10)));
                } else {
                    //最后一项
                    blankView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, DensityUtil.dip2px(context, 30)));
                }

                pic.setImage(entity.getImgUrl());
                pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        UIHelper.onUriAction(entity.getImgHref(), entity.getImgText(), app, context);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        };
        adapterGroup.addAdapter(bottomAdAdapter);

        return adapterGroup;
    }

    /**
     * Logged-in users get mileage from the server. The current car model is sent as JSON, and the
     * URL is signed over the JSON of the parameters. Anyone else sees the mileage stored on the
     * session's car.
     */
    private void requestCarMileage() {
        if (AppSession.getInstance().isLogin) {
            LinkedHashMap<String, String> param = new LinkedHashMap<>();
            param.put("autoModel", AppSession.getInstance().getCurrentAutoModel(mContext).getAutoModel().toJsonStr());
            String url = MApiHelper.buildSignedUrl(mContext, "/car/getcarmileage_1_0.ashx", new Gson().toJson(param));
            // onFirstSuccess below reads a mileage from the reply body and stores it back on the
            // session car.
            this.homePresenter.sendFirst(url, param);
        } else {
            this.carMileageText.setText("" + AppSession.getInstance().getCurrentAutoModel(mContext).getCurrentKM());
        }
    }

    private void requestBanners() {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        // One request fetches every ad space. Each ID listed here is a key that updateAds looks up
        // in adsBySpace.
        param.put("sIDs", "101405,101407,101408,101409,101410,101411,101412,101413");
        String url = MApiHelper.buildSignedUrl(mContext, "/system/proimglist_2_0.ashx", new Gson().toJson(param));
        this.homePresenter.sendSecond(url, param);

    }

    private void requestShortcuts() {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("type", "0");
        String url = MApiHelper.buildSignedUrl(mContext, "/maintenance/newgetshortcutproject_2_0.ashx", new Gson().toJson(param));
        // onThirdSuccess below parses a project list from the reply body and rebuilds the table.
        this.homePresenter.sendThird(url, param);
    }

    private void requestWeather() {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        // Weather is requested by the session city name, not by the area name the label may show.
        param.put("cityName", AppSession.getInstance().getCurrentCity(mContext).getCityName());
        String url = MApiHelper.buildSignedUrl(mContext, "/system/getWeather_1_0.ashx", new Gson().toJson(param));
        this.homePresenter.sendFourth(url, param);
    }

    /**
     * Created as a field, so it is bound to the thread that builds the activity, the main thread,
     * and locateCity posts here. Message 0 only refreshes the city. Message 1 carries a located
     * CityEntity whose name differs from the current city.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                refreshCity();
            } else if (msg.what == 1) {
                final CityEntity location = (CityEntity) msg.obj;
                refreshCity();

                // The dialog offers to switch cities. Only the right button changes the session
                // city, after which refreshCity updates the label and weather. Cancel keeps the
                // current city, though setLocationCity has already stored the located one.
                mCustomAlertDialog.reset().setTitle("提示 ")
                        .setMessage("系统定位您在" + location.getCityName() + ",是否更换城市？")
                        .setRightButton("更换", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                //设置定位为当前地址
                                AppSession.getInstance().setCurrentCity(mContext, location);
                                refreshCity();
                                mCustomAlertDialog.dismiss();
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        })
                        .setLeftButton("取消", null)
                        .show();
            }
        }
    };

    /**
     * Runs on a pool thread. It reads the session coordinates, turns them into a city name and
     * then into a CityEntity, and decides what to do with it. A latitude of 0 or less is treated
     * as no fix and skips the lookup. Message 0 is sent once the lookup calls return, whatever
     * happened, so refreshCity also runs through the handler.
     */
    private void locateCity() {
        ThreadPoolFactory.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    double latitude = AppSession.getInstance().latitude;
                    double longitude = AppSession.getInstance().longtitude;
                    if (latitude > 0) {
                        SystemService.getCityNameByLocation(String.valueOf(latitude), String.valueOf(longitude), new SystemService.getCityNameCallBack() {
                            @Override
                            public void getCityName(String location) {
                                if (!StringUtils.isEmpty(location)) {
                                    SystemService.getCurrentCity(mContext, location, new SystemService.getCityEntityCallBack() {
                                        @Override
                                        public void getCityEntity(CityEntity cityEntity) {
                                            // The located city is always recorded with
                                            // setLocationCity. Whether it also becomes the current
                                            // city depends on the three branches below.
                                            CityEntity originalCity = AppSession.getInstance().getCurrentCity(mContext);
                                            AppSession.getInstance().setLocationCity(mContext, cityEntity);

                                            // With no current city, the located one is adopted
                                            // outright. With a different name, the user is asked
                                            // through message 1. With the same name, id, name and
                                            // province id are copied onto the existing entity, so
                                            // its other fields, such as a chosen area, are kept.
                                            if (!originalCity.hasCity()) {
                                                //更换定位
                                                AppSession.getInstance().setCurrentCity(mContext, cityEntity);
                                                refreshCity();
                                            } else if (!cityEntity.getCityName().equals(originalCity.getCityName())) {
                                                //提示定位
                                                handler.obtainMessage(1, cityEntity).sendToTarget();
                                            } else {
                                                //更换定位
                                                originalCity.setCityId(cityEntity.getCityId());
                                                originalCity.setCityName(cityEntity.getCityName());
                                                originalCity.setProvinceId(cityEntity.getProvinceId());
                                                AppSession.getInstance().setCurrentCity(mContext, originalCity);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Without network nothing is requested, and a toast asks the user to pull down to retry.
     * needLocateCity is true only from onCreate; pull refreshes pass false, so location is not run
     * again.
     */
    private void loadData(boolean needLocateCity) {
        if (HttpUtil.isNetworkConnected(mContext)) {
            requestBanners();
            requestShortcuts();
            requestWeather();
            if (needLocateCity) {
                locateCity();
            }
        } else {
            showToast("网络连接失败，下拉重试");
        }
    }

    /**
     * Copies each space's ads into its section. A space missing from the reply leaves its section
     * as it was. A space present with an empty list empties the list-backed sections, while the
     * fixed slots change only when their list is non-empty. One notifyDataSetChanged at the end
     * redraws every merged section.
     */
    private void updateAds() {
        List<HomeAdImageEntity> tempAdList = adsBySpace.get("101405");
        if (tempAdList != null) {
            gridAds.clear();
            gridAds.addAll(tempAdList);
        }
        tempAdList = adsBySpace.get("101407");
        if (tempAdList != null) {
            bannerAds.clear();
            bannerAds.addAll(tempAdList);
            // Autoplay is turned on only for two or more slides; with zero or one slide it is
            // turned off.
            if (bannerAds.size() <= 1) {
                bannerView.setAutoPlayAble(false);
            } else {
                bannerView.setAutoPlayAble(true);
            }
            bannerView.setData(bannerAds, null);
        }
        tempAdList = adsBySpace.get("101408");
        if (!StringUtils.isEmptyList(tempAdList)) {
            final HomeAdImageEntity ad = tempAdList.get(0);
            leftAdView.setImage(ad.getImgUrl());
            leftAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    UIHelper.onUriAction(ad.getImgHref(), ad.getImgText(), app, mContext);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        tempAdList = adsBySpace.get("101409");
        if (!StringUtils.isEmptyList(tempAdList)) {
            final HomeAdImageEntity ad = tempAdList.get(0);
            rightTopAdView.setImage(ad.getImgUrl());
            rightTopAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    UIHelper.onUriAction(ad.getImgHref(), ad.getImgText(), app, mContext);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        // Space 101410 feeds two slots: its first ad goes to the middle slot and its second to the
        // bottom one. With only one ad, the bottom slot keeps whatever it showed before.
        tempAdList = adsBySpace.get("101410");
        if (!StringUtils.isEmptyList(tempAdList)) {
            if (tempAdList.size() > 0) {
                final HomeAdImageEntity ad = tempAdList.get(0);
                rightMiddleAdView.setImage(ad.getImgUrl());
                rightMiddleAdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        UIHelper.onUriAction(ad.getImgHref(), ad.getImgText(), app, mContext);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
            if (tempAdList.size() > 1) {
                final HomeAdImageEntity ad = tempAdList.get(1);
                rightBottomAdView.setImage(ad.getImgUrl());
                rightBottomAdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        UIHelper.onUriAction(ad.getImgHref(), ad.getImgText(), app, mContext);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        }
        tempAdList = adsBySpace.get("101411");
        if (tempAdList != null) {
            maintainAds.clear();
            maintainAds.addAll(tempAdList);
        }
        tempAdList = adsBySpace.get("101412");
        if (tempAdList != null) {
            maintainAds2.clear();
            maintainAds2.addAll(tempAdList);
        }
        tempAdList = adsBySpace.get("101413");
        if (tempAdList != null) {
            bottomAds.clear();
            bottomAds.addAll(tempAdList);
        }
        adapterGroup.notifyDataSetChanged();
    }

    public void handleRequestFailed(MApiRequest request, MApiResponse response) {
    }

    /**
     * Loads the icon with a transparent default and writes both labels. It is used for real
     * replies and for the failure fallback.
     */
    private void showWeather(String imageUrl, String degree, String desc) {
        bitmapManager.loadBitmap(imageUrl, this.weatherIcon, R.drawable.def_bg_transparent);
        this.weatherDegreeText.setText(degree);
        this.weatherDescText.setText(desc);
    }

    public void handleRequestFinish(MApiRequest request, MApiResponse response) {
    }

    public void handleRequestProgress(MApiRequest request, int i, int i2) {
    }

    public void handleRequestStart(MApiRequest request) {
    }

    /**
     * All header, title and no-car clicks arrive here. The four car views open car parameters when
     * a car is set and car management otherwise, and the no-car image always opens car management.
     * The city label starts the picker with request code 1, which onActivityResult answers with
     * refreshCity. The message icon goes through startLoginActivity.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_nocar: {
                UIHelper.showControlCar(this.activity);
            }
            break;
            case R.id.tv_curCarName:
            case R.id.tv_carmilleage:
            case R.id.iv_carpic:
            case R.id.view_auto_layer: {
                if (AppSession.getInstance().getCurrentAutoModel(mContext).hasAutoModel()) {
                    startActivity("dravadex://CarParamsInfo");
                } else {
                    UIHelper.showControlCar(this.activity);
                }
            }
            break;
            case R.id.ll_city: {
                //选择城市
                startActivityForResult("dravadex://YCCityPicker", 1);
            }
            break;
            case R.id.icon_search: {
                //搜索页面
                startActivity("dravadex://search");
            }
            break;
            case R.id.icon_msg: {
                //消息页面
                startLoginActivity("dravadex://MyMessage");
            }
            break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onPullZooming(int scrollValue) {
        // Only the value at release matters, so each call overwrites the last.
        pullOffset = scrollValue;
    }

    @Override
    public void onPullZoomEnd() {
        // A pull past -280 schedules a refresh 1 second later. The refresh is skipped if the last
        // one ran 3000 ms or less before the delayed check. For example, a release at -300 one
        // second after a refresh is checked two seconds after it and dropped, and a release at
        // -200 schedules nothing.
        if (pullOffset < -280) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //at least 3 seconds between refreshes
                    if (System.currentTimeMillis() - lastRefreshTime > 3000) {
                        loadData(false);
                        lastRefreshTime = System.currentTimeMillis();
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onFirstSuccess(String response) {
        // A reply without body shows and stores 0 km. The value replaces the mileage on the
        // session's car model, so refreshCarInfo shows it later.
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(response);
            int mileage = 0;
            if (obj.has("body")) {
                mileage = StringUtils.toInt(obj.optString("body"));
            }
            this.carMileageText.setText(mileage + "");
            AppSession.getInstance().getCurrentAutoModel(mContext).setCurrentKM(mileage);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getResources().getString(R.string.handler_data_fail));
        }
    }

    @Override
    public void onFirstFailure(String response) {
    }

    @Override
    public void onSecondSuccess(String response) {
        // Parses the ad reply. body is an array of spaces, each with a SpaceID and an advertList
        // string that is parsed into HomeAdImageEntity objects. The map is cleared first, so a
        // space missing from this reply is absent from the map and updateAds leaves its section
        // alone. A missing body array throws inside the try, so the toast shows and updateAds is
        // not called.
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(response);
            adsBySpace.clear();
            JSONArray array = obj.optJSONArray("body");
            for (int i = 0; i < array.length(); i++) {
                obj = array.optJSONObject(i);
                String spaceId = obj.optString("SpaceID");
                // Only the bottom space carries the size that its rows use for their heights.
                if ("101413".equals(spaceId)) {
                    adWidth = obj.optInt("Width");
                    adHeight = obj.optInt("Height");
                }
                List<HomeAdImageEntity> tempList = HomeAdImageEntity.parseList(obj.optString("advertList"));
                adsBySpace.put(spaceId, tempList);
            }
            updateAds();
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getResources().getString(R.string.handler_data_fail));
        }
    }

    @Override
    public void onSecondFailure(String response) {
    }

    @Override
    public void onThirdSuccess(String response) {
        // A new table adapter is set every time, even without body, so the table redraws from the
        // current projects list.
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(response);
            if (obj.has("body")) {
                // The list is cleared before parsing. If parsing fails, the previous entries are
                // restored and a toast is shown.
                List<ProjectEntity> previous = new ArrayList<>(projects);
                projects.clear();
                try {
                    projects.addAll(ProjectEntity.parseList(obj.getString("body")));
                } catch (JSONException e) {
                    e.printStackTrace();
                    projects.clear();
                    projects.addAll(previous);
                    showToast(getResources().getString(R.string.handler_data_fail));
                } catch (Exception e) {
                    e.printStackTrace();
                    projects.clear();
                    projects.addAll(previous);
                    showToast(getResources().getString(R.string.handler_data_fail));
                }
            }
            ProjectAdapter adapter = new ProjectAdapter(mContext, projects);
            projectTable.setAdapter(adapter, 4, 0, true);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getResources().getString(R.string.handler_data_fail));
        }
    }

    @Override
    public void onThirdFailure(String response) {
    }

    @Override
    public void onFourthSuccess(String response) {
        // All three weather fields come from the body object. A missing body throws, which is
        // caught and shown as a toast, leaving the weather as it was.
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(response);
            showWeather(obj.optJSONObject("body").optString("image"), obj.optJSONObject("body").optString("temperatureText"), obj.optJSONObject("body").optString("carWash"));
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getResources().getString(R.string.handler_data_fail));
        }
    }

    @Override
    public void onFourthFailure(String response) {
        // On failure the labels show the unknown-weather text instead of keeping stale values.
        showWeather("", "未知天气", "未知天气");
    }
}
