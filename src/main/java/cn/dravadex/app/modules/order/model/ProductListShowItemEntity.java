/*
 * Holds one display row of an order's product list and turns several JSON shapes into flat lists
 * of such rows. Each static builder walks a JSONArray and creates one entity per item. It copies
 * image, name, price, count and id through optString and optInt, which give an empty string or
 * zero for a missing key. Rows are grouped only by flags: the first row of a group gets isTop plus
 * a label in Cartype or, for deliveries, a supplier name and delivery amount. A reader walks the
 * list in order and treats each isTop row as the start of a new group.
 */
package cn.dravadex.app.modules.order.model;

import cn.dravadex.app.common.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品列表数据实体类
 * 
 * 
 */
public class ProductListShowItemEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Filled only on the header row of a delivery group, from that logistics entry's
	 * DeliveryAmount.
	 */
	private String DeliveryAmount;
	private String SupplierType;
	private String ShowPriceText;
	/**
	 * Group label shown on a header row; the builders set it only on rows whose isTop is true.
	 */
	private String Cartype;
	/**
	 * Marks the first row of a group; every other row in the same group keeps false.
	 */
	private boolean isTop;

	private String itemImageUrl;
	private String itemName;
	private String itemPrice;
	private int itemCount;
	private int itemId;
	/**
	 * Copied only by getProduceList; getGiftList reads ErrorMessage only to decide whether to keep
	 * a row.
	 */
	private String ErrorMessage;
	/**
	 * Set to true only by getGiftList.
	 */
	private boolean isGift;

	public String getShowPriceText() {
		return ShowPriceText;
	}

	public void setShowPriceText(String showPriceText) {
		ShowPriceText = showPriceText;
	}

	public String getCartype() {
		return Cartype;
	}

	public void setCartype(String cartype) {
		Cartype = cartype;
	}

	public String getSupplierType() {
		return SupplierType;
	}

	public void setSupplierType(String supplierType) {
		SupplierType = supplierType;
	}

	public String getDeliveryAmount() {
		return DeliveryAmount;
	}

	public void setDeliveryAmount(String deliveryAmount) {
		DeliveryAmount = deliveryAmount;
	}

	public boolean isTop() {
		return isTop;
	}

	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}

	public String getItemImageUrl() {
		return itemImageUrl;
	}

	public void setItemImageUrl(String itemImageUrl) {
		this.itemImageUrl = itemImageUrl;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		ErrorMessage = errorMessage;
	}

	public boolean isGift() {
		return isGift;
	}

	public void setGift(boolean isGift) {
		this.isGift = isGift;
	}

	public static List<ProductListShowItemEntity> getProduceListNew(
			JSONArray jsonItems) {
		List<ProductListShowItemEntity> showList = new ArrayList<ProductListShowItemEntity>();
		return showList;
	}

	/**
	 * Treats the whole array as one gift group: only the element at index 0 gets the 赠品 label and
	 * the top flag. A null array yields an empty list. A non-object element makes item null, and
	 * the first optString call then throws NullPointerException.
	 */
	public static List<ProductListShowItemEntity> getOrderDetailGiftItems(
			JSONArray jsonItems) {
		List<ProductListShowItemEntity> showList = new ArrayList<ProductListShowItemEntity>();
		if (jsonItems != null) {
			for (int i = 0; i < jsonItems.length(); i++) {
				JSONObject item = jsonItems.optJSONObject(i);
				ProductListShowItemEntity entity = new ProductListShowItemEntity();
				if (i == 0) {
					entity.setCartype("赠品");
					entity.setTop(true);
				}
				entity.setItemImageUrl(item.optString("imageSrc"));
				entity.setItemName(item.optString("itemName"));
				entity.setItemPrice(item.optString("itemPrice"));
				entity.setItemCount(item.optInt("itemCount"));
				entity.setItemId(item.optInt("itemId"));
				showList.add(entity);
			}
		}
		return showList;
	}

	/**
	 * Flattens an array of sub-orders, each with an items array, into one list. The first item of
	 * each sub-order is the header and carries that sub-order's autoFullName. A sub-order with no
	 * items adds no rows, so it also adds no header.
	 */
	public static List<ProductListShowItemEntity> getOrderDetailProducet(
			JSONArray jsonProducts) {
		List<ProductListShowItemEntity> showList = new ArrayList<ProductListShowItemEntity>();
		if (jsonProducts != null) {
			for (int i = 0; i < jsonProducts.length(); i++) {
				JSONObject subItem = jsonProducts.optJSONObject(i);
				JSONArray items = subItem.optJSONArray("items");
				if (items != null) {
					for (int j = 0; j < items.length(); j++) {
						JSONObject item = items.optJSONObject(j);
						ProductListShowItemEntity entity = new ProductListShowItemEntity();
						if (j == 0) {
							entity.setCartype(subItem.optString("autoFullName"));
							entity.setTop(true);
						}

						entity.setItemImageUrl(item.optString("imageSrc"));
						entity.setItemName(item.optString("itemName"));
						entity.setItemPrice(item.optString("itemPrice"));
						entity.setItemCount(item.optInt("itemCount"));
						entity.setItemId(item.optInt("itemId"));
						showList.add(entity);
					}
				}
			}
		}
		return showList;
	}

	/**
	 * Groups items under a car name built from each car entry. Cars that produce the same name
	 * share one group, even when they come from different outer entries.
	 */
	public static List<ProductListShowItemEntity> getProduceList(
			JSONArray jsonItems) {
		List<ProductListShowItemEntity> showList = new ArrayList<ProductListShowItemEntity>();
		Map<String, List<ProductListShowItemEntity>> map = new HashMap<String, List<ProductListShowItemEntity>>();
		if (jsonItems != null) {
			for (int i = 0; i < jsonItems.length(); i++) {
				JSONObject objItem = jsonItems.optJSONObject(i);
				JSONArray carArray = objItem.optJSONArray("autoCarArray");
				if (carArray != null)
					for (int j = 0; j < carArray.length(); j++) {
						JSONObject car = carArray.optJSONObject(j);
						JSONArray itemArray = car.optJSONArray("itemArray");
						String autoName = "";
						// A subId of zero or less, or a missing one (optInt gives 0), labels the
						// group 无车型. Otherwise the name is brand, model, the optional year with 款,
						// then the sub-model: brand A, model B, Year Y and sub C give "A B Y款 C".
						if (car.optInt("autoModelSubId") <= 0) {
							autoName += "无车型";
						} else {
							autoName += car.optString("autoBrandName") + " "
									+ car.optString("autoModelName") + " ";
							if (!StringUtils.isEmpty(car.optString("Year"))) {
								autoName += car.optString("Year") + "款 ";
							}
							autoName += car.optString("autoModelSubName");
						}
						// The group is created before its items are read, so a car with a null or
						// empty itemArray still leaves an empty group, which the header loop
						// skips.
						if (!map.containsKey(autoName)) {
							map.put(autoName,
									new ArrayList<ProductListShowItemEntity>());
						}
						if (itemArray != null)
							for (int k = 0; k < itemArray.length(); k++) {
								JSONObject item = itemArray.optJSONObject(k);
								ProductListShowItemEntity entity = new ProductListShowItemEntity();
								entity.setItemImageUrl(item
										.optString("imageSrc"));
								entity.setItemName(item.optString("itemName"));
								// The shown price is ShowPrice passed through
								// StringUtils.showPrice, while the order-detail builders copy
								// itemPrice unchanged.
								entity.setItemPrice(StringUtils.showPrice(item
										.optString("ShowPrice")));
								entity.setShowPriceText(item
										.optString("ShowPriceText"));
								entity.setItemCount(item.optInt("itemCount"));
								entity.setItemId(item.optInt("itemId"));
								entity.setErrorMessage(item
										.optString("ErrorMessage"));
								map.get(autoName).add(entity);
							}
					}
			}
			// Groups come out in HashMap iteration order, which is not tied to the order in which
			// cars appear in the JSON.
			Set<String> set = map.keySet();
			for (String key : set) {
				// a car without items has nothing to mark as group header
				if (map.get(key).isEmpty()) {
					continue;
				}
				// The first row of each non-empty group becomes its header and carries the car
				// name as its label.
				map.get(key).get(0).setTop(true);
				map.get(key).get(0).setCartype(key);
				showList.addAll(map.get(key));
			}
		}
		return showList;
	}

	/**
	 * Builds gift rows from differently named keys (DefaultItemImage, ItemShowName, Count, ItemId)
	 * and marks every row as a gift.
	 */
	public static List<ProductListShowItemEntity> getGiftList(
			JSONArray jsonItems) {
		List<ProductListShowItemEntity> showList = new ArrayList<ProductListShowItemEntity>();
		if (jsonItems != null && jsonItems.length() != 0) {
			for (int i = 0; i < jsonItems.length(); i++) {
				JSONObject item = jsonItems.optJSONObject(i);
				ProductListShowItemEntity entity = new ProductListShowItemEntity();
				// The label is assigned at index 0 before filtering, so if that element carries an
				// ErrorMessage, no kept row is a header.
				if (i == 0) {
					entity.setCartype("赠品");
					entity.setTop(true);
				}
				entity.setGift(true);
				entity.setItemImageUrl(item.optString("DefaultItemImage"));
				entity.setItemName(item.optString("ItemShowName"));
				entity.setItemPrice(StringUtils.showPrice(item
						.optString("ShowPrice")));
				entity.setItemCount(item.optInt("Count"));
				entity.setItemId(item.optInt("ItemId"));
				// A row is kept only when its ErrorMessage is empty; other rows are built and then
				// dropped.
				if (StringUtils.isEmpty(item.optString("ErrorMessage"))) {
					showList.add(entity);
				}
			}
		} else {
			showList = new ArrayList<ProductListShowItemEntity>();
		}
		return showList;
	}

	/**
	 * Returns null for a null array, where the other builders return an empty list.
	 */
	public static List<ProductListShowItemEntity> getDeliveryList(
			JSONArray jsonItems) {
		List<ProductListShowItemEntity> showList = null;
		if (jsonItems != null) {
			showList = new ArrayList<ProductListShowItemEntity>();
			for (int i = 0; i < jsonItems.length(); i++) {
				JSONObject objItem = jsonItems.optJSONObject(i);
				JSONArray carArray = objItem.optJSONArray("autoCarArray");
				if (carArray != null)
					for (int j = 0; j < carArray.length(); j++) {
						JSONObject car = carArray.optJSONObject(j);
						JSONArray itemArray = car.optJSONArray("itemArray");

						if (itemArray != null)
							for (int m = 0; m < itemArray.length(); m++) {
								JSONObject item = itemArray.optJSONObject(m);
								ProductListShowItemEntity entity = new ProductListShowItemEntity();
								if (j == 0 && m == 0) {// 每个物流下的第一个明细显示物流名称
									// The header fields come from the logistics entry, not from
									// the item. If the first car has no items, no row of that
									// logistics entry is marked as a header.
									entity.setTop(true);
									entity.setSupplierType(objItem
											.optString("LogisticsName"));
									entity.setDeliveryAmount(objItem
											.optString("DeliveryAmount"));
								}
								entity.setItemImageUrl(item
										.optString("imageSrc"));
								entity.setItemName(item.optString("itemName"));
								entity.setItemPrice(StringUtils.showPrice(item
										.optString("ShowPrice")));
								entity.setShowPriceText(item
										.optString("ShowPriceText"));
								entity.setItemCount(item.optInt("itemCount"));
								entity.setItemId(item.optInt("itemId"));
								showList.add(entity);
							}
					}
			}
		}
		return showList;
	}

}
