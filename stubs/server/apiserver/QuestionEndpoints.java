/*
 * Routes each question-and-answer request path through s.on to a handler that reads and changes
 * the shared "qa" object under s.state in place, and answers with a JSONObject or throws
 * ApiServer.Fail with a status code and message. The argument order of caller decides whether
 * login is required: (s, c) rejects an empty id or "0" with 401, while (c, s) returns the id as it
 * is, for read-only views such as the IsAttention flags. A new question, reply, comment or message
 * gets an id one above the largest id already in its array, and the id is 1 when the array is
 * empty. Submitting a reply and accepting a reply each append an unread message for the other
 * user. The lists built by questions, reply listing and message listing insert each match at the
 * front, so stored order comes out reversed and newest first.
 */
package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Q&A with experts. State "qa": categories; experts (a user id with a rank and a profile);
 * questions (asker, category, title, description, pictures, Status "2" once an answer is
 * accepted); replies (an expert's answer, its praises by user id); comments on replies; follows
 * (user, AttentionType 1 expert / 2 question / 3 category, source); reports; reportTypes;
 * messages (per user, State 1 unread / 2 read); expert applications. The caller is the user of
 * the login ticket, else the UserId the app sends ("0" when logged out). Lists come whole on
 * page 1 (no "page" key, so the app stops paging there).
 */
final class QuestionEndpoints {
    private QuestionEndpoints() {
    }

    static void register(ApiServer s) {
        s.on("/Common/CategoryList_1_0.ashx", c -> new JSONObject().put("CategoryList", qa(s).getJSONArray("categories")));
        s.on("/Search/SearchIndex_1_0.ashx", c -> {
            JSONArray experts = new JSONArray(), questions = new JSONArray();
            for (JSONObject e : ranked(s)) {
                if (experts.length() < 4) {
                    experts.put(expert(s, c, e));
                }
            }
            List<JSONObject> all = CarEndpoints.list(qa(s).getJSONArray("questions"));
            for (int i = all.size() - 1; i >= 0 && questions.length() < 10; i--) {
                questions.put(summary(s, c, all.get(i)));
            }
            return new JSONObject().put("CategoryList", qa(s).getJSONArray("categories"))
                    .put("ExpertList", experts).put("QuestionList", questions);
        });
        s.on("/Search/SearchQuestionResult_1_0.ashx", c -> {
            String key = c.get("SearchKey").trim().toLowerCase();
            return questions(s, c, q -> !key.isEmpty() && (q.getString("Title") + q.getString("Description")).toLowerCase().contains(key));
        });
        s.on("/Question/SubmitQuestion_1_0.ashx", c -> {
            String me = caller(s, c);
            if (c.get("Title").trim().length() < 5) {
                throw new ApiServer.Fail(400, "标题要大于5个字");
            }
            if (c.get("Description").trim().length() < 10) {
                throw new ApiServer.Fail(400, "问题描述要大于10个字");
            }
            if (category(s, c.getInt("CategoryId")) == null) {
                throw new ApiServer.Fail(400, "请选择一个类目");
            }
            JSONArray all = qa(s).getJSONArray("questions");
            JSONArray images = new JSONArray();
            for (String file : c.files) {
                images.put("http://img.autoshop.example/qa/" + (all.length() + 1) + "/" + file);
            }
            JSONObject q = new JSONObject().put("QuestionId", next(all, "QuestionId")).put("AskUserId", me)
                    .put("CategoryId", c.getInt("CategoryId")).put("Title", c.get("Title")).put("Description", c.get("Description"))
                    .put("AutoModelSubId", c.getInt("autoModelSubId")).put("Images", images).put("Status", "1").put("AcceptReplyId", 0);
            all.put(q);
            return new JSONObject().put("QuestionId", q.get("QuestionId"));
        });
        s.on("/Question/QuestionListByCategoryId_1_0.ashx", c -> {
            JSONObject cat = category(s, c.getInt("CagegoryId"));
            if (cat == null) {
                throw new ApiServer.Fail(404, "分类不存在");
            }
            JSONObject info = new JSONObject(cat.toString()).put("IsAttention", follows(s, caller(c, s), "3", cat.getString("CategoryId")) ? "1" : "0");
            return questions(s, c, q -> q.getInt("CategoryId") == cat.getInt("CategoryId")).put("CategoryInfo", info);
        });
        s.on("/Question/QuestionDetail_1_0.ashx", c -> {
            JSONObject q = question(s, c.getInt("QuestionId"));
            String me = caller(c, s);
            JSONObject info = summary(s, c, q).put("AskUserId", q.getString("AskUserId"))
                    .put("AskUserNickName", nickName(s, q.getString("AskUserId"))).put("AskUserHeadImg", "")
                    .put("QuestionDesc", q.getString("Description")).put("ImageArr", q.getJSONArray("Images"))
                    .put("BigImageArr", q.getJSONArray("Images")).put("IsReport", reported(s, me, "1", q.getString("QuestionId")) ? "1" : "0");
            return new JSONObject().put("CategoryInfo", category(s, q.getInt("CategoryId"))).put("QuestionInfo", info);
        });
        s.on("/Question/Share_1_0.ashx", c -> {
            JSONObject q = question(s, c.getInt("QuestionId"));
            return new JSONObject().put("ShareTitle", q.getString("Title")).put("ShareContent", q.getString("Description"))
                    .put("ShareLink", "http://m.autoshop.example/qa/" + q.get("QuestionId")).put("ShareImg", q.getJSONArray("Images"));
        });
        s.on("/Reply/ReplyListByQuestionId_1_0.ashx", c -> {
            JSONObject q = question(s, c.getInt("QuestionId"));
            List<JSONObject> replies = new ArrayList<JSONObject>();
            for (JSONObject r : CarEndpoints.list(qa(s).getJSONArray("replies"))) {
                if (r.getInt("QuestionId") == q.getInt("QuestionId")) {
                    replies.add(0, r);
                }
            }
            if (c.getInt("Orderby") != 2) {
                replies.sort((a, b) -> b.optJSONArray("Praises").length() - a.optJSONArray("Praises").length());
            }
            String me = caller(c, s);
            JSONArray list = new JSONArray();
            for (JSONObject r : replies) {
                int comments = 0;
                for (JSONObject m : CarEndpoints.list(qa(s).getJSONArray("comments"))) {
                    comments += m.getInt("ReplyId") == r.getInt("ReplyId") ? 1 : 0;
                }
                list.put(new JSONObject().put("ReplyId", r.get("ReplyId")).put("Content", r.get("Content")).put("HeadImg", "")
                        .put("NickName", nickName(s, r.getString("UserId"))).put("PraiseCount", r.getJSONArray("Praises").length())
                        .put("IsPraise", contains(r.getJSONArray("Praises"), me) ? "1" : "0").put("CommentCount", comments)
                        .put("IsReport", reported(s, me, "2", r.getString("ReplyId")) ? "1" : "0")
                        .put("IsAccept", q.getInt("AcceptReplyId") > 0 ? "1" : "0")
                        .put("AcceptState", q.getInt("AcceptReplyId") == r.getInt("ReplyId") ? "2" : "1"));
            }
            return new JSONObject().put("ReplyList", list);
        });
        s.on("/Reply/SubmitReply_1_0.ashx", c -> {
            String me = caller(s, c);
            JSONObject q = question(s, c.getInt("QuestionId"));
            if (expertOf(s, me) == null) {
                throw new ApiServer.Fail(403, "只有专家才能回答问题");
            }
            if (me.equals(q.getString("AskUserId"))) {
                throw new ApiServer.Fail(400, "自己不能回答自己的提问");
            }
            if (c.get("ReplyContent").trim().isEmpty()) {
                throw new ApiServer.Fail(400, "请输入回答内容");
            }
            JSONArray replies = qa(s).getJSONArray("replies");
            JSONObject r = new JSONObject().put("ReplyId", next(replies, "ReplyId")).put("QuestionId", q.get("QuestionId"))
                    .put("UserId", me).put("Content", c.get("ReplyContent")).put("Praises", new JSONArray());
            replies.put(r);
            message(s, q.getString("AskUserId"), "专家" + nickName(s, me) + "回答了您的问题：" + q.getString("Title"));
            return new JSONObject().put("ReplyId", r.get("ReplyId"));
        });
        s.on("/Reply/AcceptReply_1_0.ashx", c -> {
            String me = caller(s, c);
            JSONObject r = reply(s, c.getInt("ReplyId"));
            JSONObject q = question(s, r.getInt("QuestionId"));
            if (!me.equals(q.getString("AskUserId"))) {
                throw new ApiServer.Fail(403, "只有提问人才能采纳回答");
            }
            if (q.getInt("AcceptReplyId") > 0) {
                throw new ApiServer.Fail(400, "该问题已采纳过回答");
            }
            q.put("AcceptReplyId", r.getInt("ReplyId")).put("Status", "2");
            message(s, r.getString("UserId"), "您对“" + q.getString("Title") + "”的回答被采纳了");
            return new JSONObject();
        });
        s.on("/Common/PraiseReply_1_0.ashx", c -> {
            String me = caller(s, c);
            JSONArray praises = reply(s, c.getInt("ReplyId")).getJSONArray("Praises");
            if (contains(praises, me)) {
                throw new ApiServer.Fail(400, "您已经赞过了");
            }
            praises.put(me);
            return new JSONObject().put("PraiseCount", praises.length());
        });
        s.on("/comment/CommonListByReplyId_1_0.ashx", c -> {
            String me = caller(c, s);
            JSONArray list = new JSONArray();
            for (JSONObject m : CarEndpoints.list(qa(s).getJSONArray("comments"))) {
                if (m.getInt("ReplyId") == c.getInt("ReplyId")) {
                    list.put(new JSONObject(m.toString()).put("NickName", nickName(s, m.getString("UserId")))
                            .put("IsReport", reported(s, me, "3", m.getString("CommentId")) ? "1" : "0"));
                }
            }
            return new JSONObject().put("ReplyList", list);
        });
        s.on("/Comment/SubmitComment_1_0.ashx", c -> {
            String me = caller(s, c);
            reply(s, c.getInt("ReplyId"));
            if (c.get("CommentContent").trim().isEmpty()) {
                throw new ApiServer.Fail(400, "请输入评论内容");
            }
            JSONArray comments = qa(s).getJSONArray("comments");
            comments.put(new JSONObject().put("CommentId", next(comments, "CommentId")).put("ReplyId", c.getInt("ReplyId"))
                    .put("UserId", me).put("CommentContent", c.get("CommentContent")));
            return new JSONObject();
        });
        s.on("/Common/Attention_1_0.ashx", c -> {
            String me = caller(s, c);
            if (follows(s, me, c.get("AttentionType"), c.get("SourceId"))) {
                throw new ApiServer.Fail(400, "您已经关注过了");
            }
            qa(s).getJSONArray("follows").put(new JSONObject().put("UserId", me).put("AttentionType", c.get("AttentionType"))
                    .put("SourceId", c.get("SourceId")));
            return new JSONObject();
        });
        s.on("/Common/AttentionCancel_1_0.ashx", c -> {
            String me = caller(s, c);
            JSONArray follows = qa(s).getJSONArray("follows");
            for (int i = 0; i < follows.length(); i++) {
                if (same(follows.getJSONObject(i), me, c.get("AttentionType"), c.get("SourceId"))) {
                    follows.remove(i);
                    return new JSONObject();
                }
            }
            throw new ApiServer.Fail(400, "您还没有关注");
        });
        s.on("/Expert/ExpertRankList_1_0.ashx", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject e : ranked(s)) {
                list.put(expert(s, c, e));
            }
            return new JSONObject().put("ExpertList", c.getInt("PageIndex") > 1 ? new JSONArray() : list);
        });
        s.on("/Expert/ExpertHomePage_1_0.ashx", c -> {
            JSONObject e = expertOf(s, c.get("ExpertUserId"));
            return e == null ? new JSONObject() : new JSONObject().put("ExpertInfo", expert(s, c, e));
        });
        s.on("/Question/ExpertReplyQuestionList_1_0.ashx", c -> questions(s, c, q -> {
            for (JSONObject r : CarEndpoints.list(qa(s).getJSONArray("replies"))) {
                if (r.getInt("QuestionId") == q.getInt("QuestionId") && r.getString("UserId").equals(c.get("UserId"))) {
                    return true;
                }
            }
            return false;
        }));
        s.on("/Expert/ExpertApply_1_0.ashx", c -> {
            String me = caller(s, c);
            if (expertOf(s, me) != null) {
                throw new ApiServer.Fail(400, "您已经是专家了");
            }
            if (c.files.size() < 3) {
                throw new ApiServer.Fail(400, "请上传证件照片");
            }
            qa(s).getJSONArray("applications").put(new JSONObject().put("UserId", me).put("ExpertName", c.get("ExpertName"))
                    .put("Mobile", c.get("Mobile")).put("Company", c.get("Company")).put("GoodAt", c.get("GoodAt"))
                    .put("Files", new JSONArray(c.files)));
            return new JSONObject();
        });
        s.on("/User/MyQuestionList_1_0.ashx", c -> questions(s, c, q -> q.getString("AskUserId").equals(caller(s, c))));
        s.on("/User/MyAttentionQuestionList_1_0.ashx", c -> questions(s, c, q -> follows(s, caller(s, c), "2", q.getString("QuestionId"))));
        s.on("/Common/MyWaitReply_1_0.ashx", c -> {
            String me = caller(s, c);
            boolean expert = expertOf(s, me) != null;
            return questions(s, c, q -> expert && q.getInt("AcceptReplyId") == 0 && !q.getString("AskUserId").equals(me)
                    && !repliedBy(s, q, me));
        });
        s.on("/User/MyAttentionExpertList_1_0.ashx", c -> {
            String me = caller(s, c);
            JSONArray list = new JSONArray();
            for (JSONObject e : ranked(s)) {
                if (follows(s, me, "1", e.getString("userId"))) {
                    list.put(expert(s, c, e));
                }
            }
            return new JSONObject().put("ExpertList", list);
        });
        s.on("/User/MyAttentionCategoryList_1_0.ashx", c -> {
            String me = caller(s, c);
            JSONArray list = new JSONArray();
            for (JSONObject cat : CarEndpoints.list(qa(s).getJSONArray("categories"))) {
                if (follows(s, me, "3", cat.getString("CategoryId"))) {
                    list.put(cat);
                }
            }
            return new JSONObject().put("CategoryList", list);
        });
        s.on("/Common/ReportType_1_0.ashx", c -> new JSONObject().put("ReportTypeList", qa(s).getJSONArray("reportTypes")));
        s.on("/Common/SummitReport_1_0.ashx", c -> {
            String me = caller(s, c);
            if (!c.get("ReportType").matches("[123]")) {
                throw new ApiServer.Fail(400, "举报类型不正确");
            }
            if (c.get("ReportReason").equals("99") && c.get("Remarks").trim().isEmpty()) {
                throw new ApiServer.Fail(400, "请填写举报原因");
            }
            if (reported(s, me, c.get("ReportType"), c.get("SourceId"))) {
                throw new ApiServer.Fail(400, "您已经举报过了");
            }
            qa(s).getJSONArray("reports").put(new JSONObject().put("UserId", me).put("SourceId", c.get("SourceId"))
                    .put("ReportType", c.get("ReportType")).put("ReportReason", c.get("ReportReason")).put("Remarks", c.get("Remarks")));
            return new JSONObject();
        });
        s.on("/User/MyMsgList_1_0.ashx", c -> {
            String me = caller(s, c);
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject m : CarEndpoints.list(qa(s).getJSONArray("messages"))) {
                if (m.getString("UserId").equals(me) && c.getInt("PageIndex") <= 1) {
                    list.add(0, m);
                }
            }
            return new JSONObject().put("MessageList", new JSONArray(list));
        });
        s.on("/Common/SetMsgState_1_0.ashx", c -> {
            String me = caller(s, c);
            for (JSONObject m : CarEndpoints.list(qa(s).getJSONArray("messages"))) {
                if (m.getInt("MessageId") == c.getInt("MessageId") && m.getString("UserId").equals(me)) {
                    m.put("State", c.getInt("State"));
                    return new JSONObject();
                }
            }
            throw new ApiServer.Fail(404, "消息不存在");
        });
    }

    interface Test {
        boolean test(JSONObject q) throws JSONException;
    }

    static JSONObject qa(ApiServer s) throws JSONException {
        return s.state.getJSONObject("qa");
    }

    /** The caller, who must be logged in. */
    static String caller(ApiServer s, ApiServer.Call c) throws JSONException {
        String me = caller(c, s);
        if (me.isEmpty() || me.equals("0")) {
            throw new ApiServer.Fail(401, "请先登录");
        }
        return me;
    }

    /** The caller's user id, "0" when logged out. */
    static String caller(ApiServer.Call c, ApiServer s) throws JSONException {
        JSONObject u = CarEndpoints.user(s, c);
        return u != null ? u.getString("userId") : c.get("UserId");
    }

    /** The questions that pass, newest first, as list rows ("QuestionList"); later pages are empty. */
    static JSONObject questions(ApiServer s, ApiServer.Call c, Test test) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject q : CarEndpoints.list(qa(s).getJSONArray("questions"))) {
            if (c.getInt("PageIndex") <= 1 && test.test(q)) {
                list.add(0, summary(s, c, q));
            }
        }
        return new JSONObject().put("QuestionList", new JSONArray(list));
    }

    static JSONObject summary(ApiServer s, ApiServer.Call c, JSONObject q) throws JSONException {
        int replies = 0, followers = 0;
        for (JSONObject r : CarEndpoints.list(qa(s).getJSONArray("replies"))) {
            replies += r.getInt("QuestionId") == q.getInt("QuestionId") ? 1 : 0;
        }
        for (JSONObject f : CarEndpoints.list(qa(s).getJSONArray("follows"))) {
            followers += f.getString("AttentionType").equals("2") && f.getString("SourceId").equals(q.getString("QuestionId")) ? 1 : 0;
        }
        return new JSONObject().put("QuestionId", q.getString("QuestionId")).put("Title", q.getString("Title"))
                .put("CategoryId", q.get("CategoryId")).put("CategoryName", category(s, q.getInt("CategoryId")).get("CategoryName"))
                .put("ReplyCount", String.valueOf(replies)).put("AttentionCount", String.valueOf(followers)).put("Status", q.get("Status"))
                .put("IsAttention", follows(s, caller(c, s), "2", q.getString("QuestionId")) ? "1" : "0");
    }

    static JSONObject question(ApiServer s, int id) throws JSONException {
        return find(s, "questions", "QuestionId", id, "问题不存在");
    }

    static JSONObject reply(ApiServer s, int id) throws JSONException {
        return find(s, "replies", "ReplyId", id, "回答不存在");
    }

    static JSONObject find(ApiServer s, String list, String key, int id, String missing) throws JSONException {
        for (JSONObject o : CarEndpoints.list(qa(s).getJSONArray(list))) {
            if (o.getInt(key) == id) {
                return o;
            }
        }
        throw new ApiServer.Fail(404, missing);
    }

    static JSONObject category(ApiServer s, int id) throws JSONException {
        for (JSONObject cat : CarEndpoints.list(qa(s).getJSONArray("categories"))) {
            if (cat.getInt("CategoryId") == id) {
                return cat;
            }
        }
        return null;
    }

    static JSONObject expertOf(ApiServer s, String userId) throws JSONException {
        for (JSONObject e : CarEndpoints.list(qa(s).getJSONArray("experts"))) {
            if (e.getString("userId").equals(userId)) {
                return e;
            }
        }
        return null;
    }

    static List<JSONObject> ranked(ApiServer s) throws JSONException {
        List<JSONObject> experts = CarEndpoints.list(qa(s).getJSONArray("experts"));
        experts.sort((a, b) -> a.optInt("rank") - b.optInt("rank"));
        return experts;
    }

    /** An expert as the lists and the home page show one. */
    static JSONObject expert(ApiServer s, ApiServer.Call c, JSONObject e) throws JSONException {
        String id = e.getString("userId");
        int fans = 0, solved = 0;
        for (JSONObject f : CarEndpoints.list(qa(s).getJSONArray("follows"))) {
            fans += f.getString("AttentionType").equals("1") && f.getString("SourceId").equals(id) ? 1 : 0;
        }
        for (JSONObject q : CarEndpoints.list(qa(s).getJSONArray("questions"))) {
            solved += q.getInt("AcceptReplyId") > 0 && reply(s, q.getInt("AcceptReplyId")).getString("UserId").equals(id) ? 1 : 0;
        }
        return new JSONObject().put("ExpertUserId", id).put("ExpertNickName", e.getString("nickName")).put("ExpertHeadImg", "")
                .put("RankDesc", "第" + e.getInt("rank") + "名").put("GoodAt", e.getString("goodAt"))
                .put("AttentionCount", String.valueOf(fans)).put("SolveQuestionCount", String.valueOf(solved))
                .put("IsAttention", follows(s, caller(c, s), "1", id) ? "1" : "0");
    }

    static String nickName(ApiServer s, String userId) throws JSONException {
        JSONObject e = expertOf(s, userId);
        JSONObject u = Endpoints.user(s, "userId", userId);
        return e != null ? e.getString("nickName") : u != null && !u.optString("nickName").isEmpty() ? u.getString("nickName") : "车主" + userId;
    }

    static boolean repliedBy(ApiServer s, JSONObject q, String userId) throws JSONException {
        for (JSONObject r : CarEndpoints.list(qa(s).getJSONArray("replies"))) {
            if (r.getInt("QuestionId") == q.getInt("QuestionId") && r.getString("UserId").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    static boolean follows(ApiServer s, String userId, String type, String sourceId) throws JSONException {
        for (JSONObject f : CarEndpoints.list(qa(s).getJSONArray("follows"))) {
            if (same(f, userId, type, sourceId)) {
                return true;
            }
        }
        return false;
    }

    static boolean same(JSONObject f, String userId, String type, String sourceId) throws JSONException {
        return f.getString("UserId").equals(userId) && f.getString("AttentionType").equals(type) && f.getString("SourceId").equals(sourceId);
    }

    static boolean reported(ApiServer s, String userId, String type, String sourceId) throws JSONException {
        for (JSONObject r : CarEndpoints.list(qa(s).getJSONArray("reports"))) {
            if (r.getString("UserId").equals(userId) && r.getString("ReportType").equals(type) && r.getString("SourceId").equals(sourceId)) {
                return true;
            }
        }
        return false;
    }

    static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    static int next(JSONArray list, String key) throws JSONException {
        int max = 0;
        for (int i = 0; i < list.length(); i++) {
            max = Math.max(max, list.getJSONObject(i).getInt(key));
        }
        return max + 1;
    }

    static void message(ApiServer s, String userId, String content) throws JSONException {
        JSONArray messages = qa(s).getJSONArray("messages");
        messages.put(new JSONObject().put("MessageId", next(messages, "MessageId")).put("UserId", userId)
                .put("MessageContent", content).put("State", 1));
    }
}
