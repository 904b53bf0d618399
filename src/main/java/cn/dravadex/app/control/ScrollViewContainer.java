package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Two pages on top of each other, one shown at a time: pulling the first (a scroll view) up past
 * its end shows the second, pulling the second down at its top brings the first back. The listener
 * hears the page shown (0 or 1).
 */
public class ScrollViewContainer extends FrameLayout {
	public interface OnPageChangeListener {
		void onPageChanged(int page);
	}

	private OnPageChangeListener listener;
	private int page;
	private float downY;
	private final int slop;

	public ScrollViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 1)
			getChildAt(1).setVisibility(View.GONE);
	}

	public void setScrollListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 1) {
			float dy = ev.getY() - downY;
			View shown = getChildAt(page);
			if ((page == 0 && dy < -slop && !shown.canScrollVertically(1))
					|| (page == 1 && dy > slop && !shown.canScrollVertically(-1))) {
				showPage(1 - page);
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void showPage(int page) {
		this.page = page;
		getChildAt(0).setVisibility(page == 0 ? View.VISIBLE : View.GONE);
		getChildAt(1).setVisibility(page == 1 ? View.VISIBLE : View.GONE);
		if (listener != null)
			listener.onPageChanged(page);
	}

	/** Drops the listener when the screen goes. */
	public void release() {
		listener = null;
	}
}
