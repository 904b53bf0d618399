/*
 * Reads the server's address JSON into AddressEntity objects: fromJson parses one object, and
 * parseList parses an array by handing each element, as text, back to fromJson. The string fields
 * start as "" and the read values replace them; the getters only return what was read.
 */
package cn.dravadex.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A delivery address (contact) of the user, as the address book and checkout read it from the
 * server ("mobliePhone" is the server's spelling). Passed between screens as a Serializable.
 */
public class AddressEntity implements Serializable {
	private int deliveryId, provinceId, cityId, areaId, isDefault;
	private String consignee = "", mobilePhone = "", telPhone = "", postCode = "", address = "";
	private String provinceName = "", cityName = "", areaName = "";
	private boolean showAddress = true;

	public static AddressEntity fromJson(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		AddressEntity a = new AddressEntity();
		a.deliveryId = o.optInt("deliveryId");
		a.consignee = o.optString("consignee");
		a.mobilePhone = o.optString("mobliePhone");
		a.telPhone = o.optString("telPhone");
		a.postCode = o.optString("postCode");
		a.provinceId = o.optInt("provinceId");
		// isNull is true for a missing key as well as for a JSON null, and either case leaves ""
		// for the four location texts.
		a.provinceName = o.isNull("provinceName") ? "" : o.optString("provinceName");
		a.cityId = o.optInt("cityId");
		a.cityName = o.isNull("cityName") ? "" : o.optString("cityName");
		a.areaId = o.optInt("areaId");
		a.areaName = o.isNull("areaName") ? "" : o.optString("areaName");
		a.address = o.isNull("address") ? "" : o.optString("address");
		a.isDefault = o.optInt("isDefault");
		// isShowAddress falls back to true when it is missing, which matches the field's initial
		// value; for example {"deliveryId":5} gives showAddress true and isDefault 0.
		a.showAddress = o.optBoolean("isShowAddress", true);
		return a;
	}

	public static List<AddressEntity> parseList(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		List<AddressEntity> list = new ArrayList<AddressEntity>();
		// Each element is turned back into text and parsed again by fromJson. An element that is
		// not an object makes getJSONObject throw, and then no list is returned.
		for (int i = 0; i < array.length(); i++)
			list.add(fromJson(array.getJSONObject(i).toString()));
		return list;
	}

	public int getDeliveryId() {
		return deliveryId;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getTelPhone() {
		return telPhone;
	}

	public String getPostCode() {
		return postCode;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public int getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public int getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getAddress() {
		return address;
	}

	/** 1 for the user's default address. */
	public int getIsDefault() {
		return isDefault;
	}

	public boolean isShowAddress() {
		return showAddress;
	}
}
