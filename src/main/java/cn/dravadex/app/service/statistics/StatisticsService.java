/*
 * Sends statistics events to a tracker endpoint through a Volley queue. init must run first
 * because it creates the queue that stat adds to. Calling stat before init hits a null queue; the
 * exception is caught and printed, and the event is dropped. stat copies a StatModel into a JSON
 * object, posts it as one form field, and only logs the reply or the error.
 */
package cn.dravadex.app.service.statistics;

import android.content.Context;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.service.LogUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsService {

    /** The tracker address; reassignable (tests point it at the server replacement). */
    public static String URI = "https://tracker.carcare.example/app/tracker";

    /**
     * Replaced by each call to init; requests already added stay with the earlier queue.
     */
    private static RequestQueue mQueue;

    public static void init(Context context)
    {
        mQueue = Volley.newRequestQueue(context);
    }
    /**
     * URI is read here when the request is built, so a reassignment affects only requests created
     * afterwards. The values are copied into map at once. getParams reads map later, when Volley
     * builds the body, and nothing writes map after this method returns.
     */
    public static void stat(StatModel a_stat) throws Exception {
        final JSONObject map = new JSONObject();

        setParam(map, "a_vname", a_stat.getA_vname());
        setParam(map, "a_vref", a_stat.getA_vref());
        setParam(map, "a_guid", a_stat.getA_guid());
        setParam(map, "a_atype", a_stat.getA_atype());
        setParam(map, "a_lip", a_stat.getA_lip());
        setParam(map, "a_rip", a_stat.getA_rip());
        setParam(map, "a_mktg", a_stat.getA_mktg());
        setParam(map, "a_arg", a_stat.getA_arg());
        setParam(map, "a_os", a_stat.getA_os());
        setParam(map, "a_pb", a_stat.getA_pb());
        setParam(map, "a_re", a_stat.getA_re());
        setParam(map, "a_ver", a_stat.getA_ver());
        setParam(map, "a_telp", a_stat.getA_telp());
        setParam(map, "a_ntype", a_stat.getA_ntype());
        setParam(map, "a_gps", a_stat.getA_gps());
        setParam(map, "a_uid", a_stat.getA_uid());
        setParam(map, "a_car", a_stat.getA_car());
        setParam(map, "a_shopcar", a_stat.getA_shopcar());
        setParam(map, "a_vtime", a_stat.getA_vtime());
        setParam(map, "a_ltime", a_stat.getA_ltime());
        setParam(map, "a_eType", a_stat.getA_eType());
        setParam(map, "a_eMsg", a_stat.getA_eMsg());
        setParam(map, "a_chl", a_stat.getA_chl());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URI,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.log_msg("onResponse:" + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.log_error("VolleyError:" + error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<>();
                // The form field con carries a one-element JSON array. For example, map
                // {"a_os":"x"} gives con=[{"a_os":"x"}] before URL-encoding. The JSON is logged
                // each time Volley asks for the params.
                parameters.put("con", "[" + map.toString() + "]");
                LogUtil.log_stat(map.toString());
                return parameters;
            }

            @Override
            protected String getParamsEncoding() {
                return "UTF-8";
            }

        };

        try {
            mQueue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves out null or empty values as judged by StringUtils.isEmpty, so the server sees absent
     * keys rather than empty strings.
     */
    private static void setParam(JSONObject map, String key, String value) throws JSONException {
        if (!StringUtils.isEmpty(value))
            map.put(key, value);
    }
}
