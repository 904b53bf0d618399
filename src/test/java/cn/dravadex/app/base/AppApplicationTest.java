/*
 * Checks the Application that Robolectric builds from the manifest. It must be an AppApplication
 * registered as BevaApplication's instance, and its image loader, OkGo HTTP client and mapi
 * service must be set up before any test code runs.
 */
package cn.dravadex.app.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dravadex.supplier.base.BevaApplication;
import com.lzy.okgo.OkGo;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @Test
    public void manifestApplicationStartsAndInitsItsSdks() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BevaApplication.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(OkGo.getInstance().getOkHttpClient());
        assertNotNull(app.mapiService());
    }
}
