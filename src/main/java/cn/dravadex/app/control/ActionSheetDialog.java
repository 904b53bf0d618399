/*
 * Builds all its views in code. builder() creates the dialog, with a vertical list of choice rows
 * above a separate cancel row, sized to the full screen width and placed at the bottom. Every
 * other method uses the dialog or the list made there, so builder() must be called first. After
 * that, addSheetItem and setTitle add rows and show() displays the sheet.
 */
package cn.dravadex.app.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dravadex.app.R;

/**
 * A sheet of choices that slides up from the bottom, with a cancel row last. Built in a chain:
 * new ActionSheetDialog(context).builder().addSheetItem(...).show().
 */
public class ActionSheetDialog {
	public enum ButtonStyle {
		Blue("#037BFF");

		/**
		 * Held as a hex string and parsed with Color.parseColor each time a row of this style is
		 * made.
		 */
		private final String color;

		ButtonStyle(String color) {
			this.color = color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private final Context context;
	private Dialog dialog;
	private LinearLayout items;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.parseColor("#EEEEEE"));
		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		root.addView(items);
		// The cancel row sits outside the items list, so it is not counted when numbering the
		// choices. Its 16 pixel top margin lets the gray root background show as a gap.
		TextView cancel = row("取消", Color.BLACK);
		((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = 16;
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		root.addView(cancel);
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		// The content width is the display's width in pixels, so the sheet spans the full screen
		// width.
		dialog.setContentView(root, new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * Adds a row; a tap closes the sheet and reports the row's number, counted from 1.
	 */
	public ActionSheetDialog addSheetItem(String text, ButtonStyle style, final OnSheetItemClickListener listener) {
		// Numbers come from the rows already in the list, so the first item added gets 1 and the
		// third gets 3. The title is added to the root rather than this list, so it does not shift
		// them.
		final int which = items.getChildCount() + 1;
		TextView item = row(text, Color.parseColor(style.color));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null)
					listener.onClick(which);
			}
		});
		items.addView(item);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Each row is 48 dp tall, turned into pixels with the display density (144 px at density 3),
	 * and fills the width.
	 */
	private TextView row(String text, int color) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setTextColor(color);
		row.setTextSize(18);
		row.setGravity(Gravity.CENTER);
		row.setBackgroundColor(Color.WHITE);
		row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (48 * context.getResources().getDisplayMetrics().density)));
		return row;
	}

	/** A title row above the choices. */
	public ActionSheetDialog setTitle(String title) {
		// The title goes at index 0 of the root, above the items list, so it is neither numbered
		// nor clickable. Calling setTitle again puts the newer title above the older one.
		TextView row = row(title, Color.GRAY);
		row.setTextSize(14);
		((LinearLayout) items.getParent()).addView(row, 0);
		return this;
	}
}
