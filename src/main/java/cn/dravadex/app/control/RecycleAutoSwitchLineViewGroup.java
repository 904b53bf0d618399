/*
 * Extends AutoSwitchLineViewGroup with a view pool, so that addViews(itemResId, count) leaves the
 * group holding count item views and reuses earlier views instead of inflating new ones. usedViews
 * tracks, in order, the children added through this class, and unusedViews keeps views taken out
 * of the group for addView to hand out again. Shrinking moves trailing views into the pool,
 * growing draws from the pool before inflating, and removeAllViews moves every used view into the
 * pool. Callers bind data to the returned list.
 */
package cn.dravadex.app.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import cn.dravadex.app.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可重复利用视图的自动跳行viewgroup
 *
 */
public class RecycleAutoSwitchLineViewGroup extends AutoSwitchLineViewGroup {
    /**
     * 重用视图列表
     */
    List<View> usedViews = new ArrayList<>();
    /**
     * Views removed from the group and kept for reuse; addView takes from the end of this list.
     */
    List<View> unusedViews = new ArrayList<>();

    public RecycleAutoSwitchLineViewGroup(Context context) {
        super(context);
    }

    public RecycleAutoSwitchLineViewGroup(Context context, int horizontalSpacing, int verticalSpacing) {
        super(context, horizontalSpacing, verticalSpacing);
    }

    public RecycleAutoSwitchLineViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 添加并返回视图列表
     */
    public List<View> addViews(int itemResId, int count) {
        List<View> views = new ArrayList<>();

        // A count of zero or less clears the group and returns an empty list.
        if (count <= 0) {
            removeAllViews();
        } else {
            if (count - usedViews.size() <= 0) {
                // Walks from the end, so surplus views are removed and the kept views come back in
                // reverse order. With 4 used and count 2, views 3 and 2 go to the pool and the
                // result is [view1, view0].
                for (int i = usedViews.size() - 1; i >= 0; i--) {
                    View view;
                    if (i > count - 1) {
                        view = usedViews.remove(i);
                        removeView(view);

                        unusedViews.add(view);
                    } else {
                        view = usedViews.get(i);

                        views.add(view);
                    }
                }
            } else {
                // When growing, the returned list holds the views already present, then the added
                // ones. With 2 used and count 5, it returns those 2 and the 3 appended.
                views.addAll(usedViews);

                // addView grows usedViews, so the number to add is fixed first
                int addCount = count - usedViews.size();
                for (int i = 0; i < addCount; i++) {
                    views.add(addView(itemResId));
                }
            }
        }

        return views;
    }

    private View addView(int itemResId) {
        View view;
        if (!StringUtils.isEmptyList(unusedViews)) {
            // A pooled view is reused whatever itemResId is passed, so this assumes every call
            // uses the same item layout. It is made visible again in case it was hidden while in
            // use.
            view = unusedViews.remove(unusedViews.size() - 1);
            view.setVisibility(View.VISIBLE);
        } else {
            // Inflating with this group as parent but not attached gives the view the group's
            // layout params before the explicit add below.
            view = LayoutInflater.from(mContext).inflate(itemResId, this, false);
        }

        super.addView(view);
        usedViews.add(view);

        return view;
    }

    @Override
    public void removeAllViews() {
        // Used views are pooled before the children are cleared, so a later addViews can reuse
        // them.
        unusedViews.addAll(usedViews);

        usedViews.clear();

        super.removeAllViews();
    }
}
