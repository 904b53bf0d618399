/*
 * Registers handlers that answer a logged-in user's account calls from the server's shared JSON
 * state: coupons, feedback, system messages, reviews and shared articles, balance records, points
 * and redeem codes. Every handler first resolves the caller through login, which fails with status
 * 401 when MineEndpoints.user finds no user. Most list answers go through page, which takes ten
 * rows from index (pageindex − 1) × 10 and wraps them in the full envelope itself as a Page; a
 * missing or zero index counts as page 1. Because of this, handlers whose app parameter is
 * pageIndex copy it into pageindex first. The balance handler parses that Page again to add the
 * balance. Recharge changes state in place: it marks the code used, adds the amount to both
 * userRebateAccount and userAccount, and appends an accountRecords row that later balance calls
 * list.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Coupons, balance and points, reviews and posts, system messages, feedback. The caller is
 * the user of state "users" whose "ticket" is the login ticket; lists not in the seed are created
 * on first use. Coupons are the user's "coupons" (as checkout uses them): statustype 1 unused and
 * not expired, 2 used, 3 expired; ten a page. Feedback goes to state "feedback" (text and user id).
 */
final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(ApiServer s) {
        s.on("/usercenter/coupon/getlist_1_1.ashx", c -> {
            JSONObject u = login(s, c);
            JSONArray all = s.state.getJSONObject("coupons").optJSONArray(u.optString("userId")), list = new JSONArray();
            String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject k = all.getJSONObject(i);
                int status = k.optBoolean("used") ? 2 : k.getString("ExpirationTime").compareTo(now) < 0 ? 3 : 1;
                if (String.valueOf(status).equals(c.get("statustype"))) {
                    list.put(new JSONObject().put("couponCode", k.get("CouponCode")).put("couponType", k.get("BatchName"))
                            .put("faceValue", k.get("amount")).put("validTime", "有效期至 " + k.get("ExpirationTime"))
                            .put("explanation", k.get("BatchDes")));
                }
            }
            return page(c, list, "couponCount", "couponList");
        });
        s.on("/usercenter/sysmessage/getfeedback_1_0.ashx", c -> {
            JSONObject u = login(s, c);
            if (c.get("content").trim().isEmpty()) {
                throw new ApiServer.Fail(10020, "请输入反馈内容");
            }
            list(s, "feedback").put(new JSONObject().put("userId", u.optString("userId")).put("content", c.get("content")));
            return new JSONObject();
        });
        // The caller's system messages ("sysMessages", each with "userId"), newest first as stored;
        // the body is the bare list.
        s.on("/usercenter/sysmessage/getsysmsglist_1_0.ashx", c -> {
            JSONObject u = login(s, c);
            JSONArray all = list(s, "sysMessages"), mine = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optString("userId").equals(u.optString("userId"))) {
                    mine.put(all.getJSONObject(i));
                }
            }
            return page(c, mine, null, null);
        });
        // Reviews others left on the caller's articles ("darenArticles"), and the caller's own articles.
        s.on("/usercenter/myreviewlist_1_0.ashx", c -> {
            JSONObject u = login(s, c);
            JSONArray articles = s.state.getJSONArray("darenArticles"), reviews = new JSONArray();
            for (int i = articles.length() - 1; i >= 0; i--) {
                JSONObject a = articles.getJSONObject(i);
                for (int j = 0; a.optString("userId").equals(u.optString("userId")) && j < a.getJSONArray("reviews").length(); j++) {
                    JSONObject r = a.getJSONArray("reviews").getJSONObject(j);
                    reviews.put(new JSONObject().put("photoImg", "").put("userName", r.get("userName"))
                            .put("reviewContent", r.get("content")).put("articleId", a.get("articleId")).put("articleType", 1)
                            .put("articleTitle", a.get("title")).put("createTimeText", r.get("createTime")).put("isNew", false));
                }
            }
            return page(c, reviews, null, null);
        });
        s.on("/usercenter/myshare_1_0.ashx", c -> {
            JSONObject u = login(s, c);
            JSONArray articles = s.state.getJSONArray("darenArticles"), mine = new JSONArray();
            for (int i = articles.length() - 1; i >= 0; i--) {
                JSONObject a = articles.getJSONObject(i);
                if (a.optString("userId").equals(u.optString("userId"))) {
                    JSONArray images = new JSONArray();
                    for (int j = 0; j < a.getJSONArray("images").length(); j++) {
                        images.put(new JSONObject().put("imgUrl", a.getJSONArray("images").get(j)));
                    }
                    mine.put(new JSONObject().put("ExperArticleId", a.get("articleId")).put("Title", a.get("title"))
                            .put("createTime", a.get("createTime")).put("imgUrls", images));
                }
            }
            c.params.put("pageindex", c.get("pageIndex"));
            return page(c, mine, null, null);
        });
        // Balance and points. "accountRecords" rows {userId, accountType (0 refund, 2 cash back), type (1 in,
        // 2 out), amount, remark, createTime} beside the user's "userAccount" / "userRebateAccount"; "scoreLogs" rows
        // {userId, sourceTypeId, sourceTypeName, score (> 0 received, < 0 spent), remark, createTime} beside "integral".
        s.on("/usercenter/mybalance_1_1.ashx", c -> {
            JSONObject u = login(s, c);
            JSONArray all = list(s, "accountRecords"), mine = new JSONArray();
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject r = all.getJSONObject(i);
                if (r.optString("userId").equals(u.optString("userId")) && r.optString("accountType").equals(c.get("accountType"))
                        && r.optString("type").equals(c.get("type"))) {
                    mine.put(r);
                }
            }
            c.params.put("pageindex", c.get("pageIndex"));
            JSONObject answer = new JSONObject(page(c, mine, "count", "items").html);
            double balance = u.optDouble("0".equals(c.get("accountType")) ? "userAccount" : "userRebateAccount", 0);
            answer.getJSONObject("body").put("balance", String.format("%.2f", balance));
            return new ApiServer.Page(answer.toString());
        });
        s.on("/usercenter/score/myscoreindex_1_0.ashx", c -> {
            JSONObject u = login(s, c);
            JSONArray all = list(s, "scoreLogs"), items = new JSONArray();
            java.util.Map<Integer, JSONObject> sources = new java.util.LinkedHashMap<Integer, JSONObject>();
            for (int i = 0; i < all.length(); i++) {
                JSONObject l = all.getJSONObject(i);
                if (l.optString("userId").equals(u.optString("userId")) && (l.optInt("score") > 0) == (c.getInt("ReceiveOrExpend") == 0)) {
                    JSONObject item = sources.get(l.optInt("sourceTypeId"));
                    if (item == null) {
                        sources.put(l.optInt("sourceTypeId"), item = new JSONObject().put("sourceTypeId", l.optInt("sourceTypeId"))
                                .put("sourceTypeName", l.optString("sourceTypeName")).put("score", 0));
                        items.put(item);
                    }
                    item.put("score", item.getInt("score") + Math.abs(l.optInt("score")));
                }
            }
            return new JSONObject().put("score", u.optInt("integral")).put("items", items);
        });
        s.on("/usercenter/score/scorelist_1_0.ashx", c -> {
            JSONObject u = login(s, c);
            JSONArray all = list(s, "scoreLogs"), logs = new JSONArray();
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject l = all.getJSONObject(i);
                if (l.optString("userId").equals(u.optString("userId")) && l.optInt("sourceTypeId") == c.getInt("sourceTypeId")
                        && (l.optInt("score") > 0) == (c.getInt("ReceiveOrExpend") == 0)) {
                    logs.put(new JSONObject().put("score", Math.abs(l.optInt("score"))).put("remark", l.optString("remark"))
                            .put("createTime", l.optString("createTime")));
                }
            }
            c.params.put("pageindex", c.get("pageIndex"));
            return page(c, logs, "logCount", "logs");
        });
        // Redeem codes ("redeemCodes" rows {code, amount, used}) credit the cash-back account: TradeStatus 0 with
        // TradeAmount, -1 unknown code, -2 used already.
        s.on("/usercenter/Recharge.ashx", c -> {
            JSONObject u = login(s, c), code = null;
            JSONArray codes = list(s, "redeemCodes");
            for (int i = 0; i < codes.length(); i++) {
                if (codes.getJSONObject(i).optString("code").equals(c.get("RedeemCode").trim())) {
                    code = codes.getJSONObject(i);
                }
            }
            if (code == null || code.optBoolean("used")) {
                return new JSONObject().put("TradeStatus", code == null ? -1 : -2);
            }
            code.put("used", true);
            double amount = code.getDouble("amount");
            // the cash-back account is part of the balance: both grow, as the property screen shows them
            u.put("userRebateAccount", u.optDouble("userRebateAccount", 0) + amount).put("userAccount", u.optDouble("userAccount", 0) + amount);
            list(s, "accountRecords").put(new JSONObject().put("userId", u.optString("userId")).put("accountType", "2").put("type", "1")
                    .put("amount", String.format("%.2f", amount)).put("remark", "充值码充值").put("createTime",
                            new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
            return new JSONObject().put("TradeStatus", 0).put("TradeAmount", String.format("%.2f", amount));
        });
    }

    /** One page (ten a page, "pageindex" from 1) of a list, with its total (no listKey: the bare rows); "page" sits beside the body. */
    static ApiServer.Page page(ApiServer.Call c, JSONArray all, String countKey, String listKey) throws JSONException {
        int index = Math.max(1, c.getInt("pageindex"));
        JSONArray rows = new JSONArray();
        for (int i = (index - 1) * 10; i < all.length() && i < index * 10; i++) {
            rows.put(all.get(i));
        }
        return new ApiServer.Page(new JSONObject().put("header", new JSONObject().put("statusCode", 200))
                .put("result", new JSONObject().put("errCode", 0).put("msg", ""))
                .put("body", listKey == null ? rows : new JSONObject().put(countKey, all.length()).put(listKey, rows))
                .put("page", new JSONObject().put("pIndex", index).put("pSize", 10).put("tCount", all.length())).toString());
    }

    static JSONArray list(ApiServer s, String key) throws JSONException {
        if (!s.state.has(key)) {
            s.state.put(key, new JSONArray());
        }
        return s.state.getJSONArray(key);
    }

    static JSONObject login(ApiServer s, ApiServer.Call c) throws JSONException {
        JSONObject u = MineEndpoints.user(s, c);
        if (u == null) {
            throw new ApiServer.Fail(401, "请先登录");
        }
        return u;
    }
}
