package cn.dravadex.app.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * The car of an after-sales sheet: "autoModelSubId", "year", "startYearMonth" and "endYearMonth"
 * (Integer), "autoModelName" (String).
 */
public class CarModelInfo {
	private Map<String, Object> infoMap = new HashMap<String, Object>();

	public Map<String, Object> getInfoMap() {
		return infoMap;
	}
}
