/*
 * Turns a cart JSON response into a flat list of rows for display. parse reads the "autos" array
 * as text and hands it to parseList. parseList expands each car object into one TYPE_FIRST header
 * row, followed by one TYPE_SECOND row per entry in its "items" array. Item rows copy their parent
 * car's id, year and parameters, so each row can be used without looking back at its header.
 * errCode and msg are not filled by parse.
 */
package cn.dravadex.app.modules.shopping.model;

import cn.dravadex.app.common.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车实体
 */
public class NewShoppingCartEntity {
    /**
     * 汽车车型
     */
    public final static int TYPE_FIRST = 0;
    /**
     * 汽车购物车商品
     */
    public final static int TYPE_SECOND = 1;
    public final static int TYPE_THIRD = 2;
    /**
     * 错误代码
     */
    private int errCode;
    /**
     * 错误内容
     */
    private String msg;
    /**
     * 购物车项
     */
    private List<NewShoppingCartProductItemEntity> shopList;


    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public List<NewShoppingCartProductItemEntity> getShopList() {
        return shopList;
    }

    public void setShopList(List<NewShoppingCartProductItemEntity> shopList) {
        this.shopList = shopList;
    }

    /**
     * 解释json
     * @param jsonText json文本
     * @return 购物车实体
     * @throws JSONException
     */
    public static NewShoppingCartEntity parse(String jsonText)throws JSONException{
        // Stays null only when init yields no object. Otherwise an entity is returned even when
        // the cart has no rows.
        NewShoppingCartEntity shoppingCartCollection = null;

        JSONObject jsonObject= NBSJSONObjectInstrumentation.init(jsonText);
        if(jsonObject!=null){
            shoppingCartCollection = new NewShoppingCartEntity();

            // optString returns "" for a missing "autos" key, so parsing is skipped in that case.
            // Otherwise the array is taken as text and parsed again inside parseList.
            if(!StringUtils.isEmpty(jsonObject.optString("autos"))){
                List<NewShoppingCartProductItemEntity> shoppingCartItems = NewShoppingCartEntity.parseList(jsonObject.optString("autos"));
                // When no rows come back, shopList is left null rather than set to an empty list,
                // so callers must null-check getShopList.
                if(!StringUtils.isEmptyList(shoppingCartItems)){
                    shoppingCartCollection.setShopList(shoppingCartItems);
                }
            }
        }
        return shoppingCartCollection;
    }

    /**
     * Returns null rather than an empty list when the array is missing or has no elements.
     * Example: [{autoModelName:"A", items:[x, y]}, {autoModelName:"B"}] yields four rows in order:
     * header A, item x, item y, header B. A car without "items" still yields its header row.
     */
    public static List<NewShoppingCartProductItemEntity> parseList(String jsonText)throws JSONException{

        List<NewShoppingCartProductItemEntity> entityList = null;
        JSONArray jsonArray = NBSJSONArrayInstrumentation.init(jsonText);
        int count = (jsonArray!=null? jsonArray.length():0);
        if(count>0){
            entityList = new ArrayList<NewShoppingCartProductItemEntity>();
            for(int i=0;i<count;i++){
                NewShoppingCartProductItemEntity entity = new NewShoppingCartProductItemEntity();
                JSONObject jsonObject = jsonArray.optJSONObject(i);

                // A header row fills only the car fields; its item fields keep their defaults.
                entity.setType(TYPE_FIRST);
                entity.setAutoModelName(jsonObject.optString("autoModelName"));
                entity.setAutoModelSubId(jsonObject.optInt("autoModelSubId"));
                entity.setYear(jsonObject.optInt("year"));
                entity.setCarParams(jsonObject.optString("carParams"));

                // The header is added before its items, so in the flat list each item row directly
                // follows its car's header.
                entityList.add(entity);

                JSONArray jsonArrayItem = jsonObject.optJSONArray("items");
                int count1 = (jsonArrayItem!=null? jsonArrayItem.length():0);
                if(count1>0){
                    for(int j=0;j<count1;j++){
                        JSONObject jsonObject1 = jsonArrayItem.optJSONObject(j);
                        NewShoppingCartProductItemEntity entity1 = new NewShoppingCartProductItemEntity();

                        entity1.setType(TYPE_SECOND);
                        // These three values are read from the parent car object (jsonObject), not
                        // from the item. This is how every item row carries its car's id, year and
                        // parameters.
                        entity1.setAutoModelSubId(jsonObject.optInt("autoModelSubId"));
                        entity1.setYear(jsonObject.optInt("year"));
                        entity1.setCarParams(jsonObject.optString("carParams"));

                        // Server keys map to differently named fields. "key" goes to
                        // shopCartRedisKeyId, "errorCode" and "errorMessage" go to the item
                        // status, and "maxBuy" goes to maxBugTotal. Missing keys give 0 from
                        // optInt and "" from optString.
                        entity1.setShopCartRedisKeyId(jsonObject1.optString("key"));
                        entity1.setItemId(jsonObject1.optInt("itemId"));
                        entity1.setItemName(jsonObject1.optString("itemName"));
                        entity1.setItemPrice(jsonObject1.optString("itemPrice"));
                        entity1.setItemPriceText(jsonObject1.optString("itemPriceText"));
                        entity1.setMallSourceId(jsonObject1.optInt("mallSourceId"));
                        entity1.setMallSourceType(jsonObject1.optInt("mallSourceType"));
                        entity1.setRetailPrice(jsonObject1.optString("retailPrice"));
                        entity1.setItemCount(jsonObject1.optInt("itemCount"));
                        entity1.setImageSrc(jsonObject1.optString("imageSrc"));
                        entity1.setPromotionTag(jsonObject1.optString("promotionTag"));
                        entity1.setPromotionText(jsonObject1.optString("promotionText"));
                        entity1.setScoreText(jsonObject1.optString("scoreText"));
                        entity1.setItemStatusCode(jsonObject1.optInt("errorCode"));
                        entity1.setItemStatusMessage(jsonObject1.optString("errorMessage"));
                        entity1.setMaxBugTotal(jsonObject1.optInt("maxBuy"));
                        // isBuy is always reset to 0 here and is never read from the response.
                        entity1.setIsBuy(0);
                        entity1.setRuleId(jsonObject1.optInt("ruleId"));
                        entity1.setEditableWhenError(jsonObject1.optInt("editableWhenError"));

                        entityList.add(entity1);
                    }
                }

            }
        }

        return entityList;
    }
}
