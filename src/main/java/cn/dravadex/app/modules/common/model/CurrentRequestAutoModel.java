/*
 * Holds a vehicle's model ids, year, month, mileage, first-use time and a list of typed
 * parameters, and renders them as JSON. toJsonStr embeds toParamArray's array beside the scalar
 * fields, while toParamStr returns the array alone. Each call builds new JSON from the current
 * fields.
 */
package cn.dravadex.app.modules.common.model;

import cn.dravadex.app.common.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.dravadex.supplier.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class CurrentRequestAutoModel  implements Serializable
{
    private static final long serialVersionUID = 3040862245090604342L;
	private int autoModelId;
	private int autoModelSubId;
	private int year;
	private int month;
	private int mileage;

	private String firstTime="";
	/**
	 * Starts as an empty list, but setCarParams accepts null; hasCarParams and toParamArray test
	 * it with isEmptyList before iterating.
	 */
	private List<CarParam> carParams = new ArrayList<CarParam>();



	public int getAutoModelId() {
		return autoModelId;
	}

	/**
	 * A non-static inner class: each instance keeps a reference to its enclosing
	 * CurrentRequestAutoModel and needs one to be created. Serializing it writes that enclosing
	 * object too.
	 */
	public class CarParam  implements Serializable
	{
		private static final long serialVersionUID = 1L;
		private int paramTypeId;
		private String paramTypeName;
		private int paramValueId;
		private String paramValue;

		public int getParamType() {
			return paramTypeId;
		}

		public void setParamType(int paramType) {
			this.paramTypeId = paramType;
		}

		public int getParamValueId() {
			return paramValueId;
		}

		public void setParamValueId(int paramValueId) {
			this.paramValueId = paramValueId;
		}

		public String getParamTypeName() {
			return paramTypeName;
		}

		public void setParamTypeName(String paramTypeName) {
			this.paramTypeName = paramTypeName;
		}

		public String getParamValue() {
			return paramValue;
		}

		public void setParamValue(String paramValue) {
			this.paramValue = paramValue;
		}

	}

	public void setAutoModelId(int autoModelId) {
		this.autoModelId = autoModelId;
	}

	public int getAutoModelSubId() {
		return autoModelSubId;
	}

	public void setAutoModelSubId(int autoModelSubId) {
		this.autoModelSubId = autoModelSubId;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public String getFirstTime() {
		// Returns "" when StringUtil.isEmpty reports firstTime empty, and otherwise the stored
		// text unchanged.
		return StringUtil.isEmpty(firstTime)?"":firstTime;
	}

	public void setFirstTime(String firstTime) {
		this.firstTime = firstTime;
	}

	public List<CarParam> getCarParams() {
		return carParams;
	}

	public void setCarParams(List<CarParam> carParams) {
		this.carParams = carParams;
	}

	public boolean hasCarParams() {
        // True as soon as any entry has a non-zero value id, because 0 counts as unselected. Ids
        // [0, 0, 7] give true and [0, 0] give false.
        if (!StringUtils.isEmptyList(carParams)) {
            for (int i = 0; i < carParams.size(); i++) {
                if (carParams.get(i).getParamValueId() == 0)
                    continue;
                else{
                    return true;
                }
            }
        }

		return false;
	}

	public String toJsonStr() {
		JSONObject obj = new JSONObject();

		try {

			obj.put("autoModelId", autoModelId);
			obj.put("autoModelSubId", autoModelSubId);
			obj.put("year", year);
			obj.put("month", month);
			// month is written here as its own key and, when non-zero, again inside carParams as a
			// type-100 entry.
			obj.put("firstTime", StringUtils.isEmpty(firstTime)?"":firstTime);
			obj.put("mileage", mileage);

			obj.put("carParams", toParamArray());
			return NBSJSONObjectInstrumentation.toString(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}


	public JSONArray toParamArray() {
		JSONArray array = new JSONArray();
		try {
			if(!StringUtils.isEmptyList(carParams))
			{
				for (CarParam item : carParams) {
					JSONObject param = new JSONObject();
					param.put("paramTypeId", item.getParamType());
					// org.json's put drops the key when the value is null, so an entry with no
					// name or value text omits those keys.
					param.put("paramTypeName", item.getParamTypeName());
					param.put("paramValueId", item.getParamValueId());
					param.put("paramValue", item.getParamValue());
					array.put(param);
				}
			}

			// the month is sent as an extra parameter of type 100
			if (month != 0) {
				JSONObject param = new JSONObject();
				param.put("paramTypeId", 100);
				param.put("paramTypeName", "");
				// With one stored parameter and month 6, the array has two entries, the second
				// carrying 100 as its type and 6 as its value id.
				param.put("paramValueId", month);
				param.put("paramValue", "");
				array.put(param);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}


	public String toParamStr() {
		return NBSJSONArrayInstrumentation.toString(toParamArray());
	}

	public int getMileage() {
		return mileage;
	}

	public void setMileage(int mileage) {
		this.mileage = mileage;
	}

}
