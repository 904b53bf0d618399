/*
 * Sets up the process-wide libraries at startup and then acts as a shared store for the screens.
 * attachBaseContext runs first and installs MultiDex and hot-patch fetching. onCreate's init then
 * brings up, in order, the map SDK, the crash handler, the image loader, push-click routing, the
 * HTTP client and the X5 web kernel. After setup the class keeps in-memory maps, private-file
 * caches, first-run flags held as marker files, and a stack of page tags that JumpByTagName
 * unwinds. It also adapts the AppSession singleton for older screens and runs a car/cart sync
 * whose outcome is broadcast under the "ShoppingCart" action.
 */
package cn.dravadex.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.dravadex.app.R;
import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.AppManager;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.UIHelper;
import com.dravadex.supplier.util.UtilFile;
import cn.dravadex.app.modules.common.model.AutoCarSaveEntity;
import cn.dravadex.app.modules.common.model.CurrentAutoModel;
import cn.dravadex.app.service.LogUtil;
import cn.dravadex.app.service.statistics.AgentUtil;
import cn.dravadex.app.service.statistics.YcAgent;

import com.baidu.mapapi.SDKInitializer;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.tinkerpatch.sdk.TinkerPatch;
import com.tinkerpatch.sdk.loader.TinkerPatchApplicationLike;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.dravadex.supplier.dataservice.Request;
import com.dravadex.supplier.dataservice.RequestHandler;
import com.dravadex.supplier.dataservice.Response;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件全局管理：初始化各SDK，并提供全局的内存与文件缓存。
 *
 */
public class AppApplication extends com.dravadex.supplier.base.BevaApplication {

    /**
     * Cache that lasts only as long as the process, with no expiry; setMemCache and getMemCache
     * are its only readers and writers here.
     */
    private Map<String, Object> memCache = new HashMap<String, Object>();
    /**
     * Time of the last click accepted by isFastDoubleClick. It starts at 0, so the gap for the
     * first click is the whole epoch time and that click always passes.
     */
    private long lastClickTime;
    public static IWXAPI api;
    // 用于图片浏览
    private ArrayList<Bitmap> bitmaps = null;
    private ArrayList<Map<Integer, Bitmap>> bmps = null;
    /**
     * Page tags ordered oldest first; addTag pushes a tag or cuts the list back to it, and
     * JumpByTagName pops it.
     */
    public ArrayList<String> tags;
    private Context mContext;
    public boolean isUpdate = false;// 判断是否升 级
    public boolean isAdvise = true;
    /**
     * Empty names are ignored. A name already present becomes the top again by dropping everything
     * after it: with [A,B,C,D], addTag("B") leaves [A,B]. New names are appended, so this method
     * never adds a duplicate.
     */
    public void addTag(String tagname) {
        if (!StringUtils.isEmpty(tagname)) {
            if (tags == null) {
                tags = new ArrayList<String>();
            }
            if (tags.contains(tagname)) {
                int index = tags.indexOf(tagname);
                if (index != tags.size() - 1) {
                    // Removing from the end down to index+1 keeps the indices of the remaining
                    // items valid during the loop.
                    for (int i = tags.size() - 1; i > index; i--) {
                        tags.remove(i);
                    }
                }
            } else {
                tags.add(tagname);
            }
        }
    }

    /**
     * Pops the top tag, which is the current page, and opens the main screen on the tag now on
     * top. With [A,B,C], C is removed and main is shown with "B". With one tag, that tag is popped
     * and main opens with no tag; an empty list also opens main with no tag.
     */
    public void JumpByTagName(Activity thisactivty) {
        if (!StringUtils.isEmptyList(tags)) {
            int count = tags.size() - 1;
            if (count >= 0) {
                tags.remove(count);
            } else {
                UIHelper.showMain(thisactivty);
                return;
            }
            count = count - 1;
            if (count >= 0) {
                UIHelper.showMain(thisactivty, tags.get(count));
            } else {
                UIHelper.showMain(thisactivty);
            }
        } else {
            UIHelper.showMain(thisactivty);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    /**
     * Loader handle from the patch SDK, obtained in attachBaseContext and passed to
     * TinkerPatch.init.
     */
    private ApplicationLike tinkerApplicationLike;

    @Override
    public void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so MultiDex and patch loading are ready before
        // init runs.
        super.attachBaseContext(base);
        // The device IMEI becomes the "IMEI" patch condition, which lets patches be matched per
        // device.
        String imei = AgentUtil.getIMEI(base);
        // MultiDex.install has to run before any class from a secondary dex file is loaded.
        MultiDex.install(base);

        // 我们可以从这里获得Tinker加载过程的信息
        tinkerApplicationLike = TinkerPatchApplicationLike.getTinkerPatchApplicationLike();

        // 初始化TinkerPatch SDK
        TinkerPatch.init(tinkerApplicationLike)
                .reflectPatchLibrary()
                .setPatchRollbackOnScreenOff(true)
                .setPatchRestartOnSrceenOff(true)
                .setFetchPatchIntervalByHours(1)
                .setPatchCondition("IMEI", imei);

        // 按setFetchPatchIntervalByHours设置的间隔(1小时)去后台检查是否有补丁更新
        TinkerPatch.with().fetchPatchUpdate(true);
    }

    /**
     * Called from onCreate. The crash handler goes in before initData, push, OkGo and X5, so a
     * crash in any of those later steps goes through restartHandler.
     */
    public void init() {
        try {
            // The native-library link error and other exceptions are only printed, so startup
            // continues even when the map SDK cannot load.
            SDKInitializer.initialize(getApplicationContext());
        } catch (UnsatisfiedLinkError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Turns off logging in the supplier library.
        com.dravadex.supplier.util.LogUtil.SHOWLOG = false;
        Thread.setDefaultUncaughtExceptionHandler(restartHandler);// 程序崩溃时触发线程
        // mContext is set here, so the crash handler, the disk cache and the first-run flags all
        // depend on init having run.
        mContext = AppApplication.this.getApplicationContext();

        initData();

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(true);
        // The URL is the value of an extras entry. If there are several entries, whichever one the
        // map iterates last is used.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                //友盟推送跳 转
                String url=null;
                if (msg.extra != null) {
                    for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
                        url=entry.getValue();
                    }
                }
                String scheme="";
                // With live activities and a URL that is not the online-service page, the URL
                // opens in place. Otherwise every activity is finished and the app relaunches
                // through its own scheme URI, with type=200 plus the URL, or type=0 when there is
                // no URL.
                if (AppManager.getAppManager().getActivityCount() > 0
                        && url != null && !url.contains("dravadex:CommonServiceOnline")) {
                    UIHelper.JumpToNativePageUsingScheme(context, url, true);
                } else {
                    if (!StringUtils.isEmpty(url)) {
                        scheme = "yangche51app://dravadex.app/openwith?type=200&url="+url;
                    } else {
                        scheme = "yangche51app://dravadex.app/openwith?type=0";
                    }
                    if (AppManager.getAppManager().getActivityCount() > 0) {
                        AppManager.getAppManager().finishAllActivity();
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK is required whenever an activity is started from a context that is
                    // not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(scheme));
                    context.startActivity(intent);
                }
            }
        };

        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        initOkGo();
        //初始化x5
        initQbSdk();
    }

    /**
     * X5 setup is asynchronous, and both callbacks are left empty. setDownloadWithoutWifi lets the
     * kernel download over a mobile network as well.
     */
    private void initQbSdk() {
        QbSdk.PreInitCallback preinitCallback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), preinitCallback);
        //非wifi情况下，主动下载x5内核
        QbSdk.setDownloadWithoutWifi(true);
    }

    /**
     * 初始化OkGo
     */
    private void initOkGo() {
        // Read, write and connect timeouts are each 60,000 ms, which is 60 s.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //超时时间设置，60秒
        builder.readTimeout(60000L, TimeUnit.MILLISECONDS);      //全局的读取超时时间
        builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);     //全局的写入超时时间
        builder.connectTimeout(60000L, TimeUnit.MILLISECONDS);  //全局的连接超时时间

        HttpHeaders headers = new HttpHeaders();
        HttpParams params = new HttpParams();
        // Every request uses NO_CACHE with a cache time of -1 and is retried up to 3 times. The
        // common headers and params are empty containers, so nothing extra is added to requests
        // yet.
        OkGo.getInstance()
                .init(this)                                            //初始化
                .setOkHttpClient(builder.build())                                //设置OkHttpClient
                .setCacheMode(CacheMode.NO_CACHE)             //所有请求缓存模式为 NO_CACHE
                .setCacheTime(-1L)       //缓存时间
                .setRetryCount(3)          //重试次数
                .addCommonHeaders(headers)              //全局公共头
                .addCommonParams(params);                //全局公共参数

    }

    /**
     * Runs from init after the crash handler is installed; the image loader is set up before the
     * clipboard step.
     */
    private void initData() {
        initImageLoader(getApplicationContext()); // 初始化图片加载类

        // 通过反射用Application初始化三星系统的剪贴板管理器
        try {
            // The class exists only on some devices. Elsewhere ClassNotFoundException is caught
            // and printed. Where it exists, its static getInstance is invoked with the application
            // as the context.
            Class clazz = Class.forName("android.sec.clipboard.ClipboardUIManager");// 获取哪个类或接口
            Method method = clazz.getDeclaredMethod("getInstance", Context.class);// 获取方法名字和参数
            method.setAccessible(true);
            method.invoke(null, AppApplication.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 程序崩溃时触发线程
    public Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {

        // Logs the error, records a "rcvalue" analytics event and saves the crash. Because
        // saveCrachLog returns false, every activity is then finished before the process kills
        // itself. Killing the process means control never goes back to a default handler.
        public void uncaughtException(Thread thread, Throwable ex) {
            String message = ex.getMessage();
            //捕捉系统异常
            Log.e(TAG, "uncaughtException: " + message + "******\n" + ex.getStackTrace() + "*****\n" + ex.toString());
            //友盟奔溃统计
            MobclickAgent.onEvent(mContext, "rcvalue");
            if (!saveCrachLog(ex)) {
                AppManager.getAppManager().finishAllActivity();
            }

            android.os.Process.killProcess(android.os.Process.myPid());
        }

    };

    /**
     * 存储最新奔溃日志
     */
    private boolean saveCrachLog(Throwable ex) {
        //奔溃计数
        String key = "ch" + AgentUtil.getIMEI(mContext);
        // Crash counter kept in shared preferences under "ch" plus the IMEI; a stored "2" becomes
        // "3".
        String value = UIHelper.getSPValue(mContext, key);
        int num = StringUtils.parseInt(value) + 1;
        UIHelper.setSPValue(mContext, key, num + "");

        LogUtil.log_error("系统异常", ex);
        // The crash is also sent to YcAgent and written to the private file "crashlog". Only
        // ex.getMessage() is written, which can be null.
        YcAgent.doException("carsh", LogUtil.getExceptionMessage(ex));
        //写入奔溃日志文件
        UtilFile.writeFile(getApplicationContext(), "crashlog", ex.getMessage());

        //友盟杀进程
        MobclickAgent.onKillProcess(mContext);
        // The result is always false, so restartHandler always finishes every activity.
        return false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 初始化ImageLoader
     *
     */
    public static void initImageLoader(Context context) {

        // The same def_bg drawable is used while loading, for an empty URI and on failure. RGB_565
        // takes 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.def_bg) // resource
                .showImageForEmptyUri(R.drawable.def_bg) // resource or drawable
                .showImageOnFail(R.drawable.def_bg) // resource or drawable
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();

        // Four loader threads run at priority NORM_PRIORITY - 2 = 3. LIFO loads the most recently
        // requested image first. Memory use is capped at 13% through weak references, and disk
        // files are named by MD5.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(4).denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                // 图片缓存类型
                .memoryCache(new WeakMemoryCache()).memoryCacheSizePercentage(13) // 百分比
                .defaultDisplayImageOptions(options).build();

        // Every later ImageLoader.getInstance() use, clearImageCache included, needs this init to
        // have run first.
        ImageLoader.getInstance().init(config);
    }

    @SuppressWarnings("unchecked")
    public void setMemCache(String k, Object v) {
        this.memCache.put(k, v);
    }

    public Object getMemCache(String k) {
        return this.memCache.get(k);
    }

    /**
     * Overwrites the private file "cache_<key>.data" with the string encoded in the platform
     * default charset, which is the same charset getDiskCache decodes with.
     */
    @Override
    @SuppressWarnings("finally")
    public void setDiskCache(String key, String value) throws IOException {
        FileOutputStream fos = null;
        try {
            fos = this.openFileOutput("cache_" + key + ".data", Context.MODE_PRIVATE);
            fos.write(value.getBytes());
            fos.flush();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 得到缓存
     */
    @Override
    @SuppressWarnings("finally")
    public String getDiskCache(String key) throws IOException {
        // Returns null when the file is absent. Otherwise the whole file is read in one call sized
        // by available(), which for a local file is the bytes remaining.
        FileInputStream fis = null;
        String result = null;
        if (UtilFile.isExistDataCache(mContext, "cache_" + key + ".data")) {
            try {
                fis = this.openFileInput("cache_" + key + ".data");
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                result = new String(buffer);
            } finally {
                try {
                    fis.close();
                } catch (Exception e) {

                }

            }
        }
        return result;
    }

    /**
     * 防止按钮双击
     */
    @Override
    public boolean isFastDoubleClick() {
        // A click within 500 ms returns true and leaves lastClickTime unchanged, so the window
        // counts from the last accepted click. Clicks at 0, 300 and 600 ms give accept, reject
        // (300 < 500), accept (600 - 0). A gap of zero or less, such as after a clock change,
        // counts as a new click.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public Boolean getIsFirstHome() {
        // "First" means the marker file does not exist yet. Each setter here writes the file
        // whatever the value, so setIsFirstHome(true) still makes this return false from then on.
        // The same holds for every flag pair below.
        return !UtilFile.isExistDataCache(mContext, "boolean_isFirstHome.dat");
    }

    @Override
    public void setIsFirstHome(Boolean isFirstHome) {
        UtilFile.saveObject(mContext, isFirstHome, "boolean_isFirstHome.dat");
    }

    @Override
    public Boolean getIsFirstGuide() {
        return !UtilFile.isExistDataCache(mContext, "boolean_isFirstGuide.dat");
    }

    @Override
    public void setIsFirstGuide(Boolean isFirstx) {
        UtilFile.saveObject(mContext, isFirstx, "boolean_isFirstGuide.dat");
    }

    @Override
    public void setIsFirstRidersCircle(Boolean isFirstRidersCircle) {
        UtilFile.saveObject(mContext, isFirstRidersCircle, "boolean_isFirstRiders.dat");

    }

    @Override
    public Boolean getIsFirstRidersCircle() {
        return !UtilFile.isExistDataCache(mContext, "boolean_isFirstRiders.dat");
    }

    @Override
    public void setIsFirstRemind(boolean isFirstRemind) {
        UtilFile.saveObject(mContext, isFirstRemind, "boolean_isFirstRemind.dat");
    }

    @Override
    public boolean getIsFirstRemind() {
        return !UtilFile.isExistDataCache(mContext, "boolean_isFirstRemind.dat");
    }

    @Override
    public void setIsFirstServiceOrder(boolean isFirstServiceOrder) {
        UtilFile.saveObject(mContext, isFirstServiceOrder, "boolean_isFirstServiceOrder.dat");
    }

    @Override
    public boolean getIsFirstServiceOrder() {
        return !UtilFile.isExistDataCache(mContext, "boolean_isFirstServiceOrder.dat");
    }

    /**
     * Free-form key-value store kept for the process lifetime; getAttribute returns null for a key
     * never put.
     */
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    /*
     * The older screens' view of the state the main screens keep (AppSession): the car and city
     * chosen there, the user logged in through the main login, the cart.
     */
    public cn.dravadex.app.entity.UserCarInfo getCurrentAutoModel() {
        // Wraps AppSession's current car model in the older UserCarInfo entity, building a new
        // wrapper on each call.
        return new cn.dravadex.app.entity.UserCarInfo(AppSession.getInstance().getCurrentAutoModel(this));
    }

    /** The chosen city, with the device's coordinates (AppSession's last fix). */
    public cn.dravadex.app.entity.City getCurrentCity() {
        cn.dravadex.app.entity.City city = new cn.dravadex.app.entity.City();
        // The id and name come from AppSession's current city, and the coordinates from its last
        // location fields.
        city.setCityId(AppSession.getInstance().getCurrentCity(this).getCityId());
        city.setCityName(AppSession.getInstance().getCurrentCity(this).getCityName());
        city.setLongitude(AppSession.getInstance().longtitude);
        city.setLatitude(AppSession.getInstance().latitude);
        return city;
    }

    public boolean isLoggedIn() {
        return AppSession.getInstance().isLogin;
    }

    /** The older screens' getUserId (ContextWrapper already has an int getUserId). */
    public String getLoginUserId() {
        // Returns an empty string while logged out, so callers get a non-null id.
        return isLoggedIn() ? AppSession.getInstance().getLoginInfo().getUserID() : "";
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    /** The logged-in user (an empty one while logged out). */
    public cn.dravadex.app.modules.mine.model.UserEntity loadUser() {
        return AppSession.getInstance().getLoginInfo();
    }

    /** -1 until the device has a fix (AppSession's coordinates), then 1. */
    public int getLocateState() {
        // A latitude and longitude of both 0 are taken as "no fix yet".
        return AppSession.getInstance().latitude == 0 && AppSession.getInstance().longtitude == 0 ? -1 : 1;
    }

    /** The logged-in user's balance and points (AppSession's user); null while logged out. */
    public cn.dravadex.app.entity.UserInfo getCarModel() {
        // Builds a new UserInfo from the session user on each call, and returns null while logged
        // out.
        return isLoggedIn() ? new cn.dravadex.app.entity.UserInfo(AppSession.getInstance().getLoginInfo()) : null;
    }

    /** The older home's tab to show when it hears "HomeNewActivity" (0 the first). */
    private int mode;

    /**
     * Kept only in memory, so it resets to tab 0 whenever the process restarts.
     */
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void putAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public int getShoppingCartCount() {
        // Reads the count from AppSession's shopping cart for this application.
        return AppSession.getInstance().getShoppingCart(this).getShoppingCartCount();
    }

    /**
     * 同步购物车信息和车辆信息
     *
     * @param context
     */
    public void refreshShopingCarAndAutoModel(final Context context) {
        // Posts to the sync endpoint with no arguments. The context must be a BaseActivity, since
        // its mapiService runs the request.
        MApiRequest request = MApiHelper.mapiPostArgs(context, "/car/syncar_1_0.ashx", (String[]) null);
        ((BaseActivity) context).mapiService().exec(request, new RequestHandler() {
            @Override
            public void onRequestStart(Request request) {
                handleStart((MApiRequest) request);
            }

            @Override
            public void onRequestFinish(Request request, Response response) {
                handleSuccess((MApiRequest) request, (MApiResponse) response);
            }

            @Override
            public void onRequestFailed(Request request, Response response) {
                handleFailed((MApiRequest) request, (MApiResponse) response);
            }

            // Tells the cart screen the sync failed by broadcasting "ShoppingCart" with
            // result=false.
            public void handleFailed(MApiRequest request, MApiResponse response) {
                Intent intent = new Intent("ShoppingCart");
                intent.putExtra("result", false);
                context.sendBroadcast(intent);//发送广播给购物车界面
            }

            @Override
            public void onRequestProgress(Request request, int bytesWritten, int totalSize) {
                handleProgress((MApiRequest) request, bytesWritten, totalSize);
            }

            public void handleStart(MApiRequest request) {

            }

            public void handleProgress(MApiRequest request, int bytesWritten, int totalSize) {

            }

            public void handleSuccess(MApiRequest request, MApiResponse response) {
                // The response result is cast to JSONObject, and the "body" field holds the car
                // data.
                JSONObject json = (JSONObject) response.result();
                // An empty body sends no broadcast at all; a JSONException during parsing sends the
                // failure broadcast.
                if (!StringUtils.isEmpty(json.optString("body"))) {
                    try {
                        CurrentAutoModel currentAutoModel = AutoCarSaveEntity.parse(context, json.optString("body"), true);
                        // The session car is replaced only when the parsed model has a name. The
                        // success broadcast is sent either way.
                        if (currentAutoModel != null && !StringUtils.isEmpty(currentAutoModel.getCurrentAutoModelName())) {
                            AppSession.getInstance().setCurrentAutoModel(context, currentAutoModel);
                        }
                        Intent intent = new Intent("ShoppingCart");
                        intent.putExtra("result", true);
                        context.sendBroadcast(intent);//发送广播给购物车界面
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handleFailed(request, response);
                    }
                }
            }
        });
    }

    /**
     * 清除图片的内存缓存和磁盘缓存
     */
    public void clearImageCache() {
        // Clears both the memory and disk caches of the image loader set up in initImageLoader.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiscCache();
    }

    /**
     * Picture list for image browsing, handed over by whoever calls setBitmaps; the same applies
     * to bmps.
     */
    public ArrayList<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public void setBitmaps(ArrayList<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public ArrayList<Map<Integer, Bitmap>> getBmps() {
        return bmps;
    }

    public void setBmps(ArrayList<Map<Integer, Bitmap>> bmps) {
        this.bmps = bmps;
    }


    /** Pictures handed to the picture viewer (SeePictureByBitmapActivity), which clears them on close. */
    private ArrayList<Bitmap> bitmapList;

    /**
     * Read by the picture viewer after a screen stores its pictures here with setBitmapList.
     */
    public ArrayList<Bitmap> getBitmapList() {
        return bitmapList;
    }

    public void setBitmapList(ArrayList<Bitmap> bitmapList) {
        this.bitmapList = bitmapList;
    }
}
