package com.dravadex.supplier.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shown where content failed to load; its android.R.id.text1 child holds the message, and a tap
 * asks the LoadRetry to load again.
 */
public class LoadingErrorView extends LinearLayout implements View.OnClickListener {
	public interface LoadRetry {
		void loadRetry(View view);
	}

	private LoadRetry callBack;

	public LoadingErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setCallBack(LoadRetry callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onClick(View view) {
		if (callBack != null) {
			callBack.loadRetry(this);
		}
	}
}
