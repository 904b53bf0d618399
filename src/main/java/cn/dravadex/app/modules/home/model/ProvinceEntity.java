/*
 * Reads the nested province, city and district tree from a JSON array into ProvinceEntity,
 * CityEntity and AreaEntity objects. Every field is looked up under a capitalized key first and a
 * lower-camel key second, so both spellings of the same feed parse to the same objects.
 */
package cn.dravadex.app.modules.home.model;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.serviceshop.model.AreaEntity;
import cn.dravadex.app.modules.serviceshop.model.CityEntity;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取全国省，市，区县三级联动的实体
 * 
 */
public class ProvinceEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 字母
	 */
	private String alphabet;
	/**
	 * 省Id
	 */
	private int provinceId;
	/**
	 * 省名称
	 */
	private String provinceName;
	
	/**
	 * 市集合
	 */
	private List<CityEntity> cities;
	
	public String getAlphabet() {
		return alphabet;
	}

	public void setAlphabet(String alphabet) {
		this.alphabet = alphabet;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	/**
	 * Returns only the name, which is null on an entity whose name was never set.
	 */
	@Override
	public String toString() {
		return provinceName;
	}
	

	public List<CityEntity> getCities() {
		return cities;
	}

	public void setCities(List<CityEntity> cities) {
		this.cities = cities;
	}
	
	/**
	 * 根据JSON内容,列举所有省及其下辖的市和区县
	 * @param jsonText
	 * @return
	 * @throws JSONException
	 */
	public static List<ProvinceEntity> parseProvinces(String jsonText) throws JSONException {
		// Returns null, not an empty list, when the array is null or has no elements, so callers
		// must check for it.
		List<ProvinceEntity> listEntries = null;
		JSONArray jsonArray = NBSJSONArrayInstrumentation.init(jsonText);
		if (null != jsonArray && jsonArray.length() > 0) {
			listEntries = new ArrayList<ProvinceEntity>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// 基本信息
				ProvinceEntity p = new ProvinceEntity();
				JSONObject jobj	= jsonArray.optJSONObject(i);
				// A capitalized id of 0, whether the key is missing or the value really is 0,
				// falls back to the lower-camel key: {"provinceId":11} gives 11. The name falls
				// back the same way when the capitalized name is empty.
				p.setProvinceId(0==jobj.optInt("ProvinceId") ? jobj.optInt("provinceId") : jobj.optInt("ProvinceId"));
				p.setProvinceName(StringUtils.isEmpty(jobj.optString("ProvinceName")) ? jobj.optString("provinceName") : jobj.optString("ProvinceName"));
				// 处理市信息
				JSONArray jArray = jobj.optJSONArray("Citys");
				// Cities fall back to "cityList" when "Citys" is missing or empty, whereas areas
				// below fall back only when "AreaList" is missing.
				if (null == jArray || jArray.length() == 0) {
					jArray = jobj.optJSONArray("cityList");
				}
				int cLen = jArray != null ? jArray.length() : 0;
				// With no cities, the cities list stays null rather than empty; the same holds for
				// a city's areas.
				if (cLen > 0) {
					List<CityEntity> listCities 		= new ArrayList<CityEntity>();
					for (int j = 0; j < cLen; j++) {
						JSONObject jo = jArray.optJSONObject(j);
						CityEntity city = new CityEntity();
						city.setCityId(0==jo.optInt("CityId") ? jo.optInt("cityId") : jo.optInt("CityId"));
						city.setCityName(StringUtils.isEmpty(jo.optString("CityName")) ? jo.optString("cityName") : jo.optString("CityName"));
						// 处理区县信息
						JSONArray jarr = jo.optJSONArray("AreaList");
						if(null == jarr) {
							jarr = jo.optJSONArray("areaList");
						}
						int sLen = jarr != null ? jarr.length() : 0;
						if(sLen > 0) {
							List<AreaEntity> listArea = new ArrayList<AreaEntity>();
							for(int k=0; k<sLen; k++) {
								AreaEntity area = new AreaEntity();
								JSONObject jobjInner = jarr.optJSONObject(k);
								// Same fallback as the province id: an "AreaId" of 0 reads
								// "areaId" instead.
								area.setAreaId(0==jobjInner.optInt("AreaId") ? jobjInner.optInt("areaId") : jobjInner.optInt("AreaId"));
								area.setAreaName(StringUtils.isEmpty(jobjInner.optString("AreaName")) ? jobjInner.optString("areaName") : jobjInner.optString("AreaName"));
								listArea.add(area);
							}
							city.setAreas(listArea);
						}
						listCities.add(city);
					}
					p.setCities(listCities);
				}
				listEntries.add(p);
			}
		}
		return listEntries;
	}
	
}
