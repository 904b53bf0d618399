/*
 * Serves the shop endpoints of a fake API server from the one JSON state object that ApiServer
 * holds. register binds paths to lambdas that read "items", "brands", "itemProperties" and
 * "itemComments", and that write "arrivalNotices" and "carts". Product lists keep items by
 * category id or by a substring of the name, then apply the filter, sort and cut pages of ten.
 * Lookups by product id throw ApiServer.Fail 404 when nothing matches. Cart adds merge into a line
 * with the same product, car sub-model and year, and check the summed count against stock and the
 * purchase cap, which is 99 when unset.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/**
 * Catalogue, product list and detail, comments, arrival notice, add to cart. State:
 * "navCategories" (tabs with their "childs"), "brands" (with their series "productList"),
 * "itemProperties" (filter properties with their values), "items" (the products: category, brand,
 * series, property values, tyre size, price, "stock", "maxBuy", parameters...), "itemComments",
 * "arrivalNotices"; a user's cart lines are in "carts" under the user id, as the cart reads
 * them: {"itemId", "count", "autoModelSubId", "year"}.
 */
final class MartEndpoints {
    private static final int PAGE_SIZE = 10;

    private MartEndpoints() {
    }

    static void register(ApiServer s) {
        s.on("/item/navcategory/list_2_0.ashx", c -> s.state.getJSONArray("navCategories"));
        s.on("/item/getitemlist_3_1.ashx", c -> list(s, c, null));
        s.on("/item/searchitemlist_2_1.ashx", c -> list(s, c, c.get("keyWords")));
        s.on("/item/gettirefilter_1_0.ashx", c -> {
            String[] keys = {"tireWidth", "tireFlat", "tireRim"};
            JSONObject body = new JSONObject();
            for (String key : keys) {
                TreeSet<String> values = new TreeSet<String>();
                for (JSONObject item : items(s)) {
                    if (item.has("tire")) {
                        values.add(item.getJSONObject("tire").getString(key));
                    }
                }
                body.put(key, String.join(",", values));
            }
            return body;
        });
        s.on("/item/getitemdetail_2_0.ashx", c -> detail(s, c));
        s.on("/item/serviceitemdetail_1_0.ashx", c -> {
            JSONObject item = item(s, c.getInt("itemId"));
            return new JSONObject().put("goods_name", item.getString("itemName")).put("goods_price", price(item))
                    .put("goods_image", item.optString("imageSrc"));
        });
        s.on("/Item/getitemcomment_2_0.ashx", c -> {
            JSONObject page = new JSONObject(c.get("pageInfo"));
            JSONObject body = comments(s, c.getInt("itemId"), -1, page, false);
            JSONObject reply = new JSONObject().put("header", new JSONObject().put("statusCode", 200))
                    .put("result", new JSONObject().put("errCode", 0).put("msg", ""))
                    .put("page", new JSONObject().put("tCount", body.getInt("reviewTotal"))).put("body", body);
            return new ApiServer.Raw(reply);
        });
        s.on("/Item/getitemcomment_2_1.ashx", c -> comments(s, c.getInt("itemId"), c.getInt("imageFilter"),
                new JSONObject(c.get("pageInfo")), true));
        s.on("/shopping/ShoppingCart/AddItems_3_0.ashx", c -> addToCart(s, c));
        s.on("/Item/getitemarrivalnotice_1_0.ashx", c -> {
            JSONObject user = user(s, c);
            JSONObject saved = new JSONObject();
            if (user != null) {
                saved.put("Email", user.optString("email")).put("Mobile", user.optString("mobile"));
                JSONArray notices = s.state.getJSONArray("arrivalNotices");
                for (int i = 0; i < notices.length(); i++) {
                    if (notices.getJSONObject(i).getString("userId").equals(user.getString("userId"))) {
                        saved.put("Email", notices.getJSONObject(i).getString("email"))
                                .put("Mobile", notices.getJSONObject(i).getString("mobile"));
                    }
                }
            }
            return saved;
        });
        s.on("/item/arrivalnotice_1_0.ashx", c -> {
            JSONObject item = item(s, c.getInt("itemID"));
            if (item.optInt("stock") > 0) {
                throw new ApiServer.Fail(400, "该商品有货，可直接购买");
            }
            if (c.get("email").isEmpty() && c.get("mobile").isEmpty()) {
                throw new ApiServer.Fail(400, "请填写邮箱或手机号");
            }
            JSONObject user = user(s, c);
            s.state.getJSONArray("arrivalNotices").put(new JSONObject().put("itemId", item.getInt("itemId"))
                    .put("userId", user == null ? "0" : user.getString("userId"))
                    .put("email", c.get("email")).put("mobile", c.get("mobile")).put("autoModel", c.get("autoModel")));
            return null;
        });
    }

    /** One page of a category's (or a search's) products, filtered and sorted as asked. */
    private static JSONObject list(ApiServer s, ApiServer.Call c, String keyWords) throws JSONException {
        JSONObject filter = new JSONObject(c.get("filterParam").isEmpty() ? "{}" : c.get("filterParam"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        TreeSet<Integer> brandIds = new TreeSet<Integer>();
        TreeSet<Integer> detailIds = new TreeSet<Integer>();
        for (JSONObject item : items(s)) {
            if (keyWords != null ? !item.getString("itemName").contains(keyWords)
                    : item.getInt("navCategoryId") != filter.optInt("subNavId")) {
                continue;
            }
            brandIds.add(item.optInt("brandId"));
            for (int i = 0; item.has("properties") && i < item.getJSONArray("properties").length(); i++) {
                detailIds.add(item.getJSONArray("properties").getInt(i));
            }
            if (matches(item, filter)) {
                found.add(item);
            }
        }
        int sort = filter.optInt("sortType");
        if (sort == 1 || sort == 2) {
            found.sort(Comparator.comparingDouble((JSONObject item) -> item.optDouble("itemPrice")));
            if (sort == 2) {
                java.util.Collections.reverse(found);
            }
        } else if (sort == 6) {
            found.sort(Comparator.comparingInt((JSONObject item) -> -item.optInt("saleCount")));
        }
        int from = Math.max(0, c.getInt("pageIndex") - 1) * PAGE_SIZE;
        JSONArray itemList = new JSONArray();
        for (int i = from; i < Math.min(found.size(), from + PAGE_SIZE); i++) {
            JSONObject item = found.get(i);
            itemList.put(new JSONObject().put("itemId", item.getInt("itemId")).put("itemName", item.getString("itemName"))
                    .put("itemPrice", "￥" + price(item)).put("imageSrc", item.optString("imageSrc"))
                    .put("saleCount", item.optInt("saleCount")).put("reviewCount", comments(s, item.getInt("itemId")).size())
                    .put("retailPrice", item.optInt("marketPrice")).put("maxBuyNumber", item.optInt("maxBuy", 99)));
        }
        JSONArray brandList = new JSONArray();
        for (int i = 0; i < s.state.getJSONArray("brands").length(); i++) {
            if (brandIds.contains(s.state.getJSONArray("brands").getJSONObject(i).getInt("brandId"))) {
                brandList.put(s.state.getJSONArray("brands").getJSONObject(i));
            }
        }
        JSONArray propertyList = new JSONArray();
        JSONArray properties = s.state.getJSONArray("itemProperties");
        for (int i = 0; i < properties.length(); i++) {
            JSONArray details = new JSONArray();
            JSONArray all = properties.getJSONObject(i).getJSONArray("extendPropertyDetailList");
            for (int j = 0; j < all.length(); j++) {
                if (detailIds.contains(all.getJSONObject(j).getInt("extendPropertyDetailId"))) {
                    details.put(all.getJSONObject(j));
                }
            }
            if (details.length() > 0) {
                propertyList.put(new JSONObject(properties.getJSONObject(i).toString()).put("extendPropertyDetailList", details));
            }
        }
        return new JSONObject().put("totalCount", found.size()).put("itemList", itemList).put("brandList", brandList)
                .put("extendPropertyList", propertyList);
    }

    /** Brand, series, property values and tyre size as the filter names them (0 or "" for any). */
    private static boolean matches(JSONObject item, JSONObject filter) throws JSONException {
        if (filter.optInt("brandId") != 0 && filter.optInt("brandId") != item.optInt("brandId")
                || filter.optInt("productId") != 0 && filter.optInt("productId") != item.optInt("productId")) {
            return false;
        }
        JSONArray asked = filter.optJSONArray("extendPropertys");
        for (int i = 0; asked != null && i < asked.length(); i++) {
            if (!item.has("properties") || !has(item.getJSONArray("properties"), asked.getJSONObject(i).getInt("extendPropertyDetailId"))) {
                return false;
            }
        }
        for (String key : new String[] {"tireWidth", "tireFlat", "tireRim"}) {
            String size = filter.optString(key);
            if (!size.isEmpty() && (!item.has("tire") || !item.getJSONObject("tire").getString(key).equals(size))) {
                return false;
            }
        }
        return true;
    }

    private static JSONObject detail(ApiServer s, ApiServer.Call c) throws JSONException {
        JSONObject item = item(s, c.getInt("itemId"));
        boolean inStock = item.optInt("stock") > 0;
        List<JSONObject> comments = comments(s, item.getInt("itemId"));
        JSONArray images = new JSONArray().put(item.optString("imageSrc"));
        JSONObject info = new JSONObject().put("itemImageUrl", images).put("itemDisplayName", item.getString("itemName"))
                .put("itemLabelList", item.optJSONArray("labels") == null ? new JSONArray() : item.getJSONArray("labels"))
                .put("itemStatus", new JSONObject().put("itemStatusId", inStock ? 1 : 6).put("itemvalue", inStock ? "加入购物车" : "到货通知"))
                .put("maxNumber", item.optInt("maxBuy", 99)).put("showPrice", price(item))
                .put("soldNumber", "已售" + item.optInt("saleCount") + "件").put("purchaseNumber", item.optInt("maxBuy", 0));
        JSONArray parameters = new JSONArray();
        JSONArray own = item.optJSONArray("parameters");
        for (int i = 0; own != null && i < own.length(); i++) {
            parameters.put(new JSONObject().put("itemParametersName", own.getJSONObject(i).getString("name"))
                    .put("itemParametersValue", own.getJSONObject(i).getString("value")));
        }
        JSONArray promotions = new JSONArray();
        JSONArray ownPromotions = item.optJSONArray("promotions");
        for (int i = 0; ownPromotions != null && i < ownPromotions.length(); i++) {
            JSONObject p = ownPromotions.getJSONObject(i);
            promotions.put(new JSONObject().put("promotionLableName", p.getString("label")).put("promotionRuleDetailList",
                    new JSONArray().put(new JSONObject().put("itemPromotionMessage", p.getString("message")))));
        }
        JSONArray tips = new JSONArray();
        JSONArray ownTips = item.optJSONArray("serviceTips");
        for (int i = 0; ownTips != null && i < ownTips.length(); i++) {
            tips.put(new JSONObject().put("itemServiceTipsName", ownTips.getString(i)));
        }
        // a product for certain cars: it fits the car asked about, or not; without a car it can't be told
        boolean needCar = item.has("fits");
        int subId = c.getInt("autoModelSubId");
        int match = !needCar ? 0 : subId == 0 ? 1 : has(item.getJSONArray("fits"), subId) ? 0 : 2;
        return new JSONObject().put("itemDetailInfo", info).put("isMatch", match).put("isAutoModel", needCar ? 1 : 0)
                .put("serviceTipsList", tips).put("itemPromoRuleInfo", promotions).put("itemParameter", parameters)
                .put("itemReviewInfo", new JSONObject().put("reviewTotal", String.valueOf(comments.size()))
                        .put("reviewAverage", average(comments)))
                .put("oldItemSkuPropertyInfo", new JSONObject()).put("itemIntroduce", item.optString("introduce"));
    }

    /** A page of a product's comments; imageFilter 1 keeps those with pictures. */
    private static JSONObject comments(ApiServer s, int itemId, int imageFilter, JSONObject page, boolean pictureObjects)
            throws JSONException {
        List<JSONObject> all = comments(s, itemId);
        List<JSONObject> shown = new ArrayList<JSONObject>();
        int withImages = 0;
        for (JSONObject comment : all) {
            boolean hasImages = comment.optJSONArray("images") != null && comment.getJSONArray("images").length() > 0;
            withImages += hasImages ? 1 : 0;
            if (imageFilter != 1 || hasImages) {
                shown.add(comment);
            }
        }
        int size = page.optInt("pageSize", 16);
        int from = Math.max(0, page.optInt("pageNumber", 1) - 1) * size;
        JSONArray detail = new JSONArray();
        for (int i = from; i < Math.min(shown.size(), from + size); i++) {
            JSONObject comment = new JSONObject(shown.get(i).toString());
            JSONArray images = comment.optJSONArray("images");
            if (pictureObjects && images != null) {
                JSONArray objects = new JSONArray();
                for (int j = 0; j < images.length(); j++) {
                    objects.put(new JSONObject().put("imgUrl", images.getString(j)).put("originalImgUrl", images.getString(j)));
                }
                comment.put("images", objects);
            }
            detail.put(comment);
        }
        return new JSONObject().put("reviewTotal", all.size()).put("imageReviewCount", withImages)
                .put("reviewAverage", average(all)).put("itemReviewDetailInfo", detail);
    }

    private static List<JSONObject> comments(ApiServer s, int itemId) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray comments = s.state.getJSONArray("itemComments");
        for (int i = 0; i < comments.length(); i++) {
            if (comments.getJSONObject(i).getInt("itemId") == itemId) {
                found.add(comments.getJSONObject(i));
            }
        }
        return found;
    }

    private static double average(List<JSONObject> comments) {
        double sum = 0;
        for (JSONObject comment : comments) {
            sum += comment.optInt("itemMark");
        }
        return comments.isEmpty() ? 0 : Math.round(sum * 10 / comments.size()) / 10.0;
    }

    /** Adds the pieces to the caller's cart, for the car sent; answers the cart's count. */
    private static JSONObject addToCart(ApiServer s, ApiServer.Call c) throws JSONException {
        JSONObject user = user(s, c);
        if (user == null) {
            throw new ApiServer.Fail(401, "请先登录");
        }
        JSONObject car = new JSONObject(c.get("autoModelStr").isEmpty() ? "{}" : c.get("autoModelStr"));
        if (!s.state.has("carts")) {
            s.state.put("carts", new JSONObject());
        }
        JSONObject carts = s.state.getJSONObject("carts");
        if (!carts.has(user.getString("userId"))) {
            carts.put(user.getString("userId"), new JSONArray());
        }
        JSONArray lines = carts.getJSONArray(user.getString("userId"));
        JSONArray asked = new JSONArray(c.get("itemsStr"));
        for (int i = 0; i < asked.length(); i++) {
            JSONObject item = item(s, asked.getJSONObject(i).optInt("itemId"));
            int count = asked.getJSONObject(i).optInt("itemCount");
            JSONObject line = null;
            for (int j = 0; j < lines.length(); j++) {
                JSONObject l = lines.getJSONObject(j);
                if (l.getInt("itemId") == item.getInt("itemId") && l.optInt("autoModelSubId") == car.optInt("autoModelSubId")
                        && l.optInt("year") == car.optInt("year")) {
                    line = l;
                }
            }
            int total = count + (line == null ? 0 : line.getInt("count"));
            if (count < 1) {
                throw new ApiServer.Fail(400, "购买数量至少为1件");
            }
            if (item.optInt("stock") < total) {
                throw new ApiServer.Fail(400, item.optInt("stock") == 0 ? "该商品暂时缺货" : "库存不足");
            }
            if (total > item.optInt("maxBuy", 99)) {
                throw new ApiServer.Fail(400, "最多只能购买" + item.optInt("maxBuy", 99) + "件");
            }
            if (line == null) {
                line = new JSONObject().put("itemId", item.getInt("itemId")).put("autoModelSubId", car.optInt("autoModelSubId"))
                        .put("year", car.optInt("year"));
                lines.put(line);
            }
            line.put("count", total);
        }
        int count = 0;
        for (int j = 0; j < lines.length(); j++) {
            count += lines.getJSONObject(j).getInt("count");
        }
        return new JSONObject().put("totalItemCount", count);
    }

    private static boolean has(JSONArray ids, int id) throws JSONException {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getInt(i) == id) {
                return true;
            }
        }
        return false;
    }

    private static List<JSONObject> items(ApiServer s) throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (int i = 0; i < s.state.getJSONArray("items").length(); i++) {
            items.add(s.state.getJSONArray("items").getJSONObject(i));
        }
        return items;
    }

    private static JSONObject item(ApiServer s, int itemId) throws JSONException {
        for (JSONObject item : items(s)) {
            if (item.getInt("itemId") == itemId) {
                return item;
            }
        }
        throw new ApiServer.Fail(404, "该商品不存在或已下架");
    }

    private static String price(JSONObject item) {
        return String.format("%.2f", item.optDouble("itemPrice"));
    }

    /** The user of the login ticket, or null. */
    private static JSONObject user(ApiServer s, ApiServer.Call c) throws JSONException {
        JSONArray users = s.state.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (!c.ticket.isEmpty() && c.ticket.equals(users.getJSONObject(i).optString("ticket"))) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }
}
