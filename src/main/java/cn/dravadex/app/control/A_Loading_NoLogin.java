/*
 * Shows the inflated not-logged-in layout centred and opens the login screen when any part of it
 * is tapped.
 */
package cn.dravadex.app.control;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.dravadex.app.R;
import cn.dravadex.app.common.UIHelper;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class A_Loading_NoLogin extends LinearLayout{

	public A_Loading_NoLogin(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	public A_Loading_NoLogin(Context context) {
		super(context);
		mContext = context;
		init();
	}
	private Context mContext;
	void init(){
		this.setGravity(Gravity.CENTER);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		addView(inflater.inflate(R.layout.a_widget_nologin,null));
		
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trace-engine enter and exit calls bracket the body of the handler.
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// The view's context must be an Activity, otherwise this cast fails on the first
				// tap.
				UIHelper.showLogin((Activity)mContext);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

}
