/* Stand-in for android-wheel (WheelView): a column of visibleItems rows with the current item in the middle;
   a vertical drag moves the current item one row per row height, and listeners hear each change. */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends LinearLayout {

    private ArrayWheelAdapter<?> viewAdapter;
    private int visibleItems = 5;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        updateRows();
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        viewAdapter = adapter;
        updateRows();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** An index outside the adapter's rows is ignored. */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        updateRows();
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) listener.onChanged(this, old, index);
    }

    public String getSelectedItemText() {
        CharSequence text = viewAdapter == null ? null : viewAdapter.getItemText(currentItem);
        return text == null ? "" : text.toString();
    }

    private void updateRows() {
        removeAllViews();
        int half = visibleItems / 2;
        for (int i = currentItem - half; i < currentItem - half + visibleItems; i++) {
            TextView row = new TextView(getContext());
            CharSequence text = viewAdapter == null ? null : viewAdapter.getItemText(i);
            row.setText(text == null ? "" : text);
            row.setGravity(Gravity.CENTER);
            row.setSingleLine();
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(i == currentItem ? Color.BLACK : Color.GRAY);
            row.setPadding(0, 16, 0, 16);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 0) {
            int rowHeight = Math.max(1, getChildAt(0).getHeight());
            // Only whole rows count, and the rest of the drag carries over; there is no fling or
            // settling on release, unlike android-wheel, which scrolls by pixels and snaps to the
            // nearest item.
            int steps = (int) ((lastY - event.getY()) / rowHeight);
            if (steps != 0 && viewAdapter != null) {
                lastY -= steps * rowHeight;
                setCurrentItem(Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, currentItem + steps)));
            }
        }
        return true;
    }
}
