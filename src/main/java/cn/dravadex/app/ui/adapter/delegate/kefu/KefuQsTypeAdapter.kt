/*
 * Shows question types as a row of styled RadioButtons inside an FNRadioGroup. On each bind it
 * rebuilds one button per entry in data. Each button gets a red selector background and text
 * colour, a 30dp height and 12dp side padding. A tap on a button passes its index to the listener
 * set through setOnItemCheckClick. The list given to setNewData appears only on the next bind.
 */
package cn.dravadex.app.ui.adapter.delegate.kefu

import android.content.Context
import android.widget.RadioButton
import cn.dravadex.app.R
import cn.dravadex.app.base.adapter.BaseDelegateAdapter
import cn.dravadex.app.base.adapter.BaseViewHolder
import cn.dravadex.app.control.FNRadioGroup
import cn.dravadex.app.modules.customservice.model.LoadQsRes.BodyBean
import com.alibaba.android.vlayout.LayoutHelper
import com.kotlin.base.ext.dp2px as dip2px
import com.kotlin.base.ext.onClick

class KefuQsTypeAdapter(context: Context, layoutHelper: LayoutHelper, layoutId: Int,
                     count: Int, viewType: Int, data: MutableList<BodyBean>?) : BaseDelegateAdapter(context, layoutHelper,
        layoutId, count, viewType) {

    var data: MutableList<BodyBean>? = null

    var itemClick: onItemClick? = null

    private val mContext = context

    init {
        this.data = data
    }

    fun setOnItemCheckClick(onitemclick: onItemClick) {
        this.itemClick = onitemclick
    }

    public interface onItemClick {
        fun KefuQsTypeClick(position: Int)
    }

    override fun bindViewHolder(holder: BaseViewHolder, position: Int) {
        super.bindViewHolder(holder, position)
        val radioGroup = holder.findView<FNRadioGroup>(R.id.mFnRadioGroup)
        data?.let {
            // This sits inside the null check, so null data leaves the old buttons in place, while
            // non-null data replaces them and stops duplicates on rebind.
            radioGroup.removeAllViews()
            data?.forEachIndexed({index,q->
                val radioBtn = RadioButton(mContext)
                radioBtn.setBackgroundResource(R.drawable.gradual_red_selector)
                radioBtn.setTextColor(mContext.resources.getColorStateList(R.color.gradual_red_text_selector))
                radioBtn.text = q.questionTypeName
                // Passing 0 removes the radio circle, so only the selector background shows the
                // checked state.
                radioBtn.setButtonDrawable(0)
                radioBtn.setTextSize(13f)
                radioBtn.setHeight(dip2px(30,mContext))
                radioBtn.setPadding(dip2px(12,mContext!!),0,dip2px(12,mContext!!),0)
                radioBtn.onClick {
                    // The index comes from forEachIndexed, so the first type reports 0.
                    itemClick?.KefuQsTypeClick(index)
                }
                radioGroup.addView(radioBtn)
            })
        }
    }

    fun setNewData(datas:MutableList<BodyBean>?) {
        // This only swaps the reference; the buttons are rebuilt on the next bindViewHolder.
        this.data = datas
    }

}
