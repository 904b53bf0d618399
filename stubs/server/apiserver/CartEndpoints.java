package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Shopping cart. Each user's lines are in state "carts" under the user id (found from the
 * login ticket): {"itemId", "count", "autoModelSubId", "year"} as the product page adds them. A
 * line's key is itemId-autoModelSubId-year. Names and prices come from the catalogue ("items"),
 * the car's name from the car catalogue; "cartPromotion" {full, minus} is the order-total reduction.
 */
final class CartEndpoints {
    private CartEndpoints() {
    }

    static void register(ApiServer s) {
        s.on("/shopping/ShoppingCart/shoppingcart_3_0.ashx", c -> {
            JSONArray autos = new JSONArray();
            JSONArray lines = lines(s, c, false);
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                JSONObject auto = null;
                for (int j = 0; j < autos.length(); j++) {
                    JSONObject a = autos.getJSONObject(j);
                    if (a.getInt("autoModelSubId") == line.optInt("autoModelSubId") && a.getInt("year") == line.optInt("year")) {
                        auto = a;
                    }
                }
                if (auto == null) {
                    auto = new JSONObject().put("autoModelSubId", line.optInt("autoModelSubId")).put("year", line.optInt("year"))
                            .put("autoModelName", carName(s, line)).put("carParams", new JSONArray())
                            .put("items", new JSONArray());
                    autos.put(auto);
                }
                auto.getJSONArray("items").put(show(s, line));
            }
            return new JSONObject().put("summarySuffix", "不含运费").put("autos", autos);
        });
        s.on("/shopping/ShoppingCart/GetShoppingCartCount_3_0.ashx", c -> {
            JSONArray lines = lines(s, c, false);
            int count = 0;
            for (int i = 0; i < lines.length(); i++) {
                count += lines.getJSONObject(i).getInt("count");
            }
            return count;
        });
        s.on("/shopping/ShoppingCart/UpdateShopCartCount_3_0.ashx", c -> {
            JSONArray lines = lines(s, c, true);
            JSONArray asked = new JSONArray(c.get("items"));
            JSONArray items = new JSONArray();
            for (int i = 0; i < asked.length(); i++) {
                JSONObject line = line(lines, asked.getJSONObject(i).optString("key"));
                int count = asked.getJSONObject(i).optInt("itemCount");
                if (line == null) {
                    throw new ApiServer.Fail(400, "购物车中没有该商品");
                }
                if (count < 1) {
                    throw new ApiServer.Fail(400, "购买数量至少为1件");
                }
                JSONObject item = item(s, line.getInt("itemId"));
                if (item == null) {
                    throw new ApiServer.Fail(400, "该商品已下架");
                }
                if (count > item.optInt("stock")) {
                    throw new ApiServer.Fail(400, "库存不足");
                }
                if (count > item.optInt("maxBuy", 99)) {
                    throw new ApiServer.Fail(400, "最多只能购买" + item.optInt("maxBuy", 99) + "件");
                }
                line.put("count", count);
                items.put(show(s, line));
            }
            return new JSONObject().put("items", items);
        });
        s.on("/shopping/ShoppingCart/deleteditems_3_0.ashx", c -> {
            JSONArray lines = lines(s, c, true);
            JSONArray asked = new JSONArray(c.get("items"));
            Set<String> keys = new HashSet<String>();
            for (int i = 0; i < asked.length(); i++) {
                keys.add(asked.getJSONObject(i).optString("key"));
            }
            for (int j = lines.length() - 1; j >= 0; j--) {
                if (keys.contains(key(lines.getJSONObject(j)))) {
                    lines.remove(j);
                }
            }
            return null;
        });
        s.on("/shopping/ShoppingCart/GetPromotionInfo_3_0.ashx", c -> {
            JSONArray asked = new JSONArray(c.get("items"));
            double total = 0;
            for (int i = 0; i < asked.length(); i++) {
                JSONObject item = item(s, asked.getJSONObject(i).optInt("itemId"));
                if (item != null) {
                    total += price(item) * asked.getJSONObject(i).optInt("itemCount");
                }
            }
            JSONObject rule = s.state.getJSONObject("cartPromotion");
            String text = "";
            if (total >= rule.getDouble("full")) {
                text = String.format("已满%s元，已减%s元", rule.get("full"), rule.get("minus"));
            } else if (total > 0) {
                text = String.format("再买%.2f元，可减%s元", rule.getDouble("full") - total, rule.get("minus"));
            }
            return new JSONObject().put("promotionText", text);
        });
    }

    /** The caller's lines; a caller without a valid ticket has none, or is refused when mustLogin. */
    private static JSONArray lines(ApiServer s, ApiServer.Call c, boolean mustLogin) throws JSONException {
        JSONObject u = mustLogin ? CarEndpoints.loggedIn(s, c) : CarEndpoints.user(s, c);
        if (u == null) {
            return new JSONArray();
        }
        if (!s.state.has("carts")) {
            s.state.put("carts", new JSONObject());
        }
        JSONObject carts = s.state.getJSONObject("carts");
        if (!carts.has(u.getString("userId"))) {
            carts.put(u.getString("userId"), new JSONArray());
        }
        return carts.getJSONArray(u.getString("userId"));
    }

    /** The name of the line's car from the car catalogue; "" for none. */
    private static String carName(ApiServer s, JSONObject line) throws JSONException {
        JSONObject car = CarEndpoints.car(s, line.optInt("autoModelSubId"));
        return car != null && CarEndpoints.hasYear(car, line.optInt("year"))
                ? CarEndpoints.carJson(s, line.optInt("autoModelSubId"), line.optInt("year"), null).getString("carName")
                : "";
    }

    private static String key(JSONObject line) {
        return line.optInt("itemId") + "-" + line.optInt("autoModelSubId") + "-" + line.optInt("year");
    }

    private static JSONObject line(JSONArray lines, String key) throws JSONException {
        for (int i = 0; i < lines.length(); i++) {
            if (key(lines.getJSONObject(i)).equals(key)) {
                return lines.getJSONObject(i);
            }
        }
        return null;
    }

    /** The catalogue's product, or null. */
    private static JSONObject item(ApiServer s, int itemId) throws JSONException {
        JSONArray items = s.state.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            if (items.getJSONObject(i).optInt("itemId") == itemId) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private static double price(JSONObject item) {
        return item.optDouble("itemPrice", 0);
    }

    /**
     * A line as the cart shows it. A product gone from the catalogue can't be bought; one with too
     * little stock can't be bought until its count is lowered (when any is left).
     */
    private static JSONObject show(ApiServer s, JSONObject line) throws JSONException {
        JSONObject item = item(s, line.getInt("itemId"));
        JSONObject out = new JSONObject().put("key", key(line)).put("itemId", line.getInt("itemId"))
                .put("itemCount", line.getInt("count"));
        if (item == null) {
            return out.put("itemName", "").put("itemPrice", "0").put("maxBuy", 0).put("errorCode", 1)
                    .put("errorMessage", "该商品已下架").put("editableWhenError", 0);
        }
        String price = String.format("%.2f", price(item));
        int stock = item.optInt("stock");
        out.put("errorCode", stock < line.getInt("count") ? 2 : 0).put("editableWhenError", stock > 0 ? 1 : 0)
                .put("errorMessage", stock < line.getInt("count") ? (stock == 0 ? "该商品暂时缺货" : "库存不足") : "");
        return out.put("itemName", item.optString("itemName")).put("itemPrice", price).put("itemPriceText", "¥" + price)
                .put("retailPrice", item.optString("marketPrice")).put("imageSrc", item.optString("imageSrc"))
                .put("maxBuy", Math.min(item.optInt("maxBuy", 99), stock));
    }
}
