package cn.dravadex.app.modules.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter which wraps a set of Views for one use in with a ListView
 * 
 */
public class ViewListAdapter extends BaseAdapter {
    /**
     * Each position is its own view type, so ListView never hands one slot's view to another. That
     * is why convertView is ignored.
     */
    private List<View>  views=null;
    
    /**
     * Constructor
     * 
     * @param size
     *            number of slots the ListView is expected to have
     */
    public ViewListAdapter(int size) {
        // Slots start as null and are filled lazily by newView2 on first display, then cached in
        // the list.
        views=new ArrayList<View>(size);
        
        for (int i=0;i<size;i++) {
            views.add(null);
        }
    }
    
    /**
     * Constructor
     * 
     * @param views
     *            list of views to show in the ListView
     */
    public ViewListAdapter(List<View> views) {
        this.views=views;
    }
    
    /**
     * Creates the view for an empty slot; subclasses built with a slot count
     * must override this method.
     * 
     * @param position
     *            position of list item
     * @param parent
     *            the ViewGroup for the list item
     * @return the new view for the slot
     */
    protected View newView2(int position, ViewGroup parent) {
        // This is reached only for a null slot, so subclasses using the slot-count constructor
        // must override newView2.
        throw new RuntimeException("You must override newView()!");
    }
    
    /**
     * {@inheritDoc}
     */
    public Object getItem(int position) {
        return (views.get(position));
    }
    
    /**
     * {@inheritDoc}
     */
    public int getCount() {
        return (views.size());
    }
    
    /**
     * {@inheritDoc}
     */
    public int getViewTypeCount() {
        return (getCount());
    }
    
    /**
     * {@inheritDoc}
     */
    public int getItemViewType(int position) {
        return (position);
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean areAllItemsEnabled() {
        // Every row reports disabled, so wrapped views are not clickable as list items.
        return (false);
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isEnabled(int position) {
        return (false);
    }
    
    /**
     * {@inheritDoc}
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = views.get(position);
        
        if (result == null) {
            views.set(position, newView2(position, parent));
        }
        
        return (views.get(position));
    }
    
    /**
     * {@inheritDoc}
     */
    public long getItemId(int position) {
        return (position);
    }
}
