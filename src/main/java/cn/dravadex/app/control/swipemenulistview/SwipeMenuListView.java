/*
 * Wraps the given adapter so each row is a MenuRow: the adapter's view plus buttons built once by
 * the menu creator and laid out past the row's right edge. onTouchEvent picks the row under the
 * finger at down and turns a mostly horizontal drag into a swipe that scrolls that row by up to
 * its menu width. On release the row animates fully open or shut. openRow holds the one open row;
 * a touch elsewhere closes it, and getView resets any recycled row.
 */
package cn.dravadex.app.control.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide left under the finger to show the buttons that the menu creator
 * made for them; a button tap reports the row and the button's index and slides the row back.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private Interpolator openInterpolator, closeInterpolator;
    private final int touchSlop;
    private float downX, downY;
    private boolean swiping;
    /**
     * touchedRow is the row under the last down, null over headers or empty space; openRow is the
     * row left open, if any.
     */
    private MenuRow touchedRow, openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        this.openInterpolator = interpolator;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        this.closeInterpolator = interpolator;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // pointToPosition gives -1 off any row, and getChildAt returns null for an
                // out-of-range index, so touchedRow becomes null there.
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touchedRow = child instanceof MenuRow ? (MenuRow) child : null;
                // Touching another row or empty space closes the open one; touching the open row
                // keeps it, so it can be dragged shut.
                if (openRow != null && openRow != touchedRow) {
                    openRow.smoothTo(0, closeInterpolator);
                    openRow = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A swipe starts only when the horizontal move exceeds both the touch slop and the
                // vertical move, so vertical drags still scroll the list.
                if (!swiping && touchedRow != null && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    // A copy of the event turned into CANCEL ends the ListView's own handling of
                    // this gesture, such as press state and scrolling, once the row takes it.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // scrollX is base minus dx, clamped to 0..menuWidth. With a 200 px menu, a
                    // closed row dragged 80 px left gives 80, and an open row dragged 150 px right
                    // gives 50.
                    int base = touchedRow == openRow ? touchedRow.menuWidth() : 0;
                    touchedRow.scrollTo(Math.max(0, Math.min(touchedRow.menuWidth(), base - (int) dx)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    // The row snaps open only past half its menu width: 80 of 200 is not over 100,
                    // so that row closes.
                    boolean open = touchedRow.getScrollX() > touchedRow.menuWidth() / 2;
                    touchedRow.smoothTo(open ? touchedRow.menuWidth() : 0, open ? openInterpolator : closeInterpolator);
                    openRow = open ? touchedRow : null;
                    swiping = false;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** A row: the adapter's view at full width, the menu buttons to its right. */
    class MenuRow extends ViewGroup {
        /**
         * Filled by the creator only in the constructor, so a creator set after rows exist does
         * not change their menus.
         */
        final SwipeMenu menu = new SwipeMenu();
        View content;
        /**
         * The adapter position, rewritten by getView each time the row is reused, so a button tap
         * reports the current one.
         */
        int position;
        private Scroller scroller;

        MenuRow(Context context, View content) {
            super(context);
            setContent(content);
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            // Buttons are added after the content, which setContent puts at index 0, so children
            // from 1 onward are the buttons.
            for (int i = 0; i < menu.items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.items.get(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setText(item.title);
                button.setTextColor(item.titleColor);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                button.setBackground(item.background);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuItemClickListener != null) {
                            menuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                        smoothTo(0, closeInterpolator);
                        openRow = null;
                    }
                });
                addView(button, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
        }

        void setContent(View view) {
            if (content != null) {
                removeView(content);
            }
            content = view;
            // Index 0 keeps the content ahead of the buttons when a reused row swaps its content.
            addView(view, 0);
        }

        /**
         * The sum of the item widths, recomputed on each call; it is 0 for a row without items, so
         * such a row stays at offset 0.
         */
        int menuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.items) {
                width += item.width;
            }
            return width;
        }

        void smoothTo(int x, Interpolator interpolator) {
            // A fresh Scroller per call lets each move use its own interpolator; each move runs
            // 250 ms from the current offset.
            scroller = new Scroller(getContext(), interpolator);
            scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
            invalidate();
        }

        @Override
        public void computeScroll() {
            // Runs on each draw; while the scroller is moving, it sets the offset and asks for
            // another frame.
            if (scroller != null && scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                postInvalidate();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The content is forced to the full row width, and its measured height then sets the
            // height of every button and of the row.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            int height = content.getMeasuredHeight();
            for (int i = 1; i < getChildCount(); i++) {
                View button = getChildAt(i);
                button.measure(MeasureSpec.makeMeasureSpec(button.getLayoutParams().width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // The content spans the row and the buttons start at its right edge, out of view until
            // the row scrolls left by up to menuWidth.
            int x = r - l;
            content.layout(0, 0, x, content.getMeasuredHeight());
            for (int i = 1; i < getChildCount(); i++) {
                View button = getChildAt(i);
                button.layout(x, 0, x + button.getMeasuredWidth(), button.getMeasuredHeight());
                x += button.getMeasuredWidth();
            }
        }
    }

    /** Hands each of the adapter's views to a menu row. */
    private class MenuAdapter extends android.widget.BaseAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new android.database.DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row;
            if (convertView instanceof MenuRow) {
                row = (MenuRow) convertView;
                // The row's old content is offered to the inner adapter for reuse; if the adapter
                // returns a different view, that view replaces it.
                View content = adapter.getView(position, row.content, parent);
                if (content != row.content) {
                    row.setContent(content);
                }
                // A recycled row may have been open, so it is scrolled shut and, if it was
                // openRow, forgotten.
                row.scrollTo(0, 0);
                if (row == openRow) {
                    openRow = null;
                }
            } else {
                row = new MenuRow(parent.getContext(), adapter.getView(position, null, parent));
            }
            row.position = position;
            return row;
        }
    }
}
