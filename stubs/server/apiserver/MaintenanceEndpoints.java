/*
 * Serves the maintenance screens from s.state without keeping a user's choice on the server.
 * projects builds a context holding the car, year, mileage and the chosen projects with their item
 * lines. answer turns that context into the screen body, with prices in cents and a total over the
 * checked lines only. The edit call parses the context the app sends back, changes it and answers
 * again. Projects, catalogue items and brands are read from "maintainProjects", "items" and
 * "brands" by linear search. Requests it cannot serve are refused by throwing ApiServer.Fail: 404
 * when a project has no remarks, 400 otherwise.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Self-service maintenance. State "maintainProjects": the projects, each with the cars it is
 * for ("cars", autoModelSubIds; none = every car), the mileage from which it is recommended
 * ("fromKm"), its remarks and its parts ("parts": partId, the catalogue's items that fit it, the
 * first one chosen by default, and how many a car takes). A user's choice travels in contextData
 * (the car, the mileage and per chosen project: checked or not, and its item lines), which every
 * answer hands back and every later call sends. Prices come from the catalogue ("items", yuan) and
 * are answered in cents.
 */
final class MaintenanceEndpoints {
    private MaintenanceEndpoints() {
    }

    static void register(ApiServer s) {
        s.on("/maintenance/getMaintainProject_2_0.ashx", c -> projects(s, c));
        s.on("/maintenance/getMaintainProject_3_0.ashx", c -> projects(s, c));
        s.on("/maintenance/modifyProjectItem_1_0.ashx", c -> {
            if (c.get("contextData").isEmpty()) {
                throw new ApiServer.Fail(400, "请重新加载保养项目");
            }
            JSONObject ctx = new JSONObject(c.get("contextData"));
            JSONObject chosen = chosen(ctx, c.getInt("projectId"));
            if (chosen == null) {
                throw new ApiServer.Fail(400, "没有该保养项目");
            }
            JSONObject project = project(s, c.getInt("projectId"));
            JSONObject sent = new JSONArray(c.get("items")).getJSONObject(0);
            JSONArray lines = chosen.getJSONArray("items");
            int type = c.getInt("modifyType");
            if (type == 7 || type == 8) {
                chosen.put("isChecked", type == 8 ? 1 : 0);
                if (type == 8 && lines.length() == 0) {
                    chosen.put("items", defaults(s, project, null));
                }
            } else if (type == 0) {
                JSONObject line = line(lines, sent.getInt("itemId"));
                int count = sent.getInt("itemNumber");
                if (line == null || count < 1 || count > maxBuy(item(s, sent.getInt("itemId")))) {
                    throw new ApiServer.Fail(400, "购买数量超出范围");
                }
                line.put("count", count);
            } else if (type == 1) {
                lines.remove(index(lines, sent.getInt("itemId")));
            } else if (type == 2 || type == 6) {
                int partId = partOf(s, project, sent.getInt("itemId"));
                int old = type == 6 ? c.getInt("itemId") : sent.getInt("itemId");
                JSONObject line = line(lines, old);
                if (type == 6 && line == null) {
                    throw new ApiServer.Fail(400, "没有要更换的商品");
                }
                if (line == null) {
                    lines.put(new JSONObject().put("itemId", old).put("partId", partId).put("count", sent.getInt("itemNumber")));
                } else if (type == 2) {
                    line.put("count", line.getInt("count") + sent.getInt("itemNumber"));
                } else {
                    line.put("itemId", sent.getInt("itemId")).put("partId", partId);
                }
            } else {
                throw new ApiServer.Fail(400, "不支持的操作");
            }
            return answer(s, ctx);
        });
        s.on("/maintenance/getMaintainProjectRemarks_1_0.ashx", c -> {
            JSONObject project = project(s, c.getInt("projectId"));
            if (project == null || project.optString("remarks").isEmpty()) {
                throw new ApiServer.Fail(404, "暂无该项目的说明");
            }
            return project.getString("remarks");
        });
        // the parts page: every project as a link that opens maintenance with it and its parts
        s.on("/maintenance/newgetshortcutproject_1_0.ashx", c -> {
            JSONArray body = new JSONArray();
            for (JSONObject project : CarEndpoints.list(all(s))) {
                StringBuilder parts = new StringBuilder();
                for (JSONObject part : CarEndpoints.list(project.getJSONArray("parts"))) {
                    parts.append(parts.length() == 0 ? "" : ",").append(part.getInt("partId"));
                }
                body.put(new JSONObject().put("projectID", project.get("projectId")).put("projectName", project.get("projectName"))
                        .put("imageUrl", project.optString("projectImage"))
                        .put("projectUrl", "dravadex:MaintenanceProjectItem?oneProject=" + project.get("projectId") + "_" + parts)
                        .put("projectRightsanjiaoimgUrl", "").put("projectRightyuandianCount", 0));
            }
            return body;
        });
        s.on("/maintenance/getalternativeitem_2_2.ashx", c -> alternatives(s, c));
    }

    /**
     * The replacement list of a chosen project's parts: the catalogue's items of the parts asked
     * (or all), when the project is for the car, of the brand and series asked (0 for any), a page.
     */
    private static JSONObject alternatives(ApiServer s, ApiServer.Call c) throws JSONException {
        JSONObject asked = new JSONObject(c.get("project"));
        JSONObject project = project(s, asked.getInt("projectId"));
        if (project == null || !fits(project, c.getInt("autoModelSubId"))) {
            throw new ApiServer.Fail(400, "没有该保养项目");
        }
        JSONArray found = new JSONArray();
        java.util.TreeSet<Integer> brandIds = new java.util.TreeSet<Integer>();
        JSONArray parts = asked.optJSONArray("parts") == null ? new JSONArray() : asked.getJSONArray("parts");
        for (JSONObject part : CarEndpoints.list(project.getJSONArray("parts"))) {
            boolean wanted = parts.length() == 0;
            for (int i = 0; i < parts.length(); i++) {
                wanted |= parts.getInt(i) == part.getInt("partId");
            }
            if (!wanted) {
                continue;
            }
            for (int i = 0; i < part.getJSONArray("itemIds").length(); i++) {
                JSONObject item = item(s, part.getJSONArray("itemIds").getInt(i));
                if (item == null || c.getInt("itemBrandId") != 0 && c.getInt("itemBrandId") != item.optInt("brandId")
                        || c.getInt("itemProductId") != 0 && c.getInt("itemProductId") != item.optInt("productId")) {
                    continue;
                }
                found.put(new JSONObject().put("itemId", item.getInt("itemId")).put("itemName", item.getString("itemName"))
                        .put("itemPrice", String.format("￥%.2f", item.optDouble("itemPrice"))).put("imageSrc", item.optString("imageSrc"))
                        .put("saleCount", item.optInt("saleCount")).put("maxBuyNumber", maxBuy(item)));
                brandIds.add(item.optInt("brandId"));
            }
        }
        JSONArray brands = new JSONArray();
        for (JSONObject brand : CarEndpoints.list(s.state.optJSONArray("brands") == null ? new JSONArray() : s.state.getJSONArray("brands"))) {
            if (brandIds.contains(brand.getInt("brandId"))) {
                brands.put(brand);
            }
        }
        JSONObject page = new JSONObject(c.get("pageInfo"));
        int size = page.optInt("pageSize", 10), from = Math.max(0, page.optInt("pageIndex", 1) - 1) * size;
        JSONArray itemList = new JSONArray();
        for (int i = from; i < Math.min(found.length(), from + size); i++) {
            itemList.put(found.get(i));
        }
        return new JSONObject().put("totalCount", found.length()).put("itemList", itemList).put("brandList", brands)
                .put("extendPropertyList", new JSONArray());
    }

    /**
     * The projects for a car and mileage. resultType 0 lists all of the car's projects, the ones
     * the mileage calls for checked; 2 takes the projects of projectInfo (with the parts asked, or
     * all), keeping what contextData holds for them; otherwise the ones the mileage calls for.
     */
    private static JSONObject projects(ApiServer s, ApiServer.Call c) throws JSONException {
        int car = c.getInt("autoModelSubId");
        if (car == 0) {
            throw new ApiServer.Fail(400, "请先选择车型");
        }
        CarEndpoints.carJson(s, car, c.getInt("year"), null);
        int mileage = c.getInt("nowMileage");
        JSONObject old = new JSONObject(c.get("contextData").isEmpty() ? "{}" : c.get("contextData"));
        JSONArray chosen = new JSONArray();
        JSONObject ctx = new JSONObject().put("autoModelSubId", car).put("year", c.getInt("year")).put("mileage", mileage)
                .put("projects", chosen);
        if (c.getInt("resultType") == 2 && !c.get("projectInfo").isEmpty()) {
            for (JSONObject asked : CarEndpoints.list(new JSONArray(c.get("projectInfo")))) {
                JSONObject project = project(s, asked.getInt("projectId"));
                if (project == null || !fits(project, car) || chosen(ctx, asked.getInt("projectId")) != null) {
                    continue;
                }
                JSONObject kept = old.has("projects") ? chosen(old, asked.getInt("projectId")) : null;
                chosen.put(kept != null ? kept : new JSONObject().put("projectId", project.get("projectId")).put("isChecked", 1)
                        .put("items", defaults(s, project, asked.optJSONArray("parts"))));
            }
        } else {
            for (JSONObject project : CarEndpoints.list(all(s))) {
                boolean due = mileage >= project.optInt("fromKm");
                if (fits(project, car) && (due || c.getInt("resultType") == 0)) {
                    chosen.put(new JSONObject().put("projectId", project.get("projectId")).put("isChecked", due ? 1 : 0)
                            .put("items", due ? defaults(s, project, null) : new JSONArray()));
                }
            }
        }
        return answer(s, ctx);
    }

    /** The body the screens read: chosen projects ("maintain"), the car's others, the total. */
    private static JSONObject answer(ApiServer s, JSONObject ctx) throws JSONException {
        int car = ctx.getInt("autoModelSubId");
        JSONObject carJson = CarEndpoints.carJson(s, car, ctx.getInt("year"), null);
        JSONArray maintain = new JSONArray(), append = new JSONArray();
        long total = 0;
        int checked = 0;
        for (JSONObject chosen : CarEndpoints.list(ctx.getJSONArray("projects"))) {
            JSONObject project = project(s, chosen.getInt("projectId"));
            JSONObject shown = show(project).put("isChecked", chosen.getInt("isChecked"));
            JSONArray items = new JSONArray();
            for (JSONObject line : CarEndpoints.list(chosen.getJSONArray("items"))) {
                JSONObject item = item(s, line.getInt("itemId"));
                if (item == null) {
                    continue;
                }
                long cents = Math.round(item.optDouble("itemPrice") * 100);
                items.put(new JSONObject().put("itemId", line.get("itemId")).put("partId", line.get("partId"))
                        .put("itemName", item.optString("itemName")).put("itemImage", item.optString("imageSrc"))
                        .put("itemNumber", line.getInt("count")).put("itemPrice", String.valueOf(cents))
                        .put("maxBuyNumber", maxBuy(item)).put("isUpgrade", 0).put("isRollback", 0));
                if (chosen.getInt("isChecked") == 1) {
                    total += cents * line.getInt("count");
                }
            }
            checked += chosen.getInt("isChecked");
            maintain.put(shown.put("items", items).put("matchMessage",
                    chosen.getInt("isChecked") == 1 && items.length() == 0 ? "暂无适配您爱车的商品" : ""));
        }
        for (JSONObject project : CarEndpoints.list(all(s))) {
            if (fits(project, car) && chosen(ctx, project.getInt("projectId")) == null) {
                append.put(show(project).put("isChecked", 0));
            }
        }
        return new JSONObject().put("contextData", ctx.toString()).put("totalPrice", total).put("totalProject", checked)
                .put("priceExplain", "不含安装费").put("tipMessage", "")
                .put("autoBrandName", carJson.get("AutoBrandName")).put("autoModelName", carJson.get("AutoModelName"))
                .put("autoModelSubName", carJson.get("AutoModelSubName"))
                .put("maintain", new JSONArray().put(new JSONObject().put("maintainType", 1).put("projects", maintain)))
                .put("appendProjects", new JSONArray().put(new JSONObject().put("maintainType", 1).put("projects", append)));
    }

    private static JSONObject show(JSONObject project) throws JSONException {
        JSONArray parts = new JSONArray();
        for (JSONObject part : CarEndpoints.list(project.getJSONArray("parts"))) {
            parts.put(part.getInt("partId"));
        }
        int from = project.optInt("fromKm");
        return new JSONObject().put("projectId", project.get("projectId")).put("projectName", project.get("projectName"))
                .put("projectImage", project.optString("projectImage")).put("parts", parts)
                .put("title", project.optString("remarks").isEmpty() ? "" : "注意事项")
                .put("projectRate", from == 0 ? "每次保养建议更换" : "行驶满" + from + "公里建议更换");
    }

    /** The default lines of a project: the first item of each part (of the asked ones, if any). */
    private static JSONArray defaults(ApiServer s, JSONObject project, JSONArray asked) throws JSONException {
        JSONArray lines = new JSONArray();
        for (JSONObject part : CarEndpoints.list(project.getJSONArray("parts"))) {
            boolean wanted = asked == null || asked.length() == 0;
            for (int i = 0; asked != null && i < asked.length(); i++) {
                wanted |= asked.getInt(i) == part.getInt("partId");
            }
            if (wanted && item(s, part.getJSONArray("itemIds").getInt(0)) != null) {
                lines.put(new JSONObject().put("itemId", part.getJSONArray("itemIds").getInt(0))
                        .put("partId", part.get("partId")).put("count", part.optInt("count", 1)));
            }
        }
        return lines;
    }

    /** The part of the project that the item fits; refused when it fits none. */
    private static int partOf(ApiServer s, JSONObject project, int itemId) throws JSONException {
        for (JSONObject part : CarEndpoints.list(project.getJSONArray("parts"))) {
            for (int i = 0; i < part.getJSONArray("itemIds").length(); i++) {
                if (part.getJSONArray("itemIds").getInt(i) == itemId && item(s, itemId) != null) {
                    return part.getInt("partId");
                }
            }
        }
        throw new ApiServer.Fail(400, "该商品不适用于" + project.getString("projectName"));
    }

    private static JSONArray all(ApiServer s) throws JSONException {
        return s.state.optJSONArray("maintainProjects") == null ? new JSONArray() : s.state.getJSONArray("maintainProjects");
    }

    private static JSONObject project(ApiServer s, int projectId) throws JSONException {
        for (JSONObject project : CarEndpoints.list(all(s))) {
            if (project.getInt("projectId") == projectId) {
                return project;
            }
        }
        return null;
    }

    private static boolean fits(JSONObject project, int car) throws JSONException {
        JSONArray cars = project.optJSONArray("cars");
        for (int i = 0; cars != null && i < cars.length(); i++) {
            if (cars.getInt(i) == car) {
                return true;
            }
        }
        return cars == null;
    }

    private static JSONObject chosen(JSONObject ctx, int projectId) throws JSONException {
        for (JSONObject chosen : CarEndpoints.list(ctx.getJSONArray("projects"))) {
            if (chosen.getInt("projectId") == projectId) {
                return chosen;
            }
        }
        return null;
    }

    private static JSONObject line(JSONArray lines, int itemId) throws JSONException {
        int i = index(lines, itemId);
        return i < 0 ? null : lines.getJSONObject(i);
    }

    private static int index(JSONArray lines, int itemId) throws JSONException {
        for (int i = 0; i < lines.length(); i++) {
            if (lines.getJSONObject(i).getInt("itemId") == itemId) {
                return i;
            }
        }
        return -1;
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

    private static int maxBuy(JSONObject item) {
        return item == null ? 0 : Math.min(item.optInt("maxBuy", 99), item.optInt("stock"));
    }
}
