/*
 * Adapts a list to a list view using one layout, or several layouts chosen per item by a
 * ViewTypeProvider. getView obtains a ListItemHolder for the position's layout, reusing the
 * recycled view's holder when one exists, then hands it to the subclass's convert.
 */
package cn.dravadex.app.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleListAdapter<T> extends BaseAdapter {

    private int layoutResId;
    protected List<T> items;
    public abstract void convert(ListItemHolder helper, T item, int position);
    protected Context context;

    protected ViewTypeProvider<T> viewTypeProvider;

    public SimpleListAdapter(Context context, int layoutResId, List<T> items) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
    }

    public SimpleListAdapter(Context context, ArrayList<T> items, ViewTypeProvider<T> viewTypeProvider) {
        this.viewTypeProvider = viewTypeProvider;
        // The list is copied, so later changes to the caller's list do not reach the adapter. A
        // null list becomes empty.
        this.items = items == null ? new ArrayList<T>() : new ArrayList<>(items);
        this.context = context;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeProvider != null ? viewTypeProvider.getViewTypeCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Types must lie between 0 and getViewTypeCount() - 1, and each type must match one
        // layout. The list recycles views only within a type, and the reused holder keeps the
        // layout it was inflated with.
        return viewTypeProvider != null ? viewTypeProvider.getItemViewType(position, items.get(position)) : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout id matters only when inflating; a recycled view returns its existing holder.
        ListItemHolder helper = ListItemHolder.obtain(context, convertView, parent, getLayoutIdFor(position), position);
        convert(helper, getItem(position), position);
        return helper.getConvertView();
    }

    private int getLayoutIdFor(int position) {
        return viewTypeProvider != null ? viewTypeProvider.getLayoutId(position, getItem(position)) : layoutResId;
    }

}
