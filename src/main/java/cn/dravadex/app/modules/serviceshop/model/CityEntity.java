/*
 * Holds one city, optionally narrowed to a district, and builds such objects from server JSON. The
 * three parsers read different key sets: parseList(String) reads alphabet, cityId and cityName;
 * parse reads CityID, CityName and ProvinceID from a single object; parseList(JSONArray) reads
 * province and city fields. parseGeneralList takes one array per province and flattens them into a
 * single list, flagging the first and last city of each group for display. Equality, hasCity,
 * hasArea and getName all rest on cityId and areaId, where any value above zero counts as set.
 */
package cn.dravadex.app.modules.serviceshop.model;

import cn.dravadex.app.common.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityEntity extends AreaEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private int type;
    private int cityId;
    private int provinceId;
    private String cityName;
    private String alphabet;
    private List<AreaEntity> areas;
    private int areaId;
    private String areaName;
    private String address;
    /**
     * Defaults to false; parseGeneralList sets it to true on the first city of each province
     * group.
     */
    private boolean hasHead = false; //是否含有省份节点
    /**
     * Defaults to true; parseGeneralList clears it on the last city of each province group.
     */
    private boolean hasBottomLine = true; //是否有底线
    private String provinceName; //省份名称
    private String nameSpell; //中文转换拼音

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCityId() {
		return cityId;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getAlphtbet() {
		return alphabet;
	}
	public void setAlphabet(String alphabet) {
		this.alphabet = alphabet;
	}

    public List<AreaEntity> getAreas() {
        return areas;
    }

    public void setAreas(List<AreaEntity> areas) {
        this.areas = areas;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Every element must be an object with alphabet, cityId and cityName, because getString and
     * getInt throw JSONException when a key is missing, so one bad element fails the whole list.
     * Province fields keep their defaults.
     */
    public static List<CityEntity> parseList(String content) throws JSONException{
		List<CityEntity> items=new ArrayList<>();
		JSONArray jArray = NBSJSONArrayInstrumentation.init(content);
    	if(jArray != null){
    		for (int i = 0; i < jArray.length(); i++) {
    			CityEntity entity = new CityEntity();
    			JSONObject jobj = jArray.getJSONObject(i);
    			entity.setAlphabet(jobj.getString("alphabet"));
    			entity.setCityId(jobj.getInt("cityId"));
    			entity.setCityName(jobj.getString("cityName"));
    			items.add(entity);
			}
    	}
		return items;
	}
	/**
	 * Uses the capitalised keys CityID, CityName and ProvinceID. optInt and optString give 0 and
	 * an empty string for a missing key instead of failing. Returns null when init yields null.
	 */
	public static CityEntity parse(String content) throws JSONException {
		CityEntity entity = null;
		JSONObject json = NBSJSONObjectInstrumentation.init(content);
		if (json != null) {
			entity = new CityEntity();
			entity.setCityId(json.optInt("CityID"));
			entity.setCityName(json.optString("CityName"));
            entity.setProvinceId(json.optInt("ProvinceID"));
		}
		return entity;
	}

    /**
     * A null or empty array gives an empty list. Missing keys fall back to 0 or an empty string,
     * so a city without cityId has both ids at 0 and reports hasCity false.
     */
    public static List<CityEntity> parseList(JSONArray array){
        List<CityEntity> lcities = new ArrayList<>();
        if (array != null && array.length() > 0){
            for (int i=0; i<array.length(); i++){
                CityEntity region = new CityEntity();
                JSONObject json = array.optJSONObject(i);
                region.setProvinceId(json.optInt("provinceId"));
                region.setProvinceName(json.optString("provinceName"));
                region.setCityId(json.optInt("cityId"));
                region.setCityName(json.optString("cityName"));
                region.setAlphabet(json.optString("alphabet"));
                region.setNameSpell(json.optString("nameSpell"));
                lcities.add(region);
            }
        }
        return lcities;
    }

    /**
     * Flattens an array of per-province arrays into one list. Example: [[A,B],[C]] gives A with
     * hasHead and a bottom line, B with neither, and C with hasHead and no bottom line, since a
     * one-city group gets both flags on the same item. An element that is not an array reaches
     * parseList as null and adds nothing.
     */
    public static List<CityEntity> parseGeneralList(JSONArray array){
        List<CityEntity> lCitys = new ArrayList<>();
        if (array != null && array.length() > 0){
            for (int i=0; i<array.length();i++){
                List<CityEntity> lcitys = parseList(array.optJSONArray(i));
                if (!StringUtils.isEmptyList(lcitys)) {
                    lcitys.get(0).setHasHead(true); //设置省份头
                    lcitys.get(lcitys.size() - 1).setHasBottomLine(false); //设置省份底线
                }
                lCitys.addAll(lcitys);
            }
        }
        return lCitys;
    }

    @Override
    public String toString() {
        return cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getNameSpell() {
        return nameSpell;
    }

    public void setNameSpell(String nameSpell) {
        this.nameSpell = nameSpell;
    }

    public boolean isHasHead() {
        return hasHead;
    }

    public void setHasHead(boolean hasHead) {
        this.hasHead = hasHead;
    }

    public boolean isHasBottomLine() {
        return hasBottomLine;
    }

    public void setHasBottomLine(boolean hasBottomLine) {
        this.hasBottomLine = hasBottomLine;
    }

    /**
     * True when either id is positive, so cityId 0 with areaId 5 still counts as having a city.
     */
    public boolean hasCity(){
        return getCityId() > 0 || getAreaId() > 0;
    }

    public boolean hasArea(){
        return getAreaId() > 0;
    }

    /**
     * Two CityEntity objects are equal when cityId and areaId both match, whatever their names.
     * Any other object falls back to AreaEntity's equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof CityEntity){
            CityEntity city = (CityEntity) o;
            return getCityId() == city.getCityId() && getAreaId() == city.getAreaId();
        }
        return super.equals(o);
    }

    /**
     * Prefers the district name when areaId is positive, then the city name, then an empty string.
     * Example: cityId 10 with areaId 0 gives cityName, and areaId 3 gives areaName.
     */
    public String getName(){
        return hasCity() ? (hasArea() ? getAreaName() : getCityName()) : "";
    }

    /**
     * These overrides keep the district id and name in this class's own fields, which equals,
     * hasArea and getName read.
     */
    @Override
    public int getAreaId() {
        return areaId;
    }

    @Override
    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    @Override
    public String getAreaName() {
        return areaName;
    }

    @Override
    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
