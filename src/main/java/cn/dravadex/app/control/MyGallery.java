/*
 * A Gallery that moves exactly one item per fling and takes touches away from its children only
 * for mostly horizontal drags.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyGallery extends Gallery {
	private float downX;
	private float downY;
	
	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Speed is ignored. Any fling becomes a single D-pad step, so the gallery never skips
		// several items at once.
		if (e2.getX() > e1.getX()) {    //向右滚动
			this.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		}else {  //向左滚动
			this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return false;
	}
	
	@Override  
    public boolean onInterceptTouchEvent(MotionEvent event) {  
        boolean isIntercepted = false;  
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:  
            downX = event.getX();  
            downY = event.getY();  
            // The down event is fed to the gallery itself, so it has a start point if it later
            // takes over the gesture.
            super.onTouchEvent(event);
            break;
        case MotionEvent.ACTION_MOVE:  
        	float offsetX = Math.abs(event.getX() - downX);  
            float offsetY = Math.abs(event.getY() - downY);
        	
        	// Intercepts when horizontal travel is more than twice the vertical travel: dx 30 with
        	// dy 10 gives 20 < 30 and intercepts, while dy 20 gives 40, which does not.
        	if (offsetY * 2 < offsetX)  
        		 isIntercepted = true; 
         	else
        		isIntercepted = false;
        	break;  
        }  
        return isIntercepted;  
    }  
}
