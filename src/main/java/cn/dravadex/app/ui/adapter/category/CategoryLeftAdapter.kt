/*
 * Binds NavCategoryEntity type names as a single-select left column. The selected row is drawn
 * gray with a visible line, and the rest are white with the line hidden. lastNotifyItem holds the
 * selected index: it is set to 0 on the first bind of position 0, moved by a click, or set from
 * outside through setItemSelected. A click repaints the tapped row, schedules a rebind of the old
 * row, stores the new index and reports the position to itemClick.
 */
package cn.dravadex.app.ui.adapter.category

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.dravadex.app.R
import cn.dravadex.app.base.adapter.BaseRecyclerViewAdapter
import cn.dravadex.app.modules.home.model.NavCategoryEntity
import com.kotlin.base.ext.setVisible
import kotlinx.android.synthetic.main.item_category_left.view.*

class CategoryLeftAdapter(context: Context?) : BaseRecyclerViewAdapter<NavCategoryEntity, CategoryLeftAdapter.ViewHolder>(context) {

    // Stays true until position 0 is bound, and that bind resets lastNotifyItem to 0 even if
    // setItemSelected ran earlier.
    var firstInit: Boolean = true

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val entity = this.data[position]
        holder.itemView.mTvTitle.text = entity.navCategoryTypeName
        val mLLContainer = holder.itemView.mLLContainer
        val mViewLine = holder.itemView.mViewLine

        // On the first bind the first item starts out selected
        if(firstInit) {
            if(position == 0) {
                firstInit = false
                lastNotifyItem = 0
                mLLContainer.setBackgroundResource(R.drawable.gray_rec_bg)
                mViewLine.setVisible(true)
            }
        } else if(lastNotifyItem == position) {
            mLLContainer.setBackgroundResource(R.drawable.gray_rec_bg)
            mViewLine.setVisible(true)
        } else {
            mLLContainer.setBackgroundResource(R.drawable.white_rec_bg)
            mViewLine.setVisible(false)
        }

        mLLContainer.setOnClickListener {
            mLLContainer.setBackgroundResource(R.drawable.gray_rec_bg)
            mViewLine.setVisible(true)

            // Tapping the row that is already selected skips the rebind but still reaches the
            // listener.
            if (lastNotifyItem != position) {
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

    var lastNotifyItem: Int = -1

    fun setItemSelected(position: Int) {
        // Rebinding every row makes each one compare its position with the new index, so once
        // firstInit is cleared the new row turns gray and the others white.
        lastNotifyItem = position
        notifyDataSetChanged()//刷新真实的position跟内存中的position
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
