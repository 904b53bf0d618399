/*
 * Shows a product parameter text in a bottom dialog with a cancel icon. The constructor inflates
 * the layout and keeps its views, then regisiter fills in the text, attaches the click listener
 * and moves the window to the bottom. The order matters because regisiter uses the views that
 * getView found. setTitleText and setContent can change the title and body afterwards. dismiss
 * does nothing while the owning Activity is finishing and otherwise notifies the registered
 * listener.
 */
package cn.dravadex.app.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dravadex.app.R;
import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.common.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class ItemParameterDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private String text;
	private WindowManager.LayoutParams lp;

	private LayoutInflater inflater;
	private TextView tv_content;
	private ImageView iv_cancel;
	private DismissListener dismissDialog;
	private LinearLayout ll_dialog_content;
	private TextView tv_dialog_title;

	public ItemParameterDialog(Context context, String text) {
		super(context, R.style.ActionSheetDialogStyle);
		// Lets the back key close the dialog; Dialog's cancel goes through dismiss, so the
		// listener is notified then too.
		setCancelable(true);
		mContext = context;
		this.text = text;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Must run before regisiter, which reads tv_content and iv_cancel.
		setContentView(getView());
		regisiter();
	}

	private View getView() {
		View view = inflater
				.inflate(
						R.layout.new_activity_mart_product_detail_item_parameter_dialog,
						null);
		// Makes the sheet at least as wide as the display; the context must be an Activity.
		view.setMinimumWidth(DensityUtil.getDisplayWidth((Activity) mContext));
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
		ll_dialog_content = (LinearLayout) view
				.findViewById(R.id.ll_dialog_content);
		tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
		return view;
	}

	private void regisiter() {
		tv_content.setText(text);
		iv_cancel.setOnClickListener(this);
		lp = getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		// The enter and exit calls bracket the click handling for the tracing library.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.iv_cancel:
			this.dismiss();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	public interface DismissListener {
		void DismissDialog();
	}

	public ItemParameterDialog setDissmissCallBack(DismissListener lisener) {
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

	public void setTitleText(String title) {
		// An empty or null title keeps whatever the layout already shows.
		if (!StringUtils.isEmpty(title) && tv_dialog_title != null) {
			tv_dialog_title.setText(title);
		}
	}
	
	public void setContent(View v){
		if (v != null && ll_dialog_content != null) {
			// Requires the content container's direct parent to be a ScrollView; its background
			// turns white, and earlier children are replaced by v.
			ScrollView sv = (ScrollView) ll_dialog_content.getParent();
			sv.setBackgroundResource(R.color.content_white);
			ll_dialog_content.removeAllViews();
			ll_dialog_content.addView(v);
		}
	}
}
