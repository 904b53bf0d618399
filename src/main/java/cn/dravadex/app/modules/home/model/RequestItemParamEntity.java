/*
 * Holds the filters for a tire list request and writes them out as one JSON string. Field names do
 * not all match the keys they are written under: orderType goes out as "sortType", and the key
 * case varies between "FirstNavId" and "subNavId".
 */
package cn.dravadex.app.modules.home.model;

import cn.dravadex.app.common.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮胎 列表请求参数
 *
 */
public class RequestItemParamEntity implements Serializable{
	private static final long serialVersionUID = -489077133337610232L;
	private int FirstNavId;
	private int SubNavId;//Id
	private int orderType;// 排序方式
	private int brandId;//品牌Id
	private int productId;//产品Id
	private String tireWidth;//宽度
	private String tireFlat;//扁平比
	private String tireRim;//轮圈
	private List<PropertyIdEntity> propertyIdEntities;//属性信息
	
	public List<PropertyIdEntity> getPropertyIdEntities() {
		return propertyIdEntities;
	}
	public void setPropertyIdEntities(List<PropertyIdEntity> propertyIdEntities) {
		this.propertyIdEntities = propertyIdEntities;
	}
	public int getFirstNavId() {
		return FirstNavId;
	}
	public void setFirstNavId(int firstNavId) {
		FirstNavId = firstNavId;
	}
	public int getSubNavId() {
		return SubNavId;
	}
	public void setSubNavId(int subNavId) {
		SubNavId = subNavId;
	}
	public int getOrderType() {
		return orderType;
	}
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	public int getBrandId() {
		return brandId;
	}
	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}
	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
	public String getTireWidth() {
		return tireWidth;
	}
	public void setTireWidth(String tireWidth) {
		this.tireWidth = tireWidth;
	}
	public String getTireFlat() {
		return tireFlat;
	}
	public void setTireFlat(String tireFlat) {
		this.tireFlat = tireFlat;
	}
	public String getTireRim() {
		return tireRim;
	}
	public void setTireRim(String tireRim) {
		this.tireRim = tireRim;
	}
	
	/**
	 * 返回 json 字符串
	 * @return 
	 */
	public static String toJsonStr(RequestItemParamEntity entity){
		// A null entity is replaced by a blank one, so the output then carries zeros for the ids
		// and no tire sizes.
		if(null==entity){
			entity=new RequestItemParamEntity();
		}
		
		JSONObject jsonObj =new JSONObject();
		JSONArray  jsonArray_propertyIds=new JSONArray  ();
		
		try {
			jsonObj.put("FirstNavId", entity.getFirstNavId());
			jsonObj.put("brandId", entity.getBrandId());
			jsonObj.put("productId", entity.getProductId());
			jsonObj.put("sortType", entity.getOrderType());
			jsonObj.put("subNavId", entity.getSubNavId());
			// org.json drops a key whose value is null, so an unset tire size is left out of the
			// JSON rather than written as null.
			jsonObj.put("tireFlat", entity.getTireFlat());
			jsonObj.put("tireRim", entity.getTireRim());
			jsonObj.put("tireWidth", entity.getTireWidth());
			
			// "extendPropertys" is always written, as an empty array when there are no property
			// pairs. Example: brandId 3, orderType 1 and one pair (7, 21) give
			// {"FirstNavId":0,"brandId":3,"productId":0,"sortType":1,"subNavId":0,"extendPropertys":[{"extendPropertyId":7,"extendPropertyDetailId":21}]}.
			if(!StringUtils.isEmptyList(entity.getPropertyIdEntities())){
				for (int i = 0; i < entity.getPropertyIdEntities().size(); i++) {
					JSONObject jsonObj_sub =new JSONObject();
					jsonObj_sub.put("extendPropertyId", entity.getPropertyIdEntities().get(i).getExtendPropertyId());
					jsonObj_sub.put("extendPropertyDetailId", entity.getPropertyIdEntities().get(i).getExtendPropertyDetailId());
					jsonArray_propertyIds.put(jsonObj_sub);
				}
			}
			jsonObj.put("extendPropertys", jsonArray_propertyIds);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		// jsonObj is a non-null JSONObject here, so the instanceof test always picks
		// NBSJSONObjectInstrumentation.toString.
		return !(jsonObj instanceof JSONObject) ? jsonObj.toString() : NBSJSONObjectInstrumentation.toString(jsonObj);
	}
}
