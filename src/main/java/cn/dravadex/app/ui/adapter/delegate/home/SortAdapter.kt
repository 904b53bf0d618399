/*
 * Shows a grid of project entries as a nested RecyclerView inside one vlayout delegate row. The
 * data list and a click listener are stored through setters and read in onBindViewHolder. On every
 * bind it builds a fresh five-column grid manager and a new SortItemAdapter over the current data.
 * Item clicks from the nested adapter are forwarded outward with their positions unchanged.
 */
package cn.dravadex.app.ui.adapter.delegate.home

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import cn.dravadex.app.R
import cn.dravadex.app.base.adapter.BaseDelegateAdapter
import cn.dravadex.app.base.adapter.BaseViewHolder
import cn.dravadex.app.modules.home.model.GetProjectInfoRes
import com.alibaba.android.vlayout.LayoutHelper

class SortAdapter(context: Context, layoutHelper: LayoutHelper, layoutId: Int,
                  itemCount: Int, viewType: Int, data: List<GetProjectInfoRes.BodyBean>?)
    : BaseDelegateAdapter(context, layoutHelper, layoutId, itemCount, viewType) {
    private var context = context
    private var itemClick: SortItemClickListener? = null
    private var data: List<GetProjectInfoRes.BodyBean>? = data

    interface SortItemClickListener {
        fun sortItemClick(position: Int)
    }

    /**
     * Same effect as setData, and the nested list picks up the new list only on the next bind.
     */
    fun setNewData(datas: List<GetProjectInfoRes.BodyBean>?) {
        data = datas
    }

    fun setData(data: List<GetProjectInfoRes.BodyBean>?) {
        this.data = data
    }

    fun getData(): List<GetProjectInfoRes.BodyBean>? {
        return data
    }

    fun getContext(): Context {
        return context
    }

    fun setContext(context: Context) {
        this.context = context
    }

    fun getItemClick(): SortItemClickListener? {
        return itemClick
    }

    /**
     * Same as setItemClick but does not accept null.
     */
    fun setOnItemClick(onitemclick: SortItemClickListener) {
        itemClick = onitemclick
    }

    fun setItemClick(itemClick: SortItemClickListener?) {
        this.itemClick = itemClick
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val view = holder.findView(R.id.mRvSort) as RecyclerView?
        if (!data.isNullOrEmpty()) {
            val manager = GridLayoutManager(context, 5)
            // Item 0 takes two of the five spans and every other item takes one. The first row
            // therefore holds four items (2+1+1+1) and later rows hold five.
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (position == 0) 2 else 1
                }
            }
            view!!.layoutManager = manager
            view.setHasFixedSize(true)
            // Both focus flags are cleared so the nested list cannot take focus by default or in
            // touch mode.
            view.isFocusable = false
            view.isFocusableInTouchMode = false
            val adapter = SortItemAdapter(context)
            adapter.setData(data!!)
            adapter.setOnItemClick(object : SortItemAdapter.ItemClickListener {
                override fun onItemClick(position: Int) {
                    // The nested position is passed through as is, with no offset.
                    itemClick?.sortItemClick(position)
                }
            })
            view.adapter = adapter
        }
    }

}
