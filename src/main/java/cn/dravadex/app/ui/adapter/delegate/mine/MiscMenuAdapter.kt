/*
 * Shows a four-column grid of miscellaneous menu entries inside a nested RecyclerView as one
 * section of a delegate-based list. bindViewHolder builds the inner grid once per inner list view
 * and, on later binds, pushes the stored bean's menus into the existing inner adapter. setNewData
 * only swaps the stored bean, so a change appears on the next bind. Each cell shows either an
 * icon-font glyph or a URL image, plus a badge count and a title, and reports taps with its
 * position to the registered ItemClickListener.
 */
package cn.dravadex.app.ui.adapter.delegate.mine

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.dravadex.app.base.adapter.BaseDelegateAdapter
import cn.dravadex.app.base.adapter.BaseRecyclerViewAdapter
import cn.dravadex.app.base.adapter.BaseViewHolder
import cn.dravadex.app.common.RVItemTopDecoration
import cn.dravadex.app.modules.mine.model.MineRes
import com.alibaba.android.vlayout.LayoutHelper
import com.app.image.util.ImageLoader
import com.dravadex.supplier.widget.A_Badge
import com.dravadex.supplier.widget.IconTextView

class MiscMenuAdapter(context: Context, layoutHelper: LayoutHelper, layoutId: Int, itemCount: Int, viewType: Int, @get:JvmName("getData") @set:JvmName("setData") var data: MineRes.MiscMenuBean?)
    : BaseDelegateAdapter(context, layoutHelper, layoutId, itemCount, viewType) {

    /**
     * Points at the inner adapter of whichever list view was bound last, since each bind reassigns
     * it.
     */
    private var miscItemAdapter: MiscItemAdapter? = null

    var itemClick: ItemClickListener? = null

    var context: Context = context

    override fun bindViewHolder(holder: BaseViewHolder, i: Int) {
        //必须调用
        super.bindViewHolder(holder, i)

        // The nested list is set up only on the first bind of each inner list view. Later binds only replace its data with
        // the current menus.
        val view = holder.findView<View>(cn.dravadex.app.R.id.mRVMiscMenu) as RecyclerView
        if (view.adapter == null) {
            view.setHasFixedSize(true)
            view.setFocusableInTouchMode(false)
            view.setFocusable(false)

            // With four columns, six menus fill one row of four and a second row of two.
            val gridLayoutManager = GridLayoutManager(context, 4)

            view.layoutManager = gridLayoutManager

            miscItemAdapter = MiscItemAdapter()
            // A null bean or null menus list gives an empty grid instead of failing.
            miscItemAdapter!!.replaceData(this.data?.menus ?: arrayListOf())
            view.adapter = miscItemAdapter

            //增加设置
            view.addItemDecoration(RVItemTopDecoration())
        }else{
            // The cast relies on the adapter having been set by the branch above.
            miscItemAdapter = view.adapter as MiscItemAdapter
            miscItemAdapter!!.replaceData(this.data?.menus ?: arrayListOf())
        }

    }

    /**
     * Only stores the bean; nothing is redrawn until bindViewHolder runs again.
     */
    fun setNewData(datas: MineRes.MiscMenuBean?) {
        this.data = datas
    }

    /**
     * Declared inner so that it reads the outer adapter's context and itemClick.
     */
    inner class MiscItemAdapter() : BaseRecyclerViewAdapter<MineRes.MiscMenuBean.MenusBeanXX, MiscItemAdapter.ViewHolder>(this@MiscMenuAdapter.context) {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            /**
             * Inflating with a null parent means the root view's layout_ attributes are not
             * applied by the inflater.
             */
            val view = LayoutInflater.from(context).inflate(cn.dravadex.app.R.layout.item_mine_misc_menu, null, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            val item = this.dataList()[position]

            if (item?.menuIconId.isNullOrBlank()){
                // no icon font glyph: show the image from its URL instead
                ImageLoader.loadImage(holder.itemView.findViewById<ImageView>(cn.dravadex.app.R.id.mIVView), item?.iconUrl ?: "")
                holder.itemView.findViewById<ImageView>(cn.dravadex.app.R.id.mIVView).setVisibility(View.VISIBLE)
                holder.itemView.findViewById<IconTextView>(cn.dravadex.app.R.id.mItView).setVisibility(View.GONE)
            }else{
                holder.itemView.findViewById<IconTextView>(cn.dravadex.app.R.id.mItView).setText(item?.menuIconId ?: "")
                holder.itemView.findViewById<IconTextView>(cn.dravadex.app.R.id.mItView).setVisibility(View.VISIBLE)
                // Reached only when menuIconId has text; the color string must be in a format
                // Color.parseColor accepts.
                holder.itemView.findViewById<IconTextView>(cn.dravadex.app.R.id.mItView).setTextColor(Color.parseColor(item!!.menuIconColor))
                holder.itemView.findViewById<IconTextView>(cn.dravadex.app.R.id.mItView).setTextSize(TypedValue.COMPLEX_UNIT_SP,30f)
                // INVISIBLE keeps the image's space, whereas the other branch uses GONE for the
                // glyph view.
                holder.itemView.findViewById<ImageView>(cn.dravadex.app.R.id.mIVView).setVisibility(View.INVISIBLE)
            }


            holder.itemView.findViewById<A_Badge>(cn.dravadex.app.R.id.mBadge).showNums(item!!.count)

            // Falls back to "未知" when the item or its name is null.
            holder.itemView.findViewById<TextView>(cn.dravadex.app.R.id.mTvTitle).text = item?.menuName ?: "未知"
            holder.itemView.findViewById<RelativeLayout>(cn.dravadex.app.R.id.mLLContainer).setOnClickListener({
                // Sends the position captured when this cell was bound.
                itemClick?.miscItemClick(position)
            })
        }
    }

    fun setOnItemClick(onitemclick: ItemClickListener) {
        this.itemClick = onitemclick
    }


    /**
     * The host implements this to handle a tapped cell, given the cell's index in the menus list.
     */
    interface ItemClickListener {
        fun miscItemClick(position: Int)
    }

}
