/*
 * Holds the results of a car search: one AutoSearchCarEntity per element of a JSON array. Each
 * result has a display name, a dataType code and a value, plus the brand id, name and logo and the
 * main model id and name. The static parceList builds the list, and the getters and setters give
 * plain access to the fields. Every key is read with opt*, so absent fields come back as 0 or an
 * empty string rather than causing an error.
 */
package cn.dravadex.app.modules.common.model;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoSearchCarEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private int dataType;
    private String value;
    private int autoBrandId;
    private String autoBrandName;
    private int mainAutoModelId;
    private String mainAutoModelName;
    private String autoBrandLogo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getAutoBrandId() {
        return autoBrandId;
    }

    public void setAutoBrandId(int autoBrandId) {
        this.autoBrandId = autoBrandId;
    }

    public String getAutoBrandName() {
        return autoBrandName;
    }

    public void setAutoBrandName(String autoBrandName) {
        this.autoBrandName = autoBrandName;
    }

    public int getMainAutoModelId() {
        return mainAutoModelId;
    }

    public void setMainAutoModelId(int mainAutoModelId) {
        this.mainAutoModelId = mainAutoModelId;
    }

    public String getMainAutoModelName() {
        return mainAutoModelName;
    }

    public void setMainAutoModelName(String mainAutoModelName) {
        this.mainAutoModelName = mainAutoModelName;
    }

    public String getAutoBrandLogo() {
        return autoBrandLogo;
    }

    public void setAutoBrandLogo(String autoBrandLogo) {
        this.autoBrandLogo = autoBrandLogo;
    }

    /**
     * Keeps the array's order. A null or empty array gives an empty list. Every field is read for
     * every element whatever its dataType, so results of any kind share one shape. An element that
     * is not an object makes optJSONObject return null, and the first optString then throws
     * NullPointerException.
     */
    public static List<AutoSearchCarEntity> parceList(String jsonStr) throws JSONException {
        List<AutoSearchCarEntity> data = new ArrayList<AutoSearchCarEntity>();
        JSONArray array = NBSJSONArrayInstrumentation.init(jsonStr);
        int length = array != null ? array.length() : 0;
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                AutoSearchCarEntity item = new AutoSearchCarEntity();
                JSONObject object = array.optJSONObject(i);
                // A missing key leaves 0 in the int fields and an empty string in the text fields,
                // never null.
                item.setName(object.optString("name"));
                item.setDataType(object.optInt("dataType"));
                item.setValue(object.optString("value"));
                item.setAutoBrandId(object.optInt("autoBrandId"));
                item.setAutoBrandName(object.optString("autoBrandName"));
                item.setMainAutoModelId(object.optInt("mainAutoModelId"));
                item.setMainAutoModelName(object.optString("mainAutoModelName"));
                item.setAutoBrandLogo(object.optString("autoBrandLogo"));
                data.add(item);
            }
        }
        return data;
    }

}
