package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checkout and cashier. The caller is the user whose ticket came with the request. A
 * checkout prices the cars' items the app sends ("autos") from the catalogue ("items": itemPrice,
 * stock): goods, minus "cartPromotion" (full/minus), minus a coupon of the user's "coupons"
 * (CouponCode, amount, minAmount, ExpirationTime, used), plus "shipping" (fee below freeOver);
 * the user's balance ("userAccount") may pay part, checked with the pay password ("payPassword",
 * MD5 as the app sends it) while "payPasswordEnabled" is 1. The address is the one chosen or the
 * user's default in "addresses". Submitting makes an order in "orders": {orderId, orderCode,
 * userId, orderStatus (1 to pay, 2 paid or cash on delivery), items, goodsAmount, freight,
 * promotionAmount, couponCode, couponAmount, balanceAmount, orderAmount, payAmount, paymentType,
 * address, invoice, remark, createTime}; the stock, balance, coupon and cart lines are used up.
 * The cashier offers "payCompanies" and keeps a pay number on the order until the app reports it
 * paid. Items with "installShops" (the shops that install them) are delivered to one of those shops
 * (serviceShopId; the shop picker offers them: "installing" keeps them by user) unless the user
 * picks delivery to the address; the user's points ("integral")
 * may pay, SCORE_RATE points a yuan.
 */
final class CheckoutEndpoints {
    /** Each user's last priced shopping list (the delivery list asks for it without parameters). */
    private static final Map<String, JSONArray> lastLists = new HashMap<String, JSONArray>();
    static final int SCORE_RATE = 100;

    private CheckoutEndpoints() {
    }

    static void register(ApiServer s) {
        s.on("/shopping/CheckOut/CheckOut_3_0.ashx", c -> price(s, c, false));
        s.on("/shopping/CheckOut/submitOrder_3_0.ashx", c -> price(s, c, true));
        s.on("/shopping/CheckOut/ItemList_2_0.ashx", c -> new JSONObject()
                .put("OrderItemInfo", lastLists.get(CarEndpoints.loggedIn(s, c).getString("userId"))));
        s.on("/shopping/Coupon/GetCouponList_2_0.ashx", c -> {
            JSONObject u = CarEndpoints.loggedIn(s, c);
            double goods = new JSONObject(c.get("queryData").isEmpty() ? "{}" : c.get("queryData")).optDouble("goodsAmount", 0);
            JSONArray coupons = coupons(s, u), usable = new JSONArray(), unusable = new JSONArray();
            for (int i = 0; i < coupons.length(); i++) {
                JSONObject k = coupons.getJSONObject(i);
                if (!k.optBoolean("used")) {
                    JSONObject show = new JSONObject().put("CouponCode", k.get("CouponCode")).put("BatchName", k.optString("BatchName"))
                            .put("BatchDes", k.optString("BatchDes")).put("ExpirationTime", k.optString("ExpirationTime"));
                    (expired(k) || goods < k.optDouble("minAmount") ? unusable : usable).put(show);
                }
            }
            return new JSONObject().put("AvalidCount", usable.length()).put("InvalidCount", unusable.length())
                    .put("CouponList", c.getInt("queryType") == 2 ? unusable : usable);
        });
        s.on("/shopping/choosetax_2_0.ashx", c -> {
            JSONObject u = CarEndpoints.loggedIn(s, c);
            JSONObject mine = s.state.has("invoices") ? s.state.getJSONObject("invoices").optJSONObject(u.getString("userId")) : null;
            return mine != null ? mine : new JSONObject().put("vats", new JSONArray()).put("electronicInvoices", new JSONArray()
                    .put(new JSONObject().put("invoiceType", 1).put("invoiceHead", "个人").put("invoiceName", "个人").put("invoiceContent", "商品明细")));
        });
        s.on("/payment/getpaycompany_5_0.ashx", c -> {
            unpaid(s, c, c.get("orderId"));
            JSONArray all = s.state.getJSONArray("payCompanies"), list = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (!all.getJSONObject(i).optBoolean("needsApp") || c.getInt("IsInstalled") == 1) {
                    list.put(all.getJSONObject(i));
                }
            }
            return new JSONObject().put("payList", list);
        });
        s.on("/payment/pay_1_0.ashx", c -> {
            JSONObject o = unpaid(s, c, c.get("orderID"));
            String payNo = o.getString("orderCode") + "-" + (o.optInt("payTries") + 1);
            String amount = money(o.getDouble("payAmount"));
            o.put("payTries", o.optInt("payTries") + 1).put("payOrderID", payNo).put("payId", c.getInt("payId"));
            String link;
            switch (c.getInt("payId")) {
                case 13:
                    // The link is only a plain query of pay number, amount and subject, with no
                    // app id or signature, unlike an Alipay app-payment order string, which
                    // carries the app's id and is signed.
                    link = "out_trade_no=" + payNo + "&total_amount=" + amount + "&subject=" + o.getString("orderCode");
                    break;
                case 14:
                    String time = String.valueOf(System.currentTimeMillis() / 1000);
                    // These app-pay fields are made here from the pay number, a fixed app id and
                    // partner id, and a sign that is only the MD5 of the pay number and time; with
                    // WeChat Pay the prepay id comes back from its own order call and the sign
                    // covers all the parameters with the merchant key.
                    link = new JSONObject().put("appid", "wx-app").put("partnerid", "1900000109").put("prepayid", payNo)
                            .put("package", "Sign=WXPay").put("noncestr", payNo).put("timestamp", time)
                            .put("sign", md5(payNo + time)).toString();
                    break;
                default:
                    link = new JSONObject().put("orderNo", payNo).put("amount", amount).toString();
            }
            return new JSONObject().put("payLink", link).put("payOrderID", payNo).put("payTn", payNo);
        });
        s.on("/payment/paysuccess_1_0.ashx", c -> {
            JSONObject o = unpaid(s, c, c.get("orderId"));
            if (c.get("payOrderID").isEmpty() || !c.get("payOrderID").equals(o.optString("payOrderID"))) {
                throw new ApiServer.Fail(10042, "支付单号不符");
            }
            o.put("orderStatus", 2).put("paidAmount", o.get("payAmount")).put("payAmount", 0);
            return new JSONObject();
        });
    }

    /** A checkout (priced, nothing kept) or, with submit, the order made from it. */
    private static JSONObject price(ApiServer s, ApiServer.Call c, boolean submit) throws Exception {
        JSONObject u = CarEndpoints.loggedIn(s, c);
        String userId = u.getString("userId");
        JSONObject info = new JSONObject(c.get("CheckOutInfo"));
        JSONObject discount = info.optJSONObject("discountInfo") == null ? new JSONObject() : info.getJSONObject("discountInfo");
        JSONArray autos = info.optJSONArray("autos") == null ? new JSONArray() : info.getJSONArray("autos");
        JSONArray cars = new JSONArray(), lines = new JSONArray(), errors = new JSONArray(), images = new JSONArray();
        double goods = 0;
        int count = 0;
        for (int i = 0; i < autos.length(); i++) {
            JSONObject auto = autos.getJSONObject(i);
            JSONObject car = CarEndpoints.car(s, auto.optInt("autoModelSubId"));
            JSONObject name = car != null && CarEndpoints.hasYear(car, auto.optInt("year"))
                    ? CarEndpoints.carJson(s, auto.optInt("autoModelSubId"), auto.optInt("year"), null) : new JSONObject();
            JSONArray shown = new JSONArray(), items = auto.optJSONArray("items") == null ? new JSONArray() : auto.getJSONArray("items");
            for (int j = 0; j < items.length(); j++) {
                JSONObject asked = items.optJSONObject(j);
                if (asked == null) {
                    continue;
                }
                JSONObject item = item(s, asked.optInt("itemId"));
                int n = asked.optInt("itemCount");
                String error = item == null ? "该商品已下架" : item.optInt("stock") < n ? "库存不足" : "";
                double p = item == null ? 0 : item.optDouble("itemPrice", 0);
                shown.put(new JSONObject().put("itemId", asked.optInt("itemId")).put("itemCount", n)
                        .put("itemName", item == null ? "" : item.optString("itemName")).put("imageSrc", item == null ? "" : item.optString("imageSrc"))
                        .put("ShowPrice", money(p)).put("ShowPriceText", "¥" + money(p)).put("ErrorMessage", error));
                if (!error.isEmpty()) {
                    errors.put(asked.optInt("itemId"));
                } else {
                    goods += p * n;
                    count += n;
                    images.put(item.optString("imageSrc"));
                    lines.put(new JSONObject().put("itemId", asked.optInt("itemId")).put("itemName", item.optString("itemName"))
                            .put("itemPrice", p).put("itemCount", n).put("imageSrc", item.optString("imageSrc"))
                            .put("autoModelSubId", auto.optInt("autoModelSubId")).put("year", auto.optInt("year")));
                }
            }
            cars.put(new JSONObject().put("autoModelSubId", auto.optInt("autoModelSubId")).put("Year", auto.optInt("year") > 0 ? auto.optString("year") : "")
                    .put("autoBrandName", name.optString("AutoBrandName")).put("autoModelName", name.optString("AutoModelName"))
                    .put("autoModelSubName", car == null ? "" : car.optString("autoModelName")).put("itemArray", shown));
        }
        // the items that need installing ("installShops") are sent to one of the shops that install them all, unless
        // the user chose delivery to the address (serviceMethod 0; 1 is to the shop, the default for them)
        List<Integer> installers = null;
        for (int i = 0; i < lines.length(); i++) {
            JSONArray shops = item(s, lines.getJSONObject(i).getInt("itemId")).optJSONArray("installShops");
            if (shops != null) {
                List<Integer> both = new ArrayList<Integer>();
                for (int j = 0; j < shops.length(); j++) {
                    if (installers == null || installers.contains(shops.getInt(j))) {
                        both.add(shops.getInt(j));
                    }
                }
                installers = both;
            }
        }
        boolean toShop = installers != null && info.optInt("serviceMethod", -1) != 0;
        if (!s.state.has("installing")) {
            s.state.put("installing", new JSONObject());
        }
        s.state.getJSONObject("installing").put(userId, installers == null ? null : new JSONArray(installers));
        JSONObject shop = null;
        JSONArray allShops = s.state.optJSONArray("shops");
        for (int i = 0; toShop && allShops != null && i < allShops.length(); i++) {
            if (allShops.getJSONObject(i).getInt("ServiceShopId") == info.optInt("serviceId") && installers.contains(info.optInt("serviceId"))) {
                shop = allShops.getJSONObject(i);
            }
        }
        JSONObject rule = s.state.getJSONObject("cartPromotion");
        double promotion = goods >= rule.getDouble("full") ? rule.getDouble("minus") : 0;
        JSONObject coupon = coupon(s, u, discount.optString("couponcode"), goods);
        double couponAmount = coupon == null ? 0 : Math.min(coupon.getDouble("amount"), goods - promotion);
        JSONObject shipping = s.state.getJSONObject("shipping");
        double freight = goods == 0 || goods >= shipping.getDouble("freeOver") ? 0 : shipping.getDouble("fee");
        double total = round(goods - promotion - couponAmount + freight);
        // points: SCORE_RATE of them take a yuan off, before the balance pays
        int points = u.optInt("integral");
        double score = discount.optBoolean("useScore") ? Math.min(points / SCORE_RATE, total) : 0;
        total = round(total - score);
        double account = u.optDouble("userAccount", 0);
        boolean pwdOn = u.optInt("payPasswordEnabled") == 1;
        double balance = 0;
        if (discount.optBoolean("useBalance") && account > 0) {
            if (pwdOn && !u.optString("payPassword").equalsIgnoreCase(info.optString("payPwd"))) {
                throw new ApiServer.Fail(10011, "支付密码错误");
            }
            balance = Math.min(account, total);
        }
        double payable = round(total - balance);
        int paymentType = info.optJSONObject("paymentInfo") != null && info.getJSONObject("paymentInfo").optInt("paymentType") == 5 ? 5 : 1;
        JSONObject address = address(s, userId, info.optJSONObject("userAddressInfo"));
        JSONObject tax = info.optJSONObject("taxInfo") != null ? info.getJSONObject("taxInfo")
                : new JSONObject().put("taxId", 0).put("invoiceType", 0).put("invoiceHead", "不开发票");
        JSONArray shoppingList = new JSONArray().put(new JSONObject().put("LogisticsName", "快递配送")
                .put("DeliveryAmount", freight == 0 ? "免运费" : "运费¥" + money(freight)).put("autoCarArray", cars));
        lastLists.put(userId, shoppingList);

        if (submit) {
            if (address.optInt("deliveryId") == 0 || address.optString("consignee").isEmpty()) {
                throw new ApiServer.Fail(10030, "请填写收货地址");
            }
            if (errors.length() > 0) {
                return new JSONObject().put("status", -1).put("errorItems", errors)
                        .put("errorMessage", "部分商品已下架或库存不足，是否移除后继续下单？");
            }
            if (lines.length() == 0) {
                throw new ApiServer.Fail(10031, "请选择要购买的商品");
            }
            if (toShop && shop == null) {
                throw new ApiServer.Fail(10032, "请选择您需要的安装店");
            }
            if (!s.state.has("orders")) {
                s.state.put("orders", new JSONArray());
            }
            JSONArray orders = s.state.getJSONArray("orders");
            int orderId = 100001;
            for (int i = 0; i < orders.length(); i++) {
                orderId = Math.max(orderId, orders.getJSONObject(i).getInt("orderId") + 1);
            }
            String orderCode = new SimpleDateFormat("yyyyMMdd").format(new Date()) + orderId;
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i), item = item(s, line.getInt("itemId"));
                item.put("stock", item.getInt("stock") - line.getInt("itemCount"));
                uncart(s, userId, line);
            }
            u.put("userAccount", round(account - balance)).put("integral", points - (int) (score * SCORE_RATE));
            if (coupon != null) {
                coupon.put("used", true);
            }
            orders.put(new JSONObject().put("orderId", orderId).put("orderCode", orderCode).put("userId", userId)
                    .put("orderStatus", paymentType == 1 && payable > 0 ? 1 : 2).put("items", lines).put("goodsAmount", round(goods))
                    .put("freight", freight).put("promotionAmount", promotion).put("couponCode", coupon == null ? "" : coupon.get("CouponCode"))
                    .put("couponAmount", couponAmount).put("balanceAmount", balance).put("orderAmount", total).put("payAmount", payable)
                    .put("paymentType", paymentType).put("address", address).put("scoreAmount", score)
                    .put("serviceShopId", shop == null ? 0 : shop.getInt("ServiceShopId")).put("invoice", tax).put("remark", info.optString("reMark"))
                    .put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            return new JSONObject().put("orderId", orderId).put("orderCode", orderCode).put("status", 0);
        }

        JSONArray stats = new JSONArray().put(stat("商品金额", money(goods))).put(stat("运费", money(freight)));
        if (promotion > 0) {
            stats.put(stat("满减", "-" + money(promotion)));
        }
        if (couponAmount > 0) {
            stats.put(stat("优惠券", "-" + money(couponAmount)));
        }
        if (score > 0) {
            stats.put(stat("积分抵用", "-" + money(score)));
        }
        if (balance > 0) {
            stats.put(stat("余额抵用", "-" + money(balance)));
        }
        String[] payNames = {"在线支付", "货到付款"};
        JSONArray payments = new JSONArray();
        for (int type : new int[] {1, 5}) {
            payments.put(new JSONObject().put("paymentType", type).put("paymentTypeName", payNames[type == 1 ? 0 : 1])
                    .put("IsPay", type == 1 ? 1 : 0).put("isChecked", type == paymentType));
        }
        JSONObject discounts = new JSONObject()
                .put("balanceAmountInfo", new JSONObject().put("balanceAmountText", "使用余额（可用¥" + money(account) + "）")
                        .put("isSelected", balance > 0).put("usePrice", money(balance)).put("disabled", account > 0))
                .put("scoreInfo", new JSONObject().put("scoreText", "使用积分（可用" + points + "积分）").put("isSelected", score > 0)
                        .put("usePrice", money(score)).put("disabled", points >= SCORE_RATE));
        JSONArray methods = new JSONArray().put(new JSONObject().put("serviceType", 0).put("serviceTypeName", "配送至个人")
                .put("serviceDescription", "快递送货上门").put("isChecked", !toShop));
        if (installers != null) {
            methods.put(new JSONObject().put("serviceType", 1).put("serviceTypeName", "配送到店安装")
                    .put("serviceDescription", "送到安装店，到店安装").put("isChecked", toShop));
        }
        if (coupon != null) {
            discounts.put("couponInfos", new JSONObject().put("CouponCode", coupon.get("CouponCode")).put("CouponName", coupon.optString("BatchName")));
        }
        return new JSONObject().put("hasServiceShop", toShop).put("tipServiceTxt", "").put("serviceShop", shop == null ? "" : new JSONObject()
                        .put("serviceId", shop.get("ServiceShopId")).put("serviceName", shop.get("DisplayName"))
                        .put("serviceAddress", shop.get("Address")).put("distance", "").put("serviceDescription", "安装工时费：")
                        .put("serviceCost", "到店支付")).put("isShowServiceMethod", true)
                .put("isContact", true).put("batteryStatus", 0).put("payAction", paymentType == 1 && payable > 0 ? 1 : 0)
                .put("autoModelIdList", autoModelIds(autos)).put("userAddressInfo", address)
                .put("newLogisticsInfo", new JSONObject().put("logisticsName", "快递").put("logisticsPrice", money(freight)))
                .put("requestCouponBody", new JSONObject().put("goodsAmount", round(goods)).toString()).put("discountInfos", discounts)
                .put("taxInfo", tax).put("paymentInfo", new JSONObject().put("paymentType", paymentType)
                        .put("paymentTypeName", payNames[paymentType == 1 ? 0 : 1]).put("IsPay", paymentType == 1 ? 1 : 0)
                        .put("isChecked", true).put("PaymentList", payments))
                .put("itemInfo", new JSONObject().put("imgList", images).put("itemDescription", "共" + count + "件"))
                .put("serviceMethod", methods)
                .put("statInfo", stats).put("shoppingList", shoppingList).put("giftList", new JSONArray())
                .put("totalAmount", "¥" + money(payable)).put("isPayPwd", pwdOn);
    }

    /** The chosen address (as the book has it now), else the user's default; deliveryId 0 for none. */
    private static JSONObject address(ApiServer s, String userId, JSONObject chosen) throws JSONException {
        JSONArray book = s.state.has("addresses") ? s.state.getJSONObject("addresses").optJSONArray(userId) : null;
        JSONObject found = null;
        for (int i = 0; book != null && i < book.length(); i++) {
            JSONObject a = book.getJSONObject(i);
            if (chosen != null && chosen.optInt("deliveryId") > 0 ? a.optInt("deliveryId") == chosen.optInt("deliveryId")
                    : found == null || a.optInt("isDefault") == 1) {
                found = a;
            }
        }
        if (found == null) {
            found = chosen != null ? chosen : new JSONObject().put("deliveryId", 0);
        }
        return new JSONObject(found.toString()).put("isShowAddress", true);
    }

    /** The user's order that is still to be paid; refused when it isn't theirs or is paid. */
    private static JSONObject unpaid(ApiServer s, ApiServer.Call c, String orderId) throws JSONException {
        String userId = CarEndpoints.loggedIn(s, c).getString("userId");
        JSONArray orders = s.state.optJSONArray("orders");
        for (int i = 0; orders != null && i < orders.length(); i++) {
            JSONObject o = orders.getJSONObject(i);
            if (o.getString("userId").equals(userId) && String.valueOf(o.getInt("orderId")).equals(orderId)) {
                if (o.getInt("orderStatus") != 1) {
                    throw new ApiServer.Fail(10041, "该订单已支付");
                }
                return o;
            }
        }
        throw new ApiServer.Fail(10040, "订单不存在");
    }

    private static JSONArray coupons(ApiServer s, JSONObject u) throws JSONException {
        JSONArray mine = s.state.has("coupons") ? s.state.getJSONObject("coupons").optJSONArray(u.getString("userId")) : null;
        return mine == null ? new JSONArray() : mine;
    }

    /** The user's coupon of that code if it can be used on goods of that amount; null for no code. */
    private static JSONObject coupon(ApiServer s, JSONObject u, String code, double goods) throws JSONException {
        if (code.isEmpty()) {
            return null;
        }
        JSONArray coupons = coupons(s, u);
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject k = coupons.getJSONObject(i);
            if (k.getString("CouponCode").equalsIgnoreCase(code) && !k.optBoolean("used")) {
                if (expired(k)) {
                    throw new ApiServer.Fail(10022, "该优惠券已过期");
                }
                if (goods < k.optDouble("minAmount")) {
                    throw new ApiServer.Fail(10023, "商品金额满" + money(k.optDouble("minAmount")) + "元才能使用该优惠券");
                }
                return k;
            }
        }
        throw new ApiServer.Fail(10021, "该优惠券不存在或已使用");
    }

    private static boolean expired(JSONObject coupon) {
        return coupon.optString("ExpirationTime").compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) < 0;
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

    /** Takes an ordered line out of the user's cart ("carts", as CartEndpoints keeps it). */
    private static void uncart(ApiServer s, String userId, JSONObject line) throws JSONException {
        JSONArray cart = s.state.has("carts") ? s.state.getJSONObject("carts").optJSONArray(userId) : null;
        for (int i = cart == null ? -1 : cart.length() - 1; i >= 0; i--) {
            JSONObject l = cart.getJSONObject(i);
            if (l.optInt("itemId") == line.getInt("itemId") && l.optInt("autoModelSubId") == line.getInt("autoModelSubId")
                    && l.optInt("year") == line.getInt("year")) {
                cart.remove(i);
            }
        }
    }

    private static String autoModelIds(JSONArray autos) throws JSONException {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < autos.length(); i++) {
            ids.append(i == 0 ? "" : ",").append(autos.getJSONObject(i).optInt("autoModelSubId"));
        }
        return ids.toString();
    }

    private static JSONObject stat(String name, String value) throws JSONException {
        return new JSONObject().put("amountName", name).put("amountValue", value);
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
