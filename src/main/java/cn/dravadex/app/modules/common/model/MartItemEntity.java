/*
 * Holds the results of a listing request: items, brands with their series, and extended-property
 * filters, plus sort-order codes and two counters. The static parse method builds it from a server
 * JSON object. It walks the top-level arrays brandList, extendPropertyList and itemList in turn,
 * each with an optional nested array, and copies fields into home-module entities with org.json
 * opt getters. Missing keys therefore become 0, false or an empty string instead of throwing. A
 * missing array leaves the matching list null, while an empty array gives an empty list.
 */
package cn.dravadex.app.modules.common.model;

import cn.dravadex.app.modules.home.model.ExtendPropertyDetailEntity;
import cn.dravadex.app.modules.home.model.ExtendPropertyEntity;
import cn.dravadex.app.modules.home.model.ItemEntity;
import cn.dravadex.app.modules.home.model.ProductBrandEntity;
import cn.dravadex.app.modules.home.model.ProductSeriesEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MartItemEntity {
	/**
	 * parse never sets this field or pageSize, so both stay 0 until settCount and setPageSize are
	 * called.
	 */
	private int tCount;
	private int pageSize;
	private List<ItemEntity> itemList;
	private List<ProductBrandEntity> brandList;
	private List<ExtendPropertyEntity> extendPropertyList;
	public List<ItemEntity> getItemList() {
		return itemList;
	}
	public void setItemList(List<ItemEntity> itemList) {
		this.itemList = itemList;
	}
	public List<ProductBrandEntity> getBrandList() {
		return brandList;
	}
	public void setBrandList(List<ProductBrandEntity> brandList) {
		this.brandList = brandList;
	}
	public List<ExtendPropertyEntity> getExtendPropertyList() {
		return extendPropertyList;
	}
	public void setExtendPropertyList(
			List<ExtendPropertyEntity> extendPropertyList) {
		this.extendPropertyList = extendPropertyList;
	}
	
	public int gettCount() {
		return tCount;
	}
	public void settCount(int tCount) {
		this.tCount = tCount;
	}
	
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	/**
	 * <b>排序顺序 0：默认  1：价格升序  2：价格降序  3：最新上架  6：销量</b>
	 */
	public final static int ORDER_TYPE_NORMAL=0;
	public final static int ORDER_TYPE_PRICE_UP=1;
	public final static int ORDER_TYPE_PRICE_DOWN=2;
	public final static int ORDER_TYPE_TIME=3;
	public final static int ORDER_TYPE_SALECOUNT=6;
	/**
	 * Returns a new entity in every case. A null object yields one with all three lists null and
	 * both counts 0, so callers must null-check the lists.
	 */
	public static MartItemEntity parse(JSONObject object){
		MartItemEntity martItemEntity = new MartItemEntity();
		if (object==null) {
			return martItemEntity;
		}
		martItemEntity = new MartItemEntity();
		if (object!=null) {
			//品牌
			JSONArray brandListArray = object.optJSONArray("brandList");
			// Stays null when brandList is absent or is not an array, because optJSONArray reports
			// both cases as null. An empty array yields an empty list.
			List<ProductBrandEntity> productBrandEntityList = null;
			if (brandListArray != null) {
				productBrandEntityList = new ArrayList<ProductBrandEntity>();
				for (int i = 0; i < brandListArray.length(); i++) {
					JSONObject brand = brandListArray.optJSONObject(i);
					ProductBrandEntity productBrandEntity = new ProductBrandEntity();
					// optInt gives 0 and optString gives an empty string when a key is missing, so
					// a brand without brandId is still added, with id 0.
					int brandId = brand.optInt("brandId");
					String brandName = brand.optString("brandName");
					productBrandEntity.setBrandId(brandId);
					productBrandEntity.setBrandName(brandName);
					List<ProductSeriesEntity> productSeriesEntityList = null;
					JSONArray productListArray = brand.optJSONArray("productList");
					if (productListArray!=null) {
						productSeriesEntityList = new ArrayList<ProductSeriesEntity>();
						//品牌下的规格
						for (int j = 0; j < productListArray.length(); j++) {
							JSONObject product = productListArray.optJSONObject(j);
							ProductSeriesEntity productSeriesEntity = new ProductSeriesEntity();
							int productId = product.optInt("productId");
							String productName = product.optString("productName");
							productSeriesEntity.setProductId(productId);
							productSeriesEntity.setProductName(productName);
							productSeriesEntityList.add(productSeriesEntity);
						}
					}
					// Set even when null, so a brand with no productList array carries null series
					// rather than an empty list.
					productBrandEntity.setSeriesEntities(productSeriesEntityList);
					productBrandEntityList.add(productBrandEntity);
				}
			}
			//品牌和规格
			martItemEntity.setBrandList(productBrandEntityList);
			//筛选条件
			JSONArray extendPropertyListArray = object.optJSONArray("extendPropertyList");
			List<ExtendPropertyEntity> extendPropertyEntityList = null;
			if (extendPropertyListArray != null) {
				extendPropertyEntityList = new ArrayList<ExtendPropertyEntity>();
				for (int i = 0; i < extendPropertyListArray.length(); i++) {
					JSONObject extendProperty = extendPropertyListArray.optJSONObject(i);
					ExtendPropertyEntity extendPropertyEntity = new ExtendPropertyEntity();
					extendPropertyEntity.setExtendPropertyId(extendProperty.optInt("extendPropertyId"));
					extendPropertyEntity.setExtendPropertyName(extendProperty.optString("extendPropertyName"));
					List<ExtendPropertyDetailEntity> extendPropertyDetailEntityList = null;
					JSONArray extendPropertyDetailListArray = extendProperty.optJSONArray("extendPropertyDetailList");
					if (extendPropertyDetailListArray != null) {
						extendPropertyDetailEntityList = new ArrayList<ExtendPropertyDetailEntity>();
						for (int j = 0; j < extendPropertyDetailListArray.length(); j++) {
							JSONObject extendPropertyDetail = extendPropertyDetailListArray.optJSONObject(j);
							ExtendPropertyDetailEntity extendPropertyDetailEntity = new ExtendPropertyDetailEntity();
							extendPropertyDetailEntity.setExtendPropertyDetailId(extendPropertyDetail.optInt("extendPropertyDetailId"));
							extendPropertyDetailEntity.setExtendPropertyDetailName(extendPropertyDetail.optString("extendPropertyDetailName"));
							// The detail's property id is taken from the enclosing property
							// object, not from the detail JSON, so every detail in this loop gets
							// its parent group's id.
							extendPropertyDetailEntity.setExtendPropertyId(extendProperty.optInt("extendPropertyId"));
							extendPropertyDetailEntityList.add(extendPropertyDetailEntity);
						}
					}
					extendPropertyEntity.setExtendPropertyDetailList(extendPropertyDetailEntityList);
					extendPropertyEntityList.add(extendPropertyEntity);
				}
			}
			martItemEntity.setExtendPropertyList(extendPropertyEntityList);
			//全部商品
			JSONArray itemListArray = object.optJSONArray("itemList");
			List<ItemEntity> itemEntityList = null;
			if (itemListArray != null) {
				itemEntityList = new ArrayList<ItemEntity>();
				for (int i = 0; i < itemListArray.length(); i++) {
					JSONObject item = itemListArray.optJSONObject(i);
					ItemEntity itemEntity = new ItemEntity();
					itemEntity.setItemId(item.optInt("itemId"));
					itemEntity.setItemName(item.optString("itemName"));
					// The price is kept as the raw string, while retailPrice below goes through
					// optInt, which drops any fraction: a value of 12.5 is stored as 12.
					itemEntity.setItemPrice(item.optString("itemPrice"));
					itemEntity.setImageSrc(item.optString("imageSrc"));
					// The JSON key carries the is prefix. optBoolean yields false when the key is
					// missing and also accepts the strings true and false.
					itemEntity.setFactoryGrade(item.optBoolean("isFactoryGrade"));
					// tagList and promotionTagList are stored as text. If the server sends a JSON
					// array, optString returns that array's JSON text, e.g. ["a","b"].
					itemEntity.setTagList(item.optString("tagList"));
					itemEntity.setPromotionTagList(item.optString("promotionTagList"));
					itemEntity.setSaleCount(item.optInt("saleCount"));
					itemEntity.setReviewCount(item.optInt("reviewCount"));
					itemEntity.setRetaPrice(item.optInt("retailPrice"));
					itemEntity.setBargainRuleId(item.optInt("bargainRuleId"));
					itemEntity.setBargainMaxBuy(item.optInt("bargainMaxBuy"));
					itemEntity.setMaxBuyNumber(item.optInt("maxBuyNumber"));
					itemEntityList.add(itemEntity);
				}
			}
			// Like the other two lists, this stays null when itemList is absent.
			martItemEntity.setItemList(itemEntityList);
		}
		return martItemEntity;
	}
}
