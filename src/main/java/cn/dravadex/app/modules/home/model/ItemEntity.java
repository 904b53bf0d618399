/*
 * Serializable bean that describes one product for lists and the cart; callers fill it through
 * setters and read it through getters, and it has no parsing of its own. Its fields cover basic
 * listing data, several price forms, review statistics, bargain-rule data, stock and purchase
 * limits, a cart key, gift items and tag strings. Because the class is serialized, every field
 * type must itself stay serializable, including the elements held in giftItems.
 */
package cn.dravadex.app.modules.home.model;

import cn.dravadex.app.modules.shopping.model.ShoppingCartGiftItemEntity;

import java.io.Serializable;
import java.util.List;

public class ItemEntity implements Serializable {


	/**
	 * The fixed UID keeps previously serialized instances readable as long as field changes stay
	 * compatible; changing it makes those instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 4165418682677273003L;

	/*--- 最普通商品模型     ---*/
	private int itemId;
	private String itemName;

	/**
	 * 零售价(商城显示价格)
	 */
	private String itemPrice;
	/**
	 * Integer price held alongside the string forms itemPrice, marketPrice, retailPrice and
	 * itemPriceText; nothing here converts between them, so each must be set separately.
	 */
	private int RetaPrice;



	private int itemCount;
	private String itemDosageStatText;
	private String imageSrc;
	private String promotionTag;
	private boolean isFactoryGrade;
	private String promotionText;
	private String itemMemo;
	private String marketPrice;

	public String getGiftScoreText() {
		return giftScoreText;
	}

	public void setGiftScoreText(String giftScoreText) {
		this.giftScoreText = giftScoreText;
	}

	/**
	 * Declared after its accessors; in Java, a field's position does not affect methods that use
	 * it.
	 */
	private String giftScoreText;

	/**
	 * The score is a double, while commentNum and reviewCount are separate ints; each is set on
	 * its own and none is derived from another.
	 */
	private double commentScore;
	private int commentNum;
	private int itemBrandId;
	private int partId;
	private int saleCount;
	private int reviewCount;

	public int getSaleCount() {
		return saleCount;
	}

	public void setSaleCount(int saleCount) {
		this.saleCount = saleCount;
	}

	public int getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}

	public int getBargainRuleId() {
		return bargainRuleId;
	}

	public void setBargainRuleId(int bargainRuleId) {
		this.bargainRuleId = bargainRuleId;
	}

	public int getBargainMaxBuy() {
		return bargainMaxBuy;
	}

	public void setBargainMaxBuy(int bargainMaxBuy) {
		this.bargainMaxBuy = bargainMaxBuy;
	}

	//砍价商品类型
	private int bargainRuleId;
	private int bargainMaxBuy;

	/**
	 * Independent of bargainRuleId; setting one leaves the other at its default of 0.
	 */
	private int ruleId;

	public int getRuleId() {
		return ruleId;
	}

	public void setRuleId(int ruleId) {
		this.ruleId = ruleId;
	}


	public int getRetaPrice() {
		return RetaPrice;
	}

	public void setRetaPrice(int retaPrice) {
		RetaPrice = retaPrice;
	}

	public int getItemId() {
		return itemId;
	}
	public void setItemId(int itemId) {
		this.itemId = itemId;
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
	public String getItemDosageStatText() {
		return itemDosageStatText;
	}
	public void setItemDosageStatText(String itemDosageStatText) {
		this.itemDosageStatText = itemDosageStatText;
	}
	public String getImageSrc() {
		return imageSrc;
	}
	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
	}
	public String getPromotionTag() {
		return promotionTag;
	}
	public void setPromotionTag(String promotionTag) {
		this.promotionTag = promotionTag;
	}
	public boolean isFactoryGrade() {
		return isFactoryGrade;
	}
	public void setFactoryGrade(boolean isFactoryGrade) {
		this.isFactoryGrade = isFactoryGrade;
	}
	public String getPromotionText() {
		return promotionText;
	}
	public void setPromotionText(String promotionText) {
		this.promotionText = promotionText;
	}
	public String getItemMemo() {
		return itemMemo;
	}
	public void setItemMemo(String itemMemo) {
		this.itemMemo = itemMemo;
	}
	public String getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}
	public double getCommentScore() {
		return commentScore;
	}
	public void setCommentScore(double commentScore) {
		this.commentScore = commentScore;
	}
	public int getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getItemBrandId() {
		return itemBrandId;
	}

	public void setItemBrandId(int itemBrandId) {
		this.itemBrandId = itemBrandId;
	}

	public int getPartId() {
		return partId;
	}

	public void setPartId(int partId) {
		this.partId = partId;
	}


	public String getPrepaidAccountText() {
		return prepaidAccountText;
	}

	public void setPrepaidAccountText(String prepaidAccountText) {
		this.prepaidAccountText = prepaidAccountText;
	}

	private String prepaidAccountText;

	/**
	 * inventory and maxBuyNumber are plain ints, and nothing here keeps itemCount within either,
	 * so limit checks belong to whoever fills or reads this object.
	 */
	private int inventory;
	private int maxBuyNumber;
	/**
	 * Kept as an opaque string and only stored and returned here.
	 */
	private String ShopCartRedisKeyId;

	public int getInventory() {
		return inventory;
	}

	public void setInventory(int inventory) {
		this.inventory = inventory;
	}

	public int getMaxBuyNumber() {
		return maxBuyNumber;
	}

	public void setMaxBuyNumber(int maxBuyNumber) {
		this.maxBuyNumber = maxBuyNumber;
	}

	public String getShopCartRedisKeyId() {
		return ShopCartRedisKeyId;
	}

	public void setShopCartRedisKeyId(String shopCartRedisKeyId) {
		ShopCartRedisKeyId = shopCartRedisKeyId;
	}

	/**
	 * Null until setGiftItems is called; getGiftItems returns the stored reference itself, so
	 * changes to the returned list alter this item.
	 */
	private List<ShoppingCartGiftItemEntity> giftItems ;// 赠送商品信息

	/**
	 * Held as raw strings; nothing here splits or parses tagList or promotionTagList.
	 */
	private String tagList;

	public String getTagList() {
		return tagList;
	}

	public void setTagList(String tagList) {
		this.tagList = tagList;
	}

	public String getPromotionTagList() {
		return promotionTagList;
	}

	public void setPromotionTagList(String promotionTagList) {
		this.promotionTagList = promotionTagList;
	}

	private String promotionTagList;

	public List<ShoppingCartGiftItemEntity> getGiftItems() {
		return giftItems;
	}

	public void setGiftItems(List<ShoppingCartGiftItemEntity> giftItems) {
		this.giftItems = giftItems;
	}

	private String retailPrice;// 零售价



	public String getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(String retailPrice) {
		this.retailPrice = retailPrice;
	}

	private String itemPriceText;
	/**
	 * Both ints default to 0 when never set, so 0 cannot be told apart from "unset".
	 */
	private int mallSourceType;
	private int mallSourceId;

	public String getItemPriceText() {
		return itemPriceText;
	}

	public void setItemPriceText(String itemPriceText) {
		this.itemPriceText = itemPriceText;
	}

	public int getMallSourceType() {
		return mallSourceType;
	}

	public void setMallSourceType(int mallSourceType) {
		this.mallSourceType = mallSourceType;
	}

	public int getMallSourceId() {
		return mallSourceId;
	}

	public void setMallSourceId(int mallSourceId) {
		this.mallSourceId = mallSourceId;
	}

}
