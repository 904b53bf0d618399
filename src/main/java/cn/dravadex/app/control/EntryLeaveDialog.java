/*
 * Hosts caller-supplied views inside a white LinearLayout holder in a dialog that sits at the
 * bottom of the screen by default. Each setter returns the dialog so calls can be chained: window
 * gravity, minimum size, enter/exit animation and content. The show and dismiss overrides cast the
 * context to Activity, so it must be one, and they do nothing once that Activity is finishing;
 * dismiss also calls the registered listener after closing.
 */
package cn.dravadex.app.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.dravadex.app.R;

public class EntryLeaveDialog extends Dialog {

	private Context mContext;
	/**
	 * Starts at BOTTOM; the constructor applies it through setGravity.
	 */
	private int gravity = Gravity.BOTTOM;
	private WindowManager.LayoutParams lp;
	LinearLayout layout;
	private DismissListener dismissDialog;

	public EntryLeaveDialog(Context context) {
		this(context, true);
	}

	public EntryLeaveDialog(Context context, boolean isBackgroundDark) {
		// isBackgroundDark picks between the two styles; the one-argument constructor passes true.
		super(context, isBackgroundDark ? R.style.CommonDialogStyle
				: R.style.CommonDialogNoBgStyle);

		mContext = context;
		layout = new LinearLayout(mContext);
		layout.setBackgroundColor(mContext.getResources().getColor(
				R.color.content_white));
		setContentView(layout);
		setGravity(gravity);
	}

	/***
	 * 显示对话框的位置
	 * 
	 * @param gravity
	 */
	public EntryLeaveDialog setGravity(int gravity) {
		this.gravity = gravity;
		// The window's attribute object is edited and written back, because changing gravity only
		// takes effect through setAttributes.
		lp = getWindow().getAttributes();
		lp.gravity = gravity;
		getWindow().setAttributes(lp);
		return this;
	}

	/***
	 * 设置对话框的宽度，.如LayoutParams.MATCH_PARENT
	 * 
	 * @param width
	 * @return
	 */
	public EntryLeaveDialog setDisPlayWidth(int width) {
		// The constructor always sets layout, so this branch only runs if the field was cleared
		// after construction.
		if (layout == null) {
			layout = new LinearLayout(mContext);
			setContentView(layout);
		}
		// Sets a minimum only, so content larger than the given width can still make the holder
		// wider.
		layout.setMinimumWidth(width);
		return this;
	}

	/***
	 * 设置对话框的高度
	 * 
	 * @param height
	 * @return
	 */
	public EntryLeaveDialog setDisPlayHeight(int height) {
		if (layout == null) {
			layout = new LinearLayout(mContext);
			setContentView(layout);
		}
		layout.setMinimumHeight(height);
		return this;
	}

	/***
	 * 设置对话框显示和隐藏的动画
	 * 
	 * @param style
	 * @return
	 */
	public EntryLeaveDialog setWindowEntryOutStyle(int style) {
		getWindow().setWindowAnimations(style);
		return this;
	}

	public EntryLeaveDialog setContent(View contentView) {
		if (layout == null) {
			layout = new LinearLayout(mContext);
		}
		// A null view leaves the current children in place; otherwise every earlier child is
		// replaced by this one.
		if (contentView != null) {
			layout.removeAllViews();
			layout.addView(contentView);
		}
		return this;
	}

	/**
	 * Returns the holder layout, not the view passed to setContent.
	 */
	public View getContent() {
		return layout;
	}

	@Override
	public void show() {
		// The dialog is not shown while the owning Activity is finishing.
		if (!((Activity) mContext).isFinishing())
			super.show();
	}

	public interface DismissListener {
		void DismissDialog();
	}

	public EntryLeaveDialog setDissmissCallBack(DismissListener lisener) {
		dismissDialog = lisener;
		return this;
	}

	@Override
	public void dismiss() {
		// While the Activity is finishing, neither the dismissal nor the callback runs.
		if (!((Activity) mContext).isFinishing()) {
			super.dismiss();
			if (dismissDialog != null) {
				dismissDialog.DismissDialog();
			}
		}
	}
}
