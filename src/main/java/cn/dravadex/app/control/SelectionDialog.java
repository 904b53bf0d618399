/*
 * A sheet anchored to the bottom of the screen with two text rows: the first reports true to the
 * listener and the second reports false, and each closes the dialog before the listener hears it.
 */
package cn.dravadex.app.control;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;

/**
 * A yes-or-no choice at the bottom of the screen; the choice closes the dialog and goes to the
 * listener.
 */
public class SelectionDialog extends Dialog {

	public interface OnSelectionListener {
		void onSelection(boolean sure);
	}

	public SelectionDialog(Context context, OnSelectionListener listener) {
		super(context, R.style.ActionSheetDialogStyle);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xFFFFFFFF);
		// Row order fixes the meaning: the first row passes true and the second passes false.
		layout.addView(choice(context, "确定", true, listener));
		layout.addView(choice(context, "取消", false, listener));
		setContentView(layout);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	private TextView choice(Context context, String text, final boolean sure, final OnSelectionListener listener) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, 30, 0, 30);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The dialog is already dismissed here, so with a null listener a tap still closes
				// it.
				if (listener != null)
					listener.onSelection(sure);
			}
		});
		return row;
	}

	public void showSelection() {
		show();
	}
}
