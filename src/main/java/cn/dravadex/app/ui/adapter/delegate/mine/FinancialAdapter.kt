/*
 * Shows a financial menu section of a delegate-based list as a four-column grid. The outer
 * delegate adapter binds a section holder, finds its nested RecyclerView and attaches one shared
 * inner FinancialItemAdapter, filled from the menu bean's menus. Data and the click listener live
 * on the outer adapter and are read only at bind or click time, so setData or setFinancialData
 * shows up on the next bind. Item clicks go through getItemClick to whichever
 * OnFinancialItemClickListener is set when the click happens.
 */
package cn.dravadex.app.ui.adapter.delegate.mine

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.dravadex.app.R
import cn.dravadex.app.base.adapter.BaseDelegateAdapter
import cn.dravadex.app.base.adapter.BaseRecyclerViewAdapter
import cn.dravadex.app.base.adapter.BaseViewHolder
import cn.dravadex.app.modules.mine.model.MineRes
import com.alibaba.android.vlayout.LayoutHelper

class FinancialAdapter(context: Context, layoutHelper: LayoutHelper, layoutId: Int, count: Int, viewTypeItem: Int, data: MineRes.MyFinancialMenuBean?) : BaseDelegateAdapter(context, layoutHelper, layoutId, count, viewTypeItem) {

    private var context: Context = context
    private var data: MineRes.MyFinancialMenuBean? = data
    private var financialAdapter: FinancialItemAdapter? = null
    private var itemClick: OnFinancialItemClickListener? = null

    fun setContext(context: Context) {
        this.context = context
    }

    fun setData(data: MineRes.MyFinancialMenuBean?) {
        this.data = data
    }

    fun getContext(): Context {
        return context
    }

    fun getData(): MineRes.MyFinancialMenuBean? {
        return data
    }

    /**
     * The holder is cast to BaseViewHolder, so any other holder type here throws a
     * ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as BaseViewHolder, position)
    }

    fun setItemClick(itemClick: OnFinancialItemClickListener?) {
        this.itemClick = itemClick
    }

    fun getItemClick() = itemClick

    override fun bindViewHolder(holder: BaseViewHolder, position: Int) {
        super.bindViewHolder(holder, position)
        // The inner adapter is built once, on the first bind, and each new holder's grid is hooked
        // to it. Later binds only swap in the current menus.
        if (financialAdapter == null) {
            val mRVFinancial = holder.findView(R.id.mRVFinancial) as RecyclerView
            mRVFinancial.setHasFixedSize(true)
            mRVFinancial.isFocusable = false
            mRVFinancial.isFocusableInTouchMode = false
            mRVFinancial.layoutManager = GridLayoutManager(context, 4)
            financialAdapter = FinancialItemAdapter()
            // A null bean or null menus gives an empty list, so the grid shows no items instead of
            // failing.
            financialAdapter!!.setItems(data?.menus ?: mutableListOf<MineRes.MyFinancialMenuBean.MenusBeanX>())
            mRVFinancial.adapter = financialAdapter
        } else {
            financialAdapter!!.setItems(data?.menus ?: mutableListOf<MineRes.MyFinancialMenuBean.MenusBeanX>())
            val mRVFinancial = holder.findView(R.id.mRVFinancial) as RecyclerView
            // This is an identity check. A holder already showing the shared adapter is left as
            // is. An existing layout manager is kept, and only a missing one gets a new 4-column
            // grid.
            if (mRVFinancial.adapter !== financialAdapter) {
                mRVFinancial.setHasFixedSize(true)
                mRVFinancial.isFocusable = false
                mRVFinancial.isFocusableInTouchMode = false
                if (mRVFinancial.layoutManager == null) {
                    mRVFinancial.layoutManager = GridLayoutManager(context, 4)
                }
                mRVFinancial.adapter = financialAdapter
            }
        }
    }

    /**
     * This writes the same field as setItemClick, so whichever setter is called last wins.
     */
    fun setOnFinancialItemClick(onitemclick: OnFinancialItemClickListener) {
        itemClick = onitemclick
    }

    /**
     * This does the same as setData and does not notify the adapter, so the grid changes only on
     * the next bindViewHolder.
     */
    fun setFinancialData(financial: MineRes.MyFinancialMenuBean?) {
        this.data = financial
    }

    interface OnFinancialItemClickListener {
        fun onFinancialItemClick(position: Int)
    }

    /**
     * This is an inner class, so it reads the outer context and the outer listener. Its items are
     * replaced only from the outer bindViewHolder.
     */
    inner class FinancialItemAdapter : BaseRecyclerViewAdapter(context) {

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItemViewHolder(holder as ViewHolder, position)
        }

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemViewHolder(group, viewType)
        }

        fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // The view is inflated with a null parent, so layout params on the item's root in XML
            // are not resolved against the grid.
            val viewItem = LayoutInflater.from(getAdapterContext()).inflate(R.layout.item_financial_menu, null, false)
            return ViewHolder(viewItem)
        }

        fun bindItemViewHolder(holder: ViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            // The cast is to a nullable type. A null entry shows the text "null" for the count and
            // the fallback title, while an entry of another type throws.
            val menusBeanX = getItems()[position] as MineRes.MyFinancialMenuBean.MenusBeanX?
            holder.itemView.findViewById<TextView>(R.id.mTvCount).text = menusBeanX?.myValue.toString()
            holder.itemView.findViewById<TextView>(R.id.mTvTitle).text = menusBeanX?.menuName ?: "未知"
            holder.itemView.findViewById<LinearLayout>(R.id.mLLContainer).setOnClickListener {
                // This reports the position captured when the item was bound, not one looked up at
                // click time.
                getItemClick()?.onFinancialItemClick(position)
            }
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        }
    }
}
