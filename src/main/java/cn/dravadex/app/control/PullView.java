/*
 * A transparent RelativeLayout that can be dragged to the right and then either snaps back or
 * slides off and hides itself. onInterceptTouchEvent decides whether a gesture belongs to this
 * view, onTouchEvent moves the content with scrollTo, and on release it starts a close or a
 * bounce-back on the Scroller, which computeScroll drives frame by frame. When a close animation
 * ends, the view goes GONE and the HideCallBackListener is called. show() makes it visible again
 * and bounces it back to offset zero; hide() sets it GONE without calling the listener.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.dravadex.supplier.util.DensityUtil;

public class PullView extends RelativeLayout {
    public interface HideCallBackListener {
        public void callBack();
    }

    private Context mContext;
    private VelocityTracker mVelocityTracker;
    /**
     * The close threshold is this value plus 1000, which is 2000 px/s, because the velocity is
     * computed per 1000 ms.
     */
    private static final int SNAP_VELOCITY = 1000;
    private int mLastDownX = 0;
    private int mLastDownY = 0;
    private int mCurryX;
    private int mCurryY;
    private int mDelX;
    private int mDelY;
    private Scroller mScroller;
    /**
     * Set when a close animation starts and read by computeScroll when the animation ends; show()
     * clears it.
     */
    private boolean mCloseFlag = false;
    private HideCallBackListener mListener;
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * True once this view owns the current gesture: when it is already offset, when an animation
     * was interrupted, or when a move is mainly horizontal.
     */
    private boolean canScroll = false;

    public PullView(Context context) {
        this(context, null);
    }

    public PullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setupView();
    }

    private void setupView() {
        LinearInterpolator interpolator = new LinearInterpolator();
        mScroller = new Scroller(mContext, interpolator);
        // A fully transparent background, so only the children are visible.
        this.setBackgroundColor(Color.argb(0, 0, 0, 0));
    }

    public void startBounceAnim(int startY, int dy, int duration) {
        mScroller.startScroll(0, startY, 0, dy, duration);
        invalidate();
    }

    public void startBounceAnimX(int startX, int dx, int duration) {
        mScroller.startScroll(startX, 0, dx, 0, duration);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        boolean intercepted = false;
        mLastDownX = (int) x;
        switch (action) {
            // A move is intercepted unless the view is at rest and the gesture is mainly vertical.
            // For example, 30 px across and 10 px down from the down point gives 30 > 20, so it is
            // taken; 30 across and 20 down is left to the children.
            case MotionEvent.ACTION_MOVE:
                intercepted = true;
                if (!canScroll) {
                    if (getScrollX() == 0) {
                        int xDiff = (int) Math.abs(x - mLastMotionX);
                        int yDiff = (int) Math.abs(y - mLastMotionY);

                        if (xDiff > yDiff * 2) {
                            canScroll = true;
                        } else {
                            intercepted = false;
                            canScroll = false;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                // Touching during an animation stops it where it is and claims the gesture, so the
                // user can catch the view mid-slide.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                    canScroll = true;
                } else {
                    if (getScrollX() != 0) {
                        canScroll = true;
                    } else {
                        canScroll = false;
                    }
                }

                mLastMotionX = x;
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_UP:
            default:
                // While the view is offset, the release is intercepted so that onTouchEvent can
                // snap it or close it.
                if (getScrollX() != 0) {
                    intercepted = true;
                }
                break;
        }

        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int xVelocity;
        // The tracker records every event of the gesture, so the velocity on release reflects the
        // whole drag.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastDownX = (int) ev.getX();
                Log.v("mLastDownX", "" + mLastDownX);
                break;
            case MotionEvent.ACTION_MOVE:
                mCurryX = (int) ev.getX();
                Log.v("msg", "ACTION_MOVE=" + mCurryX);
                // mLastDownX advances on each move, so mDelX is the distance since the previous
                // event. A negative scroll offset shifts the content right: dragging right moves
                // it freely, and dragging left is clamped at offset 0, so the content never moves
                // left of its rest position.
                mDelX = mCurryX - mLastDownX;
                if (mDelX > 0) {
                    scrollTo(getScrollX() - mDelX, 0);
                } else if (mDelX < 0) {
                    if (getScrollX() - mDelX < 0) {
                        scrollTo(getScrollX() - mDelX, 0);
                    } else {
                        scrollTo(0, 0);
                    }
                }
                mLastDownX = mCurryX;
                break;
            case MotionEvent.ACTION_UP:
                mCurryX = (int) ev.getX();
                mDelX = mCurryX - mLastDownX;
                final VelocityTracker velocityTracker = mVelocityTracker;
                velocityTracker.computeCurrentVelocity(1000);
                xVelocity = (int) velocityTracker.getXVelocity();
                if (xVelocity > SNAP_VELOCITY + 1000) {//手动关闭
                    // The close slides the content to 300 dp right of rest, and the duration is
                    // proportional to the remaining distance. At 3 px/dp (900 px), from offset
                    // -200 the delta is 700 and the duration is 700*200/900 = 155 ms, ending at
                    // -900.
                    int delta = getScrollX()
                            + DensityUtil.dip2px(mContext, 300.0F);
                    int duration = delta
                            * 200
                            / DensityUtil.dip2px(mContext, 300.0F);
                    startBounceAnimX(getScrollX(), -delta, duration);
                    mCloseFlag = true;
                } else {//回弹
                    // Slower releases animate back to offset 0 over 200 ms.
                    startBounceAnimX(getScrollX(),
                            -getScrollX(), 200);
                }
                break;
            // A cancelled gesture also bounces back instead of being left partly dragged.
            case MotionEvent.ACTION_CANCEL:
                startBounceAnimX(getScrollX(),
                        -getScrollX(), 200);
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // While the Scroller runs, the view keeps the gesture and keeps requesting frames.
            // Once it stops, a pending close hides the view and calls the listener.
            canScroll = true;
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else {
            if (mCloseFlag) {
                this.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.callBack();
                }
            }
        }
    }

    public void show() {
        // Only a view that is not visible is shown and bounced back; calling this on a visible
        // view does nothing.
        if (getVisibility() != View.VISIBLE) {
            this.setVisibility(View.VISIBLE);
            startBounceAnimX(getScrollX(),
                    -getScrollX(), 200);
            mCloseFlag = false;
        }

    }

    public void hide() {
        this.setVisibility(View.GONE);
        // Parks the content one full width to the right, so the next show() slides it in from
        // off-screen.
        this.scrollTo(-getWidth(), 0);
    }

    public HideCallBackListener getmListener() {
        return mListener;
    }

    public void setmListener(HideCallBackListener mListener) {
        this.mListener = mListener;
    }
}
