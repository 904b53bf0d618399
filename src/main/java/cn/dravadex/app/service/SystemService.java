/*
 * Finds the current city two ways: by reverse-geocoding a longitude and latitude through the URL
 * template in URLConfig.URL_BAIDU_GECODE, and by asking the app's /system/getcurrentcity_1_0.ashx
 * endpoint for a CityEntity by name. Each lookup has a blocking form that returns its result and
 * an OkGo form that reports through a one-method callback interface. The blocking forms let JSON
 * and request exceptions propagate. The async forms turn errors into an empty string or a new
 * CityEntity.
 */
package cn.dravadex.app.service;

import android.content.Context;
import android.util.Log;

import cn.dravadex.app.base.app.BaseActivity;
import cn.dravadex.app.base.http.MApiHelper;
import cn.dravadex.app.common.HttpUtil;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.modules.serviceshop.model.CityEntity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.com.google.gson.Gson;
import com.dravadex.supplier.dataservice.mapi.MApiRequest;
import com.dravadex.supplier.dataservice.mapi.MApiResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统相关服务
 */
public class SystemService {

    /**
     * Blocking: HttpUtil.connectGet runs on the caller's thread. Only a reply shaped
     * {"status":0,"result":{"addressComponent":{"city":...}}} yields a name, and anything else
     * gives "". Parse failures are not caught here, which is why the method declares
     * JSONException.
     */
    public static String getCityNameByLocation(String longitude, String latitude) throws JSONException {
        String httpUrl = URLConfig.URL_BAIDU_GECODE;
        // Fills the template in order: {0} gets the key string, {1} the longitude and {2} the
        // latitude, each inserted as given without URL encoding.
        httpUrl = httpUrl.replace("{0}", "YOUR_BAIDU_AK");
        httpUrl = httpUrl.replace("{1}", longitude);
        httpUrl = httpUrl.replace("{2}", latitude);
        String result = HttpUtil.connectGet(httpUrl);
        if (!StringUtils.isEmpty(result)) {
            JSONObject json = NBSJSONObjectInstrumentation.init(result);
            // optInt returns 0 when status is absent or not numeric, so a reply lacking status
            // also passes this check.
            if (json != null && json.optInt("status") == 0) {
                JSONObject jsonResult = json.optJSONObject("result");
                if (jsonResult != null) {
                    JSONObject addressComponent = jsonResult.optJSONObject("addressComponent");
                    if (addressComponent != null) {
                        return addressComponent.optString("city");
                    }
                }
            }
        }
        return "";
    }

    /**
     * Async form of the lookup above. The callback gets "" on a request error or parse exception,
     * and, as the lookup above returns, when the body is empty, the status is not 0, or result or
     * addressComponent is missing.
     */
    public static void getCityNameByLocation(String longitude, String latitude, final getCityNameCallBack callback) {
        String httpUrl = URLConfig.URL_BAIDU_GECODE;
        httpUrl = httpUrl.replace("{0}", "YOUR_BAIDU_AK");
        httpUrl = httpUrl.replace("{1}", longitude);
        httpUrl = httpUrl.replace("{2}", latitude);

        // Results reach the caller only through callback, which may be null and is then skipped.
        OkGo.<String>get(httpUrl).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try{
                    String result = response.body();
                    String cityName = "";
                    if (!StringUtils.isEmpty(result)) {
                        JSONObject json = NBSJSONObjectInstrumentation.init(result);
                        if (json != null && json.optInt("status") == 0) {
                            JSONObject jsonResult = json.optJSONObject("result");
                            if (jsonResult != null) {
                                JSONObject addressComponent = jsonResult.optJSONObject("addressComponent");
                                if (addressComponent != null) {
                                    cityName = addressComponent.optString("city");
                                }
                            }
                        }
                    }
                    if(callback!=null)
                        callback.getCityName(cityName);
                }
                catch (Exception ex){
                    if(callback!=null)
                        callback.getCityName("");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if(callback!=null)
                    callback.getCityName("");
                Log.e("debug", "onError: " + response.body());
            }
        });
    }

    /**
     * Implemented by callers of the async getCityNameByLocation; receives the city name or an
     * empty string.
     */
    public interface getCityNameCallBack {
        void getCityName(String cityName);
    }

    /**
     * Blocking: context must be a BaseActivity, whose mapiService() runs the request
     * synchronously; any other Context throws ClassCastException.
     */
    public static CityEntity getCurrentCity(Context context,String curCity) throws Exception {
        CityEntity result = null;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("curCity",curCity);
        MApiRequest request = MApiHelper.mapiPostMap(context,"/system/getcurrentcity_1_0.ashx",params);
        MApiResponse response = ((BaseActivity)context).mapiService().execSync(request);
        // A null message() is treated as success. result() is then read as a JSONObject, and its
        // "body" string is handed to CityEntity.parse.
        if(response.message()==null){
            JSONObject json = (JSONObject)response.result();
            if(!StringUtils.isEmpty(json.optString("body")))
                result = CityEntity.parse(json.optString("body"));
        }
        // Never returns null: an error message, an empty body or a null parse result each give a
        // new CityEntity.
        return result==null?new CityEntity():result;
    }

    public static void getCurrentCity(Context context, String curCity, final getCityEntityCallBack callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("curCity",curCity);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        // The signed URL is built from the JSON form of params, {"curCity":...}. The POST also
        // carries curCity as a form field, so both hold the same value.
        String url = MApiHelper.buildSignedUrl(context,"/system/getcurrentcity_1_0.ashx",json);
        PostRequest<String> pr = OkGo.<String>post(url).params("curCity",curCity);
        pr.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try{
                    JSONObject json = NBSJSONObjectInstrumentation.init(response.body());
                    // If "body" is missing or empty, no callback is made at all. Every other
                    // outcome reports a CityEntity.
                    if(!StringUtils.isEmpty(json.optString("body"))) {
                        CityEntity city = CityEntity.parse(json.optString("body"));
                        if(callback!=null)
                            callback.getCityEntity(city==null?new CityEntity():city);
                    }
                }
                catch (Exception ex){
                    // Any failure while parsing, such as a non-JSON reply, reports a new
                    // CityEntity instead of null.
                    if(callback!=null)
                        callback.getCityEntity(new CityEntity());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if(callback!=null)
                    callback.getCityEntity(new CityEntity());
                Log.e("debug2", "onError: " + response.body());
            }
        });
    }

    /**
     * Receives the async getCurrentCity result, which is never null.
     */
    public interface getCityEntityCallBack {
        void getCityEntity(CityEntity city);
    }
}
