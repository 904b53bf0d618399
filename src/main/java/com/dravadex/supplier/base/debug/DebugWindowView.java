/*
 * A floating debug overlay that shows CPU and memory readings and can be dragged around the
 * screen. The first constructor inflates the monitor layout, binds its labels and starts a
 * one-second refresh loop on mHandler, but each tick does nothing until setmSR supplies a
 * ServiceReader. Each tick then refreshes the labels and hands chart drawing to a new background
 * thread that draws into the ViewGraphic's SurfaceHolder. Touches move the window through
 * WindowManager using the params passed to setParams, snap it to the nearer side edge on release,
 * and open the debug panel when the finger barely moved. The second constructor inflates a plain
 * layout with no monitoring, so only dragging applies to it.
 */
package com.dravadex.supplier.base.debug;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dravadex.supplier.R;
import com.dravadex.supplier.base.BevaApplication;
import com.dravadex.supplier.base.debug.monitor.ServiceReader;
import com.dravadex.supplier.base.debug.monitor.ViewGraphic;
import com.dravadex.supplier.widget.view.AutoScrollTextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.List;

public class DebugWindowView extends LinearLayout {
	
    /**
     * 记录状态栏的高度
     */
    private static int statusBarHeight;

    /**
     * 记录小悬浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 记录小悬浮窗的高度
     */
    public static int viewHeight;

    /**
     * Both handlers are created without a Looper, so they post to the thread that builds the view;
     * mHandler drives the per-second label refresh and mHandlerVG queues the chart drawing.
     */
    private Handler mHandler = new Handler();
    private Handler mHandlerVG = new Handler();
    /**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager windowManager;
    /**
     * 小悬浮窗的参数
     */
    private WindowManager.LayoutParams mParams;

    /**
     * Layout XML.
     */
    private View layoutView;

    private ServiceReader mSR;

    /**
     * 0 makes each tick show application CPU; any other value shows application memory instead.
     */
    private int processesMode = 0;
    /**
     * 系统信息
     */

    private AutoScrollTextView systemInfo;

    /**
     * Set while a drawing thread holds the surface canvas, so a tick whose previous draw has not
     * finished skips drawing rather than locking the canvas again.
     */
    private boolean canvasLocked;

    /* DecimalFormats */
    private DecimalFormat mFormat = new DecimalFormat("##,###,##0");
    /**
     * One decimal place, e.g. 12.34 becomes "12.3"; mFormat groups thousands, so 1234567 becomes
     * "1,234,567".
     */
    private DecimalFormat mFormatPercent = new DecimalFormat("##0.0");
    private DecimalFormat mFormatTime = new DecimalFormat("0.#");

    /**
     * 关键调试信息
     */

    private TextView mTVCPUTotalP; // System CPU load

    private TextView mTVCPUAMP; // Application CPU load
    private TextView mTVMemoryAM;
    private TextView mTVMemUsed; // Used RAM
    private TextView mTVMemUsedP; // Used RAM in Percent

    private TextView runtime;

    public ServiceReader getmSR() {
        return mSR;
    }

    /**
     * The chart gets the same reader, so the graph and the text labels show the same data source.
     */
    public void setmSR(ServiceReader mSR) {
        this.mSR = mSR;
        mVG.setService(mSR);
    }

    public TextView getRuntime() {
        return runtime;
    }

    public void setRuntime(TextView runtime) {
        this.runtime = runtime;
    }

    public TextView getDebugTextView() {
        return debugTextView;
    }

    public void setDebugTextView(AutoScrollTextView debugTextView) {
        this.debugTextView = debugTextView;
    }

    private TextView debugTextView;

    public AutoScrollTextView getSystemInfo() {
        return systemInfo;
    }

    public void setSystemInfo(AutoScrollTextView systemInfo) {
        this.systemInfo = systemInfo;
    }

    /* View */
    private ViewGraphic mVG;

    private SurfaceHolder sfh;

    private Thread mThread;

    private float xInView;

    private float yInView;

    private float xInScreen;

    private float yInScreen;

    private float xDownInScreen;

    private float yDownInScreen;

    private int screenWidth;
    private int screenHeight;


    public DebugWindowView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.debug_window_small, this);
        layoutView = findViewById(R.id.small_window_layout);
        // Fully opaque at rest; touchBegin dims it to 160 while a finger is down.
        layoutView.getBackground().setAlpha(255);
        viewWidth = layoutView.getLayoutParams().width;
        viewHeight = layoutView.getLayoutParams().height;
        // Screen size is read once here and later used by touchEnd to decide which edge to snap
        // to.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();

        debugTextView = (TextView) findViewById(R.id.percent);

        mTVCPUTotalP = (TextView) findViewById(R.id.cpu1);
        mTVCPUAMP = (TextView) findViewById(R.id.cpu2);
        mTVMemoryAM = (TextView) findViewById(R.id.mem1);
        mTVMemUsed = (TextView) findViewById(R.id.mem2);
        mTVMemUsedP = (TextView) findViewById(R.id.mem3);


        runtime = (TextView) findViewById(R.id.runtime);
        runtime.setText("接口执行时间:" + "NA" + "毫秒");
        Button restore = (Button) findViewById(R.id.restore);
        restore.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                openBigWindow();
                NBSEventTraceEngine.onClickEventExit();
            }
        });


        mVG = (ViewGraphic) findViewById(R.id.ANGraphic);
        mVG.setGraphicMode(0);
        mVG.setProcessesMode(processesMode);
        sfh = mVG.getHolder();
        // Starts the refresh loop at once; ticks only show data after setmSR has been called.
        mHandler.post(drawRunnable);
    }

    /**
     * The String argument only selects this overload: no labels, chart or refresh loop are set up,
     * and mVG stays null, so onAttachedToWindow starts nothing for this variant.
     */
    public DebugWindowView(Context context, String a) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.debug_window_small_1, this);
        layoutView = findViewById(R.id.small_window_layout_1);
        viewWidth = layoutView.getLayoutParams().width;
        viewHeight = layoutView.getLayoutParams().height;
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting keeps one refresh chain per view; drawRunnable reschedules
        // itself, so each re-attach without the removal would add another chain.
        if (mVG != null) {
            mHandler.removeCallbacks(drawRunnable);
            mHandler.post(drawRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both runnables are cancelled so the self-rescheduling loop stops once the view leaves
        // the window.
        mHandler.removeCallbacks(drawRunnable);
        mHandlerVG.removeCallbacks(drawRunnableGraphic);
        super.onDetachedFromWindow();
    }

    /**
     * 每秒刷新一次监控数据
     */
    private Runnable drawRunnable = new Runnable() {
        public void run() {
            // Rescheduling comes first, so ticks are spaced 1000 ms from the start of each tick
            // regardless of how long the label updates take.
            mHandler.postDelayed(this, 1000);
            if (mSR != null) {
                mHandlerVG.post(drawRunnableGraphic);
                setTextLabelCPU(null, mTVCPUTotalP, mSR.getCPUTotalP()); // Total CPU
                if (processesMode == 0)
                    setTextLabelCPU(null, mTVCPUAMP, mSR.getCPUAMP());
                else {
                    // Passing the memory list as the varargs argument makes mem.length equal 1,
                    // which selects the memory branch in setTextLabelCPU; the null CPU list is
                    // then never read.
                    setTextLabelCPU(null, mTVCPUAMP, null, mSR.getMemoryAM());
                }
                //获得RAM占用率
                setTextLabelMemory(mTVMemUsed, mTVMemUsedP, mSR.getMemUsed()); // Used RAM
            }
        }
    };
    /**
     * 在后台线程中绘制监控图表
     */
    private Runnable drawRunnableGraphic = new Runnable() {
        public void run() {
            // A fresh thread is started on every tick; if the previous thread still has the canvas
            // locked, the new one returns without drawing.
            mThread = new Thread() {
                public void run() {
                    if (!canvasLocked) {
                        // lockCanvas returns null while the surface is not ready, in which case
                        // this tick draws nothing and the flag is left untouched.
                        Canvas canvas = sfh.lockCanvas();
                        if (canvas != null) {
                            canvasLocked = true;
                            mVG.onDrawCustomised(canvas, mThread);
                            try {
                                sfh.unlockCanvasAndPost(canvas);
                            } catch (IllegalStateException ise) {
                                Log.w("Activity main: ", ise.getMessage());
                            }
                            // Cleared even after a failed unlock, so later ticks can draw again.
                            canvasLocked = false;
                        }
                    }
                }
            };
            mThread.start();
        }
    };

    /**
     * Shows the first list entry in kB and as a share of mSR.getMemTotal(), e.g. 1048576 used of
     * 4194304 gives "1,048,576kB" and "25.0%". An empty list leaves both labels unchanged.
     */
    private void setTextLabelMemory(TextView tv, TextView tvP, List<String> log) {
        if (!log.isEmpty()) {
            tv.setText(mFormat.format(Integer.parseInt(log.get(0))) + "kB");
            tvP.setText(mFormatPercent.format(100 * Integer.parseInt(log.get(0)) / (float) mSR.getMemTotal()) + "%");
        }
    }

    @SafeVarargs
    private final void setTextLabelCPU(TextView tv, TextView tvP, List<Float> log, List<Integer>... mem) {
        if (mem.length == 1) {
            tvP.setText("Total Cpu:" + mFormatPercent.format(100 * mem[0].get(0) / (float) mSR.getMemTotal()) + "%");
            mTVMemoryAM.setVisibility(View.VISIBLE);
            mTVMemoryAM.setText("MEM:" + mFormat.format(mem[0].get(0)) + "kB");
            mTVMemoryAM.invalidate();
        } else {
            if (!log.isEmpty()) {
                tvP.setText("Cpu:" + mFormatPercent.format(log.get(0)) + "%");
                tvP.setVisibility(View.VISIBLE);
                mTVMemoryAM.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Needs setSystemInfo to have been called first; any failure, including an unset systemInfo,
     * is caught and printed instead of thrown.
     */
    public void grabSystemLog() {
        try {
            systemInfo.setDs(this);
            systemInfo.getList().add(getCpurate() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析top命令输出的第一行非空内容
     */
    private String getCpuRate1() {
        // Runs top once, takes the first non-blank line, splits it on '%', and expects "User" in
        // the first piece and "System" in the second. If the line lacks them, the exception is
        // caught and whatever was appended so far is returned.
        Process p = null;
        StringBuffer cpubuf = new StringBuffer();
        String line;
        String[] lines;
        try {
            p = Runtime.getRuntime().exec("top -n 1");
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while ((line = br.readLine()) != null) {
                if (line.trim().length() < 1) {
                    continue;
                } else {
                    lines = line.split("%");
                    cpubuf.append("USER:" + lines[0] + " ");
                    String[] lines1 = lines[0].split("User");  //user
                    String[] lines2 = lines[1].split("System"); //sys
                    cpubuf.append("CPU:" + lines1[1].trim() + " length:" + lines1[1].trim().length() + " ");
                    cpubuf.append("SYS:" + lines2[1].trim() + " length:" + lines2[1].trim().length() + " ");
                    cpubuf.append(line + "  ");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpubuf.toString();
    }

    /**
     * 读取/proc/stat第一行，返回其中各项CPU时间之和
     */
    private long getCpurate() {
        try {
            // Only the first line is read, the aggregate "cpu" line, whose label is followed by
            // two spaces; splitting on single spaces leaves an empty token at index 1, so the
            // numbers start at index 2.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String line = reader.readLine();
            reader.close();
            String[] toks = line.split(" ");
            long user = Long.parseLong(toks[2]);
            long nice = Long.parseLong(toks[3]);
            long system = Long.parseLong(toks[4]);
            long iowait = Long.parseLong(toks[6]);
            long irq = Long.parseLong(toks[5]);
            long softirq = Long.parseLong(toks[7]);
            long stealstolen = Long.parseLong(toks[8]);
            // Sums tokens 2 through 8. The /proc/stat counters are cumulative since boot, so the
            // result is a running total of ticks, not a percentage.
            return (user + nice + system + iowait + irq + softirq + stealstolen);
        } catch (IOException e) {
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        // A read failure or a line with too few fields yields 0.
        return 0;
    }

    /**
     * 获取状态栏高度
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        // The height is cached in a static field shared by all instances; if the reflective lookup
        // fails it stays 0 and is retried on the next call.
        if (statusBarHeight == 0) {
            try {
                // The internal dimen class holds the resource id of the status bar height;
                // getDimensionPixelSize then turns that id into pixels for this device.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }


    /**
     * 打开大悬浮窗（调试面板）。
     */
    private void openBigWindow() {
        Intent intent = new Intent("com.dravadex.supplier.action.DEBUG_PANEL");
        // NEW_TASK is required because the start comes from the application context rather than an
        // activity; CLEAR_TOP finishes anything stacked above an existing instance of the panel.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        BevaApplication.getInstance().startActivity(intent);
    }

    /**
     * 触摸开始
     */
    private void touchBegin() {
        layoutView.getBackground().setAlpha(160);
    }

    /**
     * 触摸结束，将小悬浮窗贴靠到较近的屏幕左右边缘
     */
    private void touchEnd() {
        layoutView.getBackground().setAlpha(255);
        // Snaps by the view's centre: with screenWidth 1080 and viewWidth 200, a left edge at 500
        // puts the centre at 600, past 540, so it snaps to 880; a left edge at 300 puts the centre
        // at 400 and it snaps to 0.
        int halfScreen = this.screenWidth / 2;
        int view_displayX = (int) (this.xInScreen - this.xInView);
        int view_displayX1 = 0;

        if (view_displayX + this.viewWidth / 2 < halfScreen)
            view_displayX1 = 0;
        else
            view_displayX1 = this.screenWidth - this.viewWidth;

        // Rewriting xInScreen makes updateViewPosition compute exactly the snapped left edge,
        // because it subtracts xInView again.
        this.xInScreen = view_displayX1 + this.xInView;

        this.updateViewPosition();

    }

    /**
     * 更新小悬浮窗在屏幕中的位置。
     */
    private void updateViewPosition() {
        // Subtracting the finger's offset inside the view keeps the grabbed point under the
        // finger. mParams must have been supplied through setParams before the first touch.
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        // Animations are turned off so each move lands at once instead of animating after the
        // finger.
        mParams.windowAnimations = 0;
        windowManager.updateViewLayout(this, mParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returning true claims the whole gesture, so MOVE and UP events keep arriving
        // after DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchBegin();
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                // The same status-bar offset is subtracted on DOWN and MOVE, so the 3-pixel click
                // test on ACTION_UP compares values on the same basis.
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                // 手指移动的时候更新小悬浮窗的位置
                updateViewPosition();
                break;
            // touchEnd runs after the click test and replaces xInScreen with the snapped value.
            case MotionEvent.ACTION_UP:
                // 如果手指离开屏幕时的位置与按下时的位置在横纵方向上相差都不足3像素，则视为触发了单击事件。
                if (Math.abs(xDownInScreen - xInScreen) < 3.0F && Math.abs(yDownInScreen - yInScreen) < 3.0F) {
                    openBigWindow();
                }
                touchEnd();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Pass the params this view was added to WindowManager with; updateViewPosition changes them
     * and applies them again on every move.
     */
    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }
}
