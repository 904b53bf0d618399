/*
 * Tests the search screen without a server. Keywords are trimmed and sent to the goods list or,
 * with the isStation extra, to the shop list, and each kind of search keeps its own history in the
 * screen's preferences. When the session's car model id is 0, a goods search first starts brand
 * choice and runs the search after that result. Each search types into the field and clicks the
 * search button directly.
 */
package cn.dravadex.app.modules.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static A_SearchActivity search(Intent intent, String keyword) {
        // The search button is clicked with performClick, which runs its listener whether or not
        // the view is clickable.
        A_SearchActivity screen = Robolectric.buildActivity(A_SearchActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_search)).setText(keyword);
        screen.findViewById(R.id.tvSearch).performClick();
        return screen;
    }

    private static void setCarModel(int id) {
        // Edits the session's current car in place; each test sets the id, since the session
        // object is shared.
        AppSession.getInstance().getCurrentAutoModel(RuntimeEnvironment.getApplication()).getAutoModel().setAutoModelId(id);
    }

    @Test
    public void aGoodsSearchOpensTheProductListAndKeepsTheKeyword() {
        setCarModel(12);
        Intent route = new Intent(Intent.ACTION_VIEW, Uri.parse("dravadex://search"));
        assertEquals(A_SearchActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(route, 0).activityInfo.name);
        // The spaces around the keyword are trimmed, so it is passed on and kept in history
        // without them.
        A_SearchActivity screen = search(route, " 机油 ");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("cn.dravadex.app.modules.home.activity.A_MartProductActivity", next.getComponent().getClassName());
        assertEquals("机油", next.getStringExtra("Keywords"));
        assertEquals("机油", screen.preferences().getString("search_item_history", ""));
        // The history list shows the new keyword as its first row.
        assertEquals("机油", ((ListView) screen.findViewById(R.id.lvHistory)).getAdapter().getItem(0));
    }

    @Test
    public void aShopSearchOpensTheShopList() {
        // isStation sends the keyword to the shop list under DisPlayNameMatch and keeps it under a
        // separate history key.
        A_SearchActivity screen = search(new Intent().putExtra("isStation", true), "汽修");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("cn.dravadex.app.modules.serviceshop.activity.New_ServiceShopActivity", next.getComponent().getClassName());
        assertEquals("汽修", next.getStringExtra("DisPlayNameMatch"));
        assertEquals("汽修", screen.preferences().getString("search_station_history", ""));
    }

    @Test
    public void aGoodsSearchWithoutACarAsksForOneFirst() {
        // With model id 0, a goods search starts brand choice for a result and shows a toast.
        setCarModel(0);
        A_SearchActivity screen = search(new Intent(), "刹车片");
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("cn.dravadex.app.modules.common.activity.A_AutoBrandActivity", pick.intent.getComponent().getClassName());
        assertEquals("商品筛选前，请选择车型", ShadowToast.getTextOfLatestToast());
        setCarModel(12);
        // Once a car is set and the brand result comes back, the pending keyword search runs.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertEquals("刹车片", shadowOf(screen).getNextStartedActivity().getStringExtra("Keywords"));
    }

    @Test
    public void anEmptyKeywordSearchesNothing() {
        setCarModel(12);
        // A keyword of only spaces is empty after trimming: nothing starts, a toast shows and no
        // history is stored.
        A_SearchActivity screen = search(new Intent(), "  ");
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("请输入您要搜索的内容", ShadowToast.getTextOfLatestToast());
        assertEquals("", screen.preferences().getString("search_item_history", ""));
    }

    @Test
    public void aHistoryRowStillSearchesAfterAnEmptySearch() throws Exception {
        setCarModel(12);
        A_SearchActivity screen = search(new Intent(), "机油");
        shadowOf(screen).getNextStartedActivity();
        // Waits out the tap guard so that the second click is not dropped.
        Thread.sleep(510);
        ((EditText) screen.findViewById(R.id.et_search)).setText("");
        screen.findViewById(R.id.tvSearch).performClick();
        assertEquals("请输入您要搜索的内容", ShadowToast.getTextOfLatestToast());
        ((ListView) screen.findViewById(R.id.lvHistory)).performItemClick(null, 0, 0);
        assertEquals("机油", shadowOf(screen).getNextStartedActivity().getStringExtra("Keywords"));
    }
}
