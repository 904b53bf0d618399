/*
 * Serializable record for a home advertisement image, holding an image URL, a target link and a
 * caption. parseList builds a list of these from JSON array text.
 */
package cn.dravadex.app.modules.common.adapter;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeAdImageEntity implements Serializable {
    private static final long serialVersionUID = -5109795709835970740L;
    /**
     * All three fields start as empty strings, so getters return "" until a setter replaces them.
     */
    private String imgUrl = "";//图片链接
    private String imgHref = "";//图片跳转地址
    private String imgText = "";//图片文字

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgHref() {
        return imgHref;
    }

    public void setImgHref(String imgHref) {
        this.imgHref = imgHref;
    }

    public String getImgText() {
        return imgText;
    }

    public void setImgText(String imgText) {
        this.imgText = imgText;
    }

    /**
     * Returns null, not an empty list, when the array has no entries. Each element must be an
     * object with imgUrl, imgHref and imgText keys, because getString throws JSONException on a
     * missing key, which propagates to the caller. Example: "[]" gives null, and an array of two
     * objects gives a list of two in the same order.
     */
    public static List<HomeAdImageEntity> parseList(String objs) throws JSONException {
        List<HomeAdImageEntity> lst = null;
        JSONArray arrs = NBSJSONArrayInstrumentation.init(objs);
        int len = arrs == null ? 0 : arrs.length();
        if (len > 0) {
            lst = new ArrayList<HomeAdImageEntity>();
            for (int i = 0; i < len; i++) {
                HomeAdImageEntity obj = new HomeAdImageEntity();
                JSONObject jobj = arrs.getJSONObject(i);
                obj.setImgUrl(jobj.getString("imgUrl"));
                obj.setImgHref(jobj.getString("imgHref"));
                obj.setImgText(jobj.getString("imgText"));
                lst.add(obj);
            }
        }
        return lst;
    }
}
