package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static apiserver.CarEndpoints.catalog;
import static apiserver.CarEndpoints.list;
import static apiserver.CarEndpoints.loggedIn;

/**
 * Riders' write-ups. State "darenArticles": each with its author, car (autoModelSubId), title,
 * text, price, parts, photos, reviews (newest first) and flowers (one a user); "darenOrders": per
 * user, the orders whose parts a write-up can name.
 */
final class DarenEndpoints {
    private DarenEndpoints() {
    }

    static void register(ApiServer s) {
        s.on("/car/getautobrandlist_1_0.ashx", c -> {
            List<JSONObject> brands = list(catalog(s).getJSONArray("brands"));
            brands.sort((a, b) -> a.optString("alphabet").compareTo(b.optString("alphabet")));
            JSONArray body = new JSONArray();
            for (JSONObject b : brands) {
                body.put(new JSONObject().put("alphabet", b.get("alphabet")).put("autoBrandId", b.get("autoBrandId"))
                        .put("autoBrandName", b.get("autoBrandName")).put("autoBrandPic", b.optString("autoBrandPic")));
            }
            return body;
        });
        s.on("/car/getmainautomodellist_1_0.ashx", c -> {
            JSONArray body = new JSONArray();
            for (JSONObject x : list(catalog(s).getJSONArray("series"))) {
                if (x.getInt("autoBrandId") == c.getInt("autoBrandId")) {
                    body.put(new JSONObject().put("mainAutoModelId", x.get("key")).put("mainAutoModelName", x.get("name"))
                            .put("madeCountryType", x.optString("madeCountryType", "0")));
                }
            }
            return body;
        });
        // the models of the user's cars (and of the car the app sends), the app's current one marked
        s.on("/riderscircle/default_1_0.ashx", c -> {
            int current = new JSONObject(c.get("autoModel").isEmpty() ? "{}" : c.get("autoModel")).optInt("autoModelSubId");
            List<Integer> subs = new ArrayList<Integer>();
            subs.add(current);
            JSONObject u = CarEndpoints.user(s, c);
            for (JSONObject mine : u == null ? new ArrayList<JSONObject>() : list(CarEndpoints.garage(s, u))) {
                subs.add(mine.getInt("autoModelSubId"));
            }
            JSONArray models = new JSONArray();
            List<Integer> seen = new ArrayList<Integer>();
            for (int sub : subs) {
                JSONObject car = CarEndpoints.car(s, sub);
                if (car != null && !seen.contains(car.getInt("mainAutoModelId"))) {
                    seen.add(car.getInt("mainAutoModelId"));
                    JSONObject brand = CarEndpoints.brand(s, series(s, car.getInt("mainAutoModelId")).getInt("autoBrandId"));
                    models.put(new JSONObject().put("isMark", sub == current).put("autoModelText", modelText(s, sub))
                            .put("autoBrandPic", brand.optString("autoBrandPic")).put("autoModelId", car.get("mainAutoModelId"))
                            .put("autoModelSubId", sub));
                }
            }
            return new JSONObject().put("autoModels", models);
        });
        // write-ups of a model chosen (autoModelId = series, or autoBrandId; both 0: all), else of the
        // current car (autoModelSubId, which every request's URL also carries)
        s.on("/riderscircle/articlelist_2_0.ashx", c -> {
            int modelId = c.getInt("autoModelId"), brandId = c.getInt("autoBrandId");
            JSONObject car = CarEndpoints.car(s, c.getInt("autoModelSubId"));
            if (car != null && !c.params.containsKey("autoModelId")) {
                modelId = car.getInt("mainAutoModelId");
            }
            JSONObject series = series(s, modelId);
            if (series != null) {
                brandId = series.getInt("autoBrandId");
            }
            JSONObject brand = CarEndpoints.brand(s, brandId);
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject a : articles(s)) {
                JSONObject model = series(s, CarEndpoints.car(s, a.getInt("autoModelSubId")).getInt("mainAutoModelId"));
                if (series != null ? model == series : brand == null || model.getInt("autoBrandId") == brandId) {
                    found.add(0, a);
                }
            }
            JSONObject u = CarEndpoints.user(s, c);
            JSONArray page = new JSONArray();
            int size = Math.max(1, c.getInt("pageSize")), from = (Math.max(1, c.getInt("pageIndex")) - 1) * size;
            for (int i = from; i < found.size() && i < from + size; i++) {
                page.put(listed(s, found.get(i), u));
            }
            JSONObject body = new JSONObject().put("myReview", u == null ? JSONObject.NULL : myReview(s, u))
                    .put("autoModelText", series != null ? brand.getString("autoBrandName") + " " + series.getString("name")
                            : brand != null ? brand.get("autoBrandName") : JSONObject.NULL)
                    .put("autoBrandName", brand == null ? "" : brand.get("autoBrandName"))
                    .put("autoBrandId", brand == null ? "" : brand.get("autoBrandId")).put("articles", page);
            return paged(found.size(), body, "");
        });
        s.on("/daren/detail_1_0.ashx", c -> {
            JSONObject a = article(s, c.getInt("articleId"));
            JSONArray reviews = a.getJSONArray("reviews"), page = new JSONArray();
            int from = (Math.max(1, c.getInt("pageIndex")) - 1) * 10;
            for (int i = from; i < reviews.length() && i < from + 10; i++) {
                JSONObject r = reviews.getJSONObject(i);
                page.put(new JSONObject().put("userName", r.get("userName")).put("userPhotoUrl", "")
                        .put("createTime", r.get("createTime")).put("content", r.get("content")));
            }
            JSONObject body = new JSONObject().put("share", share(a).put("shareArticleId", a.get("articleId")))
                    .put("articleTitle", a.get("title")).put("createUserName", a.get("userName"))
                    .put("level", a.optInt("level")).put("levelName", a.optString("levelName"))
                    .put("flowerUsers", flowerNames(a)).put("createTimeText", a.get("createTime"))
                    .put("autoModelText", modelText(s, a.getInt("autoModelSubId"))).put("desc", a.get("content"))
                    .put("projectText", String.join("、", names(a.getJSONArray("parts"))))
                    .put("serviceStationText", a.optString("serviceStationText")).put("costText", a.get("price") + "元")
                    .put("reviewCountText", String.valueOf(reviews.length())).put("imgUrls", images(a)).put("reviews", page);
            return paged(reviews.length(), body, "");
        });
        s.on("/riderscircle/reviewarticle_1_0.ashx", c -> {
            JSONObject u = loggedIn(s, c);
            JSONObject a = article(s, c.getInt("articleId"));
            if (c.get("content").trim().isEmpty()) {
                throw new ApiServer.Fail(10021, "请输入内容");
            }
            JSONArray reviews = new JSONArray().put(new JSONObject().put("userId", u.get("userId")).put("userName", name(u))
                    .put("content", c.get("content")).put("createTime", now()));
            for (JSONObject r : list(a.getJSONArray("reviews"))) {
                reviews.put(r);
            }
            a.put("reviews", reviews);
            return null;
        });
        // a flower (praise): once a user, never for one's own write-up
        s.on("/riderscircle/sendflower_1_0.ashx", c -> {
            JSONObject u = loggedIn(s, c);
            JSONObject a = article(s, c.getInt("articleId"));
            if (a.getString("userId").equals(u.getString("userId"))) {
                throw new ApiServer.Fail(10022, "对不起，自己不能给自己点赞！");
            }
            if (praised(a, u)) {
                throw new ApiServer.Fail(10023, "你已经点过赞");
            }
            a.getJSONArray("flowers").put(new JSONObject().put("userId", u.get("userId")).put("userName", name(u)));
            return null;
        });
        // the parts of the user's orders (for the sent car, if any), a page of orders at a time
        s.on("/daren/chooseparts_1_0.ashx", c -> {
            JSONObject u = loggedIn(s, c);
            JSONArray mine = s.state.getJSONObject("darenOrders").optJSONArray(u.getString("userId"));
            List<JSONObject> orders = new ArrayList<JSONObject>();
            int items = 0;
            for (JSONObject o : mine == null ? new ArrayList<JSONObject>() : list(mine)) {
                if (c.getInt("autoModelSubId") == 0 || o.getInt("autoModelSubId") == c.getInt("autoModelSubId")) {
                    orders.add(o);
                    items += o.getJSONArray("items").length();
                }
            }
            int size = Math.max(1, c.getInt("pSize")), from = (Math.max(1, c.getInt("pageIndex")) - 1) * size;
            JSONArray page = new JSONArray();
            for (int i = from; i < orders.size() && i < from + size; i++) {
                page.put(orders.get(i));
            }
            return paged(items, page.length() == 0 ? JSONObject.NULL : new JSONObject().put("orderInfos", page),
                    page.length() == 0 ? "您还没有购买过该车型的配件" : "");
        });
        // a new write-up (multipart, with its photos as files): the car sent, parts from the user's orders
        s.on("/daren/addexperience_1_0.ashx", c -> {
            JSONObject u = loggedIn(s, c);
            JSONObject car = CarEndpoints.car(s, c.getInt("autoModelSubId"));
            if (car == null) {
                throw new ApiServer.Fail(10024, "请先选择车型");
            }
            if (c.get("title").trim().isEmpty() || c.get("content").trim().isEmpty()) {
                throw new ApiServer.Fail(10025, "请输入心得标题和内容");
            }
            JSONArray parts = new JSONArray();
            for (JSONObject order : list(new JSONArray(c.get("orders").isEmpty() ? "[]" : c.get("orders")))) {
                for (JSONObject item : list(order.getJSONArray("items"))) {
                    parts.put(part(s, u, order.getString("orderId"), item.getString("itemId")));
                }
            }
            int id = 0;
            for (JSONObject a : articles(s)) {
                id = Math.max(id, a.getInt("articleId"));
            }
            JSONArray images = new JSONArray();
            for (int i = 1; i <= c.files.size(); i++) {
                images.put(s.url() + "/daren/photo/" + (id + 1) + "_" + i + ".jpeg");
            }
            s.state.getJSONArray("darenArticles").put(new JSONObject().put("articleId", id + 1).put("userId", u.get("userId"))
                    .put("userName", name(u)).put("level", 0).put("levelName", "注册用户")
                    .put("autoModelSubId", car.get("autoModelSubId")).put("year", c.getInt("year"))
                    .put("title", c.get("title")).put("content", c.get("content")).put("price", c.get("price"))
                    .put("serviceStationId", c.getInt("serviceStationId")).put("serviceStationText", "")
                    .put("parts", parts).put("images", images).put("reviews", new JSONArray())
                    .put("flowers", new JSONArray()).put("createTime", now()).put("marrow", 0));
            return new JSONObject().put("articleId", id + 1);
        });
        // a riders' circle post (the older record page; multipart with its photos): the car and the text, kept as an article
        s.on("/riderscircle/release_1_0.ashx", c -> {
            JSONObject u = loggedIn(s, c);
            JSONObject car = CarEndpoints.car(s, c.getInt("autoModelSubId"));
            if (car == null) {
                throw new ApiServer.Fail(10024, "请先选择车型");
            }
            if (c.get("content").trim().isEmpty()) {
                throw new ApiServer.Fail(10025, "请输入内容");
            }
            int id = 0;
            for (JSONObject a : articles(s)) {
                id = Math.max(id, a.getInt("articleId"));
            }
            JSONArray images = new JSONArray();
            for (int i = 1; i <= c.files.size(); i++) {
                images.put(s.url() + "/daren/photo/" + (id + 1) + "_" + i + ".jpeg");
            }
            s.state.getJSONArray("darenArticles").put(new JSONObject().put("articleId", id + 1).put("userId", u.get("userId"))
                    .put("userName", name(u)).put("level", 0).put("levelName", "注册用户")
                    .put("autoModelSubId", car.get("autoModelSubId")).put("year", c.getInt("year"))
                    .put("title", "").put("content", c.get("content")).put("price", "").put("serviceStationId", 0)
                    .put("serviceStationText", "").put("parts", new JSONArray()).put("images", images).put("reviews", new JSONArray())
                    .put("flowers", new JSONArray()).put("createTime", now()).put("marrow", 0));
            return new JSONObject().put("articleId", id + 1);
        });
    }

    /** The envelope with the page's total, and a message (chooseparts says why nothing is listed). */
    static ApiServer.Page paged(int total, Object body, String msg) throws JSONException {
        return new ApiServer.Page(new JSONObject().put("header", new JSONObject().put("statusCode", 200))
                .put("result", new JSONObject().put("errCode", 0).put("msg", msg))
                .put("page", new JSONObject().put("tCount", total)).put("body", body).toString());
    }

    static List<JSONObject> articles(ApiServer s) throws JSONException {
        return list(s.state.getJSONArray("darenArticles"));
    }

    static JSONObject article(ApiServer s, int id) throws JSONException {
        for (JSONObject a : articles(s)) {
            if (a.getInt("articleId") == id) {
                return a;
            }
        }
        throw new ApiServer.Fail(10020, "该心得不存在");
    }

    static JSONObject series(ApiServer s, int key) throws JSONException {
        for (JSONObject x : list(catalog(s).getJSONArray("series"))) {
            if (x.getInt("key") == key) {
                return x;
            }
        }
        return null;
    }

    /** "大众 朗逸": the brand and series of a car. */
    static String modelText(ApiServer s, int autoModelSubId) throws JSONException {
        JSONObject series = series(s, CarEndpoints.car(s, autoModelSubId).getInt("mainAutoModelId"));
        return CarEndpoints.brand(s, series.getInt("autoBrandId")).getString("autoBrandName") + " " + series.getString("name");
    }

    /** A write-up as a row of the list, seen by user u (null when not logged in). */
    static JSONObject listed(ApiServer s, JSONObject a, JSONObject u) throws JSONException {
        JSONArray reviews = new JSONArray();
        for (JSONObject r : list(a.getJSONArray("reviews"))) {
            reviews.put(new JSONObject().put("userName", r.get("userName")).put("content", r.get("content")));
        }
        return new JSONObject().put("articleId", String.valueOf(a.get("articleId"))).put("articleText", a.get("title"))
                .put("content", a.get("content")).put("articleContent", a.get("content")).put("articleType", "1")
                .put("carName", modelText(s, a.getInt("autoModelSubId"))).put("createTimeText", a.get("createTime"))
                .put("moreReviewText", String.valueOf(reviews.length())).put("userName", a.get("userName"))
                .put("photoImgUrl", "").put("flowerCount", a.getJSONArray("flowers").length()).put("marrow", a.optInt("marrow"))
                .put("flowerUsers", flowerNames(a)).put("isPraise", u != null && praised(a, u) ? 1 : 0)
                .put("reviews", reviews).put("imgUrls", images(a)).put("share", share(a));
    }

    static JSONObject share(JSONObject a) throws JSONException {
        return new JSONObject().put("shareTitle", a.get("title")).put("shareContent", a.get("content"))
                .put("shareLink", "").put("sharePic", "");
    }

    static JSONArray images(JSONObject a) throws JSONException {
        JSONArray images = new JSONArray();
        for (int i = 0; i < a.getJSONArray("images").length(); i++) {
            images.put(new JSONObject().put("imgUrl", a.getJSONArray("images").get(i)).put("souceImgUrl", a.getJSONArray("images").get(i)));
        }
        return images;
    }

    static JSONArray flowerNames(JSONObject a) throws JSONException {
        JSONArray names = new JSONArray();
        for (JSONObject f : list(a.getJSONArray("flowers"))) {
            names.put(f.get("userName"));
        }
        return names;
    }

    static List<String> names(JSONArray parts) throws JSONException {
        List<String> names = new ArrayList<String>();
        for (JSONObject p : list(parts)) {
            names.add(p.getString("name"));
        }
        return names;
    }

    static boolean praised(JSONObject a, JSONObject u) throws JSONException {
        for (JSONObject f : list(a.getJSONArray("flowers"))) {
            if (f.getString("userId").equals(u.getString("userId"))) {
                return true;
            }
        }
        return false;
    }

    /** How many reviews others wrote on the user's write-ups. */
    static JSONObject myReview(ApiServer s, JSONObject u) throws JSONException {
        int count = 0;
        for (JSONObject a : articles(s)) {
            if (!a.getString("userId").equals(u.getString("userId"))) {
                continue;
            }
            for (JSONObject r : list(a.getJSONArray("reviews"))) {
                count += r.getString("userId").equals(u.getString("userId")) ? 0 : 1;
            }
        }
        return new JSONObject().put("photoImg", "").put("text", String.valueOf(count));
    }

    /** A part of one of the user's orders. */
    static JSONObject part(ApiServer s, JSONObject u, String orderId, String itemId) throws JSONException {
        JSONArray mine = s.state.getJSONObject("darenOrders").optJSONArray(u.getString("userId"));
        for (JSONObject o : mine == null ? new ArrayList<JSONObject>() : list(mine)) {
            for (JSONObject item : list(o.getJSONArray("items"))) {
                if (o.getString("orderId").equals(orderId) && item.getString("itemId").equals(itemId)) {
                    return new JSONObject().put("orderId", orderId).put("itemId", itemId).put("name", item.get("name"));
                }
            }
        }
        throw new ApiServer.Fail(10026, "没有找到该配件");
    }

    static String name(JSONObject u) {
        return u.optString("nickName").isEmpty() ? u.optString("userName") : u.optString("nickName");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
