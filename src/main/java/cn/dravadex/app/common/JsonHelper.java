/*
 * Sends form-encoded POST requests to the API server and returns the response body as text. The
 * map form of jsonData turns its parameters into a JSONObject and name-value pairs, passes the
 * JSON to getServiceUrl, which appends device and app fields, the stored user.ticket, optional
 * marketing, channel and car-model values and a sign hashed by StringUtils.toMD5, then hands the
 * finished URL and pairs to the list form, which performs the request. The User-Agent header and
 * query prefix are built once and kept in static fields, and each request overwrites the static
 * begintime.
 */
package cn.dravadex.app.common;

import android.content.Context;
import android.os.Build;

import cn.dravadex.app.service.statistics.AgentUtil;
import cn.dravadex.app.service.statistics.YcAgent;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class JsonHelper {
	private static final String CHARSET = "UTF-8";

	/**
	 * Start time of the latest request; bwtime is set from it only when the status is 200, so
	 * after a failed request bwtime still holds the previous value.
	 */
	private static long begintime;
	private static long bwtime;
	private static String agent="";
	/**
	 * Cached query string from getUserAgent; once filled it is never rebuilt, so values such as
	 * the app version are those read on the first call.
	 */
	private static String _appUserAgent = "";

    public JsonHelper() {

    }

    public static String jsonData(Context context,String url,HashMap<String, Object> params) throws Exception
    {
		// Any url starting with http, which includes https, is used as given; other values are
		// treated as paths on URLConfig.URL_API_HOST.
		if(!url.startsWith("http")){
			url = URLConfig.URL_API_HOST + url;
		}
    	JSONObject jsondata;
		// With null or empty params the body is not empty: a single field A=dravadex is sent and
		// signed instead.
		if(params!=null && !params.isEmpty()){
			jsondata = new JSONObject(params);
		}else{
			jsondata = new JSONObject();
            jsondata.put("A", "dravadex");
		}
		final List<NameValuePair> reqParams = new ArrayList<NameValuePair>();
		Iterator<String> it = jsondata.keys();
		while(it.hasNext()){
			String key = it.next();
			String value = jsondata.optString(key);
			// Each value is written back in its string form so the JSON that gets signed matches
			// the posted pairs; for example an Integer 5 becomes "5" in both.
			jsondata.put(key,value);
			reqParams.add(new BasicNameValuePair(key,value));
		}
		return jsonData(context,getServiceUrl(context, url, jsondata), reqParams);
    }
	public static String jsonData(Context context,String url,List<NameValuePair> reqParams) throws Exception {
		InputStream inputStream = null;
		String inputData = "";
		DefaultHttpClient httpClient = null;
		try {
			httpClient = new DefaultHttpClient();
			// Connection attempts time out after 20 s and reads after 30 s; a new client is made
			// per call and its connection manager is shut down in finally.
			httpClient.getParams().setParameter("http.connection.timeout", Integer.valueOf(20 * 1000));
			httpClient.getParams().setParameter("http.socket.timeout", Integer.valueOf(30 * 1000));
			HttpPost httpPost = new HttpPost(url);

			httpPost.addHeader(HTTP.CHARSET_PARAM, CHARSET);
			httpPost.addHeader(HTTP.USER_AGENT, getAgent());
            // With an empty list no entity is set, so the POST goes out with no body.
            if(!StringUtils.isEmptyList(reqParams)){
                httpPost.setEntity(new UrlEncodedFormEntity(reqParams, CHARSET));
            }

			begintime = System.currentTimeMillis();
			HttpResponse response = NBSInstrumentation.execute(httpClient, httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			// Any status other than 200 yields the literal string error rather than an exception,
			// so callers must check for it; network and protocol failures are rethrown unchanged.
			if(statusCode == 200){
				bwtime = System.currentTimeMillis() - begintime;
				inputStream = response.getEntity().getContent();
				inputData = convertStreamToString(inputStream, CHARSET);
			}else{
				inputData = "error";
			}
		} catch (ClientProtocolException e) {
            throw e;
		} catch (IOException e) {
            throw e;
		} catch (Exception e) {
            throw e;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return inputData;
	}

	public static String convertStreamToString(InputStream is,String characterSet) {
		BufferedReader reader = null;
		try {
		    // The reader buffers only 8 chars at a time; readLine strips line endings and each
		    // line gets \n appended, so a body of a\r\nb comes back as a\nb\n.
		    reader = new BufferedReader(new InputStreamReader(is, characterSet), 8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	private static String getAgent(){
		if(agent.equals("")){
			// Built once per process from the OS release and device model, then reused for every
			// request's User-Agent header.
			agent = "Dalvik/1.6.0 (Linux; U;Android "+Build.VERSION.RELEASE+";"+Build.MODEL+")";
		}
		return agent;
	}

	public static String getServiceUrl(Context context,String url, JSONObject params)
			throws Exception {
        String imei = AgentUtil.getIMEI(context);
		AppSession.getInstance().getLoginInfo();
		// getUserAgent begins with ?, so url must not already carry a query string, or the result
		// would hold two.
		String requrl = url + getUserAgent(context);
		requrl += "&luser=";
		requrl += UIHelper.getSPValue(context,"user.ticket");
		// Marketing and channel values are added only when non-empty.
		if (!StringUtils.isEmpty(YcAgent.getA_mktg()))
			requrl += "&mktg=" + YcAgent.getA_mktg();
		if (!StringUtils.isEmpty(YcAgent.getA_chl()))
			requrl+="&channel="+ YcAgent.getA_chl();
		// Car-model year and sub-id are added only when a model is set and the value is non-zero.
		if (AppSession.getInstance().getCurrentAutoModel(context).getAutoModel() != null && AppSession.getInstance().getCurrentAutoModel(context).getAutoModel().getYear() != 0) {
			requrl += "&autoModeYear=" + AppSession.getInstance().getCurrentAutoModel(context).getAutoModel().getYear();
		}
		if (AppSession.getInstance().getCurrentAutoModel(context).getAutoModel() != null && AppSession.getInstance().getCurrentAutoModel(context).getAutoModel().getAutoModelSubId() != 0) {
			requrl += "&autoModelSubId=" + AppSession.getInstance().getCurrentAutoModel(context).getAutoModel().getAutoModelSubId();
		}

		// The sign covers the body JSON, device id, ticket and _appKey; none of the query fields
		// added above take part in it.
		requrl += "&sign=";
		// sign = MD5("[params][imei][ticket][appKey]"), with "\/" in the params JSON unescaped
		StringBuilder signMsg = new StringBuilder();
		signMsg.append("[");
		// Example: params {"A":"dravadex"}, device id 123 and ticket t give
		// [{"A":"dravadex"}][123][t][<_appKey>] before hashing.
		signMsg.append((params instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(params) : params.toString()).replaceAll("\\\\/", "\\/"))
				.append("][")
                .append(imei).append("][")
				.append(UIHelper.getSPValue(context,"user.ticket"))
                .append("][")
				.append(Conf._appKey)
				.append("]");
		String key = StringUtils.toMD5(signMsg.toString());
		requrl += key;

		return requrl;
	}

    /**
     * Builds
     * ?appSys=Android<release>&appVer=<version>&reqType=json&appCode=<id>&idfa=<id>&debug=0, where
     * appCode and idfa both carry AgentUtil.getIMEI; for release 9 and version 2.1 the first
     * fields read appSys=Android9&appVer=2.1.
     */
    public static String getUserAgent(Context context) {
        if (_appUserAgent == null || _appUserAgent == "") {
            StringBuilder ua = new StringBuilder();
            StringBuilder appSys = new StringBuilder();
            appSys.append("appSys");
            appSys.append("=");

            //操作系统
            appSys.append("Android").append(Build.VERSION.RELEASE);
            ua.append("?").append(appSys.toString());
            //appVer
            StringBuilder appVer = new StringBuilder();
            appVer.append("appVer").append("=");
            appVer.append(AgentUtil.getAppVersionName(context));
            ua.append("&").append(appVer.toString());
            //reqType
            ua.append("&reqType=json");
            //appCode
            StringBuilder appCode = new StringBuilder();
            appCode.append("appCode").append("=");
            appCode.append(AgentUtil.getIMEI(context));
            ua.append("&").append(appCode.toString());
            //idfa
            StringBuilder idfa = new StringBuilder();
            idfa.append("idfa").append("=");
            idfa.append(AgentUtil.getIMEI(context));
            ua.append("&").append(idfa.toString());
            //debug
            ua.append("&").append("debug=0");

            _appUserAgent = ua.toString();
        }
        return _appUserAgent;
    }
}
