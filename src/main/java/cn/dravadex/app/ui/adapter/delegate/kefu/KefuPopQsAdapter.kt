/*
 * Shows a list of popular questions as tappable rows, building them by hand inside a LinearLayout
 * rather than through a nested list. On each bind it clears the container and inflates one row per
 * entry in the held BodyBean's questionList, showing the question title. A tap on a row passes
 * that row's index to the listener set through setOnItemClick. New data given to setNewData
 * appears only on the next bind.
 */
package cn.dravadex.app.ui.adapter.delegate.kefu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.dravadex.app.R
import cn.dravadex.app.base.adapter.BaseDelegateAdapter
import cn.dravadex.app.base.adapter.BaseViewHolder
import cn.dravadex.app.modules.customservice.model.LoadPopQsRes.BodyBean
import com.alibaba.android.vlayout.LayoutHelper

class KefuPopQsAdapter( context: Context, layoutHelper: LayoutHelper, layoutId: Int,
                     count: Int, viewType: Int, data: BodyBean?) : BaseDelegateAdapter(context, layoutHelper,
        layoutId, count, viewType) {

    var data: BodyBean? = null

    var itemClick: onItemClick? = null
    var context: Context

    init {
        this.context = context
        this.data = data
    }

    fun setOnItemClick(onitemclick: onItemClick) {
        this.itemClick = onitemclick
    }

    public interface onItemClick {
        fun PopQsClick(position: Int)
    }

    override fun bindViewHolder(holder: BaseViewHolder, position: Int) {
        super.bindViewHolder(holder, position)
        data?.let {
            val container = holder.findView<LinearLayout>(R.id.mContainer)
            // Clearing first stops rows from piling up when the same holder is bound again.
            container.removeAllViews()
            // A null questionList counts as empty, so the container is left blank.
            val list = data!!.questionList?:ArrayList()
            list.forEachIndexed({index, bean ->
                val child = LayoutInflater.from(context).inflate(R.layout.item_kefuqs_list, null, false)
                val mTvDesc = child.findViewById<TextView>(R.id.mTvDesc)!!
                val mItemContainer = child.findViewById<LinearLayout>(R.id.mItemContainer)!!
                mTvDesc.text = bean.questionTitle
                mItemContainer.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The index comes from the loop at bind time, so the third row reports 2.
                        itemClick?.PopQsClick(index)
                    }
                })
                container.addView(child)
            })
        }
    }

    fun setNewData(datas: BodyBean?) {
        // This only replaces the reference; the rows change on the next bindViewHolder.
        this.data = datas
    }
}
