/*
 * Holds application-wide state. At startup it installs crash handling, analytics and the image
 * loader, and it keeps the current city, car model, shopping cart, tire info and old IMEI in
 * fields that setters write to files through FileStore. Their getters reload from those files only
 * while the field is empty or unset. Location comes from a LocationClient started by initLocation.
 * User credentials sit under user.* keys in PrefsHelper, which loadUser reads and clearUserData or
 * logout remove. The static instance is assigned in onCreate.
 */
package cn.dravadex.app.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.dravadex.app.R;
import cn.dravadex.app.entity.AutoModelDetail;
import cn.dravadex.app.entity.AutoModelInfo;
import cn.dravadex.app.entity.City;
import cn.dravadex.app.entity.UserCarInfo;
import cn.dravadex.app.entity.UserSession;
import cn.dravadex.app.entity.UserInfo2;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppApplication extends FrontiaApplication {
	/**
	 * Null until onCreate runs.
	 */
	private static AppApplication instance = null;
	private ArrayList secondList;
	private ArrayList cachedList = null;
	private Context context;

	/**
	 * Held only in memory: saveUser sets this and userId, clearUserData and logout reset them, and
	 * loadUser does not touch them.
	 */
	private boolean loggedIn = false;

	private String userId = "";

	/**
	 * Free-form store behind putAttribute and getAttribute; it is never persisted, so it empties
	 * when the process ends.
	 */
	private Map attributes = new HashMap();

	public LocationClient locationClient;

	public LocationListener locationListener;

	private int locateState = -1; //-1:not locate, 1: locate done

	private String oldImei = "";

	private City currentCity = null;
	private UserCarInfo currentAutoModel = null; //当前的车型

	private String shoppingCartString = "";
	private int shoppingCartCount = 0;

	private String tireInfo = "";

	public static String TAG = AppApplication.class.getSimpleName();

	public int pendingTaskCount = 0;

	public int retryCount = 0;

	public boolean debugMode = false;

	private String defaultTitle = "【示例商城】";

	public int cityIndex = -1;

	public String lastError = "";

	public boolean firstRunDone = false;
	public boolean dataReady = false;
	public boolean networkAvailable = false;

	/**
	 * Time of the last tap accepted by isDoubleClick, in milliseconds; starts at 0.
	 */
	private long lastRequestTime;

	private int mode = 0;

	/**
	 * onCreate installs this as the default handler for uncaught exceptions on every thread.
	 */
	public Thread.UncaughtExceptionHandler exceptionHandler = new CrashHandler(this);

	private cn.dravadex.app.entity.UserInfo carModel;

	

	/**
	 * Performs a blocking HTTP GET for the coordinates, so call it off the UI thread. It returns
	 * the response body, or null if any step throws.
	 */
	public static String reverseGeocode(final double latitude,
			final double longitude) {
		String result = null;
		final String url = "https://api.map.baidu.com/geocoder?output=json&location="
				+ latitude
				+ ","
				+ longitude
				+ "&key=YOUR_BAIDU_MAP_KEY";

		// Only the coordinates are logged, not the key parameter.
		Log.v("msg", "http://api.map.baidu.com/geocoder?output=json&location="
				+ latitude + "," + longitude);

		BufferedReader in = null;
		HttpClient client = null;
		try {
			client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(url));
			HttpResponse response = client.execute(request);
			in = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			// readLine strips line breaks, so a multi-line body comes back joined into one line.
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			result = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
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

	/**
	 * Builds a new UserCarInfo from info, keeps the plate number and the detail object of the
	 * current model, and saves the result through setCurrentAutoModel. A null info still replaces
	 * the current model, with an empty name and a buy date of 0.
	 */
	static void updateAutoModel(AppApplication application, AutoModelInfo info) {
		AutoModelDetail detail = null;
		UserCarInfo autoModel = new UserCarInfo();
		String modelName;
		List items;
		if (info != null) {
			autoModel.setModelId(info.getModelId());
			autoModel.setSeriesId(info.getSeriesId());
			modelName = info.getModelName();
			if (info.getItems() != null) {
				items = info.getItems();
			} else {
				items = null;
			}
		} else {
			modelName = "";
			items = null;
		}
		// 沿用当前车型的部分信息
		UserCarInfo current = application.getCurrentAutoModel();
		if (current != null) {
			autoModel.setPlateNumber(current.getPlateNumber());
			// The current detail object is mutated in place, so fields that are not overwritten
			// below carry over, including items when info has none.
			detail = current.getDetail();
		}
		if (detail == null) {
			detail = new AutoModelDetail();
		}
		if (items != null) {
			detail.setItems(items);
		}
		if (info != null) {
			detail.setYear(info.getYear());
			detail.setDisplacement(info.getDisplacement());
			detail.setBuyDate(info.getBuyDate());
			detail.setMileage(info.getMileage());
			autoModel.setFullName(info.getFullName());
			autoModel.setModelId(info.getModelId());
			autoModel.setSeriesId(info.getSeriesId());
		}
		autoModel.setDetail(detail);
		autoModel.setModelName(modelName);
		// Dashes are removed before parsing, so a yyyy-MM-dd value becomes a yyyyMMdd number; 0 is
		// passed as parseInt's second argument.
		if (info != null && !StringUtils.isEmpty(info.getBuyDate())) {
			autoModel.setBuyDate(StringUtils.parseInt(
					info.getBuyDate().replace("-", ""), 0));
		} else {
			autoModel.setBuyDate(0);
		}
		application.setCurrentAutoModel(autoModel);
	}

	public final Object getAttribute(String key) {
		return this.attributes.get(key);
	}

	/**
	 * Returns null when the package lookup throws.
	 */
	public final String getVersionName() {
		String versionName = null;

		try {
			PackageInfo pi = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionName;
	}

	public final cn.dravadex.app.entity.UserInfo getCarModel() {
		return this.carModel;
	}

	public final int getMode() {
		return this.mode;
	}

	/**
	 * Each call replaces locationClient and locationListener with new objects. requestLocation
	 * does nothing until this has set locationClient.
	 */
	public final void initLocation() {
		this.locationClient = new LocationClient(getApplicationContext());
		this.locationListener = new LocationListener(this);
		this.locationClient.registerLocationListener(this.locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");
		option.setScanSpan(100000);
		option.setIsNeedAddress(true);
		this.locationClient.setLocOption(option);
		if (!this.locationClient.isStarted()) {
			this.locationClient.start();
		} else {
			this.locationClient.requestLocation();
		}
	}

	/**
	 * Writes when the stored count is 0 or differs. Count 3 set to 3 skips the write; count 0 set
	 * to 0 still rewrites the file.
	 */
	public final void setShoppingCartCount(int shoppingcartcount) {
		if (this.shoppingCartCount == 0
				|| this.shoppingCartCount != shoppingcartcount) {
			this.shoppingCartCount = shoppingcartcount;
			FileStore.save(this.context,
					Integer.valueOf(this.shoppingCartCount),
					"shoppingcart_shoppingCartCount.dat");
		}
	}

	public final void fetchData(Context ctx) {
		ApiClient ac = new ApiClient(ctx);
		ac.request(ApiUrls.url, null, new ResponseHandler(this));
	}

	public final void setCarModel(cn.dravadex.app.entity.UserInfo carModel) {
		this.carModel = carModel;
	}

	/**
	 * user must be non-null. loggedIn and userId are set before the LoginTask is handed to
	 * PrefsHelper.
	 */
	public final void saveUser(UserInfo2 user) {
		
		this.userId = user.getUid();
		this.loggedIn = true;
		LoginTask loginTask = new LoginTask(this, user);
		PrefsHelper.getInstance(this).execute(loginTask);
	}

	/**
	 * Whether or not the id matches, a non-null city ends up in the field and in current_city.dat,
	 * the same outcome as updateCurrentCity. Null leaves the city unchanged.
	 */
	public final void setCurrentCity(City city) {
		if (city != null) {
			if (this.currentCity == null
					|| this.currentCity.getId() != city.getId()) {
				this.currentCity = city;
				FileStore.save(this.context, city, "current_city.dat");
			}

			this.currentCity = city;
			FileStore.save(this.context, city, "current_city.dat");
		}
	}

	
	
	/**
	 * Null is ignored, so this cannot clear the current model.
	 */
	public final void setCurrentAutoModel(UserCarInfo autoModel) {
		if (autoModel != null) {
			this.currentAutoModel = autoModel;
			FileStore.save(this.context, this.currentAutoModel,
					"current_automodel.dat");
		}
	}

	

	/**
	 * isFirstHome checks only whether the file exists, so saving false here still makes it return
	 * false.
	 */
	public final void setFirstHome(Boolean isFirst) {
		FileStore.save(this.context, isFirst, "boolean_isFirstHome.dat");
	}

	public final void putAttribute(String key, Object value) {
		this.attributes.put(key, value);
	}

	public final void setCachedList(ArrayList list) {
		this.cachedList = list;
	}

	public final void requestLocation() {
		if (locationClient != null) {
			locationClient.requestLocation();
		}
	}

	public final void setMode(int nightMode) {
		this.mode = nightMode;
	}

	public final void updateCurrentCity(City city) {
		if (city != null) {
			this.currentCity = city;
			FileStore.save(this.context, city, "current_city.dat");
		}
	}

	public final void setFirstGuide(Boolean fisrt) {
		FileStore.save(this.context, fisrt, "boolean_isFirstGuide.dat");
	}

	/**
	 * Input that StringUtils.isEmpty accepts is ignored, so tire info cannot be cleared here.
	 */
	public final void setTireInfo(String tireinfo) {
		if (!StringUtils.isEmpty(tireinfo)) {
			this.tireInfo = tireinfo;
			FileStore.save(this.context, this.tireInfo, "tire_info.data");
		}
	}

	public final void setSecondList(ArrayList list) {
		this.secondList = list;
	}

	public final void setFirstRiders(Boolean isFirst) {
		FileStore.save(this.context, isFirst, "boolean_isFirstRiders.dat");
	}

	/**
	 * != compares references, so an equal but distinct string still triggers a write. Null is
	 * ignored, while "" (as passed by clearUserData) is stored.
	 */
	public final void setShoppingCartString(String shoppingcart) {
		if (shoppingcart != null
				&& (this.shoppingCartString == null || this.shoppingCartString != shoppingcart)) {
			this.shoppingCartString = shoppingcart;
			FileStore.save(this.context, this.shoppingCartString,
					"shoppingcart_shoppingCartString.dat");
		}
	}

	private void removeStoredKeys(String... keys) {
		PrefsHelper.getInstance(this).remove(keys);
	}

	private String getStoredValue(String key) {
		return PrefsHelper.getInstance(this).get(key);
	}

	/**
	 * Returns null before onCreate has run.
	 */
	public static Application getInstance() {
		return instance;
	}

	public final int getLocateState() {
		return this.locateState;
	}

	/**
	 * Skips the write for empty input or an unchanged value; compares against the field only, so
	 * call getOldImei first if the saved value should count.
	 */
	public final void setOldImei(String imei) {
		if (!StringUtils.isEmpty(imei) && !this.oldImei.equals(imei)) {
			this.oldImei = imei;
			FileStore.save(this.context, this.oldImei, "old_imei.dat");
		}
	}

	public final void setLocateDone() {
		this.locateState = 1;
	}

	/**
	 * Returns true for a call made 1 to 499 ms after the last accepted call, and leaves
	 * lastRequestTime unchanged in that case. Calls at 1000, 1300 and 1600 ms give false, true,
	 * false, because the third is 600 ms after the accepted call at 1000.
	 */
	public final boolean isDoubleClick() {
		long current = System.currentTimeMillis();
		long timeD = current - this.lastRequestTime;
		Log.v("time,timeD", current + "," + timeD);
		if ((0L < timeD) && (timeD < 500L)) {
			return true;
		}
		this.lastRequestTime = current;
		return false;
	}

	/**
	 * Never returns null. A failed lookup yields an empty PackageInfo with default fields.
	 */
	public final PackageInfo getPackageInfo() {
		PackageInfo pi = null;
		try {
			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		if (pi == null) {
			pi = new PackageInfo();
		}
		return pi;
	}

	/**
	 * The fallback city carries only a name and is not written to file, so the next process start
	 * tries the file again.
	 */
	public final City getCurrentCity() {
		if (this.currentCity == null) {
			Object serializable = FileStore.read(this.context,
					"current_city.dat");
			if (serializable != null) {
				this.currentCity = (City) serializable;
			} else { //默认为上海市
				this.currentCity = new City();
				this.currentCity.setName("上海市");
			}
		}
		return this.currentCity;
	}

	public final String getTireInfo() {
		if (StringUtils.isEmpty(this.tireInfo)) {
			Object serializable = FileStore.read(this.context,
					"tire_info.data");
			if (serializable != null) {
				this.tireInfo = ((String) serializable);
			}
		}
	

		return this.tireInfo;
	}

	public final Boolean isFirstHome() {
		return !FileStore.exists(this.context, "boolean_isFirstHome.dat");
	}

	public final Boolean isFirstGuide() {
		return !FileStore.exists(this.context, "boolean_isFirstGuide.dat");
	}

	public final Boolean isFirstRiders() {
		return !FileStore.exists(this.context, "boolean_isFirstRiders.dat");
	}

	/**
	 * Never returns null. When nothing is saved, a blank UserCarInfo stays in the field without
	 * being written, so the file is not read again in this process.
	 */
	public final UserCarInfo getCurrentAutoModel() {
		UserCarInfo autoModel = null;
		if (this.currentAutoModel == null) {
			this.currentAutoModel = new UserCarInfo();
			Object serializable = FileStore.read(this.context,
					"current_automodel.dat");
			if (serializable != null) {
				autoModel = (UserCarInfo) serializable;
				this.currentAutoModel = autoModel;
			}
		}
		return this.currentAutoModel;
	}

	public final String getShoppingCartString() {
		if (StringUtils.isEmpty(this.shoppingCartString)) {
			Object serializable = FileStore.read(this.context,
					"shoppingcart_shoppingCartString.dat");
			if (serializable != null) {
				this.shoppingCartString = ((String) serializable);
			}
		}
		return this.shoppingCartString;
	}

	/**
	 * A count of 0 or less triggers a file read on every call.
	 */
	public final int getShoppingCartCount() {
		if (this.shoppingCartCount <= 0) {
			Object serializable = FileStore.read(this.context,
					"shoppingcart_shoppingCartCount.dat");
			if (serializable != null) {
				this.shoppingCartCount = StringUtils.toInt(serializable);
			}
		}
		return this.shoppingCartCount;
	}

	/**
	 * The crash handler and instance are set first, so exceptions thrown later in this setup reach
	 * the handler. Analytics, the image loader and optional CPA tracking follow.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(this.exceptionHandler);
		instance = this;
		// Every FileStore read and write uses this context.
		this.context = getApplicationContext();

		com.tendcloud.tenddata.TCAgent.init(this);
		com.tendcloud.tenddata.TCAgent.setReportUncaughtExceptions(true);

		Context context = getApplicationContext();

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();

		// Uses a 2 MB LRU memory cache, MD5-hashed disk file names and last-in-first-out task
		// order, and keeps one size of each image in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSizePercentage(13)
				.defaultDisplayImageOptions(defaultOptions).build();

		// Images must not be displayed through ImageLoader before this init.
		ImageLoader.getInstance().init(config);

		// The key and channel id come from manifest meta-data. If the package lookup fails, init
		// still runs with empty strings.
		if (AppConfig.tdEnabled) {
			String tdCpaKey = "";
			String tdCpaChannelId = "";
			try {
				ApplicationInfo info = getPackageManager()
						.getApplicationInfo(getPackageName(),
								PackageManager.GET_META_DATA);
				tdCpaKey = info.metaData.getString("TD_CPA_KEY");
				tdCpaChannelId = info.metaData.getString("TD_CPA_CHANNEL_ID");

				Log.v("msg", tdCpaKey + "," + tdCpaChannelId);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			com.tendcloud.appcpa.TalkingDataAppCpa.init(this, tdCpaKey, tdCpaChannelId);
		}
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
	 * Returns 1 when markUpdateLate ran earlier on the same day, comparing yyyy-MM-dd strings, and
	 * 0 otherwise. A new day turns it back to 0 without deleting the file.
	 */
	public final int checkUpdateLate() {
		Object serializable = FileStore.read(this.context,
				"versionupdate_late.dat");
		return (serializable != null)
				&& (StringUtils.formatDate(StringUtils.now(), "yyyy-MM-dd")
						.equals(serializable.toString())) ? 1 : 0;
	}

	public final void markUpdateLate() {
		String date = StringUtils.formatDate(StringUtils.now(), "yyyy-MM-dd");
		FileStore.save(this.context, date, "versionupdate_late.dat");
	}

	/**
	 * Resets the cart in memory and on file, drops the login fields and UserSession, and deletes
	 * the four keys that loadUser reads.
	 */
	public final void clearUserData() {
		setShoppingCartString("");
		setShoppingCartCount(0);
		this.userId = "";
		this.loggedIn = false;
		UserSession.clear();
		UserSession.setToken((String) null);

		removeStoredKeys(
				new String[] { "user.uid", "user.name", "user.pwd", "user.ticket" });
	}

	/**
	 * Always returns a new object filled with whatever PrefsHelper.get gives for each key.
	 */
	public final UserInfo2 loadUser() {
		UserInfo2 userInfo = new UserInfo2();
		userInfo.setUid(getStoredValue("user.uid"));
		userInfo.setName(getStoredValue("user.name"));
		userInfo.setPwd(getStoredValue("user.pwd"));
		userInfo.setTicket(getStoredValue("user.ticket"));
		return userInfo;
	}

	public final boolean isLoggedIn() {
		return this.loggedIn;
	}

	public final String getUserId() {
		return this.userId;
	}

	/**
	 * Runs clearUserData, then repeats its resets, except that the token ends up as "" instead of
	 * null.
	 */
	public final void logout() {
		clearUserData();
		this.loggedIn = false;
		this.userId = "";
		UserSession.clear();
		UserSession.setToken("");
		removeStoredKeys(
				new String[] { "user.uid", "user.name", "user.pwd", "user.ticket" });
	}

	public final ArrayList getCachedList() {
		return this.cachedList;
	}

	/**
	 * Needs the READ_PHONE_STATE permission.
	 */
	public final String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * Reads old_imei.dat only while the field is empty.
	 */
	public final String getOldImei() {
		if (StringUtils.isEmpty(this.oldImei)) {
			Object serializable = FileStore.read(this.context, "old_imei.dat");
			if (serializable != null) {
				this.oldImei = serializable.toString();
			}
		}
		return this.oldImei;
	}

	public final ArrayList getSecondList() {
		return this.secondList;
	}
}
