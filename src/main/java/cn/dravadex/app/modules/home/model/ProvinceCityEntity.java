/*
 * Parses one JSON object into a province list and a hot-city list. Both lists are built fresh on
 * every parse call, and they are empty rather than null when the arrays have no elements.
 */
package cn.dravadex.app.modules.home.model;

import cn.dravadex.app.modules.serviceshop.model.CityEntity;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceCityEntity {

	private List<CityEntity> cityList;
	private List<ProvinceEntity> provinceList;
	public List<CityEntity> getCityList() {
		return cityList;
	}
	public void setCityList(List<CityEntity> cityList) {
		this.cityList = cityList;
	}
	public List<ProvinceEntity> getProvinceList() {
		return provinceList;
	}
	public void setProvinceList(List<ProvinceEntity> provinceList) {
		this.provinceList = provinceList;
	}
	
	/**
	 * 根据JSON内容返回一个 ProvinceCityEntity 对象
	 * @param jsonText
	 * @return
	 * @throws JSONException
	 */
	public static ProvinceCityEntity parse(String jsonText) throws JSONException {
		// getJSONArray, getString and getInt throw JSONException when a key is missing or has the
		// wrong type. So both "provinceList" and "hotCityList" must be present, and every element
		// needs all the fields read below; one bad element aborts the whole parse.
		ProvinceEntity pe;
		List<ProvinceEntity> listProvince 	= new ArrayList<ProvinceEntity>();
		JSONObject jobj	= NBSJSONObjectInstrumentation.init(jsonText);
		JSONArray jArray = jobj.getJSONArray("provinceList");
		int pLen = jArray != null ? jArray.length() : 0;
		// 处理所有省份信息
		if (pLen > 0) {
			for (int i = 0; i < pLen; i++) {
				pe = new ProvinceEntity();
				JSONObject jItem = jArray.getJSONObject(i);
				pe.setAlphabet(jItem.getString("alphabet"));
				pe.setProvinceId(jItem.getInt("provinceId"));
				pe.setProvinceName(jItem.getString("provinceName"));
				listProvince.add(pe);
			}
		}
		// 处理所有热门城市信息
		List<CityEntity> listHotCity = new ArrayList<CityEntity>();
		// The same variable is reused for the hot-city array once the provinces are done.
		jArray = jobj.getJSONArray("hotCityList");
		if (jArray != null) {
			for (int j = 0; j < jArray.length(); j++) {
				CityEntity city = new CityEntity();
				JSONObject jItem = jArray.getJSONObject(j);
				city.setAlphabet(jItem.getString("alphabet"));
				city.setCityId(jItem.getInt("cityId"));
				city.setCityName(jItem.getString("cityName"));
				city.setProvinceId(jItem.getInt("provinceId"));
				listHotCity.add(city);
			}
		}
		ProvinceCityEntity pce = new ProvinceCityEntity();
		// cityList therefore holds only the hot cities, each carrying its own provinceId; the
		// provinces get no cities here.
		pce.setCityList(listHotCity);
		pce.setProvinceList(listProvince);
		
		return pce;
	}
	
}
