package cn.dravadex.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Routing helpers of the screens in the IntentUtils vocabulary.
 */
public class IntentUtils {
	public static View.OnClickListener getBackListener(final Activity activity) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		};
	}

	/**
	 * The product list searching for keyword (A_MartProductActivity reads "Keywords").
	 */
	public static void toProductSearch(Context context, String keyword) {
		Intent intent = new Intent();
		intent.setClassName(context, "cn.dravadex.app.modules.home.activity.A_MartProductActivity");
		intent.putExtra("Keywords", keyword);
		context.startActivity(intent);
	}

	/**
	 * The car picker (brand, then model); the caller hears back under request 2.
	 */
	public static void toSelectCarModel(Activity activity) {
		Intent intent = new Intent();
		intent.setClassName(activity, "cn.dravadex.app.modules.common.activity.A_AutoBrandActivity");
		activity.startActivityForResult(intent, 2);
	}
}
