/*
 * Lays a flat item list out as a grid inside a list-style adapter. Each adapter position is one
 * row holding columnCount cells. A row is a vertical LinearLayout wrapping a horizontal strip
 * (R.id.rowId) and, when dividers are on, a bottom divider line. The cells are ListItemHolder
 * views with weight 1, so they share the width equally. Subclasses fill each cell through convert.
 */
package cn.dravadex.app.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.dravadex.app.R;

import java.util.List;

public abstract class GridListAdapter<T> extends BaseAdapter {

    private int layoutResId;
    protected List<T> items;
    private int columnCount;
    private boolean showDividers;
    protected Context context;

    /**
     * 默认3列，有分隔线
     */
    public GridListAdapter(Context context, int layoutResId, List<T> items) {
        this(context, layoutResId, items, 3);
    }

    /**
     * 列数
     */
    public GridListAdapter(Context context, int layoutResId, List<T> items, int columnCount) {
        this(context, layoutResId, items, columnCount, true);
    }

    /**
     * 是否需要分隔线
     */
    public GridListAdapter(Context context, int layoutResId, List<T> items, int columnCount, boolean showDividers) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
        this.columnCount = columnCount;
        this.showDividers = showDividers;
    }

    /**
     * Called once for each existing item in a row, with the item's index in the full list rather
     * than the row index.
     */
    public abstract void convert(ListItemHolder helper, T item, int position);

    @Override
    public int getCount() {
        // Rounds up to whole rows, so columnCount must be positive. For example, 7 items in 3
        // columns give 7/3 = 2 rows, plus 1 for the remainder, which is 3 rows. A null or empty
        // list gives 0.
        int count = 0;
        if(items != null && items.size() != 0){
            if (items.size() % columnCount == 0) {
                count = items.size() / columnCount;
            } else {
                count = items.size() / columnCount + 1;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Rows have no single item, so null is returned. The id is the row index.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // A new row is built only when there is no recycled view. A recycled row already has
            // the right structure because columnCount and showDividers never change after
            // construction.
            LinearLayout ll = new LinearLayout(context);
            convertView = ll;

            ll.setOrientation(LinearLayout.VERTICAL);
            LinearLayout gll = new LinearLayout(context);
            gll.setId(R.id.rowId);
            ll.addView(gll);

            if (showDividers) {
                View h = createDivider("h");
                h.setId(R.id.botomLineId);
                ll.addView(h);
            }
            convertView.setBackgroundColor(context.getResources().getColor(android.R.color.white));

            for (int i = 0; i < columnCount; i++) {
                // obtainSimple with a null convertView always inflates a fresh cell and tags it
                // with its holder, which the binding loop reads back.
                View view = ListItemHolder.obtainSimple(context, null, null, layoutResId, 0).getConvertView();
                gll.addView(view);
                if (showDividers) {
                    // Vertical dividers sit only between cells, so the strip reads cell, divider,
                    // cell, and so on.
                    if (i != columnCount - 1) {
                        View middleDivider = createDivider("v");
                        gll.addView(middleDivider);
                    }
                }
            }
        }

        for (int i = 0; i < columnCount; i++) {
            // Maps a row cell to a list index. Row 2 with 3 columns covers items 6, 7 and 8.
            int realPosition = position * columnCount + i;

            View viewItem = null;
            ListItemHolder holder = null;
            if (showDividers) {
                // With dividers interleaved, cell i is child i*2 of the strip.
                viewItem = (((ViewGroup) ((ViewGroup) convertView).findViewById(R.id.rowId)).getChildAt(i * 2));
            } else {
                viewItem = (((ViewGroup) ((ViewGroup) convertView).findViewById(R.id.rowId)).getChildAt(i));
            }

            if (realPosition >= items.size()) {//不存在该数据项的view
                // INVISIBLE rather than GONE keeps the empty cell's space, so a short last row
                // stays aligned with the columns above. For example, with 7 items, row 2 shows
                // item 6 and hides cells 1 and 2.
                viewItem.setVisibility(View.INVISIBLE);
            } else {//存在
                viewItem.setVisibility(View.VISIBLE);
                holder = (ListItemHolder) viewItem.getTag();
                convert(holder, items.get(realPosition), realPosition);
            }
        }

        if (showDividers) {
            // The bottom line is hidden on the last row only.
            convertView.findViewById(R.id.botomLineId).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        }
        return convertView;
    }

    private int getLayoutIdFor(int position) {
        return layoutResId;
    }

    private View createDivider(String style) {
        View divider = null;

        if ("h".equals(style)) {
            divider = new View(context);
            divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            divider.setBackgroundColor(Color.parseColor("#D8D8D8"));
        } else if ("v".equals(style)) {
            divider = new View(context);
            divider.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
            divider.setBackgroundColor(Color.parseColor("#D8D8D8"));
        }
        return divider;
    }

    public List<T> getItems() {
        return items;
    }

}
