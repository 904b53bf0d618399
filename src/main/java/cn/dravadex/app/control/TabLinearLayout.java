/*
 * Builds a four-button tab bar by inflating a layout, wiring every radio button to one shared
 * click listener and checking the button whose id is given as the default in XML. The buttons are
 * public so callers can reach them directly, and the host context is kept as an Activity.
 */
package cn.dravadex.app.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.dravadex.app.R;

/**
 * TAB tab导航
 * 
 */
public class TabLinearLayout extends LinearLayout{

	public RadioButton maintainceButton;
	public RadioButton activityButton;
	public RadioButton friendButton;
	public RadioButton mineButton;
	
	/**
	 * One listener instance, given this layout, serves all four buttons.
	 */
	private View.OnClickListener clickListener = new TabClickListener(this);
	
	/**
	 * 初始化
	 * 
	 * @param context
	 * @param attrs
	 */
	public TabLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The context must be an Activity; any other context makes this cast throw.
		activity = (Activity)context;
		
		LayoutInflater mInflater = LayoutInflater.from(context);
		// Inflating with a null parent drops the root's XML layout params, so full-width,
		// wrap-height params are set by hand below.
		View rootView = mInflater.inflate(R.layout.control_common_tabhost, null);

		rootView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		maintainceButton = (RadioButton) rootView.findViewById(R.id.rbMaintaince);
		activityButton = (RadioButton) rootView.findViewById(R.id.rbActivity);
		friendButton = (RadioButton) rootView.findViewById(R.id.rbFriend);
		mineButton = (RadioButton) rootView.findViewById(R.id.rbMine);
 
		this.maintainceButton.setOnClickListener(clickListener);
		this.activityButton.setOnClickListener(clickListener);
		this.friendButton.setOnClickListener(clickListener);
		this.mineButton.setOnClickListener(clickListener);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabLinearLayout);
		// 第0个属性为默认选中的tab的id
		selectedTabId = typedArray.getResourceId(0, 0);
		// Index 0 of the styleable holds the default tab id; when unset it reads as 0, which
		// matches no case and leaves every button unchecked.
		switch (selectedTabId)
        {
            case R.id.rbMaintaince:
            	maintainceButton.setChecked(true);
                break;
            case R.id.rbActivity:
            	activityButton.setChecked(true);
                break;
            case R.id.rbFriend:
            	friendButton.setChecked(true);
                break;
            case R.id.rbMine:
            	mineButton.setChecked(true);
                break;            
        }

		this.addView(rootView);
		// Recycled only after the switch, once the attribute values are no longer needed.
		typedArray.recycle();
	}

	private int selectedTabId;
	
	Activity activity;
}
