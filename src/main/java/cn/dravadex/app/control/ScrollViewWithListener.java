/*
 * A ScrollView that reports vertical scroll positions to an optional OnScrollListener. Every touch
 * event reports the current scrollY. On ACTION_UP it starts a Handler loop that keeps reporting
 * after the finger lifts. lastScrollY is shared by the touch path and the handler, and the handler
 * uses it to detect when movement stops.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewWithListener extends ScrollView {
	
	private OnScrollListener onScrollListener = null;  
	private int lastScrollY;
	
	public ScrollViewWithListener(Context context) {
		super(context);
	}

	public ScrollViewWithListener(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollViewWithListener(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }
	
	public interface OnScrollListener {
        public void onScroll(int scrollY);
    }
	
	// Keeps polling the scroll position after the finger is lifted until it stops changing
	private Handler handler = new Handler() {   
        @Override
        public void handleMessage(Message msg) {   
            int scrollY = getScrollY(); 
            // Reads of 300, 340 and 340 report all three values, then the loop stops because the
            // last two match.
            if(lastScrollY != scrollY){ 
            	lastScrollY = scrollY; 
                handler.sendMessageDelayed(handler.obtainMessage(), 5);        
            }   
            if(onScrollListener != null){   
                onScrollListener.onScroll(scrollY);  
            }   
        }; 
    };
    @Override
	public boolean onTouchEvent(MotionEvent ev) {
    	if (onScrollListener != null) {
    		lastScrollY = getScrollY();
    		onScrollListener.onScroll(lastScrollY);
    	}
    	
    	switch (ev.getAction()) {   
         case MotionEvent.ACTION_UP:   
        	 // The 5 ms delay gives the view time to move before the first comparison.
        	 handler.sendMessageDelayed(handler.obtainMessage(), 5);   
         default:
        	 break;
    	}   
        // The touch is still forwarded, so scrolling itself is unchanged by the reporting.
        return super.onTouchEvent(ev);
	}
}
