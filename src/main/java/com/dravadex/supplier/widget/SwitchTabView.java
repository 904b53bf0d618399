/*
 * A segmented tab bar with a left tab, a right tab and an optional middle tab, bound from inflated
 * child views. `onFinishInflate` looks up the tab containers and titles by id and routes their
 * clicks to `setCurIndex`. `setCurIndex` restyles the tabs and notifies the listener only when the
 * selection changes. Index 0 is the left tab (`layout1`), 1 is the right tab (`layout2`) and 2 is
 * the middle tab (`layout3`). Calls that touch the tabs need inflation to have finished, because
 * the left and right views are used without null checks.
 */
package com.dravadex.supplier.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dravadex.supplier.R;
import com.dravadex.supplier.util.DensityUtil;

public class SwitchTabView extends LinearLayout implements View.OnClickListener{
	private LinearLayout layout1,layout2,layout3;
	private TextView title1,title2,title3;
	/**
	 * Starts at -1 so the first `setCurIndex(0)` or `setCurIndex(1)` always restyles the tabs and
	 * notifies the listener.
	 */
	private int curIndex=-1;
	private TabChangeListener listener;
	
	public SwitchTabView(Context context) {
		super(context);
		
	}

	public SwitchTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public int getCurrentIndex(){
		return curIndex;
	}
	@Override
	public void onClick(View v) {
		// The trace-engine enter and exit calls bracket the click handling; clicks on any other
		// view change nothing.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if(v==layout1){
			setCurIndex(0);
		}
		else if(v==layout2){
			setCurIndex(1);
		}
		else if(v==layout3){
			setCurIndex(2);
		}		
		NBSEventTraceEngine.onClickEventExit();
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		layout1=(LinearLayout)findViewById(R.id.tab1);
		layout2=(LinearLayout)findViewById(R.id.tab2);
		layout3=(LinearLayout)findViewById(R.id.tab3);
		title1=(TextView) findViewById(R.id.title1);
		title2=(TextView) findViewById(R.id.title2);
		title3=(TextView) findViewById(R.id.title3);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		// The middle tab is optional in the layout, so only its listener is guarded.
		if(layout3!=null)
		{
			layout3.setOnClickListener(this);
		}
	}
	public void setCurIndex(int index){
		if(curIndex!=index){
			// The left and right tabs swap between select and normal backgrounds. The middle tab
			// changes only its text colour.
			if(index==0){
				curIndex=index;
				layout1.setBackgroundResource(R.drawable.tab_left_select);
				title1.setTextColor(Color.WHITE);
				layout2.setBackgroundResource(R.drawable.tab_right_normall);
				title2.setTextColor(getResources().getColor(R.color.titlebar_action_hint_text_color));
				if(layout3!=null&&title3!=null){
					title3.setTextColor(getResources().getColor(R.color.titlebar_action_hint_text_color));
				}
			}
			else if(index==1){
				curIndex=index;
				layout1.setBackgroundResource(R.drawable.tab_left_normall);
				title1.setTextColor(getResources().getColor(R.color.titlebar_action_hint_text_color));
				layout2.setBackgroundResource(R.drawable.tab_right_select);
				title2.setTextColor(Color.WHITE);
				if(layout3!=null&&title3!=null){
					title3.setTextColor(getResources().getColor(R.color.titlebar_action_hint_text_color));
				}
			}
			else if(index==2){
				// the middle tab is only available with its views present and on API 14+
				if(layout3==null||title3==null||android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					setCurIndex(0);
					return;
				}
				curIndex=index;
				layout1.setBackgroundResource(R.drawable.tab_left_normall);
				title1.setTextColor(getResources().getColor(R.color.titlebar_action_hint_text_color));
				layout2.setBackgroundResource(R.drawable.tab_right_normall);
				title2.setTextColor(getResources().getColor(R.color.titlebar_action_hint_text_color));
				title3.setTextColor(Color.WHITE);
			}
			if(listener!=null)listener.onTabChanged(curIndex);
		}
	}
	public void setLeftTitleText(String text){
		title1.setText(text);
	}
	/**
	 * Does nothing without the middle views or below API 14. Empty or null text hides the middle
	 * tab and sets both side tabs to 80 dp; other text shows it and narrows both side tabs to 68
	 * dp.
	 */
	public void setMidTitleText(String text){
		if(layout3!=null&&title3!=null&&android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			if(TextUtils.isEmpty(text)){
				title3.setText("");
				// Moves the selection to the left tab before hiding, so the current index never
				// points at a hidden tab.
				if(curIndex==2)setCurIndex(0);
				layout3.setVisibility(GONE);
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) layout1.getLayoutParams();
				params.width=DensityUtil.dip2px(getContext(), 80);
				layout1.setLayoutParams(params);
				params=(LinearLayout.LayoutParams) layout2.getLayoutParams();
				params.width=DensityUtil.dip2px(getContext(), 80);
				layout2.setLayoutParams(params);
			}else{
				title3.setText(text);
				layout3.setVisibility(VISIBLE);
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) layout1.getLayoutParams();
				params.width=DensityUtil.dip2px(getContext(), 68);
				layout1.setLayoutParams(params);
				params=(LinearLayout.LayoutParams) layout2.getLayoutParams();
				params.width=DensityUtil.dip2px(getContext(), 68);
				layout2.setLayoutParams(params);
			}
		}
	}
	public void setRightTitleText(String text){
		title2.setText(text);
	}
	
	public void setTabChangeListener(TabChangeListener listener){
		this.listener=listener;
	}
	public static interface TabChangeListener{
		public void onTabChanged(int index);
	}
}
