/* Stand-in for the PullToRefresh library (com.lee.pullrefresh): a LinearLayout around the refreshable view; a pull past the
   touch slop at either end, or doPullRefreshing, calls the listener; no header or footer is drawn. */
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** The end a refresh comes from. */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    /** Either pair may be implemented: the pull-down and pull-up calls fall back to onRefresh. */
    public interface OnRefreshListener<V extends View> {
        default void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
            onRefresh(refreshView);
        }

        default void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
            onRefresh(refreshView);
        }

        default void onRefresh(PullToRefreshBase<V> refreshView) {
        }
    }

    private final T mRefreshableView;
    private OnRefreshListener<T> mRefreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    boolean scrollLoadEnabled;
    boolean refreshing;
    private Mode currentMode = Mode.PULL_FROM_START;
    private final int touchSlop;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mRefreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    /** Which ends may be pulled. */
    public void setMode(Mode mode) {
        pullRefreshEnabled = mode != Mode.PULL_FROM_END;
        pullLoadEnabled = mode != Mode.PULL_FROM_START;
    }

    /** The end the current (or last) refresh came from. */
    public Mode getMode() {
        return currentMode;
    }

    /** Starts a pull-down refresh after delayMillis, as if the user had pulled. */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        // smoothScroll is ignored in this stub, which draws no header, while the library uses it
        // to choose whether the header scrolls into view smoothly.
        postDelayed(() -> startRefreshing(Mode.PULL_FROM_START), delayMillis);
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    void startRefreshing(Mode mode) {
        refreshing = true;
        currentMode = mode;
        if (mRefreshListener == null) return;
        if (mode == Mode.PULL_FROM_START) mRefreshListener.onPullDownToRefresh(this);
        else mRefreshListener.onPullUpToRefresh(this);
    }

    private Mode pulledEnd(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (dy > touchSlop && pullRefreshEnabled && isReadyForPullDown()) return Mode.PULL_FROM_START;
        if (dy < -touchSlop && pullLoadEnabled && isReadyForPullUp()) return Mode.PULL_FROM_END;
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return !refreshing && ev.getAction() == MotionEvent.ACTION_MOVE && pulledEnd(ev) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && !refreshing) {
            Mode end = pulledEnd(ev);
            if (end != null) startRefreshing(end);
        }
        return true;
    }
}
