/*
 * Reads the server's reply after the current car is chosen or changed, and builds the
 * CurrentAutoModel the app works with. parse first takes the "autoModel" object. When the car is
 * being changed, it replaces the session's shopping cart with the cart string and item count from
 * the top level. It then stores the mileage save time under a per-user key through UIHelper, and
 * only after that builds the model. These writes happen before "carParams" is read, so a reply
 * without that array throws after the cart and the saved time have already been changed.
 */
package cn.dravadex.app.modules.common.model;

import android.content.Context;
import android.text.TextUtils;

import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.modules.shopping.model.ShoppingCar;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoCarSaveEntity {
	
	  public static CurrentAutoModel parse(Context context, String jsonStr,boolean isChangeVechicle) throws JSONException {
		  CurrentAutoModel entity = null;
			JSONObject json = NBSJSONObjectInstrumentation.init(jsonStr);
			// getJSONObject throws JSONException when "autoModel" is absent or is not an object.
			JSONObject autoModelObject = json.getJSONObject("autoModel");			
			if (autoModelObject == null)
				return entity;
			
			if(isChangeVechicle){
				AppSession.getInstance().setShoppingCart(
						context,
						new ShoppingCar(json.optString("shoppingCartString"),
								json.optInt("cartTotalItemCount")));
			}
			// The key comes from autoModelObject, not from the model the session holds at this point.
			saveMileageSaveTime(context, autoModelObject.optInt("autoModelSubId"), autoModelObject.optInt("year"),
					autoModelObject.optString("mileageSaveTime"));
			// "carParams" is read with getJSONArray, so it is the only required key here. The
			// other keys use opt* and default to 0 or an empty string when missing.
			entity = getCurrentAutoModelEntity(
					autoModelObject.getJSONArray("carParams"),
					autoModelObject.optInt("autoModelId"),
					autoModelObject.optInt("autoModelSubId"),
					autoModelObject.optInt("year"),
					autoModelObject.optString("firstTime"),
					autoModelObject.optInt("month"),
					autoModelObject.optString("autoPic"),
					autoModelObject.optString("carName"),
					autoModelObject.optInt("startYearMonth"),
					autoModelObject.optInt("endYearMonth"),
					autoModelObject.optString("AutoBrandName"),
	                autoModelObject.optString("AutoModelName"),
	                autoModelObject.optString("AutoModelSubName"),
                    autoModelObject.optInt("mileage"),
                    autoModelObject.optString("MAutoModelName"));
		return entity;
	}

	/**
	 * Splits the values into two parts. The ids, year, first time, month and parsed params go into
	 * the nested CurrentRequestAutoModel. The picture URL, display name, year-month range, brand
	 * names and mileage go on the outer CurrentAutoModel.
	 */
	public static CurrentAutoModel getCurrentAutoModelEntity(
			JSONArray carParamArray, int autoModelId, int autoModelSubId,
			int year, String firstTime, int month, String imageUrl,
			String currentAutoModelName, int startYearMonth, int endYearMonth,
            String autoBrandName, String autoModelName, String autoModelSubName, int mileage,String mAutoModelName) {
		CurrentAutoModel autoModelEntity = new CurrentAutoModel();
        CurrentRequestAutoModel autoModel = new CurrentRequestAutoModel();
        autoModel.setAutoModelId(autoModelId);
        autoModel.setAutoModelSubId(autoModelSubId);
        autoModel.setYear(year);
        autoModel.setFirstTime(firstTime);
        autoModel.setMonth(month);
        autoModel.setCarParams(AutoCarSaveEntity.parseParam(carParamArray));
        autoModelEntity.setAutoModel(autoModel);
        autoModelEntity.setCurrentAutoModelUrl(imageUrl);
        autoModelEntity.setCurrentAutoModelName(currentAutoModelName);
        autoModelEntity.setStartYearMonth(startYearMonth);
        autoModelEntity.setEndYearMonth(endYearMonth);
        // Unlike AutoCarEntity.parseList, an empty spec name also falls back to the bare brand
        // name. For example, brand "A" with spec "B" gives "A-B", and brand "A" with spec "" or
        // "null" gives "A".
        if(TextUtils.isEmpty(mAutoModelName) || (mAutoModelName != null && mAutoModelName.equals("null"))){
            autoModelEntity.setBrandName(autoBrandName);
        }else{
            autoModelEntity.setBrandName(autoBrandName + "-" + mAutoModelName);
        }
        autoModelEntity.setAutoModelName(autoModelName);
        autoModelEntity.setAutoModelSubName(autoModelSubName);
        autoModelEntity.setCurrentKM(mileage);
        return autoModelEntity;
	}

	/**
	 * Returns an empty list for a null or empty array. Each element is expected to be an object:
	 * optJSONObject gives null for any other element, and the next call then throws
	 * NullPointerException. Missing keys inside an element default to 0 or an empty string.
	 */
	public static List<CurrentRequestAutoModel.CarParam> parseParam(JSONArray array){
		List<CurrentRequestAutoModel.CarParam> data = new ArrayList<CurrentRequestAutoModel.CarParam>();		
		int length = (array != null ? array.length() : 0);
		if (length > 0) {
			for(int i=0;i<length;i++){
				JSONObject obj = array.optJSONObject(i);
                // CarParam is a non-static inner class of CurrentRequestAutoModel, so Java needs
                // an enclosing instance to create one. A new throwaway CurrentRequestAutoModel is
                // made for each item.
                CurrentRequestAutoModel.CarParam item = new CurrentRequestAutoModel().new CarParam();
                item.setParamType(obj.optInt("paramTypeId"));
				item.setParamTypeName(obj.optString("paramTypeName"));
                item.setParamValueId(obj.optInt("paramValueId"));
				item.setParamValue(obj.optString("paramValue"));
				data.add(item);
			}
		}
		return data;
	}

    private static void saveMileageSaveTime(Context context, int autoModelSubId, int year, String mileageSaveTime) {//保存公里更新时间
        // The key is userId + "_" + autoModelSubId + year, with no separator before the year: user
        // 12, sub-model 345 and year 2015 give "12_3452015". Login info is dereferenced without
        // checks.
        String key = AppSession.getInstance().getLoginInfo().getUserID() + "_" + autoModelSubId + year;
        UIHelper.setSPValue(context, key, mileageSaveTime);
    }
}
