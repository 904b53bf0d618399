/*
 * Draws three filled dots in a row whose colors rotate one step per frame, giving a moving loading
 * effect. Start launches a background thread that advances the shared startPos and requests a
 * redraw each time. Stop or setStopRun(true) sets the volatile flag that ends that thread. onDraw
 * reads startPos to pick each dot's color.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.service.LogUtil;

/*
    跳动的加载圆点
 */
public class DotsLoadView extends View {
    public DotsLoadView(Context context) {
        this(context, null);
    }

    public DotsLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotsLoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        radius = DensityUtil.dip2px(mContext, 3);
        dotSpace = DensityUtil.dip2px(mContext, 4);
    }

    Context mContext;
    Paint paint;
    /**
     * The number of colors sets both the number of dots and the cycle length of startPos.
     */
    String[] colors = {"#BEEADE", "#7DD5BC", "#39C09A"};
    int radius;//dot的半径
    int dotSpace;//dot之间的间隔
    int startPos = 0;
    private volatile boolean isStopRun = false;
    private volatile Thread runThread;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size ignores the parent's constraints. With a 3 dp radius and a 4 dp gap, three dots
        // give 3 times 6 plus 2 times 4, which is 26 dp wide and 6 dp high.
        setMeasuredDimension(colors.length * 2 * radius + (colors.length - 1) * dotSpace, 2 * radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogUtil.log_msg("startPos:" + startPos);

        int index;
        for (int i = 0; i < colors.length; i++) {
            // Dot i takes color (startPos + i) mod 3, so when startPos goes from 0 to 1 the colors
            // shift one dot to the left.
            index = (startPos + i) % colors.length;
            paint.setColor(Color.parseColor(colors[index]));
            // The center x is (2i+1) times the radius plus i gaps, so dot 1 sits at 3r plus
            // dotSpace. The center y equals the radius, so the dots touch the top edge.
            canvas.drawCircle((i * 2 + 1) * radius + dotSpace * (i ), radius, radius, paint);
        }

    }

    public void setStopRun(boolean stop) {
        isStopRun = stop;
    }

    /**
     * A background thread advances the frame every 300 ms and redraws with postInvalidate, since
     * it is off the UI thread. It exits once the flag is set or a newer thread replaces it; the
     * current thread then clears the flag.
     */
    public void Start() {
        // The flag is cleared first so that a Start called after Stop runs again.
        isStopRun = false;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isStopRun && runThread == Thread.currentThread()) {
                    startPos++;
                    startPos %= colors.length;
                    postInvalidate();
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (runThread == Thread.currentThread()) {
                    isStopRun = false;
                }
            }
        });
        // runThread is assigned before start so the new loop sees itself as current. Any earlier
        // thread then fails its check and exits after its current sleep.
        runThread = thread;
        thread.start();
    }

    public void Stop() {
        isStopRun = true;
    }
}
