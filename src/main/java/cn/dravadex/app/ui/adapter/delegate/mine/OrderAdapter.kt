/*
 * Shows an order-menu section as a four-column grid nested inside a delegate adapter row. The
 * outer adapter holds the current menu bean and, on each bind, either builds the inner grid
 * adapter or hands it the latest menus. The inner adapter fills each cell with an icon glyph or an
 * image, a badge count and a title. Cell clicks go back through the outer adapter's itemClick
 * listener with the cell's index.
 */
package cn.dravadex.app.ui.adapter.delegate.mine

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import cn.dravadex.app.R
import cn.dravadex.app.base.adapter.BaseDelegateAdapter
import cn.dravadex.app.base.adapter.BaseRecyclerViewAdapter
import cn.dravadex.app.base.adapter.BaseViewHolder
import cn.dravadex.app.modules.mine.model.MineRes
import com.image.loader.util.ImageLoadUtils
import com.dravadex.supplier.widget.A_Badge
import com.dravadex.supplier.widget.IconTextView

class OrderAdapter(context: Context,layoutHelper: LayoutHelper, layoutId: Int, itemCount: Int, viewType: Int, data: MineRes.MyOrderMenuBean?) : BaseDelegateAdapter(context,layoutHelper, layoutId,
    itemCount, viewType) {
    /**
     * Set once by init from the constructor argument. setNewData only swaps it, so the grid
     * changes on the next bind. Null data or null menus binds an empty list.
     */
    var data: MineRes.MyOrderMenuBean? = null
    var context :Context = context


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The cast assumes every holder for this delegate is a BaseViewHolder.
        bindViewHolder(holder as BaseViewHolder, position)
    }

    init {
        this.data = data
    }
    fun setNewData(datas:MineRes.MyOrderMenuBean?){
        this.data = datas
    }

    /**
     * Shared across binds. It is rebuilt when the grid in the bound holder carries a different
     * adapter or none at all.
     */
    private var orderAdapter: OrderItemAdapter? = null
    override fun bindViewHolder(holder: BaseViewHolder, position: Int) {
        super.bindViewHolder(holder, position)
        // The inner grid and its adapter are built whenever the bound grid lacks this adapter.
        // Other binds just hand the current menus to that same adapter.
        if(orderAdapter==null || holder.findView<RecyclerView>(R.id.mRVOrderMenu).adapter !== orderAdapter){
            holder.findView<RecyclerView>(R.id.mRVOrderMenu).let {
                it.setHasFixedSize(true)
                it.isFocusable=false
                it.isFocusableInTouchMode=false
                // Four columns, so six menus fill one row of four and a second row of two.
                it.layoutManager=  GridLayoutManager(context, 4)
                orderAdapter = OrderItemAdapter()
                orderAdapter!!.setData(data?.menus?: ArrayList())
                it.adapter = orderAdapter
            }
        }else{
            orderAdapter!!.setData(data?.menus?: ArrayList())
        }
    }



    /**
     * When no listener is set, cell taps do nothing.
     */
    var itemClick: OnItemClick? = null
    fun setOnItemClick(onitemclick: OnItemClick) {
        this.itemClick = onitemclick
    }
    interface OnItemClick {
        fun orderItemClick(position: Int)
    }

   inner class OrderItemAdapter: BaseRecyclerViewAdapter<MineRes.MyOrderMenuBean.MenusBean,OrderItemAdapter.ViewHolder>(this@OrderAdapter.context) {
       override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItem(holder as OrderItemAdapter.ViewHolder,position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return inflateViewHolder(parent,viewType)
        }

       fun inflateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // No parent is passed, so the item root takes no layout params from the grid when it
            // is inflated.
            return ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_mine_order_menu,null,false))
        }

       fun bindItem(holder: ViewHolder, position: Int){
            super.onBindViewHolder(holder,position)
            // Indexes the list last given to setData, so position must be below its size.
            var menus = getData()[position]
            // Without an icon-font glyph the menu shows the image from iconUrl instead
            if(menus.menuIconId.isNullOrBlank()){
                ImageLoadUtils.loadImage(holder.itemView.findViewById<ImageView>(R.id.mIVView),menus.iconUrl?:"")
                holder.itemView.findViewById<ImageView>(R.id.mIVView).visibility=View.VISIBLE
                holder.itemView.findViewById<IconTextView>(R.id.mItView).visibility=View.GONE
            }else{
                holder.itemView.findViewById<IconTextView>(R.id.mItView).text=menus.menuIconId
                holder.itemView.findViewById<IconTextView>(R.id.mItView).visibility=View.VISIBLE
                // menuIconColor must be a colour string that Color.parseColor accepts whenever
                // menuIconId is set, or binding throws.
                holder.itemView.findViewById<IconTextView>(R.id.mItView).setTextColor(Color.parseColor(menus.menuIconColor))
                holder.itemView.findViewById<IconTextView>(R.id.mItView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
                // INVISIBLE keeps the image's space in the layout, while the other branch removes
                // the glyph with GONE.
                holder.itemView.findViewById<ImageView>(R.id.mIVView).visibility=View.INVISIBLE
            }
            holder.itemView.findViewById<A_Badge>(R.id.mBadge).showNums(menus.count)
            // A null name shows the fixed fallback text instead.
            holder.itemView.findViewById<TextView>(R.id.mTvTitle).text=menus.menuName?:"未知"
            holder.itemView.findViewById<ConstraintLayout>(R.id.mRLContainer).setOnClickListener {
                // Sends the position captured at bind time, which is the index within the inner
                // grid's menu list.
                itemClick?.orderItemClick(position)
            }
        }


        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    }
}
