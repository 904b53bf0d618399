/*
 * Turns a JSON array of the user's cars into AutoCarEntity objects, one per element, with a plain
 * getter and setter for each field. parseList reads the id, picture, first purchase time, year,
 * plate and selection flag strictly, so a missing key fails the whole call. It reads the brand,
 * series and trim names leniently. It does not keep the spec name as a field of its own: it
 * appends it to the brand name. It never sets km.
 */
package cn.dravadex.app.modules.common.model;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoCarEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private String AutoBrandName;               //品牌名称
    private String AutoModelName;               //车系名称
    private String AutoModelSubName;            //车款名称
    private String MAutoModelName;              //规格名
    private String myAutoName;                  //车牌号
    private String autoPic;                     //车型图片
    private String firstTime;                   //首次购车时间
    private int id;                             //车Id
    private int autoModelSubId;                 //车款Id
    private boolean isSelected;                 //是否选择
    private int km;                             //行驶公里数
    private int year;                           //年款


    public String getMAutoModelName() {
        return MAutoModelName;
    }

    public void setMAutoModelName(String MAutoModelName) {
        this.MAutoModelName = MAutoModelName;
    }

    public int getKm() {
        return km;
    }

    public void setKm(int km) {
        this.km = km;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getAutoBrandName() {
        return AutoBrandName;
    }

    public void setAutoBrandName(String AutoBrandName) {
        this.AutoBrandName = AutoBrandName;
    }

    public String getAutoModelName() {
        return AutoModelName;
    }

    public void setAutoModelName(String AutoModelName) {
        this.AutoModelName = AutoModelName;
    }

    public String getAutoModelSubName() {
        return AutoModelSubName;
    }

    public void setAutoModelSubName(String AutoModelSubName) {
        this.AutoModelSubName = AutoModelSubName;
    }

    public int getAutoModelSubId() {
        return autoModelSubId;
    }

    public void setAutoModelSubId(int autoModelSubId) {
        this.autoModelSubId = autoModelSubId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMyAutoName() {
        return myAutoName;
    }

    public void setMyAutoName(String myAutoName) {
        this.myAutoName = myAutoName;
    }

    public String getAutoPic() {
        return autoPic;
    }

    public void setAutoPic(String autoPic) {
        this.autoPic = autoPic;
    }

    public String getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    /**
     * Walks the array in order and builds one entity per element, so the list keeps the server's
     * order. The getString, getInt and getBoolean reads throw JSONException when a key is missing
     * or has the wrong type, and one bad element aborts the whole list. The optString reads give
     * an empty string for a missing key instead.
     */
    public static List<AutoCarEntity> parseList(String jsonStr) throws JSONException {
        List<AutoCarEntity> data = new ArrayList<AutoCarEntity>();
        JSONArray jsonArray = NBSJSONArrayInstrumentation.init(jsonStr);
        // A null array and an empty array both skip the loop, so the caller gets an empty list,
        // never null.
        int length = jsonArray != null ? jsonArray.length() : 0;
        if (length > 0) {
            for(int i = 0;i<length;i++){
                AutoCarEntity autoCar = new AutoCarEntity();
                // Throws JSONException when element i is not a JSON object.
                JSONObject item = jsonArray.getJSONObject(i);
                autoCar.setAutoPic(item.getString("autoPic"));
                autoCar.setFirstTime(item.getString("firstTime"));
                autoCar.setId(item.getInt("id"));
                autoCar.setAutoModelSubId(item.getInt("autoModelSubId"));
                autoCar.setYear(item.getInt("year"));
                autoCar.setMyAutoName(item.getString("myAutoName"));
                autoCar.setSelected(item.getBoolean("isSelected"));
                // With Android's org.json, a JSON null read through optString comes back as the
                // text "null", and this test keeps that text out of the name. For example,
                // AutoBrandName "A" with MAutoModelName "B" gives the brand name "A-B". A value of
                // null gives just "A".
                if(item.optString("MAutoModelName") != null && !item.optString("MAutoModelName").equals("null")){
                    autoCar.setAutoBrandName(item.optString("AutoBrandName") + "-" + item.optString("MAutoModelName"));
                }else{
                    autoCar.setAutoBrandName(item.optString("AutoBrandName"));
                }
                autoCar.setAutoModelName(item.optString("AutoModelName"));
                autoCar.setAutoModelSubName(item.optString("AutoModelSubName"));
                data.add(autoCar);
            }
        }
        return data;
    }
}
