package cn.dravadex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;
import cn.dravadex.app.common.UIHelper;
import cn.dravadex.app.common.URLConfig;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start path as a user meets it (README): the app is launched as Android does (the manifest's
 * Application and launcher intent, the screens each intent resolves to), against the API server
 * replacement, for a user who logged in before. It walks start screen, guide (taps "got it") and
 * tab host with the home tab, prints the texts each screen shows and saves target/walk/N-Screen.png.
 * Run: mvn -q test -Dtest=StartWalk
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class, qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartWalk {
    @Test
    public void walk() throws Exception {
        ApiServer server = new ApiServer();
        URLConfig.URL_API_HOST = server.url();
        URLConfig.URL_BAIDU_GECODE = server.url() + "/geocoder/v2/?ak={0}&location={1},{2}&output=json&pois=0";
        URLConfig.URL_BAIDU_GEOCODER = server.url() + "/geocoder?output=json&location=";
        cn.dravadex.app.service.statistics.StatisticsService.URI = server.url() + "/app/tracker";
        LocationClient.deviceLocation = new BDLocation(BDLocation.TypeNetWorkLocation, 31.23, 121.47, null); // the device is in Shanghai
        Application app = RuntimeEnvironment.getApplication();
        UIHelper.setSPValue(app, "user.ticket", "T-1002-6f2a");
        new File("target/walk").mkdirs();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int step = 1; intent != null; step++) {
            String name = intent.resolveActivity(app.getPackageManager()).getClassName();
            Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            intent = run(60, app);
            View view = screen.getWindow().getDecorView();
            view.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 540, 960);
            Bitmap png = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(png));
            String file = "target/walk/" + step + "-" + screen.getClass().getSimpleName() + ".png";
            try (FileOutputStream out = new FileOutputStream(file)) {
                png.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            StringBuilder texts = new StringBuilder();
            texts(view, texts);
            System.out.println(step + ". " + name + " (" + intent(screen.getIntent()) + ")\n   shows:" + texts + "\n   picture: " + file);
            if (intent == null && screen.findViewById(R.id.btnKnow) != null) {
                screen.findViewById(R.id.btnKnow).performClick();
            }
            if (intent == null) {
                intent = run(100, app);
            }
        }
        server.stop();
    }

    /** Runs the main looper for up to n * 25 ms; the screen the app opened meanwhile, if any. */
    static Intent run(int n, Application app) {
        Intent next = null;
        for (int i = 0; i < n && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(25_000_000);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    static String intent(Intent intent) {
        return intent.getDataString() != null ? intent.getDataString() : intent.getComponent() != null ? "explicit" : intent.getAction();
    }

    static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
