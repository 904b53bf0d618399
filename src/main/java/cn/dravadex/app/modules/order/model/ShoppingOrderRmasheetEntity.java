/*
 * Models the service-station details of an order: a car name and image, the station that does the
 * work, and the service projects with their items. parseList walks a JSONArray of records. For
 * each record it builds a ServiceSartionInfo from the nested station object and one
 * ServiceProjectList per project, and each project holds ItemEntity rows. After a successful parse
 * the station and both nested lists are set, possibly empty, so readers need not test them for
 * null.
 */
package cn.dravadex.app.modules.order.model;

import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.modules.home.model.ItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingOrderRmasheetEntity {
    private String autoFullName; //车型
    private String autoImage; //车型图片

    /**
     * Always replaced by a new object in parseList, even when the station fields are empty.
     */
    private ServiceSartionInfo serviceSartionInfo; //施工点信息

    /**
     * One entry per service project, in the order of the serviceProjectList array.
     */
    private List<ServiceProjectList> serviceProjectLists;
    /**
     * Contact data for the station; serviceShopId is kept as a string, and parseList sets it to
     * "0" when the source value is empty.
     */
    public static class ServiceSartionInfo{
        private String serviceShopId;
        private String serviceSartionName;
        private String serviceSartionAddress;
        private String serviceSartionTel;

        public String getServiceSartionName() {
            return serviceSartionName;
        }

        public void setServiceSartionName(String serviceSartionName) {
            this.serviceSartionName = serviceSartionName;
        }

        public String getServiceSartionAddress() {
            return serviceSartionAddress;
        }

        public void setServiceSartionAddress(String serviceSartionAddress) {
            this.serviceSartionAddress = serviceSartionAddress;
        }

        public String getServiceSartionTel() {
            return serviceSartionTel;
        }

        public void setServiceSartionTel(String serviceSartionTel) {
            this.serviceSartionTel = serviceSartionTel;
        }

        public String getServiceShopId() {
            return serviceShopId;
        }

        public void setServiceShopId(String serviceShopId) {
            this.serviceShopId = serviceShopId;
        }
    }
    /**
     * One charged service with its name, charge text, price string and the product items it
     * covers.
     */
    public static class ServiceProjectList{
        private int serviceProjectId;//	服务产品id	int
        private String serviceProjectName;//	服务产品名称	string
        private String chargeDes;//	收费描述	string
        private String chargePrice;//	收费金额
        private List<ItemEntity> Items;//产品列表

        public int getServiceProjectId() {
            return serviceProjectId;
        }

        public void setServiceProjectId(int serviceProjectId) {
            this.serviceProjectId = serviceProjectId;
        }

        public String getServiceProjectName() {
            return serviceProjectName;
        }

        public void setServiceProjectName(String serviceProjectName) {
            this.serviceProjectName = serviceProjectName;
        }

        public String getChargeDes() {
            return chargeDes;
        }

        public void setChargeDes(String chargeDes) {
            this.chargeDes = chargeDes;
        }

        public String getChargePrice() {
            return chargePrice;
        }

        public void setChargePrice(String chargePrice) {
            this.chargePrice = chargePrice;
        }

        public List<ItemEntity> getItems() {
            return Items;
        }

        public void setItems(List<ItemEntity> items) {
            Items = items;
        }
    }

    public String getAutoFullName() {
        return autoFullName;
    }

    public void setAutoFullName(String autoFullName) {
        this.autoFullName = autoFullName;
    }

    public String getAutoImage() {
        return autoImage;
    }

    public void setAutoImage(String autoImage) {
        this.autoImage = autoImage;
    }

    public ServiceSartionInfo getServiceSartionInfo() {
        return serviceSartionInfo;
    }

    public void setServiceSartionInfo(ServiceSartionInfo serviceSartionInfo) {
        this.serviceSartionInfo = serviceSartionInfo;
    }

    public List<ServiceProjectList> getServiceProjectLists() {
        return serviceProjectLists;
    }

    public void setServiceProjectLists(List<ServiceProjectList> serviceProjectLists) {
        this.serviceProjectLists = serviceProjectLists;
    }

    /**
     * Expects a non-null array in which every record has a serviceSartionInfo object and a
     * serviceProjectList array, and every project has an items array. None of these lookups is
     * checked for null, so a missing one throws NullPointerException. The result keeps input
     * order.
     */
    public static List<ShoppingOrderRmasheetEntity> parseList(JSONArray jsonArray) {
        List<ShoppingOrderRmasheetEntity> list = new ArrayList<>();
        for(int i=0; i < jsonArray.length();i++) {
            ShoppingOrderRmasheetEntity entity = new ShoppingOrderRmasheetEntity();
            JSONObject json = jsonArray.optJSONObject(i);
            entity.setAutoFullName(json.optString("autoFullName"));
            entity.setAutoImage(json.optString("autoImage"));

            // optJSONObject returns null when the key is absent or is not an object.
            JSONObject stationJson = json.optJSONObject("serviceSartionInfo");
            ServiceSartionInfo sartionInfo = new ServiceSartionInfo();
            // A missing key and an empty value both give "0", while a value such as "12" is kept
            // as "12".
            sartionInfo.setServiceShopId(StringUtils.isEmpty(stationJson.optString("serviceShopId"))?"0":stationJson.optString("serviceShopId"));
            sartionInfo.setServiceSartionName(stationJson.optString("serviceSartionName"));
            sartionInfo.setServiceSartionAddress(stationJson.optString("serviceSartionAddress"));
            sartionInfo.setServiceSartionTel(stationJson.optString("serviceSartionTel"));
            entity.setServiceSartionInfo(sartionInfo);

            JSONArray prolistArray = json.optJSONArray("serviceProjectList");
            List<ServiceProjectList> projectLs = new ArrayList<>();
            // An empty serviceProjectList gives an empty, non-null project list.
            for(int j=0;j<prolistArray.length();j++){
                ServiceProjectList pro = new ServiceProjectList();
                JSONObject projson = prolistArray.optJSONObject(j);

                pro.setServiceProjectId(projson.optInt("serviceProjectId"));
                pro.setServiceProjectName(projson.optString("serviceProjectName"));
                pro.setChargeDes(projson.optString("chargeDes"));
                pro.setChargePrice(projson.optString("chargePrice"));

                JSONArray itArray = projson.optJSONArray("items");
                List<ItemEntity> its = new ArrayList<>();
                // Each ItemEntity gets only id, name, price and count; any other key on an item is
                // ignored.
                for(int m=0; m < itArray.length();m++){
                    ItemEntity it = new ItemEntity();
                    JSONObject itjson = itArray.optJSONObject(m);
                    it.setItemId(itjson.optInt("itemId"));
                    it.setItemName(itjson.optString("itemName"));
                    it.setItemPrice(itjson.optString("itemPrice"));
                    it.setItemCount(itjson.optInt("itemCount"));
                    its.add(it);
                }
                // Set even when there are no items, so getItems returns an empty list rather than
                // null.
                pro.setItems(its);
                projectLs.add(pro);
            }
            entity.setServiceProjectLists(projectLs);
            list.add(entity);
        }
        return list;
    }
}
