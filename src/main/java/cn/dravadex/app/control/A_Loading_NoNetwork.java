/*
 * Shows the inflated no-network layout centred; it adds no click handling of its own, so the code
 * that creates it attaches any retry listener.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.dravadex.app.R;

public class A_Loading_NoNetwork extends LinearLayout{

	public A_Loading_NoNetwork(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public A_Loading_NoNetwork(Context context) {
		super(context);
		mContext = context;
		init();
	}
	private Context mContext;
	void init(){
		this.setGravity(Gravity.CENTER);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		addView(inflater.inflate(R.layout.a_widget_nonetwork,null));
	}

}
