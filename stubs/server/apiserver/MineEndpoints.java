/*
 * Serves the account endpoints against the same shared, mutable state. Every handler except the
 * Mine tab's goes through login, which finds the user by ticket or throws Fail 401, and then edits
 * that user's JSON object in place. The tab copies "mineMenus" and, when the caller is signed in,
 * adds profile flags, an order count for each status and property links. Setting a password takes
 * two calls with the same SMS code, and the second call deletes the code. The address endpoint
 * lists, sets the default, saves or deletes according to OperateType, and a new address gets the
 * highest id plus one.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Mine tab, profile, login and pay passwords, address book. The caller is the user of
 * state "users" whose "ticket" is the login ticket. Passwords are kept as the MD5 the app sends
 * ("password", "payPassword"; "payPasswordEnabled" 1 while the pay password is on). SMS codes are
 * the ones the code endpoint put in state "smsCodes" under the phone. The tab's menus are
 * "mineMenus"; an order menu's count is the number of the user's "orders" in its "orderStatus".
 * Addresses are in "addresses" under the user id; region names come from "provinces"/"cities".
 */
final class MineEndpoints {
    private MineEndpoints() {
    }

    static void register(ApiServer s) {
        s.on("/usercenter/getmymanage_3_1.ashx", c -> {
            JSONObject u = user(s, c), body = new JSONObject(s.state.getJSONObject("mineMenus").toString());
            if (u != null) {
                body.put("myUserInfo", new JSONObject().put("userName", u.optString("userName"))
                        .put("nickName", u.optString("nickName")).put("userPhoto", u.optString("userPhoto"))
                        .put("mobile", u.optString("mobile")).put("email", u.optString("email"))
                        .put("userAccount", u.optDouble("userAccount", 0)).put("userRebateAccount", u.optDouble("userRebateAccount", 0))
                        .put("integral", u.optInt("integral")).put("sysMsgCount", u.optInt("sysMsgCount"))
                        .put("isValidMobile", u.optString("mobile").isEmpty() ? 0 : 1)
                        .put("isLoginPwd", u.optString("password").isEmpty() ? 0 : 1)
                        .put("isPayPassword", u.optString("payPassword").isEmpty() ? 0 : 1)
                        .put("isEnabledPayPwd", u.optInt("payPasswordEnabled")));
                JSONArray menus = body.getJSONObject("myOrderMenu").getJSONArray("menus");
                JSONArray orders = s.state.optJSONArray("orders");
                for (int i = 0; i < menus.length(); i++) {
                    int count = 0;
                    for (int j = 0; orders != null && j < orders.length(); j++) {
                        JSONObject o = orders.getJSONObject(j);
                        if (o.optString("userId").equals(u.optString("userId"))
                                && o.optInt("orderStatus") == menus.getJSONObject(i).optInt("orderStatus")) {
                            count++;
                        }
                    }
                    menus.getJSONObject(i).put("count", count);
                }
                // Balance and points open the property screen with the user's figures.
                JSONArray money = body.getJSONObject("myFinancialMenu").getJSONArray("menus");
                for (int i = 0; i < money.length(); i++) {
                    money.getJSONObject(i).put("url", "dravadex://PropertyManage?account=" + u.optDouble("userAccount", 0)
                            + "&integral=" + u.optInt("integral") + "&userRebateAccount=" + u.optDouble("userRebateAccount", 0));
                }
            }
            return body;
        });
        s.on("/usercenter/logout_1_0.ashx", c -> {
            login(s, c).remove("ticket");
            return new JSONObject();
        });
        s.on("/usercenter/saveuserinfo_1_0.ashx", c -> {
            JSONObject u = login(s, c);
            if (c.get("nickName").length() > 10) {
                throw new ApiServer.Fail(10010, "昵称不得超过10个字");
            }
            u.put("nickName", c.get("nickName")).put("email", c.get("email")).put("mobile", c.get("mobile"));
            return new JSONObject();
        });
        // the photo of the user center: one picture (multipart) becomes the user's photo
        s.on("/usercenter/myinfomanage_1_0.ashx", c -> {
            JSONObject u = login(s, c);
            if (c.files.isEmpty()) {
                throw new ApiServer.Fail(400, "请选择图片");
            }
            u.put("userPhoto", "http://img.autoshop.example/avatar/" + u.getString("userId") + "/" + c.files.get(0));
            return new JSONObject().put("userPhoto", u.getString("userPhoto"));
        });
        s.on("/usercenter/setloginpassword_1_0.ashx", c -> setPassword(s, c, "password"));
        s.on("/usercenter/setpaypassword_1_1.ashx", c -> setPassword(s, c, "payPassword"));
        s.on("/usercenter/setpaypassword_1_0.ashx", c -> {
            JSONObject u = login(s, c);
            if (!u.optString("payPassword").isEmpty() && !u.getString("payPassword").equalsIgnoreCase(c.get("oldPayPassword"))) {
                throw new ApiServer.Fail(10011, "原支付密码错误");
            }
            u.put("payPassword", c.get("payPassword")).put("payPasswordEnabled", 1);
            return new JSONObject();
        });
        s.on("/usercenter/closepaypassword_1_0.ashx", c -> {
            JSONObject u = login(s, c);
            if (u.optString("payPassword").isEmpty() || !u.getString("payPassword").equalsIgnoreCase(c.get("password"))) {
                throw new ApiServer.Fail(10011, "支付密码错误");
            }
            u.put("payPasswordEnabled", c.getInt("status"));
            return new JSONObject();
        });
        s.on("/shopping/Address/AddressInfo_2_0.ashx", c -> {
            JSONObject u = login(s, c);
            JSONObject book = s.state.getJSONObject("addresses");
            if (!book.has(u.getString("userId"))) {
                book.put(u.getString("userId"), new JSONArray());
            }
            JSONArray list = book.getJSONArray(u.getString("userId"));
            int id = c.getInt(c.get("deliveryId").isEmpty() ? "DeliveryId" : "deliveryId");
            switch (c.getInt("OperateType")) {
                case 1:
                    return new JSONObject().put("UserLists", list);
                case 2:
                    find(list, id);
                    for (int i = 0; i < list.length(); i++) {
                        list.getJSONObject(i).put("isDefault", list.getJSONObject(i).getInt("deliveryId") == id ? 1 : 0);
                    }
                    return new JSONObject();
                case 3:
                    if (c.get("consignee").isEmpty()) {
                        throw new ApiServer.Fail(10012, "收货人姓名不能为空");
                    }
                    if (!c.get("mobliePhone").matches("1\\d{10}")) {
                        throw new ApiServer.Fail(10013, "手机号码格式不正确");
                    }
                    JSONObject a;
                    if (id == 0) {
                        for (int i = 0; i < list.length(); i++) {
                            id = Math.max(id, list.getJSONObject(i).getInt("deliveryId"));
                        }
                        a = new JSONObject().put("deliveryId", id + 1).put("isDefault", 0);
                        list.put(a);
                    } else {
                        a = find(list, id);
                    }
                    a.put("consignee", c.get("consignee")).put("mobliePhone", c.get("mobliePhone")).put("address", c.get("address"));
                    if (c.getInt("provinceId") != 0) {
                        region(s, a, c.getInt("provinceId"), c.getInt("cityId"), c.getInt("areaId"));
                    }
                    return new JSONObject().put("deliveryId", a.getInt("deliveryId"));
                case 4:
                    list.remove(index(list, id));
                    return new JSONObject();
                default:
                    throw new ApiServer.Fail(400, "OperateType?");
            }
        });
    }

    /** The caller, or null without a valid ticket. */
    static JSONObject user(ApiServer s, ApiServer.Call c) throws JSONException {
        JSONArray users = s.state.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (!c.ticket.isEmpty() && c.ticket.equals(users.getJSONObject(i).optString("ticket"))) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject login(ApiServer s, ApiServer.Call c) throws JSONException {
        JSONObject u = user(s, c);
        if (u == null) {
            throw new ApiServer.Fail(401, "请先登录");
        }
        return u;
    }

    /**
     * Step 1 checks the SMS code sent to the user's own phone; step 2 checks it again, uses it up
     * and sets the password (both entries equal, not empty).
     */
    private static JSONObject setPassword(ApiServer s, ApiServer.Call c, String key) throws JSONException {
        JSONObject u = login(s, c);
        JSONObject codes = s.state.getJSONObject("smsCodes");
        if (!c.get("Mobile").equals(u.optString("mobile")) || !c.get("validCode").equals(codes.optString(c.get("Mobile")))) {
            throw new ApiServer.Fail(10004, "验证码错误或已失效");
        }
        if (c.getInt("step") == 2) {
            if (c.get("password").isEmpty() || !c.get("password").equals(c.get("conpassword"))) {
                throw new ApiServer.Fail(10008, "两次输入的密码不相同");
            }
            codes.remove(c.get("Mobile"));
            u.put(key, c.get("password"));
            if (key.equals("payPassword")) {
                u.put("payPasswordEnabled", 1);
            }
        }
        return new JSONObject();
    }

    private static int index(JSONArray list, int id) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt("deliveryId") == id) {
                return i;
            }
        }
        throw new ApiServer.Fail(10014, "联系人不存在");
    }

    private static JSONObject find(JSONArray list, int id) throws JSONException {
        return list.getJSONObject(index(list, id));
    }

    /** Ids and names of the province, city and area, names from the region lists when known. */
    private static void region(ApiServer s, JSONObject a, int provinceId, int cityId, int areaId) throws JSONException {
        a.put("provinceId", provinceId).put("cityId", cityId).put("areaId", areaId);
        JSONArray provinces = s.state.optJSONArray("provinces"), cities = s.state.optJSONArray("cities");
        for (int i = 0; provinces != null && i < provinces.length(); i++) {
            if (provinces.getJSONObject(i).optInt("provinceId") == provinceId) {
                a.put("provinceName", provinces.getJSONObject(i).optString("provinceName"));
            }
        }
        for (int i = 0; cities != null && i < cities.length(); i++) {
            JSONObject city = cities.getJSONObject(i);
            if (city.optInt("cityId") == cityId) {
                a.put("cityName", city.optString("cityName"));
                JSONArray areas = city.optJSONArray("areas");
                for (int j = 0; areas != null && j < areas.length(); j++) {
                    if (areas.getJSONObject(j).optInt("areaId") == areaId) {
                        a.put("areaName", areas.getJSONObject(j).optString("areaName"));
                    }
                }
            }
        }
    }
}
