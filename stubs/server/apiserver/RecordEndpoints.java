package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

/**
 * Maintenance records and reminders (the older home's tabs). The caller is the user whose
 * ticket came with the request, the car the one its "autoModel" names (autoModelSubId, year), kept
 * in the user's "garages" entry. Records are in "maintainRecords": {recordId, userId,
 * autoModelSubId, time "yyyy.MM", mileage, stationName, charge (labour, yuan), remark, items:
 * [{projectId, projectName, orderId, itemId, itemName, dosage, charge}]}. The car keeps its first
 * use ("firstTime" yyyy-MM), mileage, last maintenance ("lastTime", "lastMileage"), chosen remind
 * date ("remindDate" yyyy.MM.dd) and per project settings ("remindProjects"). A project of
 * "remindCycles" was last done at the latest of its records, its own setting and the car's last
 * maintenance; it is next due its month cycle later, or (cycleType 2) when the car, at its average
 * km a month, has run its km cycle.
 */
final class RecordEndpoints {
    private RecordEndpoints() {
    }

    static void register(ApiServer s) {
        s.on("/maintenancerecords/getprojects_1_0.ashx", c -> {
            JSONArray projects = new JSONArray();
            for (JSONObject p : CarEndpoints.list(s.state.getJSONArray("maintainProjects"))) {
                projects.put(new JSONObject().put("projectId", p.get("projectId")).put("projectName", p.get("projectName"))
                        .put("projectImage", p.optString("projectImage")));
            }
            return projects;
        });
        s.on("/maintenancerecords/getrecords_1_0.ashx", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject r : records(s, c)) {
                StringBuilder names = new StringBuilder();
                for (JSONObject p : projects(r)) {
                    names.append(names.length() == 0 ? "" : "、").append(p.getString("projectName"));
                }
                list.put(new JSONObject().put("recordId", r.get("recordId")).put("time", r.get("time")).put("mileage", r.get("mileage"))
                        .put("projectNames", names.toString()).put("charge", "¥" + money(total(r))));
            }
            return list;
        });
        s.on("/maintenancerecords/getrecorddetail_1_0.ashx", c -> {
            JSONObject r = record(s, c);
            JSONArray projects = new JSONArray();
            double parts = 0;
            for (JSONObject p : projects(r)) {
                JSONArray lines = new JSONArray();
                double sum = 0;
                for (JSONObject item : CarEndpoints.list(r.getJSONArray("items"))) {
                    if (item.getInt("projectId") == p.getInt("projectId")) {
                        sum += number(item.optString("charge"));
                        lines.put(new JSONObject(item.toString()).put("charge", "¥" + money(number(item.optString("charge")))));
                    }
                }
                parts += sum;
                projects.put(p.put("projectCharge", "¥" + money(sum)).put("parts", lines));
            }
            return new JSONObject().put("recordId", r.get("recordId")).put("time", r.get("time")).put("mileage", r.get("mileage"))
                    .put("stationName", r.get("stationName")).put("stationCharge", r.get("charge")).put("remark", r.get("remark"))
                    .put("charge", "¥" + money(total(r)))
                    .put("chargeDetail", "配件¥" + money(parts) + " + 工时¥" + money(number(r.optString("charge"))))
                    .put("projects", projects);
        });
        s.on("/maintenancerecords/addrecord_1_0.ashx", c -> {
            JSONObject u = CarEndpoints.loggedIn(s, c), car = car(s, c), info = new JSONObject(c.get("recordInfo"));
            JSONArray items = info.optJSONArray("itemList");
            if (months(info.optString("mTime").replace('.', '-')) == 0 || info.optInt("mMileage") <= 0) {
                throw new ApiServer.Fail(400, "请填写保养时间和里程");
            }
            if (items == null || items.length() == 0) {
                throw new ApiServer.Fail(400, "请选择保养配件");
            }
            JSONObject r = info.optInt("recordId") == 0 ? null : record(s, c, info.getString("recordId"));
            if (r == null) {
                if (!s.state.has("maintainRecords")) {
                    s.state.put("maintainRecords", new JSONArray());
                }
                int id = 0;
                for (JSONObject other : CarEndpoints.list(s.state.getJSONArray("maintainRecords"))) {
                    id = Math.max(id, other.getInt("recordId"));
                }
                r = new JSONObject().put("recordId", id + 1).put("userId", u.getString("userId"))
                        .put("autoModelSubId", car.getInt("autoModelSubId"));
                s.state.getJSONArray("maintainRecords").put(r);
            }
            r.put("time", info.getString("mTime")).put("mileage", info.getInt("mMileage")).put("stationName", info.optString("stationName"))
                    .put("charge", info.optString("charge")).put("remark", info.optString("remark")).put("items", items);
            return new JSONObject().put("recordId", r.get("recordId"));
        });
        s.on("/maintenancerecords/deleterecord_1_0.ashx", c -> {
            JSONObject r = record(s, c);
            JSONArray all = s.state.getJSONArray("maintainRecords");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i) == r) {
                    all.remove(i);
                    break;
                }
            }
            return new JSONObject();
        });
        // the car of an after-sales sheet (rmaID: the order it was opened on)
        s.on("/maintenancerecords/getrmaorder_1_0.ashx", c -> {
            String userId = CarEndpoints.loggedIn(s, c).getString("userId");
            JSONArray orders = s.state.optJSONArray("orders");
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject o = orders.getJSONObject(i), line = o.getJSONArray("items").getJSONObject(0);
                if (o.getString("userId").equals(userId) && c.get("rmaID").equals(o.optString("orderId"))) {
                    return CarEndpoints.carJson(s, line.optInt("autoModelSubId"), line.optInt("year"), null);
                }
            }
            throw new ApiServer.Fail(404, "售后单不存在");
        });
        // parts of the caller's paid orders, each under the project whose parts list its item
        s.on("/maintenancerecords/chooseitemfromorder_1_0.ashx", c -> {
            String userId = CarEndpoints.loggedIn(s, c).getString("userId");
            JSONArray parts = new JSONArray(), orders = s.state.optJSONArray("orders");
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject o = orders.getJSONObject(i);
                if (!o.getString("userId").equals(userId) || o.getInt("orderStatus") == 1 || o.getInt("orderStatus") == 6) {
                    continue;
                }
                for (JSONObject line : CarEndpoints.list(o.getJSONArray("items"))) {
                    for (JSONObject p : CarEndpoints.list(s.state.getJSONArray("maintainProjects"))) {
                        for (JSONObject part : CarEndpoints.list(p.getJSONArray("parts"))) {
                            if (has(part.getJSONArray("itemIds"), line.getInt("itemId"))) {
                                parts.put(new JSONObject().put("orderId", o.get("orderId")).put("itemId", line.get("itemId"))
                                        .put("itemName", line.optString("itemName")).put("categoryId", part.get("partId"))
                                        .put("productId", line.get("itemId")).put("projectId", p.get("projectId"))
                                        .put("projectName", p.get("projectName")).put("dosage", String.valueOf(line.getInt("itemCount")))
                                        .put("charge", money(line.getDouble("itemPrice") * line.getInt("itemCount"))));
                            }
                        }
                    }
                }
            }
            return parts;
        });
        reminders(s);
        // the older home's self-service tab asks the car's mileage, its riders' tab the write-ups
        s.on("/AUTO_MODEL_INFO", s.handlers.get("/car/getcarmileage_1_0.ashx"));
        s.on("/riderscircle/articlelist_3_0.ashx", s.handlers.get("/riderscircle/articlelist_2_0.ashx"));
    }

    private static void reminders(ApiServer s) {
        s.on("/REMIND_INIT", c -> {
            JSONObject car = car(s, c);
            return new JSONObject().put("firstTime", car.optString("firstTime")).put("mileage", car.optInt("mileage"));
        });
        // first step: the first use and (when changed) the mileage; answers the latest record as the
        // likely last maintenance
        s.on("/maintenancereminder/setfirsttimecurmileage_1_0.ashx", c -> {
            JSONObject car = car(s, c);
            int first = months(c.get("firstTime"));
            if (first == 0 || first > months(YearMonth.now().toString())) {
                throw new ApiServer.Fail(400, "请选择新车上路时间");
            }
            car.put("firstTime", text(first, "-"));
            if (c.get("isSaveMileage").equals("1")) {
                car.put("mileage", c.getInt("curMileage"));
            }
            JSONObject last = null;
            for (JSONObject r : records(s, c)) {
                last = last == null || months(r.getString("time").replace('.', '-')) > months(last.getString("time").replace('.', '-')) ? r : last;
            }
            return new JSONObject().put("lastDate", last == null ? "" : last.getString("time").replace('.', '-'))
                    .put("lastKM", last == null ? 0 : last.getInt("mileage"));
        });
        // second step: the last maintenance
        s.on("/maintenancereminder/setlasttimemileage_1_0.ashx", c -> {
            JSONObject car = car(s, c);
            int last = months(c.get("lastTime"));
            if (last == 0 || last < months(car.optString("firstTime")) || last > months(YearMonth.now().toString())) {
                throw new ApiServer.Fail(400, "请选择上次保养时间");
            }
            car.put("lastTime", text(last, "-")).put("lastMileage", c.getInt("lastMileage"));
            return new JSONObject();
        });
        s.on("/maintenancereminder/maintenancereminder_1_0.ashx", c -> {
            JSONObject car = car(s, c);
            if (car.optString("firstTime").isEmpty() || car.optString("lastTime").isEmpty()) {
                return new JSONObject().put("isInit", 0);
            }
            List<JSONObject> items = items(s, c, car);
            items.sort((a, b) -> a.optString("nextDate").compareTo(b.optString("nextDate")));
            String next = items.get(0).getString("nextDate"), soon = text(months(next.replace('.', '-')) + 3, ".");
            StringBuilder due = new StringBuilder(), others = new StringBuilder();
            for (JSONObject item : items) {
                StringBuilder to = item.getString("nextDate").equals(next) ? due : item.getString("nextDate").compareTo(soon) <= 0 ? others : null;
                if (to != null) {
                    to.append(to.length() == 0 ? "" : "、").append(item.getString("name"));
                }
            }
            return new JSONObject().put("isInit", 1).put("nextTime", next).put("nextProject", due.toString()).put("otherProjects", others.toString())
                    .put("remindDate", car.optString("remindDate")).put("lastDate", car.getString("lastTime").replace('-', '.'))
                    .put("mileage", car.optInt("mileage")).put("projects", new JSONArray(items));
        });
        // the chosen remind date (yyyy-M-d) and the mileage the car's autoModel carries
        s.on("/maintenancereminder/saveremindtime_1_0.ashx", c -> {
            JSONObject car = car(s, c), sent = new JSONObject(c.get("autoModel"));
            String[] date = c.get("remindTime").split("-");
            if (date.length != 3 || months(date[0] + "-" + date[1]) == 0) {
                throw new ApiServer.Fail(400, "请选择提醒日期");
            }
            car.put("remindDate", String.format("%s.%02d.%02d", date[0], Integer.parseInt(date[1]), Integer.parseInt(date[2])));
            if (sent.optInt("mileage") > 0) {
                car.put("mileage", sent.getInt("mileage"));
            }
            return new JSONObject();
        });
        s.on("/maintenancereminder/getmoreprojects_1_0.ashx", c -> {
            JSONObject car = car(s, c);
            return new JSONObject().put("mileage", car.optInt("mileage")).put("avgKM", avgKm(car))
                    .put("items", new JSONArray(items(s, c, car)));
        });
        s.on("/maintenancereminder/updateproject_1_0.ashx", c -> {
            JSONObject car = car(s, c);
            if (months(c.get("lastTime")) == 0 || c.getInt("lastMileage") <= 0 || c.getInt("cycleValue") <= 0) {
                throw new ApiServer.Fail(400, "请填写上次保养时间、里程和更换周期");
            }
            if (!car.has("remindProjects")) {
                car.put("remindProjects", new JSONObject());
            }
            car.getJSONObject("remindProjects").put(c.get("projectId"), new JSONObject().put("lastTime", text(months(c.get("lastTime")), "-"))
                    .put("lastMileage", c.getInt("lastMileage")).put("cycleType", c.getInt("cycleType")).put("cycleValue", c.getInt("cycleValue")));
            return new JSONObject();
        });
    }

    /** The caller's car the request names (its garage entry, added when new). */
    private static JSONObject car(ApiServer s, ApiServer.Call c) throws JSONException {
        JSONObject sent = new JSONObject(c.get("autoModel").isEmpty() ? "{}" : c.get("autoModel"));
        if (sent.optInt("autoModelSubId") <= 0) {
            throw new ApiServer.Fail(400, "请选择车型");
        }
        return CarEndpoints.garageCar(s, CarEndpoints.loggedIn(s, c), sent.getInt("autoModelSubId"), sent.optInt("year"), true);
    }

    /** The caller's records of the car the request names, latest first. */
    private static List<JSONObject> records(ApiServer s, ApiServer.Call c) throws JSONException {
        String userId = CarEndpoints.loggedIn(s, c).getString("userId");
        int sub = car(s, c).getInt("autoModelSubId");
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject r : CarEndpoints.list(s.state.optJSONArray("maintainRecords") == null ? new JSONArray() : s.state.getJSONArray("maintainRecords"))) {
            if (r.getString("userId").equals(userId) && r.getInt("autoModelSubId") == sub) {
                mine.add(r);
            }
        }
        mine.sort((a, b) -> months(b.optString("time").replace('.', '-')) - months(a.optString("time").replace('.', '-')));
        return mine;
    }

    private static JSONObject record(ApiServer s, ApiServer.Call c) throws JSONException {
        JSONObject r = record(s, c, c.get("recordId"));
        if (r == null) {
            throw new ApiServer.Fail(404, "保养档案不存在");
        }
        return r;
    }

    /** The caller's record of that id, or null. */
    private static JSONObject record(ApiServer s, ApiServer.Call c, String recordId) throws JSONException {
        String userId = CarEndpoints.loggedIn(s, c).getString("userId");
        JSONArray all = s.state.optJSONArray("maintainRecords");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (r.getString("userId").equals(userId) && String.valueOf(r.getInt("recordId")).equals(recordId)) {
                return r;
            }
        }
        return null;
    }

    /** A record's projects in the order its items name them. */
    private static List<JSONObject> projects(JSONObject r) throws JSONException {
        List<JSONObject> projects = new ArrayList<JSONObject>();
        List<Integer> seen = new ArrayList<Integer>();
        for (JSONObject item : CarEndpoints.list(r.getJSONArray("items"))) {
            if (!seen.contains(item.getInt("projectId"))) {
                seen.add(item.getInt("projectId"));
                projects.add(new JSONObject().put("projectId", item.getInt("projectId")).put("projectName", item.getString("projectName")));
            }
        }
        return projects;
    }

    /** Parts and labour of a record, yuan. */
    private static double total(JSONObject r) throws JSONException {
        double sum = number(r.optString("charge"));
        for (JSONObject item : CarEndpoints.list(r.getJSONArray("items"))) {
            sum += number(item.optString("charge"));
        }
        return sum;
    }

    /** The car's reminder projects: last done, cycle and next due date. */
    private static List<JSONObject> items(ApiServer s, ApiServer.Call c, JSONObject car) throws JSONException {
        List<JSONObject> records = records(s, c), items = new ArrayList<JSONObject>();
        JSONObject settings = car.optJSONObject("remindProjects");
        for (JSONObject cycle : CarEndpoints.list(s.state.getJSONArray("remindCycles"))) {
            int id = cycle.getInt("projectId"), last = months(car.optString("lastTime")), lastKm = car.optInt("lastMileage");
            JSONObject own = settings == null ? null : settings.optJSONObject(String.valueOf(id));
            if (own != null && months(own.getString("lastTime")) >= last) {
                last = months(own.getString("lastTime"));
                lastKm = own.getInt("lastMileage");
            }
            for (JSONObject r : records) {
                for (JSONObject item : CarEndpoints.list(r.getJSONArray("items"))) {
                    int time = months(r.getString("time").replace('.', '-'));
                    if (item.getInt("projectId") == id && time > last) {
                        last = time;
                        lastKm = r.getInt("mileage");
                    }
                }
            }
            int type = own == null ? 1 : own.getInt("cycleType");
            int monthCycle = type == 1 && own != null ? own.getInt("cycleValue") : cycle.getInt("monthCycle");
            int kmCycle = type == 2 ? own.getInt("cycleValue") : cycle.getInt("kmCycle");
            int due = type == 2 ? Math.max(1, Math.round(kmCycle / (float) avgKm(car))) : monthCycle;
            items.add(new JSONObject().put("projectId", id).put("name", project(s, id).getString("projectName"))
                    .put("lastDate", text(last, ".")).put("lastMileage", lastKm).put("cycleType", type)
                    .put("monthCycle", String.valueOf(monthCycle)).put("kmCycle", String.valueOf(kmCycle))
                    .put("nextDate", text(last + due, ".")));
        }
        return items;
    }

    private static JSONObject project(ApiServer s, int projectId) throws JSONException {
        for (JSONObject p : CarEndpoints.list(s.state.getJSONArray("maintainProjects"))) {
            if (p.getInt("projectId") == projectId) {
                return p;
            }
        }
        throw new ApiServer.Fail(404, "没有该保养项目");
    }

    private static boolean has(JSONArray ids, int id) throws JSONException {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getInt(i) == id) {
                return true;
            }
        }
        return false;
    }

    /** km a month since the first use (at least 1). */
    private static int avgKm(JSONObject car) throws JSONException {
        int used = months(YearMonth.now().toString()) - months(car.optString("firstTime"));
        return Math.max(1, car.optInt("mileage") / Math.max(1, used));
    }

    /** "2016-5" or "2016-05" as a count of months (year * 12 + month - 1); 0 when not a date. */
    static int months(String yearMonth) {
        String[] parts = yearMonth.split("-");
        try {
            int year = Integer.parseInt(parts[0].trim()), month = Integer.parseInt(parts[1].trim());
            return year < 1900 || month < 1 || month > 12 ? 0 : year * 12 + month - 1;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String text(int months, String separator) {
        return String.format("%d%s%02d", months / 12, separator, months % 12 + 1);
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }
}
