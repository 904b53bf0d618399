/*
 * A ListView that, during a drag, scrolls an ancestor with id ll_root so the header menu above it
 * slides out of view or back in. Upward drags scroll that ancestor first, up to canScrollDistance,
 * and the list only scrolls after that. Downward drags scroll it back only when the list is at its
 * very top. lastY carries the last raw Y value between dispatchTouchEvent and onTouchEvent.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.dravadex.app.R;
import com.dravadex.supplier.util.DensityUtil;

/**
 * 可下拉头部滑出菜单的自定义ListView
 */
public class FloatListView extends ListView {
	private Context mContext;
	private int lastY; // 记录上一次滑动位置Y
	/**
	 * Set on each ACTION_DOWN in onTouchEvent; it is the ancestor's largest allowed scrollY.
	 */
	private int canScrollDistance; // 可滚动距离

	public FloatListView(Context context) {
		this(context, null);
	}

	public FloatListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FloatListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Records where the drag starts even when onTouchEvent does not receive this down
			// event.
			lastY = (int) ev.getRawY();
			break;

		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = (int) ev.getRawY();// 点击位置的Y坐标
			// 获取头部主页根节点
			ViewGroup content = (ViewGroup) this.getRootView(
					(View) getParent(), R.id.ll_root);
			View titleView = content.getChildAt(0);// 获取头部滑出菜单的根节点
			// For example, a 200px header on a density-2 screen gives 200 - 88 = 112px of travel.
			canScrollDistance = titleView.getHeight()
					- DensityUtil.dip2px(mContext, 44.0f);// 预留底线高度
			break;
		case MotionEvent.ACTION_MOVE:
			int nowY = (int) ev.getRawY();// 当前活动位置的Y坐标
			if (nowY < lastY) { // 手动上滑(即隐藏头部菜单;ListView自动向下滑动)
				// 获取根节点
				View root = this.getRootView(
						(View) getParent(), R.id.ll_root);
				int currentY = root.getScrollY();// 滑动区域的Y坐标
				if (currentY < canScrollDistance) {
					// A positive difference scrolls the content up; for example, lastY 500 and
					// nowY 480 scroll it by 20px, and the result is then clamped to the limit.
					root.scrollBy(0, (lastY - nowY));
					if (root.getScrollY() > canScrollDistance) {// 防止超出数值
						root.scrollTo(0, canScrollDistance);
					}
					lastY = nowY;
					// Consuming the event stops the list from scrolling while the header is still
					// hiding.
					return true;
				}
			} else if (this.getFirstVisiblePosition() == 0
					&& this.getChildAt(0) != null
					&& this.getChildAt(0).getTop() == 0) {
				// 当ListView滑动到项部时才展开菜单
				// ListView自动滑动Index为0,Index下的Item,Top位置Y坐标
				View root = this.getRootView(
						(View) getParent(), R.id.ll_root);
				int currentY = root.getScrollY();
				// Only acts while the ancestor is scrolled; the negative difference scrolls it
				// back, and the result is clamped at zero.
				if (currentY > 0) {
					root.scrollBy(0, (lastY - nowY));
					lastY = nowY;
					if (root.getScrollY() < 0) {// 防止越界
						root.scrollTo(0, 0);
					}
					return true;
				}
			}
			// The list handles this move itself, and lastY is kept current so the next move uses a
			// small difference.
			lastY = (int) ev.getRawY();
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 按id向上遍历父节点查找对应ViewGroup
	 * 
	 * @param parent
	 * @param rootId
	 * @return
	 */
	private View getRootView(View parent, int rootId) {
		// Walks up the parent chain and returns null if no ancestor has the id.
		if (parent == null) {
			return null;
		} else if (parent.getId() == rootId) {
			return parent;
		} else {
			return getRootView((View) parent.getParent(), rootId);
		}
	}
}
