package cn.dravadex.app.modules.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

import com.lee.pullrefresh.ui.PullToRefreshListView;

import apiserver.ApiServer;
import cn.dravadex.app.R;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.DataCleanManager;
import cn.dravadex.app.common.IntentUtils;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.modules.mine.model.UserEntity;

/** Coupons, balance and points, reviews and posts, messages, settings. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountTest {
    /**
     * A new server per test; its state JSON is what the screens load and what the assertions
     * inspect.
     */
    private ApiServer server;
    /**
     * Points into the server's users array (org.json returns the contained object), so changes the
     * server makes to that record are visible here.
     */
    private JSONObject user;

    @Before
    public void start() throws Exception {
        server = new ApiServer();
        // Requests the app builds from this static host now reach the local server, so it must be
        // set before any screen is created.
        URLConfig.URL_API_HOST = server.url();
        // put returns the same object, so the ticket is written into the server's record and user
        // keeps referring to that record.
        user = server.state.getJSONArray("users").getJSONObject(1).put("ticket", "T1");
        // The saved session carries only id, name, ticket and an autoModel whose carParams array
        // is empty.
        AppSession.getInstance().saveLoginInfo(RuntimeEnvironment.getApplication(), UserEntity.parse(new JSONObject()
                .put("userId", user.get("userId")).put("userName", user.get("userName")).put("ticket", "T1")
                .put("autoModel", new JSONObject().put("carParams", new JSONArray())).toString(), RuntimeEnvironment.getApplication()));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls at most 200 times, sleeping 25 ms and running due main-looper tasks each time, so it
     * gives up after about five seconds without failing; the assertion that follows then reports
     * the timeout. A condition already true returns at once.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The screen a "dravadex://" link opens, started with that link. */
    private static Activity route(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The class name of the activity whose intent filter matches a VIEW intent for this link.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo.name;
        try {
            // setup runs create, start and resume, so the screen has issued its first requests
            // when this returns.
            return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of one view of each row of a pull-to-refresh list. */
    private static List<String> rows(Activity a, int list, int field) {
        ListView lv = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
        // The pull-to-refresh list can wrap its adapter to add headers; unwrapping keeps row i
        // equal to data item i, with headers excluded.
        ListAdapter adapter = lv.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh from the adapter with no convert view, so the texts follow
            // the adapter's current data even before the ListView lays out.
            texts.add(((TextView) adapter.getView(i, null, lv).findViewById(field)).getText().toString());
        }
        return texts;
    }

    @Test
    public void couponsByState() throws Exception {
        // A bare activity only serves as the context UIHelper starts the coupon screen from; its
        // sent intent is then replayed into the real screen.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        UIHelper.showMineCouponList(home);
        Activity a = Robolectric.buildActivity(A_MineCouponActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        await(() -> rows(a, R.id.lvPullCoupon, R.id.tvCouponType).size() == 2);
        assertEquals("[满300减50元, 10元券]", rows(a, R.id.lvPullCoupon, R.id.tvCouponType).toString());
        a.findViewById(R.id.rl_past).performClick();
        // In paused mode the looper clock moves only when told; idleFor advances it 600 ms so
        // tasks posted with a delay by the tab switch run, which the idle inside await alone would
        // not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        await(() -> rows(a, R.id.lvPullCoupon, R.id.tvCouponType).size() == 1);
        assertEquals("[20元券]", rows(a, R.id.lvPullCoupon, R.id.tvCouponType).toString());
        assertEquals("有效期至 2020-01-01 00:00:00", rows(a, R.id.lvPullCoupon, R.id.tvValidTime).get(0));
    }

    private String submit(Activity a, String text) throws Exception {
        // Cleared first so the latest toast can only come from this submission.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.etAdviceContent)).setText(text);
        a.findViewById(R.id.tvSure).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void settingsFeedbackAndCache() throws Exception {
        Activity settings = route("dravadex://SysSettings");
        settings.findViewById(R.id.tgPush).performClick();
        assertFalse(IntentUtils.isPushEnabled(settings));
        Activity about = Robolectric.buildActivity(A_MineAboutUsActivity.class).setup().get();
        about.findViewById(R.id.tvAdviceCallback).performClick();
        Intent sent = shadowOf(about).getNextStartedActivity();
        Activity feedback = Robolectric.buildActivity(A_MineAdviceCallBackActivity.class, sent).setup().get();
        // Whitespace-only text is refused with a prompt; the next text is stored with its spaces
        // stripped, and since it sits at index 0 the blank one never reached the server.
        assertEquals("请输入反馈内容", submit(feedback, "  "));
        assertEquals("意见反馈提交成功！", submit(feedback, " 配送太慢 "));
        assertEquals("配送太慢", server.state.getJSONArray("feedback").getJSONObject(0).getString("content"));

        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // A non-empty subdirectory, so clearing the cache has to delete recursively.
        new File(cache, "img").mkdirs();
        new File(cache, "img/a.jpg").createNewFile();
        DataCleanManager.clearAllCache(RuntimeEnvironment.getApplication());
        assertFalse(new File(cache, "img").exists());
    }

    @Test
    public void messagesOpenTheirCar() throws Exception {
        Activity a = route("dravadex://MyMessage");
        await(() -> rows(a, R.id.lvPullMessage, R.id.tvMsgContent).size() == 2);
        assertEquals("[保养提醒, 车型推荐]", rows(a, R.id.lvPullMessage, R.id.tvMsgTitle).toString());
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lvPullMessage)).getRefreshableView();
        // performItemClick positions count header views, so this is the second message row.
        int at = lv.getHeaderViewsCount() + 1;
        lv.performItemClick(null, at, at);
        // Opening a message's car finishes the list; the session's current car model then has sub
        // id 50101.
        await(a::isFinishing);
        assertEquals(50101, AppSession.getInstance().getCurrentAutoModel(a).getAutoModel().getAutoModelSubId());
    }

    @Test
    public void aMessageLinkThatNamesNoCarLeavesTheListOpen() throws Exception {
        // The first message gets this link value, which the assertion shows does not lead to a
        // car, so clicking it must leave the list running.
        server.state.getJSONArray("sysMessages").getJSONObject(0).put("link", "50101");
        Activity a = route("dravadex://MyMessage");
        await(() -> rows(a, R.id.lvPullMessage, R.id.tvMsgContent).size() == 2);
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lvPullMessage)).getRefreshableView();
        // The header count alone is the position of the first data row.
        lv.performItemClick(null, lv.getHeaderViewsCount(), lv.getHeaderViewsCount());
        assertFalse(a.isFinishing());
    }

    @Test
    public void myReviewsAndPosts() throws Exception {
        // Assigns the third seeded article to the logged-in user; the post list below expects it
        // as their only entry.
        server.state.getJSONArray("darenArticles").getJSONObject(2).put("userId", user.get("userId"));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Started from a bare activity, as with coupons, so the intent IntentUtils builds is the
        // one under test.
        IntentUtils.toMyReviews(home);
        Activity a = Robolectric.buildActivity(A_MineReviewListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        await(() -> rows(a, R.id.lvPullReview, R.id.tvReviewContent).size() == 1);
        assertEquals("[速腾换刹车片]", rows(a, R.id.lvPullReview, R.id.tvArticleTitle).toString());
        assertEquals("老司机", rows(a, R.id.lvPullReview, R.id.tvUserName).get(0));
        Activity posts = Robolectric.buildActivity(A_MineMyShareActivity.class).setup().get();
        await(() -> rows(posts, R.id.lvPullShare, R.id.tvExpContent).size() == 1);
        assertEquals("[速腾换刹车片]", rows(posts, R.id.lvPullShare, R.id.tvExpContent).toString());
    }
}
