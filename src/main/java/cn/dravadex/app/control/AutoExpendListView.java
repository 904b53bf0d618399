/*
 * A ListView that always measures its height as tall as all its rows, whatever height limit its
 * parent passes.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class AutoExpendListView extends ListView {  
    
	public AutoExpendListView(Context context) {   
        super(context);   
    }   
  
    public AutoExpendListView(Context context, AttributeSet attrs) {   
        super(context, attrs);   
    }   
    public AutoExpendListView(Context context, AttributeSet attrs, int defStyle) {   
        super(context, attrs, defStyle);   
    }   
    
    /*如果在ListView的android:layout_height="wrap_content"属性时，ListView只会显示一条数据，此后只需要修改AutoExpendListView类，
          *使得系统测量的高度大于实际高度即可
          *代码中传入的测量高度模式为MeasureSpec.AT_MOST，而MeasureSpec.AT_MOST是wrap_content的表征。*/
    @Override   
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)   
    {   
        // MeasureSpec keeps its mode in the top two bits, so shifting MAX_VALUE right by 2 gives
        // the largest size that fits. The incoming height spec is ignored, while the width spec is
        // passed through unchanged.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);   
        super.onMeasure(widthMeasureSpec, expandSpec);   
    }   
}
