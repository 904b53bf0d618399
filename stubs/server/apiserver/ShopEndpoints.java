/*
 * Answers the shop requests of the app from the JSON held in s.state: the region and sort filter,
 * paged shop lists, a shop's details, projects and comments, and the user's favourite shops. The
 * list handlers go through find, which builds each shop's row with summary (scores from its
 * comments, distance from the request's Lat/Lng), keeps the matching rows, sorts them by distance
 * or score and drops the helper "km" field before paging. The favourite handlers change the user's
 * "favShops" array in place. The _2_1 comment list takes the earlier comment-list handler from
 * s.handlers while register runs, so that handler has to be registered first.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Service shops. State "shopRegions": the province -> city -> area tree the shop list filters by
 * (AreaId 0: the whole city); "shopSorts": the sort choices (0 nearest first, 1 best score first);
 * "shops": each shop with its area, coordinates, the ways it serves ("Coop": 0 self-service parts,
 * 1 maintenance at the shop), projects and comments (three scores each). A shop's scores, good-comment
 * rate and counts are worked out from its comments; distances from the location the app sends.
 * The tabbed shop page (ServiceShopActivity) reads a shop's "Labels", "ServiceDetailDesc", "Environment"
 * (kinds 1-3), "Qualifications" and "Equipment", its projects grouped by "MaintainType", and whether
 * the user keeps it among his "favShops".
 */
final class ShopEndpoints {
    private ShopEndpoints() {
    }

    static void register(ApiServer s) {
        s.on("/ServiceShop/GetServiceShopFilter.ashx", c -> new JSONObject()
                .put("Provinces", s.state.getJSONArray("shopRegions")).put("Sorts", s.state.getJSONArray("shopSorts")));
        s.on("/ServiceShop/GetServiceShopList.ashx", c -> {
            List<JSONObject> found = find(s, c);
            int size = c.getInt("PageSize") > 0 ? c.getInt("PageSize") : 10, index = Math.max(1, c.getInt("PageIndex"));
            JSONArray page = new JSONArray();
            for (int i = (index - 1) * size; i < Math.min(found.size(), index * size); i++) {
                page.put(found.get(i));
            }
            return new JSONObject().put("ServiceShopList", page).put("PageInfo", new JSONObject()
                    .put("TotalCount", found.size()).put("PageSize", size).put("PageIndex", index));
        });
        // The shop picker of an order: the body is the bare list, the paging ("page") sits beside it; with an
        // order that needs installing (its checkout left the shops in "installing"), only the shops that install it.
        s.on("/ServiceShop/GetServiceShopListMatch.ashx", c -> {
            List<JSONObject> found = find(s, c);
            JSONObject u = CarEndpoints.user(s, c);
            JSONArray installing = u == null || !s.state.has("installing") ? null
                    : s.state.getJSONObject("installing").optJSONArray(u.getString("userId"));
            found.removeIf(row -> installing != null && !installing.toString().matches(".*\\b" + row.optInt("ServiceShopId") + "\\b.*"));
            int size = c.getInt("PageSize") > 0 ? c.getInt("PageSize") : 10, index = Math.max(1, c.getInt("PageIndex"));
            JSONArray page = new JSONArray();
            for (int i = (index - 1) * size; i < Math.min(found.size(), index * size); i++) {
                page.put(found.get(i));
            }
            return new ApiServer.Page(new JSONObject().put("header", new JSONObject().put("statusCode", 200))
                    .put("result", new JSONObject().put("errCode", 0).put("msg", "")).put("body", page)
                    .put("page", new JSONObject().put("tCount", found.size()).put("pSize", size)).toString());
        });
        s.on("/ServiceShop/GetServiceShopInfo.ashx", c -> {
            JSONObject shop = shop(s, c.getInt("ServiceShopId"));
            JSONObject info = summary(s, shop, c);
            for (String key : new String[]{"RealName", "ServiceTime", "Telephone", "Lat", "Lng", "LazyMaintance", "ShopImagePathList"}) {
                info.put(key, shop.opt(key));
            }
            JSONObject scores = scores(shop.getJSONArray("Comments"));
            info.put("CommentCount", String.valueOf(scores.getInt("CommentCount")));
            for (String key : new String[]{"ServiceScore", "TechScore", "EnvirScore"}) {
                info.put(key, scores.get(key));
            }
            return info;
        });
        s.on("/ServiceProject/GetServiceShopProject.ashx", c ->
                new JSONObject().put("ProjectList", shop(s, c.getInt("ServiceShopId")).getJSONArray("Projects")));
        // CommentType 0 all, 1 good (score 4 and up), 2 middle (3 to 4), 3 bad (below 3); pages of PageSize (10).
        s.on("/Comment/GetServiceShopCommentList.ashx", c -> {
            JSONArray all = shop(s, c.getInt("ServiceShopId")).getJSONArray("Comments");
            List<JSONObject> chosen = new ArrayList<JSONObject>();
            for (int i = 0; i < all.length(); i++) {
                JSONObject comment = all.getJSONObject(i);
                if (c.getInt("CommentType") == 0 || c.getInt("CommentType") == type(score(comment))) {
                    chosen.add(comment);
                }
            }
            int size = c.getInt("PageSize") > 0 ? c.getInt("PageSize") : 10, index = Math.max(1, c.getInt("PageIndex"));
            JSONArray page = new JSONArray();
            for (int i = (index - 1) * size; i < Math.min(chosen.size(), index * size); i++) {
                JSONObject comment = chosen.get(i);
                page.put(new JSONObject().put("CommentId", comment.get("CommentId")).put("UserName", comment.get("UserName"))
                        .put("CommentContent", comment.get("CommentContent")).put("CommentTime", comment.get("CommentTime"))
                        .put("CommetScore", score(comment)).put("ReplyList", comment.optJSONArray("ReplyList") == null
                                ? new JSONArray() : comment.getJSONArray("ReplyList")));
            }
            return scores(all).put("CommentList", page).put("PageInfo", new JSONObject()
                    .put("TotalCount", chosen.size()).put("PageSize", size).put("PageIndex", index));
        });
        s.on("/ServiceShop/GetServiceShopInfo_2_0.ashx", c -> {
            JSONObject user = Endpoints.user(s, "ticket", c.ticket);
            JSONArray favs = user == null ? null : user.optJSONArray("favShops");
            return ((JSONObject) s.handlers.get("/serviceshop/getserviceshopinfo.ashx").handle(c))
                    .put("IsFav", favs != null && favs.toString().matches(".*\\b" + c.getInt("ServiceShopId") + "\\b.*"));
        });
        s.on("/ServiceShop/AppendFavShop_2_0.ashx", c -> fav(s, c, true));
        s.on("/ServiceShop/RemoveFavShop_2_0.ashx", c -> fav(s, c, false));
        s.on("/ServiceShop/GetShopFurtherInfo_2_0.ashx", c -> {
            JSONObject shop = shop(s, c.getInt("ServiceShopId"));
            return new JSONObject().put("ServiceDetailDesc", shop.optString("ServiceDetailDesc"))
                    .put("LabelList", rows(shop.optJSONArray("Labels"), "LabelDesc"))
                    .put("EnvironmentList", rows(shop.optJSONArray("Environment"), "Type"))
                    .put("ServiceShopQualificationList", rows(shop.optJSONArray("Qualifications"), "QualificationName"))
                    .put("ServiceShopEquipList", rows(shop.optJSONArray("Equipment"), "EquipTemplateName"));
        });
        // The shop's projects under their maintenance types, in the order the types first come.
        s.on("/ServiceProject/GetServiceShopProject_2_0.ashx", c -> {
            JSONArray projects = shop(s, c.getInt("ServiceShopId")).getJSONArray("Projects");
            Map<Integer, JSONObject> types = new LinkedHashMap<Integer, JSONObject>();
            for (int i = 0; i < projects.length(); i++) {
                JSONObject p = projects.getJSONObject(i);
                if (!types.containsKey(p.optInt("MaintainType"))) {
                    types.put(p.optInt("MaintainType"), new JSONObject().put("maintainType", p.optInt("MaintainType"))
                            .put("maintainTypeName", p.optString("MaintainTypeName")).put("projects", new JSONArray()));
                }
                types.get(p.optInt("MaintainType")).getJSONArray("projects").put(new JSONObject()
                        .put("projectId", p.optInt("ProjectId")).put("projectName", p.getString("ProjectName"))
                        .put("projectImage", "").put("projectDesc", p.optString("ProjectDesc"))
                        .put("priceText", String.format("¥%.2f", p.optDouble("Price", 0))).put("parts", new JSONArray()));
            }
            return new JSONObject().put("MaintenanceTypes", new JSONArray(types.values()));
        });
        s.on("/Comment/GetServiceShopCommentList_2_1.ashx", s.handlers.get("/comment/getserviceshopcommentlist.ashx"));
    }

    /** Adds the shop to the user's favourites (keep) or takes it out. */
    private static JSONObject fav(ApiServer s, ApiServer.Call c, boolean keep) throws JSONException {
        JSONObject user = Endpoints.loggedIn(s, c.ticket);
        int id = shop(s, c.getInt("ServiceShopId")).getInt("ServiceShopId");
        JSONArray favs = user.optJSONArray("favShops") == null ? new JSONArray() : user.getJSONArray("favShops"), left = new JSONArray();
        for (int i = 0; i < favs.length(); i++) {
            if (favs.getInt(i) != id) {
                left.put(favs.getInt(i));
            }
        }
        user.put("favShops", keep ? left.put(id) : left);
        return new JSONObject().put("IsFav", keep);
    }

    /** Each value as an object under the key. */
    private static JSONArray rows(JSONArray values, String key) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = 0; values != null && i < values.length(); i++) {
            rows.put(new JSONObject().put(key, values.get(i)));
        }
        return rows;
    }

    /**
     * The shops of the request: in its province, city and area (0: any), offering its Coop, named like
     * DisPlayNameMatch; with IsNear 1 (no city) those within 10 km; nearest first, or best score first
     * (OrderBy 1).
     */
    private static List<JSONObject> find(ApiServer s, ApiServer.Call c) throws JSONException {
        JSONArray shops = s.state.getJSONArray("shops");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < shops.length(); i++) {
            JSONObject shop = shops.getJSONObject(i), row = summary(s, shop, c);
            if ((c.getInt("ProvinceId") == 0 || c.getInt("ProvinceId") == shop.getInt("ProvinceId"))
                    && (c.getInt("CityId") == 0 || c.getInt("CityId") == shop.getInt("CityId"))
                    && (c.getInt("DistrictId") == 0 || c.getInt("DistrictId") == shop.getInt("AreaId"))
                    && shop.getJSONArray("Coop").toString().matches(".*\\b" + c.getInt("Coop") + "\\b.*")
                    && shop.getString("DisplayName").contains(c.get("DisPlayNameMatch"))
                    && (c.getInt("IsNear") != 1 || row.getDouble("km") <= 10)) {
                found.add(row);
            }
        }
        found.sort(c.getInt("OrderBy") == 1 ? Comparator.comparingDouble((JSONObject r) -> -r.optDouble("ShopScore", 0))
                : Comparator.comparingDouble((JSONObject r) -> r.optDouble("km")));
        for (JSONObject row : found) {
            row.remove("km");
        }
        return found;
    }

    /** A shop as the list shows it (the distance also in "km"). */
    private static JSONObject summary(ApiServer s, JSONObject shop, ApiServer.Call c) throws JSONException {
        JSONObject scores = scores(shop.getJSONArray("Comments"));
        double km = km(shop.getDouble("Lat"), shop.getDouble("Lng"), parse(c.get("Lat")), parse(c.get("Lng")));
        JSONObject row = new JSONObject().put("ServiceShopId", shop.get("ServiceShopId"))
                .put("DisplayName", shop.get("DisplayName")).put("TechLevel", shop.optString("TechLevel"))
                .put("Address", shop.get("Address")).put("ShopImagePath", shop.optString("ShopImagePath"))
                .put("CommentCount", scores.get("CommentCount")).put("ShopScore", scores.get("ShopScore"))
                .put("GoodCommnentPercent", scores.get("GoodCommnentPercent"))
                .put("Distance", String.format("%.1fkm", km)).put("km", km);
        if (shop.optJSONArray("PromotionList") != null) {
            row.put("PromotionList", shop.getJSONArray("PromotionList"));
        }
        return row;
    }

    static JSONObject scores(JSONArray comments) throws JSONException {
        double service = 0, tech = 0, envir = 0, all = 0;
        int[] counts = new int[4];
        for (int i = 0; i < comments.length(); i++) {
            JSONObject comment = comments.getJSONObject(i);
            service += comment.getDouble("ServiceScore");
            tech += comment.getDouble("TechScore");
            envir += comment.getDouble("EnvirScore");
            all += score(comment);
            counts[type(score(comment))]++;
        }
        int n = Math.max(1, comments.length());
        return new JSONObject().put("CommentCount", comments.length()).put("GoodCommentCount", counts[1])
                .put("MiddleCommentCount", counts[2]).put("BadCommentCount", counts[3])
                .put("ShopScore", round(all / n)).put("ServiceScore", round(service / n)).put("TechScore", round(tech / n))
                .put("EnvirScore", round(envir / n)).put("GoodCommnentPercent", Math.round(100.0 * counts[1] / n) + "%");
    }

    private static double score(JSONObject comment) throws JSONException {
        return round((comment.getDouble("ServiceScore") + comment.getDouble("TechScore") + comment.getDouble("EnvirScore")) / 3);
    }

    private static int type(double score) {
        return score >= 4 ? 1 : score >= 3 ? 2 : 3;
    }

    private static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }

    static double parse(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6378.137 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static JSONObject shop(ApiServer s, int id) throws JSONException {
        JSONArray shops = s.state.getJSONArray("shops");
        for (int i = 0; i < shops.length(); i++) {
            if (shops.getJSONObject(i).getInt("ServiceShopId") == id) {
                return shops.getJSONObject(i);
            }
        }
        throw new ApiServer.Fail(404, "该门店不存在");
    }
}
