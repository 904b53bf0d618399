/*
 * Colours the status bar from Lollipop on and darkens its icons from Marshmallow on; on older
 * versions both methods return without change.
 */
package cn.dravadex.app.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色
 */
public class StatusBarUtil {

	/**
	 * @param alpha 0 keeps the colour, 255 turns it black
	 */
	public static void setColor(Activity activity, int color, int alpha) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			return;
		// a scales each channel toward black: alpha 51 gives a = 0.8, so red 200 becomes 160; the
		// result is always fully opaque.
		float a = 1 - alpha / 255f;
		Window window = activity.getWindow();
		// The bar colour only shows when the window draws bar backgrounds and the translucent
		// status flag is off.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(Color.argb(255, (int) (Color.red(color) * a), (int) (Color.green(color) * a), (int) (Color.blue(color) * a)));
	}

	/**
	 * Dark status bar icons, for a light bar colour.
	 */
	public static void setLightMode(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return;
		View decor = activity.getWindow().getDecorView();
		// ORed in so flags already set on the decor view stay.
		decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}
}
