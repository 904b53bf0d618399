package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * J28-J32: coupons, balance and points, reviews and posts, system messages, feedback. The caller is
 * the user of state "users" whose "ticket" is the login ticket; lists not in the seed are created
 * on first use. Feedback goes to state "feedback" (text and user id).
 */
final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(ApiServer s) {
        s.on("/usercenter/sysmessage/getfeedback_1_0.ashx", c -> {
            JSONObject u = login(s, c);
            if (c.get("content").trim().isEmpty()) {
                throw new ApiServer.Fail(10020, "请输入反馈内容");
            }
            list(s, "feedback").put(new JSONObject().put("userId", u.optString("userId")).put("content", c.get("content")));
            return new JSONObject();
        });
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
