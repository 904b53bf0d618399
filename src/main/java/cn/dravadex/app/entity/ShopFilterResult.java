/*
 * Parses the shop filter body in one pass. The "Provinces" value is handed to
 * ProvinceEntity.parseProvinces as JSON text and its result is appended to categories, then each
 * "Sorts" object becomes a SortEntity carrying its SortId and SortText. Both lists start empty and
 * are only appended to.
 */
package cn.dravadex.app.entity;

import android.content.Context;

import cn.dravadex.app.modules.common.model.SortEntity;
import cn.dravadex.app.modules.home.model.ProvinceEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop list's filter menu (GetServiceShopFilter body): the province -> city -> area tree of
 * "Provinces" and the sort choices of "Sorts".
 */
public class ShopFilterResult {
	private List<ProvinceEntity> categories = new ArrayList<ProvinceEntity>();
	private List<SortEntity> sortItems = new ArrayList<SortEntity>();

	public List<ProvinceEntity> getCategories() {
		return categories;
	}

	public List<SortEntity> getSortItems() {
		return sortItems;
	}

	public static ShopFilterResult parse(String body, Context context) throws JSONException {
		ShopFilterResult result = new ShopFilterResult();
		JSONObject json = new JSONObject(body);
		// A missing "Provinces" key is passed on as "[]", so the province parser always gets array
		// text.
		List<ProvinceEntity> provinces = ProvinceEntity.parseProvinces(json.optString("Provinces", "[]"));
		// A null result from the province parser leaves categories empty instead of failing
		// addAll.
		if (provinces != null) {
			result.categories.addAll(provinces);
		}
		JSONArray sorts = json.optJSONArray("Sorts");
		// Without "Sorts" the list stays empty; a non-object element makes getJSONObject throw.
		for (int i = 0; sorts != null && i < sorts.length(); i++) {
			SortEntity sort = new SortEntity();
			sort.setSortID(sorts.getJSONObject(i).optInt("SortId"));
			sort.setSortText(sorts.getJSONObject(i).optString("SortText"));
			result.sortItems.add(sort);
		}
		return result;
	}
}
