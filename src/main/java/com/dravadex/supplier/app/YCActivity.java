/*
 * Base activity that gives each screen its launch parameters, its own page and call identifiers,
 * cached application services and navigation by URL string. Typed parameter getters read the query
 * of the intent's data URI first and fall back to intent extras. Service accessors cache what
 * getService returns, and getService wraps the shared "mapi" service once per activity in
 * SealedMApiService. That wrapper stands in as handler for requests, so onDestroy can abort those
 * still running. onCreate, onPause, onResume and onDestroy report the activity to the application
 * singleton.
 */
package com.dravadex.supplier.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.dravadex.supplier.base.BevaApplication;
import com.dravadex.supplier.configservice.ConfigService;
import com.dravadex.supplier.dataservice.RequestHandler;
import com.dravadex.supplier.dataservice.cache.CacheService;
import com.dravadex.supplier.dataservice.http.HttpService;
import com.dravadex.supplier.dataservice.image.ImageService;
import com.dravadex.supplier.dataservice.image.impl.ImageCacheService;
import com.dravadex.supplier.dataservice.mapi.ContextMApiService;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiRequestHandler;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;
import com.dravadex.supplier.dataservice.mapi.MApiService;
import com.dravadex.supplier.dataservice.mapi.impl.BasicMApiResponse;
import com.dravadex.supplier.dto.City;
import com.dravadex.supplier.dto.SimpleMsg;
import com.dravadex.supplier.locationservice.LocationService;
import com.dravadex.supplier.util.LogUtil;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class YCActivity extends FragmentActivity {
	public Context mContext;
	/**
	 * Set to true in onDestroy so subclasses can tell that late callbacks have arrived after the
	 * screen was torn down.
	 */
	protected boolean isDestoryed;
	protected String callId;
	private String pageId;
	private String referPageId;
	private SharedPreferences prefs;
	private ConfigService configService;
	private HttpService httpService;
	private ImageService imageService;
	private ImageCacheService imageCacheService;
	private LocationService locationService;
	private CacheService mapiCacheService;
	private MApiService mapiService;
	private ContextMApiService contextMApiService;
	private SealedMApiService myMApiService;

	public City city() {
		return BevaApplication.getInstance().cityConfig().currentCity();
	}
	
	public CityConfig cityConfig(){
		return BevaApplication.getInstance().cityConfig();
	}
	
	public int cityId() {
		return city().id();
	}

	/**
	 * Lazily creates a random UUID the first time it is read, or after resetPageId or setPageId
	 * cleared it, so repeated calls return the same value until then.
	 */
	public String pageId() {
		
		if(TextUtils.isEmpty(pageId))
			pageId = UUID.randomUUID().toString();
		return pageId;

	}

	public void resetPageId() {
		pageId = null;
	}

	public void setPageId(String id) {
		this.pageId = id;
	}

	public String prevPageId() {
		return referPageId;
	}

	public String callId() {
		return callId;
	}

	public void generateCallId() {
		this.callId = UUID.randomUUID().toString();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Saves the ids under "callid" and "pageid"; onCreate reads them back, which is why
	 * onRestoreInstanceState does nothing extra. A pageId never read is saved as null and
	 * regenerated on next use.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("callid", callId);
		outState.putString("pageid", pageId);
		super.onSaveInstanceState(outState);
	}

	public String getPageName() {
		// 返回当前View的名字
		return getIntent().getData() != null ? getIntent().getData().getHost()
				: getMyUrl();
	}

	public String getMyUrl() {
		// 返回当前View的URL
		return getIntent().getDataString() != null ? getIntent().getDataString()
				: "class://" + getClass().getName();
	}

	/**
	 * A present query value wins over the extra, and parseBoolean maps anything but "true" (any
	 * case) to false, so "?flag=yes" yields false. Only an empty or missing query value falls back
	 * to the extra.
	 */
	public boolean getBooleanParam(String key, boolean defaultVal) {
		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri == null) {
			return intent.getBooleanExtra(key, defaultVal);
		} else {
			try {
				String v = uri.getQueryParameter(key);
				return TextUtils.isEmpty(v) ? intent.getBooleanExtra(key,
						defaultVal) : Boolean.parseBoolean(v);

			} catch (Exception e) {
				e.printStackTrace();
				return intent.getBooleanExtra(key, defaultVal);
			}
		}
	}

	public boolean getBooleanParam(String key) {
		return getBooleanParam(key, false);
	}

	/**
	 * A query value that fails to parse, such as "300" for a byte, is caught and the extra or
	 * default is returned instead.
	 */
	public byte getByteParam(String key, byte defaultVal) {
		Intent intent = getIntent();
		try {
			Uri uri = intent.getData();
			if (uri != null) {
				String v = uri.getQueryParameter(key);
				if (!TextUtils.isEmpty(v)) {
					return Byte.parseByte(v);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent.getByteExtra(key, defaultVal);
	}

	public byte getByteParam(String key) {
		return getByteParam(key, (byte) 0);
	}

	/**
	 * Only the first character of the query value is used, so "?c=abc" yields 'a'.
	 */
	public char getCharParam(String key, char defaultVal) {
		Intent intent = getIntent();
		try {
			Uri uri = intent.getData();
			if (uri != null) {
				String v = uri.getQueryParameter(key);
				if (!TextUtils.isEmpty(v)) {
					return v.charAt(0);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent.getCharExtra(key, defaultVal);
	}

	public char getCharParam(String key) {
		return getCharParam(key, (char) 0);
	}

	public double getDoubleParam(String key, double defaultVal) {
		Intent intent = getIntent();
		try {
			Uri uri = intent.getData();

			if (uri != null) {
				String v = uri.getQueryParameter(key);
				if (!TextUtils.isEmpty(v)) {
					return Double.parseDouble(v);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent.getDoubleExtra(key, defaultVal);
	}

	public double getDoubleParam(String key) {
		return getDoubleParam(key, 0);
	}

	public float getFloatParam(String key, float defaultVal) {
		Intent intent = getIntent();
		try {
			Uri uri = intent.getData();
			if (uri != null) {
				String v = uri.getQueryParameter(key);
				if (!TextUtils.isEmpty(v)) {
					return Float.parseFloat(v);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent.getFloatExtra(key, defaultVal);
	}

	public float getFloatParam(String key) {
		return getFloatParam(key, 0);
	}

	/**
	 * With a data URI but no such query key, parseInt receives null and throws; the catch then
	 * returns the extra or the default. The long and short getters below follow the same path.
	 */
	public int getIntParam(String key, int defaultVal) {
		Intent intent = getIntent();

		Uri uri = intent.getData();
		if (uri == null) {
			return intent.getIntExtra(key, defaultVal);
		} else {

			try {
				return Integer.parseInt(uri.getQueryParameter(key));

			} catch (Exception e) {
				e.printStackTrace();
				return intent.getIntExtra(key, defaultVal);
			}
		}
	}

	public int getIntParam(String key) {
		return getIntParam(key, 0);
	}

	public long getLongParam(String key, long defaultVal) {
		Intent intent = getIntent();

		Uri uri = intent.getData();
		if (uri == null) {
			return intent.getLongExtra(key, defaultVal);
		} else {

			try {
				return Long.parseLong(uri.getQueryParameter(key));

			} catch (Exception e) {
				e.printStackTrace();
				return intent.getLongExtra(key, defaultVal);
			}

		}
	}

	public long getLongParam(String key) {
		return getLongParam(key, 0);
	}

	public short getShortParam(String key, short defaultVal) {
		Intent intent = getIntent();

		Uri uri = intent.getData();
		if (uri == null) {
			return intent.getShortExtra(key, defaultVal);
		} else {

			try {
				return Short.parseShort(uri.getQueryParameter(key));

			} catch (Exception e) {
				e.printStackTrace();
				return intent.getShortExtra(key, defaultVal);
			}
		}
	}

	public short getShortParam(String key) {
		return getShortParam(key, (short) 0);
	}

	/**
	 * Unlike the typed getters, an empty query value ("?k=") is returned as "" rather than falling
	 * back, since only null triggers the extra lookup.
	 */
	public String getStringParam(String key) {
		Intent intent = getIntent();

		Uri uri = intent.getData();
		if (uri == null) {
			return intent.getStringExtra(key);
		} else {

			String rst = uri.getQueryParameter(key);
			if (rst == null) {
				return intent.getStringExtra(key);
			} else {
				return rst;
			}
		}
	}

	/**
	 * Substitutes nullValue only when both the query and the extra are absent.
	 */
	public String getStringParam(String key, String nullValue) {
		String val = getStringParam(key);
		return val == null ? nullValue : val;
	}

	/**
	 * The "mapi" wrapper is built on first request and reused for the activity's lifetime; every
	 * other name goes straight to the application.
	 */
	public Object getService(String name) {
		if ("mapi".equals(name)) {
			if (myMApiService == null) {
				contextMApiService = new ContextMApiService(this,
						(MApiService) BevaApplication.getInstance().getService(
								"mapi"));
				myMApiService = new SealedMApiService(this, contextMApiService);
			}
			return myMApiService;
		}
		return BevaApplication.getInstance().getService(name);
	}

	public ConfigService configService() {
		if (configService == null) {
			configService = (ConfigService) getService("config");
		}
		return configService;

	}

	public HttpService httpService() {
		if (httpService == null) {
			httpService = (HttpService) getService("http");
		}
		return httpService;
	}

	public ImageService imageService() {
		if (imageService == null) {
			imageService = (ImageService) getService("image");
		}
		return imageService;
	}

	public ImageCacheService imageCacheService() {
		if (imageCacheService == null) {
			imageCacheService = (ImageCacheService) getService("image_cahce");
		}
		return imageCacheService;
	}

	public LocationService locationService() {
		if (locationService == null) {
			locationService = (LocationService) getService("location");
		}
		return locationService;
	}

	public CacheService mapiCacheService() {
		if (mapiCacheService == null) {
			mapiCacheService = (CacheService) getService("mapi_cache");
		}
		return mapiCacheService;
	}

	/**
	 * Goes through getService, so this returns the per-activity wrapper rather than the shared
	 * service.
	 */
	public MApiService mapiService() {
		if (mapiService == null) {
			mapiService = (MApiService) getService("mapi");
		}
		return mapiService;
	}

	/**
	 * State must be restored here, before subclasses read callId or pageId. A fresh launch gets a
	 * new callId and no pageId; referPageId comes from the "_referId" extra set by the launching
	 * screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		BevaApplication.getInstance().activityOnCreate(this);

		prefs = preferences(this);
		callId = savedInstanceState == null ? UUID.randomUUID().toString()
				: savedInstanceState.getString("callid");
		pageId = savedInstanceState == null ? null : savedInstanceState
				.getString("pageid");
		referPageId = getIntent().getStringExtra("_referId");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Aborts requests still routed through the wrapper so that no handler of this destroyed screen
	 * gets called back.
	 */
	@Override
	protected void onDestroy() {
		callId = null;
		BevaApplication.getInstance().activityOnDestory(this);
		isDestoryed = true;
		if (myMApiService != null) {
			myMApiService.onDestory();
		}
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
		BevaApplication.getInstance().activityOnPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		BevaApplication.getInstance().activityOnResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public SharedPreferences preferences() {
		if (prefs == null) {
			prefs = preferences(this);
		}
		return prefs;
	}

	/**
	 * All screens share one private preferences file named after the package.
	 */
	public static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
	}

	/**
	 * A malformed URL or a missing target activity is caught and only printed, so callers get no
	 * signal that navigation failed.
	 */
	public void startActivity(String url) {
		Intent it;
		try {
			it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startActivityClearTopFlag(String url) {
		Intent it;
		try {
			it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startActivityForResult(String url, int requestCode) {
		Intent it;
		try {
			it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			this.startActivityForResult(it, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sits between callers and the shared service: the running map links each request to its real
	 * handler while the wrapper itself is passed as handler downstream, and each callback looks
	 * the request up to forward it.
	 */
	public class SealedMApiService implements MApiService, MApiRequestHandler {

		private ConcurrentHashMap<MApiRequest, RequestHandler<MApiRequest, MApiResponse>> running;
		private Context host;
		private MApiService service;

		public SealedMApiService(Context host, MApiService service) {
			this.host = host;
			this.service = service;
			running = new ConcurrentHashMap<MApiRequest, RequestHandler<MApiRequest, MApiResponse>>();
		}

		/**
		 * The two-argument remove succeeds only if the request is still mapped to this same
		 * handler; the service then knows the wrapper as handler, so the abort is sent with this.
		 * Otherwise the caller's handler is passed through unchanged.
		 */
		@Override
		public void abort(MApiRequest request,
				RequestHandler<MApiRequest, MApiResponse> handler,
				boolean cancelIfRunning) {

			if (running.remove(request, handler)) {
				service.abort(request, this, cancelIfRunning);
			} else {
				service.abort(request, handler, cancelIfRunning);

			}

		}

		/**
		 * As written isOwnByHost returns true, so every request takes the wrapped path; a second
		 * exec of the same request replaces the earlier handler in the map.
		 */
		@Override
		public void exec(MApiRequest request,
				RequestHandler<MApiRequest, MApiResponse> handler) {

			// handlers owned by this host are routed through this wrapper so they can be aborted on destroy
			if (isOwnByHost(handler, 2)) {
				running.put(request, handler);
				service.exec(request, this);
			} else {
				service.exec(request, handler);
			}

		}

		@Override
		public MApiResponse execSync(MApiRequest request) {
			return service.execSync(request);
		}

		protected boolean isOwnByHost(Object handler, int type) {
			return true;
		}

		/**
		 * Passes the wrapper as handler, matching what exec registered with the service, and
		 * cancels even requests already in flight.
		 */
		public void onDestory() {
			for (MApiRequest request : running.keySet()) {
				service.abort(request, this, true);
			}
		}

		/**
		 * Removing before forwarding means a request gets at most one final callback through the
		 * map, whether failure or finish.
		 */
		@Override
		public void onRequestFailed(MApiRequest request, MApiResponse response) {
			RequestHandler<MApiRequest, MApiResponse> handler = running.remove(request);
			if (handler != null)
				handler.onRequestFailed(request, response);

		}

		/**
		 * An exception thrown by the handler's success code is turned into a failure callback on
		 * the same handler, with status 404, the stack trace as result and a message telling the
		 * user to exit and retry, then logged.
		 */
		@Override
		public void onRequestFinish(MApiRequest request, MApiResponse response) {
			RequestHandler<MApiRequest, MApiResponse> handler = running.remove(request);
			if (handler != null) {
				try{
					handler.onRequestFinish(request, response);
				} catch(Exception e){
					SimpleMsg msg = new SimpleMsg("提示", "系统出现异常，请退出重试！", -1, -1);
					handler.onRequestFailed(request, new BasicMApiResponse(404, null, e.getStackTrace(), Collections.emptyList(), msg));
					LogUtil.log_error("系统异常", e);
				}
				
			}

		}

		@Override
		public void onRequestProgress(MApiRequest request, int current, int total) {

			RequestHandler<MApiRequest, MApiResponse> handler = running.get(request);
			if (handler != null) {
			}

		}

		/**
		 * Uses get rather than remove because the request is still running and its final callback
		 * still needs the mapping.
		 */
		@Override
		public void onRequestStart(MApiRequest request) {
			RequestHandler<MApiRequest, MApiResponse> handler = running.get(request);
			if (handler != null)
				handler.onRequestStart(request);

		}

	}
}
