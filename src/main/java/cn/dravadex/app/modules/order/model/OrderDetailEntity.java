/*
 * Turns order detail JSON into one flat list of display rows, where the type field gives each
 * row's role: TYPE_TOP carries a title, TYPE_MIDDLE a product or service line, and TYPE_BOTTOM a
 * total. For each gift-package group, parseList emits a title row, then every product row and
 * service row of the group's packages, then a total row. parseGiftList emits a fixed gift header
 * followed by gift rows, with no total row. Both methods set hasBottomWhiteLine false only on the
 * last middle row of a block.
 */
package cn.dravadex.app.modules.order.model;

import cn.dravadex.app.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情实体
 */
public class OrderDetailEntity {
	private int id;
	private String name;
	private String price;
	private int count;
	private String imageSrc;
	/**
	 * Defaults to true; the parse methods set it false only on the last middle row of each block.
	 */
	private boolean hasBottomWhiteLine = true;
	/**
	 * True for goods rows and false for service rows built from "serviceItems".
	 */
	private boolean isProduct = true;
	private int type;

	//套餐标题
	private String autoFullName;
	//总计
	private String totalPrice = "";
	/**
	 * The source fields are filled only for product rows in parseList; service rows and gift rows
	 * keep 0.
	 */
	private int mallSourceType;
	private int mallSourceId;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isHasBottomWhiteLine() {
		return hasBottomWhiteLine;
	}

	public void setHasBottomWhiteLine(boolean hasBottomWhiteLine) {
		this.hasBottomWhiteLine = hasBottomWhiteLine;
	}


	public static final int TYPE_TOP = 1;//头部
	public static final int TYPE_MIDDLE = 2;//中间
	public static final int TYPE_BOTTOM = 3;//底部

	/**商品大礼包*/
	public static List<OrderDetailEntity> parseList(JSONArray jsonArray){
		// Stays null for a null or empty array, so callers get null rather than an empty list.
		List<OrderDetailEntity> list = null;
		if(jsonArray != null && jsonArray.length()>0){
			list = new ArrayList<OrderDetailEntity>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				OrderDetailEntity top = new OrderDetailEntity();
				top.setType(TYPE_TOP);
				top.setAutoFullName(jsonObject.optString("autoFullName"));//标题
				list.add(top);

				JSONArray packageList = jsonObject.optJSONArray("packageList");
				// Rows from all packages of one group are gathered first, so the divider flag can
				// be cleared on the group's last row, whether that row is a product or a service.
				if (packageList != null && packageList.length() > 0) {
					List<OrderDetailEntity> productsEntityList = new ArrayList<OrderDetailEntity>();
					for (int j = 0; j < packageList.length(); j++) {
						JSONObject packageJson = packageList.optJSONObject(j);
						if (packageJson != null) {
							JSONArray itemsArray = packageJson.optJSONArray("items");
							JSONArray serviceItemsArray = packageJson.optJSONArray("serviceItems");
							if (itemsArray != null && itemsArray.length() > 0) {
								for (int k = 0; k < itemsArray.length(); k++) {
									JSONObject item = itemsArray.optJSONObject(k);
									OrderDetailEntity productsEntity = new OrderDetailEntity();
									productsEntity.setType(TYPE_MIDDLE);
									productsEntity.setProduct(true);//产品
									productsEntity.setId(item.optInt("itemId"));
									productsEntity.setName(item.optString("itemName"));
									productsEntity.setImageSrc(item.optString("imageSrc"));
									productsEntity.setCount(item.optInt("itemCount"));
									productsEntity.setPrice(item.optString("itemPrice"));
									productsEntity.setMallSourceId(item.optInt("mallSourceId"));
									productsEntity.setMallSourceType(item.optInt("mallSourceType"));
									productsEntityList.add(productsEntity);
								}
							}
							if (serviceItemsArray != null && serviceItemsArray.length() > 0) {
								for (int y = 0; y < serviceItemsArray.length(); y++) {
									JSONObject serviceItem = serviceItemsArray.optJSONObject(y);
									OrderDetailEntity productsEntity = new OrderDetailEntity();
									productsEntity.setType(TYPE_MIDDLE);
									productsEntity.setProduct(false);//服务
									productsEntity.setId(serviceItem.optInt("serviceItemId"));
									productsEntity.setName(serviceItem.optString("serviceItemName"));
									productsEntity.setCount(serviceItem.optInt("serviceItemCount"));
									productsEntity.setPrice(serviceItem.optString("serviceItemPrice"));
									productsEntityList.add(productsEntity);
								}
							}
						}
					}
					// Example: a group whose package has two items and one service yields top,
					// product, product, service and bottom, five rows, with only the service row
					// flagged false. A group with no package rows still gets its top and bottom
					// rows.
					if (!StringUtils.isEmptyList(productsEntityList)) {
						productsEntityList.get(productsEntityList.size() - 1).setHasBottomWhiteLine(false);
						list.addAll(productsEntityList);
					}
				}

				OrderDetailEntity bottom = new OrderDetailEntity();
				bottom.setType(TYPE_BOTTOM);
				bottom.setTotalPrice(jsonObject.optString("totalPrice"));//总计
				list.add(bottom);

			}
		}

		return list;
	}

	/**赠品*/
	public static List<OrderDetailEntity> parseGiftList(JSONArray json){
		// Always returns at least the header row titled "赠品", even when the array is null or
		// empty.
		List<OrderDetailEntity> list = new ArrayList<OrderDetailEntity>();
		OrderDetailEntity top = new OrderDetailEntity();
		top.setType(TYPE_TOP);
		top.setAutoFullName("赠品");
		list.add(top);

		if(json !=null) {
			for (int i = 0; i < json.length(); i++) {
				JSONObject item = json.optJSONObject(i);
				OrderDetailEntity giftItem = new OrderDetailEntity();
				giftItem.setType(TYPE_MIDDLE);
				giftItem.setProduct(true);
				giftItem.setImageSrc(item.optString("imageSrc"));
				giftItem.setName(item.optString("itemName"));
				giftItem.setPrice(item.optString("itemPrice"));
				giftItem.setCount(item.optInt("itemCount"));
				giftItem.setId(item.optInt("itemId"));
				// For three gifts the result is the header plus three rows, and only the third row
				// has hasBottomWhiteLine false.
				if (i == json.length() - 1) {
					giftItem.setHasBottomWhiteLine(false);
				} else {
					giftItem.setHasBottomWhiteLine(true);
				}
				list.add(giftItem);
			}
		}
		return list;
	}

	public String getAutoFullName() {
		return autoFullName;
	}

	public void setAutoFullName(String autoFullName) {
		this.autoFullName = autoFullName;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public boolean isProduct() {
		return isProduct;
	}

	public void setProduct(boolean product) {
		isProduct = product;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getImageSrc() {
		return imageSrc;
	}

	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
	}

	public int getMallSourceId() {
		return mallSourceId;
	}

	public void setMallSourceId(int mallSourceId) {
		this.mallSourceId = mallSourceId;
	}

	public int getMallSourceType() {
		return mallSourceType;
	}

	public void setMallSourceType(int mallSourceType) {
		this.mallSourceType = mallSourceType;
	}
}
