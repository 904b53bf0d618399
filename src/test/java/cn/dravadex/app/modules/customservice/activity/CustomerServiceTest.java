/*
 * Walks the customer service screens against ApiServer with the looper paused. A dravadex link
 * opens the main screen with question types and popular questions, a type opens its own question
 * list, and a question opens its answer. Each screen loads through a background request, so await
 * idles the main looper until the expected rows or texts appear. The lists are
 * PullToRefreshListView wrappers whose inner adapters can hold rows that are not questions, so
 * count and row consider only JSONObject items. The last test checks that starting a chat from a
 * product detail hands Ntalker the logged-in user and the product data.
 */
package cn.dravadex.app.modules.customservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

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
import cn.dravadex.app.modules.home.activity.New_MartProductDetailActivity;
import cn.dravadex.app.modules.mine.model.UserEntity;
import cn.xiaoneng.coreapi.ItemParamsBody;
import cn.xiaoneng.uiapi.Ntalker;
import com.lee.pullrefresh.ui.PullToRefreshListView;

/** Customer service, against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CustomerServiceTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = new ApiServer();
        // This is set before any screen opens so that every request reaches this server.
        URLConfig.URL_API_HOST = server.url();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Stops after 200 rounds of 25 ms without failing; the assertions that follow catch a
        // timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(Activity a, int id) {
        // Each screen holds a PullToRefreshListView, and the adapter belongs to its inner
        // ListView.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The questions a list shows, and the row of the one with that title. */
    private static int count(ListView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only JSONObject items count as questions, so other rows, such as the type buttons in
            // the first row of the popular list, are skipped.
            n += list.getAdapter().getItem(i) instanceof JSONObject ? 1 : 0;
        }
        return n;
    }

    private static View row(ListView list, String title) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matches on the QuestionTitle field of question items only.
            if (adapter.getItem(i) instanceof JSONObject && title.equals(((JSONObject) adapter.getItem(i)).optString("QuestionTitle"))) {
                // Returns a newly built view for that position; the method returns null if no
                // question has the title.
                return adapter.getView(i, null, list);
            }
        }
        return null;
    }

    @Test
    public void typesAndPopularQuestionsThenATypesQuestionsThenAnAnswer() throws Exception {
        // The deep link must resolve to the main screen through the manifest before it is used to
        // open that screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dravadex://CommonServiceOnline"));
        assertEquals(CustomerServiceMainActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        CustomerServiceMainActivity main = open(CustomerServiceMainActivity.class, link);
        ListView popular = list(main, R.id.mPullCustomerService);
        // Waits for both requests: four types in the activity's field and four popular questions
        // in the list.
        await(() -> main.questionTypes.size() == 4 && count(popular) == 4);
        // The view of row 0 holds the type buttons: the second child is the payment type, and the
        // first is the order type opened below.
        ViewGroup types = popular.getAdapter().getView(0, null, popular).findViewById(R.id.llQuestionType);
        assertEquals("支付问题", text(types.getChildAt(1)));
        assertTrue(row(popular, "如何申请退换货？") != null);

        click(types.getChildAt(0));
        // The type screen receives the intent the main screen started, so its header shows the
        // clicked type's name.
        CustomerServiceCommonQsActivity type = open(CustomerServiceCommonQsActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("订单问题", text(type.findViewById(R.id.tvHead)));
        ListView questions = list(type, R.id.mPullToRefreshListView);
        await(() -> count(questions) == 2);
        click(row(questions, "下单后可以修改收货地址吗？"));

        CustomerServiceQuestionDetail detail = open(CustomerServiceQuestionDetail.class, shadowOf(type).getNextStartedActivity());
        // The answer loads asynchronously, so the test waits for a non-empty title before checking
        // the rest.
        await(() -> text(detail.findViewById(R.id.tv_tittle)).length() > 0);
        assertEquals("下单后可以修改收货地址吗？", text(detail.findViewById(R.id.tv_tittle)));
        assertEquals("订单问题", text(detail.findViewById(R.id.tvHead)));
        // The answer is loaded into a WebView with loadDataWithBaseURL, so the test checks the
        // data that was handed to it.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.tv_content)).getLastLoadDataWithBaseURL().data.contains("联系客服修改"));
    }

    @Test
    public void aTypeWithoutQuestionsAndAnUnknownQuestionSaySo() throws Exception {
        // Type 9 has no questions on the server, so the loading layer shows "暂无" followed by the
        // type name given in the intent.
        Activity type = open(CustomerServiceCommonQsActivity.class, new Intent().putExtra("QuestionTypeID", 9).putExtra("QuestionTypeName", "发票问题"));
        await(() -> message(type).startsWith("暂无"));
        assertEquals("暂无发票问题", message(type));

        // The server does not know question 999, so the detail screen shows a "not found" text.
        Activity detail = open(CustomerServiceQuestionDetail.class, new Intent().putExtra("QuestionID", 999));
        await(() -> !message(detail).isEmpty());
        assertEquals("该问题不存在", message(detail));
    }

    /** The text of a screen's loading layer. */
    private static String message(Activity a) {
        return text(a.findViewById(R.id.wgt_loading).findViewById(R.id.tv_text));
    }

    @Test
    public void chatFromAProductGetsTheUserAndTheProduct() throws Exception {
        UserEntity user = new UserEntity();
        user.setUserID("1002");
        user.setUserName("laowang");
        AppSession.getInstance().saveLoginInfo(RuntimeEnvironment.getApplication(), user);
        // The singleton's field is cleared first, so the wait below passes only once this click
        // sets it.
        Ntalker.getInstance().chatParams = null;
        Activity product = open(New_MartProductDetailActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("dravadex://ItemDetail?itemId=1001")));
        // The product detail hides its loading layer once its data arrives, and only then is the
        // service button clicked.
        await(() -> product.findViewById(R.id.wgt_loading).getVisibility() == View.GONE);
        click(product.findViewById(R.id.llCostomerService));
        await(() -> Ntalker.getInstance().chatParams != null);
        ItemParamsBody goods = Ntalker.getInstance().chatParams.itemparams;
        assertEquals("laowang", Ntalker.getInstance().userName);
        // Type 3, the product name and the price all come from item 1001 on the server.
        assertEquals(3, goods.clientgoodsinfo_type);
        assertEquals("美孚1号 5W-30 全合成机油 4L", goods.goods_name);
        assertEquals("399.00", goods.goods_price);
        // The chat parameters are handed over even though a toast then reports that online service
        // is unavailable.
        assertEquals("在线客服暂不可用", ShadowToast.getTextOfLatestToast());
    }
}
