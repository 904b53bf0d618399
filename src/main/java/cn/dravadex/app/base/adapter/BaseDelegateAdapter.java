/*
 * Adapts a single layout for vlayout's DelegateAdapter. One layout helper, one view type, one
 * layout resource and a fixed item count are given to the constructor. Every position reports that
 * type and inflates that layout into a BaseViewHolder. Subclasses fill each item by overriding
 * bindViewHolder.
 */
package cn.dravadex.app.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

public class BaseDelegateAdapter extends DelegateAdapter.Adapter {
    protected Context context;
    private int itemCount = -1;
    private int layoutId = -1;
    private int viewType = -1;
    private LayoutHelper layoutHelper;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder only ever returns BaseViewHolder instances.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /*
     * 创建Adapter
     */
    protected BaseDelegateAdapter(Context context, LayoutHelper layoutHelper, int layoutId, int itemCount, int viewType) {
        this.context = context;
        this.itemCount = itemCount;
        this.layoutHelper = layoutHelper;
        this.layoutId = layoutId;
        this.viewType = viewType;
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    /**
     * Inflates only when asked for this adapter's own view type, which getItemViewType reports for
     * every position; any other type yields null.
     */
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == this.viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(layoutId, parent, false);
            return new BaseViewHolder(view);
        } else {
            return null;
        }
    }

    /*
     * 绑定数据
     */
    public void bindViewHolder(BaseViewHolder holder, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Only stores the new count; the RecyclerView sees it after the caller triggers a notify or a
     * relayout.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
