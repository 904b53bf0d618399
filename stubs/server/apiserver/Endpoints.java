/*
 * Answers the app's start, home and account calls from the JSON held in s.state. register hooks
 * each path to a handler through s.on and passes the other groups of calls to their own register
 * methods. Accounts live in the "users" array and are found by user, which compares
 * case-insensitively and never matches an empty value. A login or registration stores a fresh
 * ticket on the user, which loggedIn looks up later. Codes go into "smsCodes" through issue, and
 * check removes them on the first attempt, right or wrong. Refusals are thrown as ApiServer.Fail
 * with a code and a message.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;
import java.util.UUID;

/**
 * The endpoints of the API server replacement, grouped by job.
 */
final class Endpoints {
    private Endpoints() {
    }

    static void register(ApiServer s) {
        start(s);
        home(s);
        accounts(s);
        CarEndpoints.register(s);
        CartEndpoints.register(s);
        WebEndpoints.register(s);
        CityEndpoints.register(s);
        QuestionEndpoints.register(s);
        TrackerEndpoints.register(s);
        MaintenanceEndpoints.register(s);
        MartEndpoints.register(s);
        DarenEndpoints.register(s);
        CheckoutEndpoints.register(s);
        MineEndpoints.register(s);
        KefuEndpoints.register(s);
        ShopEndpoints.register(s);
        ServiceOrderEndpoints.register(s);
        AccountEndpoints.register(s);
        OrderEndpoints.register(s);
        RecordEndpoints.register(s);
    }

    // ---- Start: saved login, tab theme ("theme", none when absent), version ("appVersion"),
    // start ads with end times ("ads" per space) (the user's car and its mileage: CarEndpoints) ----

    private static void start(ApiServer s) {
        s.on("/usercenter/checklogin_1_1.ashx", c -> {
            JSONObject account = new JSONObject(loggedIn(s, c.get("ticket")).toString());
            account.remove("password");
            return account;
        });
        s.on("/appui/indexmenu_1_0.ashx", c -> s.state.optJSONObject("theme"));
        s.on("/versionupdate/getversion_1_0.ashx", c -> s.state.getJSONObject("appVersion"));
        s.on("/system/proimglist_1_0.ashx", c -> s.state.getJSONObject("ads").optJSONArray(c.get("sID").isEmpty() ? c.get("") : c.get("sID")));
    }

    // ---- Home: weather of a city (else of the user's city), shortcuts,
    // ads of the requested spaces (the city of a located city name: CityEndpoints) ----

    private static void home(ApiServer s) {
        s.on("/system/getWeather_1_0.ashx", c -> {
            String city = c.get("cityName").isEmpty() ? loggedIn(s, c.ticket).optString("city") : c.get("cityName");
            JSONObject weather = s.state.getJSONObject("weather").optJSONObject(city);
            if (weather == null) {
                throw new ApiServer.Fail(404, "暂无" + city + "的天气");
            }
            return weather;
        });
        s.on("/maintenance/newgetshortcutproject_2_0.ashx", c -> s.state.getJSONArray("shortcuts"));
        s.on("/system/proimglist_2_0.ashx", c -> {
            JSONArray spaces = new JSONArray();
            for (String id : c.get("sIDs").split(",")) {
                JSONArray ads = s.state.getJSONObject("ads").optJSONArray(id);
                if (ads != null) {
                    spaces.put(new JSONObject().put("SpaceID", id).put("advertList", ads));
                }
            }
            return spaces;
        });
    }

    /** The user holding the ticket; fails with 401 when no user does. */
    static JSONObject loggedIn(ApiServer s, String ticket) throws JSONException {
        JSONObject u = user(s, "ticket", ticket);
        if (u == null) {
            throw new ApiServer.Fail(401, "登录已失效，请重新登录");
        }
        return u;
    }

    // ---- Log in, register, find password. Accounts in state "users" (password = MD5 as the
    // app sends it), codes per phone or email in "smsCodes", each checked once. ----

    private static void accounts(ApiServer s) {
        s.on("/usercenter/login/postsmscode_1_1.ashx", c -> {
            if (c.getInt("sendtype") == 1 && user(s, "mobile", c.get("Mobile")) != null) {
                throw new ApiServer.Fail(10005, "该手机号已注册，可直接无密码登录");
            }
            return issue(s, c.get("Mobile"));
        });
        s.on("/usercenter/login/login_1_1.ashx", c -> {
            JSONObject u;
            if (c.getInt("thirdLoginType") == 5) {
                check(s, c.get("Mobile"), c.get("ValidCode"));
                u = user(s, "mobile", c.get("Mobile"));
                if (u == null) {
                    u = newUser(s, c.get("Mobile"));
                }
            } else if (c.getInt("thirdLogin") != 0) {
                throw new ApiServer.Fail(10007, "暂不支持该登录方式");
            } else {
                u = user(s, "userName", c.get("userName"));
                if (u == null) {
                    u = user(s, "mobile", c.get("userName"));
                }
                if (u == null) {
                    throw new ApiServer.Fail(10001, "账号不存在，可用手机号无密码登录");
                }
                if (u.optString("password").isEmpty()) {
                    throw new ApiServer.Fail(10003, "该账号未设置密码，请用无密码登录");
                }
                if (!u.getString("password").equalsIgnoreCase(c.get("passWord"))) {
                    throw new ApiServer.Fail(10005, "密码错误");
                }
            }
            u.put("ticket", UUID.randomUUID().toString().replace("-", ""));
            // account merge: the app's car is kept when the account has none; the same car with other
            // parameter values gives conflictParams, which the app settles through savecar
            JSONObject mine = new JSONObject(c.get("autoModel").isEmpty() ? "{}" : c.get("autoModel"));
            JSONObject car = u.optJSONObject("autoModel");
            JSONArray conflicts = new JSONArray();
            if (car == null && mine.optInt("autoModelSubId") > 0) {
                u.put("autoModel", mine);
            } else if (car != null && car.optInt("autoModelSubId") == mine.optInt("autoModelSubId")) {
                JSONArray ps = car.getJSONArray("carParams"), ms = mine.getJSONArray("carParams");
                for (int i = 0; i < ps.length(); i++) {
                    for (int j = 0; j < ms.length(); j++) {
                        JSONObject p = ps.getJSONObject(i), m = ms.getJSONObject(j);
                        if (p.getInt("paramTypeId") == m.getInt("paramTypeId")
                                && p.getInt("paramValueId") != m.getInt("paramValueId")) {
                            conflicts.put(new JSONObject().put("paramTypeId", p.get("paramTypeId"))
                                    .put("paramTypeName", p.optString("paramTypeName"))
                                    .put("clientParamValueId", m.get("paramValueId")).put("clientParamValue", m.optString("paramValue"))
                                    .put("serverParamValueId", p.get("paramValueId")).put("serverParamValue", p.optString("paramValue")));
                        }
                    }
                }
            }
            return new JSONObject().put("userId", u.get("userId")).put("userName", u.get("userName"))
                    .put("nickName", u.optString("nickName")).put("mobile", u.optString("mobile"))
                    .put("email", u.optString("email")).put("ticket", u.get("ticket"))
                    .put("isValidMobile", u.optString("mobile").isEmpty() ? 0 : 1)
                    .put("isLoginPwd", u.optString("password").isEmpty() ? 0 : 1)
                    .put("shoppingCartString", c.get("shoppingCartString")).put("conflictParams", conflicts)
                    .put("autoModel", u.has("autoModel") ? u.get("autoModel") : new JSONObject().put("carParams", new JSONArray()));
        });
        s.on("/car/savecar_1_0.ashx", c -> {
            JSONObject car = new JSONObject(c.get("autoModel"));
            JSONObject u = user(s, "ticket", c.ticket);
            if (u != null) {
                u.put("autoModel", car);
            }
            return new JSONObject().put("autoModel", car).put("shoppingCartString", "").put("cartTotalItemCount", 0);
        });
        s.on("/usercenter/regist/register_1_0.ashx", c -> {
            check(s, c.get("mobile"), c.get("validCode"));
            if (c.getInt("setType") == 1) {
                JSONObject u = user(s, "ticket", c.ticket);
                if (u == null) {
                    throw new ApiServer.Fail(401, "请先登录");
                }
                u.put("mobile", c.get("mobile"));
                return new JSONObject();
            }
            if (user(s, "mobile", c.get("mobile")) != null) {
                throw new ApiServer.Fail(10005, "该手机号已注册");
            }
            JSONObject u = newUser(s, c.get("mobile"));
            u.put("ticket", UUID.randomUUID().toString().replace("-", ""));
            return new JSONObject().put("userId", u.get("userId")).put("userName", u.get("userName"))
                    .put("ticket", u.get("ticket")).put("registSuccess", "注册成功");
        });
        s.on("/usercenter/forgetpwd/postcode_1_0.ashx", c -> {
            String key = c.get("mobile").isEmpty() ? c.get("email") : c.get("mobile");
            if (user(s, c.get("mobile").isEmpty() ? "email" : "mobile", key) == null) {
                throw new ApiServer.Fail(10001, "该账号不存在");
            }
            return issue(s, key);
        });
        s.on("/usercenter/forgetpwd/setnewpassword_1_0.ashx", c -> {
            String key = c.get("mobile").isEmpty() ? c.get("email") : c.get("mobile");
            check(s, key, c.get("validCode"));
            if (c.get("newPassword").isEmpty()) {
                throw new ApiServer.Fail(10008, "请输入新密码");
            }
            user(s, c.get("mobile").isEmpty() ? "email" : "mobile", key).put("password", c.get("newPassword"));
            return new JSONObject();
        });
    }

    static JSONObject user(ApiServer s, String key, String value) throws JSONException {
        JSONArray users = s.state.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (!value.isEmpty() && value.equalsIgnoreCase(users.getJSONObject(i).optString(key))) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject newUser(ApiServer s, String mobile) throws JSONException {
        JSONArray users = s.state.getJSONArray("users");
        JSONObject u = new JSONObject().put("userId", String.valueOf(1001 + users.length()))
                .put("userName", mobile).put("mobile", mobile).put("password", "");
        users.put(u);
        return u;
    }

    /** Issues a fresh code for a phone or email (the replacement sends nothing; tests read smsCodes). */
    private static JSONObject issue(ApiServer s, String key) throws JSONException {
        if (key.isEmpty()) {
            throw new ApiServer.Fail(10002, "请输入手机号码");
        }
        s.state.getJSONObject("smsCodes").put(key, String.format("%06d", new Random().nextInt(1000000)));
        return new JSONObject();
    }

    private static void check(ApiServer s, String key, String code) throws JSONException {
        Object issued = s.state.getJSONObject("smsCodes").remove(key);
        if (issued == null || !issued.equals(code)) {
            throw new ApiServer.Fail(10004, "验证码错误或已失效");
        }
    }
}
