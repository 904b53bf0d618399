/*
 * Robolectric tests cover the riders' write-up screens: the list by car model, model choice,
 * detail with reviews and praise, and posting. Before each test the server's first user gets
 * ticket t1001, and the same user, plus a current car of sub-model 50101 from 2016, is saved in
 * the app session, so requests run as that user and that car. Tests seed and check data through
 * server.state, the JSON the server answers from. Screen chains are replayed by opening each
 * started intent and handing results back with receiveResult against the original request intent.
 */
package cn.dravadex.app.modules.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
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
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import cn.dravadex.app.R;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.entity.DarenArticle;
import cn.dravadex.app.modules.common.model.CurrentAutoModel;
import cn.dravadex.app.modules.home.model.RiderCircleOtherEntity;
import cn.dravadex.app.modules.mine.model.UserEntity;

/** Riders' write-ups: browse by model, read and comment, praise, post; against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DarenTest {
    /**
     * Long enough to pass the 50-character minimum the form enforces, as
     * anEmptyOrShortTextIsRefused shows.
     */
    private static final String TEXT = "机油和机滤都换了，师傅还检查了刹车和轮胎，整个保养用了四十分钟，价格比四S店便宜一半，推荐大家自己买配件到店安装。";
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = new ApiServer();
        URLConfig.URL_API_HOST = server.url();
        AppSession.getInstance().cleanLoginInfo(RuntimeEnvironment.getApplication());
        // Gives the server user the same ticket as the session user below, so authenticated
        // requests match.
        server.state.getJSONArray("users").getJSONObject(0).put("ticket", "t1001");
        UserEntity user = new UserEntity();
        user.setUserID("1001");
        user.setUserName("chezhu");
        user.setNickName("车主");
        user.setTicket("t1001");
        AppSession.getInstance().saveLoginInfo(RuntimeEnvironment.getApplication(), user);
        CurrentAutoModel car = new CurrentAutoModel();
        // The list asks for write-ups of this sub-model.
        car.getAutoModel().setAutoModelSubId(50101);
        car.getAutoModel().setYear(2016);
        AppSession.getInstance().setCurrentAutoModel(RuntimeEnvironment.getApplication(), car);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Unlike the catalogue helper, each round advances only 25 ms of looper time, so delayed tasks
     * get about 5 s of fake time in all.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a view once the app's 500 ms double-click guard has passed. */
    private static void click(Activity a, int id) throws InterruptedException {
        // The wait is real time; 510 ms clears the 500 ms window with 10 ms to spare.
        Thread.sleep(510);
        a.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(Activity a) {
        return ((com.lee.pullrefresh.ui.PullToRefreshListView) a.findViewById(R.id.mPullToRefreshListView)).getRefreshableView();
    }

    private static DarenArticle row(ListView list, int position) {
        return (DarenArticle) list.getAdapter().getItem(position);
    }

    /**
     * Linear search of the server's articles by id; returns null when none matches.
     */
    private JSONObject article(int id) throws Exception {
        JSONArray all = server.state.getJSONArray("darenArticles");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("articleId") == id) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void theListShowsWriteUpsOfTheCarThenOfTheModelChosen() throws Exception {
        A_DarenActivity daren = open(A_DarenActivity.class, new Intent());
        ListView articles = list(daren);
        await(() -> articles.getAdapter() != null && articles.getAdapter().getCount() > 0);
        // The adapter count includes footer views, so subtracting them leaves the single write-up
        // for model 50101.
        assertEquals(1, articles.getAdapter().getCount() - articles.getFooterViewsCount());
        assertEquals("朗逸1.6L小保养心得", row(articles, 0).getArticleText());
        assertEquals("当前选择的车型 : 大众 朗逸", text(daren, R.id.tv_cartitle));
        assertEquals(View.VISIBLE, daren.findViewById(R.id.relative1).getVisibility());

        click(daren, R.id.ll_selcar);
        // Kept, because the final result must be delivered against this request intent.
        Intent choose = shadowOf(daren).getNextStartedActivity();
        A_DarenModelsChooseActivity models = open(A_DarenModelsChooseActivity.class, choose);
        await(() -> list(models).getAdapter() != null);
        assertEquals(1, list(models).getAdapter().getCount());
        models.findViewById(R.id.relative_other_car).performClick();
        A_DarenModelsOtherActivity brands = open(A_DarenModelsOtherActivity.class, shadowOf(models).getNextStartedActivity());
        ExpandableListView brandList = (ExpandableListView) brands.findViewById(R.id.riders_listview);
        await(() -> brandList.getExpandableListAdapter().getGroupCount() > 0);
        // Brand groups are headed by letters; this scans for the group labelled "F", whose child 0
        // the title check below confirms as 丰田.
        int toyota = 0;
        while (!"F".equals(brandList.getExpandableListAdapter().getGroup(toyota))) {
            toyota++;
        }
        // performItemClick takes a flat list position, so the packed position of group toyota,
        // child 0, is converted first.
        brandList.performItemClick(null, brandList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(toyota, 0)), 0);
        A_DarenModelsOtherChooseActivity series = open(A_DarenModelsOtherChooseActivity.class, shadowOf(brands).getNextStartedActivity());
        ExpandableListView seriesList = (ExpandableListView) series.findViewById(R.id.riders_listview);
        await(() -> seriesList.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals("丰田>", text(series, R.id.riders_circle_title));
        // Choosing a series finishes the screen with a result.
        seriesList.performItemClick(null, 1, 0);
        assertTrue(series.isFinishing());

        // The series screen's result goes straight to the list screen as the answer to its first
        // request, skipping the two screens between.
        shadowOf(daren).receiveResult(choose, Activity.RESULT_OK, shadowOf(series).getResultIntent());
        await(() -> text(daren, R.id.tv_cartitle).endsWith("丰田 卡罗拉"));
        await(() -> articles.getAdapter().getCount() > 0 && "卡罗拉自己换空调滤芯".equals(row(articles, 0).getArticleText()));
    }

    @Test
    public void tenReviewsOnMyWriteUpsShowTheNewReviewTip() throws Exception {
        // Nine copies of review 0 bring the total to 10; the string round trip makes each copy a
        // separate object.
        JSONArray reviews = article(3).getJSONArray("reviews");
        for (int i = 0; i < 9; i++) {
            reviews.put(new JSONObject(reviews.getJSONObject(0).toString()));
        }
        A_DarenActivity daren = open(A_DarenActivity.class, new Intent());
        await(() -> "10".equals(text(daren, R.id.txt_riders_circle_commen_num)));
        assertEquals(View.VISIBLE, daren.findViewById(R.id.relative1).getVisibility());
    }

    @Test
    public void aBrandsSeriesAndTheBoughtPartsLoadWithoutAnError() throws Exception {
        RiderCircleOtherEntity toyota = new RiderCircleOtherEntity();
        toyota.setAutoBrandId(6);
        toyota.setAutoBrandName("丰田");
        // Opened directly with brand 6 as the ridersInfo extra, bypassing the brand list.
        A_DarenModelsOtherChooseActivity series = open(A_DarenModelsOtherChooseActivity.class, new Intent().putExtra("ridersInfo", toyota));
        ExpandableListView seriesList = (ExpandableListView) series.findViewById(R.id.riders_listview);
        // ExpandableListView.getCount counts visible group and child rows.
        await(() -> seriesList.getCount() == 2);
        A_DarenAccessoriesActivity parts = open(A_DarenAccessoriesActivity.class, new Intent());
        ExpandableListView partList = (ExpandableListView) parts.findViewById(R.id.my_listview);
        await(() -> partList.getCount() == 3);
        // No toast at all means neither load showed an error message.
        assertNull(ShadowToast.getLatestToast());
    }

    /** The detail of write-up 1 as a tap on its row in the list opens it. */
    private A_DarenDetailActivity detail() throws Exception {
        A_DarenActivity daren = open(A_DarenActivity.class, new Intent());
        ListView articles = list(daren);
        await(() -> articles.getAdapter() != null && articles.getAdapter().getCount() > 0);
        // A new row view is built and clicked; its own click listener starts the detail.
        articles.getAdapter().getView(0, null, articles).performClick();
        Intent sent = shadowOf(daren).getNextStartedActivity();
        // The article id travels as the String "1", not an int.
        assertEquals("1", sent.getStringExtra("articleId"));
        A_DarenDetailActivity d = open(A_DarenDetailActivity.class, sent);
        // The loading widget is gone once the detail has loaded.
        await(() -> d.findViewById(R.id.wgt_loadingData).getVisibility() == View.GONE);
        return d;
    }

    @Test
    public void theDetailShowsTextAndReviewsAndAPostedCommentAppears() throws Exception {
        A_DarenDetailActivity d = detail();
        ListView reviews = list(d);
        // Position 0 is the header holding the article itself; reviews follow.
        View header = reviews.getAdapter().getView(0, null, reviews);
        assertTrue(((TextView) header.findViewById(R.id.txt_content)).getText().toString().startsWith("开了一万公里"));
        assertEquals("项目:嘉实多极护 5W-40 4L", ((TextView) header.findViewById(R.id.txt_project)).getText().toString());
        // Header plus one review.
        assertEquals(2, reviews.getAdapter().getCount());
        assertEquals("请问多少公里换一次？", ((JSONObject) reviews.getAdapter().getItem(1)).getString("content"));

        ((EditText) d.findViewById(R.id.et_sendmessage)).setText("   ");
        // Whitespace-only text is refused with a toast before any request.
        click(d, R.id.btn_send);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.et_sendmessage)).setText("多谢分享");
        click(d, R.id.btn_send);
        // The new review appears at position 1, directly under the header, so newest comes first.
        await(() -> reviews.getAdapter().getCount() == 3);
        assertEquals("多谢分享", ((JSONObject) reviews.getAdapter().getItem(1)).getString("content"));
        // The server stored the review under the session user's nickname.
        assertEquals("车主", article(1).getJSONArray("reviews").getJSONObject(0).getString("userName"));
        d.onBackPressed();
        // Going back returns type 2 in the result.
        assertEquals(2, shadowOf(d).getResultIntent().getIntExtra("type", -1));
    }

    @Test
    public void aPraiseCountsOncePerUser() throws Exception {
        A_DarenDetailActivity d = detail();
        TextView support = (TextView) list(d).getAdapter().getView(0, null, list(d)).findViewById(R.id.tvSupport);
        // The praise button sits in the header row.
        support.performClick();
        await(() -> "已赞".contentEquals(support.getText()));
        // One praise existed before; this user's makes two.
        assertEquals(2, article(1).getJSONArray("flowers").length());
        support.performClick();
        // A second tap on the same screen is refused.
        assertEquals("你已经点过赞", ShadowToast.getTextOfLatestToast());

        // A new detail screen for the same article refuses too, so the refusal holds for the user
        // on the server side, not only within one screen.
        A_DarenDetailActivity again = open(A_DarenDetailActivity.class, new Intent().putExtra("articleId", "1"));
        await(() -> again.findViewById(R.id.wgt_loadingData).getVisibility() == View.GONE);
        // Cleared so the await below waits for a new toast.
        ShadowToast.reset();
        ((TextView) list(again).getAdapter().getView(0, null, list(again)).findViewById(R.id.tvSupport)).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("你已经点过赞", ShadowToast.getTextOfLatestToast());
        assertEquals(2, article(1).getJSONArray("flowers").length());
    }

    /** The post form with a part of order 9001 and shop 7 chosen, as their screens answer. */
    private A_DarenSendHeartActivity form() throws Exception {
        A_DarenSendHeartActivity form = open(A_DarenSendHeartActivity.class, new Intent());
        // Opens the parts picker; the intent is kept to answer it later.
        click(form, R.id.linear_accessories);
        Intent sent = shadowOf(form).getNextStartedActivity();
        A_DarenAccessoriesActivity parts = open(A_DarenAccessoriesActivity.class, sent);
        ExpandableListView partList = (ExpandableListView) parts.findViewById(R.id.my_listview);
        await(() -> partList.getCount() == 3);
        // Flat position 2 of the 3 rows picks the part bought in order 9001.
        partList.performItemClick(null, 2, 0);
        parts.findViewById(R.id.btn_send1).performClick();
        shadowOf(form).receiveResult(sent, Activity.RESULT_OK, shadowOf(parts).getResultIntent());
        // The label counts the chosen parts.
        assertEquals("保养配件(1)", text(form, R.id.text_accessories));
        click(form, R.id.linear_service);
        sent = shadowOf(form).getNextStartedActivity();
        // The service picker is started with type 3.
        assertEquals(3, sent.getIntExtra("type", 0));
        // A hand-built result stands for the shop screen's answer: shop 7 with its name.
        shadowOf(form).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra("ServiceShopId", 7).putExtra("ServiceShopName", "朗逸专修店"));
        ((EditText) form.findViewById(R.id.edit_money)).setText("260");
        ((EditText) form.findViewById(R.id.edit_title)).setText("朗逸换机油机滤");
        return form;
    }

    @Test
    public void aWriteUpWithItsModelAndPartsIsPostedAndListed() throws Exception {
        A_DarenSendHeartActivity form = form();
        ((EditText) form.findViewById(R.id.edt_content)).setText(TEXT);
        click(form, R.id.btn_commit);
        // peek leaves the intent queued, so the next line can still take it.
        await(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent success = shadowOf(form).getNextStartedActivity();
        assertEquals(A_DarenSendSuccessActivity.class.getName(), success.getComponent().getClassName());
        // Three articles are seeded, so the new post gets id 4.
        JSONObject posted = article(4);
        assertEquals(50101, posted.getInt("autoModelSubId"));
        assertEquals("曼牌机油滤清器", posted.getJSONArray("parts").getJSONObject(0).getString("name"));
        assertEquals(7, posted.getInt("serviceStationId"));

        A_DarenSendSuccessActivity done = open(A_DarenSendSuccessActivity.class, success);
        // Back on the success screen opens the write-up list.
        done.findViewById(R.id.ivBack).performClick();
        A_DarenActivity daren = open(A_DarenActivity.class, shadowOf(done).getNextStartedActivity());
        ListView articles = list(daren);
        await(() -> articles.getAdapter() != null && articles.getAdapter().getCount() > 1);
        // The new post heads the list, newest first.
        assertEquals("朗逸换机油机滤", row(articles, 0).getArticleText());
        assertEquals("车主", row(articles, 0).getUserName());
    }

    @Test
    public void anEmptyOrShortTextIsRefused() throws Exception {
        A_DarenSendHeartActivity form = form();
        // With empty text the form refuses before the length check.
        click(form, R.id.btn_commit);
        assertEquals("请输入保养心得内容", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edt_content)).setText("换了机油");
        click(form, R.id.btn_commit);
        // Text under 50 characters is refused with its own message.
        assertEquals("发布保养心得至少50字", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // Still the three seeded articles: nothing was posted.
        assertEquals(3, server.state.getJSONArray("darenArticles").length());
    }
}
