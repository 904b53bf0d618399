package com.dravadex.supplier.util;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * 事件拦截器
 * <p/>
 * <p/>
 * 两个作用： <br/>
 * 1 分离，逻辑代码搬离控件,控件protected方法的调用，需要放置到dispatch方法中执行 <br/>
 * 2 返回值，Activity默认返回 true。 View默认返回false，交给View处理。子类需要根据dispatch，确定返回值以终止父View的之后的处理
 *
 */
public interface DispatchInterceptor {
    /**
     * 返回值是否终止父类后续执行
     * <p/>
     * <p/>
     * true 则不交给父类继续处理
     * <p/>
     * <p/>
     * 一般情况下不调用dispatch的super.dispatch ，返回true
     */
    public boolean dispatchTouchEvent(MotionEvent ev);

    /**
     * Same contract as dispatchTouchEvent: returning true stops the parent from continuing with
     * its own handling of this event.
     */
    public boolean dispatchTrackballEvent(MotionEvent ev);

    public boolean dispatchKeyEvent(KeyEvent event);

    public boolean dispatchGenericMotionEvent(MotionEvent ev);

    public boolean dispatchKeyShortcutEvent(KeyEvent event);

    /**
     * 按键事件
     */
    public boolean onKeyDown(int keyCode, KeyEvent event);

    /**
     * 屏幕旋转
     *
     */
    public void onConfigurationChanged(Configuration newConfig);

}
