/*
 * Shows one car brand per position in a vlayout delegate section, with its picture, its name and a
 * click on the row container. Each position indexes straight into the data list, so the count
 * given to the constructor must not exceed that list's size. setNewData only swaps the field and
 * triggers no rebind, so new data shows up only once the section is bound again.
 */
package cn.dravadex.app.ui.adapter.delegate.carbrand

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import cn.dravadex.app.R
import cn.dravadex.app.base.adapter.BaseDelegateAdapter
import cn.dravadex.app.base.adapter.BaseViewHolder
import cn.dravadex.app.modules.common.model.CarBrandRes
import com.kotlin.base.ext.loadImage
import com.kotlin.base.ext.onClick

class CarBrandAdapter(context: Context, layoutHelper: LayoutHelper, layoutid: Int,     // 父布局
                      count: Int,        // 子布局个数
                      viewTypeItem: Int, // 布局类型
                      data: MutableList<CarBrandRes.BodyBean.BrandListBean>?
) : BaseDelegateAdapter(context, layoutHelper, layoutid, count, viewTypeItem) {
    var itemClick: ItemClickListener? = null

    var context: Context = context
    var data: MutableList<CarBrandRes.BodyBean.BrandListBean>? = data

    override fun bindViewHolder(holder: BaseViewHolder, position: Int) {
        super.bindViewHolder(holder, position)
        val ivPic = holder.findView<ImageView>(R.id.ivPic)
        val tvCarName = holder.findView<TextView>(R.id.mTvCarName)
        val rlContainer = holder.findView<RelativeLayout>(R.id.rlContainer)

        // On a null or empty list nothing is set, so the recycled views keep whatever they showed
        // before.
        if (data != null && data!!.isNotEmpty()) {
            ivPic.scaleType = ImageView.ScaleType.FIT_XY
            loadImage(ivPic, data!![position].autoBrandPic)
            tvCarName.text = data!![position].autoBrandName

            // The listener is read when the click happens, so one registered after binding still
            // receives it.
            rlContainer.onClick { itemClick?.onClick(position) }
        }

    }

    fun setNewData(datas: MutableList<CarBrandRes.BodyBean.BrandListBean>?) {
        this.data = datas
    }

    fun setOnItemClick(onitemclick: ItemClickListener) {
        this.itemClick = onitemclick
    }

    interface ItemClickListener {
        fun onClick(position: Int)
    }
}
