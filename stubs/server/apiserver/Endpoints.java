package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The endpoints of the API server replacement, grouped by job.
 */
final class Endpoints {
    private Endpoints() {
    }

    static void register(ApiServer s) {
        // J1 start: saved login, tab theme, version, start ads, car and cart of the logged-in user
        s.on("/usercenter/checklogin_1_1.ashx", call -> account(user(s, call.get("ticket"))));
        s.on("/appui/indexmenu_1_0.ashx", call -> s.state.optJSONObject("theme"));
        s.on("/versionupdate/getversion_1_0.ashx", call -> s.state.getJSONObject("appVersion"));
        s.on("/system/proimglist_1_0.ashx", call -> s.state.getJSONObject("ads").optJSONArray(call.get("")));
        s.on("/car/syncar_1_0.ashx", call -> {
            JSONObject user = user(s, call.ticket);
            return new JSONObject().put("autoModel", user.getJSONObject("autoModel"))
                    .put("shoppingCartString", user.optString("shoppingCartString"))
                    .put("cartTotalItemCount", user.optInt("cartTotalItemCount"));
        });
        // J3 home: mileage of the user's car, weather of a city (else the user's), shortcuts, ads, city
        s.on("/car/getcarmileage_1_0.ashx", call -> user(s, call.ticket).getJSONObject("autoModel").getInt("mileage"));
        s.on("/system/getWeather_1_0.ashx", call -> {
            String city = call.get("cityName").isEmpty() ? user(s, call.ticket).optString("city") : call.get("cityName");
            JSONObject weather = s.state.getJSONObject("weather").optJSONObject(city);
            if (weather == null) {
                throw new ApiServer.Fail(404, "暂无" + city + "的天气");
            }
            return weather;
        });
        s.on("/maintenance/newgetshortcutproject_2_0.ashx", call -> s.state.getJSONArray("shortcuts"));
        s.on("/system/proimglist_2_0.ashx", call -> {
            JSONArray spaces = new JSONArray();
            for (String id : call.get("sIDs").split(",")) {
                JSONArray ads = s.state.getJSONObject("ads").optJSONArray(id);
                if (ads != null) {
                    spaces.put(new JSONObject().put("SpaceID", id).put("advertList", ads));
                }
            }
            return spaces;
        });
        s.on("/system/getcurrentcity_1_0.ashx", call -> {
            JSONArray cities = s.state.getJSONArray("cities");
            for (int i = 0; i < cities.length(); i++) {
                if (call.get("curCity").startsWith(cities.getJSONObject(i).getString("CityName"))) {
                    return cities.getJSONObject(i);
                }
            }
            throw new ApiServer.Fail(404, "暂不支持该城市");
        });
    }

    /** The user holding the ticket; fails with 401 when no user does. */
    static JSONObject user(ApiServer s, String ticket) throws org.json.JSONException {
        JSONArray users = s.state.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (!ticket.isEmpty() && ticket.equals(users.getJSONObject(i).optString("ticket"))) {
                return users.getJSONObject(i);
            }
        }
        throw new ApiServer.Fail(401, "登录已失效，请重新登录");
    }

    /** The user as the app reads an account (no password). */
    static JSONObject account(JSONObject user) throws org.json.JSONException {
        JSONObject account = new JSONObject(user.toString());
        account.remove("password");
        return account;
    }
}
