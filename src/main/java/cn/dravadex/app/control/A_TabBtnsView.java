/*
 * Drives a tab bar of five fixed buttons, each with an underline view, all taken from one inflated
 * layout. setData labels and shows as many buttons as it is given. A tap calls setCurrentTab,
 * which slides the current underline toward the tapped tab; when the slide ends it recolours both
 * tabs, moves the visible underline and notifies the listener. curPosition, starting at 0, is the
 * tab the next slide starts from.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dravadex.app.R;
import cn.dravadex.app.common.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class A_TabBtnsView extends RelativeLayout{ 
	private String[] datalist;
	private List<TextView> viewlist;
	private List<TextView> linelist;
	private Context mContext;
	private LayoutInflater layoutInflater;
	
	private OnTabCheckedListener onTabCheckedListener;
	public void setOnTabCheckedListener(OnTabCheckedListener listener) {
		onTabCheckedListener = listener;
	}
	public interface OnTabCheckedListener {
		public void onTabChecked(int position);
	}
	
	public A_TabBtnsView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}
	
	/**
	 * 初始化控件
	 */
	private void init(Context context)
	{ 
		this.mContext = context;
		layoutInflater = LayoutInflater.from(this.mContext);
		 
		// Both lists are filled in index order, so positions in viewlist and linelist match tab
		// positions 0 to 4.
		addView(layoutInflater.inflate(R.layout.a_wgt_tabbtns, null),new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewlist = new ArrayList<TextView>();
		viewlist.add((TextView) findViewById(R.id.btn_t1));
		viewlist.add((TextView) findViewById(R.id.btn_t2));
		viewlist.add((TextView) findViewById(R.id.btn_t3));
		viewlist.add((TextView) findViewById(R.id.btn_t4));
		viewlist.add((TextView) findViewById(R.id.btn_t5));
		
		linelist = new ArrayList<TextView>();
		linelist.add((TextView) findViewById(R.id.tv_line1));
		linelist.add((TextView) findViewById(R.id.tv_line2));
		linelist.add((TextView) findViewById(R.id.tv_line3));
		linelist.add((TextView) findViewById(R.id.tv_line4));
		linelist.add((TextView) findViewById(R.id.tv_line5));
	}
	
	/**
	 * More than five labels run past the five buttons and throw IndexOutOfBoundsException; buttons
	 * beyond the labels given are left untouched.
	 */
	public void setData(String ...datalist) {
		if(datalist == null || datalist.length == 0)
			return;
		 
		this.datalist = datalist;
		for (int i = 0; i < this.datalist.length; i++) {
			final int position = i;
			String text = this.datalist[i];
			
			viewlist.get(i).setVisibility(View.VISIBLE);
			// All underlines are hidden here; one becomes visible only when a tab switch animation
			// ends.
			linelist.get(i).setVisibility(View.INVISIBLE);
			viewlist.get(i).setText(text);
			viewlist.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					setCurrentTab(position);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
	}
	
	public void setBtnText(int btnPosition,String text){
		// Indexes outside 0 to 4 are ignored.
		if(btnPosition >= 0&&btnPosition<=(viewlist.size()-1))
			viewlist.get(btnPosition).setText(text);
	}

	public void setCurrentTab(int position) {
		//Animation设置
		tabAnimation(position);
	}

	private int curPosition;
	private void tabAnimation(final int position){
		// A new switch is skipped while the current underline holds a started animation, so rapid
		// taps do not stack slides.
		Animation alphaAnimation = linelist.get(curPosition).getAnimation();
		if(alphaAnimation == null || !alphaAnimation.hasStarted())
		{
			// The offset is in multiples of the underline's own width: from tab 1 to tab 3 it
			// slides 2 widths right, and from 3 back to 0 it slides 3 widths left. Tapping the
			// current tab gives 0, which still runs the 300 ms animation and notifies the listener
			// again.
			float fromDx = position-curPosition;
			Animation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, 
					Animation.RELATIVE_TO_SELF, fromDx, 
					Animation.RELATIVE_TO_SELF, 0, 
					Animation.RELATIVE_TO_SELF, 0);
			translateAnimation.setDuration(300);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) { }
				@Override
				public void onAnimationRepeat(Animation animation) { }
				@Override
				public void onAnimationEnd(Animation animation) { 
					TextView tv_cur = viewlist.get(curPosition);
					tv_cur.setTextColor(mContext.getResources().getColor(R.color.content_gray));
					tv_cur.setBackgroundColor(mContext.getResources().getColor(R.color.tabbar_bgcolor));
					linelist.get(curPosition).setVisibility(View.INVISIBLE);
					
					TextView tv_now = viewlist.get(position);
					tv_now.setTextColor(mContext.getResources().getColor(R.color.content_checked));
					tv_now.setBackgroundColor(mContext.getResources().getColor(R.color.white));
					linelist.get(position).setVisibility(View.VISIBLE);
					
					// The listener runs before curPosition changes, so inside the callback
					// curPosition still holds the previous tab.
					if(onTabCheckedListener != null)
						onTabCheckedListener.onTabChecked(position);
					curPosition = position;
				} 
			});
			
			linelist.get(curPosition).startAnimation(translateAnimation);
		}
	}
}
