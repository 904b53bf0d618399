/*
 * Binds a vertical list of AutoSubRes.BodyBean names as a single-select column. The selected row
 * gets a white background and a visible line, and other rows get a gray background. The selected
 * index lives in lastNotifyItem, and firstInit makes position 0 selected the first time it is
 * bound. A click repaints the tapped row at once, asks the adapter to rebind the previously
 * selected row, stores the new index and then reports the position through itemClick.
 */
package cn.dravadex.app.ui.adapter.cartype

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dravadex.app.R
import cn.dravadex.app.base.adapter.BaseRecyclerViewAdapter
import cn.dravadex.app.modules.common.model.AutoSubRes
import com.kotlin.base.ext.setVisible
import kotlinx.android.synthetic.main.item_category_left.view.*

class AutoSubLeftAdapter(context: Context?) : BaseRecyclerViewAdapter<AutoSubRes.BodyBean, AutoSubLeftAdapter.ViewHolder>(context) {
    // Cleared once position 0 has been bound. From then on every bind takes the else branch and
    // draws the row selected only when it is lastNotifyItem.
    var firstInit: Boolean = true

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = this.data[position]
        holder.itemView.mTvTitle.text = bean.autoModelSubName
        val mLLContainer = holder.itemView.mLLContainer
        val mViewLine = holder.itemView.mViewLine

        // On the first bind the first item starts out selected
        if (firstInit) {
            if (position == 0) {
                firstInit = false
                lastNotifyItem = 0
                mLLContainer.setBackgroundResource(R.drawable.white_rec_bg)
                mViewLine.setVisible(true)
            }
        } else {
            // For example, with lastNotifyItem 2, row 2 binds white with its line shown, and every
            // other row binds gray with the line hidden.
            val selected = position == lastNotifyItem
            mLLContainer.setBackgroundResource(if (selected) R.drawable.white_rec_bg else R.drawable.gray_rec_bg)
            mViewLine.setVisible(selected)
        }

        mLLContainer.setOnClickListener {
            mLLContainer.setBackgroundResource(R.drawable.white_rec_bg)
            mViewLine.setVisible(true)

            if (lastNotifyItem != position) {
                // The rebind is only scheduled, so by the time it runs lastNotifyItem already
                // holds the new position and the old row draws as unselected.
                notifyItemChanged(lastNotifyItem)
                lastNotifyItem = position
            }

            itemClick?.LeftItemClick(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_category_left, parent, false)
        return ViewHolder(view)
    }

    var itemClick: onItemClick? = null
    fun setOnItemClick(onitemclick: onItemClick) {
        itemClick = onitemclick
    }

    interface onItemClick {
        fun LeftItemClick(position: Int)
    }

    // -1 means no row is selected until position 0 is bound.
    var lastNotifyItem: Int = -1

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
