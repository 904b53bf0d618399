package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Provinces, cities and areas (state "provinces" and "cities"; a city's "box" is
 * [south, west, north, east] in degrees), the current city by name, and the two Baidu geocoders the
 * app calls for a fix (answered as Baidu does, without the envelope: ApiServer.Page).
 */
final class CityEndpoints {
    private CityEndpoints() {
    }

    static void register(ApiServer s) {
        s.on("/system/getprovincelist_1_0.ashx", c -> {
            JSONArray hot = new JSONArray();
            for (JSONObject city : cities(s, 0)) {
                if (city.optBoolean("hot")) {
                    hot.put(pick(city, "alphabet", "cityId", "cityName", "provinceId"));
                }
            }
            return new JSONObject().put("provinceList", s.state.getJSONArray("provinces")).put("hotCityList", hot);
        });
        s.on("/system/getcitylist_1_0.ashx", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject city : cities(s, c.getInt("provinceId"))) {
                list.put(pick(city, "alphabet", "cityId", "cityName"));
            }
            return list;
        });
        s.on("/system/getprovincelistbyorder_1_0.ashx", c -> {
            JSONArray list = new JSONArray(), provinces = s.state.getJSONArray("provinces");
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject p = provinces.getJSONObject(i);
                JSONArray cityList = new JSONArray();
                for (JSONObject city : cities(s, p.getInt("provinceId"))) {
                    cityList.put(pick(city, "cityId", "cityName").put("areaList", city.getJSONArray("areas")));
                }
                list.put(pick(p, "provinceId", "provinceName").put("cityList", cityList));
            }
            return list;
        });
        // the older service orders' area page: the cities (with their areas) of the asked city's province, all for none
        s.on("/serviceorder/getcityarea_1_0.ashx", c -> {
            int province = 0;
            for (JSONObject city : cities(s, 0)) {
                if (city.getInt("cityId") == c.getInt("cityId")) {
                    province = city.getInt("provinceId");
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject city : cities(s, province)) {
                list.put(pick(city, "cityId", "cityName").put("areas", city.getJSONArray("areas")));
            }
            return new JSONObject().put("cities", list);
        });
        // curCity is the geocoder's name ("上海市"): the city whose name it starts with
        s.on("/system/getcurrentcity_1_0.ashx", c -> {
            for (JSONObject city : cities(s, 0)) {
                if (!c.get("curCity").isEmpty() && c.get("curCity").startsWith(city.getString("cityName"))) {
                    return new JSONObject().put("CityID", city.get("cityId")).put("CityName", city.get("cityName"))
                            .put("ProvinceID", city.get("provinceId"));
                }
            }
            throw new ApiServer.Fail(404, "暂未开通该城市");
        });
        // geocoder v2 (SystemService): location=lat,lng -> result.addressComponent.city, "" outside the cities
        s.on("/geocoder/v2/", c -> {
            // The city comes only from the cities in state whose box holds the point, with "市"
            // added to its name, and any other point gives an empty city; Baidu's reverse geocoder
            // names the city from its own map data for any located point.
            JSONObject city = at(s, c.get("location"));
            return new ApiServer.Page(new JSONObject().put("status", 0).put("result", new JSONObject().put("addressComponent",
                    new JSONObject().put("city", city == null ? "" : city.getString("cityName") + "市"))).toString());
        });
        // geocoder (BaiduLocationService): location=lat,lng -> result.formatted_address
        s.on("/geocoder", c -> {
            // As on the v2 route, only a point inside a state city's box gets an address, and that
            // address is just the province name and the city name joined; anywhere else
            // formatted_address is empty, whereas Baidu's geocoder returns a full address built
            // from its map data.
            JSONObject city = at(s, c.get("location"));
            String address = "";
            JSONArray provinces = s.state.getJSONArray("provinces");
            for (int i = 0; city != null && i < provinces.length(); i++) {
                if (provinces.getJSONObject(i).getInt("provinceId") == city.getInt("provinceId")) {
                    address = provinces.getJSONObject(i).getString("provinceName") + city.getString("cityName");
                }
            }
            return new ApiServer.Page(new JSONObject().put("status", "OK")
                    .put("result", new JSONObject().put("formatted_address", address)).toString());
        });
    }

    /** The cities of a province (0: all). */
    static List<JSONObject> cities(ApiServer s, int provinceId) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray cities = s.state.getJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.getJSONObject(i);
            if (provinceId == 0 || city.getInt("provinceId") == provinceId) {
                list.add(city);
            }
        }
        return list;
    }

    /** The city whose box holds "lat,lng", or null. */
    private static JSONObject at(ApiServer s, String location) throws JSONException {
        String[] ll = location.split(",");
        double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]);
        for (JSONObject city : cities(s, 0)) {
            JSONArray box = city.getJSONArray("box");
            if (lat >= box.getDouble(0) && lng >= box.getDouble(1) && lat <= box.getDouble(2) && lng <= box.getDouble(3)) {
                return city;
            }
        }
        return null;
    }

    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject to = new JSONObject();
        for (String k : keys) {
            to.put(k, from.get(k));
        }
        return to;
    }
}
