/*
 * Fills one delegate section with a nested five-column grid of hot brands. The first bind sets up
 * the grid and keeps its HotItemAdapter. Later binds only hand the current data list to that
 * cached adapter. Each grid cell's click passes the cell's position within the hot-brand list to
 * the outer itemClick listener. setNewData only replaces the field, so the grid gets the new list
 * on the section's next bindViewHolder.
 */
package cn.dravadex.app.ui.adapter.delegate.carbrand

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.dravadex.app.R
import cn.dravadex.app.base.adapter.BaseDelegateAdapter
import cn.dravadex.app.base.adapter.BaseRecyclerViewAdapter
import cn.dravadex.app.base.adapter.BaseViewHolder
import cn.dravadex.app.modules.common.model.CarBrandRes
import com.alibaba.android.vlayout.LayoutHelper
import com.kotlin.base.ext.loadImage

class HotCarBrandAdapter(context: Context, layoutHelper: LayoutHelper, layoutid: Int,     // 父布局
                         count: Int,        // 子布局个数
                         viewTypeItem: Int, // 布局类型
                         data: MutableList<CarBrandRes.BodyBean.HotBrandListBean>?
) : BaseDelegateAdapter(context, layoutHelper, layoutid, count, viewTypeItem) {
    private var adapter: HotItemAdapter? = null
    var itemClick: ItemClickListener? = null
    var context: Context = context
    var data: MutableList<CarBrandRes.BodyBean.HotBrandListBean>? = data

    override fun bindViewHolder(holder: BaseViewHolder, position: Int) {
        super.bindViewHolder(holder, position)
        // The inner adapter is created once and reused, so the grid's layout manager and adapter
        // are attached only on the first bind.
        if (adapter == null) {
            val rvHotCarBrand = holder.findView<RecyclerView>(R.id.mRvHotCarBrand)
            rvHotCarBrand.setHasFixedSize(true)
            // Five cells per row, so for example twelve hot brands fill three rows of 5, 5 and 2.
            rvHotCarBrand.layoutManager = GridLayoutManager(this.context, 5)//GridLayoutManager
            adapter = HotItemAdapter()
            // A null list becomes an empty ArrayList, so the grid shows no cells rather than
            // failing.
            adapter!!.setData(data ?: ArrayList())
            rvHotCarBrand.adapter = adapter
        } else {
            adapter!!.setData(data ?: ArrayList())
        }
    }

    fun setNewData(datas: MutableList<CarBrandRes.BodyBean.HotBrandListBean>?) {
        this.data = datas
    }

    fun setOnItemClick(onitemclick: ItemClickListener) {
        this.itemClick = onitemclick
    }

    interface ItemClickListener {
        fun onClick(position: Int)
    }

    /**
     * Inner so that it can reach the outer context and itemClick, which it reads again on every
     * click.
     */
    inner class HotItemAdapter : BaseRecyclerViewAdapter<CarBrandRes.BodyBean.HotBrandListBean, HotItemAdapter.ViewHolder>(this@HotCarBrandAdapter.context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_hotcar_brand, null, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            // Here `data` is the list passed in through setData, not the outer field, and position
            // is the cell's index in the grid.
            val bean = data[position]

            val tvCarName = holder.itemView.findViewById<TextView>(R.id.mTvCarName)!!
            tvCarName.text = bean?.autoBrandName

            val ivPic = holder.itemView.findViewById<ImageView>(R.id.mIvPic)!!
            loadImage(ivPic, bean?.autoBrandPic)


            // The position is captured at bind time, and a click does nothing until a listener has
            // been set through setOnItemClick.
            holder.itemView.findViewById<LinearLayout>(R.id.mLLContainer)!!
                    .setOnClickListener { if (itemClick != null) itemClick!!.onClick(position) }
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
