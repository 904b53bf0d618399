/*
 * Wraps the a_widget_search layout in a centred strip and exposes its text field and search icon.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dravadex.app.R;

public class A_SearchView extends LinearLayout{
	private EditText searchEditText;
	private Context context;
	public A_SearchView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		setGravity(Gravity.CENTER);
		LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent and then added with full width and wrapped
        // height, so the layout root's own params are ignored.
        View layout = inflater.inflate(R.layout.a_widget_search, null);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        addView(layout,params);
        // The lookup must come after addView, because findViewById searches only this view's
        // children.
        searchEditText = (EditText)findViewById(R.id.et_search);
	}
	
	public final EditText getEt_search(){
		return searchEditText;
	}

	/** The search icon: 0 none, 1 gray, 2 yellow. */
	public final void setType(int type){
		// Any value other than 0 shows the icon and any value other than 2 picks the gray image,
		// so 5 acts like 1.
		ImageView searchIcon = (ImageView)findViewById(R.id.iv_search);
		searchIcon.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
		searchIcon.setImageResource(type == 2 ? R.drawable.icon_search_yellow : R.drawable.icon_search_gray);
	}
}
