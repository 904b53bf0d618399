/*
 * Wraps one inflated list item view and caches its children by id. The constructor tags the view
 * with its holder, so the obtain methods can map a recycled view back to its holder instead of
 * inflating again.
 */
package cn.dravadex.app.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListItemHolder {
    public int position;
    private View convertView;
    private SparseArray<View> views = new SparseArray<View>();

    public ListItemHolder(Context context, ViewGroup parent, int layoutId, int position) {
        // Passing the parent supplies its layout parameters without attaching the view; attaching
        // is left to the list.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    public ListItemHolder(Context context, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, null, false);
        // No parent is used here, so explicit LinearLayout parameters are set instead: full width,
        // wrapped height and weight 1. GridListAdapter relies on the weight so that its cells
        // split a row equally.
        convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        convertView.setTag(this);
    }

    public static ListItemHolder obtain(Context context, View convertView, ViewGroup parent
            , int layoutId, int position) {
        if (convertView == null) {
            return new ListItemHolder(context, parent, layoutId, position);
        } else {
            // This relies on the recycled view having been built by this class, whose tag is the
            // holder.
            return (ListItemHolder) convertView.getTag();
        }
    }

    /**
     * Same recycling rule as obtain, but new views come from the parentless constructor with
     * weighted LinearLayout parameters.
     */
    public static ListItemHolder obtainSimple(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ListItemHolder(context, layoutId);
        } else {
            return (ListItemHolder) convertView.getTag();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }

        return (T) view;
    }

    /**
     * 返回RootView
     */
    public View getConvertView() {
        return convertView;
    }

    /**
     * 设置TextView文本
     */
    public ListItemHolder setText(int viewId, String value) {
        TextView view = findView(viewId);
        view.setText(value);
        return this;
    }

    /**
     * 设置ImageView资源
     */
    public ListItemHolder setImageResource(int viewId, int imageResId) {
        ImageView imageView = findView(viewId);
        imageView.setImageResource(imageResId);
        return this;
    }

}
