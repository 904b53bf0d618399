package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customer service. State "faq": question types (QuestionTypeID, QuestionTypeName) and questions
 * (QuestionID, QuestionTypeID, QuestionTitle, QuestionAnswer as HTML, ShowOrder > 0 for the popular
 * ones on the main page, in data order). Lists are paged by PageNo/PageSize, with the total in "page".
 */
final class KefuEndpoints {
    private KefuEndpoints() {
    }

    static void register(ApiServer s) {
        s.on("/qa/GetQuestionType.ashx", c -> s.state.getJSONObject("faq").getJSONArray("types"));
        s.on("/qa/GetFrontShowQuestion_Paging.ashx", c -> page(s, c, 0));
        s.on("/qa/GetQuestionListByType.ashx", c -> page(s, c, c.getInt("QuestionTypeID")));
        s.on("/qa/GetQuestionDetailByID.ashx", c -> {
            for (JSONObject q : CarEndpoints.list(s.state.getJSONObject("faq").getJSONArray("questions"))) {
                if (q.getInt("QuestionID") == c.getInt("QuestionID")) {
                    return row(s, q);
                }
            }
            throw new ApiServer.Fail(404, "该问题不存在");
        });
    }

    /** One page of the questions of a type (0: the popular ones); "page" sits beside the body. */
    private static ApiServer.Page page(ApiServer s, ApiServer.Call c, int type) throws JSONException {
        int size = Math.max(1, c.getInt("PageSize")), from = (Math.max(1, c.getInt("PageNo")) - 1) * size, n = 0;
        JSONArray rows = new JSONArray();
        for (JSONObject q : CarEndpoints.list(s.state.getJSONObject("faq").getJSONArray("questions"))) {
            if (type == 0 ? q.optInt("ShowOrder") > 0 : q.getInt("QuestionTypeID") == type) {
                if (n >= from && n < from + size) {
                    rows.put(row(s, q).put("RowId", n + 1));
                }
                n++;
            }
        }
        JSONObject body = new JSONObject().put("RowCount", n).put("PageCount", (n + size - 1) / size).put("QuestionList", rows);
        return new ApiServer.Page(new JSONObject().put("header", new JSONObject().put("statusCode", 200))
                .put("result", new JSONObject().put("errCode", 0).put("msg", "")).put("body", body)
                .put("page", new JSONObject().put("pIndex", c.getInt("PageNo")).put("pSize", size).put("tCount", n)).toString());
    }

    /** A question with its type's name. */
    private static JSONObject row(ApiServer s, JSONObject q) throws JSONException {
        JSONObject row = new JSONObject(q.toString());
        for (JSONObject t : CarEndpoints.list(s.state.getJSONObject("faq").getJSONArray("types"))) {
            if (t.getInt("QuestionTypeID") == q.getInt("QuestionTypeID")) {
                row.put("QuestionTypeName", t.getString("QuestionTypeName"));
            }
        }
        return row;
    }
}
