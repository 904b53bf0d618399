/*
 * Drives the question-and-answer screens under Robolectric with the main looper paused, against a
 * local ApiServer whose JSON state under "qa" the tests read back to check what each screen sent.
 * Each test gets a fresh server, points URLConfig.URL_API_HOST at it and logs in user 1001.
 * Helpers open activities, lay out views, click and idle the looper, and poll with await until
 * asynchronous responses have been applied. Multi-screen flows are chained by hand: the intent an
 * activity started is taken from its shadow and used to open the next screen, and results are
 * delivered back with receiveResult.
 */
package cn.dravadex.app.modules.question.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import cn.dravadex.app.R;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.entity.AnswerEntity;
import cn.dravadex.app.modules.common.model.CurrentAutoModel;
import cn.dravadex.app.modules.common.model.CurrentRequestAutoModel;
import cn.dravadex.app.modules.mine.model.UserEntity;
import cn.dravadex.app.modules.question.fragment.SearchAskFragment;
import cn.dravadex.app.modules.question.fragment.SearchHomeFragment;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/** Q&A with experts, against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class QuestionTest {
    /**
     * Created anew for every test, so questions, replies and reports written by one test are not
     * seen by the next.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = new ApiServer();
        // Assigned before any activity is opened, so the requests the screens build go to this
        // test's server.
        URLConfig.URL_API_HOST = server.url();
        logIn("1001");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls at most 200 times with 25 ms sleeps, about 5 seconds, idling the paused main looper
     * each round so callbacks posted from request threads run; it returns quietly on timeout,
     * leaving the next assertion to fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void logIn(String userId) {
        // The old session is cleared before saving, so switching user (as the expert test does)
        // leaves nothing of the previous one; the ticket is "t" plus the id, e.g. "t1001".
        AppSession.getInstance().cleanLoginInfo(RuntimeEnvironment.getApplication());
        UserEntity user = new UserEntity();
        user.setUserID(userId);
        user.setTicket("t" + userId);
        AppSession.getInstance().saveLoginInfo(RuntimeEnvironment.getApplication(), user);
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup() takes the activity through creation to resumed and visible, so its first
        // requests are already under way when it returns.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** A view of the screen once laid out tall enough for every list row and header. */
    private static <T extends View> T view(Activity a, int id) {
        View root = a.getWindow().getDecorView();
        // A 480 by 4000 exact measure and layout lets a list build views for every row and header;
        // at the default screen height, rows below the fold would have no views.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        return root.findViewById(id);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void click(View v) {
        // Idling after the click runs whatever the click handler posted to the main looper before
        // the test checks the result.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowActivity.IntentForResult next(Activity a) throws InterruptedException {
        // Waits for a startActivityForResult to be recorded; the get call removes it, so a later
        // call sees the next one.
        await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        return shadowOf(a).getNextStartedActivityForResult();
    }

    private JSONArray qa(String list) throws Exception {
        // Throws JSONException, so it can't be called inside await's lambdas; qa_length covers
        // that case.
        return server.state.getJSONObject("qa").getJSONArray(list);
    }

    /** The row of a list (adapter item) whose JSON has that title, as its adapter makes it. */
    private static View row(ListView list, String key, String value) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items that are not JSONObject are skipped; the first item whose key equals the value
            // wins, and null comes back if none does.
            if (adapter.getItem(i) instanceof JSONObject && value.equals(((JSONObject) adapter.getItem(i)).optString(key))) {
                return adapter.getView(i, null, list);
            }
        }
        return null;
    }

    private static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The question screen with its answers loaded. */
    private static QSQuestionActivity question(String id, int answers) throws Exception {
        QSQuestionActivity q = open(QSQuestionActivity.class, new Intent().putExtra("QuestionId", id));
        // Exact equality: if more answers arrive than expected, the wait times out instead of
        // passing.
        await(() -> q.answers.size() == answers);
        return q;
    }

    /** An answer's screen, opened from its row on the question screen. */
    private static QSAnswerActivity answer(QSQuestionActivity q, int position) throws Exception {
        // The row view is built by the adapter and clicked; opening an answer must use request
        // code 1.
        click(q.answerAdapter.getView(position, null, list(q, R.id.mPullToRefreshListView)));
        ShadowActivity.IntentForResult sent = next(q);
        assertEquals(1, sent.requestCode);
        return open(QSAnswerActivity.class, sent.intent);
    }

    @Test
    public void askInCategoryThenFindItInMyQuestionsAndTheCategory() throws Exception {
        // The car's sub-model id 50101 is set in the session so the submitted question carries it,
        // as checked below.
        CurrentAutoModel car = new CurrentAutoModel();
        car.setAutoModel(new CurrentRequestAutoModel());
        car.getAutoModel().setAutoModelSubId(50101);
        AppSession.getInstance().setCurrentAutoModel(RuntimeEnvironment.getApplication(), car);

        QSMainActivity home = open(QSMainActivity.class, new Intent());
        click(home.findViewById(R.id.tvRight));
        QSAddFirstActivity first = open(QSAddFirstActivity.class, shadowOf(home).getNextStartedActivity());
        ((EditText) first.findViewById(R.id.et_text)).setText("刹车时方向盘抖动");
        click(first.findViewById(R.id.tv_next));
        QSAddSecondActivity second = open(QSAddSecondActivity.class, shadowOf(first).getNextStartedActivity());
        ViewGroup categories = (ViewGroup) second.findViewById(R.id.ll_cate);
        // Categories load from the server, so the second step has no rows until they arrive.
        await(() -> categories.getChildCount() > 0);
        click(((ViewGroup) categories.getChildAt(0)).getChildAt(1)); // 轮胎
        ((EditText) second.findViewById(R.id.tv_qs)).setText("时速一百公里刹车时方向盘明显抖动，是什么原因？");
        click(second.findViewById(R.id.tv_sub));
        // Submitting finishes the second step only once the server has replied.
        await(second::isFinishing);
        assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
        // Submitting also closes the first step, so neither step stays on the back stack.
        assertTrue(first.isFinishing());
        // Index 1: the server starts with one question (see
        // emptyQuestionIsRefusedBeforeAnythingIsSent), so the new one is second.
        JSONObject asked = qa("questions").getJSONObject(1);
        assertEquals("1001", asked.getString("AskUserId"));
        assertEquals(2, asked.getInt("CategoryId"));
        assertEquals(50101, asked.getInt("AutoModelSubId"));

        QSAskActivity mine = open(QSAskActivity.class, new Intent().putExtra("dataType", "myque").putExtra("title", "我的提问"));
        await(() -> list(mine, R.id.lvPullQS).getAdapter().getCount() > 1);
        click(row(list(mine, R.id.lvPullQS), "Title", "刹车时方向盘抖动"));
        // The new question got id "2", the next after the single existing question.
        assertEquals("2", shadowOf(mine).getNextStartedActivity().getStringExtra("QuestionId"));

        // The category screen takes its id as the string "2", the category the submitted question
        // was stored under.
        Activity category = open(QSCategoryActivity.class, new Intent().putExtra("CategoryId", "2").putExtra("CategoryName", "轮胎"));
        await(() -> list(category, R.id.mPullToRefreshListView).getAdapter().getCount() > 1);
        assertTrue(row(list(category, R.id.mPullToRefreshListView), "Title", "刹车时方向盘抖动") != null);
    }

    @Test
    public void askFromMyQuestionsOpensTheFirstStep() throws Exception {
        QSAskActivity mine = open(QSAskActivity.class, new Intent().putExtra("dataType", "myque").putExtra("title", "我的提问"));
        click(mine.findViewById(R.id.tvRight));
        assertEquals(QSAddFirstActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyQuestionIsRefusedBeforeAnythingIsSent() throws Exception {
        // "抖动" has two characters, too short for a title, so the first step refuses and starts
        // nothing.
        QSAddFirstActivity first = open(QSAddFirstActivity.class, new Intent());
        ((EditText) first.findViewById(R.id.et_text)).setText("抖动");
        click(first.findViewById(R.id.tv_next));
        assertEquals("标题要大于5个字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).getNextStartedActivity());

        // The second step opened with a title but no description is refused; the question count
        // stays at the one the server started with.
        QSAddSecondActivity second = open(QSAddSecondActivity.class, new Intent().putExtra("keyword", "刹车时方向盘抖动"));
        click(second.findViewById(R.id.tv_sub));
        assertEquals("问题描述要大于10个字", ShadowToast.getTextOfLatestToast());
        assertEquals(1, qa("questions").length());
    }

    @Test
    public void expertAnswersAndTheAskerAcceptsTheAnswer() throws Exception {
        // User 1101 answers as an expert; the main screen must load first so AppSession.isExpert
        // is set from the server.
        logIn("1101");
        open(QSMainActivity.class, new Intent());
        await(() -> AppSession.getInstance().isExpert);
        QSQuestionActivity q = question("1", 1);
        click(q.findViewById(R.id.btnAnswerQuestion));
        ShadowActivity.IntentForResult sent = next(q);
        // Answering uses request code 2, distinct from opening an answer (1) and reporting (100).
        assertEquals(2, sent.requestCode);
        QSAddAnswerActivity add = open(QSAddAnswerActivity.class, sent.intent);
        ((EditText) add.findViewById(R.id.et_qs_anser)).setText("先做四轮动平衡，再查刹车盘是否变形。");
        click(add.findViewById(R.id.tv_right));
        await(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Robolectric does not hand results back by itself; receiveResult triggers the question
        // screen's result handling.
        shadowOf(q).receiveResult(sent.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the pull down it starts
        // An effectively final copy for the lambda, since q is reassigned below.
        QSQuestionActivity answered = q;
        await(() -> answered.answers.size() == 2);

        logIn("1001");
        q = question("1", 2);
        // The expert's new reply is at position 0, and accepting it below must store its reply id
        // on question 1.
        AnswerEntity reply = q.answers.get(0); // the newest first among answers of equal praise
        assertEquals("王师傅", reply.getNickName());
        QSAnswerActivity a = answer(q, 0);
        assertEquals("采纳问题", text(view(a, R.id.tvAccept)));
        click(view(a, R.id.tvAccept));
        await(() -> "已采纳".equals(text(view(a, R.id.tvAccept))));
        // The progress dialog shown while accepting must be closed once the answer is accepted.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(reply.getReplyId(), qa("questions").getJSONObject(0).getString("AcceptReplyId"));
        // The second message is addressed to the expert 1101, who wrote the accepted reply.
        assertEquals("1101", qa("messages").getJSONObject(1).getString("UserId"));
    }

    @Test
    public void pullingMyMessagesDownShowsTheNewOnes() throws Exception {
        // One message is seeded for user 1001 before the screen opens, so the first load shows one
        // row.
        qa("messages").put(new JSONObject().put("MessageId", 1).put("UserId", "1001").put("MessageContent", "欢迎提问").put("State", 1));
        QSMessageActivity m = open(QSMessageActivity.class, new Intent());
        ListView messages = list(m, R.id.mPullToRefreshListView);
        await(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1);
        qa("messages").put(new JSONObject().put("MessageId", 2).put("UserId", "1001").put("MessageContent", "专家王师傅回答了您的问题").put("State", 1));
        ((PullToRefreshListView) m.findViewById(R.id.mPullToRefreshListView)).doPullRefreshing(true, 0);
        await(() -> messages.getAdapter().getCount() == 2);
        assertEquals(2, messages.getAdapter().getCount());
    }

    @Test
    public void praiseCountsOnce() throws Exception {
        QSAnswerActivity a = answer(question("1", 1), 0);
        // The first praise must reach the server before the second click; the screen then refuses
        // locally with a toast.
        click(view(a, R.id.tv_praiseCount));
        await(() -> "1".equals(a.answer.getPraiseCount()));
        click(view(a, R.id.tv_praiseCount));
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
        // The reply holds one entry in Praises, and reopening the question reads a count of "1"
        // from the server.
        assertEquals(1, qa("replies").getJSONObject(0).getJSONArray("Praises").length());
        assertEquals("1", question("1", 1).answers.get(0).getPraiseCount());
    }

    @Test
    public void followThenUnfollowAnExpert() throws Exception {
        Activity e = open(QSExpertMainActivity.class, new Intent().putExtra("ExpertId", "1101"));
        await(() -> "王师傅".equals(text(view(e, R.id.tv_expertname))));
        // Each click toggles the follow: the server's follows list goes 1 then 0, and the button
        // text and fan count follow it.
        click(view(e, R.id.bt_isAttention));
        await(() -> qa_length("follows") == 1);
        await(() -> "取消关注".equals(text(view(e, R.id.bt_isAttention))));
        assertEquals("1粉丝", text(view(e, R.id.tv_fans)));
        click(view(e, R.id.bt_isAttention));
        await(() -> qa_length("follows") == 0);
        await(() -> "关注".equals(text(view(e, R.id.bt_isAttention))));
        assertEquals("0粉丝", text(view(e, R.id.tv_fans)));
    }

    private int qa_length(String list) {
        // The opt lookups throw no checked exception, so this can be called inside BooleanSupplier
        // lambdas, unlike qa.
        return server.state.optJSONObject("qa").optJSONArray(list).length();
    }

    @Test
    public void searchFindsAQuestionByAWordOfItsTitle() throws Exception {
        QSSearchActivity s = open(QSSearchActivity.class, new Intent());
        // "机油" is part of a stored title, so the search shows SearchHomeFragment with exactly one
        // result.
        s.searchInput.setText("机油");
        click(s.findViewById(R.id.tv_right));
        // The wait needs the fragment's view and its list to exist as well, since the fragment is
        // added asynchronously.
        await(() -> s.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SearchHomeFragment
                && f.getView() != null && ((PullToRefreshListView) f.getView().findViewById(R.id.mPullToRefreshListView))
                .getRefreshableView().getAdapter().getCount() == 1));
        SearchHomeFragment found = (SearchHomeFragment) s.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchHomeFragment).findFirst().get();
        ListView results = ((PullToRefreshListView) found.getView().findViewById(R.id.mPullToRefreshListView)).getRefreshableView();
        assertTrue(row(results, "Title", "机油多久换一次比较好") != null);

        // For this word the activity shows SearchAskFragment instead; its ask button passes the
        // typed word on under the extra key "quetions".
        s.searchInput.setText("雨刮器");
        click(s.findViewById(R.id.tv_right));
        await(() -> s.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SearchAskFragment && f.getView() != null));
        SearchAskFragment ask = (SearchAskFragment) s.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchAskFragment).findFirst().get();
        click(ask.getView().findViewById(R.id.btn_ask));
        assertEquals("雨刮器", shadowOf(s).getNextStartedActivity().getStringExtra("quetions"));
    }

    @Test
    public void reportWithATypeReachesTheServer() throws Exception {
        QSQuestionActivity q = question("1", 1);
        // Reporting from the question screen uses request code 100.
        click(view(q, R.id.tvCall));
        ShadowActivity.IntentForResult sent = next(q);
        assertEquals(100, sent.requestCode);
        QSCallActivity call = open(QSCallActivity.class, sent.intent);
        ViewGroup reasons = (ViewGroup) call.findViewById(R.id.llContent);
        // Four report reasons load from the server before any can be chosen.
        await(() -> reasons.getChildCount() == 4);
        click(reasons.getChildAt(3)); // 其他: needs the text
        click(call.findViewById(R.id.tvRight));
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        // Choosing the first reason stores ReportReason "1" with SourceId "1" and ReportType "1".
        click(reasons.getChildAt(0)); // 广告
        click(call.findViewById(R.id.tvRight));
        await(call::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(call).getResultCode());
        JSONObject report = qa("reports").getJSONObject(0);
        assertEquals("1", report.getString("SourceId"));
        assertEquals("1", report.getString("ReportType"));
        assertEquals("1", report.getString("ReportReason"));

        // Opens the report screen again for the same source and type, so the server refuses a
        // second report.
        IntentUtils.startReport(q, "1", "1");
        call = open(QSCallActivity.class, next(q).intent);
        ViewGroup again = (ViewGroup) call.findViewById(R.id.llContent);
        await(() -> again.getChildCount() == 4);
        click(again.getChildAt(1));
        // Clearing old toasts makes the wait below see only the toast from the server's refusal.
        ShadowToast.reset();
        click(call.findViewById(R.id.tvRight));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您已经举报过了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, qa("reports").length());
    }

    @Test
    public void shareSheetHandsWeChatAndQQTheQuestion() throws Exception {
        // Static lists record what was handed to WeChat and QQ; they outlive a test, so they are
        // emptied first.
        WXAPIFactory.sentReqs.clear();
        Tencent.sharedToQQ.clear();
        // An image on the server gives the share an image URL, and WeChat gets thumbnail bytes
        // from it.
        qa("questions").getJSONObject(0).put("Images", new JSONArray().put(server.url() + "/q1.jpg"));
        QSQuestionActivity q = question("1", 1);
        server.settle(); // the share text has come too
        shadowOf(Looper.getMainLooper()).idle();
        click(q.findViewById(R.id.tvShare));
        ShadowAlertDialog sheet = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        sheet.clickOnItem(1); // 微信朋友圈
        await(() -> !WXAPIFactory.sentReqs.isEmpty());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentReqs.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("机油多久换一次比较好", req.message.title);
        assertEquals("朗逸1.6L，开了八千公里，现在需要换机油吗？", req.message.description);
        assertEquals("http://m.autoshop.example/qa/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The image was downloaded into thumbData before the request was sent.
        assertTrue(req.message.thumbData.length > 0);
        // The request is recorded even though the toast reports that no WeChat client is
        // installed.
        assertEquals("未安装微信客户端，无法分享", ShadowToast.getTextOfLatestToast());
        sheet.clickOnItem(2); // QQ好友
        Bundle qq = Tencent.sharedToQQ.get(0);
        assertEquals("机油多久换一次比较好", qq.getString(QQShare.SHARE_TO_QQ_TITLE));
        assertEquals("http://m.autoshop.example/qa/1", qq.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        // QQ receives the image URL as stored, not the downloaded bytes.
        assertEquals(server.url() + "/q1.jpg", qq.getString(QQShare.SHARE_TO_QQ_IMAGE_URL));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
