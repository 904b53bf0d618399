/*
 * Modal loading indicator with an optional text line. show() and dismiss() are guarded so repeated
 * or late calls do nothing.
 */
package cn.dravadex.app.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.dravadex.app.R;

public class A_LoadingDialog extends Dialog {
    private TextView tvLoadingText;
    private Activity mActivity;

    public A_LoadingDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.a_widget_loadingdialog);
        tvLoadingText = (TextView) findViewById(R.id.tvLoadingText);
        // The context must be an Activity; show() checks it for isFinishing().
        this.mActivity = (Activity) context;
    }

    @Override
    public void dismiss() {
        // Dismissing a dialog that is not showing is a no-op, so callers can dismiss
        // unconditionally.
        if (isShowing()) {
            super.dismiss();
        }
    }

    public void show(String text) {
        // The text view is made visible here. The plain show() leaves it in whatever state it was
        // last set to.
        tvLoadingText.setVisibility(View.VISIBLE);
        tvLoadingText.setText(text);
        this.show();
    }

    @Override
    public void show() {
        // Showing a dialog over a finishing Activity can fail, so the call is skipped. Checking
        // isShowing() also prevents a second show.
        if (mActivity.isFinishing()) {
            return;
        }
        if (!isShowing()) {
            super.show();
        }
    }
}
