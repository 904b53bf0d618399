package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Choose the car, my cars and car parameters. State "carCatalog": brands, series (key, name,
 * brand, area), cars (one per autoModelSubId: series, engine, model name, years) and params (types
 * with their values; "conflicts" lists value-id pairs that can't go together, e.g. a tyre size
 * and a rim of another diameter). State "garages": each user's cars under the user id (found from
 * the login ticket): {"id", "autoModelSubId", "year", "firstTime", "month", "mileage",
 * "carParams": [{"paramTypeId", "paramValueId"}]}; the user's current car is also kept as the
 * user's "autoModel", which login hands back.
 */
final class CarEndpoints {
    private CarEndpoints() {
    }

    static void register(ApiServer s) {
        s.on("/car/picker/getautobrandlist_2_0.ashx", c -> {
            List<JSONObject> brands = list(catalog(s).getJSONArray("brands"));
            brands.sort((a, b) -> a.optString("alphabet").compareTo(b.optString("alphabet")));
            JSONArray all = new JSONArray(), hot = new JSONArray();
            for (JSONObject b : brands) {
                all.put(b);
                if (b.optBoolean("hot")) {
                    hot.put(b);
                }
            }
            return new JSONObject().put("brandList", all).put("hotBrandList", hot);
        });
        s.on("/car/picker/getAutoSeriesList_1_0.ashx", c -> {
            JSONArray areas = new JSONArray();
            for (JSONObject series : list(catalog(s).getJSONArray("series"))) {
                if (series.getInt("autoBrandId") != c.getInt("autoBrandId")) {
                    continue;
                }
                JSONObject area = null;
                for (int i = 0; i < areas.length(); i++) {
                    if (areas.getJSONObject(i).getInt("autoAreaId") == series.getInt("autoAreaId")) {
                        area = areas.getJSONObject(i);
                    }
                }
                if (area == null) {
                    area = new JSONObject().put("autoAreaId", series.get("autoAreaId"))
                            .put("autoAreaName", series.get("autoAreaName")).put("autoSeries", new JSONArray());
                    areas.put(area);
                }
                area.getJSONArray("autoSeries").put(new JSONObject().put("key", series.get("key"))
                        .put("name", series.get("name")).put("child", new JSONArray()));
            }
            return areas;
        });
        s.on("/car/picker/getSelectAutoList_1_0.ashx", c -> {
            String key = c.get("selectKey").trim().toLowerCase();
            JSONArray found = new JSONArray();
            for (JSONObject series : list(catalog(s).getJSONArray("series"))) {
                JSONObject brand = brand(s, series.getInt("autoBrandId"));
                String name = brand.getString("autoBrandName") + " " + series.getString("name");
                if (!key.isEmpty() && name.toLowerCase().contains(key)) {
                    found.put(new JSONObject().put("name", name).put("dataType", 1).put("value", series.get("key"))
                            .put("autoBrandId", brand.get("autoBrandId")).put("autoBrandName", brand.get("autoBrandName"))
                            .put("autoBrandLogo", brand.get("autoBrandPic")).put("mainAutoModelId", series.get("key"))
                            .put("mainAutoModelName", series.get("name")));
                }
            }
            return found;
        });
        // engines of a series: the cars with one engine form one entry, their ids joined by commas
        s.on("/car/getautomodelsublist_1_0.ashx", c -> {
            JSONArray engines = new JSONArray();
            for (JSONObject car : list(catalog(s).getJSONArray("cars"))) {
                if (car.getInt("mainAutoModelId") != c.getInt("mainAutoModelId")) {
                    continue;
                }
                JSONObject engine = null;
                for (int i = 0; i < engines.length(); i++) {
                    if (engines.getJSONObject(i).getString("autoModelSubName").equals(car.getString("engine"))) {
                        engine = engines.getJSONObject(i);
                    }
                }
                if (engine == null) {
                    engines.put(new JSONObject().put("autoModelSubIds", String.valueOf(car.get("autoModelSubId")))
                            .put("autoModelSubName", car.get("engine")));
                } else {
                    engine.put("autoModelSubIds", engine.getString("autoModelSubIds") + "," + car.get("autoModelSubId"));
                }
            }
            return engines;
        });
        s.on("/car/getyearlist_1_0.ashx", c -> {
            List<Integer> years = new ArrayList<Integer>();
            for (JSONObject car : cars(s, c.get("automodelSubIds"))) {
                for (int i = 0; i < car.getJSONArray("years").length(); i++) {
                    if (!years.contains(car.getJSONArray("years").getInt(i))) {
                        years.add(car.getJSONArray("years").getInt(i));
                    }
                }
            }
            Collections.sort(years, Collections.reverseOrder());
            JSONArray body = new JSONArray();
            for (int year : years) {
                body.put(new JSONObject().put("year", String.valueOf(year)));
            }
            return body;
        });
        s.on("/car/getautomodellist_1_0.ashx", c -> {
            JSONArray models = new JSONArray();
            for (JSONObject car : cars(s, c.get("autoModelSubIds"))) {
                if (hasYear(car, c.getInt("year"))) {
                    JSONArray images = new JSONArray();
                    for (int i = 0; i < car.getJSONArray("images").length(); i++) {
                        images.put(new JSONObject().put("url", car.getJSONArray("images").get(i)));
                    }
                    models.put(new JSONObject().put("autoModelId", car.get("autoModelId"))
                            .put("autoModelName", car.get("autoModelName")).put("autoModelSubId", car.get("autoModelSubId"))
                            .put("autoModelImageList", images));
                }
            }
            return models;
        });
        // choosing a car: a logged-in user's car joins the garage and becomes the current one
        s.on("/car/getcar_1_0.ashx", c -> {
            JSONObject u = user(s, c);
            JSONObject mine = u == null ? null : garageCar(s, u, c.getInt("autoModelSubId"), c.getInt("year"), true);
            JSONObject car = carJson(s, c.getInt("autoModelSubId"), c.getInt("year"), mine);
            if (u != null) {
                u.put("autoModel", car);
            }
            return saved(s, u, car);
        });
        s.on("/car/syncar_1_0.ashx", c -> {
            JSONObject u = loggedIn(s, c);
            JSONObject car = u.optJSONObject("autoModel");
            if (car != null) { // the model's years, as the picker's car carries them
                JSONObject model = carJson(s, car.getInt("autoModelSubId"), car.getInt("year"), null);
                car.put("startYearMonth", model.get("startYearMonth")).put("endYearMonth", model.get("endYearMonth"));
            }
            return saved(s, u, car != null ? car : new JSONObject().put("carParams", new JSONArray()));
        });
        s.on("/car/mycar/getlistbyuserid_1_0.ashx", c -> {
            JSONObject u = loggedIn(s, c);
            JSONObject current = new JSONObject(c.get("autoModel").isEmpty() ? "{}" : c.get("autoModel"));
            JSONArray body = new JSONArray();
            for (JSONObject mine : list(garage(s, u))) {
                JSONObject car = carJson(s, mine.getInt("autoModelSubId"), mine.getInt("year"), mine);
                body.put(new JSONObject().put("id", mine.get("id")).put("autoModelSubId", mine.get("autoModelSubId"))
                        .put("year", mine.get("year")).put("autoPic", car.get("autoPic")).put("firstTime", car.get("firstTime"))
                        .put("myAutoName", car.get("carName")).put("AutoBrandName", car.get("AutoBrandName"))
                        .put("AutoModelName", car.get("AutoModelName")).put("AutoModelSubName", car.get("AutoModelSubName"))
                        .put("MAutoModelName", JSONObject.NULL).put("isSelected",
                                current.optInt("autoModelSubId") == mine.getInt("autoModelSubId")
                                        && current.optInt("year") == mine.getInt("year")));
            }
            return body;
        });
        s.on("/car/mycar/delete_1_0.ashx", c -> {
            JSONObject u = loggedIn(s, c);
            JSONArray cars = garage(s, u);
            for (int i = 0; i < cars.length(); i++) {
                if (cars.getJSONObject(i).getInt("id") == c.getInt("id")) {
                    JSONObject gone = (JSONObject) cars.remove(i);
                    JSONObject current = u.optJSONObject("autoModel");
                    if (current != null && current.optInt("autoModelSubId") == gone.getInt("autoModelSubId")
                            && current.optInt("year") == gone.getInt("year")) {
                        u.remove("autoModel");
                    }
                    return null;
                }
            }
            throw new ApiServer.Fail(10013, "该车辆不存在");
        });
        s.on("/car/mycar/getdetailbyautomodelsubid_1_0.ashx", c -> {
            JSONObject u = user(s, c);
            JSONObject mine = u == null ? null : garageCar(s, u, c.getInt("autoModelSubId"), c.getInt("year"), false);
            JSONObject car = carJson(s, c.getInt("autoModelSubId"), c.getInt("year"), mine);
            JSONArray params = new JSONArray();
            for (JSONObject type : list(catalog(s).getJSONArray("params"))) {
                int chosen = chosen(mine, type.getInt("paramTypeId"));
                JSONObject param = new JSONObject().put("paramTypeId", type.get("paramTypeId"))
                        .put("paramTypeName", type.get("paramTypeName")).put("paramValueId", chosen).put("paramValue", "");
                JSONArray values = new JSONArray();
                for (JSONObject v : list(type.getJSONArray("values"))) {
                    values.put(new JSONObject().put("paramValueId", v.get("paramValueId")).put("paramValue", v.get("paramValue"))
                            .put("selected", v.getInt("paramValueId") == chosen));
                    if (v.getInt("paramValueId") == chosen) {
                        param.put("paramValue", v.get("paramValue"));
                    }
                }
                params.put(param.put("paramValueList", values));
            }
            return new JSONObject().put("id", mine == null ? 0 : mine.get("id")).put("autoModelSubId", car.get("autoModelSubId"))
                    .put("year", car.get("year")).put("month", car.get("month")).put("firstTime", car.get("firstTime"))
                    .put("autoPic", car.get("autoPic")).put("myAutoName", car.get("carName")).put("vinCode", "")
                    .put("startYearMonth", String.valueOf(car.get("startYearMonth")))
                    .put("endYearMonth", String.valueOf(car.get("endYearMonth"))).put("carParams", params);
        });
        s.on("/car/getcarmileage_1_0.ashx", c -> {
            JSONObject u = loggedIn(s, c);
            JSONObject sent = new JSONObject(c.get("autoModel"));
            JSONObject mine = garageCar(s, u, sent.optInt("autoModelSubId"), sent.optInt("year"), false);
            return String.valueOf(mine == null ? 0 : mine.optInt("mileage"));
        });
        s.on("/car/savecar_1_0.ashx", c -> {
            JSONObject u = user(s, c);
            JSONObject sent = new JSONObject(c.get("autoModel"));
            JSONObject mine = u == null ? new JSONObject().put("carParams", new JSONArray())
                    : garageCar(s, u, sent.optInt("autoModelSubId"), sent.optInt("year"), true);
            store(s, mine, sent);
            JSONObject car = carJson(s, sent.optInt("autoModelSubId"), sent.optInt("year"), mine);
            if (u != null) {
                u.put("autoModel", car);
            }
            return saved(s, u, car);
        });
        s.on("/car/mycar/getautoparamsoptions_1_0.ashx", c -> {
            JSONObject sent = new JSONObject(c.get("autoModel"));
            JSONObject type = paramType(s, c.getInt("paramTypeId"));
            if (type == null) {
                throw new ApiServer.Fail(10014, "没有该参数");
            }
            return options(type, chosen(sent, type.getInt("paramTypeId")));
        });
        // a parameter picked on the parameter page: kept for a logged-in user's car (refused when
        // it conflicts with another), then the next parameter a project still needs, if any
        s.on("/car/getneedautoparams_1_0.ashx", c -> {
            JSONObject u = user(s, c);
            JSONObject sent = new JSONObject(c.get("autoModel"));
            JSONObject mine = u == null ? new JSONObject().put("carParams", new JSONArray())
                    : garageCar(s, u, sent.optInt("autoModelSubId"), sent.optInt("year"), false);
            if (mine == null) {
                mine = new JSONObject().put("carParams", new JSONArray());
            }
            sent.put("mileage", mine.optInt("mileage"));
            store(s, mine, sent);
            if (u != null && u.optJSONObject("autoModel") != null
                    && u.getJSONObject("autoModel").optInt("autoModelSubId") == sent.optInt("autoModelSubId")
                    && u.getJSONObject("autoModel").optInt("year") == sent.optInt("year")) {
                u.put("autoModel", carJson(s, sent.optInt("autoModelSubId"), sent.optInt("year"), mine));
            }
            if (c.get("projectpartids").isEmpty() && c.get("itemId").isEmpty()) {
                return null;
            }
            for (JSONObject type : list(catalog(s).getJSONArray("params"))) {
                if (chosen(mine, type.getInt("paramTypeId")) == 0) {
                    return options(type, 0);
                }
            }
            return null;
        });
    }

    static JSONObject catalog(ApiServer s) throws JSONException {
        return s.state.getJSONObject("carCatalog");
    }

    static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    static JSONObject brand(ApiServer s, int id) throws JSONException {
        for (JSONObject b : list(catalog(s).getJSONArray("brands"))) {
            if (b.getInt("autoBrandId") == id) {
                return b;
            }
        }
        return null;
    }

    /** The catalogue's cars of a comma-separated id list. */
    static List<JSONObject> cars(ApiServer s, String ids) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (String id : ids.split(",")) {
            JSONObject car = car(s, id.trim().isEmpty() ? 0 : Integer.parseInt(id.trim()));
            if (car != null) {
                found.add(car);
            }
        }
        return found;
    }

    static JSONObject car(ApiServer s, int autoModelSubId) throws JSONException {
        for (JSONObject car : list(catalog(s).getJSONArray("cars"))) {
            if (car.getInt("autoModelSubId") == autoModelSubId) {
                return car;
            }
        }
        return null;
    }

    static boolean hasYear(JSONObject car, int year) throws JSONException {
        for (int i = 0; i < car.getJSONArray("years").length(); i++) {
            if (car.getJSONArray("years").getInt(i) == year) {
                return true;
            }
        }
        return false;
    }

    static JSONObject paramType(ApiServer s, int id) throws JSONException {
        for (JSONObject type : list(catalog(s).getJSONArray("params"))) {
            if (type.getInt("paramTypeId") == id) {
                return type;
            }
        }
        return null;
    }

    /** The value chosen for a parameter type in a car's carParams; 0 when none. */
    static int chosen(JSONObject car, int paramTypeId) throws JSONException {
        if (car != null && car.optJSONArray("carParams") != null) {
            for (JSONObject p : list(car.getJSONArray("carParams"))) {
                if (p.optInt("paramTypeId") == paramTypeId) {
                    return p.optInt("paramValueId");
                }
            }
        }
        return 0;
    }

    static JSONObject options(JSONObject type, int chosen) throws JSONException {
        JSONArray values = new JSONArray();
        for (JSONObject v : list(type.getJSONArray("values"))) {
            values.put(new JSONObject().put("paramValueId", v.get("paramValueId")).put("paramValue", v.get("paramValue"))
                    .put("selected", v.getInt("paramValueId") == chosen));
        }
        return new JSONObject().put("paramType", type.get("paramTypeId")).put("paramTypeName", type.get("paramTypeName"))
                .put("paramTitle", type.get("paramTitle")).put("paramContent", type.get("paramContent"))
                .put("paramValueList", values);
    }

    static JSONObject user(ApiServer s, ApiServer.Call c) throws JSONException {
        JSONArray users = s.state.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            if (!c.ticket.isEmpty() && c.ticket.equals(users.getJSONObject(i).optString("ticket"))) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject loggedIn(ApiServer s, ApiServer.Call c) throws JSONException {
        JSONObject u = user(s, c);
        if (u == null) {
            throw new ApiServer.Fail(401, "请先登录");
        }
        return u;
    }

    static JSONArray garage(ApiServer s, JSONObject u) throws JSONException {
        JSONObject garages = s.state.getJSONObject("garages");
        if (!garages.has(u.getString("userId"))) {
            garages.put(u.getString("userId"), new JSONArray());
        }
        return garages.getJSONArray(u.getString("userId"));
    }

    /** The user's car of that model and year; added (when add) if the catalogue has it. */
    static JSONObject garageCar(ApiServer s, JSONObject u, int autoModelSubId, int year, boolean add) throws JSONException {
        JSONArray cars = garage(s, u);
        int id = 0;
        for (JSONObject mine : list(cars)) {
            if (mine.getInt("autoModelSubId") == autoModelSubId && mine.getInt("year") == year) {
                return mine;
            }
            id = Math.max(id, mine.getInt("id"));
        }
        if (!add) {
            return null;
        }
        carJson(s, autoModelSubId, year, null);
        JSONObject mine = new JSONObject().put("id", id + 1).put("autoModelSubId", autoModelSubId).put("year", year)
                .put("firstTime", "").put("month", 0).put("mileage", 0).put("carParams", new JSONArray());
        cars.put(mine);
        return mine;
    }

    /**
     * Keeps the sent first time, month, mileage and parameters (type 100 is the month) in the
     * user's car; an unknown value or two values that conflict are refused.
     */
    static void store(ApiServer s, JSONObject mine, JSONObject sent) throws JSONException {
        JSONArray params = new JSONArray();
        for (JSONObject p : list(sent.optJSONArray("carParams") == null ? new JSONArray() : sent.getJSONArray("carParams"))) {
            JSONObject type = paramType(s, p.optInt("paramTypeId"));
            if (type == null || p.optInt("paramValueId") == 0) {
                continue;
            }
            if (value(type, p.getInt("paramValueId")) == null) {
                throw new ApiServer.Fail(10012, type.getString("paramTypeName") + "没有这个选项");
            }
            params.put(new JSONObject().put("paramTypeId", p.getInt("paramTypeId")).put("paramValueId", p.getInt("paramValueId")));
        }
        for (int i = 0; i < catalog(s).getJSONArray("conflicts").length(); i++) {
            JSONArray pair = catalog(s).getJSONArray("conflicts").getJSONArray(i);
            String a = describe(s, params, pair.getInt(0)), b = describe(s, params, pair.getInt(1));
            if (a != null && b != null) {
                throw new ApiServer.Fail(10011, a + "与" + b + "冲突，请重新选择");
            }
        }
        mine.put("carParams", params).put("firstTime", sent.optString("firstTime")).put("month", sent.optInt("month"))
                .put("mileage", sent.optInt("mileage"));
    }

    static JSONObject value(JSONObject type, int valueId) throws JSONException {
        for (JSONObject v : list(type.getJSONArray("values"))) {
            if (v.getInt("paramValueId") == valueId) {
                return v;
            }
        }
        return null;
    }

    /** "轮胎规格“205/55 R16”" when params holds that value; null otherwise. */
    static String describe(ApiServer s, JSONArray params, int valueId) throws JSONException {
        for (JSONObject p : list(params)) {
            if (p.getInt("paramValueId") == valueId) {
                JSONObject type = paramType(s, p.getInt("paramTypeId"));
                return type.getString("paramTypeName") + "“" + value(type, valueId).getString("paramValue") + "”";
            }
        }
        return null;
    }

    /** The car as the app keeps it (autoModel of getcar/savecar), with the user's values if any. */
    static JSONObject carJson(ApiServer s, int autoModelSubId, int year, JSONObject mine) throws JSONException {
        JSONObject car = car(s, autoModelSubId);
        if (car == null || !hasYear(car, year)) {
            throw new ApiServer.Fail(10010, "没有找到该车型");
        }
        JSONObject series = null;
        for (JSONObject x : list(catalog(s).getJSONArray("series"))) {
            if (x.getInt("key") == car.getInt("mainAutoModelId")) {
                series = x;
            }
        }
        JSONObject brand = brand(s, series.getInt("autoBrandId"));
        JSONArray params = new JSONArray();
        if (mine != null) {
            for (JSONObject p : list(mine.getJSONArray("carParams"))) {
                JSONObject type = paramType(s, p.getInt("paramTypeId"));
                params.put(new JSONObject().put("paramTypeId", p.get("paramTypeId")).put("paramTypeName", type.get("paramTypeName"))
                        .put("paramValueId", p.get("paramValueId"))
                        .put("paramValue", value(type, p.getInt("paramValueId")).get("paramValue")));
            }
        }
        return new JSONObject().put("autoModelId", car.get("autoModelId")).put("autoModelSubId", autoModelSubId)
                .put("year", year).put("firstTime", mine == null ? "" : mine.optString("firstTime"))
                .put("month", mine == null ? 0 : mine.optInt("month")).put("mileage", mine == null ? 0 : mine.optInt("mileage"))
                .put("autoPic", car.optString("autoPic")).put("startYearMonth", year * 100 + 1).put("endYearMonth", 300000)
                .put("carName", brand.getString("autoBrandName") + " " + series.getString("name") + " "
                        + car.getString("autoModelName") + " " + year + "款")
                .put("AutoBrandName", brand.get("autoBrandName")).put("AutoModelName", series.get("name"))
                .put("AutoModelSubName", car.getString("autoModelName"))
                .put("MAutoModelName", JSONObject.NULL).put("carParams", params);
    }

    /** The body of getcar/savecar/syncar: the car and the count of the user's cart ("carts"). */
    static JSONObject saved(ApiServer s, JSONObject u, JSONObject car) throws JSONException {
        int count = 0;
        JSONArray lines = u == null || s.state.optJSONObject("carts") == null ? null
                : s.state.getJSONObject("carts").optJSONArray(u.getString("userId"));
        for (int i = 0; lines != null && i < lines.length(); i++) {
            count += lines.getJSONObject(i).optInt("count");
        }
        return new JSONObject().put("autoModel", car).put("shoppingCartString", "").put("cartTotalItemCount", count);
    }
}
