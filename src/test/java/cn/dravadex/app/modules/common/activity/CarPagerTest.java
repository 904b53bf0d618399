package cn.dravadex.app.modules.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import cn.dravadex.app.R;
import cn.dravadex.app.modules.common.model.AutoCarEntity;

/** My cars as pages: one web page per car, the default car marked, "set default" asked of the car list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CarPagerTest {

    private static AutoCarEntity car(int subId, int year, boolean selected) {
        AutoCarEntity car = new AutoCarEntity();
        car.setAutoModelSubId(subId);
        car.setYear(year);
        car.setSelected(selected);
        return car;
    }

    /** The page's web view at pager position, as the pager laid it out. */
    private static String pageUrl(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            WebView web = (WebView) pager.getChildAt(i).findViewById(R.id.webview);
            String url = shadowOf(web).getLastLoadedUrl();
            if (url.contains("autoModelSubId=" + (position == 0 ? 50102 : 50103)))
                return url;
        }
        return null;
    }

    @Test
    public void pagesBetweenTheUsersCarsAndSetsTheShownOneDefault() {
        ArrayList<AutoCarEntity> cars = new ArrayList<>();
        cars.add(car(50102, 2016, true));
        cars.add(car(50103, 2017, false));
        A_AutoCarViewPagerActivity a = Robolectric.buildActivity(A_AutoCarViewPagerActivity.class,
                new Intent().putExtra("AutoCarEntities", cars).putExtra("pos", 0)).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(pageUrl(pager, 0).endsWith("?year=2016&autoModelSubId=50102"));
        assertFalse(a.findViewById(R.id.ll_select).isClickable());

        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pageUrl(pager, 1).endsWith("?year=2017&autoModelSubId=50103"));
        assertTrue(a.findViewById(R.id.ll_select).isClickable());

        a.findViewById(R.id.ll_select).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent action = sent.get(sent.size() - 1);
        assertEquals("CarAction", action.getAction());
        assertEquals(5001, action.getIntExtra("action", 0));
        assertEquals(50103, ((AutoCarEntity) action.getSerializableExtra("AutoCarEntity")).getAutoModelSubId());
    }
}
