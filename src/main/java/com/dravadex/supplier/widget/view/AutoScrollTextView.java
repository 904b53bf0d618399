/*
 * Shows queued text messages one at a time by drawing them itself in green, wrapping at 320
 * pixels. Callers add strings to the shared list, and each onDraw pass takes the head of the list
 * as the current message. onDraw ends by calling postInvalidate, so the view keeps redrawing and
 * picks up newly queued messages. init caches the paint, the text width and the view width.
 */
package com.dravadex.supplier.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.dravadex.supplier.base.debug.DebugWindowView;

import java.util.LinkedList;

public class AutoScrollTextView extends TextView{
	private float textLength = 0f;// 文本长度  
    private float viewWidth = 0f;  
    public boolean isStarting = false;// 是否开始滚动  
    private Paint paint = null;// 绘图样式  
    private String text = "";// 文本内容  
    Canvas acanvas;
    private DebugWindowView debugWindow=null;
    /**
     * The queue of pending messages. setList swaps in the caller's own list, and strings appended
     * to the object returned by getList are consumed by later draws.
     */
    private LinkedList<String> list = new LinkedList<String>();
    /**
     * This stays set between frames, so the last message remains on screen while the queue is
     * empty. It is null until the first message arrives, and nothing is drawn until then.
     */
    private String shown = null;// 当前显示的消息
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onDraw(acanvas);
		}
		
	};
	
    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle); 
    }
    
    public AutoScrollTextView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
  
    public AutoScrollTextView(Context context) {  
        super(context);  
    }  
    
    public DebugWindowView getDs() {
		return debugWindow;
	}

	public void setDs(DebugWindowView debugWindow) {
		this.debugWindow = debugWindow;
	}
	
	public LinkedList<String> getList() {
		return list;
	}

	public void setList(LinkedList<String> list) {
		this.list = list;
	}

	public void init(WindowManager wm){
        paint = this.getPaint();// 得到画笔  
        text = this.getText().toString();// 得到文本内容  
        textLength = paint.measureText(text);// 得到文本长度  
        viewWidth = this.getWidth();  
        // getWidth is 0 before the view has been laid out, so the width of the default display is
        // used instead. If wm is null, viewWidth stays 0.
        if(viewWidth==0){  
        	if(wm!=null){
        		Display display = wm.getDefaultDisplay();  
        		viewWidth = display.getWidth();
        	}
        }  

    }
  
    public void startScroll() {  
    	isStarting = true;
    	this.invalidate();
    }  
  
    public void stopScroll() {  
    	isStarting = false;
    	this.invalidate();
    } 
    
    @Override  
    public void onDraw(Canvas canvas) {  
    	TextPaint textPaint=new TextPaint();
    	textPaint.setARGB(255, 0, 255, 0);//文本颜色绿色
    	textPaint.setTextSize(10);    
    	textPaint.setAntiAlias(true);
    	// 取出队列中的第一条消息并一直显示，直到下一条消息到来
    	if(list.size()>=1){ 
    		// Only one message is taken per draw. With three queued, three successive frames show
    		// each in turn, and the third one then stays on screen.
    		shown = list.removeFirst();
    	}
    	if(shown!=null){
        	StringBuffer sb = new StringBuffer();
	    	sb.append(shown);
	    	StaticLayout layout=new StaticLayout(sb.toString(),textPaint,320,Layout.Alignment.ALIGN_NORMAL,1.0F,0.0F,true);
	        canvas.save();
	    	canvas.translate(20, 0);
	        layout.draw(canvas);
	    	canvas.restore();
    	}
    	// This asks for another draw, which can be requested from any thread, so the queue keeps
    	// draining frame by frame.
    	postInvalidate();
    }  
}
