/*
 * Binds a home-page block of five advert images. Each bind looks up the five image views and sizes
 * the four lower ones once. It makes each image report a fixed slot index through the onItemClick
 * callback, then loads the first five entries of the advert list into the slots in order. The
 * list, context and callback are plain fields that setters may replace at any time. Width sizing
 * runs only while firstInIt is true.
 */
package cn.dravadex.app.ui.adapter.delegate.home

import android.content.Context
import android.widget.ImageView
import cn.dravadex.app.R
import cn.dravadex.app.base.adapter.BaseDelegateAdapter
import cn.dravadex.app.base.adapter.BaseViewHolder
import com.dravadex.supplier.util.DensityUtil
import cn.dravadex.app.modules.home.model.GetAdsRes.BodyBean.AdvertListBean
import com.alibaba.android.vlayout.LayoutHelper
import com.kotlin.base.ext.dp2px
import com.kotlin.base.ext.onClick
import com.kotlin.base.ext.setImage

/**
 * 首页五图广告位
 */
class AdsOneAdapter(context: Context, layoutHelper: LayoutHelper, layoutid: Int, count: Int, viewTypeItem: Int, private var data: MutableList<AdvertListBean>?) : BaseDelegateAdapter(context, layoutHelper, layoutid, count, viewTypeItem) {
    /**
     * Only read when lower widths are computed, so a new context from setContext matters only if
     * firstInIt is true again.
     */
    private var mContext = context

    fun setContext(context: Context) {
        this.mContext = context
    }

    fun getContext(): Context {
        return mContext
    }

    /**
     * Only swaps the reference; images change on the next bindViewHolder.
     */
    fun setData(data: MutableList<AdvertListBean>?) {
        this.data = data
    }

    fun getData(): MutableList<AdvertListBean>? {
        return data
    }

    // 仅在首次绑定时计算下方四张图片的宽度
    private var firstInIt = true
    fun setFirstInIt(firstInIt: Boolean) {
        this.firstInIt = firstInIt
    }

    fun getFirstInIt(): Boolean {
        return firstInIt
    }

    /**
     * Read when a click happens, not when the listener is attached, so a callback set after
     * binding still receives clicks.
     */
    private var itemClick: onItemClick? = null;

    fun setItemClick(itemClick: onItemClick?) {
        this.itemClick = itemClick
    }

    fun getItemClick(): onItemClick? {
        return itemClick
    }

    /**
     * position is the slot index: 0 for mIvOne, 1 to 4 for the lower images, not the adapter
     * position.
     */
    interface onItemClick {
        fun AdsOneClick(position: Int);
    }

    /**
     * 设置item的监听事件
     */
    fun setOnItemClick(onitemclick: onItemClick) {
        this.itemClick = onitemclick
    }

    override fun bindViewHolder(holder: BaseViewHolder, position: Int) {
        super.bindViewHolder(holder, position)
        val imgOne = holder.findView<ImageView>(R.id.mIvOne)
        val img2 = holder.findView<ImageView>(R.id.mIvTwo)
        val img3 = holder.findView<ImageView>(R.id.mIvThree)
        val img4 = holder.findView<ImageView>(R.id.mIvFour);
        val img5 = holder.findView<ImageView>(R.id.mIvFive);
        if(firstInIt){
            // Each lower image gets
            // a third of the display width minus 8dp per side, e.g. 1080px at density 3 gives
            // (1080 - 48) / 3 = 344px, with integer division dropping any remainder.
            val w = (DensityUtil.getDisplayWidth(mContext) - dp2px(8, mContext) * 2) / 3
            img2.layoutParams.width = w
            img3.layoutParams.width = w
            img4.layoutParams.width = w
            img5.layoutParams.width = w
            // Holders bound after this keep their layout widths; calling setFirstInIt(true) makes
            // the next bind recompute and apply the widths.
            firstInIt = false
        }
        imgOne?.let {
            imgOne.onClick {
                itemClick?.AdsOneClick(0)
            }
        }
        img2?.let {
            img2.onClick {
                itemClick?.AdsOneClick(1)
            }
        }
        img3?.let {
            img3.onClick {
                itemClick?.AdsOneClick(2)
            }
        }
        img4?.let {
            img4.onClick {
                itemClick?.AdsOneClick(3)
            }
        }
        img5?.let {
            img5.onClick {
                itemClick?.AdsOneClick(4)
            }
        }
        // A null or empty list leaves every image untouched. Entries past index 4 are ignored, and
        // a list of three fills slots 0 to 2 without changing slots 3 and 4.
        data?.let { data ->
            if (data.isNotEmpty()) {
                for (index in data.indices) {
                    when (index) {
                        0 -> imgOne.setImage(data[index].imgUrl)
                        1 -> img2.setImage(data[index].imgUrl)
                        2 -> img3.setImage(data[index].imgUrl)
                        3 -> img4.setImage(data[index].imgUrl)
                        4 -> img5.setImage(data[index].imgUrl)
                    }
                }
            }

        }
    }

    /**
     * Does the same as setData.
     */
    fun setNewData(datas: MutableList<AdvertListBean>?) {
        this.data = datas
    }
}
