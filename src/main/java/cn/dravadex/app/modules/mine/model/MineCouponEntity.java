/*
 * Parses a coupon response into one MineCouponEntity holding the total count and a list of inner
 * detail objects. parseEntity reads "couponCount" and then each object in "couponList", and every
 * key is read with a strict getter. A missing key or an unconvertible value therefore throws
 * JSONException to the caller. When the array is empty, the list is left null rather than empty.
 */
package cn.dravadex.app.modules.mine.model;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 我的代金券实体
 */
public class MineCouponEntity {

	private int couponCount;
	private List<MineCouponDetailEntity> list;
	/**
	 * Static, so one value is shared by every instance in the process. parseEntity neither reads
	 * nor writes it.
	 */
	public static int pageSize;

	public int getCouponCount() {
		return couponCount;
	}
	public void setCouponCount(int couponCount) {
		this.couponCount = couponCount;
	}
	public List<MineCouponDetailEntity> getList() {
		return list;
	}
	public void setList(List<MineCouponDetailEntity> list) {
		this.list = list;
	}

	/**
	 * 我的代金券列表 表单 json解析
	 */
	public static MineCouponEntity parseEntity(String json_data) throws JSONException {
		MineCouponEntity d = new MineCouponEntity();
		JSONObject couponListJson = NBSJSONObjectInstrumentation.init(json_data);
		d.setCouponCount(couponListJson.getInt("couponCount"));
		// getJSONArray throws when the key is missing or is not an array, so the response must
		// carry couponList even when there are no coupons.
		JSONArray couponArrayJson = couponListJson.getJSONArray("couponList");
		int couponLen = 0;
		if (couponArrayJson != null) {
			couponLen = couponArrayJson.length();
		}
		List<MineCouponDetailEntity> coupons = null;
		if(couponLen>0){
			coupons = new ArrayList<MineCouponDetailEntity>();
			JSONObject jo;
			for (int i = 0; i < couponLen; i++) {
				jo = couponArrayJson.getJSONObject(i);
				// MineCouponDetailEntity is a non-static inner class, so each detail is created
				// through d and keeps a reference to it.
				MineCouponDetailEntity detailEntity = d.new MineCouponDetailEntity();
				detailEntity.setCouponCode(jo.getString("couponCode"));
				detailEntity.setCouponType(jo.getString("couponType"));
				// getInt also accepts a numeric string, so "5" and 5 both give faceValue 5; text
				// such as "five" throws.
				detailEntity.setFaceValue(jo.getInt("faceValue"));
				detailEntity.setValidTime(jo.getString("validTime"));
				detailEntity.setExplanation(jo.getString("explanation"));
				coupons.add(detailEntity);
			}
		}
		// For example, "couponList":[] leaves list null, so callers of getList must handle null.
		if(coupons!=null && coupons.size()>0){
			d.setList(coupons);
		}
		return d;
	}

	public class MineCouponDetailEntity {

		private String couponCode;
		private String couponType;
		private int faceValue;
		private String validTime;
		private String explanation;
		public String getCouponCode() {
			return this.couponCode;
		}
		public void setCouponCode(String couponCode) {
			this.couponCode = couponCode;
		}
		public String getCouponType() {
			return this.couponType;
		}
		public void setCouponType(String couponType) {
			this.couponType = couponType;
		}
		public int getFaceValue() {
			return this.faceValue;
		}
		public void setFaceValue(int faceValue) {
			this.faceValue = faceValue;
		}
		public String getValidTime() {
			return this.validTime;
		}
		public void setValidTime(String validTime) {
			this.validTime = validTime;
		}
		public String getExplanation() {
			return this.explanation;
		}
		public void setExplanation(String explanation) {
			this.explanation = explanation;
		}


	}
}
