/*
 * Holds one row of the cart list, which is either a car header or a purchasable item, as marked by
 * type with NewShoppingCartEntity.TYPE_FIRST or TYPE_SECOND. Both kinds share this one class, and
 * parseList fills only the fields that suit the row's type. It extends ItemEntity and overrides
 * its gift-item and promotion-text accessors so they read this class's own fields. The public
 * flags isEdited and isAutochkAll hold list UI state that parsing never sets.
 */
package cn.dravadex.app.modules.shopping.model;

import cn.dravadex.app.modules.home.model.ItemEntity;

import java.util.List;

/**
 * 购物车商品选项实体
 */
public class NewShoppingCartProductItemEntity extends ItemEntity {

    private static final long serialVersionUID = 1L;
    /**
     * 车型id
     */
    private int autoModelSubId;
    /**
     * 汽车款式文本
     */
    private String autoModelName;
    /**
     * 年代款
     */
    private int Year;
    /**
     * 汽车特殊参数
     */
    private String carParams;
    /**
     * mTypeId and MtypeId are two separate fields that differ only in case. getmTypeId/setmTypeId
     * and getMtypeId/setMtypeId each touch only their own field, so a value set through one pair
     * is not seen through the other.
     */
    private int mTypeId;
    private int MtypeId;
    private String partsText;
    private String scoreText;
    private String promotionText;

    /**
     * New rows start out of edit mode and checked. parseList leaves both flags at these defaults.
     */
    public boolean isEdited = false;
    public boolean isAutochkAll = true;//checkbox选状态

    //小计
    private String itemTotalDesc;
    private String itemStatAmount;
    //绑定优惠
    private String bindMinusPrice;
    //优惠总价
    private String reductionPrice;
    //总额
    private String itemTotalAmount;
    /*
     * 是否购买
     * */
    private int isBuy;
    /**
     * Filled by parseList from the item's "errorCode", and 0 when the key is absent.
     */
    private int ItemStatusCode;
    //商品错误描述
    private String itemStatusMessage;
    //错误商品是否可编辑
    private int editableWhenError;

    /**
     * Returns the purchase limit, which parseList reads from "maxBuy". It is 0 when the response
     * omits the key.
     */
    public int getMaxBugTotal() {
        return maxBugTotal;
    }

    //限购数量
    private int maxBugTotal;

    public void setMaxBugTotal(int maxBugTotal) {
        this.maxBugTotal = maxBugTotal;
    }

    public int getItemStatusCode() {
        return ItemStatusCode;
    }

    public void setItemStatusCode(int itemStatusCode) {
        ItemStatusCode = itemStatusCode;
    }

    public String getItemStatusMessage() {
        return itemStatusMessage;
    }

    public void setItemStatusMessage(String itemStatusMessage) {
        this.itemStatusMessage = itemStatusMessage;
    }

    public int getEditableWhenError() {
        return editableWhenError;
    }

    public void setEditableWhenError(int editableWhenError) {
        this.editableWhenError = editableWhenError;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    /**
     * Is TYPE_FIRST (0) for a car header or TYPE_SECOND (1) for an item. A row whose type is never
     * set reads as 0, which is the header value.
     */
    private int type;

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAutoModelSubId() {
        return autoModelSubId;
    }

    public void setAutoModelSubId(int autoModelSubId) {
        this.autoModelSubId = autoModelSubId;
    }

    public int getYear() {
        return Year;
    }

    /**
     * Writes the capitalized field Year, which is what getYear returns.
     */
    public void setYear(int year) {
        Year = year;
    }

    public String getAutoModelName() {
        return autoModelName;
    }

    public void setAutoModelName(String autoModelName) {
        this.autoModelName = autoModelName;
    }

    public int getMtypeId() {
        return MtypeId;
    }

    public void setMtypeId(int mtypeId) {
        MtypeId = mtypeId;
    }

    public String getCarParams() {
        return carParams;
    }

    public void setCarParams(String carParams) {
        this.carParams = carParams;
    }

    /**
     * itemDesc and the stock and model notice texts below are not set by parseList, so they stay
     * null unless a caller sets them.
     */
    private String itemDesc;

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public String getStockShortageText() {
        return stockShortageText;
    }

    public void setStockShortageText(String stockShortageText) {
        this.stockShortageText = stockShortageText;
    }


    private String notStockText;
    private String notMeetAutoModel;
    private String stockShortageText;

    public String getNotStockText() {
        return notStockText;
    }

    public void setNotStockText(String notStockText) {
        this.notStockText = notStockText;
    }

    public String getNotMeetAutoModel() {
        return notMeetAutoModel;
    }

    public void setNotMeetAutoModel(String notMeetAutoModel) {
        this.notMeetAutoModel = notMeetAutoModel;
    }

    /**
     * Returns this class's own giftItems field. parseList does not fill it, so it is null after
     * parsing.
     */
    @Override
    public List<ShoppingCartGiftItemEntity> getGiftItems() {
        return giftItems;
    }

    @Override
    public void setGiftItems(List<ShoppingCartGiftItemEntity> giftItems) {
        this.giftItems = giftItems;
    }

    /**
     * 赠品
     */
    private List<ShoppingCartGiftItemEntity> giftItems;
    /**
     * 项目类型名称
     */
    private String projectTypeName;
    /**
     * 项目类型id
     */
    private int projectTypeId;

    public String getProjectTypeName() {
        return projectTypeName;
    }

    public void setProjectTypeName(String projectTypeName) {
        this.projectTypeName = projectTypeName;
    }

    public int getProjectTypeId() {
        return projectTypeId;
    }

    public void setProjectTypeId(int projectTypeId) {
        this.projectTypeId = projectTypeId;
    }

    public int getmTypeId() {
        return mTypeId;
    }

    public void setmTypeId(int mTypeId) {
        this.mTypeId = mTypeId;
    }

    public String getPartsText() {
        return partsText;
    }

    public void setPartsText(String partsText) {
        this.partsText = partsText;
    }

    public String getScoreText() {
        return scoreText;
    }

    public void setScoreText(String scoreText) {
        this.scoreText = scoreText;
    }

    /**
     * parseList sets the value through this override, so the promotion text is stored in this
     * class's promotionText field.
     */
    @Override
    public String getPromotionText() {
        return promotionText;
    }

    @Override
    public void setPromotionText(String promotionText) {
        this.promotionText = promotionText;
    }

    public String getItemTotalDesc() {
        return itemTotalDesc;
    }

    public void setItemTotalDesc(String itemTotalDesc) {
        this.itemTotalDesc = itemTotalDesc;
    }

    public String getItemStatAmount() {
        return itemStatAmount;
    }

    public void setItemStatAmount(String itemStatAmount) {
        this.itemStatAmount = itemStatAmount;
    }

    public String getBindMinusPrice() {
        return bindMinusPrice;
    }

    public void setBindMinusPrice(String bindMinusPrice) {
        this.bindMinusPrice = bindMinusPrice;
    }

    public String getReductionPrice() {
        return reductionPrice;
    }

    public void setReductionPrice(String reductionPrice) {
        this.reductionPrice = reductionPrice;
    }

    public String getItemTotalAmount() {
        return itemTotalAmount;
    }

    public void setItemTotalAmount(String itemTotalAmount) {
        this.itemTotalAmount = itemTotalAmount;
    }
}
