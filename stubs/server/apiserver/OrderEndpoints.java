package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Orders and comments. The caller is the user whose ticket came with the request; the
 * orders are those checkout made in "orders" (CheckoutEndpoints), "orderStatus" 1 to pay, 2 to
 * ship, 3 shipped, 4 received (to comment), 5 done (commented), 6 cancelled; "deleted" hides one.
 * A shipped order has "packages" [{packageName, packageStatus, expressCompany, expressCode,
 * breadCrumbs:[{Title, Des, AcceptTime}]}]; an order with an installing shop has "serviceShop"
 * {serviceShopId (of "shops", ShopEndpoints), projects:[{serviceProjectName, chargeDes, chargePrice}]}.
 * A line's comment is its "review", also added to the product's "itemComments"; the shop's goes to
 * the shop's "Comments" and its id is the order's "shopComment".
 */
final class OrderEndpoints {
    private static final String[] STATUS = {"", "待付款", "待发货", "待收货", "待评价", "已完成", "已取消"};

    private OrderEndpoints() {
    }

    static void register(ApiServer s) {
        s.on("/usercenter/order_2/getorderlist_2_0.ashx", c -> {
            // tabs: 0 all, 1 to pay, 2 to comment, 8 to ship, 9 to receive
            int tab = c.getInt("orderStatus"), want = tab == 2 ? 4 : tab == 8 ? 2 : tab == 9 ? 3 : tab;
            JSONArray mine = mine(s, c), page = new JSONArray();
            int[] counts = new int[7];
            int total = 0, size = 10, from = (Math.max(c.getInt("pageIndex"), 1) - 1) * size;
            for (int i = mine.length() - 1; i >= 0; i--) {
                JSONObject o = mine.getJSONObject(i);
                counts[o.getInt("orderStatus")]++;
                if (want == 0 || o.getInt("orderStatus") == want) {
                    if (total >= from && total < from + size) {
                        page.put(new JSONObject().put("orderId", o.get("orderId")).put("orderCode", o.get("orderCode"))
                                .put("orderStatusText", STATUS[o.getInt("orderStatus")]).put("orderAmount", "¥" + money(o.getDouble("orderAmount")))
                                .put("orderAmountText", o.getInt("orderStatus") == 1 ? "应付：" : "实付：")
                                .put("actionList", actions(o)).put("items", lines(o)));
                    }
                    total++;
                }
            }
            JSONObject body = new JSONObject().put("waitPayCount", counts[1]).put("waitCommentCount", counts[4])
                    .put("waitDeliveryCount", counts[2]).put("waitReceiptCount", counts[3]).put("orders", page);
            return new ApiServer.Raw(new JSONObject().put("header", new JSONObject().put("statusCode", 200))
                    .put("result", new JSONObject().put("errCode", 0).put("msg", ""))
                    .put("page", new JSONObject().put("tCount", total).put("pSize", size)).put("body", body));
        });
        // the order list screen asks the 1_0 path; same answer
        s.on("/usercenter/order_2/getorderlist_1_0.ashx", s.handlers.get("/usercenter/order_2/getorderlist_2_0.ashx"));
        s.on("/usercenter/order_2/getorderdetail_2_0.ashx", c -> {
            JSONObject o = order(s, c, c.get("orderId")), a = o.getJSONObject("address"), shop = shop(s, o);
            int status = o.getInt("orderStatus");
            JSONArray cars = new JSONArray();
            for (int i = 0; i < o.getJSONArray("items").length(); i++) {
                JSONObject line = o.getJSONArray("items").getJSONObject(i), car = null;
                for (int j = 0; j < cars.length(); j++) {
                    if (cars.getJSONObject(j).getString("key").equals(line.optInt("autoModelSubId") + "-" + line.optInt("year"))) {
                        car = cars.getJSONObject(j);
                    }
                }
                if (car == null) {
                    car = new JSONObject().put("key", line.optInt("autoModelSubId") + "-" + line.optInt("year"))
                            .put("autoFullName", carName(s, line.optInt("autoModelSubId"), line.optInt("year")))
                            .put("total", 0.0).put("packageList", new JSONArray().put(new JSONObject().put("items", new JSONArray())));
                    if (shop != null) {
                        car.put("serviceSartionInfo", shop);
                    }
                    cars.put(car);
                }
                car.put("total", car.getDouble("total") + line.getDouble("itemPrice") * line.getInt("itemCount"));
                car.put("totalPrice", "小计：¥" + money(car.getDouble("total")));
                car.getJSONArray("packageList").getJSONObject(0).getJSONArray("items").put(new JSONObject(line.toString())
                        .put("itemPrice", "¥" + money(line.getDouble("itemPrice"))));
            }
            JSONArray amounts = new JSONArray().put(amount("商品金额", o.getDouble("goodsAmount"))).put(amount("运费", o.optDouble("freight")));
            for (String[] cut : new String[][] {{"promotionAmount", "满减"}, {"couponAmount", "优惠券"}, {"balanceAmount", "余额抵用"}}) {
                if (o.optDouble(cut[0]) > 0) {
                    amounts.put(amount(cut[1], -o.getDouble(cut[0])));
                }
            }
            amounts.put(amount(status == 1 ? "应付款" : "实付款", o.getDouble("orderAmount") - o.optDouble("balanceAmount")));
            return new JSONObject().put("orderId", o.get("orderId")).put("orderCode", o.get("orderCode")).put("orderType", 0)
                    .put("deliveryType", 1).put("orderStatusText", STATUS[status]).put("createTime", o.optString("createTime"))
                    .put("viewlogistics", o.has("packages") ? 1 : 0).put("viewPromptPayment", status == 1 ? 1 : 0)
                    .put("closeText", status == 1 ? "请在24小时内完成支付，超时订单将自动关闭" : "").put("payAmount", money(o.optDouble("payAmount")))
                    .put("isPay", status == 1 ? 0 : 2).put("viewServiceDetail", shop == null ? 0 : 1)
                    .put("payType", o.optInt("paymentType") == 5 ? "货到付款" : "在线支付")
                    .put("userInfo", new JSONObject().put("consignee", a.optString("consignee")).put("mobilePhone", a.optString("mobliePhone"))
                            .put("address", a.optString("provinceName") + a.optString("cityName") + a.optString("areaName") + a.optString("address")))
                    .put("taxInfo", o.optJSONObject("invoice") == null ? new JSONObject() : o.getJSONObject("invoice"))
                    .put("UserRemark", o.optString("remark")).put("amountInfo", amounts).put("autoList", cars).put("actionList", actions(o));
        });
        s.on("/usercenter/order_2/submitcancelorder_1_0.ashx", c -> {
            JSONObject o = order(s, c, c.get("orderId"));
            if (o.getInt("orderStatus") != 1) {
                throw new ApiServer.Fail(10050, "该订单已不能取消");
            }
            // the goods go back in stock, the balance and the coupon it used back to the user
            for (int i = 0; i < o.getJSONArray("items").length(); i++) {
                JSONObject line = o.getJSONArray("items").getJSONObject(i), item = item(s, line.getInt("itemId"));
                if (item != null) {
                    item.put("stock", item.optInt("stock") + line.getInt("itemCount"));
                }
            }
            JSONObject u = CarEndpoints.loggedIn(s, c);
            u.put("userAccount", Math.round((u.optDouble("userAccount", 0) + o.optDouble("balanceAmount")) * 100) / 100.0);
            JSONArray coupons = s.state.has("coupons") ? s.state.getJSONObject("coupons").optJSONArray(u.getString("userId")) : null;
            for (int i = 0; coupons != null && i < coupons.length(); i++) {
                if (coupons.getJSONObject(i).optString("CouponCode").equals(o.optString("couponCode"))) {
                    coupons.getJSONObject(i).put("used", false);
                }
            }
            o.put("orderStatus", 6);
            return new JSONObject();
        });
        // the older cancel page: the reasons to choose from, then the cancel with the ids chosen (joined)
        s.on("/usercenter/order/cancelorder_1_0.ashx", c -> {
            order(s, c, c.get("orderId"));
            return new JSONObject().put("tip", "请选择取消订单的原因").put("reasons", s.state.getJSONArray("cancelReasons"));
        });
        s.on("/usercenter/order/submitcancelorder_1_0.ashx", c -> {
            Object answer = s.handlers.get("/usercenter/order_2/submitcancelorder_1_0.ashx").handle(c);
            order(s, c, c.get("orderId")).put("cancelReasonIds", c.get("reasonIds"));
            return answer;
        });
        // the older submitted page: the order's amounts, pay type and the goods left in the cart
        s.on("/shopping/ordersuccess_1_0.ashx", c -> {
            JSONObject o = order(s, c, c.get("orderId"));
            boolean unpaid = o.getInt("orderStatus") == 1;
            return new JSONObject().put("orderId", o.get("orderId")).put("orderTag", unpaid ? "订单提交成功" : "订单已支付")
                    .put("totalAmount", "¥" + money(o.getDouble("orderAmount")))
                    .put("paidAmount", o.has("paidAmount") ? "¥" + money(o.getDouble("paidAmount")) : "")
                    .put("payableAmount", unpaid ? "¥" + money(o.optDouble("payAmount")) : "")
                    .put("payType", o.optInt("paymentType") == 5 ? "货到付款" : "在线支付")
                    .put("shopCartCount", s.handlers.get("/shopping/shoppingcart/getshoppingcartcount_3_0.ashx").handle(c));
        });
        s.on("/usercenter/order/deleteorderlist_1_0.ashx", c -> {
            JSONObject o = order(s, c, c.get("orderId"));
            if (o.getInt("orderStatus") < 5) {
                throw new ApiServer.Fail(10051, "只能删除已完成或已取消的订单");
            }
            o.put("deleted", true);
            return new JSONObject();
        });
        s.on("/usercenter/order_2/rebuy_4_0.ashx", c -> {
            // the order's goods go back in the cart (as CartEndpoints keeps it) and, per car, to checkout
            JSONObject o = order(s, c, c.get("orderId"));
            JSONObject carts = s.state.has("carts") ? s.state.getJSONObject("carts") : s.state.put("carts", new JSONObject()).getJSONObject("carts");
            String userId = o.getString("userId");
            JSONArray cart = carts.has(userId) ? carts.getJSONArray(userId) : carts.put(userId, new JSONArray()).getJSONArray(userId);
            JSONArray autos = new JSONArray();
            for (int i = 0; i < o.getJSONArray("items").length(); i++) {
                JSONObject line = o.getJSONArray("items").getJSONObject(i), auto = null, had = null;
                for (int j = 0; j < cart.length(); j++) {
                    JSONObject l = cart.getJSONObject(j);
                    if (l.getInt("itemId") == line.getInt("itemId") && l.optInt("autoModelSubId") == line.optInt("autoModelSubId")
                            && l.optInt("year") == line.optInt("year")) {
                        had = l;
                    }
                }
                if (had == null) {
                    cart.put(new JSONObject().put("itemId", line.getInt("itemId")).put("count", line.getInt("itemCount"))
                            .put("autoModelSubId", line.optInt("autoModelSubId")).put("year", line.optInt("year")));
                } else {
                    had.put("count", had.optInt("count") + line.getInt("itemCount"));
                }
                for (int j = 0; j < autos.length(); j++) {
                    if (autos.getJSONObject(j).getInt("autoModelSubId") == line.optInt("autoModelSubId")
                            && autos.getJSONObject(j).getInt("year") == line.optInt("year")) {
                        auto = autos.getJSONObject(j);
                    }
                }
                if (auto == null) {
                    auto = new JSONObject().put("autoModelSubId", line.optInt("autoModelSubId")).put("year", line.optInt("year"))
                            .put("carParams", new JSONArray()).put("items", new JSONArray());
                    autos.put(auto);
                }
                auto.getJSONArray("items").put(new JSONObject().put("key", line.getInt("itemId") + "-" + line.optInt("autoModelSubId")
                        + "-" + line.optInt("year")).put("itemId", line.getInt("itemId")).put("itemCount", line.getInt("itemCount")));
            }
            return new JSONObject().put("destination", 0).put("autos", autos.toString());
        });
        s.on("/usercenter/order_2/getorderpackage_1_0.ashx", c -> {
            JSONObject o = order(s, c, c.get("orderId"));
            if (!o.has("packages")) {
                throw new ApiServer.Fail(10052, "该订单暂无物流信息");
            }
            return o.getJSONArray("packages");
        });
        s.on("/usercenter/order_2/getorderdetailservice_1_0.ashx", c -> {
            JSONObject o = order(s, c, c.get("orderId")), shop = shop(s, o);
            if (shop == null) {
                throw new ApiServer.Fail(10053, "该订单没有服务");
            }
            JSONArray projects = new JSONArray(), asked = o.getJSONObject("serviceShop").optJSONArray("projects");
            for (int i = 0; asked != null && i < asked.length(); i++) {
                projects.put(new JSONObject(asked.getJSONObject(i).toString()).put("items", lines(o)));
            }
            return new JSONObject().put("autoList", new JSONArray().put(new JSONObject().put("autoFullName", "服务车辆")
                    .put("autoImage", "").put("serviceSartionInfo", shop).put("serviceProjectList", projects)));
        });
        s.on("/usercenter/order/getorderreview_1_0.ashx", c -> {
            JSONObject o = order(s, c, c.get("orderId"));
            if (o.getInt("orderStatus") < 4 || o.getInt("orderStatus") > 5) {
                throw new ApiServer.Fail(10054, "订单完成后才能评价");
            }
            JSONArray items = new JSONArray();
            for (int i = 0; i < o.getJSONArray("items").length(); i++) {
                JSONObject line = o.getJSONArray("items").getJSONObject(i);
                items.put(new JSONObject().put("orderDetailId", i + 1).put("itemId", line.get("itemId")).put("itemName", line.optString("itemName"))
                        .put("itemPrice", "¥" + money(line.getDouble("itemPrice"))).put("imageSrc", line.optString("imageSrc"))
                        .put("status", line.has("review") ? 3 : 1).put("btnText", line.has("review") ? "已评价" : "评价"));
            }
            return new JSONObject().put("items", items).put("tips", "评价后可获得积分，晒出您的真实使用感受吧");
        });
        s.on("/usercenter/order/submititemreview_1_0.ashx", c -> {
            JSONObject o = order(s, c, c.get("orderId"));
            int index = c.getInt("orderDetailId") - 1;
            JSONObject line = index >= 0 && index < o.getJSONArray("items").length() ? o.getJSONArray("items").getJSONObject(index) : null;
            if (o.getInt("orderStatus") != 4 || line == null || line.getInt("itemId") != c.getInt("itemId")) {
                throw new ApiServer.Fail(10055, "该商品不能评价");
            }
            if (line.has("review")) {
                throw new ApiServer.Fail(10056, "该商品已评价");
            }
            JSONObject marks = new JSONObject();
            for (String mark : c.get("raings").split("\\|")) {
                String[] kv = mark.split("_");
                if (kv.length != 2 || !kv[1].matches("[1-5]")) {
                    throw new ApiServer.Fail(10057, "请对商品评分");
                }
                marks.put(kv[0], Integer.parseInt(kv[1]));
            }
            if (marks.length() != 4 || c.get("advantage").length() < 5 || c.get("experience").length() < 5) {
                throw new ApiServer.Fail(10058, "请填写完整的评价");
            }
            JSONObject u = CarEndpoints.loggedIn(s, c);
            line.put("review", new JSONObject().put("marks", marks).put("advantage", c.get("advantage"))
                    .put("disadvantage", c.get("disadvantage")).put("experience", c.get("experience")).put("suggest", c.get("suggest")));
            if (!s.state.has("itemComments")) {
                s.state.put("itemComments", new JSONArray());
            }
            s.state.getJSONArray("itemComments").put(new JSONObject().put("itemId", line.get("itemId"))
                    .put("userName", u.optString("nickName", u.optString("userName"))).put("userPhoto", u.optString("userPhoto"))
                    .put("itemMark", marks.getInt("1")).put("reviewdTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                    .put("content", c.get("advantage") + "；" + c.get("experience")));
            done(o);
            return new JSONObject();
        });
        s.on("/Comment/GetIniComment.ashx", c -> {
            JSONObject o = order(s, c, c.get("MainOrderId")), shop = shop(s, o);
            if (shop == null) {
                return new JSONObject();
            }
            return new JSONObject().put("DisplayName", shop.get("serviceSartionName")).put("Address", shop.optString("serviceSartionAddress"))
                    .put("ServiceShopId", shop.optInt("serviceShopId")).put("ServiceOrderId", o.get("orderId")).put("MainOrderId", o.get("orderId"))
                    .put("ShopImagePath", shop.optString("shopImagePath")).put("IsShowCommentBtn", o.has("shopComment") ? 0 : 1)
                    .put("BtnText", "评价服务店");
        });
        s.on("/Comment/SubmitComment.ashx", c -> {
            JSONObject o = order(s, c, c.get("MainOrderId")), shop = shop(s, o);
            if (shop == null || shop.getInt("serviceShopId") != c.getInt("ServiceShopId") || o.getInt("orderStatus") < 4) {
                throw new ApiServer.Fail(10060, "该订单的服务店不能评价");
            }
            if (o.has("shopComment")) {
                throw new ApiServer.Fail(10061, "您已评价过该服务店");
            }
            if (c.get("Content").trim().isEmpty() || c.getInt("CommentType") < 1 || c.getInt("CommentType") > 3) {
                throw new ApiServer.Fail(10062, "请填写点评内容并选择评价");
            }
            JSONArray comments = null;
            for (int i = 0; i < s.state.getJSONArray("shops").length(); i++) {
                if (s.state.getJSONArray("shops").getJSONObject(i).getInt("ServiceShopId") == shop.getInt("serviceShopId")) {
                    comments = s.state.getJSONArray("shops").getJSONObject(i).getJSONArray("Comments");
                }
            }
            int id = 1;
            for (int i = 0; i < comments.length(); i++) {
                id = Math.max(id, comments.getJSONObject(i).optInt("CommentId") + 1);
            }
            JSONObject u = CarEndpoints.loggedIn(s, c);
            comments.put(new JSONObject().put("CommentId", id).put("UserName", u.optString("nickName", u.optString("userName")))
                    .put("CommentContent", c.get("Content")).put("CommentTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                    .put("CommentType", c.getInt("CommentType")).put("ServiceScore", c.getInt("ServiceScore"))
                    .put("TechScore", c.getInt("TechScore")).put("EnvirScore", c.getInt("EnvirScore")));
            o.put("shopComment", id);
            done(o);
            return new JSONObject();
        });
    }

    /** The caller's orders (not deleted), oldest first. */
    private static JSONArray mine(ApiServer s, ApiServer.Call c) throws JSONException {
        String userId = CarEndpoints.loggedIn(s, c).getString("userId");
        JSONArray all = s.state.optJSONArray("orders"), mine = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.getJSONObject(i).getString("userId").equals(userId) && !all.getJSONObject(i).optBoolean("deleted")) {
                mine.put(all.getJSONObject(i));
            }
        }
        return mine;
    }

    /** The caller's order of that id; refused when there is none. */
    private static JSONObject order(ApiServer s, ApiServer.Call c, String orderId) throws JSONException {
        JSONArray mine = mine(s, c);
        for (int i = 0; i < mine.length(); i++) {
            if (String.valueOf(mine.getJSONObject(i).getInt("orderId")).equals(orderId)) {
                return mine.getJSONObject(i);
            }
        }
        throw new ApiServer.Fail(10040, "订单不存在");
    }

    /** The order's installing shop as the app reads it (serviceSartionInfo), from "shops"; null for none. */
    private static JSONObject shop(ApiServer s, JSONObject o) throws JSONException {
        int id = o.has("serviceShop") ? o.getJSONObject("serviceShop").getInt("serviceShopId") : -1;
        JSONArray shops = s.state.optJSONArray("shops");
        for (int i = 0; shops != null && i < shops.length(); i++) {
            JSONObject shop = shops.getJSONObject(i);
            if (shop.getInt("ServiceShopId") == id) {
                return new JSONObject().put("serviceShopId", id).put("serviceSartionName", shop.get("DisplayName"))
                        .put("serviceSartionAddress", shop.optString("Address")).put("serviceSartionTel", shop.optString("Telephone"))
                        .put("shopImagePath", shop.optString("ShopImagePath"));
            }
        }
        return null;
    }

    /** Ids: 1 cancel, 2 pay, 3 delete, 4 comment, 5 buy again, 6 logistics, 7 commented. */
    private static JSONArray actions(JSONObject o) throws JSONException {
        int status = o.getInt("orderStatus");
        JSONArray list = new JSONArray();
        if (status == 1) {
            list.put(action(1, "取消订单")).put(action(2, "立即支付"));
        }
        if (status >= 5) {
            list.put(action(3, "删除订单"));
        }
        if (status == 4) {
            list.put(action(4, "评价"));
        }
        if (status == 5) {
            list.put(action(7, "已评价"));
        }
        if (status >= 2) {
            list.put(action(5, "再次购买"));
        }
        if (o.has("packages")) {
            list.put(action(6, "查看物流"));
        }
        return list;
    }

    /** Done once every line and the shop (if any) are commented. */
    private static void done(JSONObject o) throws JSONException {
        for (int i = 0; i < o.getJSONArray("items").length(); i++) {
            if (!o.getJSONArray("items").getJSONObject(i).has("review")) {
                return;
            }
        }
        if (!o.has("serviceShop") || o.has("shopComment")) {
            o.put("orderStatus", 5);
        }
    }

    /** The name of the car a line was bought for; goods for no known car are "通用商品". */
    private static String carName(ApiServer s, int autoModelSubId, int year) throws JSONException {
        JSONObject car = CarEndpoints.car(s, autoModelSubId);
        return car != null && CarEndpoints.hasYear(car, year) ? CarEndpoints.carJson(s, autoModelSubId, year, null).getString("carName") : "通用商品";
    }

    private static JSONArray lines(JSONObject o) throws JSONException {
        JSONArray lines = new JSONArray();
        for (int i = 0; i < o.getJSONArray("items").length(); i++) {
            JSONObject line = o.getJSONArray("items").getJSONObject(i);
            lines.put(new JSONObject().put("itemId", line.get("itemId")).put("itemName", line.optString("itemName"))
                    .put("imageSrc", line.optString("imageSrc")).put("itemPrice", "¥" + money(line.getDouble("itemPrice")))
                    .put("itemCount", line.getInt("itemCount")));
        }
        return lines;
    }

    private static JSONObject item(ApiServer s, int itemId) throws JSONException {
        JSONArray items = s.state.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            if (items.getJSONObject(i).optInt("itemId") == itemId) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject action(int id, String text) throws JSONException {
        return new JSONObject().put("actionId", id).put("actionText", text);
    }

    private static JSONObject amount(String key, double value) throws JSONException {
        return new JSONObject().put("key", key).put("value", (value < 0 ? "-¥" : "¥") + money(Math.abs(value)));
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }
}
