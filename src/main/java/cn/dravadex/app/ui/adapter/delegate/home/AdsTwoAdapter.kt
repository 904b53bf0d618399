/*
 * Binds a six-image advertising block in a vlayout delegate list. On each bind it attaches click
 * handlers that report a fixed slot index through the optional listener. It then loads the image
 * URLs of the current ad list into the slots in list order. The first bind also resizes four of
 * the image views once. setNewData and setOnItemClick only store their argument and do not trigger
 * a rebind.
 */
package cn.dravadex.app.ui.adapter.delegate.home

import android.content.Context
import android.widget.ImageView
import cn.dravadex.app.R
import cn.dravadex.app.base.adapter.BaseDelegateAdapter
import cn.dravadex.app.base.adapter.BaseViewHolder
import com.dravadex.supplier.util.DensityUtil
import cn.dravadex.app.modules.home.model.GetAdsRes
import com.alibaba.android.vlayout.LayoutHelper
import com.kotlin.base.ext.ViewExt

/**
 * count and viewTypeItem go straight to the base class. data may be null, and then binding loads
 * no images.
 */
class AdsTwoAdapter constructor(var context: Context, layoutHelper: LayoutHelper, layoutid: Int, count: Int, viewTypeItem: Int,
                                var data: MutableList<GetAdsRes.BodyBean.AdvertListBean>?) : BaseDelegateAdapter(context, layoutHelper, layoutid, count, viewTypeItem) {

    /**
     * The slot index passed to AdsTwoClick runs from 0 to 5 and equals the index in data of the ad
     * drawn in that slot.
     */
    interface onItemClick {
        fun AdsTwoClick(position: Int)
    }

    var itemClick: onItemClick? = null
    /**
     * This flag is cleared at the end of the first resize, so the width is computed and applied
     * once per adapter instance.
     */
    var firstInIt = true

    fun setNewData(datas: MutableList<GetAdsRes.BodyBean.AdvertListBean>?) {
        data = datas
    }

    fun setOnItemClick(onitemclick: onItemClick) {
        itemClick = onitemclick
    }

    override fun bindViewHolder(holder: BaseViewHolder, position: Int) {
        super.bindViewHolder(holder, position)

        var ivOne = holder.findView<ImageView>(R.id.mIvOne)
        var ivTwo = holder.findView<ImageView>(R.id.mIvTwo)
        var ivThree = holder.findView<ImageView>(R.id.mIvThree)
        var ivFour = holder.findView<ImageView>(R.id.mIvFour)
        var ivFive = holder.findView<ImageView>(R.id.mIvFive)
        var ivSix = holder.findView<ImageView>(R.id.mIvSix)
        // With a 1080 px display and 8 dp equal to 24 px, each of the four images gets (1080 - 48)
        // / 3 = 344 px.
        if (firstInIt) {
            // the four small images share a third of the screen width, minus the margins
            var imgWidth = (DensityUtil.getDisplayWidth(context) - 2 * ViewExt.dp2px(8, context)) / 3
            var ivThreeParams =ivThree.layoutParams
            ivThreeParams.width = imgWidth
            var ivFourParams =ivFour.layoutParams
            ivFourParams.width = imgWidth
            var ivFiveParams =ivFive.layoutParams
            ivFiveParams.width = imgWidth
            var ivSixParams =ivSix.layoutParams
            ivSixParams.width = imgWidth
            firstInIt = false
        }
        // Handlers are reattached on every bind. Each lambda reads itemClick when clicked, so a
        // listener set after binding is still called.
        if (null != ivOne) {
            ViewExt.onClick(ivOne, {
                if (null != itemClick)
                    itemClick!!.AdsTwoClick(0)
            })
        }
        if (null != ivTwo) {
            ViewExt.onClick(ivTwo, {
                if (null != itemClick)
                    itemClick!!.AdsTwoClick(1)
            })
        }
        if (null != ivThree) {
            ViewExt.onClick(ivThree, {
                if (null != itemClick)
                    itemClick!!.AdsTwoClick(2)
            })
        }
        if (null != ivFour) {
            ViewExt.onClick(ivFour, {
                if (null != itemClick)
                    itemClick!!.AdsTwoClick(3)
            })
        }
        if (null != ivFive) {
            ViewExt.onClick(ivFive, {
                if (null != itemClick)
                    itemClick!!.AdsTwoClick(4)
            })
        }
        if (null != ivSix) {
            ViewExt.onClick(ivSix, {
                if (null != itemClick)
                    itemClick!!.AdsTwoClick(5)
            })
        }
        // Entries beyond index 5 match no branch and are skipped. With fewer than six ads, the
        // remaining slots are not loaded here.
        if (null != data && !data!!.isEmpty()) {
            for (index in 0..(data!!.size - 1)) {
                var bean = data!!.get(index)
                when (index) {
                    0 -> ViewExt.loadImage(ivOne, bean.imgUrl)
                    1 -> ViewExt.loadImage(ivTwo, bean.imgUrl)
                    2 -> ViewExt.loadImage(ivThree, bean.imgUrl)
                    3 -> ViewExt.loadImage(ivFour, bean.imgUrl)
                    4 -> ViewExt.loadImage(ivFive, bean.imgUrl)
                    5 -> ViewExt.loadImage(ivSix, bean.imgUrl)
                }
            }
        }
    }
}
