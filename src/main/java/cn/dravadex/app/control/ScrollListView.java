/*
 * A ListView whose measuring and Back-key handling depend on the simple class name of the context
 * it was built with. In any activity not named "ShoppingCartActivity", it measures with an AT_MOST
 * height large enough to take the full height of all rows. In that activity it keeps the normal
 * measure, and a Back key that arrives before the input method while the input method is active
 * clears focus from each visible row's etItemCount field.
 */
package cn.dravadex.app.control;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import cn.dravadex.app.R;

@Deprecated
public class ScrollListView extends ListView  {  
	private Context context; 
    public ScrollListView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        this.context = context;
    }  
  
    public ScrollListView(Context context) {  
        super(context);  
        this.context = context;
    }  
  
    public ScrollListView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
        this.context = context;
    }  
  
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    	if(! context.getClass().getSimpleName().equals("ShoppingCartActivity")) {
	        // Integer.MAX_VALUE >> 2 is 536870911, the largest size that fits in MeasureSpec's 30
	        // size bits, because the top two bits hold the mode.
	        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
	                View.MeasureSpec.AT_MOST);  
	  
	        super.onMeasure(widthMeasureSpec, expandSpec);
    	}else {
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	}
    }
    
    @Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) { 

		if (context != null) {			
			// The context must be an Activity here or the cast throws.
			if (((Activity)context).getClass().getSimpleName().equals("ShoppingCartActivity")) {
				InputMethodManager mInputMethodManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (mInputMethodManager.isActive() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) { 
					// Only attached children are walked, so rows scrolled off screen are not
					// touched.
					for (int i = 0; i < this.getChildCount(); i++) {  
						EditText etCount = (EditText)getChildAt(i).findViewById(R.id.etItemCount);  
						if(etCount != null) {  
							etCount.clearFocus();
						}  
					} 
				}
			}
		}

		// The event is always passed on, so Back still reaches the normal handling after focus is
		// cleared.
		return super.dispatchKeyEventPreIme(event);

	}  
}
