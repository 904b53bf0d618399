/*
 * Serializable record of one gift item, holding its id, count and name. parseList builds a list of
 * these records from JSON array text.
 */
package cn.dravadex.app.modules.shopping.model;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartGiftItemEntity implements Serializable {

    /**
     * Changing this value makes earlier serialized forms of the class incompatible when they are
     * read back.
     */
    private static final long serialVersionUID = 1323164636418953054L;
    /**
     * 商品id
     */
    private int itemId;
    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    private int itemCount;//商品数量
    private String itemName;//商品名称

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }


    /**
     * Returns null rather than an empty list when the array is missing or empty. The strict
     * getJSONObject, getInt and getString calls throw JSONException on a missing key or wrong
     * type, which aborts the whole list. Example: [{"itemId":5,"itemCount":2,"itemName":"g"}]
     * yields one entity with id 5 and count 2.
     */
    public static List<ShoppingCartGiftItemEntity> parseList(String jsonText) throws JSONException {

        List<ShoppingCartGiftItemEntity> entityList = null;
        JSONArray jsonArray = NBSJSONArrayInstrumentation.init(jsonText);
        int count = (jsonArray!=null? jsonArray.length():0);
        if(count>0){
            entityList = new ArrayList<ShoppingCartGiftItemEntity>();
            for(int i=0;i<count;i++) {
                ShoppingCartGiftItemEntity entity = new ShoppingCartGiftItemEntity();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                entity.setItemCount(jsonObject.getInt("itemCount"));
                entity.setItemId(jsonObject.getInt("itemId"));
                entity.setItemName(jsonObject.getString("itemName"));
                entityList.add(entity);
            }
        }
        return entityList;
    }
}
