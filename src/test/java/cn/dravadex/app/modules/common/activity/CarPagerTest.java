/*
 * Drives the car list and the car pager against a local ApiServer whose shared JSON state the test
 * edits and reads back. The test seeds a second car into user 1002's garage, logs in, lets the
 * list load both rows and passes those row entities to the pager through its intent. It then
 * checks each page's web URL and deletes the second car through the confirm dialog, expecting both
 * the pager and the still-open list to shrink. Last, it selects the remaining car and expects the
 * session's current car to change and both screens to finish. With the looper paused, each
 * asynchronous step has to be pumped through await.
 */
package cn.dravadex.app.modules.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;

import cn.dravadex.app.R;
import cn.dravadex.app.common.AppSession;
import cn.dravadex.app.common.URLConfig;
import cn.dravadex.app.control.A_LoadingDialog;
import cn.dravadex.app.modules.common.model.CurrentAutoModel;
import cn.dravadex.app.modules.common.model.AutoCarEntity;
import cn.dravadex.app.modules.mine.model.UserEntity;

/** My cars as pages: one web page per car; delete and "set default" are done by the car list, which sends the new list back. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CarPagerTest {

    /** The page's web view at pager position, as the pager laid it out. */
    private static String pageUrl(ViewPager pager, int position) {
        // Searches the laid-out children instead of indexing by position, because the pager keeps
        // only nearby pages and their child order need not follow page order; position 0 looks for
        // sub id 50102 and any other position for 50103.
        for (int i = 0; i < pager.getChildCount(); i++) {
            WebView web = (WebView) pager.getChildAt(i).findViewById(R.id.webview);
            String url = shadowOf(web).getLastLoadedUrl();
            if (url.contains("autoModelSubId=" + (position == 0 ? 50102 : 50103)))
                return url;
        }
        // Null when no laid-out page has loaded that car's URL, so a caller's endsWith on the
        // result would throw instead of asserting.
        return null;
    }

    /** No loading dialog stays up. */
    private static boolean noLoading() {
        // Only loading dialogs that are still showing count; one that was shown and then dismissed
        // does not.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof A_LoadingDialog && d.isShowing())
                return false;
        return true;
    }

    /**
     * Polls up to 200 times at 25 ms, about five seconds, and idles the paused main looper each
     * round so that callbacks posted by background requests run; the final assert fails the test
     * if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** With laowang's car list alive (no current car), its cars as pages: delete one, make the other the current car. */
    @Test
    public void pagesBetweenTheUsersCarsAndSetsTheShownOneDefault() throws Exception {
        ApiServer server = new ApiServer();
        URLConfig.URL_API_HOST = server.url();
        // This is the server's live array, so the later length check sees the deletion made
        // through the API.
        JSONArray garage = server.state.getJSONObject("garages").getJSONArray("1002");
        // Copies the first car through its JSON text so the new entry is a separate object, then
        // gives it id 2, sub id 50103 and year 2017.
        garage.put(new JSONObject(garage.getJSONObject(0).toString()).put("id", 2).put("autoModelSubId", 50103).put("year", 2017));
        UserEntity user = new UserEntity();
        user.setUserID("1002");
        user.setTicket("T-1002-6f2a");
        AppSession.getInstance().saveLoginInfo(RuntimeEnvironment.getApplication(), user);
        // An empty current car, so no default car is set when the list loads.
        AppSession.getInstance().setCurrentAutoModel(RuntimeEnvironment.getApplication(), new CurrentAutoModel());
        A_AutoCarListActivity list = Robolectric.buildActivity(A_AutoCarListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lvMyCar);
        // The list loads asynchronously; two rows means both garage entries came back from the
        // server.
        await(() -> rows.getCount() == 2);
        ArrayList<AutoCarEntity> cars = new ArrayList<>();
        cars.add((AutoCarEntity) rows.getItemAtPosition(0));
        cars.add((AutoCarEntity) rows.getItemAtPosition(1));

        // The pager takes the cars as a serializable list extra, and "pos" 0 opens on the first of
        // them.
        A_AutoCarViewPagerActivity a = Robolectric.buildActivity(A_AutoCarViewPagerActivity.class,
                new Intent().putExtra("AutoCarEntities", cars).putExtra("pos", 0)).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // The first page's URL carries the first car's year and sub id, 2016 and 50102.
        assertTrue(pageUrl(pager, 0).endsWith("?year=2016&autoModelSubId=50102"));

        pager.setCurrentItem(1);
        // Idling after setCurrentItem lets the pager lay out and load the second page.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pageUrl(pager, 1).endsWith("?year=2017&autoModelSubId=50103"));
        a.findViewById(R.id.ll_delete).performClick();
        // Delete only opens a confirm dialog; its right button confirms.
        a.mCustomAlertDialog.findViewById(R.id.tvRightButton).performClick();
        // Both conditions are needed: one page left means the pager has the new list, and no
        // loading dialog means the delete request has finished.
        await(() -> pager.getAdapter().getCount() == 1 && noLoading());
        assertEquals(1, garage.length());
        // The list screen, still open, now shows one row as well.
        assertEquals(1, rows.getCount());

        assertTrue(a.findViewById(R.id.ll_select).isClickable());
        // The select control must be clickable for the one car left, which is not yet the current
        // car.
        a.findViewById(R.id.ll_select).performClick();
        await(() -> a.isFinishing() && noLoading());
        // The current car in the session is now 50102, the only car left.
        assertEquals(50102, AppSession.getInstance().getCurrentAutoModel(a).getAutoModel().getAutoModelSubId());
        assertTrue(list.isFinishing());
        // The session is a singleton that outlives this test, so the login is cleared at the end.
        server.stop();
        AppSession.getInstance().cleanLoginInfo(RuntimeEnvironment.getApplication());
    }
}
