package cn.dravadex.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.dravadex.app.modules.common.activity.A_AutoModelYearActivity;
import cn.dravadex.app.modules.common.activity.AutoModelActivity;

/**
 * Routing helpers of the screens (the older routing helpers are in UIHelper).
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
	 * Puts the cursor in the field and shows the keyboard.
	 */
	public static void focusEdit(EditText edit) {
		edit.requestFocus();
		InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * The models of one engine and year (extra autoModelList); answers under request 2.
	 */
	public static void startAutoModelSubActivity(Activity activity, Bundle bundle) {
		activity.startActivityForResult(new Intent(activity, AutoModelActivity.class).putExtras(bundle), 2);
	}

	/**
	 * The years of an engine (extra automodelSubIds); answers under request 2.
	 */
	public static void startAutoModelYearActivity(Activity activity, Bundle bundle) {
		activity.startActivityForResult(new Intent(activity, A_AutoModelYearActivity.class).putExtras(bundle), 2);
	}
}
