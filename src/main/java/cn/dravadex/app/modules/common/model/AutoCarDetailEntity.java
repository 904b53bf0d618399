/*
 * Parses one car's detail JSON into an AutoCarDetailEntity whose carParam list is ready to display
 * as labelled rows. The list mixes rows built locally with rows read from the carParams array. The
 * order is fixed: VIN code if present, first road date, the server parameters, then production
 * month if one is set. Rows and their values are non-static inner class instances, created through
 * their enclosing object with the .new syntax, and each keeps a reference to that object.
 */
package cn.dravadex.app.modules.common.model;

import cn.dravadex.app.common.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆信息详情
 * 
 */
public class AutoCarDetailEntity extends AutoCarEntity {

	private static final long serialVersionUID = 1L;

	private int month;// 生产月份
	private String startYearMonth;// 生产起始年月
	private String endYearMonth;// 生产截至年月
	private String vinCode;// 车架号
	/**
	 * Filled by parseDetail. Entries with paramTypeId 0, -100 and -200 are built locally rather
	 * than read from carParams.
	 */
	private List<AutoParamDetailEntity> carParam;// 车辆参数

	public String getVinCode() {
		return vinCode;
	}

	public void setVinCode(String vinCode) {
		this.vinCode = vinCode;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public String getStartYearMonth() {
		return startYearMonth;
	}

	public void setStartYearMonth(String startYearMonth) {
		this.startYearMonth = startYearMonth;
	}

	public String getEndYearMonth() {
		return endYearMonth;
	}

	public void setEndYearMonth(String endYearMonth) {
		this.endYearMonth = endYearMonth;
	}

	public List<AutoParamDetailEntity> getCarParam() {
		return carParam;
	}

	public void setCarParam(List<AutoParamDetailEntity> carParam) {
		this.carParam = carParam;
	}

	/**
	 * Top-level scalar fields are read with optInt and optString, so a missing key becomes 0 or an
	 * empty string instead of an error. If the init call returns null, all parsing is skipped and
	 * the entity comes back with default fields and a null carParam.
	 */
	public static AutoCarDetailEntity parseDetail(String json) throws JSONException {
		AutoCarDetailEntity autoCar = new AutoCarDetailEntity();
		JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
		if (jsonObject != null) {
			autoCar.setAutoModelSubId(jsonObject.optInt("autoModelSubId"));
			autoCar.setId(jsonObject.optInt("id"));
			autoCar.setAutoPic(jsonObject.optString("autoPic"));
			autoCar.setMonth(jsonObject.optInt("month"));
			autoCar.setYear(jsonObject.optInt("year"));
			autoCar.setVinCode(jsonObject.optString("vinCode"));
			autoCar.setFirstTime(jsonObject.optString("firstTime"));
			autoCar.setMyAutoName(jsonObject.optString("myAutoName"));
			autoCar.setStartYearMonth(jsonObject.optString("startYearMonth"));
			autoCar.setEndYearMonth(jsonObject.optString("endYearMonth"));

			// getJSONArray throws JSONException when carParams is absent, so this key is required
			// even though the fields above are optional.
			JSONArray carParamArray = jsonObject.getJSONArray("carParams");
			int carParamCount = (carParamArray != null ? carParamArray.length()
					: 0);

			List<AutoParamDetailEntity> carParamList = new ArrayList<AutoParamDetailEntity>();
			// The VIN row is added only when StringUtils.isEmpty reports vinCode as non-empty.
			// Since optString turns a missing vinCode into an empty string, that row is skipped.
			if (!StringUtils.isEmpty(autoCar.getVinCode())) {
				AutoParamDetailEntity vinParam = autoCar.new AutoParamDetailEntity();
				vinParam.setParamTypeId(0);
				vinParam.setParamTypeName("VIN码");
				vinParam.setParamValue(autoCar.getVinCode());
				carParamList.add(vinParam);
			}
			// The first road date row is always added, even when firstTime is missing and its
			// value is an empty string.
			AutoParamDetailEntity firstTimeParam = autoCar.new AutoParamDetailEntity();
			firstTimeParam.setParamTypeId(-100);
			firstTimeParam.setParamTypeName("新车上路时间");
			firstTimeParam.setParamValue(jsonObject.optString("firstTime"));
			carParamList.add(firstTimeParam);
			if (carParamCount > 0) {
				for (int j = 0; j < carParamCount; j++) {
					AutoParamDetailEntity carParam = autoCar.new AutoParamDetailEntity();
					JSONObject tempObject = carParamArray.getJSONObject(j);
					carParam.setParamTypeId(tempObject.getInt("paramTypeId"));
					carParam.setParamTypeName(tempObject
							.getString("paramTypeName"));
					carParam.setParamValue(tempObject.getString("paramValue"));
					carParam.setParamValueId(tempObject.getInt("paramValueId"));
					// Every carParams element must also carry a paramValueList array, or
					// getJSONArray throws. An empty array leaves that row's paramValueList null.
					JSONArray paramValueArray = tempObject
							.getJSONArray("paramValueList");

					int paramValueCount = (paramValueArray != null ? paramValueArray
							.length() : 0);
					if (paramValueCount > 0) {
						List<AutoParamDetailEntity.AutoCarParamEntity> autoParamList = new ArrayList<AutoParamDetailEntity.AutoCarParamEntity>();
						for (int k = 0; k < paramValueCount; k++) {
							AutoParamDetailEntity.AutoCarParamEntity autoCarParam = carParam.new AutoCarParamEntity();
							JSONObject paramValueObject = paramValueArray
									.getJSONObject(k);
							autoCarParam.setParamValue(paramValueObject
									.getString("paramValue"));
							autoCarParam.setParamValueId(paramValueObject
									.getInt("paramValueId"));
							autoCarParam.setSelected(paramValueObject
									.getBoolean("selected"));
							autoParamList.add(autoCarParam);
						}
						carParam.setParamValueList(autoParamList);
					}
					carParamList.add(carParam);
				}
			}
			// A month of 0, which is the optInt default, means no production month row is built.
			if (autoCar.getMonth() > 0) {
				AutoParamDetailEntity productionMonthDetail = autoCar.new AutoParamDetailEntity();
				productionMonthDetail.setParamTypeId(-200);
				productionMonthDetail.setParamTypeName("生产月份");
				productionMonthDetail
						.setParamValue((autoCar.getMonth() > 0 ? autoCar
								.getMonth() + "月生产" : ""));
				List<AutoParamDetailEntity.AutoCarParamEntity> monthList = new ArrayList<AutoParamDetailEntity.AutoCarParamEntity>();
				// Builds twelve choices with ids 1 to 12. For month 3, the third entry "3月生产" is
				// the only one selected, and the row's own value is also "3月生产".
				for (int i = 0; i < 12; i++) {
					AutoParamDetailEntity.AutoCarParamEntity monthParam = productionMonthDetail.new AutoCarParamEntity();
					monthParam.setParamValue((i + 1) + "月生产");
					monthParam.setParamValueId(i + 1);
					if (autoCar.getMonth() == (i + 1)) {
						monthParam.setSelected(true);
					} else {
						monthParam.setSelected(false);
					}
					monthList.add(monthParam);
				}
				productionMonthDetail.setParamValueList(monthList);
				carParamList.add(productionMonthDetail);
			}
			autoCar.setCarParam(carParamList);
		}
		return autoCar;
	}

	/**
	 * One labelled parameter row: its type id and name, its current value and value id, and an
	 * optional list of candidate values, each with a selected flag.
	 */
	public class AutoParamDetailEntity implements Serializable {

		private static final long serialVersionUID = -5807192539822885009L;

		private int paramTypeId; // 车参数类型
		private String paramTypeName;// 车型参数类型名称
		private int paramValueId; // 车参数值ID
		private String paramValue; // 车参数值
		private List<AutoCarParamEntity> paramValueList;

		public int getParamTypeId() {
			return paramTypeId;
		}

		public void setParamTypeId(int paramTypeId) {
			this.paramTypeId = paramTypeId;
		}

		public String getParamTypeName() {
			return paramTypeName;
		}

		public void setParamTypeName(String paramTypeName) {
			this.paramTypeName = paramTypeName;
		}

		public int getParamValueId() {
			return paramValueId;
		}

		public void setParamValueId(int paramValueId) {
			this.paramValueId = paramValueId;
		}

		public String getParamValue() {
			return paramValue;
		}

		public void setParamValue(String paramValue) {
			this.paramValue = paramValue;
		}

		public List<AutoCarParamEntity> getParamValueList() {
			return paramValueList;
		}

		public void setParamValueList(List<AutoCarParamEntity> paramValueList) {
			this.paramValueList = paramValueList;
		}

		/**
		 * One candidate value for a parameter row: its id, its text, and whether it is the current
		 * value.
		 */
		public class AutoCarParamEntity implements Serializable {

			private int paramValueId;
			private String paramValue;
			private boolean selected;

			public int getParamValueId() {
				return paramValueId;
			}

			public void setParamValueId(int paramValueId) {
				this.paramValueId = paramValueId;
			}

			public String getParamValue() {
				return paramValue;
			}

			public void setParamValue(String paramValue) {
				this.paramValue = paramValue;
			}

			public boolean isSelected() {
				return selected;
			}

			public void setSelected(boolean selected) {
				this.selected = selected;
			}
		}
	}
}
