package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service orders. State "serviceCategories": the categories and their sub-categories;
 * "shopServices": per shop ("shops", the merchants) the services it sells, each of a
 * sub-category; "serviceOrders": the orders booked (payStatus 0 until paid, a comment kept on
 * the order); "serviceOrderCodes": the activation code sent to each mobile; "serviceOrderActivated":
 * the mobiles (and users) activated. An order's operationStatus: 1 to pay, 2 paid, 3 commented.
 */
final class ServiceOrderEndpoints {
    private ServiceOrderEndpoints() {
    }

    static void register(ApiServer s) {
        s.on("/serviceorder/servicecategorylist_1_0.ashx", c -> s.state.getJSONArray("serviceCategories"));
        // the cities (with all their areas) of the merchants serving the category
        s.on("/serviceorder/merchantlist_1_0.ashx", c -> {
            JSONArray cities = new JSONArray(), merchants = new JSONArray(), all = s.state.getJSONArray("cities");
            List<Integer> cityIds = new ArrayList<Integer>();
            for (JSONObject shop : merchants(s, c.getInt("categoryId"))) {
                if (!cityIds.contains(shop.getInt("CityId"))) {
                    cityIds.add(shop.getInt("CityId"));
                }
                if (inArea(c, shop)) {
                    merchants.put(new JSONObject().put("serviceId", shop.get("ServiceShopId")).put("serviceName", shop.get("DisplayName")));
                }
            }
            for (int i = 0; i < all.length(); i++) {
                if (cityIds.contains(all.getJSONObject(i).getInt("cityId"))) {
                    cities.put(new JSONObject().put("cityId", all.getJSONObject(i).get("cityId"))
                            .put("cityName", all.getJSONObject(i).get("cityName")).put("areas", all.getJSONObject(i).get("areas")));
                }
            }
            return new JSONObject().put("cities", cities).put("merchants", merchants);
        });
        s.on("/serviceorder/2_0/servicelist.aspx", c -> {
            StringBuilder list = new StringBuilder();
            List<JSONObject> shops = new ArrayList<JSONObject>();
            Map<JSONObject, Double> order = new HashMap<JSONObject, Double>();
            // best score first with isscorefirst=1, else nearest the lng/lat sent first
            for (JSONObject shop : merchants(s, c.getInt("categoryId"))) {
                if (inArea(c, shop)) {
                    shops.add(shop);
                    order.put(shop, c.getInt("isscorefirst") == 1 ? -ShopEndpoints.scores(shop.getJSONArray("Comments")).getDouble("ShopScore")
                            : ShopEndpoints.km(shop.getDouble("Lat"), shop.getDouble("Lng"), ShopEndpoints.parse(c.get("lat")), ShopEndpoints.parse(c.get("lng"))));
                }
            }
            shops.sort(Comparator.comparingDouble(order::get));
            // each merchant links its shop page (choice 1) and booking (3), as the screen's client takes them
            for (JSONObject shop : shops) {
                String link = "<a href=\"ycclient:ServiceMerchant_%d|" + shop.getInt("ServiceShopId") + "\">%s</a>";
                list.append("<li>").append(String.format(link, 1, shop.getString("DisplayName")))
                        .append(String.format(link, 3, "预约")).append("</li>");
            }
            return page("服务店", "<ul>" + list + "</ul>");
        });
        s.on("/serviceorder/servicestation_1_0.aspx", c -> page(shop(s, c.getInt("serviceId")).getString("DisplayName"), ""));
        s.on("/serviceorder/2_0/serviceordersuccess2_0.aspx", c -> page("预约成功", shop(s, c.getInt("serviceId")).getString("DisplayName")));
        s.on("/SERVICE_ORDER_PROTOCOL", c -> page("服务协议", ""));
        // the merchant and its services, those of selectItems ticked
        s.on("/serviceorder/reservationserviceOnit_1_0.ashx", c -> {
            JSONObject shop = shop(s, c.getInt("serviceId"));
            JSONArray items = new JSONArray(), services = services(s, shop);
            List<String> chosen = ids(c.get("selectItems"));
            for (int i = 0; i < services.length(); i++) {
                JSONObject item = new JSONObject(services.getJSONObject(i).toString());
                items.put(item.put("selected", chosen.contains(item.getString("id"))));
            }
            return merchant(shop).put("items", items);
        });
        // a reservation becomes an order of the logged-in user, to pay
        s.on("/serviceorder/submitreservationservice_2_0.ashx", c -> {
            JSONObject u = CarEndpoints.loggedIn(s, c), shop = shop(s, c.getInt("serviceId"));
            JSONArray services = services(s, shop), items = new JSONArray();
            double total = 0;
            for (String id : ids(c.get("selectItems"))) {
                for (int i = 0; i < services.length(); i++) {
                    if (services.getJSONObject(i).getString("id").equals(id)) {
                        items.put(services.getJSONObject(i));
                        total += services.getJSONObject(i).getDouble("price");
                    }
                }
            }
            if (items.length() == 0) {
                throw new ApiServer.Fail(10041, "请选择服务项目");
            }
            if (c.get("reservationTime").isEmpty()) {
                throw new ApiServer.Fail(10042, "请设置预约时间");
            }
            JSONArray orders = s.state.getJSONArray("serviceOrders");
            int id = 90001 + orders.length();
            orders.put(merchant(shop).put("serviceOrderId", id).put("serviceOrderCode", "S" + id).put("userId", u.getString("userId"))
                    .put("items", items).put("totalAmount", total).put("paidAmount", 0).put("payStatus", 0)
                    .put("reservationTime", c.get("reservationTime")).put("orderTime", c.get("reservationTime"))
                    .put("autoModel", c.get("autoModel")));
            return new JSONObject().put("serviceOrderId", id);
        });
        // orderStatus 0 all, 1 unpaid, 2 paid and not commented
        s.on("/usercenter/serviceorder/list_2_0.ashx", c -> {
            JSONObject u = CarEndpoints.loggedIn(s, c);
            JSONArray all = s.state.getJSONArray("serviceOrders"), page = new JSONArray();
            List<JSONObject> found = new ArrayList<JSONObject>();
            int unPay = 0, unComment = 0;
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject o = all.getJSONObject(i);
                if (!o.getString("userId").equals(u.getString("userId"))) {
                    continue;
                }
                int status = status(o);
                unPay += status == 1 ? 1 : 0;
                unComment += status == 2 ? 1 : 0;
                if (c.getInt("orderStatus") == 0 || c.getInt("orderStatus") == status) {
                    found.add(o);
                }
            }
            int index = Math.max(1, c.getInt("pageIndex"));
            for (int i = (index - 1) * 10; i < Math.min(found.size(), index * 10); i++) {
                page.put(view(found.get(i)));
            }
            return new JSONObject().put("orders", page).put("pageCount", (found.size() + 9) / 10)
                    .put("unPayCount", unPay).put("unCommentCount", unComment);
        });
        s.on("/usercenter/serviceorder/detail_3_0.ashx", c -> {
            JSONObject o = order(s, c), shop = shop(s, o.getInt("serviceId")), scores = ShopEndpoints.scores(shop.getJSONArray("Comments"));
            JSONArray items = new JSONArray();
            for (int i = 0; i < o.getJSONArray("items").length(); i++) {
                items.put(new JSONObject(o.getJSONArray("items").getJSONObject(i).toString())
                        .put("operationStatus", status(o)).put("statusText", view(o).getString("statusText")));
            }
            return new JSONObject().put("serviceId", o.get("serviceId")).put("serviceName", o.get("serviceName"))
                    .put("serviceStar", scores.get("ServiceScore")).put("techStar", scores.get("TechScore"))
                    .put("environmentStar", scores.get("EnvirScore")).put("items", items);
        });
        s.on("/SERVICE_ORDER_CHILD_ITEMS", c -> new JSONObject().put("id", c.getInt("serviceOrderId"))
                .put("items", order(s, c).getJSONArray("items")));
        s.on("/SERVICE_ORDER_PAY_INFO", c -> new JSONObject().put("remain", remain(order(s, c))));
        s.on("/SERVICE_ORDER_PAY_INIT", c -> {
            JSONObject o = order(s, c);
            return discount(s, c, o, false, view(o));
        });
        // the points and balance asked pay first; what is left is paid through Alipay: the link and the pay number the result must name
        s.on("/usercenter/serviceorder/submitservicepay_4_0.ashx", c -> {
            JSONObject o = order(s, c);
            if (o.getInt("payStatus") == 1) {
                throw new ApiServer.Fail(10043, "服务单已支付");
            }
            if (c.get("payWord").isEmpty()) {
                throw new ApiServer.Fail(10044, "请输入支付密码");
            }
            discount(s, c, o, true, new JSONObject());
            String payNo = o.getString("serviceOrderCode") + "-" + (o.optInt("payTries") + 1);
            o.put("payTries", o.optInt("payTries") + 1).put("payOrderID", payNo);
            return new JSONObject().put("payOrderID", payNo).put("remain", remain(o)).put("payLink", "out_trade_no=" + payNo
                    + "&total_amount=" + remain(o) + "&subject=" + o.getString("serviceOrderCode"));
        });
        // the order after paying; naming its pay number marks it paid
        s.on("/usercenter/serviceorder/OrderSuccess_2_0.ashx", c -> {
            JSONObject o = order(s, c);
            if (!c.get("payOrderID").isEmpty() && c.get("payOrderID").equals(o.optString("payOrderID"))) {
                o.put("payStatus", 1).put("paidAmount", o.get("totalAmount"));
            }
            return view(o);
        });
        // activation: a code is sent to the mobile (again on a resend); the right code activates it
        s.on("/SERVICE_ORDER_ACTIVATE_MOBILE", c -> sendCode(s, c));
        s.on("/SERVICE_ORDER_ACTIVATE_VCODE", c -> {
            if (!"activate".equals(c.get("action"))) {
                return sendCode(s, c);
            }
            JSONObject codes = s.state.getJSONObject("serviceOrderCodes");
            if (c.get("vCode").isEmpty() || !c.get("vCode").equals(codes.optString(c.get("mobile")))) {
                throw new ApiServer.Fail(10045, "验证码错误");
            }
            codes.remove(c.get("mobile"));
            s.state.getJSONObject("serviceOrderActivated").put(c.get("mobile"), c.get("userId"));
            return new JSONObject();
        });
        s.on("/SERVICE_ORDER_ACTIVATE", c -> {
            JSONObject u = CarEndpoints.loggedIn(s, c);
            s.state.getJSONObject("serviceOrderActivated").put(u.getString("mobile"), u.getString("userId"));
            return new JSONObject();
        });
        ApiServer.Handler comment = c -> {
            JSONObject o = order(s, c);
            if (c.get("content").trim().isEmpty()) {
                throw new ApiServer.Fail(10046, "请填写评价内容");
            }
            JSONObject kept = new JSONObject();
            for (String key : new String[]{"serviceStar", "environmentStar", "technologyStar", "promoteStar", "chargeStar", "content"}) {
                if (c.params.containsKey(key)) {
                    kept.put(key, c.get(key));
                }
            }
            o.put("comment", kept);
            return new JSONObject();
        };
        s.on("/usercenter/serviceorder/reviewrelease_1_0.ashx", comment);
        s.on("/usercenter/serviceorder/rmareviewrelease_1_0.ashx", comment);
    }

    private static JSONObject sendCode(ApiServer s, ApiServer.Call c) throws JSONException {
        if (!c.get("mobile").matches("1\\d{10}")) {
            throw new ApiServer.Fail(10047, "请输入正确的手机号");
        }
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        s.state.getJSONObject("serviceOrderCodes").put(c.get("mobile"), code);
        return new JSONObject();
    }

    /** The user's order named by serviceOrderId (or serviceorderId); refused for others'. */
    private static JSONObject order(ApiServer s, ApiServer.Call c) throws JSONException {
        JSONObject u = CarEndpoints.loggedIn(s, c);
        String id = c.params.containsKey("serviceOrderId") ? c.get("serviceOrderId") : c.get("serviceorderId");
        JSONArray all = s.state.getJSONArray("serviceOrders");
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (o.getString("serviceOrderId").equals(id) && o.getString("userId").equals(u.getString("userId"))) {
                return o;
            }
        }
        throw new ApiServer.Fail(404, "服务单不存在");
    }

    /**
     * Puts into "into" what the user's points (isUseScore 1, CheckoutEndpoints.SCORE_RATE of them a
     * yuan) and then balance (isUseAccount 1) take off the order's rest, and the rest after them;
     * when take, they are taken from the user and paid on the order (paid once nothing is left).
     */
    private static JSONObject discount(ApiServer s, ApiServer.Call c, JSONObject o, boolean take, JSONObject into) throws JSONException {
        JSONObject u = CarEndpoints.loggedIn(s, c);
        double rest = remain(o);
        double score = "1".equals(c.get("isUseScore")) ? Math.min(u.optInt("integral") / (double) CheckoutEndpoints.SCORE_RATE, rest) : 0;
        double account = "1".equals(c.get("isUseAccount")) ? Math.min(u.optDouble("userAccount", 0), rest - score) : 0;
        if (take) {
            u.put("integral", u.optInt("integral") - (int) Math.round(score * CheckoutEndpoints.SCORE_RATE))
                    .put("userAccount", CheckoutEndpoints.round(u.optDouble("userAccount", 0) - account));
            o.put("paidAmount", CheckoutEndpoints.round(o.getDouble("paidAmount") + score + account)).put("payStatus", remain(o) <= 0 ? 1 : 0);
        }
        return into.put("scoreAmount", CheckoutEndpoints.round(score)).put("accountAmount", CheckoutEndpoints.round(account))
                .put("remain", CheckoutEndpoints.round(rest - score - account));
    }

    private static int status(JSONObject o) {
        return o.optInt("payStatus") == 0 ? 1 : o.has("comment") ? 3 : 2;
    }

    private static double remain(JSONObject o) throws JSONException {
        return CheckoutEndpoints.round(o.getDouble("totalAmount") - o.getDouble("paidAmount"));
    }

    /** An order as the app lists it. */
    private static JSONObject view(JSONObject o) throws JSONException {
        JSONObject v = new JSONObject(o.toString());
        v.remove("items");
        return v.put("operationStatus", status(o)).put("statusText", new String[]{"", "待付款", "已付款", "已评价"}[status(o)]);
    }

    /** The shop is in the city and area asked (0: any). */
    private static boolean inArea(ApiServer.Call c, JSONObject shop) throws JSONException {
        return (c.getInt("cityId") == 0 || c.getInt("cityId") == shop.getInt("CityId"))
                && (c.getInt("areaId") == 0 || c.getInt("areaId") == shop.getInt("AreaId"));
    }

    private static JSONObject merchant(JSONObject shop) throws JSONException {
        return new JSONObject().put("serviceId", shop.get("ServiceShopId")).put("serviceName", shop.get("DisplayName"))
                .put("address", shop.get("Address")).put("serviceAddress", shop.get("Address"))
                .put("telephone", shop.get("Telephone")).put("serviceMobile", shop.get("Telephone"));
    }

    private static JSONObject shop(ApiServer s, int id) throws JSONException {
        JSONArray shops = s.state.getJSONArray("shops");
        for (int i = 0; i < shops.length(); i++) {
            if (shops.getJSONObject(i).getInt("ServiceShopId") == id) {
                return shops.getJSONObject(i);
            }
        }
        throw new ApiServer.Fail(404, "服务店不存在");
    }

    private static JSONArray services(ApiServer s, JSONObject shop) throws JSONException {
        JSONArray list = s.state.getJSONObject("shopServices").optJSONArray(shop.getString("ServiceShopId"));
        return list == null ? new JSONArray() : list;
    }

    /** The shops selling a service of the category (a sub-category, or any of a parent's). */
    private static List<JSONObject> merchants(ApiServer s, int categoryId) throws JSONException {
        List<Integer> wanted = new ArrayList<Integer>();
        wanted.add(categoryId);
        JSONArray parents = s.state.getJSONArray("serviceCategories");
        for (int i = 0; i < parents.length(); i++) {
            if (parents.getJSONObject(i).getInt("id") == categoryId) {
                for (int j = 0; j < parents.getJSONObject(i).getJSONArray("children").length(); j++) {
                    wanted.add(parents.getJSONObject(i).getJSONArray("children").getJSONObject(j).getInt("id"));
                }
            }
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray shops = s.state.getJSONArray("shops");
        for (int i = 0; i < shops.length(); i++) {
            JSONArray services = services(s, shops.getJSONObject(i));
            for (int j = 0; j < services.length(); j++) {
                if (wanted.contains(services.getJSONObject(j).getInt("categoryId"))) {
                    found.add(shops.getJSONObject(i));
                    break;
                }
            }
        }
        return found;
    }

    private static List<String> ids(String joined) {
        List<String> ids = new ArrayList<String>();
        for (String id : joined.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static ApiServer.Page page(String title, String body) {
        return new ApiServer.Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }
}
