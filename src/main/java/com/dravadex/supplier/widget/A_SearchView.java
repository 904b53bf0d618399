/*
 * Search bar layout that inflates a_widget_search into itself and lets callers switch between four
 * visual styles with setType. The constructor adds the inflated view at full width and then looks
 * up the input field, the content container and the three icons inside it. setType changes only
 * the visibility, colors, gravity, hint and backgrounds of those views.
 */
package com.dravadex.supplier.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravadex.supplier.R;

public class A_SearchView extends LinearLayout{
	
	private EditText et_search;
	private RelativeLayout rl_searchcontent;
	private ImageView iv_left;
	private ImageView iv_right;
	private ImageView iv_search;
	private int type = TYPE_DEFAULT;

	public static final int TYPE_DEFAULT = 0;// 灰色输入框，两侧显示图标
	public static final int TYPE_WHITE = 1;// 白色背景带橙色圆框
	public static final int TYPE_CENTER = 2;// 居中的灰色圆框
	public static final int TYPE_WHITE_GRAY = 3;// 白色背景带灰色圆角框

	/**
	 * Exposes the input field so callers can read or change the query text directly.
	 */
	public EditText getEt_search() {
		return et_search;
	}

	public A_SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setGravity(Gravity.CENTER);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent and then added with explicit full-width, wrap-content
		// parameters. The findViewById lookups below find the children only once this addView has
		// run.
		View view = inflater.inflate(R.layout.a_widget_search, null);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		rl_searchcontent = (RelativeLayout) findViewById(R.id.rl_searchcontent);
		et_search = (EditText) findViewById(R.id.et_search);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_search = (ImageView) findViewById(R.id.iv_search);
	}

	public void setType(int type) {
		// A value outside the four constants changes nothing. Each case sets the visibility of the
		// side icons and the search icon, the field's background and gravity, and the container
		// background.
		switch (type) {
		case TYPE_DEFAULT:
			iv_left.setVisibility(View.VISIBLE);
			iv_right.setVisibility(View.VISIBLE);
			et_search.setBackgroundColor(Color.parseColor("#ececec"));
			et_search.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			rl_searchcontent.setBackgroundResource(android.R.color.transparent);
			iv_search.setVisibility(View.VISIBLE);
			iv_search.setImageResource(R.drawable.icon_search_gray);
			break;
		case TYPE_WHITE:
			iv_left.setVisibility(View.INVISIBLE);
			iv_right.setVisibility(View.INVISIBLE);
			et_search.setBackgroundColor(Color.TRANSPARENT);
			et_search.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			rl_searchcontent.setBackgroundResource(R.drawable.bg_littleround_orange_white);
			iv_search.setVisibility(View.VISIBLE);
			iv_search.setImageResource(R.drawable.icon_search_yellow);
			break;
		case TYPE_CENTER:
			iv_left.setVisibility(View.INVISIBLE);
			iv_right.setVisibility(View.INVISIBLE);
			et_search.setBackgroundColor(Color.TRANSPARENT);
			// Only this style sets a hint, and the other cases do not clear it, so switching away
			// later keeps the hint.
			et_search.setHint("搜索");
			et_search.setGravity(Gravity.CENTER);
			rl_searchcontent.setBackgroundResource(R.drawable.bg_littleround_gray_white);
			iv_search.setVisibility(View.INVISIBLE);
			break;
		case TYPE_WHITE_GRAY:
			iv_left.setVisibility(View.INVISIBLE);
			iv_right.setVisibility(View.INVISIBLE);
			et_search.setBackgroundColor(Color.TRANSPARENT);
			et_search.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			rl_searchcontent.setBackgroundResource(R.drawable.bg_littleround_gray_white);
			iv_search.setVisibility(View.VISIBLE);
			iv_search.setImageResource(R.drawable.icon_search_gray);
			break;
		}
	}
	
	
}
